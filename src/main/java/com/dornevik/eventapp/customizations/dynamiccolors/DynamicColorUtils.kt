/*
 * Holds the color-swapping steps used when views are created. Each tryChange method checks whether
 * part of a view still carries a placeholder resource color, usually brand_background_dark, and if
 * so swaps in getPrimaryColor. getPrimaryColor prefers the hex color from ConfigManager's event
 * configuration and falls back to the colorPrimary resource. Comparisons are exact ARGB matches
 * against the resolved resource colors, so a variant with different alpha or tint is left alone.
 * Ripple and text input recoloring go through ReflectionUtils, because the values they need are
 * not public.
 */
package com.dornevik.eventapp.customizations.dynamiccolors

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager

import nl.sybelix.common.util.ColorUtil

import timber.log.Timber

object DynamicColorUtils {
    /**
     * Only the default color of the text color list is compared. setTextColor with an int replaces
     * the whole list, so any pressed or disabled variants are lost.
     */
    fun tryChangeTextColor(view: TextView) {
        if (view.textColors.defaultColor == ContextCompat.getColor(
                view.context,
                R.color.brand_background_dark
            )
        )
            view.setTextColor(
                getPrimaryColor(view.context)
            )
    }

    /**
     * The caller must pass a view whose background is a ColorDrawable, since both branches cast
     * it. An AppBarLayout is recolored whatever its current color; any other view changes only
     * when it matches the placeholder.
     */
    fun tryChangeColorDrawable(view: View) {
        if ((view.background as ColorDrawable).color == ContextCompat.getColor(
                view.context,
                R.color.brand_background_dark
            )
        ) {
            (view.background as ColorDrawable).setColor(
                getPrimaryColor(view.context)
            )
        } else if (view is AppBarLayout) {
            (view.background as ColorDrawable).setColor(
                getPrimaryColor(view.context)
            )
        }
    }

    /**
     * Runs only on API 24 and up and does nothing on older versions. The background must be a
     * GradientDrawable.
     */
    fun tryChangeGradientDrawable(view: View) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            val color = (view.background as GradientDrawable).color
            if (color.defaultColor == ContextCompat.getColor(
                    view.context,
                    R.color.brand_background_dark
                )
            )
                (view.background as GradientDrawable).setColor(
                    getPrimaryColor(view.context)
                )
        }
    }

    fun tryChangeRippleBackground(view: View?) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (view?.background is RippleDrawable) {
                var rippleBg = view.background as RippleDrawable

                // A layer with id color_layer gets the primary color without any check of its
                // current color.
                val gradientDrawable =
                    rippleBg.findDrawableByLayerId(R.id.color_layer) as GradientDrawable?
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(
                        getPrimaryColor(view.context)
                    )
                } else {
                    // Without such a layer, the ripple's color is read from the constant state's
                    // mColor field. If it matches the placeholder or colorPrimary, an SRC_IN
                    // filter paints the drawable in the primary color. A missing or inaccessible
                    // field is only logged.
                    val constState = rippleBg.constantState
                    try {
                        // Read the ripple's color from its constant state via reflection
                        val field = constState!!.javaClass.getDeclaredField("mColor")
                        field.isAccessible = true
                        val color = (field[constState] as ColorStateList).defaultColor
                        if (color == ContextCompat.getColor(view.context, R.color.brand_background_dark)
                            || color == ContextCompat.getColor(view.context, R.color.colorPrimary)
                        )
                            (view.background as RippleDrawable).setColorFilter(
                                getPrimaryColor(view.context), PorterDuff.Mode.SRC_IN
                            )
                    } catch (e: NoSuchFieldException) {
                        Timber.e(e)
                    } catch (e: IllegalAccessException) {
                        Timber.e(e)
                    }
                }

                // Runs in both branches and recolors a border_layer stroke if one exists.
                ReflectionUtils.tryChangeStrokeColor(view.context, rippleBg)
            }
        }
    }

    fun tryChangeSwitch(compat: SwitchCompat) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // MULTIPLY multiplies the existing pixels by the color, so white areas take the color
            // exactly and darker areas stay darker. The track uses the primary color passed
            // through ColorUtil.lighten, so it differs from the thumb.
            compat.thumbDrawable.setColorFilter(
                getPrimaryColor(compat.context),
                PorterDuff.Mode.MULTIPLY
            )
            compat.trackDrawable.setColorFilter(
                ColorUtil.lighten(getPrimaryColor(compat.context)),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    fun tryChangeTextInputColor(textInputLayout: TextInputLayout) {
        ReflectionUtils.setTextInputLayoutHintColor(textInputLayout)
    }

    /**
     * Each call reads the configuration again. A hex such as "#FF0000" parses to 0xFFFF0000, and
     * Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    fun getPrimaryColor(context: Context): Int {
        return if (ConfigManager.eventConfigurationModel.Configuration.MainColorHex != null)
            Color.parseColor(ConfigManager.eventConfigurationModel.Configuration.MainColorHex)
        else
            ContextCompat.getColor(context, R.color.colorPrimary)
    }

    /**
     * At most one of the three branches runs. A filled button without a stroke gets a new
     * background tint. A button with a stroke in the placeholder color gets a new stroke.
     * Otherwise a stroke equal to colorPrimary is replaced, even when its width is zero. A null
     * tint or stroke list makes the ?. comparison yield null, so that branch is skipped.
     */
    fun tryChangeMaterialButtonColor(context: Context, view: MaterialButton) {
        if (view.backgroundTintList?.defaultColor == ContextCompat.getColor(
                context,
                R.color.brand_background_dark
            ) && view.strokeWidth == 0
        ) {
            view.backgroundTintList = ColorStateList.valueOf(getPrimaryColor(context))
        } else if (view.strokeWidth > 0 && view.strokeColor?.defaultColor == ContextCompat.getColor(
                context,
                R.color.brand_background_dark
            )
        ) {
            view.strokeColor = ColorStateList.valueOf(getPrimaryColor(context))
        } else if (view.strokeColor?.defaultColor == ContextCompat.getColor(
                context,
                R.color.colorPrimary
            )
        ) {
            view.strokeColor = ColorStateList.valueOf(getPrimaryColor(context))
        }

        // Looks up the pressed-state color, defaulting to transparent, and logs when it equals the
        // placeholder or colorPrimary; nothing is changed here.
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed))
        if (view.backgroundTintList?.getColorForState(
                states[0],
                Color.TRANSPARENT
            ) == ContextCompat.getColor(context, R.color.brand_background_dark)
            || view.backgroundTintList?.getColorForState(
                states[0],
                Color.TRANSPARENT
            ) == ContextCompat.getColor(context, R.color.colorPrimary)
        ) {
            Timber.d("Got primary colored ripple effect!!")
        }

    }
}
