/*
 * Declares the host-activity operations a screen can call: starting an intent or a custom tab,
 * putting a fragment into a container with optional animations and a back-stack flag, setting the
 * title and status-bar flag, and going back.
 */
package com.dornevik.eventapp.interfaces

import android.content.Intent
import androidx.fragment.app.Fragment

interface ActivityListener {
    fun startActivity(intent: Intent)
    fun startCustomTab(url: String?)
    fun replaceFragment(containerID: Int, fragment: Fragment)
    fun replaceFragment(containerID: Int, fragment: Fragment, addToBackStack: Boolean)
    fun replaceFragment(
        containerID: Int,
        fragment: Fragment,
        enterAnim: Int,
        exitAnim: Int,
        popEnterAnim: Int,
        popExitAnim: Int,
        addToBackStack: Boolean
    )

    fun setTitle(title: String?)
    fun setTranslucentStatusFlag(enableTranslucentStatusFlag: Boolean)
    fun onBackPressed()
}
