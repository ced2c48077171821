/*
 * Each method passes straight to MainNavXmlDirections, so the browser screen uses the same global
 * actions and arguments as every other screen that lists them.
 */
package com.dornevik.eventapp.activities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

/**
 * Forwards the main navigation graph's global actions from the browser screen.
 */
public class BrowserActivityDirections {
  /**
   * Only static factories; no instances.
   */
  private BrowserActivityDirections() {
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
    return MainNavXmlDirections.actionGlobalBibClaimActivity();
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
      @NonNull Registration registration) {
    return MainNavXmlDirections.actionGlobalParticipantDetailFragment(registration);
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
      @Nullable String title, @NonNull String url) {
    return MainNavXmlDirections.actionGlobalBrowserActivity(title, url);
  }
}
