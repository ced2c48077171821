/*
 * Callback through which MenuAdapter hands over the MenuModel of a tapped row.
 */
package com.dornevik.eventapp.homescreen.menu

interface MenuClickListener {
    fun onClick(model: MenuModel)
}
