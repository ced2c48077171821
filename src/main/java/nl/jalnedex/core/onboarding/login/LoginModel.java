package nl.jalnedex.core.onboarding.login;

import androidx.databinding.ObservableField;

/**
 * Form state of the e-mail login screen. userName and password are written by two-way binding.
 */
public class LoginModel {

    public String userName;
    public String password;

    public final ObservableField<Boolean> showProgress = new ObservableField<>(false);
    /**
     * Message under the form; null hides it.
     */
    public final ObservableField<String> validation = new ObservableField<>();
}
