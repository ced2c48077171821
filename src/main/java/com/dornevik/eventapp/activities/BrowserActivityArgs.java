/*
 * Holds the browser screen's navigation arguments in a map that stores only the keys that were
 * actually given. fromBundle checks a bundle and fills the map; the Builder fills it from code;
 * toBundle writes back just the keys that are present. Title and url are required keys, url must
 * also be non-null, and the two flags and the registration are optional. Because the map tracks
 * which keys exist, equals treats "absent" and "set to the default" as different values.
 */
package com.dornevik.eventapp.activities;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.dornevik.eventapp.api.models.Registration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation arguments of the browser activity. The "Registration" key is capitalised, as the
 * global action writes it.
 */
public class BrowserActivityArgs implements NavArgs {
  /**
   * Key presence matters here: toBundle and equals both look at which keys exist, not only at
   * their values.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Starts with an empty map, which fromBundle then fills.
   */
  private BrowserActivityArgs() {
  }

  @SuppressWarnings("unchecked")
  private BrowserActivityArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BrowserActivityArgs fromBundle(@NonNull Bundle bundle) {
    BrowserActivityArgs __result = new BrowserActivityArgs();
    // Without the app's class loader the bundle may fail to unmarshal the Registration parcelable
    // on the get below.
    bundle.setClassLoader(BrowserActivityArgs.class.getClassLoader());
    // The key must be present, but its value may be null, which matches the nullable getTitle.
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      __result.arguments.put("title", title);
    } else {
      throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      // Unlike title, url must be both present and non-null.
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    // Optional flags are copied only when present. If they are absent the key stays out of the map
    // and the getters report false.
    if (bundle.containsKey("addBurger")) {
      boolean addBurger;
      addBurger = bundle.getBoolean("addBurger");
      __result.arguments.put("addBurger", addBurger);
    }
    if (bundle.containsKey("showFollowButton")) {
      boolean showFollowButton;
      showFollowButton = bundle.getBoolean("showFollowButton");
      __result.arguments.put("showFollowButton", showFollowButton);
    }
    if (bundle.containsKey("Registration")) {
      // This checks how Registration is declared, not the stored value. A present key holding null
      // is kept as a null entry.
      if (Parcelable.class.isAssignableFrom(Registration.class) || Serializable.class.isAssignableFrom(Registration.class)) {
        Registration registration = (Registration) bundle.get("Registration");
        __result.arguments.put("Registration", registration);
      } else {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getTitle() {
    return (String) arguments.get("title");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUrl() {
    return (String) arguments.get("url");
  }

  /**
   * Returns the stored value, or false unless addBurger was set.
   */
  @SuppressWarnings("unchecked")
  public boolean getAddBurger() {
    return Boolean.TRUE.equals(arguments.get("addBurger"));
  }

  /**
   * Returns the stored value, or false unless showFollowButton was set.
   */
  @SuppressWarnings("unchecked")
  public boolean getShowFollowButton() {
    return Boolean.TRUE.equals(arguments.get("showFollowButton"));
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public Registration getRegistration() {
    return (Registration) arguments.get("Registration");
  }

  /**
   * Only present keys are written. Any instance from fromBundle or the Builder has both title and
   * url, so fromBundle(toBundle()) gives back an equal object.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.putString("title", title);
    }
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.putString("url", url);
    }
    if (arguments.containsKey("addBurger")) {
      // The unboxing cannot fail, because this key is only ever stored with a boolean.
      boolean addBurger = (boolean) arguments.get("addBurger");
      __result.putBoolean("addBurger", addBurger);
    }
    if (arguments.containsKey("showFollowButton")) {
      boolean showFollowButton = (boolean) arguments.get("showFollowButton");
      __result.putBoolean("showFollowButton", showFollowButton);
    }
    if (arguments.containsKey("Registration")) {
      Registration registration = (Registration) arguments.get("Registration");
      // A null registration goes through putParcelable, so the key stays in the bundle with a null
      // value, and a later fromBundle keeps it present.
      if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
        __result.putParcelable("Registration", Parcelable.class.cast(registration));
      } else if (Serializable.class.isAssignableFrom(Registration.class)) {
        __result.putSerializable("Registration", Serializable.class.cast(registration));
      } else {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
    BrowserActivityArgs that = (BrowserActivityArgs) object;
    // Presence is compared before the value. Args without addBurger therefore differ from args
    // with addBurger=false, even though both getters return false.
    if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
      return false;
    }
    if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
      return false;
    }
    if (arguments.containsKey("addBurger") != that.arguments.containsKey("addBurger")) {
      return false;
    }
    if (getAddBurger() != that.getAddBurger()) {
      return false;
    }
    if (arguments.containsKey("showFollowButton") != that.arguments.containsKey("showFollowButton")) {
      return false;
    }
    if (getShowFollowButton() != that.getShowFollowButton()) {
      return false;
    }
    if (arguments.containsKey("Registration") != that.arguments.containsKey("Registration")) {
      return false;
    }
    if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The hash uses only the values. Objects that differ only in which keys are present can share
    // a hash, which equals permits.
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getAddBurger() ? 1 : 0);
    result = 31 * result + (getShowFollowButton() ? 1 : 0);
    result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BrowserActivityArgs{"
        + "title=" + getTitle()
        + ", url=" + getUrl()
        + ", addBurger=" + getAddBurger()
        + ", showFollowButton=" + getShowFollowButton()
        + ", Registration=" + getRegistration()
        + "}";
  }

  /**
   * Starts either as a copy of existing args or from the two required values. Every setter returns
   * the Builder so calls can be chained.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(BrowserActivityArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Title is stored even when null, so the key is always present. A null url throws immediately.
     */
    public Builder(@Nullable String title, @NonNull String url) {
      this.arguments.put("title", title);
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BrowserActivityArgs build() {
      // Each build() copies the current map, so two builds from one Builder give independent
      // objects.
      BrowserActivityArgs result = new BrowserActivityArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setTitle(@Nullable String title) {
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public Builder setUrl(@NonNull String url) {
      // This guard repeats the one in the constructor, so no Builder can ever hold a null url.
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public Builder setAddBurger(boolean addBurger) {
      this.arguments.put("addBurger", addBurger);
      return this;
    }

    @NonNull
    public Builder setShowFollowButton(boolean showFollowButton) {
      this.arguments.put("showFollowButton", showFollowButton);
      return this;
    }

    @NonNull
    public Builder setRegistration(@Nullable Registration registration) {
      this.arguments.put("Registration", registration);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public boolean getAddBurger() {
      return Boolean.TRUE.equals(arguments.get("addBurger"));
    }

    @SuppressWarnings("unchecked")
    public boolean getShowFollowButton() {
      return Boolean.TRUE.equals(arguments.get("showFollowButton"));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Registration getRegistration() {
      return (Registration) arguments.get("Registration");
    }
  }
}
