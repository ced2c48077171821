/*
 * Forwards accepted run positions to a live-tracking server and starts, pauses and stops the live
 * session. An upload is sent at most once per 15 seconds of running time. handleLocationUpdate
 * picks one of two upload paths by application variant: the event variant posts a full position
 * record to the event service, and the other calls the activity service's live update. Replies
 * from the live update and from the start, pause and stop calls all go through handleLiveResult,
 * which stores the session id that later uploads reuse and triggers audio cheers.
 */
package nl.jalnedex.core.activity;

import android.location.Location;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.api.models.PostPositionRequest;
import nl.jalnedex.core.api.service.ActivityService;
import nl.jalnedex.core.api.service.ActivityServiceApi;
import nl.jalnedex.core.interfaces.EventAppListener;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.LiveModel;
import nl.sybelix.common.util.MathUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class LiveTrackManager {
    private BaseApplication mApp;
    /**
     * Session id shared by every instance because it is static. 0 means no id has been received
     * yet and is sent as null. Only handleLiveResult sets it, and never back to 0.
     */
    private static int mLiveTrackId;

    public LiveTrackManager(BaseApplication app) {
        mApp = app;
    }

    /**
     * Called with each accepted position once its data point is recorded. The rate limit uses
     * running time, not wall time: with the previous upload at 30 s of running time, nothing is
     * sent until getRunningTime() reaches 45.
     */
    public void handleLocationUpdate(Location location, final DataPoint currentDataPoint) {
        RunData runDataObj = mApp.getRunData();
        double speed = 0;
        // Speed defaults to the run's smoothed speed. Once a previous upload point exists, it is
        // replaced by a speed derived from the distance and time differences between that point
        // and the current one.
        speed = runDataObj.getSpeed();
        if (runDataObj.previousLiveUpdatePoint != null)
            speed = RunData.calculateSpeed(runDataObj.previousLiveUpdatePoint.afstandInMeters - currentDataPoint.afstandInMeters,
                    runDataObj.previousLiveUpdatePoint.tijdInSecondes - currentDataPoint.tijdInSecondes);
        // The event variant uploads regardless of the live tracking setting.
        if ((BaseAppSettings.get().enableLiveTracking() || mApp.getApplicationVariant() == BaseApplication.APP_VARIANT_EVENT_APP)
                && runDataObj.getRunningTime() >= (runDataObj.previousLiveUpdateInSecondes + 15)) {
            if (mApp.getApplicationVariant() == BaseApplication.APP_VARIANT_EVENT_APP) {
                handleLocationUpdateEventApp(runDataObj, location, speed);
            } else {
                handleLocationUpdateJalneDex(runDataObj, location, speed);
            }
            // The marker moves as soon as the request is dispatched, before any reply, so a failed
            // upload still delays the next attempt by 15 seconds.
            runDataObj.previousLiveUpdateInSecondes = runDataObj.getRunningTime();
            runDataObj.previousLiveUpdatePoint = currentDataPoint;
        }
    }

    /**
     * Sends running time, total distance, speed, position and rounded accuracy. The registration
     * id is included only when the application implements EventAppListener.
     */
    private void handleLocationUpdateJalneDex(RunData runDataObj, Location location, double speed) {
        String regId = null;
        if (mApp instanceof EventAppListener) {
            regId = ((EventAppListener) mApp).getRegistrationId();
        }
        ActivityService activityService = RetrofitApiClient.getActivityService();

        // Subscription and observation both run on the io scheduler, so handleLiveResult executes
        // on a background thread here. Errors are only logged and no retry is made.
        activityService.LiveUpdate(runDataObj.getRunningTime(), //tijd
                runDataObj.getDistance(), // afstand
                speed, // snelheid
                location.getLatitude(), // lat
                location.getLongitude(), // lng
                location.getAltitude(), // alt
                Math.round(location.getAccuracy()), // acc
                mLiveTrackId == 0 ? null : mLiveTrackId // livetrackid
                , regId // regid
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<LiveModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(LiveModel m) {
                        handleLiveResult(m);
                    }
                });
    }

    /**
     * Builds the event service's position record, which adds cadence, heart rate, the fix time in
     * UTC, and device and user identifiers that the plain live update does not carry.
     */
    private void handleLocationUpdateEventApp(RunData runDataObj, Location location, double speed) {
        PostPositionRequest postdata = new PostPositionRequest();
        postdata.Acc = Math.round(location.getAccuracy()); // acc
        postdata.Alt = MathUtils.round(location.getAltitude());
        postdata.Cad = runDataObj.previousCadence;
        postdata.Date = new DateTime(location.getTime(), DateTimeZone.UTC).toDate();
        postdata.Device = mApp.getDeviceGuid();
        postdata.Dist = runDataObj.getDistance();
        postdata.Hr = runDataObj.getHeartBpm();
        postdata.Lat = location.getLatitude();
        postdata.Lon = location.getLongitude();
        postdata.Spd = speed;
        postdata.Time = runDataObj.getRunningTime();
        postdata.User = mApp.getUserGuid();
        postdata.RegId = (mApp instanceof EventAppListener) ? ((EventAppListener) mApp).getRegistrationId() : null;


        // Unlike the RegId line above, this cast is unconditional, so on this path mApp must
        // implement EventAppListener or a ClassCastException is thrown.
        final int eventId = ((EventAppListener) mApp).getEventId();

        // The reply body is ignored; only errors are logged.
        RetrofitApiClient.getEventAppService().postLiveTrackingPositionUpdate(eventId, // eventid
                postdata)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<GenericModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(GenericModel o) {
                    }
                });
    }

    /**
     * Does nothing in the event variant or when live tracking is disabled. The course id comes
     * from the registration when it has a ParcoursId, else 0. Failures are ignored.
     */
    public void startLiveTrack() {
        if (mApp.getApplicationVariant() == BaseApplication.APP_VARIANT_EVENT_APP) {
            return;
        }
        RunData runDataObj = mApp.getRunData();
        if (BaseAppSettings.get().enableLiveTracking()) {
            int parcoursId = 0;
            if (runDataObj.hasInschrijving()) {
                if (runDataObj.getInschrijving().ParcoursId != null) {
                    parcoursId = runDataObj.getInschrijving().ParcoursId.intValue();
                }
            }
            ActivityServiceApi.LiveStart(parcoursId,
                    new ApiCallback<LiveModel>() {
                        @Override
                        public void onSuccess(LiveModel m) {
                            handleLiveResult(m);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                        }
                    });
        }
    }

    /**
     * Same guards as startLiveTrack. A reply can still carry a cheer, which handleLiveResult
     * plays.
     */
    public void pauseLiveTrack() {
        if (mApp.getApplicationVariant() == BaseApplication.APP_VARIANT_EVENT_APP) {
            return;
        }
        if (BaseAppSettings.get().enableLiveTracking()) {
            ActivityServiceApi.LivePause(new ApiCallback<LiveModel>() {
                @Override
                public void onSuccess(LiveModel m) {
                    handleLiveResult(m);
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        }
    }

    /**
     * Same guards as startLiveTrack. The stored session id is not cleared here; it stays until a
     * reply carries a different nonzero id.
     */
    public void stopLiveTrack() {
        if (mApp.getApplicationVariant() == BaseApplication.APP_VARIANT_EVENT_APP) {
            return;
        }
        if (BaseAppSettings.get().enableLiveTracking()) {
            ActivityServiceApi.LiveStop(new ApiCallback<LiveModel>() {
                @Override
                public void onSuccess(LiveModel m) {
                    handleLiveResult(m);
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        }
    }

    /**
     * A null reply is ignored. A positive PlayCheerSoundId takes precedence over HasCheer.
     * Otherwise a cheer plays as a like, as a message when status is non-empty, or as a plain
     * cheer. Every cheer also notifies the activity hub of a live status change.
     */
    private void handleLiveResult(LiveModel result) {
        if (result != null) {

            if (result.LiveTrackId != 0) {
                mLiveTrackId = result.LiveTrackId;
            }

            if (result.PlayCheerSoundId > 0) {
                mApp.getAudioCoach().liveAanmoedigingOntvangen(result.PlayCheerSoundId);
                ActivityNotificationHub.getInstance().notifyLiveStatusUpdate();
            } else if (result.HasCheer) {
                if (result.IsFacebookLike()) {
                    mApp.getAudioCoach().liveAanmoedigingLikeOntvangen();
                } else if (result.status != null && result.status.length() > 0) {
                    mApp.getAudioCoach().liveAanmoedigingBerichtOntvangen();
                } else {
                    mApp.getAudioCoach().liveAanmoedigingOntvangen();
                }
                ActivityNotificationHub.getInstance().notifyLiveStatusUpdate();
            }
        }
    }
}
