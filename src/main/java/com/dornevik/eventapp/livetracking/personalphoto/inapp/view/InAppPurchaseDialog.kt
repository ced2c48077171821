/*
 * Shows the purchase dialog for a personal photo. The dialog binds its layout to the shared
 * InAppPurchaseViewModel object and acts as that view model's listener. Before calling
 * init(activity), it hands the view model the registration, the photo response and itself. It then
 * answers purchase outcomes with messages, and on a completed purchase it notifies
 * PhotoDetailActivity before closing.
 */
package com.dornevik.eventapp.livetracking.personalphoto.inapp.view

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import com.anjlab.android.iab.v3.TransactionDetails
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.databinding.PhotoInappPurchaseDialogBinding
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.personalphoto.PhotoDetailActivity
import com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel

import nl.sybelix.common.AnalyticsWrapper

class InAppPurchaseDialog(val activity: PhotoDetailActivity, private val registration: Registration, private val photoResponse: ParticipantPhotoResponse?) : AlertDialog(activity), InAppPurchaseViewModel.InAppListener {

    override fun getInAppActivity(): PhotoDetailActivity? {
        return activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsWrapper.reportStartScreen(context, "PhotoVideo - purchase photo dialog")

        // The dialog is sized to 90% of the screen width, so a 1080-pixel-wide display gives
        // 972.0, which toInt() truncates to 972 pixels.
        val metrics = activity.resources.displayMetrics
        val width = metrics.widthPixels * 0.9
        val dialogWidth = width.toInt()

        val binding = DataBindingUtil.inflate<PhotoInappPurchaseDialogBinding>(LayoutInflater.from(activity), R.layout.photo_inapp_purchase_dialog, null, false)
        // The view model is one shared object, not a per-dialog instance, so each onCreate
        // overwrites its registration, photo response and listener with this dialog's own values.
        binding.viewModel = InAppPurchaseViewModel

        binding.viewModel!!.setRegistration(registration)
        binding.viewModel!!.setPhotoResponse(photoResponse)
        binding.viewModel!!.setListener(this)
        binding.viewModel!!.init(activity)

        setContentView(binding.root)
        // The width is applied after the content is set, and the height wraps the inflated layout.
        window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)

        // findViewById can only find the view once setContentView has run, and the !! throws if
        // the layout lacks this id; the strike-through marks the old price.
        var priceTextView = findViewById<TextView>(R.id.photoDialogOldPriceText)!!
        priceTextView.paintFlags = priceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun onPurchaseVerificationFailed() {
        val dialog = AlertDialog.Builder(activity).create()
        dialog.setTitle("Verification failed")
        dialog.setMessage("Could not verify your purchase. Please contact support.")
        // The button closes only this separate alert, so the purchase dialog underneath stays
        // open.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", DialogInterface.OnClickListener { _, _ -> dialog.dismiss() })
        dialog.show()
    }

    override fun onPurchaseStartFailed() {
    }

    override fun onPurchaseCompleted(productId: String, details: TransactionDetails?) {
        Toast.makeText(activity, "Purchase completed!", Toast.LENGTH_LONG).show()

        // The activity is notified before this dialog closes.
        activity.purchaseCompleted()
        this.dismiss()
    }

    override fun onNetworkConnectionFailed() {
        Toast.makeText(activity, "Could not reach the Play Store. Check your network connection and try again.", Toast.LENGTH_SHORT).show()
    }

    override fun dismissDialog() {
        // The cancel event is logged before the dialog is dismissed.
        AnalyticsWrapper.sendInAppPhotoEvent(context, "purchase_photo_dialog_cancel_button")
        this.dismiss()
    }
}
