/*
 * Shows a live video stream inside a draggable panel and keeps the panel, its control overlays and
 * the host's fullscreen mode in step with stream status updates passed to setupVideo. A status
 * with video stores the URL and shows the panel. A status without video marks the stream ended:
 * the panel collapses to icon size and switches to click-only handling. Expanding the panel shows
 * the controls, schedules their fade-out and, on the first expand after a close or stop, loads and
 * plays the URL. setScreenSize picks a portrait or landscape listener that resizes the overlays as
 * the panel is dragged. Flags held on the retained instance (clickedOnPlayer, videoEnded,
 * showingPlayer) plus saved-state flags are reapplied to the views in onResume.
 */
package com.dornevik.eventapp.livevideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livevideo.views.DraggablePanel;
import com.dornevik.eventapp.livevideo.views.VideoStreamingControlView;
import com.dornevik.eventapp.livevideo.views.VideoStreamingView;
import com.dornevik.eventapp.util.AnimationListenerAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import nl.sybelix.common.AnalyticsWrapper;

import timber.log.Timber;

/**
 * Serves as the streaming view's event listener and as the click handler for the minimize, close
 * and audio buttons wired up in onCreateView.
 */
public class VideoStreamingFragment extends Fragment implements VideoStreamingView.VideoStreamingEventListener, View.OnClickListener {

    /**
     * Implemented by the host activity. It gets true when the landscape panel expands and false
     * when it collapses, and from onResume it gets whether the screen is in landscape with the
     * panel expanded.
     */
    public interface VideoStreamingFragmentListener {
        void toggleFullscreen(boolean enterFullscreen);
    }

    /**
     * Bundle keys written in onSaveInstanceState and read back in onActivityCreated.
     */
    public static final String KEY_IS_PLAYING = "isPlaying";
    public static final String KEY_MAXIMIZE = "maximize";

    private VideoStreamingFragmentListener listener;

    private DraggablePanel draggablePanel;
    private VideoStreamingView videoStreamingView;
    private VideoStreamingControlView videoControlView;
    private RelativeLayout controlPanel;
    private RelativeLayout titleContainer;

    /**
     * Height from the last setScreenSize call. The portrait listener scales the title and control
     * containers against it, so it stays 0 until the first measurement arrives.
     */
    private int bgFullHeight;
    /**
     * Set once an expand has loaded and started the URL. The close button and onStop clear it, so
     * the next expand reloads the stream.
     */
    private boolean clickedOnPlayer;
    /**
     * Never cleared in this class. It tells setupVideo that the player was used at least once, so
     * when the stream ends the panel stays visible in its ended state instead of being hidden.
     */
    private boolean clickedOnPlayerOnce;
    /**
     * Set by handleVideoStreamingEnd and cleared only by handleVideoStreamingRestart. While set,
     * the playback controls are kept hidden and the panel is put in click-only mode.
     */
    private boolean videoEnded;
    /**
     * Remembers that a status with video arrived, so a view recreated on this retained instance
     * can show the panel again in onCreateView.
     */
    private boolean showingPlayer;

    private String videoUrl;

    /**
     * One-shot flags restored from saved state and consumed in onResume.
     */
    private boolean shouldStartPlaying;
    private boolean shouldMaximize;

    /**
     * Handles each status update, including the one returned by the retry action in the click-only
     * snackbar. For example, after an end, videoUrl is null and videoEnded is true. A new status
     * with a URL then differs from null, so the restart path clears videoEnded and leaves
     * click-only mode.
     */
    public void setupVideo(GetPositionResponse trackerStatus) {
        if (trackerStatus.hasVideo) {
            // Compared before the field is overwritten. Because handleVideoStreamingEnd nulls
            // videoUrl, any URL that arrives after an end counts as new.
            boolean shouldResetVideoPlayback = !trackerStatus.videoUrl.equals(this.videoUrl);

            // set video url
            this.videoUrl = trackerStatus.videoUrl;

            // update video source if video is playing
            if (clickedOnPlayer && videoStreamingView != null) {
                videoStreamingView.setVideoUrl(videoUrl);
            }

            showPlayer();

            // handle new url
            if (shouldResetVideoPlayback && videoEnded) {
                handleVideoStreamingRestart();
            }
        } else {
            // Only the first status without video after a stream acts; later ones are ignored
            // until a restart clears videoEnded. This runs the end handling and its toast once per
            // end.
            if (!videoEnded) {
                // Read before the panel can be hidden below, so it reflects whether the panel was
                // visible when the end was detected. It decides whether handleVideoStreamingEnd
                // shows its toast.
                boolean shouldShowSnackBar = draggablePanel != null && draggablePanel.getVisibility() == View.VISIBLE;

                // remove content from video streaming view
                if (clickedOnPlayerOnce) {
                    // videoUrl was playing on the screen, thus we don't want to hide the player
                    if (videoStreamingView != null) {
                        // The player is released and then switched to its ended look inside the
                        // still-visible panel.
                        videoStreamingView.stopAndRelease();
                        videoStreamingView.setVideoEnded();
                    }
                } else {
                    // videoUrl was not yet playing, so we can hide the draggable panel
                    showingPlayer = false;
                    if (draggablePanel != null) draggablePanel.setVisibility(View.GONE);
                }

                // handle the stop of the video streaming
                handleVideoStreamingEnd(shouldShowSnackBar);
            }
        }
    }

    /**
     * Casts the host to MainActivity2 without a type check, so this fragment needs that activity
     * as its host. A null activity is skipped.
     */
    private void setTranslucentStatusBar(boolean translucent) {
        MainActivity2 activity = (MainActivity2) getActivity();
        if (activity != null) {
            activity.setTranslucentStatusFlag(translucent);
        }
    }

    /**
     * The container follows the flag, but the playback controls appear only while the stream has
     * not ended. For example, setControlsVisibility(true) after an end shows the container but
     * keeps videoControlView gone.
     */
    private void setControlsVisibility(boolean visible) {
        if (controlPanel == null) return;

        controlPanel.setAlpha(visible ? 1f : 0f);
        controlPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        visible = visible && !videoEnded;
        videoControlView.setAlpha(visible ? 1f : 0f);
        videoControlView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * On each drag step, sizes the control and title containers to the fraction of bgFullHeight
     * and fades them by the same fraction. For example, with bgFullHeight 1920 and percent 0.5,
     * each container is 960 px tall at alpha 0.5. At 0 the width also drops to 0.
     */
    DraggablePanel.OnStateChangeListener portraitDraggablePanelListener = new DraggablePanelStateChangeListener() {
        @Override
        public void onPercentageChange(float heightPercent) {
            if (controlPanel == null) return;

            ViewGroup.LayoutParams params = controlPanel.getLayoutParams();
            params.height = (int) (bgFullHeight * heightPercent);
            params.width = heightPercent <= 0 ? 0 : ViewGroup.LayoutParams.MATCH_PARENT;
            controlPanel.setLayoutParams(params);
            controlPanel.setAlpha(heightPercent);

            // The title container may not be found in the layout; the control panel has already
            // been updated by this point.
            if (titleContainer == null) return;

            params = titleContainer.getLayoutParams();
            params.height = (int) (bgFullHeight * heightPercent);
            params.width = heightPercent <= 0 ? 0 : ViewGroup.LayoutParams.MATCH_PARENT;
            titleContainer.setLayoutParams(params);
            titleContainer.setAlpha(heightPercent);
        }
    };

    /**
     * In landscape, expanding and collapsing toggle the host's fullscreen mode. The control
     * container fills the screen whenever the percent is above 0, and only its alpha follows the
     * drag.
     */
    DraggablePanel.OnStateChangeListener landscapeDraggablePanelListener = new DraggablePanelStateChangeListener() {
        @Override
        public void onExpanded() {
            // The shared expand behaviour (controls, first playback, collapsed size) runs before
            // fullscreen is requested.
            super.onExpanded();
            setFullscreen(true);
        }

        @Override
        public void onCollapsed() {
            super.onCollapsed();
            setFullscreen(false);
        }

        @Override
        public void onPercentageChange(float widthPercent) {
            if (controlPanel == null) return;

            ViewGroup.LayoutParams params = controlPanel.getLayoutParams();
            params.height = widthPercent <= 0 ? 0 : ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = widthPercent <= 0 ? 0 : ViewGroup.LayoutParams.MATCH_PARENT;

            controlPanel.setLayoutParams(params);
            controlPanel.setAlpha(widthPercent);
        }
    };

    /**
     * Shared expand, touch and click-only behaviour for both orientation listeners. Each subclass
     * supplies its own onPercentageChange.
     */
    public abstract class DraggablePanelStateChangeListener implements DraggablePanel.OnStateChangeListener {
        @Override
        public void onExpanded() {
            // show control panel on click
            setControlsVisibility(true);

            // set auto hide after 2 seconds
            postHideControls(2000);

            // clickedOnPlayer stays true after this, so later expands leave the running player
            // alone until a close or stop clears it.
            if (!clickedOnPlayer) {
                videoStreamingView.setVideoUrl(videoUrl);
                videoStreamingView.play();
                clickedOnPlayer = true;
                clickedOnPlayerOnce = true;
            }

            int widthPixels = getResources().getDimensionPixelSize(R.dimen.draggable_panel_collapsed_video_width);
            int heightPixels = getResources().getDimensionPixelSize(R.dimen.draggable_panel_collapsed_video_height);
            if (draggablePanel != null) {
                draggablePanel.setCollapsedSize(widthPixels, heightPixels);
            }

            // Applies the same dimensions again, but uses a height that matches the video's aspect
            // ratio once the player reports it is ready and playing.
            setDraggablePanelCollapsedSize(
                    R.dimen.draggable_panel_collapsed_video_width,
                    R.dimen.draggable_panel_collapsed_video_height);
        }

        /**
         * Only an expanded panel brings up the controls on touch; touches on the collapsed panel
         * do not.
         */
        @Override
        public void onTouch() {
            // show control panel on click
            if (draggablePanel != null && !draggablePanel.isCollapsed()) {
                setControlsVisibility(true);

                // set auto hide after 2 seconds
                postHideControls(2000);
            }
        }

        /**
         * Reached while the panel is in click-only mode. After an end, it offers a snackbar whose
         * retry action fetches a fresh event status.
         */
        @Override
        public void onOnlyHandledClickClick() {
            if (videoEnded && getActivity() != null) {
                Snackbar.make(getView(), R.string.live_video_not_available, Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, v -> {
                            if (v == null) return;
                            // The action view's parent is the snackbar content layout, so the
                            // progress bar is added next to the message and the retry button.
                            SnackbarContentLayout container = (SnackbarContentLayout) v.getParent();
                            container.addView(new ProgressBar(getContext()));

                            // Runs the request on a new thread and delivers the result on the main
                            // thread. The status goes through setupVideo, which restarts the
                            // stream if it now has a URL. Errors are only logged.
                            EventApiClient.getLiveService().getEventStatus(EventApp.getApp().getEventId())
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<GetPositionResponse>() {
                                        @Override
                                        public void onNext(GetPositionResponse trackerStatus) {
                                            setupVideo(trackerStatus);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Timber.e(e);
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }
                                    });
                        })
                        .show();
            }
        }

        /**
         * Does nothing in the base; the landscape listener overrides it to leave fullscreen.
         */
        @Override
        public void onCollapsed() {
        }
    }

    /**
     * Becomes a no-op between onDetach and onAttach, because the listener is null then.
     */
    private void setFullscreen(boolean fullscreen) {
        if (listener != null) {
            listener.toggleFullscreen(fullscreen);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement VideoStreamingFragmentListener.
        this.listener = (VideoStreamingFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields such as the URL and the flags survive configuration changes while the views are
        // rebuilt. For this reason onCreateView restores visibility from showingPlayer and
        // onDestroyView drops its view references.
        setRetainInstance(true);
        setTranslucentStatusBar(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Values go into fields rather than being applied here, because onResume drives the panel
        // and player.
        if (savedInstanceState != null) {
            shouldStartPlaying = savedInstanceState.getBoolean(KEY_IS_PLAYING, false);
            shouldMaximize = savedInstanceState.getBoolean(KEY_MAXIMIZE, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        shouldStartPlaying = videoStreamingView != null && videoStreamingView.isPlaying();
        // Maximize is requested only if the video was playing and the panel was expanded.
        shouldMaximize = shouldStartPlaying && !draggablePanel.isCollapsed();
        outState.putBoolean(KEY_IS_PLAYING, shouldStartPlaying);
        outState.putBoolean(KEY_MAXIMIZE, shouldMaximize);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_streaming_fragment, container, false);

        videoStreamingView = view.findViewById(R.id.video_streaming_view);
        videoControlView = view.findViewById(R.id.video_control_view);
        draggablePanel = view.findViewById(R.id.draggable_panel);
        controlPanel = view.findViewById(R.id.video_controls_container);
        titleContainer = view.findViewById(R.id.video_title_container);
        // The fragment receives end and error callbacks from the streaming view, which also drives
        // the separate control view.
        videoStreamingView.setListener(this);
        videoStreamingView.setControlView(videoControlView);
        view.findViewById(R.id.minimize_button).setOnClickListener(this);
        view.findViewById(R.id.minimize_text_view).setOnClickListener(this);

        final ImageView toggleAudioButton = view.findViewById(R.id.toggle_audio_button);
        toggleAudioButton.setTag(!LiveVideoSettingsHelper.getAudioOn(getContext()));
        // The icon shows the stored audio setting: volume-up when audio is on, volume-off when it
        // is off.
        toggleAudioButton.setImageResource(LiveVideoSettingsHelper.getAudioOn(getContext()) ? R.drawable.ic_volume_up_white_48dp : R.drawable.ic_volume_off_white_48dp);
        toggleAudioButton.setOnClickListener(this);
        view.findViewById(R.id.close_video_streaming_button).setOnClickListener(this);

        // Shows the panel on a recreated view when video was already announced; otherwise the
        // layout's own visibility stays in effect.
        if (showingPlayer) {
            draggablePanel.setVisibility(View.VISIBLE);
        }

        // Measures the activity's main container, not the fragment's own view.
        setupScreenSizeComputation(getActivity().findViewById(R.id.main_activity_container));

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resets the player and clears clickedOnPlayer so the next expand reloads the URL. The
            // collapsed size is switched to icon dimensions before the collapse so the panel
            // shrinks to an icon.
            case R.id.close_video_streaming_button:
                videoStreamingView.reset();
                clickedOnPlayer = false;
                setDraggablePanelCollapsedSize(R.dimen.draggable_panel_collapsed_icon_width, R.dimen.draggable_panel_collapsed_icon_height);
                draggablePanel.collapse();
                AnalyticsWrapper.sendButtonPressEvent(getContext(), "live_video_close_button");
                break;
            case R.id.toggle_audio_button:
                toggleAudioButton(view);
                AnalyticsWrapper.sendButtonPressEvent(getContext(), "live_video_toggle_audio");
                break;

            case R.id.minimize_button:
            case R.id.minimize_text_view:
                draggablePanel.collapse();
                AnalyticsWrapper.sendButtonPressEvent(getContext(), "live_video_minimize");
                break;
        }
    }

    /**
     * Derives the new value by negating the stored setting. It then updates the icon, sets the
     * player volume and saves the setting. For example, stored on gives newValue false: off icon,
     * volume off, setting off.
     */
    private void toggleAudioButton(View toggleAudioButton) {
        Boolean newValue = !LiveVideoSettingsHelper.getAudioOn(getContext());

        ((ImageView) toggleAudioButton).setImageResource(newValue ? R.drawable.ic_volume_up_white_48dp : R.drawable.ic_volume_off_white_48dp);
        videoStreamingView.setVolume(newValue);

        LiveVideoSettingsHelper.setAudioOn(getContext(), newValue);
    }

    /**
     * In landscape the size is read from the display right away. In portrait the code waits for
     * the content's first global layout, reads its measured size and removes the listener so it
     * runs once.
     */
    private void setupScreenSizeComputation(final View content) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // use Point
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    Point p = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getRealSize(p);
                    setScreenSize(p.x, p.y);
                    return;
                } catch (NoSuchMethodError ex) {
                    ex.printStackTrace();
                }
            }

            // use DisplayMetrics
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            setScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            // use global layout listener
            content.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // removeOnGlobalLayoutListener exists from API 16; older versions use
                            // the older method name.
                            if (Build.VERSION.SDK_INT >= 16) {
                                content.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                content.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                            setScreenSize(content.getWidth(), content.getHeight());
                        }
                    });
        }
    }

    /**
     * Lets the host route back presses here. It returns true when it handled the press by
     * collapsing an expanded panel; false leaves back handling to the activity.
     */
    public boolean onBackPressed() {
        if (draggablePanel != null && !draggablePanel.isCollapsed()) {
            draggablePanel.collapse();
            return true;
        }
        return false;
    }

    private void showPlayer() {
        if (draggablePanel != null) {
            draggablePanel.setVisibility(View.VISIBLE);
        }
        showingPlayer = true;
    }

    @Override
    public void onVideoStreamingEnded() {
        // An end reported by the player itself always shows the toast.
        handleVideoStreamingEnd(true);
    }

    /**
     * Clears the ended state and click-only mode so the panel can be expanded and dragged again,
     * and restores the view's image background. It does not start playback itself.
     */
    private void handleVideoStreamingRestart() {
        Timber.d("handleVideoStreamingRestart()");

        videoEnded = false;

        if (draggablePanel != null) {
            draggablePanel.setOnlyHandleClick(false);
        }

        if (videoStreamingView != null) {
            videoStreamingView.setImageViewBackgroundEnabled();
        }
    }

    /**
     * The collapsed size switches to icon dimensions before the collapse, so the panel shrinks to
     * the icon. Nulling videoUrl makes the next URL from setupVideo count as new. Error paths pass
     * false so no toast appears.
     */
    private void handleVideoStreamingEnd(boolean showToast) {
        videoEnded = true;

        setDraggablePanelCollapsedSize(R.dimen.draggable_panel_collapsed_icon_width, R.dimen.draggable_panel_collapsed_icon_height);

        if (draggablePanel != null) {
            draggablePanel.collapse();
            draggablePanel.setOnlyHandleClick(true);
        }

        if (videoStreamingView != null) {
            videoStreamingView.setVideoUrl(null);
            videoStreamingView.setVideoEnded();
        }

        videoUrl = null;

        if (getActivity() != null && showToast) {
            Toast.makeText(getActivity(), R.string.live_video_stopped_playing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Simulates a close-button click, which resets the player, clears clickedOnPlayer and sends
     * the close analytics event. The end handling then runs without a toast.
     */
    @Override
    public void onVideoUrlError() {
        View view = getView();
        if (view != null) {
            View v = view.findViewById(R.id.close_video_streaming_button);
            v.performClick();
        }

        handleVideoStreamingEnd(false);
    }

    /**
     * Runs the end handling without a toast, both before and after simulating a close-button
     * click.
     */
    @Override
    public void onVideoStreamingError() {
        handleVideoStreamingEnd(false);
        View view = getView();
        if (view != null) {
            View v = view.findViewById(R.id.close_video_streaming_button);
            v.performClick();
        }
        handleVideoStreamingEnd(false);
    }

    /**
     * Orientation is decided by comparing the measured sides, not from the configuration. For
     * example, 1080 by 1920 selects the portrait listener. The listener is applied at once with
     * the panel's current percent, so the containers match its state without waiting for a drag.
     */
    private void setScreenSize(int width, int height) {
        bgFullHeight = height;

        draggablePanel.setScreenSize(width, height);

        boolean isLandscape = width > height;

        DraggablePanel.OnStateChangeListener listener = isLandscape ? landscapeDraggablePanelListener : portraitDraggablePanelListener;

        draggablePanel.setOnStateChangeListener(listener);
        listener.onPercentageChange(draggablePanel.getPercent());
    }

    /**
     * Reapplies the retained state to the current views: URL, fullscreen, controls, click-only
     * mode, collapsed size, volume, icon, and any playback restored from saved state.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (videoUrl != null && videoStreamingView != null) {
            videoStreamingView.setVideoUrl(videoUrl);
        }

        boolean isExpanded = draggablePanel != null && !draggablePanel.isCollapsed();

        int orientation = getResources().getConfiguration().orientation;
        // Fullscreen is requested only in landscape with the panel expanded; any other case tells
        // the host to leave fullscreen.
        setFullscreen(orientation == Configuration.ORIENTATION_LANDSCAPE && isExpanded);

        // While the video is playing, the controls fade after a shorter delay than after a touch.
        if (videoStreamingView.isPlaying()) {
            // if video is playing, hide the control bar after a delay
            postHideControls(500);
        } else {
            // if video is not playing, hide the controls bar
            if (!clickedOnPlayer || videoEnded) {
                setControlsVisibility(false);
            }
        }

        draggablePanel.setOnlyHandleClick(videoEnded);

        // True when the player has been opened and the stream has not ended. It selects
        // video-sized collapse and hides the icon.
        boolean streamingPlaying = clickedOnPlayer && !videoEnded;

        setDraggablePanelCollapsedSize(streamingPlaying ? R.dimen.draggable_panel_collapsed_video_width : R.dimen.draggable_panel_collapsed_icon_width, streamingPlaying ? R.dimen.draggable_panel_collapsed_video_height : R.dimen.draggable_panel_collapsed_icon_height);
        videoStreamingView.setVolume(LiveVideoSettingsHelper.getAudioOn(getContext()));
        videoStreamingView.setShowIcon(!streamingPlaying);

        if (videoEnded) {
            videoStreamingView.setVideoEnded();
        }

        // Cleared once used, so later resumes do not restart playback. The panel expands only
        // after play has been called.
        if (shouldStartPlaying) {
            shouldStartPlaying = false;
            videoStreamingView.play();

            if (shouldMaximize) {
                shouldMaximize = false;
                draggablePanel.expand();
            }
        }
    }

    /**
     * Posts on the main looper. The runnable checks controlPanel, so a post that fires after
     * onDestroyView does nothing.
     */
    private void postHideControls(long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(hideControlsRunnable, millis);
    }

    /**
     * Fades the control container over 750 ms and then hides it with setControlsVisibility(false).
     * The same animation drives the playback controls unless the stream has ended.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (controlPanel == null) return;

            controlPanel.clearAnimation();

            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(750);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setControlsVisibility(false);
                }
            });
            controlPanel.startAnimation(animation);

            if (!videoEnded) {
                videoControlView.startAnimation(animation);
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        // close video when fragment is stopped, but not when configuration is changed
        if (!getActivity().isChangingConfigurations()) {
            // Repeats the close button's steps without its analytics event, so the next expand
            // loads the URL again.
            videoStreamingView.reset();
            clickedOnPlayer = false;
            setDraggablePanelCollapsedSize(R.dimen.draggable_panel_collapsed_icon_width, R.dimen.draggable_panel_collapsed_icon_height);
            draggablePanel.collapse();
        }
    }

    /**
     * Converts the dimension resources to pixels. While the video is ready and playing, the height
     * is derived from the width and the ratio videoSize[1] over videoSize[0]. For example, a width
     * of 320 px with a 1280 by 720 video gives 320 * 720 / 1280 = 180. Otherwise the resource
     * height is used.
     */
    private void setDraggablePanelCollapsedSize(int widthResource, int heightResource) {
        if (draggablePanel == null) return;

        int widthPixels = getResources().getDimensionPixelSize(widthResource);
        int heightPixels = getResources().getDimensionPixelSize(heightResource);

        // keep the video's aspect ratio once it is ready and playing
        int[] videoSize = videoStreamingView.getVideoSize();

        if (videoSize != null && videoStreamingView.getState() == Player.STATE_READY && videoStreamingView.isPlaying()) {
            int dynamicHeight = (int) (widthPixels * ((float) videoSize[1] / videoSize[0]));
            draggablePanel.setCollapsedSize(widthPixels, dynamicHeight);
        } else {
            draggablePanel.setCollapsedSize(widthPixels, heightPixels);
        }
    }

    /**
     * Nulls these view references, so the retained fragment does not hold views from the destroyed
     * layout. The null checks elsewhere skip work until onCreateView runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        draggablePanel = null;
        videoStreamingView = null;
        controlPanel = null;
    }
}
