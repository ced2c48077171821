/*
 * Shows a home-screen card titled with the configured event name, with a body that is either the
 * tile summary's own description or a formatted info message naming the event; the layout is
 * inflated at construction and onLoad fills both text views.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventTileSummary
import nl.sybelix.common.StringFormatter

class AboutEventTile : BaseTile, LoadTile {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        inflateView(R.layout.tile_overview_about)
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        if (tileSummary.description != null) {
            findViewById<TextView>(R.id.tileOverviewContent)?.text = tileSummary.description
        } else {
            // With no description, the string resource's eventname placeholder is filled with the
            // configured event name.
            val info = StringFormatter.fromResource(context, R.string.event_home_tile_info_message).with("eventname", ConfigManager.eventConfigurationModel.Configuration.Name).toString()
            findViewById<TextView>(R.id.tileOverviewContent)?.text = info
        }
        findViewById<TextView>(R.id.tileOverviewTitle)?.text = ConfigManager.eventConfigurationModel.Configuration.Name
    }

}
