/*
 * Gives the overview screen static access to three app-wide navigation actions by passing each
 * call, with its arguments unchanged, to the matching MainNavXmlDirections factory. The class
 * keeps no state, and its private constructor means it cannot be instantiated.
 */
package com.dornevik.eventapp.livetracking.overview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class LiveTrackingOverviewFragmentDirections {
  private LiveTrackingOverviewFragmentDirections() {
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity()
      {
    return MainNavXmlDirections.actionGlobalBibClaimActivity();
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
      @NonNull Registration registration) {
    return MainNavXmlDirections.actionGlobalParticipantDetailFragment(registration);
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
      @Nullable String url, @NonNull String title) {
    // url may be null but title must not be, matching the annotations of the call it forwards to.
    return MainNavXmlDirections.actionGlobalBrowserActivity(url, title);
  }
}
