/*
 * Confirmation step of the selfie flow: it shows the taken picture under a swipeable pager of
 * overlays, lets the user pick one, and passes the picture, the chosen overlay bitmap and the time
 * to the share step. newInstance stores its arguments in SelfieDataManager, and onCreateView reads
 * them back only when an arguments Bundle is set. Overlays come from the event media service and
 * are filtered by whether an external ID is set. A personalized overlay loads separately into its
 * own image view. The pager and the image slider keep each other's position in step.
 */
package com.dornevik.eventapp.selfies.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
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
import com.dornevik.eventapp.selfies.utils.BitMapUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.fragment_selfie_confirm.*

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback

import retrofit2.Call

import timber.log.Timber

class SelfieConfirmFragment : BaseFragment(), MmtImageSlider.OnSelectOverlayImageListener {

    private var mFile: File? = null
    /**
     * Capture time, passed unchanged to the share fragment.
     */
    private var mTime: Long = 0
    /**
     * Overlay index to show first; -1 means none is preselected and the pager stays on its first
     * page.
     */
    private var mIndexSelectedOverlay: Int = 0
    private var mAdapter: SelfiePagerAdapter? = null
    private var loadOverlayCall: Call<EventMediaModel>? = null
    /**
     * A non-null value switches the fragment to the personalized flow: data overlays only, plus a
     * personalized overlay request.
     */
    private var externalId: String? = null
    private var loadPersonalizedSelfieOverlayCall: Observable<ParticipantSelfieOverlayResponse>? = null
    private var personalizedOverlayDisposable: Disposable? = null

    override fun getActionBarTitle(): String {
        return ""
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // newInstance always sets an empty Bundle, so this block runs for fragments it creates;
        // otherwise the fields keep their defaults and mFile stays null.
        arguments?.let {
            mFile = SelfieDataManager.pictureTaken
            mIndexSelectedOverlay = SelfieDataManager.selectedOverlayIndex
            mTime = SelfieDataManager.time
            externalId = SelfieDataManager.externalID
        }

        return inflater.inflate(R.layout.fragment_selfie_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        confirmImageView?.setOnClickListener { onConfirmButtonClick() }
        backButton?.setOnClickListener { onBackButtonClick() }

        // The pager listener is attached before the overlays arrive, so selections made by the
        // load callback already reach the slider.
        setupViewPager()
        loadSelfieOverlays()

        confirmImageView?.setImageResource(R.drawable.confirm)
        pictureTaken?.visibility = View.VISIBLE

        // With no picture file, the picture view is left empty and no screen-start event is
        // reported.
        if (mFile == null)
            return

        Glide.with(requireContext()).load(mFile).into(pictureTaken)

        AnalyticsWrapper.reportStartScreen(context, SelfieDataManager.getAnalyticsTagForScreenStart() + "confirm")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the overlay requests so their callbacks do not touch views after they are
        // destroyed.
        loadOverlayCall?.cancel()
        // Disposing also stops the personalized overlay callback from calling requireContext after
        // the view is gone.
        personalizedOverlayDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        (activity as SelfieActivity?)?.toggleFullScreen(true)
    }

    private fun onConfirmButtonClick() {
        if (context != null)
            AnalyticsWrapper.sendButtonPressEvent(requireContext(), SelfieDataManager.getAnalyticsTagForButtonpress() + "camera_confirm")

        // we show shared fragment
        val currentOverlayPosition = overlayViewPager?.findViewWithTag<View>(selfieImageSlider?.selectedOverlayIndex)
        // The page is found by a tag equal to the slider's selected index. It is null when no such
        // page exists, for example before the overlays have loaded, and then the no-internet
        // message is shown.
        if (currentOverlayPosition != null) {
            val img = currentOverlayPosition.findViewById<ImageView>(R.id.image_view)
            val drawable = img.drawable
            // An empty image view gives a null bitmap, which showShareFragment also turns into the
            // no-internet message.
            showShareFragment(if (drawable != null) BitMapUtils.drawableToBitmap(drawable) else null, mTime)
        } else {
            Toast.makeText(requireActivity(), getString(R.string.selfie_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onBackButtonClick() {
        activity?.onBackPressed()
    }

    /**
     * Slider to pager half of the sync; the pager listener in setupViewPager sends page changes
     * back to the slider.
     */
    override fun onSelectImageListener(index: Int) {
        overlayViewPager?.setCurrentItem(index, true)
    }

    private fun setupViewPager() {
        // Raises the pager and back button above the picture so they receive touches.
        overlayViewPager?.bringToFront()
        backButton?.bringToFront()
        overlayViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                selfieImageSlider?.onOverlaySelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun showShareFragment(bitmap: Bitmap?, time: Long) {
        // Shows a message unless a picture file and an overlay bitmap are present; throws unless the slider is present.
        val file = mFile
        if (file == null || bitmap == null) {
            Toast.makeText(requireActivity(), getString(R.string.selfie_no_internet), Toast.LENGTH_SHORT).show()
            return
        }
        activityListener.replaceFragment(R.id.selfieFragmentContainer, SelfieShareFragment.newInstance(file, bitmap, selfieImageSlider!!.selectedOverlayIndex, time, externalId), R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_right, true)
    }

    private fun loadSelfieOverlays() {
        // eventId is asserted non-null, so this throws if no event is set.
        loadOverlayCall = EventApiClient.getEventMediaService().getSelfieOverlaysForEvent(EventApp.getApp().eventId!!)
        loadOverlayCall!!.enqueue(object : ApiCallback<EventMediaModel>() {
            // Adapter and slider get the same filtered list, so pager positions and slider indices
            // match. For example, items [A (data), B, C] with no externalId give [B, C], and an
            // index of 1 selects C.
            override fun onSuccess(eventMediaItem: EventMediaModel) {
                eventMediaItem.Items?.let { items ->
                    if (externalId == null) {
                        mAdapter = SelfiePagerAdapter(items.filter { !it.IsDataOverlay })
                        selfieImageSlider?.setupImageSlider(this@SelfieConfirmFragment, eventMediaItem.Items!!.filter { !it.IsDataOverlay }, mIndexSelectedOverlay)
                    } else {
                        mAdapter = SelfiePagerAdapter(items.filter { it.IsDataOverlay })
                        selfieImageSlider?.setupImageSlider(this@SelfieConfirmFragment, eventMediaItem.Items!!.filter { it.IsDataOverlay }, mIndexSelectedOverlay)
                    }
                    overlayViewPager?.adapter = mAdapter
                    // Uses the shared listener so the pager jumps to the preselected overlay and
                    // the slider follows through onPageSelected.
                    if (mIndexSelectedOverlay != -1) onSelectImageListener(mIndexSelectedOverlay)
                }
            }

            override fun onFailure(error: Throwable) {
                Timber.e(error)
            }
        })

        // Starts at once rather than waiting for the overlay list, so the two requests run in
        // parallel.
        tryLoadPersonalizedOverlay()
    }

    /**
     * When a personalized bitmap is already held in SelfieDataManager, Glide loads the stored URL
     * into the data overlay view without a network call. Otherwise, in the personalized flow, the
     * overlay is fetched on the io scheduler and shown on the main thread. A response without
     * LinkUrl leaves the view unchanged.
     */
    private fun tryLoadPersonalizedOverlay() {
        val localBitmap = SelfieDataManager.personalizedOverlay
        if(localBitmap != null)
        {
            Timber.d("Loading lazy personalizedOverlay!")

            Glide.with(requireContext())
                    .load(SelfieDataManager.personalizedOverlayUrl)
                    .apply(RequestOptions().centerInside())
                    .into(confirmDataOverlayImageView)
        }
        else if(externalId != null)
        {
            loadPersonalizedSelfieOverlayCall = EventApiClient.getLiveService().getPersonalizedSelfieOverlays(EventApp.getApp().eventId, externalId)
            // The Disposable is kept so onDestroyView can cancel this subscription.
            personalizedOverlayDisposable = loadPersonalizedSelfieOverlayCall!!.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {personalizedOverlay ->
                if(personalizedOverlay.LinkUrl != null)
                {
                    Glide.with(requireContext())
                            .load(personalizedOverlay.LinkUrl)
                            .apply(RequestOptions().centerInside())
                            .into(confirmDataOverlayImageView)
                }

            }, {
                // Errors are ignored
            })
        }
    }

    companion object {

        /**
         * The values go into SelfieDataManager instead of the Bundle. The picture, index and time
         * are stored in Prefs, while externalID stays in memory. The empty Bundle only makes
         * arguments non-null so onCreateView reads them back.
         */
        fun newInstance(bit: File?, selectedOverlayIndex: Int, time: Long, externalId: String?): SelfieConfirmFragment {
            SelfieDataManager.pictureTaken = bit
            SelfieDataManager.selectedOverlayIndex = selectedOverlayIndex
            SelfieDataManager.time = time
            SelfieDataManager.externalID = externalId
            val fragment = SelfieConfirmFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
