/*
 * Exposes, for navigation from the event videos screen, the main graph's three global actions.
 * Each method forwards its arguments to MainNavXmlDirections and returns the action it creates.
 * The private constructor means only the static methods are ever used.
 */
package com.dornevik.eventapp.homescreen.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class EventVideosFragmentDirections {
  private EventVideosFragmentDirections() {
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
    return MainNavXmlDirections.actionGlobalBrowserActivity(url, title);
  }
}
