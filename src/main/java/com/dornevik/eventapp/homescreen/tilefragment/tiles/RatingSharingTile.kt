/*
 * Shows a tile with a rate button and a share button; each constructor inflates tile_rate_share so
 * the views exist before onLoad runs. onLoad wires both buttons, and each button sends an
 * analytics event before acting. Only when the summary has an image URL does it also reveal the
 * background, tint the titles and icons white and load the image behind them.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View

import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.apprating.AppRater
import com.dornevik.eventapp.apprating.AppRatingSettings
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.util.SimpleShareWrapper

import kotlinx.android.synthetic.main.tile_rate_share.view.*

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.StringUtil

class RatingSharingTile : BaseTile, LoadTile {
  constructor(context: Context) : super(context) {
    inflateView(R.layout.tile_rate_share)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    inflateView(R.layout.tile_rate_share)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs,
    defStyleAttr) {
    inflateView(R.layout.tile_rate_share)
  }

  override fun onLoad(tileSummary: EventTileSummary) {
    tileRateButton?.setOnClickListener {
      AnalyticsWrapper.sendButtonPressEvent(context, "tile_rating");
      // The rated flag is saved as soon as the button is pressed, before the store link for the
      // app's package is opened.
      AppRatingSettings.saveUserHasRatedApp(context, true)
      context.let { AppRater.showMarketLink(it,EventApp.getApp().getPackageName()) }
    }
    tileShareButton?.setOnClickListener{
      AnalyticsWrapper.sendButtonPressEvent(context, "tile_sharing");
      // The host context must be a BaseActivity, or this cast throws when the button is pressed.
      SimpleShareWrapper.share(context as BaseActivity, EventApp.getApp().eventId, "Share app")
    }
    val iUrl = tileSummary.imageUrl

    // With a null or empty URL nothing here runs, so the layout's own colors stay and no image
    // loads. A later load with an empty URL does not undo an earlier white tint.
    if (StringUtil.isNotNullOrEmpty(iUrl)) {
      tileRateBackground?.visibility = View.VISIBLE
      tileRateTitle.setTextColor(resources.getColor(R.color.white))
      tileShareTitle.setTextColor(resources.getColor(R.color.white))
      ImageViewCompat.setImageTintList(tile_rate_icon, ColorStateList.valueOf(resources.getColor(R.color.white)))
      ImageViewCompat.setImageTintList(tile_share_icon, ColorStateList.valueOf(resources.getColor(R.color.white)))

      Glide.with(context).load(iUrl).into(tileRateImageView)
    }
  }
}
