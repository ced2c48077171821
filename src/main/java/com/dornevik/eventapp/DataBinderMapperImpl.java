/*
 * Resolves Android data binding requests for this module's fourteen layouts. A layout resource id
 * is first turned into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag
 * is then checked against the expected "layout/<name>_0" string, and the matching binding class is
 * constructed. getLayoutId runs the other way, from a tag string back to a resource id, and
 * convertBrIdToString turns numeric binding-variable ids into their names. All three lookup tables
 * are static, filled once when their class is initialized, and only read afterwards;
 * collectDependencies hands back three further mappers for layouts this one does not know.
 */
package com.dornevik.eventapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.databinding.ActivitySaveActivityDialogBindingImpl;
import com.dornevik.eventapp.databinding.ActivitySaveActivityFragmentBindingImpl;
import com.dornevik.eventapp.databinding.ActivitySaveTimeEditFragmentBindingImpl;
import com.dornevik.eventapp.databinding.AppViewSelectionActivityBindingImpl;
import com.dornevik.eventapp.databinding.EliteOverviewActivityBindingImpl;
import com.dornevik.eventapp.databinding.EliteOverviewListItemBindingImpl;
import com.dornevik.eventapp.databinding.LeaderboardFragmentBindingImpl;
import com.dornevik.eventapp.databinding.OnboardingLoginFragmentBindingImpl;
import com.dornevik.eventapp.databinding.OnboardingRegisterFragmentBindingImpl;
import com.dornevik.eventapp.databinding.ParticipantDetailFragmentBindingImpl;
import com.dornevik.eventapp.databinding.PhotoInappPurchaseDialogBindingImpl;
import com.dornevik.eventapp.databinding.WorkoutActivityBindingImpl;
import com.dornevik.eventapp.databinding.WorkoutMapFragmentBindingImpl;
import com.dornevik.eventapp.databinding.WorkoutStatsFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mapper keeps no per-instance state, since every lookup it uses is a static table, so any
 * number of instances can be created and they behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Local layout numbers run from 1 to 14 with no gaps. None may be 0, because SparseIntArray.get
   * returns 0 for a missing key and getDataBinder reads 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYSAVEACTIVITYDIALOG = 1;

  private static final int LAYOUT_ACTIVITYSAVEACTIVITYFRAGMENT = 2;

  private static final int LAYOUT_ACTIVITYSAVETIMEEDITFRAGMENT = 3;

  private static final int LAYOUT_APPVIEWSELECTIONACTIVITY = 4;

  private static final int LAYOUT_ELITEOVERVIEWACTIVITY = 5;

  private static final int LAYOUT_ELITEOVERVIEWLISTITEM = 6;

  private static final int LAYOUT_LEADERBOARDFRAGMENT = 7;

  private static final int LAYOUT_ONBOARDINGLOGINFRAGMENT = 8;

  private static final int LAYOUT_ONBOARDINGREGISTERFRAGMENT = 9;

  private static final int LAYOUT_PARTICIPANTDETAILFRAGMENT = 10;

  private static final int LAYOUT_PHOTOINAPPPURCHASEDIALOG = 11;

  private static final int LAYOUT_WORKOUTACTIVITY = 12;

  private static final int LAYOUT_WORKOUTMAPFRAGMENT = 13;

  private static final int LAYOUT_WORKOUTSTATSFRAGMENT = 14;

  /**
   * Keyed by R.layout resource id and valued by the LAYOUT_ constants. The 14 is only an initial
   * capacity, sized to the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Each layout must appear in three places: here, in InnerLayoutIdLookup under the same tag
    // string that getDataBinder compares, and as a case in the switch. A layout added to only some
    // of these is found by one lookup and missed by another.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_save_activity_dialog, LAYOUT_ACTIVITYSAVEACTIVITYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_save_activity_fragment, LAYOUT_ACTIVITYSAVEACTIVITYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_save_time_edit_fragment, LAYOUT_ACTIVITYSAVETIMEEDITFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_view_selection_activity, LAYOUT_APPVIEWSELECTIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.elite_overview_activity, LAYOUT_ELITEOVERVIEWACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.elite_overview_list_item, LAYOUT_ELITEOVERVIEWLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.leaderboard_fragment, LAYOUT_LEADERBOARDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_login_fragment, LAYOUT_ONBOARDINGLOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_register_fragment, LAYOUT_ONBOARDINGREGISTERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.participant_detail_fragment, LAYOUT_PARTICIPANTDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photo_inapp_purchase_dialog, LAYOUT_PHOTOINAPPPURCHASEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.workout_activity, LAYOUT_WORKOUTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.workout_map_fragment, LAYOUT_WORKOUTMAPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.workout_stats_fragment, LAYOUT_WORKOUTSTATSFRAGMENT);
  }

  /**
   * Returns null when layoutId is not in the table, so unknown layouts pass through without error.
   * For a known layout, the root view's tag must name that same layout with the suffix _0. For
   * example, R.layout.leaderboard_fragment maps to 7, the tag "layout/leaderboard_fragment_0"
   * yields a LeaderboardFragmentBindingImpl, and any other tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key comes back as 0, which the following check treats as "not handled here".
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag is treated as a hard error rather than a miss, so
      // this throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The key can only be 1 to 14, and every case either returns or throws. Control therefore
      // reaches the final return only for layouts absent from the table.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSAVEACTIVITYDIALOG: {
          // equals is called on the string literal, so a tag that is not a String simply fails the
          // match and leads to the exception below.
          if ("layout/activity_save_activity_dialog_0".equals(tag)) {
            return new ActivitySaveActivityDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_save_activity_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAVEACTIVITYFRAGMENT: {
          if ("layout/activity_save_activity_fragment_0".equals(tag)) {
            return new ActivitySaveActivityFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_save_activity_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAVETIMEEDITFRAGMENT: {
          if ("layout/activity_save_time_edit_fragment_0".equals(tag)) {
            return new ActivitySaveTimeEditFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_save_time_edit_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_APPVIEWSELECTIONACTIVITY: {
          if ("layout/app_view_selection_activity_0".equals(tag)) {
            return new AppViewSelectionActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_view_selection_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ELITEOVERVIEWACTIVITY: {
          if ("layout/elite_overview_activity_0".equals(tag)) {
            return new EliteOverviewActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for elite_overview_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ELITEOVERVIEWLISTITEM: {
          if ("layout/elite_overview_list_item_0".equals(tag)) {
            return new EliteOverviewListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for elite_overview_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LEADERBOARDFRAGMENT: {
          if ("layout/leaderboard_fragment_0".equals(tag)) {
            return new LeaderboardFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for leaderboard_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGLOGINFRAGMENT: {
          if ("layout/onboarding_login_fragment_0".equals(tag)) {
            return new OnboardingLoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGREGISTERFRAGMENT: {
          if ("layout/onboarding_register_fragment_0".equals(tag)) {
            return new OnboardingRegisterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_register_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTICIPANTDETAILFRAGMENT: {
          if ("layout/participant_detail_fragment_0".equals(tag)) {
            return new ParticipantDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for participant_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PHOTOINAPPPURCHASEDIALOG: {
          if ("layout/photo_inapp_purchase_dialog_0".equals(tag)) {
            return new PhotoInappPurchaseDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for photo_inapp_purchase_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_WORKOUTACTIVITY: {
          if ("layout/workout_activity_0".equals(tag)) {
            return new WorkoutActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for workout_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WORKOUTMAPFRAGMENT: {
          if ("layout/workout_map_fragment_0".equals(tag)) {
            return new WorkoutMapFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for workout_map_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WORKOUTSTATSFRAGMENT: {
          if ("layout/workout_stats_fragment_0".equals(tag)) {
            return new WorkoutStatsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for workout_stats_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-root variant. A null or empty array returns null, and for a known layout only the
   * presence of the first view's tag is checked. No binding is built here, so every path ends
   * either in null or in the missing-tag exception.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is consulted; the remaining views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: it maps "layout/<name>_0" back to the R.layout id.
   * For example, "layout/workout_activity_0" gives R.layout.workout_activity. A null tag and an
   * unrecognised tag both yield 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map returns a boxed Integer that is null for unknown keys. Unboxing null would throw, so
    // it is tested before returning.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Reads the variable-name table. An id outside 0 to 102 returns null, because SparseArray.get
   * yields null for a missing key; for example, 73 gives "viewModel" and 0 gives "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call, holding the library's base-adapter mapper followed by two
   * mappers from other packages. The capacity of 3 matches the number of mappers added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new nl.jalnedex.core.DataBinderMapperImpl());
    result.add(new nl.sybelix.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding-variable names by numeric id. Because it is a nested holder class, its table is
   * filled when the class is first initialized, on the first convertBrIdToString call, rather than
   * when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Holds 103 entries, ids 0 through 102 with no gaps. The capacity of 104 leaves one spare slot
     * before the array has to grow.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(104);

    static {
      // Id 0 maps to "_all" rather than to a named variable; the named variables start at 1.
      sKeys.put(0, "_all");
      sKeys.put(1, "socialViewModel");
      sKeys.put(2, "eliteOverviewViewModel");
      sKeys.put(3, "itemBinder");
      sKeys.put(4, "shouldDisplayLiveRanking");
      sKeys.put(5, "likeCount");
      sKeys.put(6, "showVolunteer");
      sKeys.put(7, "currentDistance");
      sKeys.put(8, "participantSummary");
      sKeys.put(9, "showMultiSportResultSplitsCard");
      sKeys.put(10, "showAppRatingCard");
      sKeys.put(11, "personalizedSelfieHashtag");
      sKeys.put(12, "shouldShowDisclaimer");
      sKeys.put(13, "followingDisplayedParticipant");
      sKeys.put(14, "currentLeaderboardDescription");
      sKeys.put(15, "detailedViewTeamRank");
      sKeys.put(16, "showSingleSportSplitsCard");
      sKeys.put(17, "showSocialFeatures");
      sKeys.put(18, "showMultiSportSplitsCard");
      sKeys.put(19, "profilePictureUrl");
      sKeys.put(20, "eliteItemViewModels");
      sKeys.put(21, "currentLeaderboardRace");
      sKeys.put(22, "leaderboardResponse");
      sKeys.put(23, "customCalculationMode");
      sKeys.put(24, "onClickListener");
      sKeys.put(25, "commentCount");
      sKeys.put(26, "availableDefinitions");
      sKeys.put(27, "personalPhotoLinkUrl");
      sKeys.put(28, "registration");
      sKeys.put(29, "raceDate");
      sKeys.put(30, "currentRace");
      sKeys.put(31, "participantViewModel");
      sKeys.put(32, "displayName");
      sKeys.put(33, "showProfilePicture");
      sKeys.put(34, "hasGpsPermission");
      sKeys.put(35, "showLoginButton");
      sKeys.put(36, "showErrorLayout");
      sKeys.put(37, "showProgressIndicator");
      sKeys.put(38, "showPersonalPhotosButton");
      sKeys.put(39, "profilePic");
      sKeys.put(40, "activitySaveViewModel");
      sKeys.put(41, "videoBackgroundImageUrl");
      sKeys.put(42, "socialConnectViewModel");
      sKeys.put(43, "showingDetailedPositions");
      sKeys.put(44, "appSelectionViewModel");
      sKeys.put(45, "showLiveRankingCard");
      sKeys.put(46, "showMultiSportStatsCard");
      sKeys.put(47, "photos");
      sKeys.put(48, "notificationsEnabledForParticipant");
      sKeys.put(49, "showResultsCard");
      sKeys.put(50, "showFinishTimeCard");
      sKeys.put(51, "shouldShowVideoCard");
      sKeys.put(52, "workoutViewModel");
      sKeys.put(53, "totalDistance");
      sKeys.put(54, "signupViewModel");
      sKeys.put(55, "socialSharingEnabled");
      sKeys.put(56, "photoAmount");
      sKeys.put(57, "eliteParticipantButtonVisibility");
      sKeys.put(58, "liveRankingSummary");
      sKeys.put(59, "currentLeaderboardDefinition");
      sKeys.put(60, "detailedViewTeamDisplayTime");
      sKeys.put(61, "initials");
      sKeys.put(62, "showOnMapVisibility");
      sKeys.put(63, "photoModel");
      sKeys.put(64, "positions");
      sKeys.put(65, "toolbarBackground");
      sKeys.put(66, "textColor");
      sKeys.put(67, "displayMode");
      sKeys.put(68, "bibTag");
      sKeys.put(69, "backdropImageUrl");
      sKeys.put(70, "shouldShowPersonalizedSelfieCard");
      sKeys.put(71, "firstName");
      sKeys.put(72, "userHasClaimedBib");
      // A generic "viewModel" name sits alongside the specific ones such as workoutViewModel and
      // loginViewModel. Each name has its own id, so a layout bound through one name is not
      // notified through another.
      sKeys.put(73, "viewModel");
      sKeys.put(74, "eventLogo");
      sKeys.put(75, "detailedViewTeamName");
      sKeys.put(76, "photoResponse");
      sKeys.put(77, "eliteParticipantButtonText");
      sKeys.put(78, "clickHandler");
      sKeys.put(79, "color");
      sKeys.put(80, "backgroundImage");
      sKeys.put(81, "description");
      sKeys.put(82, "video");
      sKeys.put(83, "title");
      sKeys.put(84, "timeLineName");
      sKeys.put(85, "roundedDrawable");
      sKeys.put(86, "shouldShowPhotoCard");
      sKeys.put(87, "showCountdownCard");
      sKeys.put(88, "raceName");
      sKeys.put(89, "eliteItemViewModel");
      sKeys.put(90, "sportType");
      sKeys.put(91, "showSingleSportStatsCard");
      sKeys.put(92, "externalId");
      sKeys.put(93, "currentRaceName");
      sKeys.put(94, "participantResult");
      sKeys.put(95, "liveRacePosition");
      sKeys.put(96, "errorText");
      sKeys.put(97, "errorString");
      sKeys.put(98, "likedByMe");
      sKeys.put(99, "socialResponse");
      sKeys.put(100, "loginViewModel");
      sKeys.put(101, "resultSplits");
      // This is the highest id. SparseArray grows past its initial capacity, so adding a variable
      // only needs a new put with the next free id, 103.
      sKeys.put(102, "currentLeaderboardName");
    }
  }

  /**
   * Tag-to-resource map read by getLayoutId. Its keys must match, character for character, the
   * literals compared in getDataBinder, or a tag accepted there will resolve to 0 here.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      // Every key ends in _0, the same suffix getDataBinder demands, and each value is the
      // resource id that INTERNAL_LAYOUT_ID_LOOKUP uses as a key.
      sKeys.put("layout/activity_save_activity_dialog_0", R.layout.activity_save_activity_dialog);
      sKeys.put("layout/activity_save_activity_fragment_0", R.layout.activity_save_activity_fragment);
      sKeys.put("layout/activity_save_time_edit_fragment_0", R.layout.activity_save_time_edit_fragment);
      sKeys.put("layout/app_view_selection_activity_0", R.layout.app_view_selection_activity);
      sKeys.put("layout/elite_overview_activity_0", R.layout.elite_overview_activity);
      sKeys.put("layout/elite_overview_list_item_0", R.layout.elite_overview_list_item);
      sKeys.put("layout/leaderboard_fragment_0", R.layout.leaderboard_fragment);
      sKeys.put("layout/onboarding_login_fragment_0", R.layout.onboarding_login_fragment);
      sKeys.put("layout/onboarding_register_fragment_0", R.layout.onboarding_register_fragment);
      sKeys.put("layout/participant_detail_fragment_0", R.layout.participant_detail_fragment);
      sKeys.put("layout/photo_inapp_purchase_dialog_0", R.layout.photo_inapp_purchase_dialog);
      sKeys.put("layout/workout_activity_0", R.layout.workout_activity);
      sKeys.put("layout/workout_map_fragment_0", R.layout.workout_map_fragment);
      sKeys.put("layout/workout_stats_fragment_0", R.layout.workout_stats_fragment);
    }
  }
}
