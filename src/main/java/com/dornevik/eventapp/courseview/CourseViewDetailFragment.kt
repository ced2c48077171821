/*
 * Shows the detail screen for one course point of interest handed over in the navigation
 * arguments. In onViewCreated the name becomes both the collapsing-toolbar title and the action
 * bar title, the image URL is loaded into the backdrop with Glide, and the description fills the
 * text view. If the point has no image, the event-wide top photo from ConfigManager is used
 * instead. The fragment turns on its options menu only to empty it.
 */
package com.dornevik.eventapp.courseview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dornevik.eventapp.blombankbeirutmarathon2017.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.ui.customfont.ActionbarFontHelper

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.StringUtil

class CourseViewDetailFragment : BaseFragment() {
    private var mTitle: String? = null

    /**
     * Looks the toolbar up in the inflated layout, so this returns null before onCreateView has
     * produced a view or after the view is destroyed.
     */
    override fun getToolbar(): Toolbar? {
            return if (view != null) view!!.findViewById(R.id.toolbar) as Toolbar else null
        }

    /**
     * mTitle stays null until onViewCreated reads the arguments, so anything asking for the title
     * earlier gets null.
     */
    override fun getActionBarTitle(): String? = mTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusBar(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout and view ids come from com.dornevik.eventapp.R, while the toolbar id comes
        // from the imported event-specific R. Passing false for attachToRoot is required because
        // the fragment manager adds the returned view to the container itself.
        val view = inflater.inflate(com.dornevik.eventapp.R.layout.course_view_detail_fragment, container, false)
        // onCreateView runs every time the view is recreated, so the screen start is reported
        // again on return from the back stack.
        AnalyticsWrapper.reportStartScreen(context, getString(com.dornevik.eventapp.R.string.analytics_screen_event_course_view_detail))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This throws if the fragment was created without an arguments bundle. The generated
        // fromBundle also fails when the poiSummary entry is missing.
        val args = CourseViewDetailFragmentArgs.fromBundle(arguments!!)

        val poiSummary = args.poiSummary
        mTitle = poiSummary.name
        val desc = poiSummary.description
        val imageUrl = poiSummary.imageUrl

        // mTitle may be null here if the summary has no name.
        ActionbarFontHelper.setCollapsibleBarTitle(context, requireView().findViewById<CollapsingToolbarLayout>(com.dornevik.eventapp.R.id.courseViewDetailCollapsingToolbarLayout), mTitle)

        //Load custom photo or default event photo
        if (StringUtil.isNotNullOrEmpty(imageUrl)) {
            // A null or empty imageUrl goes to the else branch. Each Glide request is tied to this
            // fragment's context.
            Glide.with(requireContext())
                    .load(imageUrl)
                    .into(requireView().findViewById<ImageView>(com.dornevik.eventapp.R.id.courseViewDetailBackdrop))
        } else {
            // The fallback URL is read from the event configuration at the time the view is
            // created.
            Glide.with(requireContext())
                    .load(ConfigManager.getEventConfigurationModel().Configuration.TopPhotoUrl)
                    .into(requireView().findViewById<ImageView>(com.dornevik.eventapp.R.id.courseViewDetailBackdrop))
        }

        val description = requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.courseViewDetailText)
        description.text = desc

        // This makes the framework call onCreateOptionsMenu below, whose clear() also removes
        // items that the activity or other fragments added to the shared menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // super runs first so that anything the base class adds is also removed by the following
        // clear().
        super.onCreateOptionsMenu(menu, inflater)

        // This screen shows no menu items
        menu.clear()
    }
}
