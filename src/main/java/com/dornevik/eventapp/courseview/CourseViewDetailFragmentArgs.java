/*
 * Carries the one required argument of the course view detail screen, a point of interest summary,
 * between a navigation Bundle and a typed object. fromBundle reads and checks the Bundle entry,
 * and toBundle writes it back as a Parcelable or Serializable. The nested Builder assembles an
 * instance in code. All three use the same "poiSummary" key in a backing HashMap. Equality and
 * hashing depend only on that summary, so two instances wrapping equal summaries compare equal.
 */
package com.dornevik.eventapp.courseview;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.io.Serializable;
import java.util.HashMap;

public class CourseViewDetailFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; only "poiSummary" is ever stored here, and the getters cast
   * the value on read.
   */
  private final HashMap arguments = new HashMap();

  private CourseViewDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CourseViewDetailFragmentArgs(HashMap argumentsMap) {
    // Copies the entries so the new instance does not share the builder's map; the summary object
    // itself is still shared by reference.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CourseViewDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CourseViewDetailFragmentArgs __result = new CourseViewDetailFragmentArgs();
    // Setting the class loader before reading lets the Bundle unmarshal the app's own summary
    // class.
    bundle.setClassLoader(CourseViewDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("poiSummary")) {
      // This test looks at the summary class, not at the value, so for a given build it always
      // takes the same branch.
      if (Parcelable.class.isAssignableFrom(PointOfInterestSummary.class) || Serializable.class.isAssignableFrom(PointOfInterestSummary.class)) {
        PointOfInterestSummary poiSummary;
        poiSummary = (PointOfInterestSummary) bundle.get("poiSummary");
        if (poiSummary == null) {
          throw new IllegalArgumentException("Argument \"poiSummary\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("poiSummary", poiSummary);
      } else {
        throw new UnsupportedOperationException(PointOfInterestSummary.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing key and a null value are both rejected, so any instance returned by fromBundle
      // holds a non-null summary.
      throw new IllegalArgumentException("Required argument \"poiSummary\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public PointOfInterestSummary getPoiSummary() {
    return (PointOfInterestSummary) arguments.get("poiSummary");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("poiSummary")) {
      PointOfInterestSummary poiSummary = (PointOfInterestSummary) arguments.get("poiSummary");
      // A null summary is also written through putParcelable. Serializable is used only when the
      // class is not Parcelable and the value is non-null.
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

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CourseViewDetailFragmentArgs that = (CourseViewDetailFragmentArgs) object;
    if (arguments.containsKey("poiSummary") != that.arguments.containsKey("poiSummary")) {
      return false;
    }
    // Runs after the key-presence check, so a missing key on both sides, or a null value on both
    // sides, still counts as equal.
    if (getPoiSummary() != null ? !getPoiSummary().equals(that.getPoiSummary()) : that.getPoiSummary() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With one field the hash is 31 plus the summary's hash code, for example 31 + 7 = 38, or 31
    // when the summary is null.
    result = 31 * result + (getPoiSummary() != null ? getPoiSummary().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CourseViewDetailFragmentArgs{"
        + "poiSummary=" + getPoiSummary()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of another instance's arguments, so one field can be changed without
     * touching the original.
     */
    public Builder(CourseViewDetailFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull PointOfInterestSummary poiSummary) {
      if (poiSummary == null) {
        throw new IllegalArgumentException("Argument \"poiSummary\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("poiSummary", poiSummary);
    }

    @NonNull
    public CourseViewDetailFragmentArgs build() {
      CourseViewDetailFragmentArgs result = new CourseViewDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setPoiSummary(@NonNull PointOfInterestSummary poiSummary) {
      if (poiSummary == null) {
        throw new IllegalArgumentException("Argument \"poiSummary\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("poiSummary", poiSummary);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PointOfInterestSummary getPoiSummary() {
      return (PointOfInterestSummary) arguments.get("poiSummary");
    }
  }
}
