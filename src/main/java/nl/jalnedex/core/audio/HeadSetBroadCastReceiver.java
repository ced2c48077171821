/*
 * Tracks whether a wired headset is plugged in by handling the headset-plug broadcast and storing
 * the result in the application object. BackgroundMediaPlayer reads that value through
 * isHeadsetPluggedIn.
 */
package nl.jalnedex.core.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

public class HeadSetBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Timber.d("Broadcast Receiver action: " + action);

        if (action.compareTo(Intent.ACTION_HEADSET_PLUG) == 0) {
            // state 0 = headphones disconnected, 1 = headphones connected
            if (intent.getIntExtra("state", 0) != 0) {
                BaseApplication.getBaseApp().setHeadsetIsPluggedIn(true);
            } else {
                BaseApplication.getBaseApp().setHeadsetIsPluggedIn(false);
            }
            intent.getIntExtra("microphone", 0);
        }
    }
}
