/*
 * Gives the live tracking map screen its outgoing navigation actions. Each method forwards
 * unchanged to the matching global action in MainNavXmlDirections: claiming a bib, opening a
 * participant's details, or opening a browser.
 */
package com.dornevik.eventapp.livetracking.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class LiveTrackingMapFragmentDirections {
  /**
   * Private constructor; the class is only used through its static methods.
   */
  private LiveTrackingMapFragmentDirections() {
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
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(@Nullable String url,
      @NonNull String toolbarText) {
    // url may be null but toolbarText must not be; both are passed through as given.
    return MainNavXmlDirections.actionGlobalBrowserActivity(url, toolbarText);
  }
}
