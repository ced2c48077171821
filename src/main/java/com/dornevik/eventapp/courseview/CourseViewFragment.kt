/*
 * Shows an event's course on a Google map, with its points of interest in two linked view pagers
 * and a race picker above the map. Once the MapView delivers its map, configureMap builds a
 * MapCourseHelper that loads the race courses into the spinner and reports back through the
 * MapHelperListener methods this fragment implements. Each POI list is split into a tour subset
 * that feeds a large and a small CourseViewPagerAdapter over the same list, so both pagers share
 * indices. showPoi keeps the map pin and both pagers in step, and the mSettingUi flag stops their
 * page listeners from calling back into it. Fragment lifecycle calls are forwarded to the MapView,
 * whose state is saved in a nested bundle under "mapViewSaveState".
 */
package com.dornevik.eventapp.courseview

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.interfaces.MapHelperListener
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary
import com.dornevik.eventapp.maphelpers.MapCourseHelper
import com.dornevik.eventapp.ui.adapters.SharedSpinnerAdapter
import com.dornevik.eventapp.ui.views.ScalePageTransformer

import nl.jalnedex.core.gis.CoordinateUtil
import nl.jalnedex.core.gis.PolylineUtil
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.PermissionsManager
import nl.sybelix.common.util.ScreenUtil

import timber.log.Timber

class CourseViewFragment : BaseFragment(), CourseViewPagerAdapter.CourseViewFragmentListener, MapHelperListener {
    /**
     * Spinner position of the last race the user picked, or -1 if none yet; addTracksToSpinner
     * selects it again whenever it rebuilds the spinner adapter.
     */
    private var mCurrentlySelectedRacePosition = -1
    /**
     * Loading panel
     */
    private var loadingPanel: LinearLayout? = null
    // region - Private variables
    /**
     * The GoogleMap object
     */
    private var mMap: GoogleMap? = null
    /**
     * A helper to initiate all map functions for this view
     */
    private var mMapHelper: MapCourseHelper? = null
    /**
     * The large adapter for poi's
     */
    private var mPagerAdapter: CourseViewPagerAdapter? = null
    /**
     * The small adapter for pois
     */
    private var mSmallPagerAdapter: CourseViewPagerAdapter? = null
    /**
     * The large viewpager in which poi's are shown
     */
    private var mViewPager: ViewPager? = null
    /**
     * The small viewpager on which you can browse through the pois
     */
    private var mSmallViewPager: ViewPager? = null
    /**
     * A list of all the pois to show on the map
     */
    private var filteredPois: List<PointOfInterestSummary>? = null
    /**
     * Guards against re-entrant view pager updates while a poi is being shown
     */
    private var mSettingUi: Boolean = false
    /**
     * Whether the race spinner is hidden
     */
    private var spinnerHidden: Boolean = false
    // endregion

    override fun getToolbar(): Toolbar? {
        // requireView throws if the fragment has no view, so this only works between onCreateView
        // and onDestroyView.
        return requireView().findViewById(R.id.courseViewToolbar)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.course_map)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_event_course_view))
        return inflater.inflate(R.layout.course_view_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Initialize map asynchronously
        requireView().findViewById<MapView>(R.id.courseMapView)?.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap) {
                // Every map-dependent step waits for this callback, which runs after the pagers
                // and loading panel below have been found.
                mMap = map
                configureMap()
            }
        })

        mViewPager = view.findViewById(R.id.course_view_viewpager)
        mSmallViewPager = view.findViewById(R.id.course_view_small_viewpager)
        loadingPanel = view.findViewById(R.id.course_view_loading_panel)

        // The bundle is the one written by onSaveInstanceState under the same key; on first
        // creation it is null and the MapView starts fresh.
        val mapViewState = savedInstanceState?.getBundle("mapViewSaveState")
        requireView().findViewById<MapView>(R.id.courseMapView)?.onCreate(mapViewState)
        requireView().findViewById<ProgressBar>(R.id.courseViewProgressBar)?.isIndeterminate = true
        requireView().findViewById<ProgressBar>(R.id.courseViewProgressBar)?.visibility = View.VISIBLE

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Setting the page inside showPoi fires this listener while mSettingUi is still
                // true, so that nested call returns at once; only user swipes move the small pager
                // to follow.
                showPoi(mPagerAdapter!!.getCurrentItem(mViewPager!!.currentItem), true, false)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        val marginValue = TypedValue()
        resources.getValue(R.dimen.courseview_smallviewpager_margin, marginValue, true)
        // The margin is negative so neighbouring pages overlap and several show at once, e.g. a
        // 1080 px wide screen and a dimension value of 4.0 give a margin of -270 px.
        val pageMargin = 0 - (ScreenUtil.getScreenSize(context!!).x / marginValue.float).toInt()
        mSmallViewPager?.setPageMargin(pageMargin)
        // Keeps six pages on each side laid out, so the overlapping neighbours stay drawn.
        mSmallViewPager?.offscreenPageLimit = 6
        mSmallViewPager?.addOnPageChangeListener(mSmallViewPagerOnPageChangeListener())
        mSmallViewPager?.setPageTransformer(true, ScalePageTransformer())
        mSmallViewPager?.setOnTouchListener(SmallViewPagerOnInterceptTouchEvent())

        // The pagers don't restore their own state; their adapters are rebuilt from the POI list
        // that setPois delivers.
        mViewPager?.isSaveEnabled = false
        mSmallViewPager?.isSaveEnabled = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The MapView writes into a copy of outState, which is then stored as a nested bundle that
        // onViewCreated reads back.
        val mapViewSaveState = Bundle(outState)
        requireView().findViewById<MapView>(R.id.courseMapView)?.onSaveInstanceState(mapViewSaveState)
        outState.putBundle("mapViewSaveState", mapViewSaveState)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("MissingPermission")
    private fun configureMap() {
        // The busy indicator stays up until setPois clears it, or until displayError hides the
        // loading panel.
        setBusyIndicator(true)

        if (mMap != null) {

            // Without location permission a request is started, and the my-location layer stays
            // off for this configuration of the map.
            if (PermissionsManager.hasGPSPermissions(context)) {
                mMap!!.isMyLocationEnabled = true
            } else {
                PermissionsManager.requestGPSPermissions(activity)
            }

            mMapHelper = MapCourseHelper(requireView().findViewById<MapView>(R.id.courseMapView), mMap, activity)
            mMapHelper?.setListener(this)
            mMapHelper?.setMapListeners()

            // The callback receives the event's races and fills the race spinner.
            mMapHelper?.getDefaultRaceCourse(-2, true) { addTracksToSpinner(it) }

            // The top inset depends on spinnerHidden when this runs, and only changes when
            // setMapPadding runs again from addPoisToInterface or displayError.
            setMapPadding(true)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()

        requireView().findViewById<MapView>(R.id.courseMapView)?.onLowMemory()
        // After forwarding low memory to the MapView, the fragment hands off to the application's
        // restart.
        EventApp.getApp().restart()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.courseMapView)?.onPause()
        mMapHelper?.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.courseMapView)?.onResume()
    }

    override fun onDestroyView() {
        // The MapView is destroyed before super.onDestroyView so requireView still finds it.
        requireView().findViewById<MapView>(R.id.courseMapView)?.onDestroy()
        super.onDestroyView()
    }

    // region - Implementation
    override fun onMarkerClicked(filteredPoi: PointOfInterestSummary) {
        // A marker tap scrolls both pagers to that POI.
        showPoi(filteredPoi, true, true)
    }


    override fun setPois(result: List<PointOfInterestSummary>) {
        setBusyIndicator(false)
        addPoisToInterface(result)
    }

    override fun onInfoWindowClicked(pointOfInterestSummary: PointOfInterestSummary) {
        showDetailFragment(pointOfInterestSummary)
    }


    /**
     * A messageId of 0 is the "no tour POIs" case from addPoisToInterface: the bottom inset, the
     * triangle and the error layout are all removed. Any other value is a string resource shown in
     * the error layout, with the progress bar hidden and the bottom inset kept.
     */
    override fun displayError(messageId: Int) {
        loadingPanel?.visibility = View.GONE
        mViewPager?.visibility = View.GONE

        if (messageId == 0) {
            setMapPadding(false)
            requireView().findViewById<View>(R.id.triangle)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.courseViewErrorLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<ProgressBar>(R.id.courseViewProgressBar)?.visibility = View.GONE
            setMapPadding(true)
            requireView().findViewById<LinearLayout>(R.id.courseViewErrorLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.courseViewErrorText).setText(messageId)
        }
    }

    private fun showDetailFragment(summary: PointOfInterestSummary?) {
        // Details open only when the summary has an image URL or a description; a null summary
        // fails both checks and nothing happens.
        if (summary?.imageUrl != null || summary?.description != null) {
            val action = CourseViewFragmentDirections.actionCourseViewFragmentToCourseViewDetailFragment(summary)
            Navigation.findNavController(activity!!, R.id.nav_host).navigate(action)
        }
    }

    // endregion
    // region - Methods

    /**
     * Removes all the poi's from the map
     */
    private fun removePois() {
        // Uses the previous list held in filteredPois, so it must run before that field is
        // replaced.
        filteredPois?.filter { it.marker != null }?.forEach {
            it.marker?.remove()
        }
    }

    /**
     * Add the races that have a course to the spinner
     */
    private fun addTracksToSpinner(mEventRacesModel: EventRacesModel?) {
        // Collects races whose encoded path decodes to at least two coordinates, enough to draw a
        // course line.
        val races = ArrayList<EventRacesModel.EventRaceSummary>()

        // Filters out (raceless) races and races without Path/GPS data
        if (mEventRacesModel?.Races != null && !mEventRacesModel.Races.isEmpty()) {
            for (race in mEventRacesModel.Races) {
                if (race.PathEncoded != null) {
                    val raceCoordinate = CoordinateUtil.convertLatLngToCoordinate(PolylineUtil.decodePoly(race.PathEncoded!!))
                    if (raceCoordinate.size >= 2) {
                        races.add(race)
                    }
                }
            }
        }

        // With zero or one usable race there is nothing to choose, so the spinner and its
        // background are hidden and spinnerHidden drops the top map inset on the next padding
        // update.
        if (races.isEmpty() || races.size == 1 || requireView().findViewById<Spinner>(R.id.courseViewSpinner) == null) {
            spinnerHidden = true
            requireView().findViewById<Spinner>(R.id.courseViewSpinner).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.courseViewSpinnerBackground).visibility = View.GONE
            return
        }

        requireView().findViewById<Spinner>(R.id.courseViewSpinner).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.courseViewSpinnerBackground).visibility = View.VISIBLE

        val raceNames = ArrayList<String>()
        for (summary in races) {
            raceNames.add(summary.Name)
        }

        requireView().findViewById<Spinner>(R.id.courseViewSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, l: Long) {
                // raceNames is built in the same order as races, so the spinner position indexes
                // races directly.
                val race = races[position]
                if (race != null) {
                    // The map switches to the chosen race, and the hidden-course message shows
                    // only for races where shouldKeepSecret is true.
                    mMapHelper!!.displaySingleRace(race.Id!!, true)
                    val hiddenCourseTextView = requireView().findViewById<TextView>(R.id.hiddenCourseMessageTextView)
                    if (hiddenCourseTextView != null) {
                        hiddenCourseTextView.visibility = if (race.shouldKeepSecret()) View.VISIBLE else View.GONE
                    }
                }
                mCurrentlySelectedRacePosition = position
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }

        // The adapter takes one layout for the closed spinner and one for its dropdown rows.
        val adapter = SharedSpinnerAdapter(context, raceNames, R.layout.course_view_spinner_item, R.layout.shared_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.courseViewSpinner).adapter = adapter

        // Rebuilding the adapter would otherwise lose the user's earlier race choice.
        if (mCurrentlySelectedRacePosition != -1) {
            requireView().findViewById<Spinner>(R.id.courseViewSpinner).setSelection(mCurrentlySelectedRacePosition)
        }
    }

    /**
     * Add the given pois to the interface
     *
     * @param pois The pois to add
     */
    private fun addPoisToInterface(pois: List<PointOfInterestSummary>) {
        // Remove all existing poi's from map
        removePois()

        // Figure out which POI's should be shown
        filteredPois = pois

        // Only POIs with includeInTour go into the pagers; filteredPois keeps the full list so
        // that every marker can be removed next time.
        val filtered = ArrayList<PointOfInterestSummary>()
        for (poi in filteredPois!!) {
            if (poi.includeInTour) {
                filtered.add(poi)
            }
        }

        if (filtered.isEmpty()) {
            // display no course warning
            displayError(0)
        } else {
            setMapPadding(true)
        }

        // Both adapters get the same filtered list, so a POI has the same index in each, which
        // showPoi relies on through getIndexOfItem.
        mPagerAdapter = CourseViewPagerAdapter(context, this, filtered, false)
        mViewPager!!.adapter = mPagerAdapter

        mSmallPagerAdapter = CourseViewPagerAdapter(context, this, filtered, true)
        mSmallViewPager!!.adapter = mSmallPagerAdapter
    }

    private fun setMapPadding(showTour: Boolean) {
        if (mMap != null) {
            // Example: spinner shown and tour shown gives 50 dp top and 150 dp bottom padding,
            // converted to pixels; an error with no tour sets the bottom to 0.
            mMap!!.setPadding(0, if (!spinnerHidden) DpConverter.dpToPx(50) else 0, 0, if (showTour) DpConverter.dpToPx(150) else 0)
        }
    }

    /**
     * Show a single POI
     *
     * @param pointOfInterestSummary The poi to show
     * @param showSmallViewPager     Show the poi on the small view pager
     * @param showViewPager          Show the poi on the view pager
     */
    private fun showPoi(pointOfInterestSummary: PointOfInterestSummary, showSmallViewPager: Boolean, showViewPager: Boolean) {
        // Only work on one at a time
        if (mSettingUi) {
            // Skips calls that come from the pagers' own page listeners while this method is
            // moving them.
            return
        }
        Timber.d("Showing poi with id $pointOfInterestSummary")

        mSettingUi = true

        //Select map pin
        mMapHelper?.showMapPin(pointOfInterestSummary.id)

        //Scroll small viewpager to the right middle item
        if (showSmallViewPager && pointOfInterestSummary.includeInTour) {
            mSmallViewPager?.setCurrentItem(mSmallPagerAdapter!!.getIndexOfItem(pointOfInterestSummary.id))
        }

        //Scroll large viewpager to the right item
        if (showViewPager && pointOfInterestSummary.includeInTour) {
            mViewPager?.setCurrentItem(mPagerAdapter!!.getIndexOfItem(pointOfInterestSummary.id))
        }

        // Cleared only after both scrolls, whose listener callbacks have already returned by now.
        mSettingUi = false
    }


    /**
     * Whether busy or not, the error layout is hidden; the large pager shows only when not busy.
     */
    private fun setBusyIndicator(isBusy: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.courseViewProgressBar)?.visibility = if (isBusy) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.courseViewErrorLayout)?.visibility = View.GONE
        loadingPanel?.visibility = if (isBusy) View.VISIBLE else View.GONE
        mViewPager?.visibility = if (isBusy) View.GONE else View.VISIBLE
    }

    override fun pagerViewClicked(v: View) {
        // A click on a large pager page opens the details of its current POI.
        showDetailFragment(if (mPagerAdapter != null) mPagerAdapter!!.getCurrentItem(mViewPager!!.currentItem) else null)
    }

    // endregion
    private inner class mSmallViewPagerOnPageChangeListener : ViewPager.OnPageChangeListener {

        /**
         * Moves only the large pager to the POI chosen in the small one, and the map pin along
         * with it.
         */
        override fun onPageSelected(i: Int) {
            showPoi(mSmallPagerAdapter!!.getCurrentItem(i), false, true)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(i: Int) {

        }
    }

    inner class SmallViewPagerOnInterceptTouchEvent : View.OnTouchListener {
        /**
         * For an UP event the detector returns true after a tap or double tap and false after the
         * finger left the tap region, so drags and flings fall through to the ViewPager.
         */
        internal var simpleOnGestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(motionEvent: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                return true
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onDoubleTapEvent(motionEvent: MotionEvent): Boolean {
                return true
            }
        }
        private val gestureScanner: GestureDetector = GestureDetector(simpleOnGestureListener)


        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Only a recognised tap released within 500 ms counts; anything else returns false and
            // the pager scrolls normally.
            if (gestureScanner.onTouchEvent(event) && event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 500) {

                val x = ScreenUtil.getScreenSize(context!!).x

                val xPosTouched = event.x.toInt()

                // Which on-screen slot was tapped is worked out against the full screen width.
                // Example: 5 pages on display puts the middle at slot 2; a tap at x=900 on a 1080
                // px screen gives 900*5/1080 = 4, so the pager jumps two pages ahead. Any other
                // count puts the middle at slot 3.
                val amountOnDisplay = resources.getInteger(R.integer.courseview_smallviewpager_amount_on_display)
                val middleItemInOrder = (if (amountOnDisplay == 5) 3 else 4) - 1
                val currentlyTouchedItemInOrder = xPosTouched * amountOnDisplay / x

                mSmallViewPager!!.setCurrentItem(mSmallViewPager!!.currentItem + currentlyTouchedItemInOrder - middleItemInOrder, true)

                // Tapping the middle item opens its details
                if (currentlyTouchedItemInOrder - middleItemInOrder == 0) {
                    showDetailFragment(mPagerAdapter!!.getCurrentItem(mViewPager!!.currentItem))
                }
                // Consuming the tap keeps the ViewPager from also acting on it.
                return true
            }
            return false
        }
    }
}
