/*
 * Shows a videos tile with a title and a background image. The title and gray overlay follow
 * tileSummary.showTitle. If the summary has an image URL, Glide loads that URL. Otherwise the tile
 * fetches the event's videos for the app's current eventId and shows the preview of the first item
 * that has a non-empty link. The pending request is kept so that detaching the tile cancels it.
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

class VideosTile : BaseTile, LoadTile {
    /**
     * Set only on the path without an image URL; cancelled in onDetachedFromWindow.
     */
    private var getEventVideoCall: Call<*>? = null

    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_videos)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_videos)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateView(R.layout.tile_videos)
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        // A null or empty title falls back to the event_videos string resource.
        findViewById<TextView?>(R.id.tileVideosTitle)!!.text = if (tileSummary.title.isNullOrEmpty()) resources.getString(R.string.event_videos) else tileSummary.title
        // showTitle is nullable; only true shows the title and overlay, while null or false hides
        // both with GONE.
        findViewById<TextView?>(R.id.tileVideosTitle)!!.visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
        findViewById<View?>(R.id.tileVideosGrayOverlay)!!.visibility =  if (tileSummary.showTitle == true) View.VISIBLE else View.GONE

        if (StringUtil.isNotNullOrEmpty(tileSummary.imageUrl)) {
            // imageSizeMode 1 selects FIT_CENTER; any other value, including null, selects
            // CENTER_CROP.
            findViewById<ImageView?>(R.id.tileVideosBackgroundImage)!!.scaleType = if (tileSummary.imageSizeMode == 1) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(tileSummary.imageUrl).into(findViewById<ImageView>(R.id.tileVideosBackgroundImage))
        } else {
            // The progress bar is shown only on the fetch path; both callbacks hide it.
            findViewById<ProgressBar?>(R.id.tileVideosProgressBar)?.visibility = View.VISIBLE

            val eventId = EventApp.getApp().eventId
            getEventVideoCall = EventInfoServiceApi.GetEventVideos(eventId, object : ApiCallback<EventMediaModel>() {
                override fun onSuccess(eventMediaModel: EventMediaModel?) {
                    // Returns before touching views when context is null.
                    if (context == null) {
                        return
                    }

                    findViewById<ProgressBar?>(R.id.tileVideosProgressBar)?.visibility = View.GONE

                    // A null response or item list leaves the background empty; the progress bar
                    // is already hidden at this point.
                    if (eventMediaModel == null || eventMediaModel.Items == null) {
                        return
                    }

                    // The first item with a non-empty LinkUrl wins, and its PreviewUrl is loaded;
                    // for example, [no link, link A, link B] loads A's preview. If no item
                    // qualifies, the background stays empty.
                    for (videoItem in eventMediaModel.Items) {
                        if (videoItem?.LinkUrl != null && videoItem.LinkUrl.length > 0) {
                            Glide.with(context)
                                    .load(Uri.parse(videoItem.PreviewUrl))
                                    .into(findViewById<ImageView>(R.id.tileVideosBackgroundImage))
                            return
                        }
                    }
                }

                override fun onFailure(error: Throwable) {
                    if (context == null) {
                        return
                    }
                    // On failure the progress bar is hidden and the background stays empty.
                    findViewById<ProgressBar?>(R.id.tileVideosProgressBar)?.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Cancels the pending call when the tile is detached from its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Null when an image URL was used or onLoad has not run, in which case there is nothing to
        // cancel.
        if (getEventVideoCall != null) {
            getEventVideoCall!!.cancel()
        }
    }
}
