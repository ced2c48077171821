/*
 * Holds a created tile view together with its grid placement and size.
 */
package com.dornevik.eventapp.homescreen.tilefragment

import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout

class TileViewModel (var tileView: FrameLayout, var params: GridLayout.LayoutParams) {
    var tile: View = tileView
}
