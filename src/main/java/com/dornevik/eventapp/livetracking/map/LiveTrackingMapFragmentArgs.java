/*
 * Holds the navigation arguments for the live tracking map screen, which consist of a single
 * string stored under the key "CHIPCODE". fromBundle reads it from a Bundle and requires the key
 * to be present, and toBundle writes it back. Builder creates an instance from a chip code or
 * copies an existing one. equals and hashCode look at both whether the key is present and what its
 * value is.
 */
package com.dornevik.eventapp.livetracking.map;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LiveTrackingMapFragmentArgs implements NavArgs {
  /**
   * Map keyed by argument name; "CHIPCODE" is the only key ever put, and values come back as
   * Object and are cast to String on read.
   */
  private final HashMap arguments = new HashMap();

  private LiveTrackingMapFragmentArgs() {
  }

  /**
   * Copies the entries rather than keeping the caller's map, so later Builder changes do not reach
   * an already built instance.
   */
  private LiveTrackingMapFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static LiveTrackingMapFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LiveTrackingMapFragmentArgs __result = new LiveTrackingMapFragmentArgs();
    // Sets this class's loader on the bundle before any value is read from it.
    bundle.setClassLoader(LiveTrackingMapFragmentArgs.class.getClassLoader());
    // Only the key's presence is checked: a bundle holding "CHIPCODE" mapped to null is accepted
    // and the null is stored.
    if (bundle.containsKey("CHIPCODE")) {
      String CHIPCODE;
      CHIPCODE = bundle.getString("CHIPCODE");
      __result.arguments.put("CHIPCODE", CHIPCODE);
    } else {
      // A missing key fails fast instead of falling back to a default value.
      throw new IllegalArgumentException("Required argument \"CHIPCODE\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @Nullable
  public String getCHIPCODE() {
    // Returns null both when the key is absent and when it is present with a null value; equals is
    // the only place that tells these apart.
    return (String) arguments.get("CHIPCODE");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // An absent key yields an empty bundle, which fromBundle would then reject; a stored null is
    // still written, so fromBundle accepts the result.
    if (arguments.containsKey("CHIPCODE")) {
      String CHIPCODE = (String) arguments.get("CHIPCODE");
      __result.putString("CHIPCODE", CHIPCODE);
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
    LiveTrackingMapFragmentArgs that = (LiveTrackingMapFragmentArgs) object;
    // Presence is compared first, so an instance without the key never equals one holding
    // "CHIPCODE" mapped to null, even though both getters return null.
    if (arguments.containsKey("CHIPCODE") != that.arguments.containsKey("CHIPCODE")) {
      return false;
    }
    if (getCHIPCODE() != null ? !getCHIPCODE().equals(that.getCHIPCODE()) : that.getCHIPCODE() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With no chip code the result is 31 * 1 + 0 = 31; otherwise it is 31 plus the string's hash.
    result = 31 * result + (getCHIPCODE() != null ? getCHIPCODE().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LiveTrackingMapFragmentArgs{"
        + "CHIPCODE=" + getCHIPCODE()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of an existing instance's arguments so that single values can be changed.
     */
    public Builder(LiveTrackingMapFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Null is allowed; it is stored under the key, so the built args count as having the argument.
     */
    public Builder(@Nullable String CHIPCODE) {
      this.arguments.put("CHIPCODE", CHIPCODE);
    }

    @NonNull
    public LiveTrackingMapFragmentArgs build() {
      // The constructor copies the map, so reusing this builder after build does not change the
      // earlier result.
      LiveTrackingMapFragmentArgs result = new LiveTrackingMapFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCHIPCODE(@Nullable String CHIPCODE) {
      this.arguments.put("CHIPCODE", CHIPCODE);
      return this;
    }

    @Nullable
    public String getCHIPCODE() {
      return (String) arguments.get("CHIPCODE");
    }
  }
}
