/*
 * Offers three static navigation actions, each passing its arguments to the MainNavXmlDirections
 * method of the same name and returning that action unchanged, so code using this class reaches
 * the app-wide actions directly.
 */
package com.dornevik.eventapp.livetracking.liveranking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class LiveRankingFragmentDirections {
  /**
   * The private constructor prevents instances, since every member is a static forwarding method.
   */
  private LiveRankingFragmentDirections() {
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
