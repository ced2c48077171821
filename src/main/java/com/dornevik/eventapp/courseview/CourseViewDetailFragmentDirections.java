/*
 * Gives the course view detail screen the three app-wide navigation actions (bib claim,
 * participant detail, browser) by passing each call straight to CourseViewDirections, so this
 * screen declares no destinations of its own.
 */
package com.dornevik.eventapp.courseview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.CourseViewDirections;
import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class CourseViewDetailFragmentDirections {
  private CourseViewDetailFragmentDirections() {
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
    return CourseViewDirections.actionGlobalBibClaimActivity();
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
      @NonNull Registration participant) {
    return CourseViewDirections.actionGlobalParticipantDetailFragment(participant);
  }

  /**
   * webUrl may be null while title may not; both are handed on unchanged.
   */
  @NonNull
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
      @Nullable String webUrl, @NonNull String title) {
    return CourseViewDirections.actionGlobalBrowserActivity(webUrl, title);
  }
}
