/*
 * Static methods that return the global navigation actions from MainNavXmlDirections under this
 * activity's name. Each passes its arguments through unchanged, and the private constructor stops
 * instances from being made.
 */
package com.dornevik.eventapp.activities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class WorkoutActivityDirections {
  private WorkoutActivityDirections() {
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

  /**
   * baseUrl may be null, but slug must not be.
   */
  @NonNull
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(@Nullable String baseUrl,
      @NonNull String slug) {
    return MainNavXmlDirections.actionGlobalBrowserActivity(baseUrl, slug);
  }
}
