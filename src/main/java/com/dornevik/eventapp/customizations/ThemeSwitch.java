/*
 * On Boston builds, decides whether an activity gets an inverted theme by comparing the perceived
 * darkness of two brand colors. needInvertedTheme reads the brand dark background and brand
 * contrast colors and scores each with getDarkness. setCorrectTheme then applies an inverted style
 * only when that check passes and the activity is one of five listed types; all other activities
 * keep their current theme. On non-Boston builds the result is always false.
 */
package com.dornevik.eventapp.customizations;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.BrowserActivity;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.customizations.boston.Boston;
import com.dornevik.eventapp.livetracking.elite.view.EliteOverviewActivity;
import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.dornevik.eventapp.selfies.SelfieActivity;

public class ThemeSwitch {

    public static boolean needInvertedTheme(Context context) {
        boolean inverted = false;
        if (Boston.INSTANCE.isBoston()) {
            int brandBackgroundColor = ContextCompat.getColor(context, R.color.brand_background_dark);
            int brandContrastMainColor = ContextCompat.getColor(context, R.color.brand_contrast_main);
            double darknessBackground = getDarkness(brandBackgroundColor);
            double darknessForeground = getDarkness(brandContrastMainColor);
            // Inverts when the contrast color is darker than the background, e.g. a black contrast
            // color (1.0) on a white background (0.0).
            if (darknessForeground > darknessBackground) {
                inverted = true;
            }
        }
        return inverted;
    }

    private static double getDarkness(int color) {
        // Weights the 0–255 channels with the luma factors 0.299/0.587/0.114 and flips the result,
        // so white gives 0 and black gives 1; pure red (255,0,0) gives 1 - 0.299 = 0.701.
        return 1 - (0.299 * (double) Color.red(color)
                + 0.587 * (double) Color.green(color)
                + 0.114 * (double) Color.blue(color)) / 255;
    }

    public static void setCorrectTheme(BaseActivity baseActivity) {
        if (needInvertedTheme(baseActivity) && (baseActivity instanceof MainActivity2 || baseActivity instanceof OnboardingActivity || baseActivity instanceof EliteOverviewActivity || baseActivity instanceof BrowserActivity || baseActivity instanceof SelfieActivity)) {
            baseActivity.setTheme(Boston.INSTANCE.isBoston() ? R.style.mmtThemeNoActionBar_Inverted_Boston : R.style.mmtThemeNoActionBar_Inverted);
        }
    }

}
