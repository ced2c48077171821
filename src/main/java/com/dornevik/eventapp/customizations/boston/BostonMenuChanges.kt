/*
 * Restyles the navigation drawer for Boston events: the menu item fonts, the drawer background,
 * and the header and footer colors. Every public method checks Boston.isBoston first and leaves
 * the views untouched otherwise. The caller passes in the menu and views, so they must already be
 * inflated.
 */
package com.dornevik.eventapp.customizations.boston

import android.content.Context
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.navigation.NavigationView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.ui.customfont.CustomTypefaceSpan

class BostonMenuChanges {
    fun trySetCustomMenuFont(context: Context, menu: Menu) {
        if (Boston.isBoston) {
            // Only the top-level items are collected, so items inside submenus keep their font.
            val menuItems = (0 until menu.size()).map { i -> menu.getItem(i) }
            for (item in menuItems) {
                setFontToMenuItem(context, item)
            }
        }
    }

    /**
     * Replaces the item title with a SpannableString whose custom typeface span covers the whole
     * text. INCLUSIVE_INCLUSIVE means text inserted at either end also gets the font. The font is
     * looked up again for each item.
     */
    private fun setFontToMenuItem(context: Context, mi: MenuItem) {
        if (Boston.isBoston) {
            val font = ResourcesCompat.getFont(context, R.font.montserrat_bold)
            val spannableString = SpannableString(mi.title)
            spannableString.setSpan(
                    CustomTypefaceSpan("", font), 0, spannableString.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mi.title = spannableString
        }
    }

    fun setBackground(context: Context, navigationView: NavigationView) {
        if (Boston.isBoston) {
            navigationView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
        }
    }

    fun setHeaderColors(context: Context, view: View) {
        if (Boston.isBoston) {
            // The header background, icon tint and text all use colorAccent, while only the
            // separator uses colorPrimary.
            view.findViewById<LinearLayout>(R.id.drawerHeader).setBackgroundColor(
                    context.resources.getColor(R.color.colorAccent))
            // MULTIPLY mode multiplies the icon's pixels by the accent color rather than replacing
            // them.
            view.findViewById<ImageView>(R.id.drawerHeaderIcon).setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY)
            view.findViewById<TextView>(R.id.drawerHeaderText).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            view.findViewById<View>(R.id.drawerHeaderSeperator).setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
    }

    fun setFooterColors(context: Context, textView: TextView, imageView: ImageView) {
        if (Boston.isBoston) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            // This uses the same accent tint as the header icon, so the header and footer match.
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY)
        }
    }
}
