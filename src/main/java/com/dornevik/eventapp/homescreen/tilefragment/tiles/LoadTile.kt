/*
 * Declares the single onLoad call through which a tile receives its EventTileSummary.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import com.dornevik.eventapp.config.models.EventTileSummary

interface LoadTile {
    fun onLoad(tileSummary: EventTileSummary)
}
