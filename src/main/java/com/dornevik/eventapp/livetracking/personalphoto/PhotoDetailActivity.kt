/*
 * Shows a participant's photos in a swipeable pager with tabs, lets the user share the visible
 * photo, and switches immersive full-screen on and off when a photo is tapped. When the photo set
 * is locked, it shows a price banner that opens a purchase dialog. Photo data lives in a companion
 * field that startNewInstance sets before launch; if that field is null, onCreate takes the data
 * from PersonalPhotoApiService instead. After a purchase, purchaseCompleted restarts that service
 * and rebuilds the adapter data and tabs from the fresh response.
 */
package com.dornevik.eventapp.livetracking.personalphoto

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.photovideo.PhotoVideoAvailability
import com.dornevik.eventapp.livetracking.personalphoto.inapp.view.InAppPurchaseDialog
import com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel
import java.util.Currency
import kotlinx.android.synthetic.main.activity_photo_detail.*
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.PermissionsManager
import timber.log.Timber

class PhotoDetailActivity : BaseActivity(), ViewPager.OnPageChangeListener,
    BigPhotoViewPagerAdapter.BigPhotoListener {

    /**
     * Flipped only by toggleFullscreen; onClick reads it to decide which direction to toggle.
     */
    private var systemUiHidden = false
    /**
     * Written by hideSystemUI before it overwrites the decor flags, so showSystemUI can restore
     * them; it holds 0 until the first hide.
     */
    private var defaultUiVisibility: Int = 0

    private var adapter: BigPhotoViewPagerAdapter? = null
    /**
     * Stops a second share from starting while one is running; only the ShareImageHelper callbacks
     * clear it.
     */
    private var currentlyCreatingShareableImage = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_detail)
        AnalyticsWrapper.reportStartScreen(
            this@PhotoDetailActivity,
            "PhotoVideo - photo detail"
        )

        // A non-null but empty model matches neither branch, so the adapter stays null, the pager
        // gets no adapter and tryShareImage returns early.
        if (photoModel != null && photoModel!!.photos.isNotEmpty()) {
            adapter = BigPhotoViewPagerAdapter(this@PhotoDetailActivity, photoModel)
        } else if (photoModel == null) {
            photoModel = PersonalPhotoApiService.getInstance().participantPhotos
            adapter = BigPhotoViewPagerAdapter(this@PhotoDetailActivity, photoModel)
        }

        // Keeps up to six pages on each side of the current one alive.
        photoViewPager?.offscreenPageLimit = 6
        photoViewPager?.addOnPageChangeListener(this)
        photoViewPager?.adapter = adapter
        // Builds the tabs from the adapter's pages; this must happen before
        // setTabLayoutCustomViews, which reads the resulting tab count.
        photoTabLayout?.setupWithViewPager(photoViewPager)
        setTabLayoutCustomViews()

        // -1 means the intent has no index, as with the notification launcher, so the pager stays
        // on its first page.
        val startIndex = intent.getIntExtra(INTENT_PHOTO_INDEX, -1)
        if (startIndex != -1) {
            photoViewPager?.currentItem = startIndex
        }

        // Sends analytics only; the activity itself, registered above, updates the title on the
        // same page change.
        photoViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // No need to implement
            }

            override fun onPageSelected(position: Int) {
                AnalyticsWrapper.sendButtonPressEvent(
                    this@PhotoDetailActivity,
                    "photo_video_detail_photo_selected",
                    position.toLong()
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
                // No need to implement
            }
        })

        window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.app_black)))

        setInAppView()
    }

    /**
     * Replaces every tab's view with the adapter's view for that index; it must run again after
     * each setupWithViewPager, because that call recreates the tabs.
     */
    private fun setTabLayoutCustomViews() {
        val tabCount = photoTabLayout!!.tabCount
        for (i in 0 until tabCount) {
            photoTabLayout!!.getTabAt(i)?.customView = adapter!!.getTabView(i)
        }
    }

    private fun setInAppView() {
        // Only the Locked status shows the banner. The listener is registered before init, so the
        // price callback has somewhere to arrive.
        if (photoModel?.availabilityStatus == PhotoVideoAvailability.Locked) {
            InAppPurchaseViewModel.setInitListener(object : InAppPurchaseViewModel.InAppInitListener {
                override fun getPhotoPackPrice(currencyString: String?, priceValue: Double?) {
                    // No currency and no price means nothing to display, so the banner is hidden
                    // again.
                    if (currencyString == null && priceValue == null) {
                        photoInAppView.visibility = View.GONE
                    } else {
                        // The struck-through "old" price is the price plus its whole-number part,
                        // with a minimum of 1 added. For example, 4.99 gives floor 4 and shows
                        // 8.99, while 0.49 gives floor 0, which becomes 1 and shows 1.49.
                        var priceOldToRemove: Double? = null
                        if (priceValue != null) {
                            priceOldToRemove = Math.floor(priceValue)
                        }
                        if (priceOldToRemove == 0.0) {
                            priceOldToRemove = 1.toDouble()
                        }
                        val currency = Currency.getInstance(currencyString)
                        photoOldPriceText.text = String.format(
                            "%s%s",
                            currency.symbol,
                            priceOldToRemove?.let {
                                priceValue?.plus(
                                    it
                                )
                            }
                        )
                        photoDiscountedPriceText.text =
                            String.format("%s%s", currency.symbol, priceValue)
                    }
                }
            })

            // Runs after the listener is set so the price lookup reports to it.
            InAppPurchaseViewModel.init(this)

            photoInAppView.visibility = View.VISIBLE
            // Opens the purchase dialog with the service's registration and the current photo
            // model.
            photoInAppView.setOnClickListener {
                InAppPurchaseDialog(
                    this@PhotoDetailActivity,
                    PersonalPhotoApiService.getInstance().registration,
                    photoModel
                ).show()
            }

            // Draws the old price with a strike-through line.
            photoOldPriceText.paintFlags = photoOldPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            photoInAppView.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.shared_share_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The listener is attached again each time the menu is prepared. Returning false leaves the
     * click unconsumed, so normal menu handling still runs.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val shareButton = menu.findItem(R.id.action_share)
        shareButton.setOnMenuItemClickListener {
            AnalyticsWrapper.sendButtonPressEvent(
                    this@PhotoDetailActivity,
                    "photo_video_share_photo"
            )
            AnalyticsWrapper.sendButtonPressEvent(
                    this@PhotoDetailActivity,
                    "personalphoto_share_other"
            )
            PermissionsManager.resetAskingForPermissions()
            tryShareImage()
            false
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Checks run in order: storage permission, then the busy flag, then the adapter. Without
     * permission it requests it and returns; onRequestPermissionsResult calls this method again
     * once write access is granted.
     */
    private fun tryShareImage() {
        if (!PermissionsManager.hasStoragePermissions(this)) {
            PermissionsManager.requestStoragePermissions(this)
            // We will be called back by onRequestPermissionsResult
            return
        }

        if (currentlyCreatingShareableImage) {
            return
        }

        val shareAdapter = adapter ?: return

        currentlyCreatingShareableImage = true

        val progressDialog = ProgressDialog.show(
            this,
            getString(R.string.loading),
            getString(R.string.photo_video_creating_sharable_image),
            true
        )
        // Cancelling only closes the dialog; the busy flag stays set until ShareImageHelper
        // reports completion or an error.
        progressDialog?.setCancelable(true)
        // Shares the URL of the page currently shown in the pager.
        ShareImageHelper.shareItem(
            this,
            shareAdapter.getUrl(photoViewPager!!.currentItem),
            object : ShareImageHelper.ShareImageListener {
                override fun onProgressComplete() {
                    currentlyCreatingShareableImage = false
                    progressDialog?.dismiss()
                }

                override fun onError(e: Throwable) {
                    currentlyCreatingShareableImage = false
                    progressDialog?.dismiss()
                }
            })
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // no need to do anything here atm
    }

    /**
     * Shows the selected photo's page title in the action bar.
     */
    override fun onPageSelected(position: Int) {
        title = adapter!!.getPageTitle(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // no need to do anything here atm
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Permissions and results are paired by index; granting write storage starts the share
        // again.
        for (i in permissions.indices) {
            val permission = permissions[i]
            val grantResult = grantResults[i]

            if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResult == PackageManager.PERMISSION_GRANTED) {
                tryShareImage()
            }
        }
    }

    /**
     * From Jelly Bean onward it uses decor view flags; older versions fall back to the window's
     * full-screen flag. Both paths also hide or show the tab strip and the action bar and record
     * the new state.
     */
    private fun toggleFullscreen(fullscreen: Boolean) {
        Timber.d(String.format("toggleFullscreen (%s)", fullscreen))
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                hideSystemUI()
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            photoTabLayout?.visibility = View.GONE
            supportActionBar?.hide()
            systemUiHidden = true

            AnalyticsWrapper.sendButtonPressEvent(
                this@PhotoDetailActivity,
                "photo_video_detail_fullscreen_enter"
            )
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showSystemUI()
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            photoTabLayout?.visibility = View.VISIBLE
            supportActionBar?.show()
            systemUiHidden = false

            AnalyticsWrapper.sendButtonPressEvent(
                this@PhotoDetailActivity,
                "photo_video_detail_fullscreen_exit"
            )
        }
    }

    private fun hideSystemUI() {
        // Saves the current flags before replacing them. The immersive flag keeps the bars hidden
        // until the user swipes from a screen edge.
        defaultUiVisibility = window.decorView.systemUiVisibility
        val newUiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
        window.decorView.systemUiVisibility = newUiOptions
    }

    private fun showSystemUI() {
        // Puts back whatever hideSystemUI saved.
        window.decorView.systemUiVisibility = defaultUiVisibility
    }

    /**
     * Called by the adapter when a photo is tapped; each tap flips between full-screen and normal
     * view.
     */
    override fun onClick(position: Int) {
        toggleFullscreen(!systemUiHidden)
    }

    /**
     * Stops and restarts the service with the same registration so the unlocked photos get
     * fetched. Each update then reruns setInAppView, which hides the banner once the status is no
     * longer Locked.
     */
    fun purchaseCompleted() {
        PersonalPhotoApiService.getInstance().stop()
        PersonalPhotoApiService.getInstance().start(
            PersonalPhotoApiService.getInstance().registration,
            object : PersonalPhotoApiService.photoVideoCheckerInterface {
                override fun photosUpdated(response: ParticipantPhotoResponse) {
                    photoModel = response
                    setInAppView()

                    // An existing adapter only swaps its data, and the tabs are rebuilt from the
                    // pager. Otherwise an adapter is created, if there is a model, and attached to
                    // the pager.
                    if (adapter != null) {
                        adapter!!.setData(photoModel)
                        photoTabLayout?.setupWithViewPager(findViewById(R.id.photoViewPager))

                    } else {
                        if (photoModel != null) {
                            adapter = BigPhotoViewPagerAdapter(this@PhotoDetailActivity, photoModel)
                        }

                        photoViewPager?.adapter = adapter
                    }

                    setTabLayoutCustomViews()
                }
            }
        )
    }

    /**
     * Passes activity results on to the purchase view model so it can finish the billing flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        InAppPurchaseViewModel.handleActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Shared by every instance of this activity. startNewInstance sets it before launch; the
         * notification launcher leaves it as it was, so onCreate then uses the old value, or the
         * service's data when it is null.
         */
        private var photoModel: ParticipantPhotoResponse? = null

        private const val INTENT_PHOTO_INDEX = "clickedPhotoIndex"
        private const val INTENT_THUMBNAIL_URL = "thumbnail_url"

        /**
         * Stores the model in the companion field rather than in the intent, and passes only the
         * tapped index as an extra.
         */
        fun startNewInstance(context: Context, index: Int, photoModel: ParticipantPhotoResponse) {
            val intent = Intent(context, PhotoDetailActivity::class.java)
            Companion.photoModel = photoModel
            intent.putExtra(INTENT_PHOTO_INDEX, index)
            context.startActivity(intent)
        }

        fun startNewInstanceFromNotification(context: Context, thumbnailUrl: String) {
            val intent = Intent(context, PhotoDetailActivity::class.java)
            intent.putExtra(INTENT_THUMBNAIL_URL, thumbnailUrl)
            context.startActivity(intent)
        }
    }
}
