/*
 * Builds navigation actions away from the participant detail screen. Two actions are local
 * objects, each holding its arguments in a map that getArguments turns into a Bundle and
 * getActionId links to a destination id. The three global actions are passed through unchanged to
 * MainNavXmlDirections.
 */
package com.dornevik.eventapp.livetracking.participant.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;

import java.io.Serializable;
import java.util.HashMap;

public class ParticipantDetailFragmentDirections {
  private ParticipantDetailFragmentDirections() {
  }

  @NonNull
  public static ActionParticipantDetailFragmentToLiveTrackingMapFragment actionParticipantDetailFragmentToLiveTrackingMapFragment(
      @Nullable String chipcode) {
    // The chip code may be null, and it is stored whether or not it is null.
    return new ActionParticipantDetailFragmentToLiveTrackingMapFragment(chipcode);
  }

  @NonNull
  public static ActionParticipantDetailFragmentToLiveRankingFragment actionParticipantDetailFragmentToLiveRankingFragment(
      @NonNull Registration registration) {
    return new ActionParticipantDetailFragmentToLiveRankingFragment(registration);
  }

  @NonNull
  public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity()
      {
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

  public static class ActionParticipantDetailFragmentToLiveTrackingMapFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionParticipantDetailFragmentToLiveTrackingMapFragment(@Nullable String cHIPCODE) {
      // Putting the key even for null means getArguments always writes a CHIPCODE entry.
      this.arguments.put("CHIPCODE", cHIPCODE);
    }

    @NonNull
    public ActionParticipantDetailFragmentToLiveTrackingMapFragment setCHIPCODE(
        @Nullable String cHIPCODE) {
      this.arguments.put("CHIPCODE", cHIPCODE);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("CHIPCODE")) {
        // A null chip code is written as a null string entry, not left out.
        __result.putString("CHIPCODE", (String) arguments.get("CHIPCODE"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Each instance of this class reports the same destination id.
      return R.id.action_participantDetailFragment_to_liveTrackingMapFragment;
    }

    @Nullable
    public String getCHIPCODE() {
      return (String) arguments.get("CHIPCODE");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionParticipantDetailFragmentToLiveTrackingMapFragment that = (ActionParticipantDetailFragmentToLiveTrackingMapFragment) object;
      if (arguments.containsKey("CHIPCODE") != that.arguments.containsKey("CHIPCODE")) {
        return false;
      }
      // Null-safe comparison: two null chip codes are equal, but a null and a non-null one are
      // not.
      if (getCHIPCODE() != null ? !getCHIPCODE().equals(that.getCHIPCODE()) : that.getCHIPCODE() != null) {
        return false;
      }
      // The action id also takes part in equality, so actions with equal arguments but different
      // ids differ.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getCHIPCODE() != null ? getCHIPCODE().hashCode() : 0);
      // Combines the chip code hash and the action id with the usual 31 multiplier, matching the
      // fields that equals compares.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionParticipantDetailFragmentToLiveTrackingMapFragment(actionId=" + getActionId() + "){"
          + "CHIPCODE=" + getCHIPCODE()
          + "}";
    }
  }

  public static class ActionParticipantDetailFragmentToLiveRankingFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionParticipantDetailFragmentToLiveRankingFragment(
        @NonNull Registration registration) {
      // Registration is required here; a null throws at construction, so getRegistration never
      // yields null unless the key is changed elsewhere.
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("registration", registration);
    }

    @NonNull
    public ActionParticipantDetailFragmentToLiveRankingFragment setRegistration(
        @NonNull Registration registration) {
      // The same non-null rule holds when the registration is replaced after construction.
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("registration", registration);
      return this;
    }

    @NonNull
    public ActionParticipantDetailFragmentToLiveRankingFragment setSummary(
        @Nullable LiveRankingsSummary summary) {
      // Summary is optional and absent until this setter is called. Calling it with null still
      // adds the key.
      this.arguments.put("summary", summary);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("registration")) {
        Registration registration = (Registration) arguments.get("registration");
        // A null value also takes the Parcelable branch, so a null goes in through putParcelable.
        if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
          __result.putParcelable("registration", (Parcelable) Parcelable.class.cast(registration));
        } else if (Serializable.class.isAssignableFrom(Registration.class)) {
          __result.putSerializable("registration", (Serializable) Serializable.class.cast(registration));
        } else {
          throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Written only if setSummary was called, so the receiving screen finds no summary key when
      // the setter was never used.
      if (arguments.containsKey("summary")) {
        LiveRankingsSummary summary = (LiveRankingsSummary) arguments.get("summary");
        // The same type check as for registration: putParcelable is used if LiveRankingsSummary is
        // Parcelable or the value is null. Otherwise putSerializable is used, and if the class is
        // neither, the call throws.
        if (Parcelable.class.isAssignableFrom(LiveRankingsSummary.class) || summary == null) {
          __result.putParcelable("summary", (Parcelable) Parcelable.class.cast(summary));
        } else if (Serializable.class.isAssignableFrom(LiveRankingsSummary.class)) {
          __result.putSerializable("summary", (Serializable) Serializable.class.cast(summary));
        } else {
          throw new UnsupportedOperationException(LiveRankingsSummary.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_participantDetailFragment_to_liveRankingFragment;
    }

    @NonNull
    public Registration getRegistration() {
      return (Registration) arguments.get("registration");
    }

    @Nullable
    public LiveRankingsSummary getSummary() {
      return (LiveRankingsSummary) arguments.get("summary");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionParticipantDetailFragmentToLiveRankingFragment that = (ActionParticipantDetailFragmentToLiveRankingFragment) object;
      if (arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
        return false;
      }
      if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
        return false;
      }
      // setSummary(null) and never calling setSummary both give a null getSummary, yet the
      // differing key presence makes the actions unequal.
      if (arguments.containsKey("summary") != that.arguments.containsKey("summary")) {
        return false;
      }
      if (getSummary() != null ? !getSummary().equals(that.getSummary()) : that.getSummary() != null) {
        return false;
      }
      // The action id is compared after the arguments, which makes two actions equal only when
      // both their data and destination match.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
      result = 31 * result + (getSummary() != null ? getSummary().hashCode() : 0);
      // Registration, summary and action id are folded in the same order that equals checks them,
      // with 31 as multiplier and null counting as 0.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionParticipantDetailFragmentToLiveRankingFragment(actionId=" + getActionId() + "){"
          + "registration=" + getRegistration()
          + ", summary=" + getSummary()
          + "}";
    }
  }
}
