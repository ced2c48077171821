/*
 * Shows a row of up to five photo thumbnails for a participant under a title. setPhotoModel clears
 * the row and rebuilds it from the model's photo list. When more than five photos exist, the fifth
 * slot gets a "+N" overlay counting the photos left out. Each thumbnail, on tap, logs an analytics
 * event and opens PhotoDetailActivity at its list index with the stored model, so the model field
 * must be assigned before any listener can fire.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.personalphoto.PhotoDetailActivity

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.StringUtil

class LivePhotoCard : FrameLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.timing_card_photo_video, this)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        View.inflate(context, R.layout.timing_card_photo_video, this)
    }

    /**
     * Assigned only in setPhotoModel, before any thumbnail or click listener exists, so listeners
     * always find it set.
     */
    private lateinit var photoModel: ParticipantPhotoResponse

    /**
     * A null id leaves the title as it is, unlike setText(null), which hides it.
     */
    fun setExternalId(externalId: String?) {
        if (externalId != null) {
            setText(externalId)
        }
    }

    fun setPhotoModel(photoModel: ParticipantPhotoResponse?) {
        // Returns early when the model or its photo list is null, leaving the previous thumbnails
        // in place.
        photoModel?.photos ?: return

        this.photoModel = photoModel

        // Clear previous images
        findViewById<LinearLayout>(R.id.photoCardPhotoContainer).removeAllViews()

        // Caps the preview at five, e.g. three photos give three slots and nine give five.
        val photoPreviewLength: Int = if (this.photoModel.photos.size > 5) {
            5
        } else {
            this.photoModel.photos.size
        }

        for(i in 0 until photoPreviewLength) {
            val photo = this.photoModel.photos[i]

            // Index 4 is the fifth and last slot, the only one that can carry the counter.
            if (i != 4) {
                addImageView(i, findViewById(R.id.photoCardPhotoContainer), photo.thumbnailUrl)
            } else {
                // The counter is the number of photos beyond the five shown, e.g. eight photos
                // give 8 - 5 = 3 and the label "+3".
                if (this.photoModel.photos.size > 5) {
                    addImageViewWithCounter(i, findViewById(R.id.photoCardPhotoContainer), photo.thumbnailUrl,
                        if ((this.photoModel.photos.size - photoPreviewLength) < 0) 0 else (this.photoModel.photos.size - photoPreviewLength))
                } else {
                    // Exactly five photos fill all slots, so no counter is needed.
                    addImageView(i, findViewById(R.id.photoCardPhotoContainer), photo.thumbnailUrl)
                }
            }
        }

    }

    /**
     * A non-null but empty name fills the "athlete" placeholder with the literal "Athlete", while
     * a null name hides the title.
     */
    fun setText(name: String?){
        if (name != null)
            findViewById<TextView>(R.id.photoCardTitle).text = StringFormatter.fromResource(context, R.string.photo_video_athlete_tagged_photo)
                .with("athlete", if (StringUtil.isNotNullOrEmpty(name)) name else "Athlete")
                .format()
        else
            findViewById<TextView>(R.id.photoCardTitle).visibility = View.GONE

    }

    private fun addImageView(index: Int, photoHolder: LinearLayout, imageUrl: String?) {
        // Inflated without a parent, so the square size and small side margins are set here
        // explicitly before the view is added.
        val imageView = LayoutInflater.from(context).inflate(R.layout.timing_card_photo_video_image_view, null) as ImageView
        val params = LinearLayout.LayoutParams(DpConverter.dpToPx(THUMBNAIL_PREVIEW_SIZE.toFloat()), DpConverter.dpToPx(THUMBNAIL_PREVIEW_SIZE.toFloat()))

        params.gravity = Gravity.CENTER
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.margin_small)

        imageView.layoutParams = params

        photoHolder.addView(imageView)

        // Glide decodes the image at the same pixel size as the view.
        Glide.with(context)
            .load(imageUrl)
            .apply(RequestOptions.overrideOf(
                DpConverter.dpToPx(THUMBNAIL_PREVIEW_SIZE.toFloat()),
                DpConverter.dpToPx(THUMBNAIL_PREVIEW_SIZE.toFloat())))
            .into(imageView)

        // The index is the photo's position in the full list, passed on to the detail screen.
        setClickListener(index, imageView)
    }

    /**
     * Wraps the image and a counter text in a FrameLayout, and the whole frame gets the layout
     * params and the click listener.
     */
    private fun addImageViewWithCounter(index: Int, photoHolder: LinearLayout, imageUrl: String?, extraAmountOfPhotos: Int) {
        val frameLayout = LayoutInflater.from(context).inflate(R.layout.timing_card_photo_video_image_view_with_overlay, null) as FrameLayout
        val textView = frameLayout.findViewById<TextView>(R.id.timing_card_photo_textview)
        val imageView = frameLayout.findViewById<ImageView>(R.id.timing_card_photo_imageview)

        val params = FrameLayout.LayoutParams(DpConverter.dpToPx(THUMBNAIL_PREVIEW_SIZE.toFloat()), DpConverter.dpToPx(
            THUMBNAIL_PREVIEW_SIZE.toFloat()))

        params.gravity = Gravity.CENTER
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.margin_small)
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.margin_small)

        frameLayout.layoutParams = params
        photoHolder.addView(frameLayout)

        Glide.with(context)
            .load(imageUrl)
            .apply(RequestOptions.overrideOf(
                DpConverter.dpToPx(THUMBNAIL_PREVIEW_SIZE.toFloat()),
                DpConverter.dpToPx(THUMBNAIL_PREVIEW_SIZE.toFloat())))
            .into(imageView)

        textView.text = String.format("+%s", extraAmountOfPhotos)

        setClickListener(index, frameLayout)
    }

    private fun setClickListener(index: Int, view: View) {
        view.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "photo_video_thumbnail_tapped")
            // Reads the field at tap time; since setPhotoModel removes old thumbnails before
            // adding new ones, it holds the model the visible thumbnails came from.
            PhotoDetailActivity.startNewInstance(context, index, photoModel)
        }
    }

    companion object {
        /**
         * Size in dp, converted to pixels for both the layout params and the Glide override.
         */
        const val THUMBNAIL_PREVIEW_SIZE = 60
    }
}
