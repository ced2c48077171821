/*
 * Applies Boston-only home screen tweaks, and each method does nothing unless Boston.isBoston is
 * true.
 */
package com.dornevik.eventapp.customizations.boston

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout

import nl.sybelix.common.converters.DpConverter

class BostonHomeScreenChanges {
    fun hasSquareTiles(): Boolean {
        return Boston.isBoston
    }

    fun changeTextViews(view: TextView) {
        if (Boston.isBoston) {
            // The single-float setter treats 20 as sp, so it scales with the user's font size.
            view.textSize = 20f
            view.isAllCaps = true
        }
    }

    /**
     * The new heights are written into the views' existing LayoutParams and take effect on the
     * next layout pass. A null appbar or null params is skipped. DpConverter turns 230 dp and 80
     * dp into pixels for the current screen density.
     */
    fun changeAppBar(appbar: AppBarLayout?, eventHomeEventLogoImageView: ImageView) {
        if (Boston.isBoston) {
            if (appbar != null) {
                val params: ViewGroup.LayoutParams? = appbar.layoutParams
                if (params != null) {
                    params.height = DpConverter.dpToPx(230)
                }
            }
            val logoImageParams: ViewGroup.LayoutParams? = eventHomeEventLogoImageView.layoutParams
            if (logoImageParams != null) {
                logoImageParams.height = DpConverter.dpToPx(80)
            }
        }
    }
}
