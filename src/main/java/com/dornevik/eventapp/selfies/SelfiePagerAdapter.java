/*
 * Supplies ViewPager pages, one per media summary, each showing the full image from its LinkUrl.
 * instantiateItem inflates a page, starts an asynchronous Glide load sized to the screen width at
 * a 3:4 width to height ratio, hides the progress bar once the image is ready, and adds the page
 * to the container; destroyItem removes it again. Each page is keyed by its own view, since
 * isViewFromObject compares the view with the object instantiateItem returned by identity.
 */
package com.dornevik.eventapp.selfies;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.selfie.EventMediaModel;

import java.util.List;

import nl.sybelix.common.util.ScreenUtil;

public class SelfiePagerAdapter extends PagerAdapter {

    private final List<EventMediaModel.EventMediaSummary> mDataSource;

    public SelfiePagerAdapter(List<EventMediaModel.EventMediaSummary> dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so instantiateItem is never asked to read from it.
        return (mDataSource != null) ? mDataSource.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater
                .from(container.getContext())
                .inflate(R.layout.selfie_pager_image_slider_item, container, false);

        final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        int screenWidth = ScreenUtil.getScreenSize(container.getContext()).x;
        // Integer arithmetic multiplies before dividing, e.g. a 1080 pixel wide screen gives 1080
        // * 4 = 4320, then 4320 / 3 = 1440 pixels high.
        int requiredHeight = (int) (screenWidth * 4 / 3);

        // centerCrop fills the exact override size, trimming whichever edges of the image do not
        // fit the 3:4 box.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(screenWidth, requiredHeight);

        // loading the image
        Glide.with(view.getContext())
                .load(mDataSource.get(position).LinkUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if(progressBar!=null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide still place the drawable into the image view.
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Returning false leaves failure handling to Glide; the progress bar stays
                        // visible because nothing hides it here.
                        return false;
                    }
                })
                .into(imageView);

        // caching tag of item in adapter
        view.setTag(position);
        // A PagerAdapter must attach the page to the container itself before returning it.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on the root of the inflated item layout being a FrameLayout.
        container.removeView((FrameLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
