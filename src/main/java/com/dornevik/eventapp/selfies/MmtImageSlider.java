/*
 * A horizontal strip of preview thumbnails in which one item is drawn as selected.
 * setupImageSlider must be called first: it looks up the inner LinearLayout, inflates one item per
 * summary, loads each preview with Glide and routes clicks to onClickOverlayImage. The selected
 * position is kept in mSelectedOverlayIndex, and setSelected clears the earlier item's highlight
 * through setUnselected before highlighting the new one. Only clicks notify the listener;
 * onOverlaySelected changes the highlight silently.
 */
package com.dornevik.eventapp.selfies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.selfie.EventMediaModel;
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils;
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColors;

import java.util.List;

public class MmtImageSlider extends HorizontalScrollView {
	private LinearLayout imageHolder;
	/**
	 * -1 means nothing is selected yet, which makes setSelected skip the unselect step.
	 */
	private int mSelectedOverlayIndex = -1;
	private OnSelectOverlayImageListener mListener;

	public MmtImageSlider(Context context) {
		super(context);
	}

	public MmtImageSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSelectOverlayImageListener {
		void onSelectImageListener(int position);
	}

	public void setupImageSlider (OnSelectOverlayImageListener listener, List<EventMediaModel.EventMediaSummary> overlayItems, int selectedItemId) {

		mListener = listener;
		// The lookup searches this view's own children, so the layout hosting this slider must
		// already contain a child with id image_slider when this is called.
		imageHolder = (LinearLayout) findViewById(R.id.image_slider);

		// A null list adds no items and returns before any selection, so the index stays -1.
		if (overlayItems == null)
			return;

		for (int i = 0; i < overlayItems.size(); i++) {
			final EventMediaModel.EventMediaSummary overlayItem = overlayItems.get(i);

			View view = LayoutInflater.from(getContext()).inflate(R.layout.selfie_image_slider_item, null);
			// Adding at index i keeps child position equal to list position, which setSelected and
			// setUnselected rely on through getChildAt.
			imageHolder.addView(view, i);

			ImageView imageView = view.findViewById(R.id.image_view);
			Glide.with(getContext())
					.load(overlayItem.PreviewUrl)
					.apply(RequestOptions.centerInsideTransform())
					.into(imageView);

			// Copied into a final local because the lambda cannot capture the changing loop
			// variable i.
			final int position = i;
			imageView.setOnClickListener(v -> onClickOverlayImage(position));
		}

		// -1 falls back to the first item, e.g. -1 selects 0 while 2 selects 2; a value past the
		// end finds no child and leaves nothing highlighted.
		int overlaySelectionId = 0;
		if (selectedItemId != -1) {
			overlaySelectionId = selectedItemId;
		}

		setSelected(overlaySelectionId);
	}

	public void onClickOverlayImage(int position) {
		setSelected(position);
		if (mListener != null) {
			mListener.onSelectImageListener(position);
		}
	}

	private void setSelected(final int position) {
		if(imageHolder==null) {
			return;
		}

		// An out-of-range position yields null, so the call returns without touching the current
		// selection.
		final View view = imageHolder.getChildAt(position);

		if(view==null) {
			return;
		}

		final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
		final View viewBg = view.findViewById(R.id.item_view_bg);

		// unselect image
		if (mSelectedOverlayIndex > -1) {
			setUnselected(mSelectedOverlayIndex);
		}
		mSelectedOverlayIndex = position;

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		// Selected items get a 3 pixel margin around the image against 1 pixel in setUnselected,
		// which makes the coloured background show as a thicker border.
		layoutParams.setMargins(3, 3, 3, 3);
		imageView.setLayoutParams(layoutParams);

		// The border takes the dynamic primary colour when colourful theming is on, otherwise the
		// brand dark background colour.
		if (DynamicColors.INSTANCE.shouldBeColorfull()) {
			viewBg.setBackgroundColor(DynamicColorUtils.INSTANCE.getPrimaryColor(getContext()));
		}
		else {
			viewBg.setBackgroundColor(getResources().getColor(R.color.brand_background_dark));
		}
		imageView.setBackgroundColor(getResources().getColor(R.color.app_black));
	}



	private void setUnselected(final int position) {
		final View view = imageHolder.getChildAt(position);
		if(view==null) {
			return;
		}
		final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
		final View viewBg = view.findViewById(R.id.item_view_bg);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.setMargins(1, 1, 1, 1);
		imageView.setLayoutParams(layoutParams);

		viewBg.setBackgroundColor(getContext().getResources().getColor(R.color.sportHiveGrey));
		imageView.setBackgroundColor(getContext().getResources().getColor(R.color.app_black));
	}

	public void onOverlaySelected(int position) {
		setSelected(position);
	}

	public int getSelectedOverlayIndex() {
		return mSelectedOverlayIndex;
	}
}
