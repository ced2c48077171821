/*
 * Fills a photos tile from an EventTileSummary. The title defaults to the event photos string and,
 * together with the gray overlay, shows only when showTitle is true. A configured image URL is
 * loaded directly. Otherwise EventInfoServiceApi.GetEventPhotos is called with a callback that
 * loads the preview of the first item that has a link. The returned call is kept so
 * onDetachedFromWindow can cancel it.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.api.models.EventMediaModel
import com.dornevik.eventapp.config.models.EventTileSummary

import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.StringUtil

import retrofit2.Call

class PhotosTile : BaseTile, LoadTile {
    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_photos)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_photos)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(R.layout.tile_photos)
    }

    /**
     * Only cancel is used on this call, so the star type is enough; it stays null unless onLoad
     * started a photos request.
     */
    private var getEventPhotosCall: Call<*>? = null

    override fun onLoad(tileSummary: EventTileSummary) {
        findViewById<TextView>(R.id.tilePhotosTitle).text = if (tileSummary.title?.isNullOrEmpty() == false) tileSummary.title else resources.getString(R.string.event_photos)
        findViewById<TextView>(R.id.tilePhotosTitle).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tilePhotosGrayOverlay).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
        if (StringUtil.isNotNullOrEmpty(tileSummary.imageUrl)) {
            findViewById<ImageView>(R.id.tilePhotosImage).scaleType = if (tileSummary.imageSizeMode == 1) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(tileSummary.imageUrl).into(findViewById<ImageView>(R.id.tilePhotosImage))
        } else {
            // No tile image configured: show the preview of the first linked event photo
            getEventPhotosCall = EventInfoServiceApi.GetEventPhotos(EventApp.getApp().eventId, object : ApiCallback<EventMediaModel>() {
                override fun onSuccess(response: EventMediaModel?) {
                    // If the context, response or item list is null, the method returns before the
                    // progress bar is touched, so the bar keeps its current visibility. An empty
                    // list returns only after the bar is hidden.
                    if (context == null || response == null || response.Items == null) {
                        return
                    }

                    findViewById<ProgressBar>(R.id.tilePhotosProgressBar)?.visibility = View.GONE

                    if(response.Items.size == 0) return

                    run lit@{
                        response.Items.forEach { item ->
                            if (item?.LinkUrl != null && item.LinkUrl.isNotEmpty()) {
                                Glide.with(context).load(Uri.parse(item.PreviewUrl)).into(findViewById<ImageView>(R.id.tilePhotosImage))
                                return@lit
                            }
                        }
                    }
                }

                override fun onFailure(error: Throwable) {
                    if (context == null) {
                        return
                    }
                    // Failure hides the progress bar and leaves the image view unset.
                    findViewById<ProgressBar>(R.id.tilePhotosProgressBar)?.visibility = View.GONE
                }
            })

        }

    }

    /**
     * Cancels a pending photos request when the tile is detached; a null field means no request
     * was started.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getEventPhotosCall?.cancel()
    }

}
