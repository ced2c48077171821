/*
 * Static helpers that show or hide views by fading, sliding, circular reveals or height changes.
 * The height animations write the height into the view's layout params each frame through
 * setHeight and then restore or hide the view at the end. The show paths clear the
 * ViewPropertyAnimator's listener, because a listener set by an earlier hide stays attached to
 * later animations and would otherwise hide the view again when they end.
 */
package nl.sybelix.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;

import nl.sybelix.common.converters.DpConverter;

public class AnimationHelper
{
	/**
	 * Duration in milliseconds.
	 */
	private static final int SLIDE_DURATION = 300;

	/**
	 * Fades to the given visibility: VISIBLE fades in from transparent, GONE or INVISIBLE fades out
	 * and applies the visibility at the end.
	 */
	public static void fadeView(final View view, final int visibility, int duration)
	{
		view.animate().cancel();
		if(visibility == View.VISIBLE)
		{
			// A view that is already visible fades up from its current alpha instead of jumping
			// back to transparent.
			if(view.getVisibility() != View.VISIBLE)
			{
				view.setAlpha(0f);
				view.setVisibility(View.VISIBLE);
			}
			// Clearing the listener stops an earlier fade-out's end callback from hiding the view
			// when this fade-in ends.
			view.animate().alpha(1f).setDuration(duration).setListener(null);
		}
		else
		{
			view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					view.setVisibility(visibility);
					// Alpha is reset so that a later plain setVisibility(VISIBLE) shows the view
					// fully opaque.
					view.setAlpha(1f);
				}
			});
		}
	}

	/**
	 * Animates the height between two dp values, then applies endVisibility.
	 */
	public static void animateHeightChange(final View view, int fromDp, int toDp, int duration, final int endVisibility)
	{
		ValueAnimator animator = ValueAnimator.ofInt(DpConverter.dpToPx(fromDp), DpConverter.dpToPx(toDp));
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setHeight(view, (int) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				view.setVisibility(endVisibility);
			}
		});
		animator.start();
	}

	/**
	 * Colours the view and reveals that colour in a circle growing from (x, y), in the view's own
	 * coordinates. The sibling with viewId (e.g. a check mark) is shown.
	 */
	public static void animateRevealColorFromCoordinates(View view, int x, int y, @IdRes int viewId, @ColorInt int color)
	{
		view.setBackgroundColor(color);
		// The radius reaches the farthest corner. Example: for a 100×60 view with x 30 and y 20,
		// this gives hypot(70, 40) ≈ 80.6.
		float radius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
		// createCircularReveal throws on a detached view; in that case the colour is still set,
		// just without animation.
		if(view.isAttachedToWindow())
		{
			ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius).start();
		}

		// The target is looked up from the parent, so it must sit in the parent's tree, and the
		// parent must be a View.
		View marked = ((View) view.getParent()).findViewById(viewId);
		if(marked != null)
		{
			marked.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * down: shows the view sliding down from above its place; otherwise slides it up and hides it.
	 */
	public static void animateSlideDown(final View view, boolean down)
	{
		if(down)
		{
			view.animate().setListener(null).cancel();
			view.setVisibility(View.VISIBLE);
			// Posting defers the offset until layout; before that, getHeight can still be 0 for a
			// view that was just made visible.
			view.post(new Runnable()
			{
				@Override
				public void run()
				{
					view.setTranslationY(-view.getHeight());
					view.animate().translationY(0).setDuration(SLIDE_DURATION).setListener(null);
				}
			});
		}
		else
		{
			view.animate().translationY(-view.getHeight()).setDuration(SLIDE_DURATION).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					view.setVisibility(View.GONE);
					view.setTranslationY(0);
				}
			});
		}
	}

	/**
	 * Shows the view in a circle growing from its centre.
	 */
	public static void cirularReviewFromCoordinates(final View view, final Animator.AnimatorListener listener)
	{
		view.setVisibility(View.VISIBLE);
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(!view.isAttachedToWindow())
				{
					return;
				}
				// A radius of hypot(half-width, half-height) reaches all four corners from the
				// centre.
				int x = view.getWidth() / 2;
				int y = view.getHeight() / 2;
				Animator reveal = ViewAnimationUtils.createCircularReveal(view, x, y, 0, (float) Math.hypot(x, y));
				reveal.addListener(listener);
				reveal.start();
			}
		});
	}

	/**
	 * Shrinks the view from its current height to nothing, then hides it.
	 */
	public static void collapseWrapContent(final View view, int duration)
	{
		if(view == null || view.getVisibility() == View.GONE)
		{
			return;
		}
		// The start value is the last measured height, which stays valid as long as the view has
		// been laid out.
		ValueAnimator animator = ValueAnimator.ofInt(view.getMeasuredHeight(), 0);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setHeight(view, (int) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				view.setVisibility(View.GONE);
				// Restoring WRAP_CONTENT lets expandWrapContent measure the view's natural height
				// later.
				setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		animator.start();
	}

	/**
	 * Shows the view growing from nothing to its wrap_content height.
	 */
	public static void expandWrapContent(final View view, int duration)
	{
		if(view == null || view.getVisibility() == View.VISIBLE)
		{
			return;
		}
		// Measuring at most the parent's width lets wrapping content report its real height;
		// without a parent width, the width is left unconstrained.
		int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
		int widthSpec = parentWidth > 0
				? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int targetHeight = view.getMeasuredHeight();

		// The height is set to 0 before the view becomes visible, so it does not flash at full
		// height for one frame.
		setHeight(view, 0);
		view.setVisibility(View.VISIBLE);

		ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setHeight(view, (int) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		animator.start();
	}

	/**
	 * Slides the finish panel up from the bottom edge, or down out of sight. Safe to call from any
	 * thread.
	 */
	public static void animateFinishButton(Activity activity, final View panel, final boolean show)
	{
		// Posting to the UI thread is what lets callers on other threads use this.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				panel.animate().cancel();
				if(show)
				{
					if(panel.getVisibility() != View.VISIBLE)
					{
						panel.setVisibility(View.VISIBLE);
						// The panel starts one panel-height below its place; if it has not been
						// laid out yet, the height is 0 and it appears without sliding.
						panel.setTranslationY(panel.getHeight());
					}
					panel.animate().translationY(0).setDuration(SLIDE_DURATION).setListener(null);
				}
				else if(panel.getVisibility() != View.GONE)
				{
					panel.animate().translationY(panel.getHeight()).setDuration(SLIDE_DURATION).setListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							panel.setVisibility(View.GONE);
							panel.setTranslationY(0);
						}
					});
				}
			}
		});
	}

	/**
	 * Views without layout params are left unchanged.
	 */
	private static void setHeight(View view, int height)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if(params != null)
		{
			params.height = height;
			view.setLayoutParams(params);
		}
	}
}
