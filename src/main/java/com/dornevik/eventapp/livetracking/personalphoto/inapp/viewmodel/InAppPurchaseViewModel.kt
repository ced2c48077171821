/*
 * Drives a data-bound purchase dialog for a participant's photo pack through Google Play in-app
 * billing. It is held as one process-wide object, so every screen shares its state. init creates
 * the billing processor, whose onBillingInitialized callback fills in prices and enables buying.
 * purchase asks the event server to start a purchase, stores its verification payload, then
 * launches the Play flow. When Play reports the product bought, onProductPurchased sends the
 * receipt to the server and consumes the purchase only after the server accepts it, while
 * observable fields carry button, message, price and loading state to the layout.
 */
package com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.personalphoto.PhotoDetailActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Currency

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter

import timber.log.Timber

/**
 * Implements the library's billing handler so the processor created in init reports
 * initialization, purchases and errors back to this object.
 */
object InAppPurchaseViewModel : BaseObservable(), BillingProcessor.IBillingHandler {

    /**
     * Set from the server's StartInAppPurchase result and sent back in CompleteInAppPurchase, so a
     * purchase must begin through purchase for onProductPurchased to have it.
     */
    var verificationPayload: String? = null

    /**
     * Implemented by the hosting screen; it must be set with setListener before purchase, cancel
     * or any purchase result, since the lateinit field has no default.
     */
    interface InAppListener {
        fun dismissDialog()
        fun onPurchaseStartFailed()
        fun onPurchaseCompleted(productId: String, details: TransactionDetails?)
        fun onPurchaseVerificationFailed()
        fun onNetworkConnectionFailed()
        fun getInAppActivity(): PhotoDetailActivity?
    }

    /**
     * Optional; receives the photo product's currency code and price once billing is ready.
     */
    interface InAppInitListener {
        fun getPhotoPackPrice(currencyString: String?, priceValue: Double?)
    }

    private lateinit var billingProcessor: BillingProcessor
    private lateinit var inAppListener: InAppListener
    private var initListener: InAppInitListener? = null

    private val registration = ObservableField<Registration?>()
    private val photoResponse = ObservableField<ParticipantPhotoResponse?>()

    @Bindable
    fun getRegistration(): Registration? = registration.get()

    @Bindable
    fun getPhotoResponse(): ParticipantPhotoResponse? = photoResponse.get()

    fun setRegistration(registration: Registration) {
        this.registration.set(registration)
    }

    fun setPhotoResponse(photoResponse: ParticipantPhotoResponse?) {
        this.photoResponse.set(photoResponse)
    }

    /**
     * Declared dependent on the registration property; the display name it inserts may be null
     * when no registration is set.
     */
    @get:Bindable("registration")
    val title: String
        get() {
            val application = EventApp.getApp()
            return StringFormatter.fromResource(application.context, R.string.photo_video_dialog_title)
                    .with("athlete", registration.get()?.displayName)
                    .format()
        }

    @get:Bindable("photoResponse")
    val photoAmount: String
        get() {
            // A pack of 12 photos gives "12 high-res photos"; with no response or no photo list,
            // the string "0" is used instead.
            return String.format("%s high-res photos", photoResponse.get()?.photos?.size ?: "0")
        }

    val isInitialized = ObservableBoolean()
    val buyButtonEnabled = ObservableBoolean()
    val showMessage = ObservableBoolean()
    val message = ObservableField<String>()
    val userOwnedSubscriptionID = ObservableField<String>()
    val userOwnedSubscriptionValidUntill = ObservableField<String>()

    val photoPrice = ObservableField<String>()
    val oldPhotoPrice = ObservableField<String>()

    val showLoadingIndicator = ObservableBoolean(false)
    val loadingIndicatorMessage = ObservableField<String>()

    /**
     * When Play billing is absent the processor is never created, so later calls that touch it,
     * such as handleActivityResult or destroy, rely on the else branch having run.
     */
    fun init(context: Context) {
        if (!BillingProcessor.isIabServiceAvailable(context)) {
            buyButtonEnabled.set(false)
            message.set("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16")
            showMessage.set(true)
        } else {
            showMessage.set(false)
            billingProcessor = BillingProcessor.newBillingProcessor(context, context.getString(R.string.inapp_key), this)
            billingProcessor.initialize()
        }
    }

    fun setListener(listener: InAppListener) {
        this.inAppListener = listener
    }

    fun setInitListener(listener: InAppInitListener) {
        this.initListener = listener
    }

    override fun onBillingInitialized() {
        isInitialized.set(true)

        buyButtonEnabled.set(true)

        if (initListener != null) {
            // The listing is looked up twice, once for currency and once for price; each is null
            // when Play has no details for the product.
            initListener?.getPhotoPackPrice(billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.currency,
                    billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceValue)
        }

        trySetPrices()

        // Refreshes owned purchases from Play; a completed restore calls
        // onPurchaseHistoryRestored, which sets the price text again.
        billingProcessor.loadOwnedPurchasesFromGoogle()
    }

    private fun trySetPrices() {
        photoPrice.set(billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceText ?: "")

        //calculate fake old price
        val priceValue = this.billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceValue
        // For a price of 4.99 the floor is 4.0, so the old price shows as the currency symbol plus
        // 8.99; a price below 1, such as 0.5, floors to 0.0, which becomes 1.0 to give 1.5.
        val sum = priceValue?.let { Math.floor(it) }
        val calculatedSum = if (sum == 0.0) 1.0 else sum
        val currencyString = this.billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.currency
        // Currency.getInstance needs a currency code, so without one the old price is left
        // unchanged.
        if (currencyString.isNullOrEmpty()) return
        val currency = Currency.getInstance(currencyString)

        oldPhotoPrice.set(String.format("%s%s", currency.symbol, priceValue?.plus(calculatedSum!!)))
        photoPrice.set(billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceText ?: "")
    }

    override fun onPurchaseHistoryRestored() {
        photoPrice.set(billingProcessor.getPurchaseListingDetails(EventApp.getApp().getString(R.string.inapp_photo_product_id))?.priceText ?: "")
    }

    fun purchase(v: View, id: String) {
        AnalyticsWrapper.sendInAppPhotoEvent(v.context, "purchase_photo_dialog_buy_button")
        loadingIndicatorMessage.set("Preparing purchase..")
        showLoadingIndicator.set(true)
        // Only the photo product disables the buy button here, so a second tap cannot start
        // another purchase; other ids leave it enabled.
        if (id == v.context.getString(R.string.inapp_photo_product_id)) {
            buyButtonEnabled.set(false)
            showLoadingIndicator.set(false)
        }
        showMessage.set(false)

        Timber.d("Pressed button to purchase %s", id)
        showLoadingIndicator.set(true)
        // The start request runs on a new thread and its result is handled on the main thread; a
        // failed request is only logged.
        EventApiClient.getInAppService().StartInAppPurchase(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ startInAppResult ->
                    showLoadingIndicator.set(false)
                    if (startInAppResult.IsOk) {
                        verificationPayload = startInAppResult.VerificationPayload
                        // The payload is stored before the Play flow launches, because
                        // onProductPurchased sends it to the server once Play reports the
                        // purchase.
                        billingProcessor.purchase(inAppListener.getInAppActivity(), id)
                    } else {
                        buyButtonEnabled.set(true)
                        inAppListener.onPurchaseStartFailed()
                    }

                }) { throwable ->
                    Timber.e(throwable)
                }
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        buyButtonEnabled.set(true)
        showLoadingIndicator.set(true)
        loadingIndicatorMessage.set("Verifying purchase..")

        // With eventId 42 and externalId A7 this gives 42_A7_1; a registration must be set, since
        // a null externalId throws here.
        val uniqueTransactionId = StringFormatter.from("{eventId}_{externalId}_1")
                .with("eventId", EventApp.getApp().eventId)
                .with("externalId", registration.get()?.externalId!!)
                .format()

        // The server check runs on the IO scheduler; the payload, purchase data and signature must
        // all be non-null, or the call throws before any request is made.
        EventApiClient.getInAppService().CompleteInAppPurchase(verificationPayload!!, productId, details?.purchaseInfo?.responseData!!, details?.purchaseInfo?.signature!!, uniqueTransactionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ completeInApp ->
                    if (completeInApp.IsOk) {
                        // The purchase is consumed only after the server accepts it, so an
                        // unverified purchase stays owned in Play.
                        if (billingProcessor.consumePurchase(productId)) {
                            AnalyticsWrapper.sendInAppPhotoEvent(EventApp.getApp().context, EventApp.getApp().context.getString(R.string.analytics_user_purchase_complete))
                            inAppListener.onPurchaseCompleted(productId, details)
                            showLoadingIndicator.set(false)
                            inAppListener.onPurchaseCompleted(productId, null)
                        } else {
                            showLoadingIndicator.set(false)
                            inAppListener.onPurchaseVerificationFailed()
                        }
                    }

                }) { throwable ->
                    AnalyticsWrapper.sendInAppPhotoEvent(EventApp.getApp().context, EventApp.getApp().context.getString(R.string.analytics_user_verification_failed))
                    // Any failure of the completion request is reported to the listener as a
                    // network problem.
                    showLoadingIndicator.set(false)
                    inAppListener.onNetworkConnectionFailed()
                    Timber.e(throwable)
                }
    }

    /**
     * Only codes 7 and 101 show a message to the user; the others are logged, and some are sent to
     * analytics. Whatever the code, the loading indicator is then hidden and the buy button
     * enabled again so the user can retry.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Timber.e(error)
        val context = EventApp.getApp().applicationContext
        when (errorCode) {
            1 -> {
                AnalyticsWrapper.sendInAppPhotoEvent(context, context.getString(R.string.analytics_user_cancelled_purchase))
                Timber.e("User cancelled.")
            }
            2 -> {
                AnalyticsWrapper.sendPremiumEvent(context, context.getString(R.string.analytics_app_store_unavailable))
                Timber.e("Service unavailable.")
            }
            3 -> {
                AnalyticsWrapper.sendPremiumEvent(context, context.getString(R.string.analytics_billing_unavailable))
                Timber.e("Billing unavailable")
            }
            4 -> Timber.e("Item unavailable.")
            5 -> Timber.d("Developer error.")
            6 -> Timber.d("Result error.")
            7 -> {
                Timber.e("User tried to purchase item that is already owned.")
                message.set("You already own this purchase.")
                showMessage.set(true)
            }
            8 -> Timber.d("Item not owned")
            110 -> Timber.e("Other error.")
            101 -> {
                Timber.e("Failed to initialized purchase.")
                message.set("Failed to initialize purchase. Please check your Play store version and try again.")
                showMessage.set(true)
            }
            100 -> Timber.e("Failed to load purchases.")
            111 -> Timber.e("Consume failed.")
            102 -> {
                AnalyticsWrapper.sendPremiumEvent(context, context.getString(R.string.analytics_billing_invalid_signature))
                Timber.e("Invalid signature.")
            }
            104 -> Timber.e("Invalid merchant ID.")
            112 -> Timber.e("SKUDetails failed.")
            113 -> Timber.e("Play Store failed?")
            103 -> Timber.e("Lost context.")

        }
        showLoadingIndicator.set(false)
        buyButtonEnabled.set(true)
    }

    /**
     * The hosting activity must forward its results here so the processor sees the outcome of the
     * Play flow; returns whether the processor handled the result.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return billingProcessor.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Closes the dialog through the listener and leaves billing state as it is.
     */
    fun cancel() {
        inAppListener.dismissDialog()
    }

    /**
     * Releases the billing connection; init must run again before any further billing call.
     */
    fun destroy() {
        billingProcessor.release()
    }
}
