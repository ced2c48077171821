/*
 * Navigation-action factories for the photo screen; each call forwards to the matching global
 * action in MainNavXmlDirections with its arguments passed through unchanged.
 */
package com.dornevik.eventapp.homescreen.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class EventPhotosFragmentDirections {
  /**
   * Only static factories are offered, so no instance is created.
   */
  private EventPhotosFragmentDirections() {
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
    // The title may be null while the url is required, as the annotations mark.
    return MainNavXmlDirections.actionGlobalBrowserActivity(title, url);
  }
}
