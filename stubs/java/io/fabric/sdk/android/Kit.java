// Stand-in for Fabric (not served by the registry): the base type of a kit passed to Fabric.Builder.kits.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context context;

    /** Called by Fabric.with once the kit is set up with the application context. */
    protected void onInitialize(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getIdentifier();
}
