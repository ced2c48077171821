/*
 * Pairs a menu entry's display name with its NavigationItem and an optional tile summary.
 */
package com.dornevik.eventapp.homescreen.menu

import com.dornevik.eventapp.config.models.EventTileSummary

data class MenuModel(val displayName: String, val navigationItem: NavigationItem, val eventTileSummary: EventTileSummary? = null) {
}
