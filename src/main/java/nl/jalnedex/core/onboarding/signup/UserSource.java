package nl.jalnedex.core.onboarding.signup;

/**
 * The app an account is created or connected from, sent to the account server by name.
 */
public enum UserSource {
    Android,
    Event,
    Fundrunner,
    Sporthive
}
