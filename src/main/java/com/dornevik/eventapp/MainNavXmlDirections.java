/*
 * Builds navigation requests for three global destinations: a browser screen, a participant detail
 * screen and a bib-claim screen. Each static factory returns a new request object that keeps its
 * arguments in a private map. Callers chain setters on that object to add or replace entries. The
 * navigation library later calls getArguments, which turns the map into a Bundle. Only keys that
 * were put into the map reach the Bundle, so unset optional arguments are left out rather than
 * written as defaults. The action id and the stored arguments together decide equality and hash
 * codes.
 */
package com.dornevik.eventapp;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep;

import java.io.Serializable;
import java.util.HashMap;

public class MainNavXmlDirections {
  /**
   * The private constructor leaves the static factories as the only way to obtain requests.
   */
  private MainNavXmlDirections() {
  }

  /**
   * Starts a bib-claim request with an empty argument map, because every argument of that
   * destination is optional and is added through the returned object's setters.
   */
  @NonNull
  public static ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
    return new ActionGlobalBibClaimActivity();
  }

  /**
   * Registration is required for this destination, so it is taken up front, and the constructor
   * rejects null with IllegalArgumentException.
   */
  @NonNull
  public static ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
      @NonNull Registration registration) {
    return new ActionGlobalParticipantDetailFragment(registration);
  }

  /**
   * The url is required and checked for null. The title may be null and is stored even then, so
   * the title key is present in every request built here.
   */
  @NonNull
  public static ActionGlobalBrowserActivity actionGlobalBrowserActivity(@Nullable String title,
      @NonNull String url) {
    return new ActionGlobalBrowserActivity(title, url);
  }

  /**
   * Request for the browser destination, with a required url, an optional title and optional flags
   * and registration added by the setters.
   */
  public static class ActionGlobalBrowserActivity implements NavDirections {
    /**
     * Maps each argument key to its value, with booleans stored boxed. Whether a key is present,
     * not what it holds, decides whether getArguments writes that argument and whether equals
     * treats two requests as alike.
     */
    private final HashMap arguments = new HashMap();

    private ActionGlobalBrowserActivity(@Nullable String title, @NonNull String url) {
      this.arguments.put("title", title);
      // Checks at runtime because the NonNull annotation alone does not stop a Java caller from
      // passing null.
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
    }

    @NonNull
    public ActionGlobalBrowserActivity setTitle(@Nullable String title) {
      // Putting null still keeps the key, so getArguments writes a title entry holding a null
      // string rather than leaving it out.
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public ActionGlobalBrowserActivity setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public ActionGlobalBrowserActivity setAddBurger(boolean addBurger) {
      // Autoboxed to Boolean; getArguments and getAddBurger cast it back to a primitive before
      // use.
      this.arguments.put("addBurger", addBurger);
      return this;
    }

    @NonNull
    public ActionGlobalBrowserActivity setShowFollowButton(boolean showFollowButton) {
      this.arguments.put("showFollowButton", showFollowButton);
      return this;
    }

    @NonNull
    public ActionGlobalBrowserActivity setRegistration(@Nullable Registration registration) {
      // The key is spelled with a capital R here, unlike in the other two requests. getArguments
      // uses the same spelling for the Bundle key, so the receiving screen must read it under
      // exactly that name.
      this.arguments.put("Registration", registration);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Copies each stored key into a new Bundle using the put method for its type. For example, a
      // request built with only a url yields a Bundle holding title (possibly null) and url, with
      // no addBurger, showFollowButton or Registration entries.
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
        boolean addBurger = (boolean) arguments.get("addBurger");
        __result.putBoolean("addBurger", addBurger);
      }
      if (arguments.containsKey("showFollowButton")) {
        boolean showFollowButton = (boolean) arguments.get("showFollowButton");
        __result.putBoolean("showFollowButton", showFollowButton);
      }
      if (arguments.containsKey("Registration")) {
        Registration registration = (Registration) arguments.get("Registration");
        // The check is on the declared class, not the instance. If Registration implements
        // Parcelable, or the value is null, it is stored with putParcelable, and casting null
        // succeeds. Otherwise Serializable is tried, and a class implementing neither throws
        // UnsupportedOperationException when the Bundle is built.
        if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
          __result.putParcelable("Registration", (Parcelable) Parcelable.class.cast(registration));
        } else if (Serializable.class.isAssignableFrom(Registration.class)) {
          __result.putSerializable("Registration", (Serializable) Serializable.class.cast(registration));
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

    @SuppressWarnings("unchecked")
    public boolean getAddBurger() {
      return (boolean) arguments.get("addBurger");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowFollowButton() {
      return (boolean) arguments.get("showFollowButton");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Registration getRegistration() {
      return (Registration) arguments.get("Registration");
    }

    /**
     * Compares key presence and then value for each argument in turn. So a request with a flag
     * explicitly set to false differs from one where the flag was never set. The action id is
     * compared last.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalBrowserActivity that = (ActionGlobalBrowserActivity) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Mixes each value into the hash with the usual multiplier of 31, starting from 1. Key
      // presence is not included, so two requests that equals tells apart can still share a hash,
      // which the hash contract allows.
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getAddBurger() ? 1 : 0);
      result = 31 * result + (getShowFollowButton() ? 1 : 0);
      result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalBrowserActivity(actionId=" + getActionId() + "){"
          + "title=" + getTitle()
          + ", url=" + getUrl()
          + ", addBurger=" + getAddBurger()
          + ", showFollowButton=" + getShowFollowButton()
          + ", Registration=" + getRegistration()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of the navigation action this request triggers; it also takes part in equals
      // and hashCode.
      return R.id.action_global_browserActivity;
    }
  }

  /**
   * Request for the participant detail destination. The registration argument is mandatory, while
   * forceUpdate and participantResult are optional.
   */
  public static class ActionGlobalParticipantDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionGlobalParticipantDetailFragment(@NonNull Registration registration) {
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("registration", registration);
    }

    @NonNull
    public ActionGlobalParticipantDetailFragment setRegistration(@NonNull Registration registration) {
      // Applies the same null guard as the constructor, so the registration key can only ever hold
      // a non-null value.
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("registration", registration);
      return this;
    }

    @NonNull
    public ActionGlobalParticipantDetailFragment setForceUpdate(boolean forceUpdate) {
      this.arguments.put("forceUpdate", forceUpdate);
      return this;
    }

    @NonNull
    public ActionGlobalParticipantDetailFragment setParticipantResult(
        @Nullable ParticipantResult participantResult) {
      // A null result is kept as a present key. getArguments then writes it as a null Parcelable
      // through its first branch.
      this.arguments.put("participantResult", participantResult);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Builds the Bundle the same way as the browser request: only keys present in the map are
      // written, each with the put method matching its type.
      Bundle __result = new Bundle();
      if (arguments.containsKey("registration")) {
        Registration registration = (Registration) arguments.get("registration");
        // Registration cannot be null here because of the guards, so the branch depends only on
        // whether Registration implements Parcelable or Serializable.
        if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
          __result.putParcelable("registration", (Parcelable) Parcelable.class.cast(registration));
        } else if (Serializable.class.isAssignableFrom(Registration.class)) {
          __result.putSerializable("registration", (Serializable) Serializable.class.cast(registration));
        } else {
          throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("forceUpdate")) {
        boolean forceUpdate = (boolean) arguments.get("forceUpdate");
        __result.putBoolean("forceUpdate", forceUpdate);
      }
      if (arguments.containsKey("participantResult")) {
        ParticipantResult participantResult = (ParticipantResult) arguments.get("participantResult");
        // participantResult may be null. A null value always takes the Parcelable branch, whatever
        // interfaces ParticipantResult implements.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public Registration getRegistration() {
      return (Registration) arguments.get("registration");
    }

    @SuppressWarnings("unchecked")
    public boolean getForceUpdate() {
      return (boolean) arguments.get("forceUpdate");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ParticipantResult getParticipantResult() {
      return (ParticipantResult) arguments.get("participantResult");
    }

    /**
     * Applies the same presence-then-value comparison as the browser request, over registration,
     * forceUpdate and participantResult, then the action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalParticipantDetailFragment that = (ActionGlobalParticipantDetailFragment) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Registration is always present, but the null check keeps this hash formula the same shape
      // as those of the other requests.
      result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
      result = 31 * result + (getForceUpdate() ? 1 : 0);
      result = 31 * result + (getParticipantResult() != null ? getParticipantResult().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalParticipantDetailFragment(actionId=" + getActionId() + "){"
          + "registration=" + getRegistration()
          + ", forceUpdate=" + getForceUpdate()
          + ", participantResult=" + getParticipantResult()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_global_participantDetailFragment;
    }
  }

  /**
   * Request for the bib-claim destination. All three arguments are optional, and the argument map
   * starts empty.
   */
  public static class ActionGlobalBibClaimActivity implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionGlobalBibClaimActivity() {
    }

    @NonNull
    public ActionGlobalBibClaimActivity setRegistration(@Nullable Registration registration) {
      this.arguments.put("registration", registration);
      return this;
    }

    @NonNull
    public ActionGlobalBibClaimActivity setBibClaimStep(@Nullable BibClaimStep bibClaimStep) {
      this.arguments.put("bibClaimStep", bibClaimStep);
      return this;
    }

    @NonNull
    public ActionGlobalBibClaimActivity setSingleStep(boolean singleStep) {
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
        // registration may be null here because setRegistration accepts null. A null value always
        // takes the Parcelable branch, so the Bundle then holds the key with a null Parcelable.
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
        // The step follows the same rule: the interface its class implements decides the put
        // method. If BibClaimStep is an enum that is not Parcelable, it reaches the Serializable
        // branch, since every Java enum is Serializable.
        if (Parcelable.class.isAssignableFrom(BibClaimStep.class) || bibClaimStep == null) {
          __result.putParcelable("bibClaimStep", (Parcelable) Parcelable.class.cast(bibClaimStep));
        } else if (Serializable.class.isAssignableFrom(BibClaimStep.class)) {
          __result.putSerializable("bibClaimStep", (Serializable) Serializable.class.cast(bibClaimStep));
        } else {
          throw new UnsupportedOperationException(BibClaimStep.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("singleStep")) {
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
      ActionGlobalBibClaimActivity that = (ActionGlobalBibClaimActivity) object;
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
      // singleStep is read only when the key is present. getSingleStep unboxes the stored value,
      // and a missing key would yield null. Two requests that both lack the flag therefore compare
      // equal on it.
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
      // A missing singleStep counts as false here and adds 0, just as an explicit false does. This
      // keeps hashCode consistent with equals.
      result = 31 * result + (arguments.containsKey("singleStep") && getSingleStep() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the raw map entry for singleStep instead of calling getSingleStep, so an unset flag
      // shows as null.
      return "ActionGlobalBibClaimActivity(actionId=" + getActionId() + "){"
          + "registration=" + getRegistration()
          + ", bibClaimStep=" + getBibClaimStep()
          + ", singleStep=" + arguments.get("singleStep")
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of the bib-claim action; it also takes part in equals and hashCode.
      return R.id.action_global_bibClaimActivity;
    }
  }
}
