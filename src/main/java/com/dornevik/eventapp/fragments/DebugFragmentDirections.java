/*
 * Static entry points for the navigation actions reachable from the debug screen. Each one returns
 * the matching global action from MainNavXmlDirections with the same arguments, and the private
 * constructor prevents instances.
 */
package com.dornevik.eventapp.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class DebugFragmentDirections {
  private DebugFragmentDirections() {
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
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(@Nullable String URL,
      @NonNull String toolbarTitle) {
    // The URL may be null, while the toolbar title is required.
    return MainNavXmlDirections.actionGlobalBrowserActivity(URL, toolbarTitle);
  }
}
