/*
 * Base card view for home-screen tiles: a subclass calls inflateView with a layout id, which
 * inflates that layout into the card and then styles the card's elevation, corner radius and
 * compat padding from the configured tiles design mode.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AppTilesDesignMode
import nl.sybelix.common.converters.DpConverter

open class BaseTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        CardView(context, attrs, defStyleAttr){

    /**
     * Subclasses call this from init before looking up their child views; styling runs only after
     * the layout is in place.
     */
    internal fun inflateView(viewId: Int){
        inflate(context, viewId, this)
        setCardMargin()
    }

    private fun setCardMargin() {
        // A missing TilesDesignMode counts as Medium. Thin, Medium and Large use the mode's
        // tileMargin as both elevation and max elevation and turn on compat padding to leave room
        // for the shadow, while Gapless removes elevation, corners and padding so tiles touch. Any
        // other mode keeps the CardView defaults.
        when (ConfigManager.eventConfigurationModel.Configuration.TilesDesignMode ?: AppTilesDesignMode.Medium) {
            AppTilesDesignMode.Gapless -> {
                maxCardElevation = 0f
                cardElevation = 0f
                radius = 0f
                useCompatPadding = false
            }
            AppTilesDesignMode.Thin -> {
                maxCardElevation = AppTilesDesignMode.Thin.tileMargin.toFloat()
                cardElevation = AppTilesDesignMode.Thin.tileMargin.toFloat()
                radius = 0f
                useCompatPadding = true
            }
            AppTilesDesignMode.Medium -> {
                maxCardElevation = AppTilesDesignMode.Medium.tileMargin.toFloat()
                cardElevation = AppTilesDesignMode.Medium.tileMargin.toFloat()
                radius = DpConverter.dpToPx(6).toFloat()
                useCompatPadding = true
            }
            AppTilesDesignMode.Large -> {
                maxCardElevation = AppTilesDesignMode.Large.tileMargin.toFloat()
                cardElevation = AppTilesDesignMode.Large.tileMargin.toFloat()
                radius = DpConverter.dpToPx(12).toFloat()
                useCompatPadding = true
            }
            else -> {
            }
        }
    }
}
