/*
 * Reports whether a package is installed by asking the package manager for its info.
 */
package com.dornevik.eventapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    public static boolean appInstalled(Context context, String packageName) {
        try {
            // Only whether this lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
