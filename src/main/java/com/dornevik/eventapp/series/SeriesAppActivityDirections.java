/*
 * Exposes three global navigation actions for the series activity. Each call passes its arguments
 * unchanged to MainNavXmlDirections and returns that action object, so the argument rules are the
 * same. The private constructor keeps the class static-only.
 */
package com.dornevik.eventapp.series;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class SeriesAppActivityDirections {
  private SeriesAppActivityDirections() {
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
    return MainNavXmlDirections.actionGlobalBibClaimActivity();
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
      @NonNull  Registration registration) {
    return MainNavXmlDirections.actionGlobalParticipantDetailFragment(registration
    );
  }

  /**
   * The title may be null, but the url is required.
   */
  @NonNull
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
      @Nullable String title, @NonNull String url) {
    return MainNavXmlDirections.actionGlobalBrowserActivity(title, url
    );
  }
}
