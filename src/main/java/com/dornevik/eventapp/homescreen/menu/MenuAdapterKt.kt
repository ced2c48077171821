@file:JvmName("MenuAdapterKt")

package com.dornevik.eventapp.homescreen.menu

import androidx.recyclerview.widget.RecyclerView

/**
 * The view holder's position and view type are read when the click happens. Returns the holder so
 * calls can be chained.
 */
fun <T : RecyclerView.ViewHolder> T.clickListen(event: (position: Int, type:Int) -> Unit): T {
    itemView.setOnClickListener {
        event.invoke(adapterPosition, itemViewType)
    }
    return this
}
