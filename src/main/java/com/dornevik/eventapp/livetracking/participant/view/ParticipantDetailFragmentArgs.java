/*
 * Holds the detail screen's navigation arguments in a map keyed by argument name, filled from a
 * Bundle by fromBundle or from a Builder. Registration is required. forceUpdate and
 * participantResult are optional, and a key being present is tracked apart from its value.
 * toBundle writes the same keys back, and equals, hashCode and toString read values through the
 * getters.
 */
package com.dornevik.eventapp.livetracking.participant.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;

import java.io.Serializable;
import java.util.HashMap;

public class ParticipantDetailFragmentArgs implements NavArgs {
  /**
   * Raw map shared by all accessors. A key that is absent and a key that maps to null are treated
   * differently by equals and toBundle.
   */
  private final HashMap arguments = new HashMap();

  private ParticipantDetailFragmentArgs() {
  }

  private ParticipantDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ParticipantDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ParticipantDetailFragmentArgs __result = new ParticipantDetailFragmentArgs();
    // Lets the bundle unmarshal app classes such as Registration when it reads its Parcelable or
    // Serializable values.
    bundle.setClassLoader(ParticipantDetailFragmentArgs.class.getClassLoader());
    // Registration is required: a missing key or a null value both throw IllegalArgumentException.
    if (bundle.containsKey("registration")) {
      // The check depends only on the type. If Registration implements neither interface, every
      // call with this key throws UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(Registration.class) ||
          Serializable.class.isAssignableFrom(Registration.class)) {
        Registration registration = (Registration) bundle
            .get("registration");
        if (registration == null) {
          throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("registration", registration);
      } else {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"registration\" is missing and does not have an android:defaultValue");
    }
    // Optional; when the key is absent it stays out of the map and getForceUpdate reports false.
    if (bundle.containsKey("forceUpdate")) {
      boolean forceUpdate = bundle.getBoolean("forceUpdate");
      __result.arguments.put("forceUpdate", forceUpdate);
    }
    // Optional and nullable: a null value is stored under the key and is not rejected.
    if (bundle.containsKey("participantResult")) {
      if (Parcelable.class.isAssignableFrom(ParticipantResult.class) ||
          Serializable.class.isAssignableFrom(ParticipantResult.class)) {
        ParticipantResult participantResult = (ParticipantResult) bundle
            .get("participantResult");
        __result.arguments.put("participantResult", participantResult);
      } else {
        throw new UnsupportedOperationException(ParticipantResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @NonNull
  public Registration getRegistration() {
    return (Registration) arguments.get("registration");
  }

  public boolean getForceUpdate() {
    Object forceUpdate = arguments.get("forceUpdate");
    // A missing key reads as false, the same as an explicit false.
    return forceUpdate != null && (boolean) forceUpdate;
  }

  @Nullable
  public ParticipantResult getParticipantResult() {
    return (ParticipantResult) arguments.get("participantResult");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("registration")) {
      Registration registration = (Registration) arguments.get("registration");
      // A null registration also takes this branch, so a null goes in through putParcelable.
      if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
        __result.putParcelable("registration", (Parcelable) Parcelable.class.cast(registration));
      } else if (Serializable.class.isAssignableFrom(Registration.class)) {
        __result.putSerializable("registration", (Serializable) Serializable.class.cast(registration));
      } else {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("forceUpdate")) {
      // Unboxing is safe here because the only writers of this key store a boolean.
      boolean forceUpdate = (boolean) arguments.get("forceUpdate");
      __result.putBoolean("forceUpdate", forceUpdate);
    }
    if (arguments.containsKey("participantResult")) {
      ParticipantResult participantResult = (ParticipantResult) arguments.get("participantResult");
      if (Parcelable.class.isAssignableFrom(ParticipantResult.class) || participantResult == null) {
        __result.putParcelable("participantResult", (Parcelable) Parcelable.class.cast(participantResult));
      } else if (Serializable.class.isAssignableFrom(ParticipantResult.class)) {
        __result.putSerializable("participantResult", (Serializable) Serializable.class.cast(participantResult));
      } else {
        throw new UnsupportedOperationException(ParticipantResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ParticipantDetailFragmentArgs that = (ParticipantDetailFragmentArgs) object;
    // Key presence is compared before values. Args with forceUpdate set to false are therefore not
    // equal to args without forceUpdate, even though both getters return false.
    if (arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
      return false;
    }
    if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
      return false;
    }
    if (arguments.containsKey("forceUpdate") != that.arguments.containsKey("forceUpdate")) {
      return false;
    }
    if (getForceUpdate() != that.getForceUpdate()) {
      return false;
    }
    if (arguments.containsKey("participantResult") != that.arguments.containsKey("participantResult")) {
      return false;
    }
    if (getParticipantResult() != null ? !getParticipantResult().equals(that.getParticipantResult()) : that.getParticipantResult() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses getter values only, so the two cases above hash alike. That still agrees with equals,
    // since unequal objects may share a hash.
    result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
    result = 31 * result + (getForceUpdate() ? 1 : 0);
    result = 31 * result + (getParticipantResult() != null ? getParticipantResult().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ParticipantDetailFragmentArgs{"
        + "registration=" + getRegistration()
        + ", forceUpdate=" + getForceUpdate()
        + ", participantResult=" + getParticipantResult()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * A Builder cannot be created without a non-null registration, so build always yields valid
     * required args.
     */
    public Builder(@NonNull Registration registration) {
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("registration", registration);
    }

    public Builder(ParticipantDetailFragmentArgs original) {
      // Copies the map entries, so changes to the builder do not reach the original; the stored
      // objects themselves are shared.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public ParticipantDetailFragmentArgs build() {
      // The constructor copies the builder's map, so setters called after build do not change the
      // returned args.
      ParticipantDetailFragmentArgs result = new ParticipantDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setRegistration(@NonNull Registration registration) {
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("registration", registration);
      return this;
    }

    @NonNull
    public Builder setForceUpdate(boolean forceUpdate) {
      this.arguments.put("forceUpdate", forceUpdate);
      return this;
    }

    @NonNull
    public Builder setParticipantResult(@Nullable ParticipantResult participantResult) {
      // Passing null still adds the key, which makes these args unequal to ones where the key was
      // never set.
      this.arguments.put("participantResult", participantResult);
      return this;
    }

    @NonNull
    public Registration getRegistration() {
      return (Registration) arguments.get("registration");
    }

    public boolean getForceUpdate() {
      Object forceUpdate = arguments.get("forceUpdate");
      return forceUpdate != null && (boolean) forceUpdate;
    }

    @Nullable
    public ParticipantResult getParticipantResult() {
      return (ParticipantResult) arguments.get("participantResult");
    }
  }
}
