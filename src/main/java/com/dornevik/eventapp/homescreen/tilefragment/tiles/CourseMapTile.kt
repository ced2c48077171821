/*
 * Shows a course map image and fills it in onLoad from the tile summary. When the summary has an
 * image URL and Boston.isBoston() is true, the image goes into an overlay view and the overlay
 * text is handed to BostonHomeScreenChanges. Otherwise the overlays are hidden and the regular map
 * image, title and gray overlay are used. The layout is inflated at construction, so onLoad can
 * run any time after that.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges

class CourseMapTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseTile(context, attrs, defStyleAttr), LoadTile {

    init {
        setup()
    }

    private fun setup() {
        inflateView(R.layout.tile_course_map)
    }

    override fun onLoad(tileSummary: EventTileSummary) {

        if(!tileSummary.imageUrl.isNullOrEmpty() && Boston.isBoston()){
            findViewById<ImageView>(R.id.tileCourseMapImageOverlay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tileCourseMapTextviewOverlay).visibility = View.VISIBLE
            // An imageSizeMode of 1 fits the whole image inside the view; any other value,
            // including null, crops the image to fill it.
            findViewById<ImageView>(R.id.tileCourseMapImageOverlay).scaleType = if(tileSummary.imageSizeMode == 1) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(tileSummary.imageUrl).into(findViewById<ImageView>(R.id.tileCourseMapImageOverlay))
            BostonHomeScreenChanges().changeTextViews(findViewById<TextView>(R.id.tileCourseMapTextviewOverlay))
        }
        else {
            findViewById<ImageView>(R.id.tileCourseMapImageOverlay).visibility = View.GONE
            findViewById<TextView>(R.id.tileCourseMapTextviewOverlay).visibility = View.GONE
            if (!tileSummary.imageUrl.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.tileMapImage).scaleType = if(tileSummary.imageSizeMode == 1) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(Uri.parse(tileSummary.imageUrl)).into(findViewById<ImageView>(R.id.tileMapImage))
            } else {
                // With no summary image the configured CourseMapsPreviewUrl is loaded instead; if
                // that is null too, the image view is left as it is.
                if (ConfigManager.eventConfigurationModel.Configuration.CourseMapsPreviewUrl != null) {
                    Glide.with(context).load(Uri.parse(ConfigManager.eventConfigurationModel.Configuration.CourseMapsPreviewUrl)).into(findViewById<ImageView>(R.id.tileMapImage))
                }
            }
            if (!tileSummary.title.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tileCourseMapTitle).text = tileSummary.title
            }
            // The title and its gray overlay are shown only when showTitle is exactly true, so
            // null hides both. A null or empty summary title keeps the text already in the layout.
            findViewById<TextView>(R.id.tileCourseMapTitle).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.tileCourseMapGrayOverlay).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
        }
    }
}
