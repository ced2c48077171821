/*
 * Shows a tile that opens SelfieActivity when tapped, with a title and an optional background
 * image filled in by onLoad. The tap listener covers the whole tile and is set in setup, which
 * every constructor calls. It needs the context to be a BaseActivity, whose onActivityResult
 * receives the result. onLoad applies the title and image first. Then a showTitle of false hides
 * the overlay and title, and finally, when Boston.isBoston() is true, the overlay is hidden again
 * and the title restyled.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View

import com.bumptech.glide.Glide
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges
import com.dornevik.eventapp.selfies.SelfieActivity

import kotlinx.android.synthetic.main.tile_selfie.view.*

import nl.sybelix.common.util.StringUtil

public class TakeSelfieTile : BaseTile, LoadTile {

  constructor(context: Context) : super(context) {
    setup()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    setup()
  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs,
    defStyle) {
    setup()
  }

  private fun setup() {
    inflateView(R.layout.tile_selfie)
    setOnClickListener {
      // 144 is the request code for the selfie result
      (context as BaseActivity).startActivityForResult(Intent(context,SelfieActivity::class.java), 144)
    }
  }

  override fun onLoad(tileSummary: EventTileSummary) {

    // image and title
    val iUrl = tileSummary.imageUrl
    val title = tileSummary.title
    if (StringUtil.isNotNullOrEmpty(title)) {
      tileSelfieTitle?.text = title
    }
    if (StringUtil.isNotNullOrEmpty(iUrl)) {
      tileSelfieBgOverlay?.visibility = View.VISIBLE
      Glide.with(context).load(iUrl).into(tileSelfieBg)
    }

    // hide the title and light gray overlay
    if (tileSummary.showTitle == false) {
      tileSelfieBgOverlay.visibility = View.GONE
      tileSelfieTitle.visibility = View.GONE
    }

    // This check runs last, so it hides the overlay even when an image was loaded and showTitle
    // allows it.
    if(Boston.isBoston()) {
      (BostonHomeScreenChanges()).changeTextViews(tileSelfieTitle)
      tileSelfieBgOverlay.visibility = View.GONE
    }
  }
}
