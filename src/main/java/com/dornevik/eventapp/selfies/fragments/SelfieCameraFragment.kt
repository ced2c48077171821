/*
 * Runs the selfie capture screen: a live camera preview with a swipeable overlay picker, a shutter
 * button and a gallery picker, and it hands the chosen picture to SelfieConfirmFragment.
 * newInstance writes the picture, overlay index, time and external id into the shared
 * SelfieDataManager object, and onCreateView reads them back, so a later newInstance call
 * overwrites what an earlier instance will read. onViewCreated binds the buttons, wires the
 * ViewPager, starts the overlay download and builds the camera. onStart and onStop then start and
 * stop the camera. Both capture paths end in showConfirmFragment.
 */
package com.dornevik.eventapp.selfies.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
import android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.selfie.EventMediaModel
import com.dornevik.eventapp.api.models.selfie.ParticipantSelfieOverlayResponse
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.selfies.MmtImageSlider
import com.dornevik.eventapp.selfies.SelfieActivity
import com.dornevik.eventapp.selfies.SelfieDataManager
import com.dornevik.eventapp.selfies.SelfiePagerAdapter
import com.dornevik.eventapp.selfies.utils.FileUtil

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFlash
import io.fotoapparat.selector.autoRedEye
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.hz50
import io.fotoapparat.selector.hz60
import io.fotoapparat.selector.infinity
import io.fotoapparat.selector.lowestSensorSensitivity
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.selector.wideRatio
import io.fotoapparat.view.CameraView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback

import retrofit2.Call

import timber.log.Timber

class SelfieCameraFragment : BaseFragment(), MmtImageSlider.OnSelectOverlayImageListener {

    /**
     * Starts on the front lens to match the front() lens that setupFotoApparat opens first;
     * onSwitchCameraButtonClick flips it and uses it to pick the lens.
     */
    private var activeCamera = CAMERA_FACING_FRONT
    protected var mCameraID: Int = 0

    /**
     * Kept so onDestroyView can cancel the overlay request before its callback reaches for a view
     * that no longer exists.
     */
    private var loadOverlayCall: Call<EventMediaModel>? = null
    private var fotoapparat: Fotoapparat? = null

    /**
     * Only assigned when externalID is non-null; holds the request for the personalised overlay
     * image.
     */
    private var loadPersonalizedSelfieOverlayCall: Observable<ParticipantSelfieOverlayResponse>? = null
    private var mAdapter: SelfiePagerAdapter? = null
    private var mFile: File? = null
    private var externalID: String? = null
    /**
     * Passed on to the confirm screen. A gallery pick overwrites it with the file's last-modified
     * time, while a camera shot keeps the value given to newInstance (0 from the short overload).
     */
    private var mTime: Long = 0
    /**
     * A value of -1 means no overlay is preselected once the overlays arrive; any other value is
     * applied to the pager and slider.
     */
    private var mIndexSelectedOverlay: Int = 0
    private var mSurfaceHolder: SurfaceHolder? = null

    override fun getToolbar(): Toolbar? = null
    override fun getActionBarTitle(): String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // newInstance always sets an empty Bundle, so this block always runs, and every value
        // comes from SelfieDataManager rather than from the bundle.
        arguments?.run {
            mFile = SelfieDataManager.pictureTaken
            mIndexSelectedOverlay = SelfieDataManager.selectedOverlayIndex
            mTime = SelfieDataManager.time
            externalID = SelfieDataManager.externalID
        }
        return inflater.inflate(R.layout.fragment_selfie_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView()){
            //Bind buttons
            findViewById<ImageView>(R.id.switchCameraImageView)?.setOnClickListener { onSwitchCameraButtonClick() }
            findViewById<ImageView>(R.id.takePictureImageView).setOnClickListener { onTakePicButtonClick() }
            findViewById<ImageView>(R.id.findPictureImageView).setOnClickListener { onFindPicButtonClick() }
            findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackButtonClick() }
        }

        // The page listener is attached before loadSelfieOverlays sets the adapter, so page
        // changes made after the adapter arrives also update the slider.
        setupViewPager()

        //Fetch the available overlays
        loadSelfieOverlays()
        // changeMode creates the Fotoapparat instance here; onStart runs after onViewCreated, so
        // the camera exists by the time start() is called.
        changeMode()
    }

    override fun onStart() {
        super.onStart()
        // Null-safe, so this is a no-op if the camera object was never built.
        fotoapparat?.start()
    }

    override fun onStop() {
        fotoapparat?.stop()
        super.onStop()
    }

    /**
     * Binds the camera to the preview view with centre-crop scaling and opens the front lens using
     * the shared configuration. Errors reported by the library are only logged.
     */
    private fun setupFotoApparat() {
        fotoapparat = Fotoapparat(
                context = requireContext(),
                view = requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat),
                scaleType = ScaleType.CenterCrop,
                lensPosition = front(),
                cameraConfiguration = cameraConfiguration,
                logger = loggers(
                        logcat()
                ),
                cameraErrorCallback = { Timber.e(it) }
        )

        // Hides the switch button when the front lens is unavailable. changeMode afterwards sets
        // the same button to VISIBLE.
        requireView().findViewById<ImageView>(R.id.switchCameraImageView).visibility =
            if (fotoapparat?.isAvailable(front()) == true)
                VISIBLE
            else
                INVISIBLE
    }

    /**
     * A getter, so every access builds a fresh configuration; both the initial setup and switchTo
     * use it. Each firstAvailable picks the first selector the device supports. For example, the
     * highest-resolution 4:3 size is chosen, and a 16:9 size is used only if no 4:3 size exists.
     */
    private val cameraConfiguration
            get() =
        CameraConfiguration(
                pictureResolution = firstAvailable(
                        standardRatio(
                                highestResolution()
                        ),
                        wideRatio(
                                highestResolution()
                        )
                ),
                previewResolution = firstAvailable(
                        standardRatio(
                                highestResolution()
                        ),
                        wideRatio(
                                highestResolution()
                        )
                ),
                previewFpsRange = highestFps(),
                focusMode = firstAvailable(
                        continuousFocusPicture(),
                        autoFocus(),
                        infinity(),
                        fixed()
                ),
                flashMode = firstAvailable(
                        autoFlash(),
                        autoRedEye(),
                        off(),
                        torch()
                ),
                antiBandingMode = firstAvailable(
                        auto(),
                        hz50(),
                        hz60(),
                        none()
                ),
                jpegQuality = manualJpegQuality(90),
                sensorSensitivity = lowestSensorSensitivity()
        )

    override fun onDestroyView() {
        super.onDestroyView()

        // Without this, a late onSuccess would call requireView() on a destroyed view, which
        // throws IllegalStateException.
        loadOverlayCall?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only a successful gallery pick. A null resolved path is ignored silently, and
        // the screen stays on the camera.
        if (requestCode == REQUEST_PHOTOS && resultCode == Activity.RESULT_OK) {
            val path = FileUtil.getRealPathFromURI(context, data!!.data)

            //Create File
            path?.let {
                val file = File(it)
                //Create Time
                with(file.lastModified()) {
                    // lastModified() gives milliseconds since the epoch, or 0 if the file cannot
                    // be read.
                    mTime = this
                }
                showConfirmFragment(file)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as SelfieActivity?)?.toggleFullScreen(true)
    }

    private fun onSwitchCameraButtonClick() {
        AnalyticsWrapper.sendButtonPressEvent(context, SelfieDataManager.getAnalyticsTagForButtonpress() + "switch_camera")
        // Toggles between the two lenses; any unexpected value falls back to the front lens.
        activeCamera = when (activeCamera) {
            CAMERA_FACING_BACK -> CAMERA_FACING_FRONT
            CAMERA_FACING_FRONT -> CAMERA_FACING_BACK
            else -> CAMERA_FACING_FRONT
        }

        // Reopens the camera on the other lens with a freshly built configuration.
        fotoapparat?.switchTo(
                lensPosition = if (activeCamera == CAMERA_FACING_FRONT) front() else back(),
                cameraConfiguration = cameraConfiguration
        )
    }

    private fun onTakePicButtonClick() {
        context?.let {
            AnalyticsWrapper.sendButtonPressEvent(it, SelfieDataManager.getAnalyticsTagForButtonpress() + "camera_take_picture")
        }

        takePicture()
    }

    /**
     * Opens the system chooser for any image type. The result comes back to onActivityResult under
     * REQUEST_PHOTOS.
     */
    fun onFindPicButtonClick() {
        AnalyticsWrapper.sendButtonPressEvent(context, SelfieDataManager.getAnalyticsTagForButtonpress() + "open_photo_from_gallery")

        //Launch photo browser
        with(Intent()) {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(this, "Select Picture"), REQUEST_PHOTOS)
        }
    }

    fun onBackButtonClick() {
        goBack()
    }

    /**
     * Called when the slider reports a tap, and scrolls the pager to the same position. The
     * pager's onPageSelected in turn informs the slider, so the two stay in step.
     */
    override fun onSelectImageListener(position: Int) {
        requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.setCurrentItem(position, true)
    }

    private fun setupViewPager() {
        // Raised above the camera preview so the overlay and the back button are drawn over it.
        requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.bringToFront()
        requireView().findViewById<ImageView>(R.id.backButton)?.bringToFront()

        requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.run {
                    onOverlaySelected(position)
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    companion object {
        /**
         * Request code matched in onActivityResult to recognise the gallery result.
         */
        private var REQUEST_PHOTOS = 1212

        fun newInstance(selectedOverlayIndex: Int, externalId: String?): SelfieCameraFragment {
            // Used when there is no picture yet, so the time is 0.
            return newInstance(null, selectedOverlayIndex, 0, externalId)
        }

        fun newInstance(bit: File?, selectedOverlayIndex: Int, time : Long, externalId: String?): SelfieCameraFragment {
            val fragment = SelfieCameraFragment()

            // Stored in the shared SelfieDataManager object rather than the Bundle; onCreateView
            // reads these values back.
            SelfieDataManager.pictureTaken = bit
            SelfieDataManager.selectedOverlayIndex = selectedOverlayIndex
            SelfieDataManager.time = time
            SelfieDataManager.externalID = externalId

            val args = Bundle()
            // The empty Bundle exists only so that arguments is non-null in onCreateView.
            fragment.arguments = args
            return fragment
        }
    }

    private fun goBack() {
        // Back finishes the whole hosting activity rather than popping a fragment.
        activity?.finish()
    }

    /**
     * The overlay index is read from the slider at the moment of confirmation, not from
     * mIndexSelectedOverlay, so the user's latest swipe is passed on. The time and external id
     * come from this fragment's fields.
     */
    private fun showConfirmFragment(bit: File) {
        activityListener.replaceFragment(
                R.id.selfieFragmentContainer,
                SelfieConfirmFragment.newInstance(
                    bit,
                    requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider).selectedOverlayIndex,
                    mTime,
                    externalID
                ),
                R.anim.fragment_slide_in_from_right,
                R.anim.fragment_slide_out_left,
                R.anim.fragment_slide_in_from_left,
                R.anim.fragment_slide_out_right,
                true
        )
    }

    private fun changeMode() {
        setupFotoApparat()

        requireView().findViewById<ImageView>(R.id.takePictureImageView)?.setImageResource(R.drawable.shot)
        requireView().findViewById<ImageView>(R.id.switchCameraImageView)?.visibility = VISIBLE
        requireView().findViewById<ImageView>(R.id.findPictureImageView)?.visibility = VISIBLE
        requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat)?.visibility = VISIBLE

        // The listener removes itself on the first layout pass. The newer removal method exists
        // from Jelly Bean on, and the deprecated one covers older versions.
        requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat).viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    requireView().findViewById<CameraView>(R.id.cameraPreviewFotoApparat).viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        })

        // The screen-start tag is the SelfieDataManager prefix with "camera" appended.
        AnalyticsWrapper.reportStartScreen(context, SelfieDataManager.getAnalyticsTagForScreenStart() + "camera")
    }

    protected fun takePicture() {
        // A new target file is generated for each shot.
        val file = FileUtil.generatePicturesFile()

        // Saving runs asynchronously. whenAvailable fires after the file is written, and only then
        // is the confirm screen opened with that file.
        fotoapparat?.takePicture()?.saveToFile(file)?.whenAvailable {
            showConfirmFragment(file)
        }
    }

    private fun loadSelfieOverlays() {
        // The eventId!! throws if no event is set. The call is stored so it can be cancelled in
        // onDestroyView.
        loadOverlayCall = EventApiClient.getEventMediaService().getSelfieOverlaysForEvent(EventApp.getApp().eventId!!)
        loadOverlayCall!!.enqueue(object : ApiCallback<EventMediaModel>() {
                override fun onSuccess(eventMediaItem: EventMediaModel) {
                    // If Items is null, nothing is shown and the preselection is skipped.
                    eventMediaItem.Items?.run {
                        // Without an external id, only non-data overlays are shown; with one, only
                        // data overlays are shown. For items [A(data), B, C], the first case lists
                        // B and C and the second lists only A. The adapter and the slider get the
                        // same filtered list, so their positions line up.
                        if (externalID == null) {
                            mAdapter = SelfiePagerAdapter(this.filter { item -> !item.IsDataOverlay }
                            )
                            requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.setupImageSlider(
                                    this@SelfieCameraFragment,
                                    this.filter { item -> !item.IsDataOverlay },
                                    mIndexSelectedOverlay)
                        } else {
                            mAdapter = SelfiePagerAdapter(this.filter { item -> item.IsDataOverlay })
                            requireView().findViewById<MmtImageSlider>(R.id.selfieImageSlider)?.setupImageSlider(
                                    this@SelfieCameraFragment,
                                    this.filter { item -> item.IsDataOverlay },
                                    mIndexSelectedOverlay)
                        }

                        requireView().findViewById<ViewPager>(R.id.overlayViewPager)?.setAdapter(mAdapter)

                        // Applies the preselected index to the pager after the adapter is set.
                        // Without the adapter, setCurrentItem would have no pages to move to.
                        if (mIndexSelectedOverlay != -1)
                            onSelectImageListener(mIndexSelectedOverlay)
                    }
                }

                override fun onFailure(error: Throwable) {
                    Timber.e(error)
                }
            })

        // Fetched only for participants with an external id. The request runs on the IO scheduler,
        // and its result is delivered on the main thread so that views can be touched.
        if (externalID != null) {
            loadPersonalizedSelfieOverlayCall = EventApiClient.getLiveService().getPersonalizedSelfieOverlays(EventApp.getApp().eventId, externalID)
            loadPersonalizedSelfieOverlayCall!!.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer { response ->
                                if (response?.LinkUrl != null) {
                                    // The URL is kept in the shared SelfieDataManager object
                                    // alongside the decoded bitmap below.
                                    SelfieDataManager.personalizedOverlayUrl = response.LinkUrl
                                    // First load: shows the overlay on screen, scaled to fit
                                    // inside the view without cropping.
                                    Glide.with(context!!)
                                        .load(response.LinkUrl)
                                        .apply(RequestOptions().centerInside())
                                        .into(requireView()
                                            .findViewById<ImageView>(R.id.dataOverlayImageView))

                                    // Second load of the same URL, decoded as a Bitmap and stored
                                    // in SelfieDataManager once ready. Nothing is stored if
                                    // decoding fails.
                                    Glide.with(context!!).asBitmap().load(response.LinkUrl).into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            SelfieDataManager.personalizedOverlay = resource
                                        }
                                    })
                                }
                            },
                            Consumer<Throwable> { Timber.e(it) })
        }
    }
}
