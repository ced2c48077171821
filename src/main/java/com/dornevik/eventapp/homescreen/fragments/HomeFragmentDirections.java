/*
 * Builds the navigation directions the home screen uses. The argument-free actions wrap a fixed
 * action id in ActionOnlyNavDirections, and the global actions pass straight to
 * MainNavXmlDirections. The news and bib claim actions keep their arguments in a map of only the
 * keys that were set. getArguments writes just those keys into the bundle, and equals compares
 * both key presence and value. The news action's getType, equals, hashCode and toString all need
 * type to have been set. The bib claim action checks presence first, so it works with nothing set.
 */
package com.dornevik.eventapp.homescreen.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation actions from the home screen. Actions without arguments are plain
 * ActionOnlyNavDirections; the news and bib claim actions carry their destination's arguments.
 */
public class HomeFragmentDirections {
  /**
   * Only static factories; no instances.
   */
  private HomeFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionHomeFragmentToCourseViewFragment() {
    // Carries no arguments; getArguments of an ActionOnlyNavDirections gives an empty bundle.
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_courseViewFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToFacebookFragment() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_facebookFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToTwitterFragment() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_twitterFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToEventPhotosFragment() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_eventPhotosFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToEventVideosFragment() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_eventVideosFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToLiveTrackingOverviewFragment() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_liveTrackingOverviewFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToResultsFragment() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_resultsFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToLeaderboardFragment() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_leaderboardFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToTrainingPlanActivity() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_trainingPlanActivity);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToWorkoutActivity() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_workoutActivity);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToSelfieActivity() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_selfieActivity);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToPreferenceActivity() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_preferenceActivity);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToAppViewSelectionActivity() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_appViewSelectionActivity);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToDebugFragment() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_debugFragment);
  }

  @NonNull
  public static NavDirections actionHomeFragmentToSeriesAppActivity() {
    return new ActionOnlyNavDirections(R.id.action_homeFragment_to_seriesAppActivity);
  }

  /**
   * Returned with no type set. equals, hashCode and toString all call getType, so they throw until
   * setType has been called.
   */
  @NonNull
  public static ActionHomeFragmentToNewsFragment actionHomeFragmentToNewsFragment() {
    return new ActionHomeFragmentToNewsFragment();
  }

  /**
   * Returned empty. Unlike the news action, its getArguments, equals, hashCode and toString work
   * with nothing set.
   */
  @NonNull
  public static ActionHomeFragmentToBibClaimActivity actionHomeFragmentToBibClaimActivity() {
    return new ActionHomeFragmentToBibClaimActivity();
  }

  /**
   * The global actions are passed through unchanged, so they carry the same ids and arguments as
   * in MainNavXmlDirections.
   */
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
    return MainNavXmlDirections.actionGlobalBrowserActivity(title, url);
  }

  /**
   * Opens the news list; type chooses news, Facebook, Twitter or notifications and must be set
   * before navigating.
   */
  public static class ActionHomeFragmentToNewsFragment implements NavDirections {
    /**
     * Holds only the arguments that were set; an absent key and a set key are treated differently
     * throughout.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToNewsFragment() {
    }

    @NonNull
    public ActionHomeFragmentToNewsFragment setType(int type) {
      // Stored boxed. getType unboxes it again.
      this.arguments.put("type", type);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unset type leaves the bundle with no "type" entry at all, rather than a 0.
      if (arguments.containsKey("type")) {
        int type = (int) arguments.get("type");
        __result.putInt("type", type);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_newsFragment;
    }

    /**
     * Unboxes the stored value, so it throws unless setType was called.
     */
    @SuppressWarnings("unchecked")
    public int getType() {
      return (int) arguments.get("type");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeFragmentToNewsFragment that = (ActionHomeFragmentToNewsFragment) object;
      // Presence is compared first. If neither side has a type, the getType call below throws.
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: with type 2 the result is 31 * (31 * 1 + 2) + actionId = 1023 + actionId.
      result = 31 * result + getType();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToNewsFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + "}";
    }
  }

  /**
   * Opens the bib claim wizard; every argument is optional.
   */
  public static class ActionHomeFragmentToBibClaimActivity implements NavDirections {
    /**
     * Holds only the arguments that were set; a setter called with null still makes its key
     * present.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToBibClaimActivity() {
    }

    @NonNull
    public ActionHomeFragmentToBibClaimActivity setRegistration(@Nullable Registration registration) {
      // Null is stored as a present key. getArguments then writes it as a null parcelable and does
      // not leave it out.
      this.arguments.put("registration", registration);
      return this;
    }

    @NonNull
    public ActionHomeFragmentToBibClaimActivity setBibClaimStep(@Nullable BibClaimStep bibClaimStep) {
      this.arguments.put("bibClaimStep", bibClaimStep);
      return this;
    }

    @NonNull
    public ActionHomeFragmentToBibClaimActivity setSingleStep(boolean singleStep) {
      this.arguments.put("singleStep", singleStep);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("registration")) {
        Registration registration = (Registration) arguments.get("registration");
        // A null registration goes through putParcelable, so the key stays in the bundle with a
        // null value.
        if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
          __result.putParcelable("registration", (Parcelable) Parcelable.class.cast(registration));
        } else if (Serializable.class.isAssignableFrom(Registration.class)) {
          __result.putSerializable("registration", (Serializable) Serializable.class.cast(registration));
        } else {
          throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("bibClaimStep")) {
        BibClaimStep bibClaimStep = (BibClaimStep) arguments.get("bibClaimStep");
        // A non-null step is written as a Parcelable or a Serializable, depending on what
        // BibClaimStep implements. Any other type throws here.
        if (Parcelable.class.isAssignableFrom(BibClaimStep.class) || bibClaimStep == null) {
          __result.putParcelable("bibClaimStep", (Parcelable) Parcelable.class.cast(bibClaimStep));
        } else if (Serializable.class.isAssignableFrom(BibClaimStep.class)) {
          __result.putSerializable("bibClaimStep", (Serializable) Serializable.class.cast(bibClaimStep));
        } else {
          throw new UnsupportedOperationException(BibClaimStep.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("singleStep")) {
        // The unboxing cannot fail, because only setSingleStep stores this key, and always with a
        // boolean.
        boolean singleStep = (boolean) arguments.get("singleStep");
        __result.putBoolean("singleStep", singleStep);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Registration getRegistration() {
      return (Registration) arguments.get("registration");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public BibClaimStep getBibClaimStep() {
      return (BibClaimStep) arguments.get("bibClaimStep");
    }

    /**
     * Unboxes the stored value, so it throws unless setSingleStep was called.
     */
    @SuppressWarnings("unchecked")
    public boolean getSingleStep() {
      return (boolean) arguments.get("singleStep");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeFragmentToBibClaimActivity that = (ActionHomeFragmentToBibClaimActivity) object;
      if (arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
        return false;
      }
      if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
        return false;
      }
      if (arguments.containsKey("bibClaimStep") != that.arguments.containsKey("bibClaimStep")) {
        return false;
      }
      if (getBibClaimStep() != null ? !getBibClaimStep().equals(that.getBibClaimStep()) : that.getBibClaimStep() != null) {
        return false;
      }
      if (arguments.containsKey("singleStep") != that.arguments.containsKey("singleStep")) {
        return false;
      }
      // Checking presence first keeps getSingleStep from throwing when neither side has set the
      // flag.
      if (arguments.containsKey("singleStep") && getSingleStep() != that.getSingleStep()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
      result = 31 * result + (getBibClaimStep() != null ? getBibClaimStep().hashCode() : 0);
      // Because presence is checked, unset and false both add 0. Example: with nothing set, the
      // result is 31 × 29791 + actionId = 923521 + actionId.
      result = 31 * result + (arguments.containsKey("singleStep") && getSingleStep() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToBibClaimActivity(actionId=" + getActionId() + "){"
          + "registration=" + getRegistration()
          + ", bibClaimStep=" + getBibClaimStep()
          + ", singleStep=" + arguments.get("singleStep")
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_bibClaimActivity;
    }
  }
}
