/*
 * Binds a list of MenuModel entries to home menu rows, showing each displayName and passing the
 * tapped model to a MenuClickListener.
 */
package com.dornevik.eventapp.homescreen.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.R

class MenuAdapter(val context : Context, val items: List<MenuModel>, val menuClickListener: MenuClickListener) : RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.home_menu_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.menuText?.text = items[position].displayName

        // The position is read when the row is clicked, not when it is bound, so a recycled holder
        // reports the item it shows now.
        holder.clickListen { pos, _ ->
            menuClickListener.onClick(items[pos])
        }
    }

    override fun getItemCount(): Int = items.count()
}

/**
 * Sets the item view's click listener to pass the holder's adapter position and view type, and
 * returns the holder for chaining.
 */
fun <T : RecyclerView.ViewHolder> T.clickListen(event: (position: Int, type:Int) -> Unit): T {
    itemView.setOnClickListener {
        event.invoke(adapterPosition, itemViewType)
    }
    return this
}
