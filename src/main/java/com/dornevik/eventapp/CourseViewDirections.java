/*
 * Exposes three navigation actions, each passing its arguments straight to the matching static
 * factory in MainNavXmlDirections and returning that result unchanged.
 */
package com.dornevik.eventapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.api.models.Registration;

public class CourseViewDirections {
  /**
   * The private constructor stops instantiation, so callers use only the static methods.
   */
  private CourseViewDirections() {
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
   * Per the annotations, url may be null while title may not; both are passed on unchanged.
   */
  @NonNull
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
      @Nullable String url, @NonNull String title) {
    return MainNavXmlDirections.actionGlobalBrowserActivity(url, title);
  }
}
