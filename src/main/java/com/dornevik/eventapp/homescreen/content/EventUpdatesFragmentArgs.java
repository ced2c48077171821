/*
 * Holds the navigation arguments for the event updates screen: one required int, type, stored in a
 * raw HashMap under its name. fromBundle reads it and throws IllegalArgumentException when the key
 * is absent, while toBundle writes it back only if present. Builder starts from a type or from
 * existing args, setType changes it, and build copies the map into a new instance. equals,
 * hashCode and toString compare, hash and print that single value.
 */
package com.dornevik.eventapp.homescreen.content;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EventUpdatesFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private EventUpdatesFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private EventUpdatesFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static EventUpdatesFragmentArgs fromBundle(@NonNull Bundle bundle) {
    EventUpdatesFragmentArgs __result = new EventUpdatesFragmentArgs();
    // The class loader is set before reading so the Bundle can unparcel its contents with this
    // app's classes.
    bundle.setClassLoader(EventUpdatesFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("type")) {
      int type;
      type = bundle.getInt("type");
      __result.arguments.put("type", type);
    } else {
      throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public int getType() {
    // The cast unboxes an Integer and would throw NullPointerException if type were absent;
    // fromBundle and Builder always put it.
    return (int) arguments.get("type");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("type")) {
      int type = (int) arguments.get("type");
      __result.putInt("type", type);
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
    EventUpdatesFragmentArgs that = (EventUpdatesFragmentArgs) object;
    // Both objects must either hold the key or lack it before their values are compared.
    if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
      return false;
    }
    if (getType() != that.getType()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // 31 * 1 + type, e.g. type 5 gives 36.
    result = 31 * result + getType();
    return result;
  }

  @Override
  public String toString() {
    return "EventUpdatesFragmentArgs{"
        + "type=" + getType()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(int type) {
      this.arguments.put("type", type);
    }

    @SuppressWarnings("unchecked")
    public Builder(EventUpdatesFragmentArgs original) {
      // Copies the entries, so setType on this builder leaves the source args unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public EventUpdatesFragmentArgs build() {
      // The constructor copies the map with putAll, so later builder changes do not reach the
      // built args.
      EventUpdatesFragmentArgs result = new EventUpdatesFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setType(int type) {
      this.arguments.put("type", type);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      return (int) arguments.get("type");
    }
  }
}
