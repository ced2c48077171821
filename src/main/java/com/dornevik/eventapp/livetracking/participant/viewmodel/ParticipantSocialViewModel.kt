/*
 * Keeps a tracked participant's social data (comments, likes, whether the user liked it) current
 * and exposes it to data binding. Once a registration is set, setRegistration or resume starts a
 * ticker that fetches the data on a background thread and stores it on the main thread. Each store
 * raises binding notifications, so the count and visibility getters are re-read. Like and comment
 * actions post to the same service and then fetch again. setListener must come before any click
 * that reaches the listener, and stop ends polling until the next resume.
 */
package com.dornevik.eventapp.livetracking.participant.viewmodel

import android.view.View

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableField

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.social.PostCommentModel
import com.dornevik.eventapp.livetracking.models.social.PostLikeModel
import com.dornevik.eventapp.livetracking.models.social.SocialResponse
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

import nl.jalnedex.core.util.DebugSettings
import nl.sybelix.common.AnalyticsWrapper

import timber.log.Timber

class ParticipantSocialViewModel : BaseObservable() {

    private var registration: Registration? = null
    /**
     * Holds the latest fetched response and stays empty until the first fetch succeeds, so every
     * getter that reads it has a null fallback.
     */
    private var socialResponse: ObservableField<SocialResponse> = ObservableField()
    var comment: ObservableField<String?> = ObservableField()
    private var tickerChannel: ReceiveChannel<Unit>? = null

    /**
     * lateinit: reaching the listener before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModelListener: listener

    interface listener {
        fun showCommentUi()
        fun showLoginUi()
        fun closeKeyboard()
    }

    fun resume() {
        startSocialDataTimer()
    }

    fun stop() {
        // Cancelling the channel ends the for loop in the launched coroutine. Setting the field to
        // null lets the next startSocialDataTimer call start a new ticker.
        tickerChannel?.cancel()
        tickerChannel = null
    }

    fun setRegistration(registration: Registration) {
        this.registration = registration
        startSocialDataTimer()
    }

    private fun startSocialDataTimer() {
        // Fetching needs the registration's externalId, so with no registration no ticker is
        // started.
        if (registration == null) {
            return
        }
        // resume and setRegistration both call this. The null check keeps a second polling loop
        // from starting while one is already running.
        if (tickerChannel == null) {
            // refresh the social data every 30 seconds, starting right away
            val channel = ticker(30000, 0)
            tickerChannel = channel
            GlobalScope.launch {
                for (event in channel) {
                    getSocialData()
                }
            }
        }
    }

    private fun getSocialData() {
        EventApiClient.getLiveSocialService().getSocialData(EventApp.getApp().eventId, registration!!.externalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // This runs on the main thread because of observeOn, so the notifications
                    // below reach binding on that thread.
                    socialResponse.set(it)
                    // data binding ids of the properties that depend on the social response
                    notifyPropertyChanged(99)
                    notifyPropertyChanged(17)
                    notifyPropertyChanged(98)
                    notifyPropertyChanged(5)
                }, Consumer<Throwable> { Timber.e(it) })
    }

    @Bindable
    fun getSocialResponse(): SocialResponse? {
        return socialResponse.get()
    }

    // always show for debugging purposes
    @Bindable("socialResponse")
    fun getShowSocialFeatures(): Boolean {

        // The debug flag alone enables the features. Otherwise the feature must be on, a response
        // must be loaded, and privacy must not be Hidden. A null registration passes the privacy
        // check.
        return (DebugSettings.getForceSocial(EventApp.getApp()))
                || (
                ConfigManager.getEventConfigurationModel().Configuration.FeatureSocialLikeComments
                        && socialResponse.get() != null
                        && registration?.privacyLevel != PrivacyLevel.Hidden)
    }

    @Bindable("socialResponse")
    fun getCommentCount(): Int {
        // A missing response or comment list counts as 0.
        return socialResponse.get()?.Comments?.size ?: 0
    }

    @Bindable("socialResponse")
    fun getLikeCount(): Int {
        return socialResponse.get()?.LikeCount ?: 0
    }

    @Bindable("socialResponse")
    fun getLikedByMe(): Boolean {
        return socialResponse.get()?.LikedByMe ?: false
    }

    fun onPostCommentButtonClick(v: View?) {
        AnalyticsWrapper.sendButtonPressEvent(v?.context, "live_tracking_participant_post_comment_click")
        // Guests and logged-out users are sent to the login UI instead of posting.
        if (EventApp.getApp().isLoggedIn && !EventApp.getApp().isGuestUser) {
            // Only text with a non-space character is posted, so a comment of "   " is ignored
            // without feedback.
            if (comment.get() != null && !(comment.get()?.isEmpty() ?: true) && !(comment.get()!!.isBlank())) {
                // The author name is userNaam when it is non-null, otherwise userName.
                EventApiClient.getLiveSocialService().postComment(EventApp.getApp().eventId, registration!!.externalId, PostCommentModel(date = Date(), name = if (EventApp.getApp().userNaam != null) EventApp.getApp().userNaam else EventApp.getApp().userName, text = comment.get()!!))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            if (it.IsOk) {
                                Timber.d("Posted comment!")
                                // The text is cleared only on success, so a rejected comment stays
                                // in the field.
                                comment.set(null)
                                viewModelListener.closeKeyboard()
                            }
                            // The data is fetched again whether or not the post was accepted.
                            getSocialData()
                        }, Consumer<Throwable> { Timber.e(it) })
            }
        } else {
            viewModelListener.showLoginUi()
        }
    }

    val socialCardListener: SocialCard.socialCardListener
        get() = object : SocialCard.socialCardListener {
            override fun refreshSocialData() {
                getSocialData()
            }
        }

    fun onCommentButtonClicked(v: View?) {
        AnalyticsWrapper.sendButtonPressEvent(v?.context, "live_tracking_participant_comment_click")
        viewModelListener.showCommentUi()
    }

    fun onLikeButtonClicked(v: View?) {
        AnalyticsWrapper.sendButtonPressEvent(v?.context, "live_tracking_participant_like_click")
        if (registration != null) {
            // Sends the opposite of the current state. With no response loaded, LikedByMe counts
            // as false, so the request sends true.
            EventApiClient.getLiveSocialService().postLike(EventApp.getApp().eventId, registration!!.externalId, PostLikeModel(likedByMe = !(socialResponse.get()?.LikedByMe
                    ?: false), date = Date()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        Timber.d("Posted like!")
                        getSocialData()
                    }, Consumer<Throwable> { Timber.e(it) })
        }
    }

    fun setListener(listener: listener) {
        viewModelListener = listener
    }
}
