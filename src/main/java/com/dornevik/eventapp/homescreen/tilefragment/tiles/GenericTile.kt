/*
 * Fills a generic home-screen tile from an EventTileSummary. onLoad hides the progress bar, loads
 * the configured image into the background (or tints the overlay when there is none), then picks
 * the title text and overlay visibility. The title comes from the summary when it is non-empty,
 * otherwise from a string chosen by tile type. A final showTitle check can hide the title and
 * overlay after the earlier steps have set them.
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
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges

class GenericTile : BaseTile, LoadTile {

    /**
     * Each constructor runs the superclass constructor and then inflates the same layout, so the
     * tile looks alike however it is built.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(R.layout.tile_home_generic)
    }

    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_home_generic)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_home_generic)
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        val progressBar = findViewById<ProgressBar>(R.id.tileWebContentProgressBar)
        progressBar?.visibility = View.GONE

        val backgroundImage = findViewById<ImageView>(R.id.tileWebContentBackground)
        val myTileImage = tileSummary.imageUrl
        if (myTileImage != null) {
            // imageSizeMode 1 fits the whole image inside the view; any other value center-crops
            // it to fill the view.
            if (tileSummary.imageSizeMode == 1)
                Glide.with(context!!).load(tileSummary.imageUrl).apply(RequestOptions.fitCenterTransform()).into(backgroundImage)
            else
                Glide.with(context!!).load(tileSummary.imageUrl).apply(RequestOptions.centerCropTransform()).into(backgroundImage)
        } else {
            // With no image URL nothing is loaded, and the overlay is tinted with the primary
            // color instead.
            findViewById<View>(R.id.tileGenericGrayOverlay)?.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        }

        // A non-empty title wins over every type-based branch below, and only one branch runs. For
        // example, a LeaderBoard tile titled "Results" shows "Results" and skips the LeaderBoard
        // overlay handling.
        if (tileSummary.title != null && tileSummary.title?.length != 0) {
            findViewById<TextView>(R.id.tileGenericTitle)?.text = tileSummary.title
            val bostonHomeScreenChanges = BostonHomeScreenChanges()
            bostonHomeScreenChanges.changeTextViews(findViewById(R.id.tileGenericTitle))
            if (Boston.isBoston()) {
                findViewById<View>(R.id.tileGenericGrayOverlay)?.setVisibility(View.GONE)
            }
        } else if (tileSummary.type == EventTileType.BibClaimWizard) {
            val title = findViewById<TextView>(R.id.tileGenericTitle)
            title.text = resources.getString(R.string.register_your_bib_number)
        } else if (tileSummary.type == EventTileType.LeaderBoard) {
            findViewById<View>(R.id.tileGenericGrayOverlay)?.visibility = if (Boston.isBoston()) View.GONE else View.VISIBLE
            val title = findViewById<TextView>(R.id.tileGenericTitle)
            title.text = resources.getString(R.string.leaderboards)
        } else if (tileSummary.type == EventTileType.WebContent) {
            findViewById<View>(R.id.tileGenericGrayOverlay)?.setVisibility(View.GONE)
        }

        // Only an explicit false hides the title and overlay; a null showTitle leaves the
        // visibility set above unchanged.
        if (tileSummary.showTitle == false) {
            findViewById<TextView>(R.id.tileGenericTitle).visibility = View.GONE
            findViewById<View>(R.id.tileGenericGrayOverlay).visibility = View.GONE
        }
    }
}
