/*
 * Links a MotionLayout transition to the scrolling of its parent AppBarLayout: once attached, it
 * listens for offset changes and sets progress to the fraction collapsed.
 */
package com.dornevik.eventapp.homescreen

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout

class CollapsibleMotionLayoutToolbar @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
   MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

   override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
      // The offset runs from 0 down to -totalScrollRange, so an offset of -150 in a range of 300
      // gives progress 0.5.
      progress = (-verticalOffset.toFloat()) / appBarLayout!!.totalScrollRange.toFloat()
   }
   
   override fun onAttachedToWindow() {
      super.onAttachedToWindow()
   
      val parent = this.parent
   
      (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
   }
   
}
