package nl.jalnedex.core.onboarding.login;

/**
 * Host of the login and sign-up screens.
 */
public interface LoginListener {

    /**
     * @param flowHasNextScreen true when the profile setup screen should follow
     */
    void onLoginSuccess(boolean flowHasNextScreen);

    /**
     * @param reason 0 when the screen itself already told the user; otherwise the server's
     *               response code for rejected credentials
     */
    void onLoginFailed(int reason);

    void onSetupFinished();
}
