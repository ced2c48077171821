/*
 * Shows one full-size participant photo per swipeable page, taken from the photo list of a
 * ParticipantPhotoResponse. Each page is inflated in instantiateItem, which picks what to show
 * from the response's availability status and the photo's URL, and forwards photo taps to the
 * listener with the page index. getTabView builds a separate small centre-cropped thumbnail view
 * for a given position. setData swaps the response, and because getItemPosition always answers
 * POSITION_NONE, the pager then rebuilds every page from the new data.
 */
package com.dornevik.eventapp.livetracking.personalphoto;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhoto;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;
import com.dornevik.eventapp.livetracking.models.photovideo.PhotoVideoAvailability;
import com.dornevik.eventapp.livetracking.personalphoto.photoview.PhotoView;
import com.dornevik.eventapp.livetracking.personalphoto.photoview.PhotoViewAttacher;

import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.util.StringUtil;

import org.jetbrains.annotations.Nullable;


public class BigPhotoViewPagerAdapter extends PagerAdapter {
    /**
     * Replaced by setData and may be null; the pager then has no pages.
     */
    private ParticipantPhotoResponse photoModel;
    private final BigPhotoListener listener;

    public interface BigPhotoListener {
        void onClick(int position);
    }

    public BigPhotoViewPagerAdapter(BigPhotoListener listener, ParticipantPhotoResponse photoModel) {
        this.photoModel = photoModel;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null response or a null photo list both count as zero pages, so the pager shows
        // nothing.
        if (photoModel != null && photoModel.getPhotos() != null) {
            return photoModel.getPhotos().size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object returned by instantiateItem is the page view itself, so identity
        // comparison is enough.
        return view == o;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull final ViewGroup container, final int position) {
        LayoutInflater li = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the page is attached further down with MATCH_PARENT in both
        // directions.
        View view = li.inflate(R.layout.live_tracking_photo_video_detail_item, null);

        PhotoView imageView = view.findViewById(R.id.photo_video_photoview);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    // Reports the index this page had when it was built, which stays correct
                    // because every page is rebuilt after setData.
                    listener.onClick(position);
                }
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });

        ParticipantPhoto photo = photoModel.getPhotos().get(position);
        // Locked wins over the URL checks: even if a full photo URL exists, only the thumbnail is
        // loaded and the in-app text is shown, with no error.
        if (photoModel.getAvailabilityStatus() == PhotoVideoAvailability.Locked) {
            showError(view, false, null);
            view.findViewById(R.id.photoActivityInAppText).setVisibility(View.VISIBLE);
            loadPhoto(imageView, photo.getThumbnailUrl());
        } else if (StringUtil.isNullOrEmpty(photo.getPhotoUrl())) {
            view.findViewById(R.id.photoActivityInAppText).setVisibility(View.GONE);
            showError(view, true, imageView.getContext().getString(R.string.photo_video_cant_display_image));
            loadPhoto(imageView, photo.getThumbnailUrl());
        } else if (StringUtil.isNotNullOrEmpty(photo.getPhotoUrl())) {
            view.findViewById(R.id.photoActivityInAppText).setVisibility(View.GONE);
            loadPhoto(imageView, photo.getPhotoUrl());
            showError(view, false, null);
        }

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private void loadPhoto(ImageView view, String url) {
        Glide.with(view.getContext())
                .load(url)
                .into(view);
    }

    private void showError(View view, boolean show, String value) {
        TextView errorText = view.findViewById(R.id.photo_video_error_text);
        errorText.setVisibility(show ? View.VISIBLE : View.GONE);
        // The text is set even when hidden; callers pass null when hiding, which clears any
        // earlier message.
        errorText.setText(value);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added and returned as the key.
        container.removeView((View)object);
    }


    public View getTabView(int position) {
        // Inflated with the application context and no parent; the cast requires the layout's root
        // to be an ImageView.
        ImageView img = (ImageView) LayoutInflater.from(EventApp.getApp().getContext()).inflate(R.layout.timing_card_photo_video_image_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        img.setLayoutParams(layoutParams);

        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(DpConverter.dpToPx(60));

        Glide.with(EventApp.getApp().getContext())
                .load(photoModel.getPhotos().get(position).getThumbnailUrl())
                .apply(requestOptions)
                .into(img);

        return img;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager treat every existing page as stale on notifyDataSetChanged, so each one
        // is destroyed and re-instantiated with the current response.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No title when there is no response or the list is empty.
        if (photoModel == null || photoModel.getPhotos().isEmpty()) {
            return null;
        }
        return photoModel.getPhotos().get(position).getDeviceName();
    }


    /**
     * Prefers the full photo URL, falls back to the thumbnail URL, and returns null if both are
     * empty; for example, an empty photo URL with a thumbnail URL returns the thumbnail.
     */
    public String getUrl(int pos) {
        if (photoModel == null || photoModel.getPhotos().isEmpty()) {
            return null;
        }
        if (StringUtil.isNotNullOrEmpty(photoModel.getPhotos().get(pos).getPhotoUrl())) {
            return photoModel.getPhotos().get(pos).getPhotoUrl();
        } else if (StringUtil.isNotNullOrEmpty(photoModel.getPhotos().get(pos).getThumbnailUrl())) {
            return photoModel.getPhotos().get(pos).getThumbnailUrl();
        }
        return null;
    }


    public void setData(@Nullable ParticipantPhotoResponse photoModel) {
        this.photoModel = photoModel;
        // Together with POSITION_NONE, this rebuilds all visible pages from the new response.
        notifyDataSetChanged();
    }
}
