/*
 * Data binding adapters that map custom layout attributes onto views: mostly participant cards,
 * plus plain views, image views and progress bars. Every adapter sits in the companion object with
 * @JvmStatic, so the generated binding classes can call them as static methods. Most adapters only
 * pass the bound value on to a setter of the card. Several attribute names, such as
 * participantColor, eventRaceSummary and participantResult, are declared once per view class, and
 * the binding compiler picks the overload that matches the view's type. The only adapter with its
 * own logic is animatedVisibility, which uses interpolate to slide a view in and grow its height
 * whenever it becomes visible.
 */
package com.dornevik.eventapp.livetracking.participant.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.api.models.results.SplitResult
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.models.EventRacesModel.EventRaceSummary
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SportType
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.social.SocialResponse
import com.dornevik.eventapp.livetracking.participant.view.cards.CountdownCard
import com.dornevik.eventapp.livetracking.participant.view.cards.ExternalPhotosCard
import com.dornevik.eventapp.livetracking.participant.view.cards.FinishTimeCard
import com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard
import com.dornevik.eventapp.livetracking.participant.view.cards.LiveRankingCard
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportResultSplitsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportSplitsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportStatsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard
import com.dornevik.eventapp.livetracking.participant.view.cards.PersonalizedSelfieCard
import com.dornevik.eventapp.livetracking.participant.view.cards.RaceGoalCard
import com.dornevik.eventapp.livetracking.participant.view.cards.ResultsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportSplitsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportStatsCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard

import java.util.Date

import nl.sybelix.common.converters.DpConverter

import timber.log.Timber

class BindingAdapters {

    companion object Factory {

        /**
         * Runs on every rebind of the attribute, so it must stay idempotent: only a change to
         * VISIBLE animates, and any other change is applied at once.
         */
        @JvmStatic
        @BindingAdapter("animatedVisibility")
        fun setVisibility(view: View, visibility: Int) {
            // Returning early stops a rebind with an unchanged value from starting a second
            // animation over one that is still running or finished.
            if (view.visibility == visibility) {
                // already right state
                return
            }

            // INVISIBLE and GONE take effect immediately, with no reverse animation, and the
            // height set by an earlier animation stays in the layout params.
            if (visibility != View.VISIBLE) {
                view.visibility = visibility
                return
            }

            Timber.d("Animate called.")
            // The 0 to 100 range only shows up in the log; the update listener reads
            // animatedFraction, which runs from 0 to 1 over the 300 ms duration.
            val animator = ValueAnimator.ofFloat(0f, 100f)
            animator.duration = 300
            animator.addUpdateListener {
                Timber.d("Animation updating %s, fraction: %s.", animator.animatedValue, animator.animatedFraction)
                // The view slides down from 300 px above its place, so at fraction 0.5
                // translationY is interpolate(-300, 0, 0.5) = -150.
                view.translationY = interpolate(-300f, 0f, it.animatedFraction)
                // The height is written into the existing layout params and a new layout is
                // requested. At fraction 0.5 it is half of dpToPx(137), truncated to whole pixels.
                view.layoutParams.height = interpolate(0f, DpConverter.dpToPx(137).toFloat(), it.animatedFraction).toInt()
                view.requestLayout()
            }

            // Only the start callback does any work; end, cancel and repeat are empty, so nothing
            // resets the height or translation afterwards.
            animator.addListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    Timber.d("Starting animation")
                    // Visibility turns to VISIBLE only when the animator starts, so the view keeps
                    // its previous state until the first frame. After the last frame its height
                    // stays fixed at dpToPx(137) pixels.
                    view.visibility = View.VISIBLE
                }

            })

            animator.start()
        }


        /**
         * Linear blend from a to b by fraction f. For example, interpolate(-300, 0, 0.25) = -300 +
         * 0.25 * 300 = -225. No clamping is done, so an f outside 0..1 gives a value beyond a or
         * b.
         */
        fun interpolate(a: Float, b: Float, f: Float): Float {
            return a + f * (b - a)
        }

        /**
         * Binds android:layout_marginBottom from a float expression. The cast throws
         * ClassCastException when the view's layout params are not MarginLayoutParams, and it
         * needs layoutParams to be non-null, so the view must already be inside a parent.
         */
        @JvmStatic
        @BindingAdapter("android:layout_marginBottom")
        fun setBottomMargin(view: View, bottomMargin: Float) {
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            // The left, top and right margins are kept as they are, and only the bottom margin is
            // rounded to whole pixels: 12.5f becomes 13 and 12.4f becomes 12.
            layoutParams.setMargins(layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    Math.round(bottomMargin))
            // Assigning the params back through the setter makes the view request a new layout, so
            // the changed margin actually takes effect.
            view.layoutParams = layoutParams
        }

        /**
         * Five overloads share participantColor, one per card class. A card class not listed here
         * fails at binding compile time if it uses the attribute.
         */
        @JvmStatic
        @BindingAdapter("participantColor")
        fun setParticipantColor(view: CountdownCard, color: Int) {
            view.setColor(color)
        }

        @JvmStatic
        @BindingAdapter("participantColor")
        fun setParticipantColor(view: FinishTimeCard, color: Int) {
            view.setColor(color)
        }

        @JvmStatic
        @BindingAdapter("participantColor")
        fun setParticipantColor(view: ResultsCard, color: Int) {
            view.setColor(color)
        }

        @JvmStatic
        @BindingAdapter("participantColor")
        fun setParticipantColor(view: SingleSportStatsCard, color: Int) {
            view.setColor(color)
        }

        @JvmStatic
        @BindingAdapter("participantColor")
        fun setParticipantColor(view: MultiSportStatsCard, color: Int) {
            view.setColor(color)
        }

        /**
         * Three separate attributes (race summary, participant summary and result) feed the finish
         * time card. Each reaches the card independently, in whatever order the binding evaluates
         * them.
         */
        @JvmStatic
        @BindingAdapter("eventRaceSummary")
        fun setCurrentRace(view: FinishTimeCard, currentRace: EventRaceSummary?) {
            view.setCurrentRace(currentRace)
        }

        @JvmStatic
        @BindingAdapter("participantSummary")
        fun setParticipantSummary(view: FinishTimeCard, participantSummary: ParticipantSummary?) {
            view.setParticipantSummary(participantSummary)
        }

        @JvmStatic
        @BindingAdapter("participantResult")
        fun setParticipantResult(view: FinishTimeCard, participantResult: ParticipantResult?) {
            view.setParticipantResult(participantResult)
        }

        @JvmStatic
        @BindingAdapter("raceName")
        fun setRaceName(view: CountdownCard, raceName: String?) {
            view.setRaceName(raceName)
        }

        @JvmStatic
        @BindingAdapter("raceDate")
        fun setRaceDate(view: CountdownCard, raceDate: Date?) {
            view.setRaceDate(raceDate)
        }

        /**
         * Starts a Glide request from the view's context and loads the url into the ImageView,
         * replacing whatever it showed before. The name centerCrop does not match the code: no
         * transformation is applied.
         */
        @JvmStatic
        @BindingAdapter("glideSrc")
        fun centerCrop(view: ImageView, url: String?) {
            Glide.with(view.getContext())
                    .load(url)
                    .into(view)
        }

        @JvmStatic
        @BindingAdapter("participantResult")
        fun setParticipantResult(view: ResultsCard, result: ParticipantResult?) {
            view.setParticipantResult(result)
        }

        /**
         * The name attribute is passed to the card's setText here, while ExternalPhotosCard
         * receives the same attribute through setName further down.
         */
        @JvmStatic
        @BindingAdapter("name")
        fun setName(view: LivePhotoCard, name: String?) {
            view.setText(name)
        }

        @JvmStatic
        @BindingAdapter("photoModel")
        fun setPhotoModel(view: LivePhotoCard, photos: ParticipantPhotoResponse?) {
            view.setPhotoModel(photos)
        }

        @JvmStatic
        @BindingAdapter("registration")
        fun setRegistration(view: RaceGoalCard, registration: Registration?) {
            view.setRegistration(registration)
        }

        @JvmStatic
        @BindingAdapter("raceSummary")
        fun setRaceSummary(view: RaceGoalCard, raceSummary: EventRaceSummary?) {
            view.setRaceSummary(raceSummary)
        }

        @JvmStatic
        @BindingAdapter("registration")
        fun setRegistration(view: LiveRankingCard, registration: Registration?) {
            view.setRegistration(registration)
        }

        /**
         * A null summary is ignored rather than forwarded, so the card keeps the last non-null
         * summary it was given. The other adapters forward null as it comes.
         */
        @JvmStatic
        @BindingAdapter("liveRankingSummary")
        fun setLiveRankingSummary(view: LiveRankingCard, summary: LiveRankingsSummary?) {
            if (summary != null) {
                view.setLiverankingSummary(summary)
            }
        }

        /**
         * Tints only the indeterminate drawable, using MULTIPLY so that each colour channel of the
         * drawable is multiplied by the given colour. When there is no such drawable the safe call
         * does nothing, and a determinate progress drawable is left untouched.
         */
        @JvmStatic
        @BindingAdapter("progressDrawableColor")
        fun setProgressDrawable(view: ProgressBar, color: Int){
            val loaderDrawable: Drawable? = view.indeterminateDrawable
            loaderDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        /**
         * From here on the annotations come in the opposite order, which makes no difference to
         * how the binding compiler finds the adapters.
         */
        @BindingAdapter("eventRaceSummary")
        @JvmStatic
        fun setEventRaceSummary(view: SingleSportStatsCard, model: EventRaceSummary?) {
            view.setRaceSummary(model)
        }

        @BindingAdapter("participantSummary")
        @JvmStatic
        fun setParticipantSummary(view: SingleSportStatsCard, model: ParticipantSummary?) {
            view.setParticipantSummary(model)
        }

        @BindingAdapter("sportType")
        @JvmStatic
        fun setSportType(view: SingleSportSplitsCard, type: SportType?) {
            view.setSportType(type)
        }

        @BindingAdapter("liveRacePosition")
        @JvmStatic
        fun setLiveRacePosition(view: SingleSportSplitsCard, position: LiveRacePosition?) {
            view.setLiveRacePosition(position)
        }

        /**
         * The whole split list is passed on, including null or an empty list; any handling of
         * those cases is up to the card.
         */
        @JvmStatic
        @BindingAdapter("resultSplits")
        fun setResultSplits(view: SingleSportSplitsCard, resultSplits: List<SplitResult>?) {
            view.setResultSplits(resultSplits)
        }


        /**
         * The multi-sport stats card receives race, position and result through three independent
         * adapters, while its colour arrives through the participantColor overload above.
         */
        @BindingAdapter("eventRaceSummary")
        @JvmStatic
        fun setRaceSummary(view: MultiSportStatsCard, model: EventRaceSummary?) {
            view.setRaceSummary(model)
        }

        @BindingAdapter("liveRacePosition")
        @JvmStatic
        fun setLiveRacePosition(view: MultiSportStatsCard, model: LiveRacePosition?) {
            view.setLiveRacePosition(model)
        }

        @BindingAdapter("participantResult")
        @JvmStatic
        fun setParticipantResult(view: MultiSportStatsCard, model: ParticipantResult?) {
            view.setParticipantResult(model)
        }


        @BindingAdapter("eventRaceSummary")
        @JvmStatic
        fun setRaceSummary(view: MultiSportSplitsCard, model: EventRaceSummary?) {
            view.setRaceSummary(model)
        }

        @BindingAdapter("liveRacePosition")
        @JvmStatic
        fun setLiveRacePosition(view: MultiSportSplitsCard, model: LiveRacePosition?) {
            view.setLiveRacePosition(model)
        }

        /**
         * The same eventRaceSummary attribute reaches this card through setEventRaceSummary, not
         * setRaceSummary as on the other cards.
         */
        @BindingAdapter("eventRaceSummary")
        @JvmStatic
        fun setRaceSummary(view: MultiSportResultSplitsCard, model: EventRaceSummary?) {
            view.setEventRaceSummary(model)
        }

        @BindingAdapter("participantResult")
        @JvmStatic
        fun setParticipantResult(view: MultiSportResultSplitsCard, model: ParticipantResult?) {
            view.setParticipantResult(model)
        }

        @BindingAdapter("participantName")
        @JvmStatic
        fun setParticipantName(view: PersonalVideoCard, participantName: String?) {
            view.setParticipantName(participantName)
        }

        /**
         * Only the URL string is passed on here, unlike glideSrc, which loads the image itself.
         */
        @BindingAdapter("backgroundImageUrl")
        @JvmStatic
        fun setBackgroundImageUrl(view: PersonalVideoCard, backgroundImageUrl: String?) {
            view.setBackgroundImageUrl(backgroundImageUrl)
        }

        @BindingAdapter("name")
        @JvmStatic
        fun setName(view: ExternalPhotosCard, name:String?) {
            view.setName(name)
        }

        @BindingAdapter("url")
        @JvmStatic
        fun setUrl(view: ExternalPhotosCard, url: String?) {
            view.setUrl(url)
        }

        /**
         * SocialCard gets its response, external id and listener through three separate
         * attributes, each forwarded on its own.
         */
        @BindingAdapter("socialResponse")
        @JvmStatic
        fun setSocialResponse(view: SocialCard, socialResponse: SocialResponse?) {
            view.setSocialResponse(socialResponse)
        }

        @BindingAdapter("hashtag")
        @JvmStatic
        fun setHashtag(view: PersonalizedSelfieCard, hashtag: String?) {
            view.setHashtag(hashtag)
        }

        @BindingAdapter("externalId")
        @JvmStatic
        fun setExternalId(view: SocialCard, externalId: String?) {
            view.setExternalId(externalId)
        }

        /**
         * The listener type is the socialCardListener type nested in SocialCard, and a null
         * listener is passed to setListener unchanged.
         */
        @BindingAdapter("socialCardListener")
        @JvmStatic
        fun setSocialCardListener(view: SocialCard, listener: SocialCard.socialCardListener?) {
            view.setListener(listener)
        }

    }
}
