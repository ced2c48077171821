/*
 * Offers three static navigation actions, each forwarding its arguments to the
 * MainNavXmlDirections method of the same name and returning that action unchanged, so callers can
 * reach the app-wide actions through this class.
 */
package com.dornevik.eventapp.livetracking.leaderboard.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class LeaderboardFragmentDirections {
  /**
   * The private constructor blocks instantiation, since the class only holds static methods.
   */
  private LeaderboardFragmentDirections() {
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
      @NonNull String title) {
    return MainNavXmlDirections.actionGlobalBrowserActivity(url, title);
  }
}
