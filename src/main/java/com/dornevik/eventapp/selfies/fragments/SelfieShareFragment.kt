/*
 * Shows the selfie merged with its overlay, lets the user share it to other apps and, when done,
 * uploads it. newInstance puts the inputs in SelfieDataManager and attaches an empty arguments
 * bundle; onCreateView sees that bundle and copies the inputs into fields. onViewCreated wires the
 * buttons and starts a background merge that writes savedImageFile, which the share buttons and
 * the upload read when used. Facebook sharing relies on the CallbackManager made in onResume and
 * fed results in onActivityResult. Once the server replies with IsOk set, later upload calls are
 * skipped.
 */
package com.dornevik.eventapp.selfies.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.selfies.SelfieActivity
import com.dornevik.eventapp.selfies.SelfieDataManager
import com.dornevik.eventapp.selfies.sharing.ShareHelper
import com.dornevik.eventapp.selfies.sharing.SharePackage
import com.dornevik.eventapp.selfies.utils.BitMapUtils
import com.dornevik.eventapp.selfies.utils.FileUtil
import com.dornevik.eventapp.util.PackageUtil

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.GenericModel

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import timber.log.Timber

class SelfieShareFragment : BaseFragment() {

    /**
     * Bundle key under which onSaveInstanceState stores true.
     */
    private val INTANCE_STATE_SHOULD_BE_RESTORED = "restoreInstanceState"

    /**
     * Source photo; decoded at overlay size as the base of the merge.
     */
    private var mPicFile: File? = null

    //Facebook Callback Manager
    private var facebookCallbackManager: CallbackManager? = null

    /**
     * When null, mergeOverlayWithPhoto returns at once, so no merged file is made and
     * savedImageFile stays null.
     */
    private var mSelectedOverlay: Bitmap? = null
    private var mOverlayIndex: Int = 0
    /**
     * Capture time in epoch milliseconds, formatted into the captureTime upload field.
     */
    private var mTime: Long = 0
    /**
     * Only its being non-null matters here: that flag goes to every ShareHelper call.
     */
    private var mExternalId: String? = null
    /**
     * Assigned when the merge starts, not when the background write ends.
     */
    private var savedImageFile: File? = null

    //Used to make sure we only upload the photo once to the server
    private var selfieHasBeenUploaded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps these fields across configuration changes.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_selfie_share, container, false)

        AnalyticsWrapper.reportStartScreen(context, SelfieDataManager.getAnalyticsTagForScreenStart() + "share")

        // arguments is non-null for any instance built by newInstance, even though it is empty, so
        // the fields are re-read from the shared manager each time the view is created.
        if (arguments != null) {
            Timber.d("Restoring from selfiedatamangager because we have arguments.")
            mPicFile = SelfieDataManager.pictureTaken
            mSelectedOverlay = SelfieDataManager.selectedOverlay
            mOverlayIndex = SelfieDataManager.selectedOverlayIndex
            mTime = SelfieDataManager.time
            mExternalId = SelfieDataManager.externalID
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        // Listeners are set first; they read savedImageFile only at click time, so they see the
        // file once the merge has assigned it.
        mergeOverlayWithPhoto()
    }

    override fun onResume() {
        super.onResume()

        // A new manager is made on each resume; the one current when onActivityResult runs
        // receives the Facebook result.
        facebookCallbackManager = CallbackManager.Factory.create()

        // The host must be a SelfieActivity, or the cast throws; full screen is switched off while
        // sharing.
        val selfieActivity = activity as SelfieActivity
        selfieActivity.toggleFullScreen(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun getToolbar(): Toolbar? {
        // Returns null before the view exists or after it is destroyed.
        return if (view != null) {
            view!!.findViewById<View>(R.id.shared_toolbar) as Toolbar?
        } else null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(INTANCE_STATE_SHOULD_BE_RESTORED, true)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.selfie_share_title)
    }

    /**
     * WhatsApp, Instagram and Twitter buttons are hidden when their app is not installed; the
     * Facebook and generic buttons are left visible.
     */
    private fun setupListeners() {
        val whatsappShareButton = requireView().findViewById<ImageView>(R.id.whatsappShareButton)

        //If the app is not installed we dont want to have the icon in the options
        whatsappShareButton?.visibility = if(PackageUtil.appInstalled(context!!, SharePackage.whatsapp.toString())) View.VISIBLE else View.GONE

        val instagramShareButton = requireView().findViewById<ImageView>(R.id.instagramShareButton)
        instagramShareButton?.visibility = if(PackageUtil.appInstalled(context!!, SharePackage.instagram.toString())) View.VISIBLE else View.GONE

        val twitterShareButton = requireView().findViewById<ImageView>(R.id.twitterShareButton)
        twitterShareButton?.visibility = if(PackageUtil.appInstalled(context!!, SharePackage.twitter.toString())) View.VISIBLE else View.GONE

        val facebookShareButton = requireView().findViewById<ImageView>(R.id.facebookShareButton)
        facebookShareButton?.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, SelfieDataManager.getAnalyticsTagForButtonpress() + "share_facebook")

            // The saved file is decoded back to a bitmap on each tap, on the main thread.
            ShareHelper.tryShareOnFacebook(this, facebookCallbackManager, FileUtil.fileToBitmap(savedImageFile), mExternalId != null)
        }

        requireView().findViewById<ImageView>(R.id.whatsappShareButton).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, SelfieDataManager.getAnalyticsTagForButtonpress() + "share_whatsapp")
            ShareHelper.genericShareImageIntent(context, savedImageFile, SharePackage.whatsapp, mExternalId != null)
        }

        requireView().findViewById<ImageView>(R.id.instagramShareButton)?.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, SelfieDataManager.getAnalyticsTagForButtonpress() + "share_instagram")
            ShareHelper.genericShareImageIntent(context, savedImageFile, SharePackage.instagram, mExternalId != null)
        }

        requireView().findViewById<ImageView>(R.id.twitterShareButton)?.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, SelfieDataManager.getAnalyticsTagForButtonpress() + "share_twitter")
            ShareHelper.genericShareImageIntent(context, savedImageFile, SharePackage.twitter, mExternalId != null)
        }

        requireView().findViewById<ImageView>(R.id.genericShareButton)?.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, SelfieDataManager.getAnalyticsTagForButtonpress() + "share_other")
            // Without an overlay no file was made, so this button then does nothing.
            if (savedImageFile != null) {
                ShareHelper.genericShareImageIntent(context, savedImageFile, SharePackage.none, mExternalId != null)
            }
        }

        // The upload is only enqueued; finish runs right away without waiting for the server
        // reply.
        requireView().findViewById<MaterialButton>(R.id.doneButton)?.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, SelfieDataManager.getAnalyticsTagForButtonpress() + "done")

            //Only upload to server if the user allowed the photo to be used
            val photoUsageSwitch = requireView().findViewById<SwitchCompat>(R.id.allowPhotoUsageSwitch)
            // An unchecked or missing switch skips the upload.
            if(photoUsageSwitch?.isChecked == true) {
                uploadPictureToServer()
            }

            //Clear externalId because it is not needed anymore
            SelfieDataManager.externalID = null

            // Only the shared manager's externalID is cleared; mExternalId keeps its value.
            activity?.finish()
        }
    }

    /**
     * Decoding, merging and saving run on the computation scheduler; the UI is updated on the main
     * thread. The photo is decoded sampled to the overlay's size, so a 1080x1920 overlay sets the
     * bounds used for a larger camera photo.
     */
    private fun mergeOverlayWithPhoto() {
        if (mSelectedOverlay == null) {
            return
        }

        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        savedImageFile = FileUtil.generatePicturesFile()
        // The target file is created on the calling thread before the chain starts.
        Single.just(savedImageFile!!)
                .subscribeOn(Schedulers.computation())
                .map {
                    val bitmapTaken = BitMapUtils.decodeSampledBitmapFromFile(mPicFile, mSelectedOverlay!!.width, mSelectedOverlay!!.height)
                    // The personalized overlay is read from the shared manager at merge time, on
                    // the background thread.
                    val mergedBitmap = BitMapUtils.mergeBitmaps(bitmapTaken, mSelectedOverlay, SelfieDataManager.personalizedOverlay)
                    FileUtil.saveBitmapToFile(it, mergedBitmap)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    val pb = view?.findViewById<ProgressBar>(R.id.progressBar)
                    pb?.visibility = View.GONE

                    // Glide is started only while still attached, since context!! and
                    // requireView() would throw otherwise.
                    if (activity != null && view != null) {
                        Glide.with(context!!)
                                .load(savedImageFile)
                                .into(requireView().findViewById<View>(R.id.pictureImageView) as ImageView)
                    }

                }, { error ->
                    Timber.e(error)
                    // On failure the image view stays empty and the file may be incomplete.
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                })
    }

    private fun uploadPictureToServer() {
        // Set only after a successful reply, so repeated taps before that reply each enqueue
        // another upload.
        if (this.selfieHasBeenUploaded) {
            Timber.d("Already uploaded selfie to server, not doing it again.")
            return
        }

        // With no merged file nothing is sent and the flag stays false.
        if (this.savedImageFile != null) {
            val mediaType: MediaType? = MediaType.parse("image/jpg")
            val requestFile: RequestBody = RequestBody.create(mediaType, this.savedImageFile!!)
            val body: MultipartBody.Part = MultipartBody.Part.createFormData("picture", savedImageFile!!.name, requestFile)
            // Formats mTime in the device's default time zone as four-digit year, month and day
            // separated by slashes, then a 24-hour time.
            val captureTime: MultipartBody.Part = MultipartBody.Part.createFormData("captureTime", SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(mTime))

            val eventMediaService = EventApiClient.getEventMediaService()
            // Throws if the app has no event id.
            eventMediaService.uploadSelfie(EventApp.getApp().eventId!!, captureTime, body)
                    .enqueue(object : ApiCallback<GenericModel>() {
                        override fun onSuccess(body: GenericModel) {
                            // A reply without IsOk leaves the flag false, so a later done tap
                            // retries.
                            if (body.IsOk) {
                                Timber.d("Successfully uploaded selfie image to the server")
                                selfieHasBeenUploaded = true
                            } else {
                                Timber.e("Could not upload selfie to server! ${body.Message}")
                            }
                        }

                        override fun onFailure(error: Throwable) {
                            Timber.e(error)
                            // Failure keeps uploads allowed for a retry.
                            selfieHasBeenUploaded = false
                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Facebook's share dialog returns through here; without forwarding, its callback never
        // fires.
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * File and Bitmap are passed through the shared manager instead of the bundle, so creating
         * another instance overwrites the values any existing instance would re-read.
         */
        fun newInstance(pictureTaken: File,
                        selectedOverlay: Bitmap,
                        selectedOverlayIndex: Int,
                        time: Long,
                        externalId: String?): SelfieShareFragment {
            val fragment = SelfieShareFragment()

            //Our data manager holds our params like picture taken
            SelfieDataManager.pictureTaken = pictureTaken
            SelfieDataManager.selectedOverlay = selectedOverlay
            SelfieDataManager.selectedOverlayIndex = selectedOverlayIndex
            SelfieDataManager.time = time
            SelfieDataManager.externalID = externalId

            // The empty bundle only marks the instance as created here; onCreateView reads nothing
            // from it.
            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }
}
