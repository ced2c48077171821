/*
 * Recolors a freshly created view in place. It replaces the brand_background_dark placeholder
 * color, and in a few cases colorPrimary, with the primary color from DynamicColorUtils.
 * onViewCreated passes each view through a fixed sequence of type and background checks. Buttons
 * and text input layouts end the sequence early, while other views can be changed by several
 * checks in turn.
 */
package com.dornevik.eventapp.customizations.dynamiccolors

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.dornevik.eventapp.R

class DynamicColorFactory(attributeId: Int) {
    /**
     * Returns its argument unchanged, null included, after recoloring it, so it can sit in a chain
     * that expects a view back.
     */
    fun onViewCreated(view: View?, context: Context, attrs: AttributeSet): View? {
        onViewCreatedInternal(view, context, attrs)
        return view
    }

    private fun onViewCreatedInternal(view: View?, context: Context, attrs: AttributeSet) {
        // MaterialButton and SwitchCompat are TextView subclasses, so their text color is checked
        // here before their own handling below.
        if (view is AppCompatTextView || view is AppCompatCheckedTextView || view is TextView)
            DynamicColorUtils.tryChangeTextColor(view as TextView)

        // Returning here means a button's background and stroke are handled only by the button
        // logic, never by the drawable checks below.
        if (view is MaterialButton) {
            DynamicColorUtils.tryChangeMaterialButtonColor(context, view)
            return
        }

        if (view is TextInputLayout) {
            DynamicColorUtils.tryChangeTextInputColor(view)
            return
        }

        if (view?.background is ColorDrawable)
            DynamicColorUtils.tryChangeColorDrawable(view)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (view?.background is RippleDrawable)
                DynamicColorUtils.tryChangeRippleBackground(view)
        }

        // Reached only for views that are neither buttons nor text input layouts. The card changes
        // only when its default background color exactly equals the placeholder.
        if (view is CardView) {
            val color = view.cardBackgroundColor
            if (color.defaultColor == ContextCompat.getColor(context, R.color.brand_background_dark))
                view.setCardBackgroundColor(
                    DynamicColorUtils.getPrimaryColor(
                        context
                    )
                )
        }

        if (view is SwitchCompat) {
            DynamicColorUtils.tryChangeSwitch(view)
        }
    }
}
