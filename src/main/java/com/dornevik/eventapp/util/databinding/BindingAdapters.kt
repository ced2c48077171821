/*
 * Data binding adapters that turn booleans into view visibility and load images into ImageViews
 * with Glide.
 */
package com.dornevik.eventapp.util.databinding

import android.view.View
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlin.jvm.JvmStatic

import nl.sybelix.common.glide.CircleTransform

class BindingAdapters {
    companion object Factory {
        @JvmStatic
        @BindingAdapter("visible")
        fun setIsVisible(view: View, visible: Boolean) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }

        @JvmStatic
        @BindingAdapter("android:visibility")
        fun setVisibility(view: View?, visible: Boolean) {
            view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        @JvmStatic
        @BindingAdapter("glideSrc")
        fun centerCrop(view: ImageView, resInt: Int) {
            Glide.with(view.context)
                .load(resInt)
                .into(view)
        }

        @JvmStatic
        @BindingAdapter("glideSrc")
        fun centerCrop(view: ImageView, url: String?) {
            // A null or empty URL returns before Glide is called, leaving whatever the view
            // already shows.
            if (url.isNullOrEmpty()) return

            Glide.with(view.context)
                .load(url)
                .into(view)
        }


        @JvmStatic
        @BindingAdapter("glideSrcCircle")
        fun loadCircleImage(view: ImageView, url: String?) {
            // Same early return as above; otherwise the image is cropped to a circle by
            // CircleTransform.
            if (url.isNullOrEmpty()) return

            Glide.with(view.context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(CircleTransform()))
                .into(view)
        }
    }
}
