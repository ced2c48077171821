package com.dornevik.eventapp.ui.views;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.R;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    /**
     * Scales the POI image down as its page slides away from the centre:
     * full size at position 0, shrinking to nothing at position -1 or 1.
     */
    @Override
    public void transformPage(View view, float position) {

        // Every page must contain R.id.poiImage, since it is used without a null check.
        ImageView poiImage = (ImageView) view.findViewById(R.id.poiImage);
        // Position 0.25 gives 0.75. Past 1 the scale grows again, so 1.5 gives 0.5.
        float scale = Math.abs(Math.abs(position) - 1);
        poiImage.setScaleX(scale);
        poiImage.setScaleY(scale);
    }
}
