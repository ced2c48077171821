/*
 * Shows a participant's provisional live rankings as a horizontal strip of tabs (overall, gender,
 * category, custom), separated by thin dividers and ended by an arrow icon. The registration and
 * the rankings summary can be set in either order. Each setter calls trySetupView, which builds
 * the strip only once both values are non-null, so the first setter alone draws nothing. Every
 * rebuild first clears the container, so later calls replace the tabs instead of adding more. Each
 * tab is inflated from its own layout, and the tabs share the width equally through layout
 * weights.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankSummary
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary

import nl.sybelix.common.StringFormatter
import nl.sybelix.common.converters.DpConverter

import timber.log.Timber

class LiveRankingCard : FrameLayout {
    private var mLiveRankingSummary: LiveRankingsSummary? = null
    private var mRegistration: Registration? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Inflates the card layout into this frame. Every later lookup of liveRankingCardContainer
     * depends on it, and each constructor ends up here because the shorter ones delegate to the
     * three-argument one.
     */
    private fun init() {
        View.inflate(context, R.layout.timing_card_provisional_position, this)
    }

    fun setRegistration(registration: Registration?) {
        mRegistration = registration
        trySetupView()
    }

    fun setLiverankingSummary(summary: LiveRankingsSummary) {
        mLiveRankingSummary = summary
        trySetupView()
    }

    /**
     * Builds the tabs in a fixed order: overall, gender, category, custom. A divider is added
     * before every tab except the overall one, so two shown tabs get exactly one divider between
     * them.
     */
    private fun trySetupView() {
        if (mRegistration != null && mLiveRankingSummary != null) {
            (findViewById<View>(R.id.liveRankingCardContainer) as LinearLayout).removeAllViews()
            if (mLiveRankingSummary!!.overall != null) {
                val title = resources.getString(R.string.event_timing_results_overall)
                addTab(title, mLiveRankingSummary!!.overall)
            }
            if (mLiveRankingSummary!!.gender != null) {
                addDividerLine()

                // Picks the gender tab title: isMale true gives the male label, false gives
                // female, and null falls back to the generic gender label.
                val title = if (mRegistration!!.isMale != null) {
                    if (mRegistration!!.isMale == true) resources.getString(R.string.male) else resources.getString(
                        R.string.female
                    )
                } else {
                    resources.getString(R.string.gender)
                }
                addTab(title, mLiveRankingSummary!!.gender)
            }
            // The category tab needs both the registration's category name, which becomes the tab
            // title, and the summary's category rank. If either is missing, no tab and no divider
            // are added.
            if (mRegistration?.categoryInRace != null) {
                if (mLiveRankingSummary!!.category != null) {
                    addDividerLine()
                    addTab(mRegistration!!.categoryInRace!!, mLiveRankingSummary!!.category)
                }
            }

            // The custom tab follows the same rule: it needs the registration's customRanking name
            // as the title and the summary's custom rank.
            if (mLiveRankingSummary?.custom != null && mRegistration?.customRanking != null) {
                addDividerLine()
                addTab(mRegistration!!.customRanking!!, mLiveRankingSummary!!.custom)
            }
            // Adds the arrow icon last, after all tabs, even when no tab was added. It is centred,
            // has a small right margin and its height is capped at the small icon size.
            run {
                val imageView = ImageView(context)
                val layout =
                    android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                layout.rightMargin = resources.getDimension(R.dimen.margin_small).toInt()
                layout.gravity = Gravity.CENTER
                imageView.setImageResource(R.drawable.arrow_right)
                imageView.maxHeight = resources.getDimension(R.dimen.icon_size_small).toInt()
                (findViewById<View>(R.id.liveRankingCardContainer) as LinearLayout).addView(
                    imageView,
                    layout
                )
            }
        }
    }

    /**
     * A null summary only logs an error and adds nothing. Tabs use width 0 with weight 1, so they
     * split the space left over by the dividers and arrow: with three tabs, each gets a third of
     * it.
     */
    private fun addTab(name: String, summary: LiveRankSummary?) {
        if (summary == null) {
            Timber.e("We got wrong data from server!")
            return
        }
        val layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1f
        )
        val tabView =
            LayoutInflater.from(context)
                .inflate(R.layout.live_ranking_tab_layout, null) as LinearLayout
        setTabText(tabView, name, summary.rank, summary.total)
        val container = findViewById<View>(R.id.liveRankingCardContainer) as LinearLayout
        container.addView(tabView, layoutParams)
    }

    /**
     * Fills the tab's three text views: the scope name, the rank and the total. The rank is
     * coloured with the registration's style colour, which is never null here because the method
     * is only reached from trySetupView after its null check.
     */
    private fun setTabText(tab: LinearLayout, categoryName: String, rank: Long, total: Long) {
        val categoryNameTab = tab.findViewById<View>(R.id.liveRankingTabText1) as TextView
        categoryNameTab.text = categoryName
        val rankTab = tab.findViewById<View>(R.id.liveRankingTabText2) as TextView
        rankTab.text = rank.toString()
        rankTab.setTextColor(mRegistration!!.styleColor)
        val totalsTab = tab.findViewById<View>(R.id.liveRankingTabText3) as TextView
        // The total is placed into a resource template through its "total" placeholder, so the
        // surrounding wording comes from the string resource.
        totalsTab.text =
            StringFormatter.fromResource(context, R.string.live_ranking_of_total_template)
                .with("total", total).format()
    }

    /**
     * Adds a vertical divider 1dp wide and as tall as the container, minus 12dp margins at top and
     * bottom.
     */
    private fun addDividerLine() {
        val dividerView = View(context)
        dividerView.setBackgroundColor(resources.getColor(R.color.sportHiveGreyLight))
        val layoutParams =
            LinearLayout.LayoutParams(
                DpConverter.dpToPx(1f),
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        layoutParams.topMargin = DpConverter.dpToPx(12f)
        layoutParams.bottomMargin = DpConverter.dpToPx(12f)
        (findViewById<View>(R.id.liveRankingCardContainer) as LinearLayout).addView(
            dividerView,
            layoutParams
        )
    }
}
