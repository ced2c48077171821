/*
 * Fills a news tile from an EventTileSummary using one of two sets of views. When
 * Boston.isBoston() is true, the overlay image and text views show the configured image and title.
 * Otherwise those views are hidden, and the standard title, gray overlay and image are used. In
 * the standard path with no configured image URL, the tile requests news updates from the event
 * info service and shows the image of the first item that has one. The pending request is kept in
 * a field so onDetachedFromWindow can cancel it.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.EventNewsModel
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges

import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.StringUtil

import retrofit2.Call

class NewsTile : BaseTile, LoadTile {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(R.layout.tile_news)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_news)
    }

    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_news)
    }

    /**
     * Holds the news request started by onLoad; it stays null on the Boston path and whenever an
     * image URL is configured.
     */
    private var getEventNewsUpdatesCall: Call<EventNewsModel>? = null

    override fun onLoad(tileSummary: EventTileSummary) {
        if(Boston.isBoston()){
            findViewById<ImageView>(R.id.tileNewsImageOverlay).visibility = VISIBLE
            findViewById<TextView>(R.id.tileNewsTextviewOverlay).visibility = VISIBLE
            // imageSizeMode 1 fits the whole image inside the view and any other value
            // center-crops it; the standard image below follows the same rule.
            findViewById<ImageView>(R.id.tileNewsImageOverlay).scaleType = if (tileSummary.imageSizeMode == 1) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(tileSummary.imageUrl).into(findViewById<ImageView>(R.id.tileNewsImageOverlay))
            val bostonHomeScreenChanges = BostonHomeScreenChanges()
            bostonHomeScreenChanges.changeTextViews(findViewById(R.id.tileNewsTextviewOverlay))
            if (tileSummary.title != null && tileSummary.title?.length != 0) {
                findViewById<TextView>(R.id.tileNewsTextviewOverlay).text = tileSummary.title
            } else {
                findViewById<TextView>(R.id.tileNewsTextviewOverlay).text = resources.getString(R.string.latest_updates)
            }
        }else {
            findViewById<ImageView>(R.id.tileNewsImageOverlay).visibility = GONE
            findViewById<TextView>(R.id.tileNewsTextviewOverlay).visibility = GONE
            // For a null title the safe call yields null, and null == false is false, so the
            // latest updates string is used; an empty title gives the same result.
            findViewById<TextView>(R.id.tileNewsTitle).text = if (tileSummary.title?.isNullOrEmpty() == false) tileSummary.title else resources.getString(R.string.latest_updates)
            // Unlike the generic tile, the title and gray overlay show only when showTitle is
            // exactly true; null hides both.
            findViewById<TextView>(R.id.tileNewsTitle).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.tileNewsGrayOverlay).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
            if (StringUtil.isNotNullOrEmpty(tileSummary.imageUrl)) {
                findViewById<ImageView>(R.id.tileNewsImage).scaleType = if (tileSummary.imageSizeMode == 1) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(tileSummary.imageUrl).into(findViewById<ImageView>(R.id.tileNewsImage))
            } else {
                // No tile image configured: use the first news item that has an image
                findViewById<ProgressBar>(R.id.tileNewsCardProgressbar)?.visibility = VISIBLE
                val api = EventApiClient.getEventInfoService()
                // The call is stored before it is enqueued, so a detach during the request can
                // cancel it.
                getEventNewsUpdatesCall = api.GetEventNewsUpdates(EventApp.getApp().eventId)
                getEventNewsUpdatesCall?.enqueue(object : ApiCallback<EventNewsModel>() {
                    override fun onSuccess(response: EventNewsModel?) {
                        // The callback may run after the view is gone. A null response or item
                        // list returns after the progress bar is hidden.
                        if (context == null) {
                            return
                        }

                        findViewById<ProgressBar>(R.id.tileNewsCardProgressbar)?.visibility = GONE
                        if (response == null || response.Items == null) {
                            return
                        }

                        // return@lit leaves the labelled run block, which ends the forEach at the
                        // first item with a non-empty ImageUrl. If no item has one, the image view
                        // is left as it was.
                        run lit@{
                            response.Items.forEach { item ->
                                if (item?.ImageUrl != null && item.ImageUrl.isNotEmpty()) {
                                    Glide.with(context).load(item.ImageUrl).into(findViewById<ImageView>(R.id.tileNewsImage))
                                    return@lit
                                }
                            }
                        }
                    }

                    // On failure only the progress bar is hidden, and no image is loaded.
                    override fun onFailure(error: Throwable) {
                        if (context == null) {
                            return
                        }
                        findViewById<ProgressBar>(R.id.tileNewsCardProgressbar)?.visibility = GONE
                    }
                })

            }
        }

    }

    /**
     * Cancels any outstanding news request when the tile leaves the window; when no request was
     * made, the field is null and nothing happens.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getEventNewsUpdatesCall?.cancel()
    }
}
