/*
 * Applies the platform light or bold sans-serif typeface to a TextView, creating each Typeface
 * once and caching it in a static field shared by all callers. On API 16 and above, light uses
 * "sans-serif-light". On API 14 and 15, it falls back to regular "sans-serif". Below API 14 the
 * cache stays null and the view keeps its current font. Both methods return the TextView they were
 * given, so calls can be chained.
 */
package nl.sybelix.common.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

public class RobotoFontHelper
{

    public static Typeface RobotoLight;
    public static Typeface RobotoBold;

    public static TextView tryUseLightFont(TextView textView)
    {
        if(RobotoLight == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            RobotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        else if(RobotoLight == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            RobotoLight = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        if(RobotoLight != null)
        {
            textView.setTypeface(RobotoLight);
        }

        return textView;
    }

    public static TextView tryUseBoldFont(TextView textView)
    {
        if(RobotoBold == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Both API branches create the same bold sans-serif typeface, so the split only
            // matters for older devices, which get no font at all.
            RobotoBold = Typeface.create("sans-serif", Typeface.BOLD);
        }
        else if(RobotoBold == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            RobotoBold = Typeface.create("sans-serif", Typeface.BOLD);
        }
        if(RobotoBold != null)
        {
            textView.setTypeface(RobotoBold);
        }

        return textView;
    }
}
