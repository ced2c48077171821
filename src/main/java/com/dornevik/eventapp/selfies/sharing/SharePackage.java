package com.dornevik.eventapp.selfies.sharing;

/**
 * Apps a selfie can be shared to directly. toString() gives the app's package name; none shares
 * through the system chooser.
 */
public enum SharePackage {
    none(""),
    twitter("com.twitter.android"),
    whatsapp("com.whatsapp"),
    instagram("com.instagram.android");

    private final String packageName;

    SharePackage(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return packageName;
    }
}
