/*
 * Supplies ViewPager pages for point of interest summaries in one of two modes fixed at
 * construction. In small mode each page is a narrow strip item sized from the screen width. It
 * shows a round image and a dotted line whose ends are pulled in on the first and last item. In
 * single mode each page shows the name and description and sends taps to the listener. Each page's
 * root view is both the view added to the container and the key object the pager tracks, and
 * small-mode views are also recorded with their position in smallViewIds.
 */
package com.dornevik.eventapp.courseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.util.HashMap;
import java.util.List;

import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.glide.CircleTransform;
import nl.sybelix.common.util.ScreenUtil;
import nl.sybelix.common.util.StringUtil;

/**
 * {@link PagerAdapter} showing point of interest summaries, either as small horizontal list items or as single pages.
 */
public class CourseViewPagerAdapter extends PagerAdapter {

    /**
     * Receives the tapped root view of a single-mode page.
     */
    public interface CourseViewFragmentListener {
        void pagerViewClicked(View view);
    }

    private final Context mContext;
    /**
     * Maps each small-mode page view to the position it was built for; filled in instantiateItem.
     */
    public HashMap<View, Integer> smallViewIds = new HashMap<>();
    private List<PointOfInterestSummary> mData;
    /**
     * Set once in the constructor; it picks the layout and the branch in instantiateItem for every
     * page.
     */
    private final boolean mIsSmallView;
    private CourseViewFragmentListener mListener;

    public CourseViewPagerAdapter(Context context, CourseViewFragmentListener listener, List<PointOfInterestSummary> data, boolean isSmallView) {
        this.mData = data;
        this.mContext = context;
        this.mIsSmallView = isSmallView;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the root view itself as the page key, so an identity comparison
        // is enough.
        return view == o;
    }

    /**
     * Swaps only the list reference; getCount and instantiateItem read the new list on their next
     * call.
     */
    public void setData(List<PointOfInterestSummary> data) {
        this.mData = data;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PointOfInterestSummary item = mData.get(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root gets no layout params from the container; the
        // small branch sets explicit params on its holder.
        @SuppressLint("InflateParams") View rootView = inflater.inflate(mIsSmallView ? R.layout.course_view_horizontal_list_item : R.layout.course_view_single_item, null);

        if (mIsSmallView) {
            TypedValue pagerMargin = new TypedValue();
            mContext.getResources().getValue(R.dimen.courseview_smallviewpager_margin, pagerMargin, true);
            // The width is the screen width divided by the dimension's float value, for example
            // 1080 px / 3 = 360 px; the padding below is half of that, 180 px on each side.
            int pagerWidth = (int) (ScreenUtil.getScreenSize(mContext).x / pagerMargin.getFloat());
            FrameLayout horizontalItemHolder = (FrameLayout) rootView.findViewById(R.id.course_view_small_viewpager_item_container);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pagerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            horizontalItemHolder.setLayoutParams(params);
            int pagerPadding = pagerWidth / 2;
            horizontalItemHolder.setPadding(pagerPadding, 0, pagerPadding, 0);

            ImageView poiImage = (ImageView) rootView.findViewById(R.id.poiImage);
            Uri url;
            // Image source priority is the image URL, then the marker icon URL, both cropped to a
            // circle; otherwise the icon resource id is loaded without the circle crop.
            if (StringUtil.isNotNullOrEmpty(item.getImageUrl())) {
                url = Uri.parse(item.getImageUrl());
                Glide.with(mContext).load(url).apply(RequestOptions.bitmapTransform(new CircleTransform())).into(poiImage);
            } else if (StringUtil.isNotNullOrEmpty(item.getMarkerIconUrl())){
                url = Uri.parse(item.getMarkerIconUrl());
                Glide.with(mContext).load(url).apply(RequestOptions.bitmapTransform(new CircleTransform())).into(poiImage);
            } else {
                poiImage.setBackgroundDrawable(null);
                Glide.with(mContext).load(item.getIconId()).into(poiImage);
            }
            smallViewIds.put(rootView, position);

            // Set left and right margin for dotted line, to start and end dots in middle of the first and last pager item.
            ViewGroup.LayoutParams dotParams = rootView.findViewById(R.id.course_view_horizontal_list_item_dotted_line).getLayoutParams();
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) dotParams;
            // A list with one item gets both margins, since position 0 is also the last position.
            if (position == 0) {
                p.leftMargin = DpConverter.dpToPx(35);
            }
            if (position == mData.size() - 1) {
                p.rightMargin = DpConverter.dpToPx(35);
            }
            // The params object was changed in place; setting it back makes the view lay out again
            // with the new margins.
            rootView.findViewById(R.id.course_view_horizontal_list_item_dotted_line).setLayoutParams(dotParams);


        } else {
            LinearLayout moreContainer = (LinearLayout) rootView.findViewById(R.id.course_view_single_item_more);
            moreContainer.setVisibility(View.VISIBLE);
            // Forward clicks on the page to the listener
            rootView.setOnClickListener(courseViewSinglepageItem -> mListener.pagerViewClicked(courseViewSinglepageItem));
            TextView title = (TextView) rootView.findViewById(R.id.poiTitle);
            TextView summary = (TextView) rootView.findViewById(R.id.poiSummary);
            title.setText(item.getName());
            summary.setText(item.getDescription());
        }

        // The new page goes in as the container's first child.
        container.addView(rootView, 0);

        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    /**
     * Scans in list order and returns the index of the first summary whose id matches. When none
     * matches it returns 0, the same value as a match at the first position.
     */
    public int getIndexOfItem(int id) {
        for (PointOfInterestSummary poi : mData) {
            if (poi.getId() == id) {
                return mData.indexOf(poi);
            }
        }
        return 0;
    }

    public PointOfInterestSummary getCurrentItem(int position) {
        // position must be within 0 to getCount() - 1, or List.get throws.
        return mData.get(position);
    }
}
