/*
 * Shows the first onboarding screen, which offers Facebook signup, registration, login and
 * skipping. It runs either full screen inside an onboarding activity or as a dialog over another
 * screen, chosen by the boolean that newInstance stores in the arguments. The shownAsDialog flag,
 * read in onCreateView, then drives setupDialogViews and every click handler. In dialog mode,
 * register and login launch OnboardingActivity for a result and the fragment dismisses itself when
 * it returns; in full-screen mode they swap fragments through the host's ActivityListener.
 * Facebook signup asks for terms acceptance, logs in through FacebookWrapper, syncs the token with
 * AccountManager, and ends in onLoginSuccess or onLoginFailed.
 */
package com.dornevik.eventapp.onboarding.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AccountMode
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.notifications.NotificationWrapper
import com.dornevik.eventapp.onboarding.OnboardingActivity
import com.dornevik.eventapp.ui.MmtDialogHelpers

import java.util.Locale

import nl.jalnedex.core.AccountManager
import nl.jalnedex.core.BaseApplication
import nl.jalnedex.core.onboarding.login.LoginListener
import nl.jalnedex.core.settings.BaseAppSettings
import nl.jalnedex.core.settings.Prefs
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.LoginModel
import nl.sybelix.common.facebook.FacebookWrapper

import timber.log.Timber

/**
 * The LoginListener callbacks are also called directly by performFacebookSignup, so the Facebook
 * flow and any external login flow end in the same handlers.
 */
class StartOnboardingFragment : DialogFragment(), LoginListener {
    /**
     * Set only when the host activity implements ActivityListener, otherwise it stays null.
     * Full-screen login and welcome navigation dereference it with !!, so those paths require such
     * a host.
     */
    private var activityListener: ActivityListener? = null
    /**
     * Copied from the arguments in onCreateView, so it reads false until the view is inflated.
     */
    private var shownAsDialog = false
    /**
     * Kept outside the arguments bundle, so a fragment the system recreates has a null listener
     * and every null check below skips the callback.
     */
    private var dismissListener: DismissListener? = null

    /**
     * Called when a dialog-mode flow ends: skipping, declining the terms dialog, or returning from
     * OnboardingActivity.
     */
    interface DismissListener {
        fun onDismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val appCompatActivity = activity as AppCompatActivity?
        if (appCompatActivity != null && appCompatActivity is ActivityListener) activityListener = appCompatActivity as ActivityListener?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.onboarding_start_fragment, container, false)
        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_onboarding_login_options))
        // Missing arguments and a missing key both fall back to full-screen mode.
        shownAsDialog = (arguments?.getBoolean(KEY_SHOW_AS_DIALOG)?:false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialogViews()
        setButtonClickListeners()
        // Hidden when account mode is Required, the same rule setupDialogViews applies.
        requireView().findViewById<MaterialButton>(R.id.onboardingStartSkipButton)?.visibility = if (ConfigManager.getEventConfigurationModel().Configuration.FeatureAccountMode == AccountMode.Required) View.GONE else View.VISIBLE

    }

    private fun setupDialogViews() {
        // Dialog mode swaps the event logo for the live-tracking header and uses the dark text
        // colors, while full-screen mode uses the light ones.
        requireView().findViewById<ImageView>(R.id.onboardingStartFragmentLogo)?.visibility = if (shownAsDialog) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.onboardingStartLiveTrackingHeader)?.visibility = if (shownAsDialog) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.onboardingStartProgressText)?.setTextColor(ContextCompat.getColor(requireContext(), if (shownAsDialog) R.color.text_secondary_dark else R.color.text_secondary_light))
        requireView().findViewById<MaterialButton>(R.id.onboardingStartSkipButton)?.visibility = if (ConfigManager.getEventConfigurationModel().Configuration.FeatureAccountMode != AccountMode.Required) View.VISIBLE else View.GONE
        // Default mode labels the button as skip and any other non-Required mode labels it cancel,
        // but the click handler behaves the same for both labels.
        requireView().findViewById<MaterialButton>(R.id.onboardingStartSkipButton)?.text = if (ConfigManager.getEventConfigurationModel().Configuration.FeatureAccountMode == AccountMode.Default) getString(R.string.role_select_skip) else getString(R.string.cancel)
        requireView().findViewById<MaterialButton>(R.id.onboardingStartSkipButton)?.setTextColor(ContextCompat.getColor(requireContext(), if (shownAsDialog) R.color.text_primary_dark else R.color.text_primary_light))

        // The logo image is loaded from the configured menu photo URL only in full-screen mode.
        if (!shownAsDialog) {
            if (requireView().findViewById<ImageView>(R.id.onboardingStartFragmentLogo) != null) {
                Glide.with(requireContext())
                        .load(ConfigManager.getEventConfigurationModel().Configuration.MenuPhotoUrl)
                        .into(requireView().findViewById<ImageView>(R.id.onboardingStartFragmentLogo))
                requireView().findViewById<ImageView>(R.id.onboardingStartFragmentLogo).visibility = View.VISIBLE
            }
        } else {
            // In dialog mode the title bar is removed and the dialog is marked cancelable.
            setStyle(STYLE_NO_TITLE, 0)
            isCancelable = true
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCancelable(true)
        }
    }

    private fun setButtonClickListeners() {
        // Looked up with ?. so a layout without this button gets no handler. Signup itself starts
        // only after the terms dialog is accepted.
        requireView().findViewById<LinearLayout>(R.id.onboardingStartFacebookButton)?.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, getString(R.string.analytics_button_press_signup_facebook))
            askForFacebookTCPPConfirm()
        }
        // Dialog mode opens OnboardingActivity with a start_register extra and handles its result
        // in onActivityResult. Full-screen mode replaces the container with RegisterFragment, and
        // does nothing if there is no listener.
        requireView().findViewById<LinearLayout>(R.id.onboardingStartSignupButton).setOnClickListener {
            if (shownAsDialog) {
                val intent = Intent(context, OnboardingActivity::class.java)
                intent.putExtra("start_register", true)
                startActivityForResult(intent, LOGIN_OR_REGISTER_REQUEST_CODE)
            } else {
                activityListener?.replaceFragment(R.id.login_activity_container, RegisterFragment())
            }
        }
        requireView().findViewById<LinearLayout>(R.id.onboardingStartLoginButton).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, getString(R.string.analytics_button_press_onboarding_login))
            if (shownAsDialog) {
                val intent = Intent(context, OnboardingActivity::class.java)
                intent.putExtra("start_login", true)

                startActivityForResult(intent, LOGIN_OR_REGISTER_REQUEST_CODE)
            } else {
                // Unlike the register branch, this uses !!, so the host must implement
                // ActivityListener here.
                activityListener!!.replaceFragment(R.id.login_activity_container, LoginFragment())
            }
        }
        requireView().findViewById<MaterialButton>(R.id.onboardingStartSkipButton).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, getString(R.string.analytics_button_press_skip_login))
            // The app is marked accountless in both modes before leaving this screen.
            EventApp.getApp().trySetAccountless()
            if (shownAsDialog) {
                // The listener is notified before dismiss, while the dialog is still showing.
                if (dismissListener!=null) { dismissListener!!.onDismiss() }
                dismiss()
            } else {
                startMainActivity()
            }
        }
    }

    /**
     * Only the positive button starts Facebook signup. The negative button notifies
     * dismissListener and closes only the alert, so this fragment stays on screen.
     */
    private fun askForFacebookTCPPConfirm() {
        val listener = DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    performFacebookSignup()
                    di.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    if (dismissListener!=null) { dismissListener!!.onDismiss() }
                    di.dismiss()
                }
            }
        }
        val messageView = LayoutInflater.from(context).inflate(R.layout.facebook_confirm_dialog_fragment, null)
        val textView = messageView.findViewById<TextView>(R.id.facebook_confirm_tcpp_textview)
        val eventApp = EventApp.getApp()
        val tcUrlEn = "https://portal.example/termsandconditions"
        val ppUrlEn = "https://portal.example/privacypolicy"
        val tcUrlJp = "https://docs.example/conditions-of-use.pdf"
        val ppUrlJp = "https://docs.example/privacy-policy.pdf"

        // Only the language code is compared, so any Japanese region picks the Japanese documents
        // and every other language gets the default pair.
        val tcUrl = if (eventApp.locale.language == Locale.JAPANESE.language) tcUrlJp else tcUrlEn
        val ppUrl = if (eventApp.locale.language == Locale.JAPANESE.language) ppUrlJp else ppUrlEn

        // Fills the terms and policy placeholders with anchor tags whose link text comes from
        // string resources.
        val termsTemplate =
                StringFormatter.from(getString(R.string.onboarding_accept_terms_template))
                        .with("terms", "<a href=$tcUrl>${getString(R.string.onboarding_accept_terms_terms)}</a>")
                        .with("policy", "<a href=$ppUrl>${getString(R.string.onboarding_accept_terms_privacy)}</a>")
                        .toString()

        // API 24 and above use the overload with flags; older versions fall back to the deprecated
        // one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.text = Html.fromHtml(termsTemplate, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            textView.text = Html.fromHtml(termsTemplate)
        }
        // Without LinkMovementMethod the anchors would render but would not respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()

        val dialog = AlertDialog.Builder(requireContext())
                .setView(messageView)
                .setPositiveButton(R.string.accept_and_continue, listener)
                .setNegativeButton(R.string.cancel, listener)
                .show()
        // getButton returns the button only after show(), which is why the color is set on the
        // dialog that show() returned.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourcesCompat.getColor(resources, R.color.sportHiveGrey, null))
    }

    private fun performFacebookSignup() {
        //startFacebook login
        showProgress(true)
        // The progress overlay shown above stays visible until one of the terminal callbacks below
        // hides it.
        FacebookWrapper.logInWithReadPermissions(activity, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The picture lookup runs apart from the account sync, and its URL is stored in
                // Prefs whenever it arrives, whatever the sync outcome.
                FacebookWrapper.getFacebookProfilePictureAfterSigning(loginResult) { url ->
                    Timber.d(url)
                    Prefs.putString("facebookProfilePic", url)
                }

                // Passes the Facebook access token to AccountManager; on success the user guid and
                // name are stored on the app object.
                AccountManager.syncFacebookAccesTokenOnRegister(EventApp.getApp() as BaseApplication, loginResult.accessToken.token, object : ApiCallback<LoginModel>() {
                    override fun onSuccess(loginModel: LoginModel) {
                        EventApp.getApp().userGuid = loginModel.UserGuid
                        EventApp.getApp().userName = loginModel.UserName

                        // The photo URL is saved only when it is present and not empty.
                        loginModel.AccountStatus?.PasfotoUrl?.let {
                            if (it.isNotEmpty()) BaseAppSettings.get().setPasFotoUrl(it)
                        }

                        showProgress(false)
                        // IsNewUser decides whether onLoginSuccess shows the welcome screen in
                        // full-screen mode.
                        onLoginSuccess(loginModel.IsNewUser)
                    }

                    override fun onFailure(error: Throwable?) {
                        showProgress(false)
                        // Every failure passes reason 0, which onLoginFailed treats as silent, so
                        // sync failure, cancel and error only hide the progress overlay.
                        onLoginFailed(0)
                    }
                })
            }

            override fun onCancel() {
                showProgress(false)
                onLoginFailed(0)
            }

            override fun onError(exception: FacebookException) {
                showProgress(false)
                onLoginFailed(0)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Puts a fixed entry in the outgoing bundle before the superclass saves, so the saved
        // bundle always holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    /**
     * Enables notifications first. In dialog mode both branches report LOGIN_DIALOG_REQUEST_CODE
     * with result 12 to the target fragment and dismiss. Only full-screen mode tells new users
     * (WelcomeFragment) from returning users (MainActivity2).
     */
    override fun onLoginSuccess(showWelcomeFragment: Boolean) {
        NotificationWrapper.getInstance().setupNotifications(true)
        if (showWelcomeFragment) {
            if (shownAsDialog) {
                targetFragment?.onActivityResult(LOGIN_DIALOG_REQUEST_CODE, 12, null)
                try {
                    // Allowing state loss lets this run from an async callback after the state has
                    // been saved; any exception is logged rather than rethrown.
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            } else {
                activityListener!!.replaceFragment(R.id.login_activity_container, WelcomeFragment.newInstance())
            }
        } else {
            if (shownAsDialog) {
                targetFragment?.onActivityResult(LOGIN_DIALOG_REQUEST_CODE, 12, null)
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            } else {
                startMainActivity()
            }
        }
    }

    override fun onLoginFailed(reason: Int) {
        // Reason 0, used by every call in this class, shows nothing; any other value shows the
        // error dialog.
        if (reason != 0) {
            MmtDialogHelpers.showFoutMelding(context, getString(R.string.error), getString(R.string.onboarding_log_in_error_dialog_wrong))
        }
    }

    fun showProgress(show: Boolean) {
        // Uses view?. so calls that arrive after the view is destroyed are ignored.
        view?.findViewById<LinearLayout>(R.id.onboardingStartProgressContainer)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onSetupFinished() {
        startMainActivity()
    }

    private fun startMainActivity() {
        // Async login callbacks can arrive after the fragment is detached, when context would be
        // null, so those calls return without starting anything.
        if (!isAdded) return
        val intent = Intent(context, MainActivity2::class.java)
        // CLEAR_TASK together with NEW_TASK replaces the whole back stack, so Back from
        // MainActivity2 does not return to onboarding.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == LOGIN_OR_REGISTER_REQUEST_CODE){
            // Only result code 1337 forwards success to the target fragment. Any result for this
            // request code, including a cancel, still notifies the listener and dismisses the
            // dialog.
            if(resultCode == 1337) {
                if(targetFragment!=null)
                    targetFragment!!.onActivityResult(LOGIN_DIALOG_REQUEST_CODE, 12, null)
            }
            if (dismissListener!=null) { dismissListener!!.onDismiss() }
            dismiss()
        }
    }

    companion object {
        /**
         * The listener is kept by the created instance only.
         */
        fun newInstance(showAsDialog: Boolean, listener: DismissListener? = null): StartOnboardingFragment =

            StartOnboardingFragment().apply {

                // The mode goes into arguments so it survives recreation, while the listener is
                // set directly on the instance.
                dismissListener = listener
                arguments = Bundle().apply {
                    putBoolean(KEY_SHOW_AS_DIALOG, showAsDialog)
                }
            }

        /**
         * Argument key read in onCreateView to choose dialog or full-screen mode.
         */
        private const val KEY_SHOW_AS_DIALOG = "show_as_dialog"
        /**
         * Request code for OnboardingActivity launches, matched in onActivityResult.
         */
        val LOGIN_OR_REGISTER_REQUEST_CODE: Int = 13124
        /**
         * Request code passed to the target fragment whenever dialog mode reports a completed
         * login.
         */
        val LOGIN_DIALOG_REQUEST_CODE: Int = 58314
    }
}
