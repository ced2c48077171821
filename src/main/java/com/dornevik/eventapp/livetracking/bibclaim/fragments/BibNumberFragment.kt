/*
 * Collects a bib number or family name, a date of birth and, in one configuration mode, an email,
 * then submits them to the track-me service to claim a participant's bib. Once the view exists,
 * the form is wired up and prefilled from any previously saved claim. Text watchers and the date
 * picker then keep mBibTag, mEmail and mDateOfBirth in step with the fields. tryGoToNextScreen
 * validates those values, shows the loading state and enqueues connectBib. On an OK response it
 * saves a BibClaim, hands a Registration to bibClaimListener and replaces itself with
 * BibClaimGpsFragment; otherwise it shows the status text. The pending call lives in
 * connectBibCall so onStop can cancel it.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.BibConnectModel
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.locale.LocaleManager
import com.dornevik.eventapp.config.models.AppBibConnectMode
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment
import com.dornevik.eventapp.livetracking.models.BibClaim
import com.dornevik.eventapp.notifications.NotificationWrapper

import nl.sybelix.common.AnalyticsSettings
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.StringUtil

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

import retrofit2.Call

class BibNumberFragment : BibClaimBaseFragment() {

    /**
     * The in-flight connect request. It is replaced on every submit and cancelled in onStop.
     */
    private var connectBibCall: Call<BibConnectModel>? = null

    /**
     * Holds the bib tag or family name typed by the user. It is null whenever the field is empty.
     */
    private var mBibTag: String? = null

    /**
     * Defaults to 1 January 1980, and the picker opens on this date. Because it starts non-null,
     * the birthday check in tryGoToNextScreen fails only if the picker reports a null date.
     */
    private var mDateOfBirth: LocalDate? = LocalDate().withMonthOfYear(1).withDayOfMonth(1).withYear(1980)

    private var mEmail: String? = null

    /**
     * Display format for the birth-date field, for example 1980-01-01. It is built in onCreate and
     * must exist before tryPrefillFromSettings or the picker formats a date.
     */
    private var fmt: DateTimeFormatter? = null

    /**
     * Read from the fragment arguments. When false, the input hint asks for a family name, and the
     * value is passed to getStatusString to choose the error wording.
     */
    internal var areBibsAvailable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The locale comes from LocaleManager rather than the device default, so the displayed
        // date follows the app's language setting.
        fmt = ISODateTimeFormat.date().withLocale(LocaleManager.getLocale(resources))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AnalyticsWrapper.reportStartScreen(context, "Bib claim - number")

        return inflater.inflate(R.layout.race_onboarding_bib_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)?.apply {
            // TYPE_NULL stops the keyboard from editing the birth-date field, so a date can only
            // be entered through the picker dialog.
            inputType = InputType.TYPE_NULL
        }

        if (arguments != null) {
            // A missing argument is treated as true, so bibs are assumed available.
            areBibsAvailable = requireArguments().getBoolean(ARG_ARE_BIBS_AVAILABLE, true)
            if (!areBibsAvailable) {
                requireView().findViewById<TextInputLayout>(R.id.bibClaimBibOrNameInputLayout)?.hint = getString(R.string.onboarding_bibnumber_enterfamilyname)
            }
        }

        setStep(1);

        setToolbar(view.findViewById<Toolbar>(R.id.race_onboarding_toolbar))

        // This must run after the view is created, because every step in it looks up views through
        // requireView.
        setupScreenForBibRegistration()


        // The Boston customization replaces the description with one that omits the name option,
        // and uses the bib tag hint.
        if (Boston.isBoston()) {
            requireView().findViewById<TextView>(R.id.raceOnboardinDescription).apply {
                text = getString(R.string.race_onboarding_description_without_name)
            }
            requireView().findViewById<TextInputLayout>(R.id.bibClaimBibOrNameInputLayout).apply {
                hint = getString(R.string.onboarding_bibtag_hint)
            }
        } else {
            requireView().findViewById<TextInputLayout>(R.id.bibClaimBibOrNameInputLayout).apply {
                hint = getString(R.string.onboarding_bibnumber)
            }
        }
    }

    private fun showLoading(showLoading: Boolean) {
        // Update views to reflect that a bib claim is in progress
        requireView().findViewById<LinearLayout>(R.id.bibClaimFormContainer)?.apply {
            // INVISIBLE rather than GONE keeps the form's space in the layout while the loading
            // container is shown.
            visibility = if (showLoading) View.INVISIBLE else View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer)?.apply {
            visibility = if (showLoading) View.VISIBLE else View.GONE
        }
    }

    private fun setupScreenForBibRegistration() {
        // Prefilling happens before the text watchers are attached, so setText here does not pass
        // through them; tryPrefillFromSettings assigns the fields directly instead.
        tryPrefillFromSettings()

        requireView().findViewById<TextInputLayout>(R.id.bibClaimEmailTextInputLayout).apply {
            // The email field is shown only in VerifyBibDobAndEmail mode. mEmail can still hold a
            // saved email in other modes and is sent with the request either way.
            visibility = if (ConfigManager.getEventConfigurationModel().Configuration.FeatureBibConnectMode == AppBibConnectMode.VerifyBibDobAndEmail) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.bibClaimEmailEditText)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Only non-empty text is stored; clearing the field sets mEmail back to null.
                    if(StringUtil.isNotNullOrEmpty(s.toString())) {
                        mEmail = s.toString()
                    } else {
                        mEmail = null
                    }
                }

                override fun afterTextChanged(s: Editable?) = Unit

            })
        }


        requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)?.apply {
            // Gaining focus hides the soft keyboard and opens the date picker instead.
            onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // hide virtual keyboard
                        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                        showDatePickerDialog()
                    }
                }

            }
        }

        requireView().findViewById<MaterialButton>(R.id.bibClaimNextButton)?.apply {
            setOnClickListener {
                // The analytics event is sent after the attempt whether or not validation passed.
                tryGoToNextScreen()
                AnalyticsWrapper.sendButtonPressEvent(this@BibNumberFragment.context, "bib_claim_number_click_on_next")
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)?.apply {
            // A tap on an already focused field fires no focus change, so this click listener
            // opens the picker in that case.
            setOnClickListener {
                showDatePickerDialog()
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.bibClaimBibOrNameText)?.apply {
            addTextChangedListener(
                object: TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Only non-empty text is stored, so mBibTag is null while the field is
                        // empty, and the null check in tryGoToNextScreen relies on that.
                        if(StringUtil.isNotNullOrEmpty(s.toString())) {
                            mBibTag = s.toString()
                        } else {
                            mBibTag = null
                        }
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                }
            )
        }
    }

    private fun tryPrefillFromSettings() {
        val eventId = EventApp.getApp().eventId

        // eventId!! throws if the app has no current event. The saved email is loaded in every
        // mode, but it is shown in the field only when the email input is visible.
        mEmail = BibClaimManager.getEmail(requireContext(), eventId!!)
        if(mEmail != null && ConfigManager.getEventConfigurationModel().Configuration.FeatureBibConnectMode == AppBibConnectMode.VerifyBibDobAndEmail) {
            requireView().findViewById<TextInputEditText>(R.id.bibClaimEmailEditText).setText(mEmail)
        }

        mBibTag = BibClaimManager.getBibTag(requireContext(), eventId)
        if (mBibTag != null) {
            requireView().findViewById<TextInputEditText>(R.id.bibClaimBibOrNameText)?.apply {
                setText(mBibTag)
            }
        }

        val savedBirthDate = BibClaimManager.getBirthDate(requireContext(), eventId)
        if (savedBirthDate != null) {
            mDateOfBirth = savedBirthDate
            requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)?.apply {
                // Shows the saved date in the locale-aware fmt format, not the ISO format used for
                // the request.
                setText(mDateOfBirth!!.toString(fmt))
            }
        }
    }

    override fun tryGoToNextScreen() {

        // The birthday is checked before the bib, so when both are missing only the birthday error
        // appears.
        if (mDateOfBirth == null) {
            showFormError(getString(R.string.race_onboarding_error_enter_birthday))
            return
        }

        if (mBibTag == null) {
            showFormError(getString(R.string.race_onboarding_error_enter_bib))
            return
        }

        showLoading(true)

        val trackMeService = EventApiClient.getTrackMeService()
        // The birth date is sent as year-month-day, for example 1980-01-01, independent of the
        // display formatter.
        connectBibCall = trackMeService.connectBib(
            EventApp.getApp().eventId!!,
            mBibTag!!,
            mDateOfBirth!!.toString(ISODateTimeFormat.yearMonthDay()),
            false, mEmail
        )
        connectBibCall!!.enqueue(object : ApiCallback<BibConnectModel>() {
            override fun onSuccess(bibConnectModel: BibConnectModel) {
                // Only an IsOk response stores the claim and moves on. Any other response returns
                // the user to the form with a status message.
                if (bibConnectModel.IsOk) {
                    AnalyticsSettings.setUserRole(context, "Participant")

                    val eventId = EventApp.getApp().eventId!!
                    // The claim pairs the values that were just submitted with the identifiers
                    // returned by the server.
                    val claim = BibClaim(eventId, mDateOfBirth, bibConnectModel.ExternalId,
                        bibConnectModel.RaceId, bibConnectModel.WaveId,
                        mBibTag, mEmail)
                    BibClaimManager.saveBibClaim(requireContext(), claim)

                    val registration = Registration()
                    registration.externalId = bibConnectModel.ExternalId
                    registration.eventId = eventId
                    // Passes the new registration to the listener provided by the base fragment so
                    // later steps can use it.
                    bibClaimListener.registration = registration
                    NotificationWrapper.getInstance().setupNotifications(true)
                    activityListener.replaceFragment(
                        R.id.race_onboarding_container, BibClaimGpsFragment(),
                        R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_left,
                        R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_right, true
                    )

                } else {
                    showLoading(false)
                    // The message text depends on areBibsAvailable, so bib-related and
                    // name-related failures can be worded differently.
                    showFormError(bibConnectModel.getStatusString(activity, areBibsAvailable))
                }
            }

            // showFormError also hides the loading container. A null message still makes the error
            // view visible but leaves its previous text.
            override fun onFailure(error: Throwable) {
                // Bib claim failed, show form
                showFormError(error.message)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Cancels the request when the fragment stops, so a response cannot arrive after the user
        // has left the screen.
        connectBibCall?.cancel()
    }

    /**
     * Restores the form, hides the spinner and reveals the error text view. The text is replaced
     * only when a message is given.
     */
    private fun showFormError(errorMessage: String?) {
        requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer)?.apply {
            visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.bibClaimFormContainer)?.apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.bibClaimErrorTextView)?.apply {
            visibility = View.VISIBLE
        }
        errorMessage?.let { message ->
            requireView().findViewById<TextView>(R.id.bibClaimErrorTextView)?.apply {
                text = message
            }
        }
    }

    private fun showDatePickerDialog() {

        // The picker opens on the current mDateOfBirth, and the selected date updates both the
        // field and the stored value.
        val datePickerDialogFragment = DatePickerFragment.newInstance(mDateOfBirth, object : DatePickerFragment.DatePickerListener {
            override fun onDateSelected(date: LocalDate?) {
                mDateOfBirth = date
                requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)?.apply {
                    setText(mDateOfBirth!!.toString(fmt))
                }
            }
        })

        datePickerDialogFragment.show(fragmentManager!!, "Fdsa")
    }


    companion object {
        /**
         * Bundle key written by newInstance and read in onViewCreated.
         */
        const val ARG_ARE_BIBS_AVAILABLE = "areBibAvailable"

        /**
         * Creates a new instance of the BibNumberFragment, providing "areBibAvailable"
         * as its argument.
         */
        fun newInstance(areBibsAvailable: Boolean): BibNumberFragment {
            val fragment = BibNumberFragment()
            val args = Bundle()
            // If a fragment is created without this argument, onViewCreated falls back to true.
            args.putBoolean(ARG_ARE_BIBS_AVAILABLE, areBibsAvailable)
            fragment.arguments = args
            return fragment
        }
    }
}
