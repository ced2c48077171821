/*
 * Holds the live ranking screen's arguments in a name-to-value map and converts them to and from
 * an Android Bundle. fromBundle requires a non-null "registration" and accepts an optional
 * "summary" that may be null, and toBundle writes back whichever keys are present, so the two form
 * a round trip. The Builder fills its own map, and build copies that map into a new instance whose
 * getters read the same keys. equals compares whether each key is present as well as its value.
 */
package com.dornevik.eventapp.livetracking.liveranking;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;

import java.io.Serializable;
import java.util.HashMap;

public class LiveRankingFragmentArgs implements NavArgs {
  /**
   * A key that is absent and a key that maps to null are different states here, and toBundle and
   * equals tell them apart with containsKey.
   */
  private final HashMap arguments = new HashMap();

  private LiveRankingFragmentArgs() {
  }

  /**
   * Called only from Builder.build. putAll copies the entries, so later puts on the Builder's map
   * leave this instance unchanged.
   */
  private LiveRankingFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LiveRankingFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LiveRankingFragmentArgs __result = new LiveRankingFragmentArgs();
    // Set before reading, so the stored Parcelable or Serializable values are unmarshalled with
    // the loader that loaded this class.
    bundle.setClassLoader(LiveRankingFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("registration")) {
      // This checks the class, not the value. It fails only if Registration is neither Parcelable
      // nor Serializable, and the else branch then throws.
      if (Parcelable.class.isAssignableFrom(Registration.class) || Serializable.class.isAssignableFrom(Registration.class)) {
        Registration registration = (Registration) bundle.get("registration");
        // A key that is present but maps to null is rejected, just like a missing key, with an
        // IllegalArgumentException.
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
    // summary is optional. A missing key leaves it out of the map, while a present null is stored,
    // so getSummary returns null in both cases but toBundle writes the key only in the second.
    if (bundle.containsKey("summary")) {
      if (Parcelable.class.isAssignableFrom(LiveRankingsSummary.class) || Serializable.class.isAssignableFrom(LiveRankingsSummary.class)) {
        LiveRankingsSummary summary = (LiveRankingsSummary) bundle.get("summary");
        __result.arguments.put("summary", summary);
      } else {
        throw new UnsupportedOperationException(LiveRankingsSummary.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Registration getRegistration() {
    // Non-null for instances from fromBundle or Builder(Registration), since both reject null.
    return (Registration) arguments.get("registration");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public LiveRankingsSummary getSummary() {
    return (LiveRankingsSummary) arguments.get("summary");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("registration")) {
      Registration registration = (Registration) arguments.get("registration");
      // putParcelable is used when the type is Parcelable or the value is null, so a null value is
      // written as a null Parcelable whatever the type.
      if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
        __result.putParcelable("registration", (Parcelable) Parcelable.class.cast(registration));
      } else if (Serializable.class.isAssignableFrom(Registration.class)) {
        __result.putSerializable("registration", (Serializable) Serializable.class.cast(registration));
      } else {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("summary")) {
      LiveRankingsSummary summary = (LiveRankingsSummary) arguments.get("summary");
      // This follows the same rule as registration, so a summary set to null through setSummary is
      // written under "summary" as a null Parcelable.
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
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    LiveRankingFragmentArgs that = (LiveRankingFragmentArgs) object;
    if (arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
      return false;
    }
    // Values are compared null-safely: they match when both are null or when equals holds.
    if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
      return false;
    }
    // Because presence is checked first, args without "summary" differ from args holding a null
    // summary, even though both getters return null.
    if (arguments.containsKey("summary") != that.arguments.containsKey("summary")) {
      return false;
    }
    if (getSummary() != null ? !getSummary().equals(that.getSummary()) : that.getSummary() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts at 1 and multiplies by 31 per field, with null counting as 0. For example, a
    // registration hash of 7 and no summary give 31*1+7=38, then 31*38+0=1178.
    result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
    result = 31 * result + (getSummary() != null ? getSummary().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LiveRankingFragmentArgs{"
        + "registration=" + getRegistration()
        + ", summary=" + getSummary()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from the one required argument and rejects null, as fromBundle does.
     */
    public Builder(@NonNull Registration registration) {
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("registration", registration);
    }

    /**
     * Copies an existing instance's map, so single values can be replaced before build.
     */
    public Builder(LiveRankingFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public LiveRankingFragmentArgs build() {
      LiveRankingFragmentArgs result = new LiveRankingFragmentArgs(arguments);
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
    public Builder setSummary(@Nullable LiveRankingsSummary summary) {
      // The key is stored even for null, which makes toBundle write "summary" and makes equals
      // treat it as present.
      this.arguments.put("summary", summary);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Registration getRegistration() {
      return (Registration) arguments.get("registration");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public LiveRankingsSummary getSummary() {
      return (LiveRankingsSummary) arguments.get("summary");
    }
  }
}
