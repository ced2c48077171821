/*
 * Exposes the global navigation actions reachable from the bib-claim activity. Each method
 * delegates to the matching MainNavXmlDirections factory and forwards its arguments; the class
 * cannot be instantiated.
 */
package com.dornevik.eventapp.livetracking.bibclaim;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class BibClaimActivityDirections {
  private BibClaimActivityDirections() {
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity(
      ) {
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
    // url may be null, but title must not.
    return MainNavXmlDirections.actionGlobalBrowserActivity(url, title);
  }
}
