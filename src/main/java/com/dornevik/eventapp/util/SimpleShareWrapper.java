package com.dornevik.eventapp.util;

import android.app.Activity;
import android.content.Intent;

import com.dornevik.eventapp.R;

/**
 * Opens the system share sheet with the event name and the app's store link. The store page is
 * the same for every event of the app, so the event id does not change the text.
 */
public class SimpleShareWrapper {
    public static void share(Activity activity, Integer eventId, String eventName) {
        if (activity == null) {
            return;
        }
        String storeUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, eventName);
        intent.putExtra(Intent.EXTRA_TEXT, eventName + " " + storeUrl);

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
