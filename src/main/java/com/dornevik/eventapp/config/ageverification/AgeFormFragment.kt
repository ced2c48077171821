/*
 * Collects a date of birth in three separate fields, checks it against the configured minimum age
 * and records the result in Prefs. onViewCreated chains focus from day to month to year as each
 * field fills, and the continue button runs tryVerifyDoB. That method parses the joined fields and
 * picks one of three outcomes: store an approval and start the main screen, show an invalid-date
 * error, or store a refusal and swap in the denied fragment.
 */
package com.dornevik.eventapp.config.ageverification

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils
import com.dornevik.eventapp.util.KeyboardUtil

import nl.jalnedex.core.settings.Prefs
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.AnimationHelper
import nl.sybelix.common.util.CustomTabWrapper

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import timber.log.Timber

/**
 * Form for day, month and year of birth. An adult date is stored as approved and opens the main
 * screen. A past date under the configured minimum age is stored as not approved and leads to the
 * denied screen.
 */
class AgeFormFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reported each time the view is inflated, not once per fragment instance.
        AnalyticsWrapper.reportStartScreen(context, "age_verification")
        return inflater.inflate(R.layout.age_verification_form_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val explanationText = requireView().findViewById<TextView>(R.id.explanationText)
        // Fills the name and minimum-age placeholders of the explanation from the event
        // configuration.
        explanationText.text = StringFormatter.fromResource(context, R.string.age_verify_description)
            .with("name", ConfigManager.eventConfigurationModel.Configuration.Name)
                .with("age", ConfigManager.eventConfigurationModel.Configuration.AgeMinimumRequired?.toString()).toString()
        requireView().findViewById<MaterialButton>(R.id.continueButton).setOnClickListener {
            tryVerifyDoB()
        }
        // Focus moves to the month field only when the day field holds exactly two characters that
        // parse to 1..31, so "07" advances while "7", "00" or "45" stay put; non-numeric text is
        // caught and ignored.
        requireView().findViewById<EditText>(R.id.editTextDate).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // handle day of month input
                    if (s.length == 2) {
                        try {
                            val day = s.toString().toInt()
                            if (day in 1..31) {
                                requireView().findViewById<EditText>(R.id.editTextMonth).requestFocus()
                            }
                        } catch (e: NumberFormatException) {
                            // do nothing
                        }
                    }
                }
            }

        })
        // Same rule for the month: two characters parsing to 1..12 move focus to the year field,
        // while "13" does not.
        requireView().findViewById<EditText>(R.id.editTextMonth).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // handle month input
                    if (s.length == 2) {
                        try {
                            val month = s.toString().toInt()
                            if (month in 1..12) {
                                requireView().findViewById<EditText>(R.id.editTextYear).requestFocus()
                            }
                        } catch (e: NumberFormatException) {
                            // do nothing
                        }
                    }
                }
            }
        })
        // A four-character year only hides the keyboard; the user still has to press continue.
        requireView().findViewById<EditText>(R.id.editTextYear).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // handle year input
                    if (s.length == 4) {
                        KeyboardUtil.hideKeyboardFromFragment(context, requireView().findViewById<EditText>(R.id.editTextYear))
                    }
                }
            }
        })
        // Logs the press, then opens the configured privacy URL in a custom tab tinted with the
        // dynamic primary color.
        requireView().findViewById<TextView>(R.id.privacyLink).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "age_verify_privacy_url")
            CustomTabWrapper.getInstance().openTab(activity, ConfigManager.eventConfigurationModel.Configuration.AgePrivacyUrl, DynamicColorUtils.getPrimaryColor(context!!))
        }
        // Starts input on the day field with the keyboard open, the first link of the focus chain
        // above.
        requireView().findViewById<EditText>(R.id.editTextDate).requestFocus()
        KeyboardUtil.openKeyboard(requireView().findViewById<EditText>(R.id.editTextDate))
    }

    /**
     * The three texts are joined without separators and parsed with the ddMMyyyy pattern, so "07",
     * "03" and "1990" give "07031990", day 7 of month 3 of 1990.
     */
    private fun tryVerifyDoB() {
        val formattedDateOfBirth = DateTimeFormat.forPattern("ddMMyyyy")
        val dateOfBirth: DateTime? = try {
            formattedDateOfBirth.parseDateTime(String.format("%s%s%s",
                    requireView().findViewById<EditText>(R.id.editTextDate).text,
                    requireView().findViewById<EditText>(R.id.editTextMonth).text,
                    requireView().findViewById<EditText>(R.id.editTextYear).text))
        } catch (e: Exception) {
            // Any parse exception, such as for 31 in month 2, ends here with the error shown and
            // nothing stored.
            showInvalidDateError()
            return
        }
        if (dateOfBirth != null) {
            hideError()

            // The parsed date is midnight in the default time zone, while the cutoff keeps the
            // current time of day. So someone turning the minimum age today passes. The limit is
            // the configured AgeMinimumRequired, 18 years where the configuration gives none.
            val minimumAge = ConfigManager.eventConfigurationModel.Configuration.AgeMinimumRequired ?: 18
            // The adult check runs first and the future check second, so the last branch only sees
            // past dates under the minimum. With a minimum of 18, someone whose 18th birthday is
            // tomorrow fails both checks and is refused.
            if (dateOfBirth.isBefore(DateTime.now().minusYears(minimumAge))) {
                // old enough
                Timber.d("We're old enough")
                // Stores the birth date as epoch milliseconds and the approval flag before
                // starting the main screen.
                Prefs.putLong(AGE_VERIFICATION_DATE, dateOfBirth.millis)
                Prefs.commitBoolean(AGE_VERIFICATION_APPROVED, true)
                startActivity(Intent(context, MainActivity2::class.java))
            } else if (dateOfBirth.isAfterNow) {
                showInvalidDateError()
            } else {
                // not old enough
                Timber.d("We're too young.")
                // The refusal is stored under the same keys, so the flag reads false rather than
                // absent.
                Prefs.putLong(AGE_VERIFICATION_DATE, dateOfBirth.millis)
                Prefs.putBoolean(AGE_VERIFICATION_APPROVED, false)
                continueToDeniedFragment()
            }
        }
    }

    private fun showInvalidDateError() {
        requireView().findViewById<TextView>(R.id.errorText).text = getString(R.string.invalid_date)
        AnimationHelper.fadeView(requireView().findViewById<TextView>(R.id.errorText), View.VISIBLE, 300)
    }

    private fun hideError() {
        requireView().findViewById<TextView>(R.id.errorText).visibility = View.GONE
    }

    /**
     * Clearing the day field fires its watcher with length 0, which moves no focus. If the host is
     * not an AgeVerificationActivity the cast yields null and no swap happens.
     */
    private fun continueToDeniedFragment() {
        hideError()
        requireView().findViewById<EditText>(R.id.editTextDate).setText("")
        requireView().findViewById<EditText>(R.id.editTextMonth).setText("")
        requireView().findViewById<EditText>(R.id.editTextYear).setText("")
        (activity as? AgeVerificationActivity)?.replaceFragment(R.id.ageVerificationFragmentContainer, AgeVerificationDeniedFragment(), R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_left,
            R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_right, true)
    }
}
