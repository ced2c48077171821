package nl.jalnedex.core.onboarding.signup;

import androidx.databinding.ObservableField;

/**
 * Form state of the sign-up screen. The plain fields are written by two-way binding.
 */
public class SignupModel {

    public String Name;
    public String Email;
    public String Password;
    public boolean TermsAndConditions;

    /**
     * Message under the form; null hides it.
     */
    public final ObservableField<String> ValidationMessage = new ObservableField<>();
    public final ObservableField<Boolean> showProgress = new ObservableField<>(false);
}
