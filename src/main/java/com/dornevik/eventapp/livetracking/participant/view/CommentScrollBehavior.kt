/*
 * Slides a comment input layout in or out of a coordinator layout depending on how much of the
 * social card in a sibling NestedScrollView is visible. The scroll view is captured while
 * dependencies are checked. The vertical nested scroll, fling and stop callbacks then measure the
 * card and may call show or hide. Both of those share one flag, so an animation runs only when the
 * state changes.
 */
package com.dornevik.eventapp.livetracking.participant.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.dornevik.eventapp.blombankbeirutmarathon2017.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter

class CommentScrollBehavior(val context: Context, attrs: AttributeSet?) :
        CoordinatorLayout.Behavior<ConstraintLayout>(context, attrs) {
    private var showingCommentLayout = false
    private lateinit var scrollView: NestedScrollView

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        val nestedScrollView = dependency is NestedScrollView
        // Stores the scroll view for the scroll callbacks, which read it without a check, so a
        // NestedScrollView must be seen here before any nested scroll.
        if (nestedScrollView) this.scrollView = dependency as NestedScrollView
        return nestedScrollView
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        val socialCard: SocialCard = scrollView.findViewById(R.id.socialCard)
        val outRect = Rect()
        scrollView.getHitRect(outRect)

        // getLocalVisibleRect refills outRect with the card's visible part and returns false when
        // none of it is on screen, which hides the layout.
        if (socialCard.getLocalVisibleRect(outRect)) {
            if (outRect.height() < socialCard.height) {
                // Example: a 600 px card with 500 px visible leaves 100 px hidden, and the layout
                // shows only if that converts to more than 20 dp.
                val remainingDp = DpConverter.pxToDp(socialCard.height - outRect.height())

                if (remainingDp > 20) show(child)
            }
        } else {
            hide(child)
        }
    }

    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        // Only a positive vertical velocity shows the layout; other flings leave it unchanged.
        if (velocityY > 0) show(child)
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, target: View, type: Int) {
        val socialCard = scrollView.findViewById<SocialCard>(R.id.socialCard)
        val outRect = Rect()
        // When scrolling stops, any visible part of the card shows the layout, with no 20 dp
        // threshold.
        if (socialCard.getLocalVisibleRect(outRect)) {
            show(child)
        } else {
            hide(child)
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    fun hide(view: View) {
        if (showingCommentLayout) {
            showingCommentLayout = false
            view.animate()
                    .translationY(view.height.toFloat())
                    .setDuration(200)
                    .start()
        }
    }

    fun show(view: View) {
        // Showing also requires the social like and comments feature in the event configuration;
        // otherwise nothing changes.
        if (!showingCommentLayout && ConfigManager.eventConfigurationModel.Configuration.FeatureSocialLikeComments) {
            AnalyticsWrapper.reportStartScreen(context, "Event - livetracking detail comment input")
            showingCommentLayout = true
            // Offsetting by the full height before making it visible lets it slide in from below
            // instead of appearing in place.
            view.translationY = view.height.toFloat()
            view.visibility = View.VISIBLE

            view.animate()
                    .translationY(0f)
                    .setDuration(200)
                    .start()
        }
    }
}
