/*
 * Both public setters skip a null bar and take the font from getTitleFont. That font is the
 * montserrat_bold resource only when the context is non-null and the Boston customization is
 * active; otherwise it is null and titles keep their default typeface. The action bar gets the
 * font through a span over the whole title, and the collapsing toolbar gets it as both its
 * collapsed and its expanded typeface.
 */
package com.dornevik.eventapp.ui.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.customizations.boston.Boston;

/**
 * Sets screen titles, in the event's custom title font where the event has one (Boston).
 */
public class ActionbarFontHelper {

    public static void setSupportActionbarTitle(Context context, ActionBar actionBar, String title) {
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(styledTitle(context, title));
    }

    public static void setCollapsibleBarTitle(Context context, CollapsingToolbarLayout collapsingToolbarLayout, String title) {
        if (collapsingToolbarLayout == null) {
            return;
        }
        // The title is always set, but the typefaces are replaced only when a font exists, so
        // otherwise the toolbar keeps the ones it already has.
        collapsingToolbarLayout.setTitle(title);
        Typeface font = getTitleFont(context);
        if (font != null) {
            collapsingToolbarLayout.setCollapsedTitleTypeface(font);
            collapsingToolbarLayout.setExpandedTitleTypeface(font);
        }
    }

    private static CharSequence styledTitle(Context context, String title) {
        Typeface font = getTitleFont(context);
        // A null title is passed through unchanged, and without a font the plain string is used.
        if (title == null || font == null) {
            return title;
        }
        SpannableString spannableString = new SpannableString(title);
        // The typeface comes from the span's Typeface object, so the empty family name plays no
        // part. INCLUSIVE_INCLUSIVE also applies the font to text inserted at either end.
        spannableString.setSpan(new CustomTypefaceSpan("", font), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private static Typeface getTitleFont(Context context) {
        if (context == null || !Boston.INSTANCE.isBoston()) {
            return null;
        }
        return ResourcesCompat.getFont(context, R.font.montserrat_bold);
    }
}
