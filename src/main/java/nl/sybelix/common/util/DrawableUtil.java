/*
 * Loads drawable resources, either with a color filter applied or, below API 23, through the
 * vector compat loader so vector resources still load.
 */
package nl.sybelix.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableUtil {

    public static Drawable setTint(Context context, int drawableId, int colorId) {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(drawableId);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the multiply filter does not tint other
            // uses of the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(resources.getColor(colorId), PorterDuff.Mode.MULTIPLY);
            return drawable;
        }
        return null;
    }

    public static Drawable getAppcompatDrawable(Context context, int drawableResId) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                VectorDrawableCompat.create(context.getResources(), drawableResId, context.getTheme()) :
                context.getResources().getDrawable(drawableResId, context.getTheme());
    }
}
