/*
 * Decides on each app launch whether to ask the user for a store rating, and shows a dialog to
 * rate, postpone or decline. app_launched counts launches and records the first-launch time in the
 * "apprater" preferences. Once both thresholds are met, it calls showRateDialog and passes along
 * its own editor. The rate and decline buttons set a dontshowagain flag, which makes later
 * app_launched calls return at once. The rate button also opens the store page through
 * showMarketLink.
 */
package com.dornevik.eventapp.apprating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

    /**
     * Both thresholds must hold together: at least seven launches and five days since the first
     * launch.
     */
    private final static int DAYS_UNTIL_PROMPT = 5;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context mContext, String appName, String packageName) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        // Once the user has rated or declined, launches are no longer counted.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is stored yet, so the current time is recorded once and kept
        // on all later launches.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Five days is 5*24*60*60*1000 = 432,000,000 ms, which still fits in an int; it is
            // then added to the first-launch time as a long.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor, appName, packageName);
            }
        }

        // Persists the counter and first-launch time. showRateDialog only shows the dialog and
        // returns, so this runs before any button can be pressed.
        editor.apply();
    }

    public static void showMarketLink(Context mContext, String packageName) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // Restricts the intent to the Play Store app. If that app is absent, startActivity throws
        // ActivityNotFoundException, which is caught, so nothing opens.
        marketIntent.setPackage("com.android.vending");
        try {
            mContext.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // No store app available; nothing to open.
        }
    }

    /**
     * Builds the layout in code: a message and three vertically stacked buttons. With a null
     * editor, the rate and decline choices are not remembered.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, String appName, String packageName) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Beoordeel " + appName);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("Indien je met plezier gebruik maakt van " + appName + ", zou je dan een beoordeling willen schrijven? Dank voor je medewerking!");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Beoordeel " + appName);
        b1.setOnClickListener(v -> {
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                // commit writes the flag synchronously, before the store is opened.
                editor.commit();
            }
            showMarketLink(mContext, packageName);
            dialog.dismiss();
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Herinner me later");
        // Only closes the dialog; the counters are not reset, so the next launch that still meets
        // both thresholds shows it again.
        b2.setOnClickListener(v -> dialog.dismiss());
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("Nee, dank je");
        // Declining sets the same flag as rating, but opens no store page.
        b3.setOnClickListener(v -> {
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
            dialog.dismiss();
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
