/*
 * Builds the navigation actions that leave the course view screen. One is a local action to the
 * detail screen, which carries a point of interest summary. The other three are the same global
 * actions the detail screen offers, each passed straight to CourseViewDirections. The nested
 * action class keeps its summary in a HashMap under "poiSummary", checks it for null on every
 * write, and turns it into a Bundle through getArguments when navigation runs. Its identity is the
 * pair of summary and action id.
 */
package com.dornevik.eventapp.courseview;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dornevik.eventapp.CourseViewDirections;
import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.io.Serializable;
import java.util.HashMap;

public class CourseViewFragmentDirections {
  private CourseViewFragmentDirections() {
  }

  @NonNull
  public static ActionCourseViewFragmentToCourseViewDetailFragment actionCourseViewFragmentToCourseViewDetailFragment(
      @NonNull PointOfInterestSummary poiSummary) {
    return new ActionCourseViewFragmentToCourseViewDetailFragment(poiSummary);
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

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
      @Nullable String webUrl, @NonNull String title) {
    return CourseViewDirections.actionGlobalBrowserActivity(webUrl, title);
  }

  /**
   * Navigation reads getActionId to find the destination and getArguments to build the Bundle. The
   * detail screen later reads that Bundle with CourseViewDetailFragmentArgs.fromBundle, which
   * expects the same "poiSummary" key.
   */
  public static class ActionCourseViewFragmentToCourseViewDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCourseViewFragmentToCourseViewDetailFragment(
        @NonNull PointOfInterestSummary poiSummary) {
      if (poiSummary == null) {
        throw new IllegalArgumentException("Argument \"poiSummary\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("poiSummary", poiSummary);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCourseViewFragmentToCourseViewDetailFragment setPoiSummary(@NonNull PointOfInterestSummary poiSummary) {
      if (poiSummary == null) {
        throw new IllegalArgumentException("Argument \"poiSummary\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("poiSummary", poiSummary);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("poiSummary")) {
        PointOfInterestSummary poiSummary = (PointOfInterestSummary) arguments.get("poiSummary");
        // Same write rule as CourseViewDetailFragmentArgs.toBundle: Parcelable when the class
        // allows it or the value is null, otherwise Serializable.
        if (Parcelable.class.isAssignableFrom(PointOfInterestSummary.class) || poiSummary == null) {
          __result.putParcelable("poiSummary", (Parcelable) Parcelable.class.cast(poiSummary));
        } else if (Serializable.class.isAssignableFrom(PointOfInterestSummary.class)) {
          __result.putSerializable("poiSummary", (Serializable) Serializable.class.cast(poiSummary));
        } else {
          throw new UnsupportedOperationException(PointOfInterestSummary.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PointOfInterestSummary getPoiSummary() {
      return (PointOfInterestSummary) arguments.get("poiSummary");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCourseViewFragmentToCourseViewDetailFragment that = (ActionCourseViewFragmentToCourseViewDetailFragment) object;
      if (arguments.containsKey("poiSummary") != that.arguments.containsKey("poiSummary")) {
        return false;
      }
      if (getPoiSummary() != null ? !getPoiSummary().equals(that.getPoiSummary()) : that.getPoiSummary() != null) {
        return false;
      }
      // The action id is a constant from R, so two instances of this class always match here; the
      // check keeps equals in step with hashCode.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getPoiSummary() != null ? getPoiSummary().hashCode() : 0);
      // Example: a summary hash of 7 gives (31 + 7) * 31 + actionId, that is 1178 + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCourseViewFragmentToCourseViewDetailFragment(actionId=" + getActionId() + "){"
          + "poiSummary=" + getPoiSummary()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_courseViewFragment_to_courseViewDetailFragment;
    }
  }
}
