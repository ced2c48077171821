/*
 * Polls the live-photo endpoint for one registration and keeps the latest response in one shared
 * instance. start stores the registration and begins a repeating request whose results are cached
 * and passed to the callback on the main thread; stop ends the polling. showPhotos and
 * getParticipantPhotos only read the cached response, so they see nothing until the first poll
 * succeeds.
 */
package com.dornevik.eventapp.livetracking.personalphoto;

import androidx.annotation.Nullable;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PersonalPhotoApiService {
    /**
     * The last response received, or null before the first one arrives; stop leaves it in place.
     */
    private ParticipantPhotoResponse mParticipantPhotos;
    private Disposable subscription;
    private Registration registration;

    private PersonalPhotoApiService() {
    }

    public static PersonalPhotoApiService getInstance() {
        return PersonalPhotoApiService.LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class LazyHolder {
        static final PersonalPhotoApiService INSTANCE = new PersonalPhotoApiService();
    }


    // Polls the live photos of the registration every 30 seconds; failed requests are logged and skipped.
    public void start(Registration registration, photoVideoCheckerInterface pvci) {
        this.registration = registration;
        // The zero initial delay sends the first request at once; with flatMap, a request slower
        // than the interval can overlap the next one.
        subscription = Observable.interval(0, 30, TimeUnit.SECONDS)
                .flatMap((l) ->
                        EventApiClient.getLiveService().getLivePhotos(EventApp.getApp().getEventId(), registration.getExternalId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())

                                .onErrorResumeNext(throwable -> {
                                    Timber.e(throwable);
                                    return Observable.empty();
                                })
                )
                .subscribe(mParticipantPhotos -> {
                            Timber.d("onNext");
                            // Runs on the main thread because each request observes there, so the
                            // cache and the callback are updated on that thread.
                            this.mParticipantPhotos = mParticipantPhotos;
                            pvci.photosUpdated(this.mParticipantPhotos);
                        },
                        Timber::e
                );
    }

    public void stop() {
        Timber.d("stop");
        // The subscription is null if start was never called.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public interface photoVideoCheckerInterface {
        void photosUpdated(ParticipantPhotoResponse participantPhotos);
    }

    /**
     * True only when the event enables live photos and the cached response holds at least one
     * photo.
     */
    public boolean showPhotos() {
        if (ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.FeatureLivePhotoEnabled
                && mParticipantPhotos != null
                && !mParticipantPhotos.getPhotos().isEmpty()) {
            return true;
        }
        return false;
    }

    @Nullable
    public ParticipantPhotoResponse getParticipantPhotos() {
        return mParticipantPhotos;
    }

    public Registration getRegistration() {
        return registration;
    }
}
