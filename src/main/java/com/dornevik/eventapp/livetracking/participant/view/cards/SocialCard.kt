/*
 * Shows a participant's social summary: a line of comment, like and follower counts, plus either a
 * comment list or an empty view. setSocialResponse drives both parts. When the response has
 * comments, it builds a fresh CommentsAdapter and copies in the stored externalId and listener.
 * setExternalId and setListener store their value and also pass it to the current adapter if one
 * exists, so they work whether they are called before or after the response.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.models.social.SocialResponse
import com.dornevik.eventapp.livetracking.participant.view.CommentsAdapter
import nl.sybelix.common.ui.SimpleDividerItemDecoration

class SocialCard : FrameLayout {
    private var socialResponse: SocialResponse? = null

    fun setSocialResponse(socialResponse: SocialResponse?) {
        this.socialResponse = socialResponse
        setSocialStatsText()
        // A null response, a null list or an empty list shows the empty view. Any earlier adapter
        // is left on the hidden list.
        if (socialResponse?.Comments == null || socialResponse?.Comments!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.commentsEmptyView).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.commentsRecyclerView).visibility = View.GONE
        } else {
            setCommentAdapter()
            findViewById<LinearLayout>(R.id.commentsEmptyView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.commentsRecyclerView).visibility = View.VISIBLE
        }
    }

    private var externalId: String? = null

    fun setExternalId(externalId: String?) {
        this.externalId = externalId
        // No adapter exists before the first non-empty response. In that case setCommentAdapter
        // copies the stored value in later.
        adapter?.externalId = externalId
    }

    private var listener: socialCardListener? = null

    fun setListener(listener: socialCardListener?) {
        this.listener = listener
        adapter?.listener = listener
    }

    /**
     * This class only stores this callback and passes it to the comments adapter; it never calls
     * it.
     */
    interface socialCardListener{
        fun refreshSocialData()
    }

    private var adapter: CommentsAdapter? = null

    constructor(context: Context?) : this(context, null)
    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.timing_card_social, this)
        // setup must run after the inflate, because it looks up the inflated RecyclerView.
        setup()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?, attrs: AttributeSet?, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.timing_card_social, this)
        setup()
    }

    private fun setup() {
        // Turning this off keeps the list out of nested scrolling with a scrolling parent.
        findViewById<RecyclerView>(R.id.commentsRecyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.commentsRecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.commentsRecyclerView).addItemDecoration(
            SimpleDividerItemDecoration(
                context
            )
        )
    }

    private fun setCommentAdapter(){
        // Each non-empty response gets a new adapter, so externalId and listener are reapplied
        // from the stored fields.
        adapter = CommentsAdapter(socialResponse?.Comments)
        if (externalId != null){
            adapter?.externalId = externalId!!
        }

        if (listener != null){
            adapter?.listener = listener
        }

        findViewById<RecyclerView>(R.id.commentsRecyclerView).adapter = adapter
    }

    private fun setSocialStatsText(){
        // Builds the line from the non-zero counts, joined by " • ". For example, 3 comments, 0
        // likes and 5 followers give "3 comments • 5 followers". A null response gives an empty
        // line.
        val socialStatsText: StringBuilder = StringBuilder()

        var hasStats = false

        if (socialResponse?.Comments != null && socialResponse?.Comments?.size != 0){
            socialResponse?.Comments?.size?.let { socialStatsText.append("$it comments") }
            hasStats = true
        }

        if (socialResponse != null && socialResponse?.LikeCount != 0){
            if (hasStats){
                socialStatsText.append(" • ")
            }
            hasStats = true
            socialResponse?.LikeCount.let { socialStatsText.append("$it likes") }
        }

        // Followers come last, so this block does not need to set hasStats.
        if (socialResponse != null && socialResponse?.FollowerCount != 0){
            if (hasStats){
                socialStatsText.append(" • ")
            }

            socialResponse?.FollowerCount.let { socialStatsText.append("$it followers") }
        }

        findViewById<TextView>(R.id.socialCardStatsText).text = socialStatsText.toString()
    }
}
