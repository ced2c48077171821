/*
 * Shows a Facebook or Twitter tile whose layout is inflated by setup, which every constructor
 * calls. onLoad works in a fixed order: it colors the card and loads the network logo by tile
 * type, then lets a custom image replace the logo, then lets a title hide the logo, and finally
 * sets title visibility from showTitle. Each later step can hide what an earlier one showed, so
 * reordering them changes what the tile displays.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges

import kotlinx.android.synthetic.main.tile_social_media.view.*

class SocialMediaTile : BaseTile, LoadTile {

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
    inflateView(R.layout.tile_social_media)
  }

  override fun onLoad(tileSummary: EventTileSummary) {
    // Any other tile type keeps the layout's default card color and logo.
    context?.let {
      if(tileSummary.type == EventTileType.Facebook) {
        tile_social_media_card.setBackgroundColor(it.getResources().getColor(com.dornevik.eventapp.R.color.com_facebook_blue))

        Glide.with(it)
          .load(R.drawable.ic_facebook_white)
          .into(tileSocialMediaLogo)

      } else if (tileSummary.type == EventTileType.Twitter) {
        tile_social_media_card.setBackgroundColor(it.getResources().getColor(R.color.app_twitter_blue))

        Glide.with(it)
          .load(R.drawable.twitter_logo_white)
          .into(tileSocialMediaLogo)
      } else {}
    }

    val iUrl = tileSummary.imageUrl
    if (!iUrl.isNullOrEmpty()) {
      tileSocialMediaLogo.visibility = View.GONE
      tileFacebookCustomImage.visibility = View.VISIBLE
      // The gray overlay follows showTitle, so it only covers the image when the title is shown
      // over it.
      tileSocialMediaGrayOverlay?.visibility = if (tileSummary.showTitle == true) View.VISIBLE  else View.GONE
      // size mode 1 fits the whole image inside the tile, otherwise it is cropped to fill it
      if(tileSummary.imageSizeMode == 1) {
        Glide.with(context).load(tileSummary.imageUrl).apply(RequestOptions.fitCenterTransform()).into(tileFacebookCustomImage)
      } else{
        Glide.with(context).load(tileSummary.imageUrl).apply(RequestOptions.centerCropTransform()).into(tileFacebookCustomImage)
      }
    } else {
      tileFacebookCustomImage.visibility = View.GONE
      tileSocialMediaGrayOverlay.visibility = View.GONE
    }

    // Any non-null title, even an empty one, hides the logo whatever showTitle says.
    if (tileSummary.title != null) {
      tileSocialMediaLogo.visibility = View.GONE
      tileFacebookCustomTitle?.text = tileSummary.title
      (BostonHomeScreenChanges()).changeTextViews(tileFacebookCustomTitle)
    }

    // Only an explicit true shows the title; null or false hides it. For example, a Facebook tile
    // with a title, no image and showTitle null ends up showing only the blue card.
    tileFacebookCustomTitle?.visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
  }
}
