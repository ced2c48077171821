/*
 * Fills a generic home tile from an event tile summary: it hides the spinner, loads the background
 * image or tints the overlay, and sets the title with a fallback text.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.models.EventTileSummary

/**
 * Tile leading to another event of the series, or to the series list when it links to no event.
 */
class ExploreMoreEventsTile : BaseTile, LoadTile {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Every constructor runs this, so the views looked up in onLoad exist before it is called.
        inflateView(R.layout.tile_home_generic)
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        findViewById<ProgressBar>(R.id.tileWebContentProgressBar)?.visibility = View.GONE

        val backgroundImage = findViewById<ImageView>(R.id.tileWebContentBackground)
        if (tileSummary.imageUrl != null) {
            // Size mode 1 fits the whole image inside the tile; any other value, null included,
            // crops it to fill.
            val options = if (tileSummary.imageSizeMode == 1) RequestOptions.fitCenterTransform() else RequestOptions.centerCropTransform()
            Glide.with(context).load(tileSummary.imageUrl).apply(options).into(backgroundImage)
        } else {
            findViewById<View>(R.id.tileGenericGrayOverlay)?.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        }

        val title = findViewById<TextView>(R.id.tileGenericTitle)
        title?.text = if (tileSummary.title.isNullOrEmpty()) context.getString(R.string.event_home_multi_explore_all_events) else tileSummary.title

        // Only an explicit false hides the title and overlay; null keeps them shown.
        if (tileSummary.showTitle == false) {
            title?.visibility = View.GONE
            findViewById<View>(R.id.tileGenericGrayOverlay)?.visibility = View.GONE
        }
    }
}
