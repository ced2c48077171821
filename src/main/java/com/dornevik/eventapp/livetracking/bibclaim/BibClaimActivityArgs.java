/*
 * Holds the navigation arguments of the bib-claim activity in a map keyed by argument name: a
 * registration, a bib-claim step and a single-step flag. fromBundle and toBundle copy only the
 * keys that are present, so "absent" stays distinct from "set to null". Builder fills its own map,
 * and build copies it into a new instance. equals compares key presence as well as values, while
 * hashCode uses values only.
 */
package com.dornevik.eventapp.livetracking.bibclaim;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.dornevik.eventapp.api.models.Registration;

import java.io.Serializable;
import java.util.HashMap;

public class BibClaimActivityArgs implements NavArgs {
  /**
   * A key's presence records whether the argument was given at all, independent of its value.
   */
  private final HashMap arguments = new HashMap();

  private BibClaimActivityArgs() {
  }

  @SuppressWarnings("unchecked")
  private BibClaimActivityArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BibClaimActivityArgs fromBundle(@NonNull Bundle bundle) {
    BibClaimActivityArgs __result = new BibClaimActivityArgs();
    // The class loader lets Parcelable values such as Registration be unmarshalled from the
    // bundle.
    bundle.setClassLoader(BibClaimActivityArgs.class.getClassLoader());
    if (bundle.containsKey("registration")) {
      // Throws when Registration is neither Parcelable nor Serializable; otherwise a stored value
      // of another type fails the cast with ClassCastException, while null is accepted.
      if (Parcelable.class.isAssignableFrom(Registration.class) || Serializable.class.isAssignableFrom(Registration.class)) {
        Registration registration = (Registration) bundle.get("registration");
        __result.arguments.put("registration", registration);
      } else {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (bundle.containsKey("bibClaimStep")) {
      if (Parcelable.class.isAssignableFrom(BibClaimStep.class) || Serializable.class.isAssignableFrom(BibClaimStep.class)) {
        BibClaimStep bibClaimStep = (BibClaimStep) bundle.get("bibClaimStep");
        __result.arguments.put("bibClaimStep", bibClaimStep);
      } else {
        throw new UnsupportedOperationException(BibClaimStep.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (bundle.containsKey("singleStep")) {
      boolean singleStep;
      // getBoolean yields false if the stored value is not a boolean.
      singleStep = bundle.getBoolean("singleStep");
      __result.arguments.put("singleStep", singleStep);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public Registration getRegistration() {
    // Null both when the key is absent and when it was set to null.
    return (Registration) arguments.get("registration");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public BibClaimStep getBibClaimStep() {
    return (BibClaimStep) arguments.get("bibClaimStep");
  }

  @SuppressWarnings("unchecked")
  public boolean getSingleStep() {
    // Boolean.TRUE.equals reads an absent flag as false, so unset and explicit false look the same
    // here.
    return Boolean.TRUE.equals(arguments.get("singleStep"));
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("registration")) {
      Registration registration = (Registration) arguments.get("registration");
      // A null registration takes the putParcelable path, so the key survives a round trip with a
      // null value.
      if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
        __result.putParcelable("registration", Parcelable.class.cast(registration));
      } else if (Serializable.class.isAssignableFrom(Registration.class)) {
        __result.putSerializable("registration", Serializable.class.cast(registration));
      } else {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("bibClaimStep")) {
      BibClaimStep bibClaimStep = (BibClaimStep) arguments.get("bibClaimStep");
      if (Parcelable.class.isAssignableFrom(BibClaimStep.class) || bibClaimStep == null) {
        __result.putParcelable("bibClaimStep", Parcelable.class.cast(bibClaimStep));
      } else if (Serializable.class.isAssignableFrom(BibClaimStep.class)) {
        __result.putSerializable("bibClaimStep", Serializable.class.cast(bibClaimStep));
      } else {
        throw new UnsupportedOperationException(BibClaimStep.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("singleStep")) {
      // The value is a Boolean, because setSingleStep and fromBundle both store a primitive
      // boolean, so the unboxing cast cannot meet null.
      boolean singleStep = (boolean) arguments.get("singleStep");
      __result.putBoolean("singleStep", singleStep);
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
    BibClaimActivityArgs that = (BibClaimActivityArgs) object;
    // Presence is checked before values, so args with registration set to null differ from args
    // with no registration, although both getters return null.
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
    if (getSingleStep() != that.getSingleStep()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Absent and null hash alike, which still agrees with equals. With nothing set: 31*1+0=31,
    // 31*31+0=961, 31*961+0=29791.
    result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
    result = 31 * result + (getBibClaimStep() != null ? getBibClaimStep().hashCode() : 0);
    result = 31 * result + (getSingleStep() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BibClaimActivityArgs{"
        + "registration=" + getRegistration()
        + ", bibClaimStep=" + getBibClaimStep()
        + ", singleStep=" + getSingleStep()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    /**
     * Copies the original's entries, so builder edits leave the original unchanged.
     */
    public Builder(BibClaimActivityArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BibClaimActivityArgs build() {
      // The constructor copies the builder's map, so the builder can be reused after build.
      BibClaimActivityArgs result = new BibClaimActivityArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setRegistration(@Nullable Registration registration) {
      // Passing null still marks the key present, which toBundle and equals then honour.
      this.arguments.put("registration", registration);
      return this;
    }

    @NonNull
    public Builder setBibClaimStep(@Nullable BibClaimStep bibClaimStep) {
      this.arguments.put("bibClaimStep", bibClaimStep);
      return this;
    }

    @NonNull
    public Builder setSingleStep(boolean singleStep) {
      this.arguments.put("singleStep", singleStep);
      return this;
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

    @SuppressWarnings("unchecked")
    public boolean getSingleStep() {
      return Boolean.TRUE.equals(arguments.get("singleStep"));
    }
  }
}
