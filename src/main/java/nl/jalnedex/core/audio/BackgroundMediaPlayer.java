/*
 * Plays coach clips in the background as one combined file, with static priority state deciding
 * whether a new request may interrupt. playInBackground checks that state and starts a thread.
 * Under the class lock, that thread fetches the single instance, which stops any current playback,
 * and calls play. play has Mp3Combiner combine the files, prepares a MediaPlayer, ducks other
 * audio, routes output by headset state and starts playback. Completion ends in stopPlaying, which
 * frees the player, gives up focus, resets the speaker settings and passes the combined file to
 * Mp3Combiner.clearTempFile.
 */
package nl.jalnedex.core.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

public class BackgroundMediaPlayer {
    /**
     * Both stream constants are the music stream, so getStreamType yields the same value with or
     * without a headset.
     */
    public static final int STREAM_TYPE_SPEAKER = AudioManager.STREAM_MUSIC;
    public static final int STREAM_TYPE_HEADSET = AudioManager.STREAM_MUSIC;
    private static BackgroundMediaPlayer _instance;

    /**
     * isPlaying, lastStartTime and currentPriority are static and shared by every request;
     * resetState clears all three.
     */
    private static boolean isPlaying = false;

    private AudioManager audioManager;
    private Context context;
    private FileInputStream fileStream;
    private MediaPlayer player;
    private String fileName;

    private static Calendar lastStartTime = null;
    private static int currentPriority = 0;

    public BackgroundMediaPlayer() {
    }

    /**
     * An existing instance is stopped first; if it was playing, its full cleanup runs. The
     * AudioManager comes from the first context only.
     */
    public static synchronized BackgroundMediaPlayer getInstance(Context context) {
        if (_instance != null) {
            if (isPlaying) {
                _instance.stopPlaying();
            } else {
                _instance.release();
            }
        } else {
            _instance = new BackgroundMediaPlayer();
            _instance.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        return _instance;
    }

    public static void resetState() {
        isPlaying = false;
        lastStartTime = null;
        currentPriority = 0;
    }

    public static void playInBackground(final BaseApplication baseApp, Context context, final String[] sounds, int priority) {
        boolean notPlaying = !isPlaying;
        // A request plays when nothing is playing, when its priority is at least the current one,
        // or when the last start was more than 50 seconds ago. With priority 5 started 10 seconds
        // ago, a priority 3 request is skipped, but after 55 seconds it plays.
        boolean higherPriority = priority >= currentPriority;

        //na 50 seconden mag ook een lagere prioriteit weer afspelen
        Calendar minuteLeeway = Calendar.getInstance();
        minuteLeeway.add(Calendar.SECOND, -50);
        boolean lastStartedLongerAgo = (lastStartTime == null || lastStartTime.before(minuteLeeway));

        if (notPlaying || higherPriority || lastStartedLongerAgo) {
            // The priority and start time are recorded before the thread runs, so a request that
            // arrives right after is judged against this one.
            currentPriority = priority;
            lastStartTime = Calendar.getInstance();

            final Context mcontext = context;
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The class lock serializes replacing the instance and starting playback
                        // with the completion listener, which locks the same object.
                        synchronized (BackgroundMediaPlayer.class) {
                            getInstance(mcontext).play(mcontext, sounds);
                        }
                    } catch (Exception exc) {
                        Timber.e(exc);
                    }
                }
            }.start();
        } else {
            Timber.d("Prio " + priority + " is lower than current " + currentPriority + ", so skipping.");
        }
    }

    public static boolean isStopped() {
        return !(_instance != null && isPlaying);
    }

    private int getStreamType() {
        return isHeadSetAttached() ? STREAM_TYPE_HEADSET : STREAM_TYPE_SPEAKER;
    }

    private boolean isHeadSetAttached() {
        return ((BaseApplication) context.getApplicationContext()).isHeadsetPluggedIn();
    }

    private void duckSound() {
        AudioDuckHelper.duck(audioManager, getStreamType());
    }

    private void unduckSound() {
        AudioDuckHelper.unduck(audioManager);
    }

    public void play(Context context, String[] filePaths) {
        this.context = context;
        fileName = Mp3Combiner.combine(context, filePaths);

        // Without a combined file, nothing is prepared, ducked or flagged as playing.
        if (fileName == null) {
            return;
        }

        prepareMediaPlayer();

        duckSound();

        if (isHeadSetAttached()) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }

        try {
            // isPlaying is set before starting, so a thrown exception can run stopPlaying, which
            // clears the flag again and undoes the ducking.
            isPlaying = true;
            playCurrent();
        } catch (Exception exc) {
            stopPlaying();
        }
    }

    private void stopPlaying() {
        isPlaying = false;
        release();
        unduckSound();
        // Normal mode is restored only when a headset is attached, while the speakerphone is
        // switched off in every case.
        if (isHeadSetAttached()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        audioManager.setSpeakerphoneOn(false);

        if (fileName != null)
            Mp3Combiner.clearTempFile(context, fileName);

    }

    private void prepareMediaPlayer() {
        player = new MediaPlayer();
        boolean exists = (new File(fileName)).exists();

        // A missing file leaves a new, unprepared player in place; the method only logs and
        // returns.
        if (!exists) {
            Timber.d("Combined sound file NOT FOUND");
            return;
        }
        // Setup failures are logged and swallowed, so play still goes on to duck and start.
        try {
            Timber.i("Headset: " + isHeadSetAttached());

            fileStream = new FileInputStream(fileName);
            player.setDataSource(fileStream.getFD());

            player.setAudioStreamType(getStreamType());
            player.setVolume(audioManager.getStreamMaxVolume(getStreamType()), audioManager.getStreamMaxVolume(getStreamType()));

            player.prepare();
        } catch (IllegalArgumentException e) {
            Timber.e(e);
        } catch (IllegalStateException e) {
            Timber.e(e);
        } catch (IOException e) {
            Timber.e(e);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void playCurrent() {
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    synchronized (BackgroundMediaPlayer.class) {
                        // Only the current player may trigger cleanup, so a completion from a
                        // player that getInstance has already replaced does not stop the new one.
                        if (mediaPlayer == player) {
                            stopPlaying();
                        }
                    }
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Timber.e("Error in MediaPlayer: (" + what + ") with extra (" + extra + ")");
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, which then runs stopPlaying.
                    return false;
                }
            });

            Timber.i("Playing sound with prio " + currentPriority + ".");
            player.start();
        } else {
            Timber.w("Mediaplayer niet gevonden!");
        }
    }

    public void release() {
        releaseMediaPlayer();
        // releaseFileStream returns at once when the stream is already null.
        releaseFileStream();
        isPlaying = false;
    }

    private void releaseFileStream() {
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                Timber.e(e);
            }
            fileStream = null;
        }
    }

    private void releaseMediaPlayer() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();

            releaseFileStream();

            // Errors from reset or release are ignored, so the player reference is cleared in
            // every case.
            try {
                player.reset();
                player.release();
            } catch (Throwable t) {

            }
            player = null;
        }
    }

    private void resetMediaPlayer(MediaPlayer player) {
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.reset();
        }
    }
}
