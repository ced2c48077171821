/*
 * Wraps Java reflection to reach framework and Material members that have no public setter. The
 * generic helpers swallow or log failures and then return null or do nothing, so callers must
 * handle null. tryChangeStrokeColor recolors a ripple's border paint, and
 * setTextInputLayoutHintColor recolors a text input's focused hint. Both catch exceptions, so a
 * missing member gets logged or printed instead of crashing.
 */
package com.dornevik.eventapp.customizations.dynamiccolors

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.dornevik.eventapp.R

import java.lang.reflect.Field
import java.lang.reflect.Method

import timber.log.Timber

object ReflectionUtils {
    /**
     * getDeclaredField looks only at this exact class, not its superclasses; a missing name
     * returns null.
     */
    fun getField(clazz: Class<*>, fieldName: String): Field? {
        try {
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            return field
        } catch (ignored: NoSuchFieldException) {
        }

        return null
    }

    /**
     * A null result means either an access failure or a field that actually holds null.
     */
    fun getValue(field: Field, obj: Any): Any? {
        try {
            return field.get(obj)
        } catch (ignored: IllegalAccessException) {
        }

        return null
    }

    fun setValue(field: Field, obj: Any, value: Any) {
        try {
            field.set(obj, value)
        } catch (ignored: IllegalAccessException) {
        }

    }

    fun getMethod(clazz: Class<*>, methodName: String): Method? {
        // Searches public methods, inherited ones included, and returns the first whose name
        // matches, whatever its parameters.
        for (m in clazz.methods) {
            if (m.name == methodName) {
                m.isAccessible = true
                return m
            }
        }

        return null
    }

    /**
     * Does nothing for a null method, so a failed getMethod lookup passes straight through. Any
     * exception from the call is logged.
     */
    fun invokeMethod(obj: Any, method: Method?, vararg args: Any) {
        if (method == null)
            return

        try {
            method.invoke(obj, *args)
        } catch (ex: Exception) {
            Timber.e(ex)
        }

    }

    fun tryChangeStrokeColor(context: Context, drawable: RippleDrawable) {
        // Without a border_layer layer there is nothing to recolor. getDeclaredField then looks
        // only at the layer's exact class.
        var strokeDrawable = drawable.findDrawableByLayerId(R.id.border_layer) ?: return

        try {
            val clazz = strokeDrawable.javaClass
            val field = clazz.getDeclaredField("mStrokePaint")
            field.isAccessible = true
            // A null paint ends the method, and only a paint still holding the placeholder color
            // is changed.
            val paint = field.get(strokeDrawable) as Paint? ?: return

            if (paint.color == ContextCompat.getColor(context, R.color.brand_background_dark)) {
                paint.color = DynamicColorUtils.getPrimaryColor(context)
            }
        } catch (e: NoSuchFieldException) {
            Timber.e(e)
        } catch (e: IllegalAccessException) {
            Timber.e(e)
        }

    }

    fun setTextInputLayoutHintColor(textInputLayout: TextInputLayout) {
        try {
            val field = textInputLayout.javaClass.getDeclaredField("mFocusedTextColor")
            field.isAccessible = true
            // A single empty state set matches every state, so the list always yields the primary
            // color.
            val colors = arrayOf<IntArray>(intArrayOf())
            val myColorList = ColorStateList(colors, intArrayOf(DynamicColorUtils.getPrimaryColor(textInputLayout.context)))
            field.set(textInputLayout, myColorList)
            // Calls the private updateLabelState(true) after the field is replaced. Any failure
            // along the way is printed and skips the remaining steps.
            val textInputMethod = textInputLayout.javaClass.getDeclaredMethod("updateLabelState", Boolean::class.javaPrimitiveType)
            textInputMethod.isAccessible = true
            textInputMethod.invoke(textInputLayout, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
