/*
 * Binds a nullable list of comments into RecyclerView rows, each showing the author, the relative
 * post time and the text, plus an overflow button. Tapping the button opens a popup: delete for
 * the viewer's own comments, or report spam for other comments when the user is logged in and not
 * a guest. Either action calls the live social service on an IO thread with the event id,
 * externalId and the comment id, then asks listener to refresh social data on the main thread.
 * Errors are only logged. externalId is sent as it stands, null included.
 */
package com.dornevik.eventapp.livetracking.participant.view

import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.livetracking.models.social.CommentModel
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import nl.sybelix.common.AnalyticsWrapper

import timber.log.Timber

import java.util.Date

class CommentsAdapter(private val commentList: List<CommentModel>?) :
  RecyclerView.Adapter<CommentsAdapter.ViewHolder>() {

  /**
   * Called only after a successful delete or report; if it is null, the list is not refreshed.
   */
  var listener: SocialCard.socialCardListener? = null
  var externalId: String? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val v = LayoutInflater.from(parent.context).inflate(R.layout.participant_detail_commentlist_item, parent, false)
    return ViewHolder(v)
  }

  /**
   * A null list yields zero rows.
   */
  override fun getItemCount(): Int = commentList?.size ?: 0

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val comment = this.commentList?.get(position)
    // Needs a non-null PostDate. The time is shown relative to now at second resolution, so a post
    // from 90 seconds ago reads as "1 minute ago", for example "Name • 1 minute ago".
    holder.commentTitle.text = comment?.UserDisplayName + " \u2022 " + DateUtils.getRelativeTimeSpanString(this.commentList?.get(position)?.PostDate?.time!!,
      Date().time,
      DateUtils.SECOND_IN_MILLIS)
    holder.commentContent.text = comment?.Comment ?: ""

    // Hide the button for guests and logged-out users
    holder.commentMoreButton.visibility = if (EventApp.getApp().isLoggedIn() && !EventApp.getApp().isGuestUser) View.VISIBLE else View.GONE

    holder.commentMoreButton.setOnClickListener {
      // IsMe picks the delete menu. Every other comment falls through to the report branch.
      if (comment != null && comment!!.IsMe) {
        PopupMenu(it.context, holder.commentMoreButton).apply {
          inflate(R.menu.live_tracking_participant_detail_my_comment_menu)
          gravity = Gravity.END
          setOnMenuItemClickListener {
            if (it.itemId == R.id.deleteComment) {
              AnalyticsWrapper.sendButtonPressEvent(holder.commentMoreButton.context, "live_tracking_participant_delete_comment")
              Timber.d("Delete comment")
              EventApiClient.getLiveSocialService().deleteComment(EventApp.getApp().eventId,
                externalId,
                comment.Id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                  listener?.refreshSocialData()
                }, { error ->
                  Timber.e(error)
                })
            }
            // Returning true marks every item click as handled, even one that matched no action.
            true
          }
          show()
        }
      } else {
        // Login and guest status are checked again at tap time, because visibility was only set
        // when the row was bound.
        if (EventApp.getApp().isLoggedIn() && !EventApp.getApp().isGuestUser) {
          PopupMenu(it.context, holder.commentMoreButton).apply {
            inflate(R.menu.live_tracking_participant_detail_general_comment_menu)
            gravity = Gravity.END
            setOnMenuItemClickListener {
              if (it.itemId == R.id.reportSpam) {
                AnalyticsWrapper.sendButtonPressEvent(holder.commentMoreButton.context, "live_tracking_participant_report_comment")
                Timber.d("Report spam")
                EventApiClient.getLiveSocialService().reportSpam(EventApp.getApp().eventId,
                  externalId,
                  comment?.Id)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe({
                    listener?.refreshSocialData()
                  }, { error ->
                    Timber.e(error)
                  })
              }
              // As with the delete menu, any click counts as handled.
              true
            }
            show()
          }
        }
      }
    }
  }

  /**
   * Looks up the three views once per inflated row, so rebinding reuses them.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val commentTitle = itemView.findViewById<TextView>(R.id.commentTitle)
    val commentContent = itemView.findViewById<TextView>(R.id.commentContent)
    val commentMoreButton = itemView.findViewById<ImageView>(R.id.commentMoreButton)
  }
}
