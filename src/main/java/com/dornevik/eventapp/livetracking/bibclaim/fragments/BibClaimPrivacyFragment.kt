/*
 * Runs the privacy step of the bib-claim flow. The user picks who may follow their live tracking,
 * sets or copies a PIN, and the choice is posted to the live service before the flow moves on.
 * onViewCreated loads the saved PIN and level from BibClaimSettings and wires the spinner, the PIN
 * dialog, the copy icon and the Done button. Spinner picks and PIN entries update the privacyLevel
 * and pin fields and save them at once. Done sends both fields in a PrivacyRequest, and only
 * success calls tryGoToNextScreen. privacyDisposable ties that request to the view's lifetime.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.animation.Animator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyRequest
import com.dornevik.eventapp.livetracking.privacy.PrivacyManager
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.AnimationHelper

import timber.log.Timber

class BibClaimPrivacyFragment : BibClaimBaseFragment() {

    /**
     * Set only by the spinner listener, so it stays null until the first onItemSelected call. It
     * is sent to the server exactly as it is.
     */
    var privacyLevel: PrivacyLevel? = null
    /**
     * Holds a PIN only once one is loaded from BibClaimSettings or entered through the dialog. The
     * "1234" text shown by default does not set this field.
     */
    var pin: String? = null
    /**
     * Holds the latest postPrivacy subscription. Each Done press overwrites it.
     */
    private var privacyDisposable: Disposable? = null

    override fun onDestroyView() {
        // Disposing stops the success and error callbacks from running after the view is gone,
        // since both call requireView(), which would throw.
        privacyDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's layout params are not taken from the
        // container.
        val view = inflater.inflate(R.layout.race_onboarding_privacy, null)
        setStep(3)
        setToolbar(view.findViewById(R.id.race_onboarding_toolbar))
        AnalyticsWrapper.reportStartScreen(context, "Bib claim - privacy settings")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnNext = requireView().findViewById<MaterialButton>(R.id.bibClaimPrivacyDoneButton)
        // The label matches the branch tryGoToNextScreen will take: Done when singleStep finishes
        // the wizard, Next when another fragment follows.
        btnNext.text = getString(if (bibClaimListener.singleStep()) R.string.done else R.string.training_plan_button_next)

        requireView().findViewById<MaterialButton>(R.id.bibClaimPrivacyDoneButton).setOnClickListener {
            tryGoToNextScreen()
        }

        val button = requireView().findViewById<MaterialButton>(R.id.bibClaimPrivacyDoneButton)
        button.isEnabled = true

        // With no saved PIN, the text shows "1234" but pin stays null. Choosing RequirePin later
        // therefore opens the PIN dialog.
        if (BibClaimSettings.getPin() != null)
        {
            pin = BibClaimSettings.getPin()
            setPinText(pin!!)
        }
        else {
            setPinText("1234")
        }

        // A spinner position goes straight to PrivacyLevel.fromInt, and the saved level's value is
        // used as a position. This array's order must match those numbers: position 0 for
        // everyone, 1 for PIN, 2 for hidden.
        val privacySettings = arrayOf(
                getString(R.string.privacy_choice_everyone),
                getString(R.string.privacy_choice_require_pin),
                getString(R.string.privacy_choice_hidden))
        val privacyAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, privacySettings)
        privacyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.privacySpinner)?.let {
            it.adapter = privacyAdapter
        }

        // The saved level's value becomes the initial spinner position. This happens before the
        // listener below is attached.
        requireView().findViewById<Spinner>(R.id.privacySpinner).setSelection(BibClaimSettings.getPrivacyLevel().value)

        val spinner = requireView().findViewById<Spinner>(R.id.privacySpinner)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                timber.log.Timber.d("Selected %s", position)
                // If fromInt returns a level other than the three handled, the when does nothing.
                // That level is still saved below.
                privacyLevel = PrivacyLevel.fromInt(position)

                when (privacyLevel)
                {
                    PrivacyLevel.Default ->
                    {
                        val explanation = getString(R.string.privacy_explanation_default)
                        changeExplanationText(explanation)
                        AnalyticsWrapper.sendButtonPressEvent(context, "bibclaim_privacy_setting_public")
                    }
                    PrivacyLevel.RequirePin ->
                    {
                        val explanation = getString(R.string.privacy_explanation_requirepin)
                        changeExplanationText(explanation)
                        AnalyticsWrapper.sendButtonPressEvent(context, "bibclaim_privacy_setting_pin")
                    }
                    PrivacyLevel.Hidden ->
                    {
                        val explanation = getString(R.string.privacy_explanation_hidden)
                        changeExplanationText(explanation)
                        AnalyticsWrapper.sendButtonPressEvent(context, "bibclaim_privacy_setting_hidden")
                    }
                    else -> {}
                }
                // The level is saved on every selection, before Done is pressed and whether or not
                // the server call succeeds.
                BibClaimSettings.savePrivacyLevel(privacyLevel)

                // The PIN row fades in over 300 ms only for RequirePin. If no PIN is known yet,
                // the dialog opens at once so this level is not left without one.
                if (privacyLevel == PrivacyLevel.RequirePin)
                {
                    AnimationHelper.fadeView(requireView().findViewById(R.id.raceOnboardingPinLayout), View.VISIBLE, 300)

                    if (pin.isNullOrEmpty())
                    {
                        showPinDialog()
                    }
                    else
                    {
                        setPinText(pin!!)
                    }
                }
                else
                {
                    // INVISIBLE rather than GONE keeps the row's space, so the views below do not
                    // shift when it fades.
                    AnimationHelper.fadeView(requireView().findViewById(R.id.raceOnboardingPinLayout), View.INVISIBLE, 300)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        requireView().findViewById<TextView>(R.id.raceOnboardingSetPinText).setOnClickListener {
            showPinDialog()
        }

        requireView().findViewById<ImageView>(R.id.raceOnboardingPinEdit).setOnClickListener {
            showPinDialog()
        }

        requireView().findViewById<ImageView>(R.id.raceOnboardingPinCopy).setOnClickListener {
            // Copies the current pin field, labelled with the privacy_copy_pin string, then
            // confirms with a short toast.
            val clipboard: ClipboardManager? = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.privacy_copy_pin), pin.toString())
            clipboard?.setPrimaryClip(clip)

            Toast.makeText(context, getString(R.string.privacy_copied_pin), Toast.LENGTH_SHORT).show()
        }

        // This listener replaces the one set above, so Done posts the privacy choice first. It
        // advances only after the server call succeeds. On error the failure is logged and the
        // button is enabled again.
        requireView().findViewById<MaterialButton>(R.id.bibClaimPrivacyDoneButton).setOnClickListener {
            val button = requireView().findViewById<MaterialButton>(R.id.bibClaimPrivacyDoneButton)

            // Disabled while the request is in flight, so repeated taps cannot send duplicate
            // posts.
            button.isEnabled = false

            // The request runs on the io scheduler. Both callbacks are delivered on the main
            // thread because they touch views.
            privacyDisposable = EventApiClient.getLiveService()
                    .postPrivacy(EventApp.getApp().eventId,
                            bibClaimListener.externalId,
                            PrivacyRequest(pin, privacyLevel))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val button = requireView().findViewById<MaterialButton>(R.id.bibClaimPrivacyDoneButton)
                        // Enabled again before navigating, so the button works if the user comes
                        // back to this screen.
                        button.isEnabled = true

                        tryGoToNextScreen()
                    }, {
                        Timber.e(it)
                        requireView().findViewById<MaterialButton>(R.id.bibClaimPrivacyDoneButton).isEnabled = true
                    })
        }
    }

    private fun changeExplanationText(explanation: String)
    {
        // The id is used as it is spelled in the layout.
        val txtExplain = requireView().findViewById<TextView>(R.id.raceOnboardinExplanation)

        txtExplain?.let {
            // Fades the old text out over 200 ms. The listener then swaps the text and fades it
            // back in, so each change takes about 400 ms.
            it.animate().alpha(0f).setDuration(200)
                    .setListener(object  : Animator.AnimatorListener
                    {
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        // The text changes only when the fade-out ends, so the old text never
                        // jumps while visible. The view's animator keeps its listener, so the
                        // fade-in drops it (else its end would start another fade-in).
                        override fun onAnimationEnd(animation: Animator?) {
                            it.text = explanation
                            it.animate().alpha(1f).setDuration(200).setListener(null).start()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }
                    }).start()
        }
    }

    private fun showPinDialog() {
        // The registration is looked up from the live-tracking manager by the listener's
        // externalId and handed to the dialog.
        val reg: Registration = EventApp.getApp()
                .liveTrackingManager
                .getRegistrationByExternalId(bibClaimListener.externalId)

        PrivacyManager.showPinDialog(activity, reg, object : PrivacyManager.pinListener {

            override fun pinEntered(pin: String?) {
                // A null result from the dialog is ignored. Only a real string is stored.
                pin?.let { handleNewPin(it) }
            }

            // If the dialog closes while no PIN has ever been set, "1234" is stored through the
            // same path as a typed PIN. After that, RequirePin always has a PIN to send.
            override fun dialogDismissed() {
                if (this@BibClaimPrivacyFragment.pin == null){
                    handleNewPin("1234")
                }
            }

            // Saves the PIN in BibClaimSettings and for the current registration in
            // PrivacySettings. It then updates the field and the shown text, so the next Done
            // press sends this value.
            private fun handleNewPin(pin: String) {
                BibClaimSettings.savePin(pin)
                PrivacySettings.savePinForRegistration(requireContext(), bibClaimListener.registration, pin)

                this@BibClaimPrivacyFragment.pin = pin
                setPinText(pin)
            }
        })
    }

    private fun setPinText(pin: String)
    {
        // StringFormatter fills the "pin" placeholder of the privacy_settings_your_pin resource.
        // For example, PIN 4821 shows in that sentence in place of the placeholder.
        requireView().findViewById<TextView>(R.id.raceOnboardingSetPinText).text = StringFormatter.fromResource(requireContext(), R.string.privacy_settings_your_pin)
                .with("pin", pin)
                .format()
    }

    /**
     * Called only after a successful post, or from the first Done listener. In single-step mode it
     * ends the wizard. Otherwise it shows BibClaimPhotoFragment, sliding in from the right, with
     * the reverse slides for going back.
     */
    override fun tryGoToNextScreen() {
        if(bibClaimListener.singleStep()){
            bibClaimListener.finishWizard()
        } else {
            activityListener.replaceFragment(
                    R.id.race_onboarding_container,
                    BibClaimPhotoFragment(),
                    R.anim.fragment_slide_in_from_right,
                    R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_from_left,
                    R.anim.fragment_slide_out_right,
                    true
            )
        }
    }
}
