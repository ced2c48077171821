/*
 * Shows a PIN dialog for one registration and, once a PIN is accepted, saves it through
 * PrivacySettings and passes it to a pinListener. With verifyPin the PIN is first sent to the live
 * position service together with the chip code. A WrongPin privacy response keeps the dialog open
 * for another try. Any other outcome takes the same continueFromPin path as a new PIN. The object
 * also shows an alert for athletes who opted out, and it unfollows participants whose positions
 * come back Hidden.
 */
package com.dornevik.eventapp.livetracking.privacy

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.ui.PinView
import com.dornevik.eventapp.util.KeyboardUtil
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

object PrivacyManager {

    /**
     * verifyPin picks the title text and whether the server check runs. showStopFollowButton only
     * controls whether the stop-following button is visible. A nullable activity is passed through
     * to the dialog and to every resource lookup.
     */
    fun showPinDialog(activity: FragmentActivity?, registration: Registration, listener: pinListener, verifyPin: Boolean = false, showStopFollowButton: Boolean = false) {
        val pinDialog = Dialog(activity)
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog is not cancelable, so back and outside touches do nothing. Only the cancel
        // button, the stop-following button or an accepted PIN closes it.
        pinDialog.setCancelable(false)
        pinDialog.setContentView(R.layout.live_tracking_pin_dialog)

        val pinView: PinView = pinDialog.findViewById(R.id.pinView)
        val pinViewLoading: LinearLayout = pinDialog.findViewById(R.id.pinViewLoading)
        val pinViewLoadingText: TextView = pinDialog.findViewById(R.id.pinViewLoadingText)
        val pinViewLoadingProgressBar: ProgressBar = pinDialog.findViewById(R.id.pinViewLoadingProgressBar)

        val titleTextView: TextView = pinDialog.findViewById(R.id.pinDialogTextView)
        val pinCancelButton: MaterialButton = pinDialog.findViewById(R.id.pinDialogCancelButton)
        val pinStopFollowingButton: MaterialButton = pinDialog.findViewById(R.id.pinDialogStopFollowingButton)

        if (verifyPin) {
            val title = StringFormatter.fromResource(activity, R.string.privacy_pin_required)
                    .with("name", registration.displayName)
                    .format()
            titleTextView.text = title
        } else {
            titleTextView.text = activity?.getString(R.string.privacy_pin_new_pin)
        }

        // This runs once the PIN is entered. The loading overlay with the saving text appears
        // before any network call, so the user sees progress while verification or saving takes
        // place.
        pinView.pinViewEventListener = object : PinView.PinViewEventListener {
            override fun onDataEntered(pinview: PinView, fromUser: Boolean) {
                pinViewLoading.visibility = View.VISIBLE
                pinViewLoadingProgressBar.visibility = View.VISIBLE
                pinViewLoadingText.text = activity?.resources?.getString(R.string.saving)

                if (verifyPin) {
                    // The server checks the pin by returning the participant's position with a privacy response
                    val positionsCall = EventApiClient.getLiveService().GetParticipantPositions(EventApp.getApp().eventId, null, *arrayOf("${registration.chipcode},${pinview.value}"))
                    positionsCall.enqueue(object : Callback<GetPositionResponse> {
                        override fun onFailure(call: Call<GetPositionResponse>, t: Throwable) {
                            // On a network failure only the overlay is hidden. The dialog stays
                            // open and no listener is called, so the user can enter the PIN again.
                            pinViewLoading.visibility = View.INVISIBLE
                        }

                        override fun onResponse(call: Call<GetPositionResponse>, response: Response<GetPositionResponse>) {
                            // This takes the first returned position whose chip code matches the
                            // registration. A null body or a null position list gives null here.
                            val resposeRegistration = response.body()?.LiveRacePositions?.firstOrNull { p -> p.chipCode == registration.chipcode }

                            // Only an explicit WrongPin blocks the PIN. A null result, a missing
                            // match or any other privacy response is treated as accepted and goes
                            // on to continueFromPin.
                            if (resposeRegistration?.privacyResponse == PrivacyResponse.WrongPin) {
                                // The spinner is replaced by the red error text. The input is
                                // cleared and refocused so the user can retry in the same dialog.
                                pinViewLoadingProgressBar.visibility = View.GONE
                                pinViewLoadingText.setTextColor(activity?.resources?.getColor(R.color.app_google_red)!!)
                                pinViewLoadingText.text = activity.getString(R.string.privacy_incorrect_pin)
                                pinview.clearValue()
                                pinview.requestFocus()
                            } else {
                                continueFromPin(activity, pinDialog, pinview, registration, listener)
                            }
                        }
                    })
                } else {
                    continueFromPin(activity, pinDialog, pinview, registration, listener)
                }
            }
        }
        pinCancelButton.setOnClickListener(PinDialogCancelClickListener(activity, pinDialog))
        pinStopFollowingButton.visibility = if (showStopFollowButton) View.VISIBLE else View.GONE
        pinStopFollowingButton.setOnClickListener(PinDialogStopFollowClickListener(registration, pinDialog))
        AnalyticsWrapper.reportStartScreen(activity, "Bib claim - privacy settings pinview")
        pinDialog.show()
    }

    /**
     * The shared success path resets the privacy level of a currently tracked participant with the
     * same chip code to Default. It then stores the PIN, hides the keyboard, notifies the listener
     * and closes the dialog. Because the PIN is saved before pinEntered, a listener that reads
     * PrivacySettings sees the new value.
     */
    private fun continueFromPin(activity: FragmentActivity?, dialog: Dialog, pinView: PinView, registration: Registration, listener: pinListener) {
        val participant = EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.find{ p -> p.chipcode == registration.chipcode }
        if (participant != null) {
            participant.privacyLevel = PrivacyLevel.Default
        }

        PrivacySettings.savePinForRegistration(activity, registration, pinView.value)


        KeyboardUtil.hideKeyboardFromFragment(activity, pinView)
        Timber.d("Pin entered")
        listener.pinEntered(pinView.value)
        dialog.dismiss()
    }

    /**
     * Cancel hides the keyboard and closes the dialog without calling either pinListener method.
     */
    private class PinDialogCancelClickListener(private var activity: FragmentActivity?, private var dialog: Dialog?) : View.OnClickListener {
        override fun onClick(view: View?) {
            KeyboardUtil.hideKeyboardFromFragment(activity, view)
            dialog?.dismiss()
        }
    }

    /**
     * The dialog is dismissed first. The participant is then removed from live tracking if it is
     * followed either by chip code in the manager or by external id in the follow settings. The
     * external id is deregistered only when it appears in the settings list.
     */
    private class PinDialogStopFollowClickListener(private var registration: Registration, private var dialog: Dialog?) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog?.dismiss()

            var followingParticipants = EventApp.getApp().liveTrackingManager.followingParticipantChipcodes
            val settingsFollowingParticipants = FollowRequestUtil.getSettingsFollowedExternalIds()

            if (followingParticipants.contains(registration.chipcode) || settingsFollowingParticipants.contains(registration.externalId)) {
                EventApp.getApp().liveTrackingManager.removeFollowingParticipantByChipcode(registration.chipcode)

                if (settingsFollowingParticipants.contains(registration.externalId)) {
                    FollowRequestUtil.deRegister(registration.externalId, false)
                }
            }
        }
    }

    /**
     * The listener does nothing, so the OK button only closes the alert.
     */
    private object AnonymousDialogClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * With a null activity no alert is shown.
     */
    fun showAnonymousDialog(activity: FragmentActivity?) {
        activity?.let {
            val alertDialog = AlertDialog.Builder(it).create()
            alertDialog.setMessage("This athlete has opted out of LiveTracking due to privacy concerns.")
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", AnonymousDialogClickListener)
            alertDialog.show()
        }
    }

    /**
     * For each position marked Hidden that has a chip code, the matching registration is
     * unfollowed. A participant whose external id equals the bib claimed for the current event is
     * skipped, so that participant is never unfollowed here.
     */
    fun filterHiddenParticipants(positionResponse: GetPositionResponse) {
        positionResponse.LiveRacePositions?.filter { p -> p.privacyResponse == PrivacyResponse.Hidden }?.forEach {
            if (it.chipCode != null) {
                val hiddenParticipant = EventApp.getApp().liveTrackingManager.getRegistrationByChipcode(it.chipCode)
                if (hiddenParticipant != null && BibClaimManager.getParticipantExternalId(EventApp.getApp().context, EventApp.getApp().eventId) != hiddenParticipant.externalId) {
                    FollowRequestUtil.unFollowParticipant(hiddenParticipant)
                }
            }
        }
    }

    /**
     * pinEntered receives the saved PIN from continueFromPin. dialogDismissed is declared here but
     * is not called anywhere in this object.
     */
    interface pinListener {
        fun pinEntered(pin: String?)
        fun dialogDismissed()
    }
}
