package com.dornevik.eventapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import nl.sybelix.common.converters.DpConverter;

/**
 * The map page can scroll both horizontally and vertically,
 * however if the user wants to swipe west we dont want the map to scroll west but the pager to go to the previous page
 * We do that by checking if the pager is currently on the map page; if the swipe is in the west portion of the map we go to the previous page instead
 */
public class CustomViewPager extends ViewPager {

    /**
     * Page index on which the left-edge gutter applies.
     */
    private static final int MAP_ITEM =2;
    /**
     * Gutter width in dp, converted to pixels on each check.
     */
    private static final int CUSTOM_GUTTER_SIZE = 100;
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false reports the child as unable to scroll, so the pager takes the drag. This
     * applies only on the map page when x is left of the gutter.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y){
        // we are on the map item
        if(getCurrentItem() == MAP_ITEM){
            // if we swipe from the left of the view
            // we want to go back to the previous item not have the map move west
            if(x < DpConverter.dpToPx(CUSTOM_GUTTER_SIZE)){
                return false;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
