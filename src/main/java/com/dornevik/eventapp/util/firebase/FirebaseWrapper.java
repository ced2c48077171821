/*
 * Starts Firebase for a given context and sets a named Firebase Analytics user property, both
 * through static calls.
 */
package com.dornevik.eventapp.util.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseWrapper {

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
    }

    public static void setUserProperty(Context context, String key, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(key, value);
    }

}
