/*
 * Feeds a RecyclerView with news items, choosing one of three card layouts from the source value
 * passed in. Source 4 gives notification cards, sources 1 and 3 give news cards, and any other
 * value gives the twitter-style card. The same source value goes to onCreateViewHolder and to the
 * view holder, so the holder looks up only the views of the layout just inflated. onBindViewHolder
 * must branch on the same values so it touches only fields that were set. After the
 * layout-specific binding, each card's children open the item's Url in a custom tab, or lose click
 * handling when there is none.
 */
package com.dornevik.eventapp.homescreen.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.EventNewsModel;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import nl.sybelix.common.ui.AspectRatioImageView;
import nl.sybelix.common.util.CustomTabWrapper;
import nl.sybelix.common.util.DateUtil;
import nl.sybelix.common.util.StringUtil;

public class EventUpdatesAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<EventNewsModel.EventNewsItem> mNewsItems;
    /**
     * Layout selector shared by creation and binding; the constructor always overwrites this
     * initial value.
     */
    private int mNewsSource = 3;
    /**
     * Count of leading items treated as new: in the notification layout, positions below this
     * count get a left margin.
     */
    private int mNewNotifs;

    /**
     * The list is kept by reference, so later changes to it appear only after the caller notifies
     * the adapter.
     */
    public EventUpdatesAdapter(Context context, List<EventNewsModel.EventNewsItem> mNewsItems, int newsSource, int newNotifs) {
        this.context = context;
        this.mNewsItems = mNewsItems;
        this.mNewsSource = newsSource;
        this.mNewNotifs = newNotifs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // There is a single view type, so the layout depends only on the adapter-wide source and
        // every holder in one adapter gets the same layout.
        if(mNewsSource == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_event_notifs, parent, false);
        } else if (mNewsSource == 1 || mNewsSource == 3) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_event_news, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_event_twitter, parent, false);
        }

        return new EventUpdateViewHolder(view, mNewsSource);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
        // This cast holds because onCreateViewHolder only ever returns EventUpdateViewHolder
        // instances.
        final EventUpdateViewHolder updateViewHolder = (EventUpdateViewHolder) rawHolder;
        final EventNewsModel.EventNewsItem newsItem = mNewsItems.get(position);

        if(mNewsSource == 4) {
            bindNotificationViewHolder(position, updateViewHolder, newsItem);
        } else if (mNewsSource == 1 || mNewsSource == 3) {
            if(mNewsSource == 1) {
                // Source 1 shows only the body, without a header
                updateViewHolder.summaryText.setText(newsItem.Summary);
                updateViewHolder.headerText.setVisibility(View.GONE);
            } else {
                updateViewHolder.headerText.setText(newsItem.Title);
            }

            // Set date
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, EventApp.getApp().getLocale());
            // Medium date with short time in the app's locale; Date must be non-null here, because
            // only the notification branch checks it.
            updateViewHolder.dateText.setText(df.format(newsItem.Date));

            // Set image
            if(newsItem.ImageUrl != null && !newsItem.ImageUrl.equals("") && StringUtil.isUrl(newsItem.ImageUrl)) {
                updateViewHolder.thumbnail.setVisibility(View.VISIBLE);
                // The Glide load waits for the first pre-draw so the thumbnail has been laid out
                // and has a size; the listener removes itself so it runs once per bind, and
                // returning true lets the frame draw.
                ViewTreeObserver vto = updateViewHolder.thumbnail.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        Glide.with(updateViewHolder.thumbnail.getContext())
                                .load(newsItem.ImageUrl)
                                .into(updateViewHolder.thumbnail);

                        updateViewHolder.thumbnail.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            } else {
                updateViewHolder.thumbnail.setVisibility(View.GONE);
            }

            // Show the summary as HTML when present
            if(newsItem.Summary != null) {
                updateViewHolder.summaryText.setVisibility(View.VISIBLE);
                // Summary is parsed as HTML, and LinkMovementMethod makes its links tappable; for
                // source 1 this replaces the plain text set above.
                updateViewHolder.summaryText.setText(Html.fromHtml(newsItem.Summary));
                updateViewHolder.summaryText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                updateViewHolder.summaryText.setVisibility(View.GONE);
            }

        } else {
            // twitterView is the card itself, so tapping anywhere on it opens Url through
            // ACTION_VIEW, but only when StringUtil.isUrl accepts it.
            updateViewHolder.twitterView.setOnClickListener(view -> {
                if (StringUtil.isUrl(newsItem.Url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.Url));
                    context.startActivity(intent);
                }
            });

            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, EventApp.getApp().getLocale());
            updateViewHolder.timeDate.setText(df.format(newsItem.Date));

            updateViewHolder.authorName.setText(newsItem.Author);
            updateViewHolder.authorNickName.setText(newsItem.AuthorNickname);
            updateViewHolder.tweetContent.setText(Html.fromHtml(newsItem.Summary));
            // LikeCount is an int, so it is converted to a String before being shown.
            updateViewHolder.likesCount.setText(Integer.toString(newsItem.LikeCount));

            // Without a profile image URL the launcher icon is loaded, so a recycled holder never
            // keeps the previous author's picture.
            if(StringUtil.isNotNullOrEmpty(newsItem.AuthorProfileImageUrl)) {
                Glide.with(context)
                        .load(newsItem.AuthorProfileImageUrl)
                        .into(updateViewHolder.authorProfileImage);
            } else {
                Glide.with(context)
                        .load(R.drawable.ic_launcher)
                        .into(updateViewHolder.authorProfileImage);
            }

            // Unlike the news branch, any non-empty ImageUrl is loaded here, with no URL-format
            // check.
            if(newsItem.ImageUrl != null && !newsItem.ImageUrl.isEmpty()) {
                updateViewHolder.image.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(newsItem.ImageUrl)
                        .into(updateViewHolder.image);
            } else {
                updateViewHolder.image.setVisibility(View.GONE);
            }
        }


        // Runs for every source after the branch above. Each direct child of the card gets its own
        // listener, so taps on card area outside the children are not covered by these listeners.
        if (StringUtil.isNotNullOrEmpty(newsItem.Url)) {
            for (int i = 0; i < updateViewHolder.parentView.getChildCount(); i++) {
                updateViewHolder.parentView.getChildAt(i).setOnClickListener(view -> {
                    CustomTabWrapper.getInstance().openTab(context, newsItem.Url, context.getResources().getColor(R.color.colorPrimary));
                });
            }
        } else {
            // Holders are recycled, so listeners and clickability must be cleared here; otherwise
            // a child bound earlier to another item would still open that item's Url.
            for (int i = 0; i < updateViewHolder.parentView.getChildCount(); i++) {
                View child = updateViewHolder.parentView.getChildAt(i);
                child.setOnClickListener(null);
                child.setClickable(false);
            }
        }
    }

    /**
     * Binds a notification card: Summary as plain text, an optional date, a margin marking new
     * items, an optional URL line and an optional image.
     */
    private void bindNotificationViewHolder(int position, EventUpdateViewHolder updateViewHolder, EventNewsModel.EventNewsItem newsItem) {
        updateViewHolder.summaryText.setText(newsItem.Summary);
        if(newsItem.Date != null) {
            // When DateUtil reports 48 or more hours between Date and now, an absolute date and
            // time is shown; otherwise a relative span is shown, counted in seconds against the
            // current clock, e.g. an item 3 hours old gets relative text.
            if(DateUtil.getDateDiffInHours(newsItem.Date, new Date()) >= 48) {
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, EventApp.getApp().getLocale());
                updateViewHolder.dateText.setText(df.format(newsItem.Date));
            } else {
                updateViewHolder.dateText.setText(DateUtils.getRelativeTimeSpanString(newsItem.Date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
            }
        }
        // The inner item view gets fresh LinearLayout params on each bind. E.g. with mNewNotifs =
        // 2, positions 0 and 1 get a 4-pixel left margin, and position 2 onward gets 0, which
        // resets recycled views.
        View childView = updateViewHolder.parentView.findViewById(R.id.card_event_notif_item);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llparams.setMargins(position < mNewNotifs ? 4 : 0, 0, 0, 0);
        childView.setLayoutParams(llparams);

        if (StringUtil.isNotNullOrEmpty(newsItem.Url)) {
            updateViewHolder.urlText.setVisibility(View.VISIBLE);
            updateViewHolder.urlText.setText(newsItem.Url);
        } else {
            updateViewHolder.urlText.setVisibility(View.GONE);
        }

        // Glide loads into the notification layout's image_view, which the holder looks up only
        // for source 4.
        if (StringUtil.isNotNullOrEmpty(newsItem.ImageUrl)) {
            updateViewHolder.image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(newsItem.ImageUrl)
                    .into(updateViewHolder.image);
        } else {
            updateViewHolder.image.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no binding happens until data is supplied.
        return mNewsItems == null ? 0 : mNewsItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when it moves in the list.
        return position;
    }

    /**
     * Holds the views of whichever layout was inflated; fields for the other layouts stay null, so
     * binding code may use only the fields that match the source value.
     */
    public class EventUpdateViewHolder extends RecyclerView.ViewHolder {

        protected final CardView parentView;
        protected View twitterView;

        protected AspectRatioImageView thumbnail;
        protected TextView headerText;
        protected ImageView authorProfileImage;
        protected TextView authorName;
        protected TextView authorNickName;
        protected TextView timeDate;
        protected TextView tweetContent;
        protected TextView likesCount;

        protected TextView summaryText;
        protected TextView dateText;

        protected TextView urlText;
        protected AspectRatioImageView image;


        public EventUpdateViewHolder(View itemView, int newsSource) {
            super(itemView);
            parentView = (CardView)itemView;

            // Sources 1, 3 and 4 share these id lookups; for source 4 the ids are looked up in the
            // notification layout, and only summaryText and dateText are used by its binding.
            if(newsSource == 1 || newsSource == 3 || newsSource == 4) {
                thumbnail = (AspectRatioImageView) itemView.findViewById(R.id.card_event_image);
                headerText = (TextView) itemView.findViewById(R.id.card_event_news_header_title);
                summaryText = (TextView) itemView.findViewById(R.id.card_event_news_header_summary);
                dateText = (TextView) itemView.findViewById(R.id.card_event_news_header_date);
            } else {
                twitterView = itemView;
                image = (AspectRatioImageView) itemView.findViewById(R.id.card_event_image);
                authorProfileImage = itemView.findViewById(R.id.card_event_twitter_author_profile_image);
                authorName = itemView.findViewById(R.id.card_event_twitter_author);
                authorNickName = itemView.findViewById(R.id.card_event_twitter_author_nickname);
                tweetContent = itemView.findViewById(R.id.card_event_twitter_content);
                timeDate = (TextView) itemView.findViewById(R.id.card_event_twitter_time_date);
                likesCount = itemView.findViewById(R.id.card_event_twitter_retweets_favorites);
            }

            // Source 4 also needs the image and URL views, which the branch above leaves null.
            if (newsSource == 4) {
                image = (AspectRatioImageView) itemView.findViewById(R.id.image_view);
                urlText = (TextView)itemView.findViewById(R.id.card_event_notifs_url);
            }

        }


    }
}
