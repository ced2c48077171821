/*
 * Wraps one menu row view for a RecyclerView, looking up its menuText label once.
 */
package com.dornevik.eventapp.homescreen.menu

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornevik.eventapp.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
    /**
     * This is null if the row layout has no view with the id menuText.
     */
    val menuText: TextView? = view.findViewById(R.id.menuText)
}
