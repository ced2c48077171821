/*
 * Gives this screen static factory methods for three global navigation actions, each returning the
 * matching MainNavXmlDirections action unchanged.
 */
package com.dornevik.eventapp.livetracking.results;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class ResultsFragmentDirections {
  /**
   * The private constructor means the class is used only through its static methods.
   */
  private ResultsFragmentDirections() {
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
    return MainNavXmlDirections.actionGlobalBibClaimActivity();
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
      @NonNull Registration registration) {
    // The registration is passed through as the action's required argument.
    return MainNavXmlDirections.actionGlobalParticipantDetailFragment(registration);
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
      @Nullable String titleText, @NonNull String url) {
    return MainNavXmlDirections.actionGlobalBrowserActivity(titleText, url);
  }
}
