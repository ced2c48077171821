/*
 * Lowers other audio while the coach speaks by requesting transient audio focus that lets other
 * players duck, and later gives that focus up. A static counter allows one active request at a
 * time. The listener from that request is kept so that unduck can abandon the same focus.
 */
package nl.jalnedex.core.audio;

import android.media.AudioManager;

import timber.log.Timber;

public class AudioDuckHelper {
    private static int duckStackSize = 0;

    private static AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public static void duck(AudioManager audioManager, int streamType) {
        // A duck while the counter is 1 or more is only logged, so a nested call makes no second
        // focus request.
        if (duckStackSize < 1) {
            duckStackSize++;

            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChanged) {
                    // no need to implement anything just yet
                }
            };

            Timber.d("Duck! (stack:" + duckStackSize + ")");
            // Request audio focus for playback

            audioManager.requestAudioFocus(audioFocusListener,
                    // Use the given stream.
                    streamType,
                    // Request transient focus, letting other audio duck.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        } else {
            Timber.d("Cannot duck ducker (stack:" + duckStackSize + ")");
        }
    }

    public static void unduck(AudioManager audioManager) {
        audioManager.abandonAudioFocus(audioFocusListener);

        Timber.d("Unducked! (stack:" + duckStackSize + ")");
        duckStackSize--;
    }
}
