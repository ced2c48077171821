/*
 * Keeps the leaderboard screen's views in step with a LeaderboardViewModel through a bit set of
 * pending changes. Setting the view model, or a change in one of the observables it exposes, ORs
 * bits into mDirtyFlags under a lock and asks for a rebind. executeBindings then takes and clears
 * those bits, re-reads only the view-model values whose bits are set, and pushes them into the
 * views. The races spinner writes its selection back into the view model's current definition, and
 * login button clicks go to the view model. mDirtyFlags is shared across threads, so every access
 * to it is synchronized.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.dornevik.eventapp.blombankbeirutmarathon2017.R;
import com.dornevik.eventapp.livetracking.leaderboard.LeaderboardAdapter;
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse;
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardCustomCalculationMode;
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition;
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardPosition;
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardRace;
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters;
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.LeaderboardViewModel;

import java.util.List;

/**
 * Implements the click-callback Listener so that the login button's OnClickListener can hand its
 * clicks back to _internalCallbackOnClick.
 */
public class LeaderboardFragmentBindingImpl extends LeaderboardFragmentBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that carry no binding expression to their slot in the bindings array, so that
     * mapBindings still finds them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar and header container land in slots 18 and 19, the last two of the 20 slots
        // the public constructor requests. The private constructor reads them back from those
        // indexes.
        sViewsWithIds.put(R.id.leaderboardToolbar, 18);
        sViewsWithIds.put(R.id.leaderboardHeaderContainer, 19);
    }

    // Two-way binding: pushes the spinner's selected definition back into the view model
    private androidx.databinding.InverseBindingListener leaderboardRacesSpinnerselectedValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the spinner's selection changes; executeBindings hands this listener to
        // bindSpinnerData.
        @Override
        public void onChange() {
            // captureSelectedValue reads the selection from the spinner. If there is no view
            // model, or its definition field is null, the value is read and dropped.
            LeaderboardDefinition currentLeaderboardDefinitionViewModelGetCurrentLeaderboardDefinitionGeneratedBindingAdaptersCaptureSelectedValueLeaderboardRacesSpinnerMViewModel = BindingAdapters.captureSelectedValue(leaderboardRacesSpinner);
            // localize variables for thread safety
            // viewModel.getCurrentLeaderboardDefinition()
            ObservableField<LeaderboardDefinition> currentLeaderboardDefinitionViewModel = null;
            // viewModel
            LeaderboardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getCurrentLeaderboardDefinition() != null
            boolean viewModelGetCurrentLeaderboardDefinitionJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                currentLeaderboardDefinitionViewModel = viewModel.getCurrentLeaderboardDefinition();

                viewModelGetCurrentLeaderboardDefinitionJavaLangObjectNull = (currentLeaderboardDefinitionViewModel) != (null);
                if (viewModelGetCurrentLeaderboardDefinitionJavaLangObjectNull) {


                    // Setting the field notifies its listener, which reaches
                    // onChangeViewModelCurrentLeaderboardDefinition and marks 0x1b400. The next
                    // pass then refreshes the spinner data and the name, timeline,
                    // calculation-mode and description texts.
                    currentLeaderboardDefinitionViewModel.set(currentLeaderboardDefinitionViewModelGetCurrentLeaderboardDefinitionGeneratedBindingAdaptersCaptureSelectedValueLeaderboardRacesSpinnerMViewModel);
                }
            }
        }
    };
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Views the base class does not hold are kept here by their bindings slot number. mboundView1
     * is the list-mode panel and mboundView5 the detailed-mode panel. The TextViews show the rank
     * (6), race name (7), leaderboard name (8), calculation text (9), display time (10) and
     * description (12).
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    /**
     * Click handler for the login button. The constructor creates it once with source id 1, and
     * executeBindings attaches it on a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    /**
     * One bit per dependency: bits 0 to 10 for the view model's observables, bit 11 (0x800) for
     * the view model itself, bits 12 to 23 for plain getters, and bit 24 (0x1000000) for a full
     * rebind. The -1 start value is overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root and fills a 20-slot array. Slots 18 and 19 come
     * from sViewsWithIds.
     */
    public LeaderboardFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private LeaderboardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of observable slots this binding can register, matching local field ids
        // 0 to 11 in onFieldChange. The casts assume each slot holds the view type the layout
        // places there.
        super(bindingComponent, root, 12
                , (android.widget.TextView) bindings[14]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.FrameLayout) bindings[19]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[13]
                , (com.google.android.material.button.MaterialButton) bindings[17]
                , (androidx.core.widget.ContentLoadingProgressBar) bindings[11]
                , (android.widget.Spinner) bindings[4]
                , (androidx.appcompat.widget.Toolbar) bindings[18]
        );
        // Each bound view's tag is reset to null once mapBindings has located it.
        this.leaderboardDisclaimerTextview.setTag(null);
        this.leaderboardErrorLayout.setTag(null);
        this.leaderboardErrorTextView.setTag(null);
        this.leaderboardHeaderRaceName.setTag(null);
        this.leaderboardHeaderTimeLineName.setTag(null);
        this.leaderboardListView.setTag(null);
        this.leaderboardLoginButton.setTag(null);
        this.leaderboardProgressBar.setTag(null);
        this.leaderboardRacesSpinner.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Tags the root view with this binding so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // listeners
        mCallback31 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        // Must come after every view field is assigned, because it schedules the first
        // executeBindings, which writes to all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with bit 24 rather than ORing it in. Every update mask in
            // executeBindings includes that bit, so every read and view update runs. It is also
            // the only bit that attaches the login listener.
            mDirtyFlags = 0x1000000L;
        }
        // requestRebind schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether from a view-model change or an invalidation, means the views lag
        // behind.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 73 is the one variable id accepted here, and it is the same id passed to
        // notifyPropertyChanged in setViewModel. Any other id returns false, so callers can tell
        // that the variable is not part of this binding.
        if (73 == variableId) {
            setViewModel((LeaderboardViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LeaderboardViewModel ViewModel) {
        // Slot 11 watches the view model itself, so its property notifications arrive in
        // onChangeViewModel. updateRegistration replaces whatever was registered in that slot
        // before.
        updateRegistration(11, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x800 is part of every read mask. A new view model therefore causes every value to
            // be re-read and every observable to be re-registered on the next pass.
            mDirtyFlags |= 0x800L;
        }
        // Reports the change under id 73 to any listeners of this binding.
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so each case casts to the type
        // registered in that slot by executeBindings. Returning true tells the base class a rebind
        // is needed.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelDetailedViewTeamDisplayTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelShowProgressIndicator((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelCurrentDistance((androidx.databinding.ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelShowingDetailedPositions((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelCurrentLeaderboardRace((androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardRace>) object, fieldId);
            case 5:
                return onChangeViewModelDetailedViewTeamRank((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6:
                return onChangeViewModelLeaderboardResponse((androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse>) object, fieldId);
            case 7:
                return onChangeViewModelErrorString((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8:
                return onChangeViewModelAvailableDefinitions((androidx.databinding.ObservableField<java.util.List<com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition>>) object, fieldId);
            case 9:
                return onChangeViewModelTotalDistance((androidx.databinding.ObservableInt) object, fieldId);
            case 10:
                return onChangeViewModelCurrentLeaderboardDefinition((androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition>) object, fieldId);
            case 11:
                return onChangeViewModel((LeaderboardViewModel) object, fieldId);
        }
        // Unknown slots report no change and schedule nothing.
        return false;
    }

    /**
     * Each per-observable handler counts only field id 0, the id a plain observable uses for a
     * change of its whole value. It sets the bit of the block that reads that observable and
     * returns true. Other ids return false.
     */
    private boolean onChangeViewModelDetailedViewTeamDisplayTime(androidx.databinding.ObservableField<java.lang.String> ViewModelDetailedViewTeamDisplayTime, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Besides its own bit 0x2 for the indeterminate state, a progress-indicator change sets
     * 0x400000, so getErrorText is read again as well.
     */
    private boolean onChangeViewModelShowProgressIndicator(androidx.databinding.ObservableBoolean ViewModelShowProgressIndicator, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x400002L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelCurrentDistance(androidx.databinding.ObservableInt ViewModelCurrentDistance, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks only 0x8. That one bit drives the visibility of both mode panels and whether the
     * spinner takes clicks.
     */
    private boolean onChangeViewModelShowingDetailedPositions(androidx.databinding.ObservableBoolean ViewModelShowingDetailedPositions, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets 0x4010: its own re-registration bit plus 0x4000, which re-reads getCurrentRaceName. No
     * view shows this observable's value directly.
     */
    private boolean onChangeViewModelCurrentLeaderboardRace(androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardRace> ViewModelCurrentLeaderboardRace, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4010L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelDetailedViewTeamRank(androidx.databinding.ObservableField<java.lang.String> ViewModelDetailedViewTeamRank, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 0x1a1040 combines its own bit with 0x1000, 0x20000, 0x80000 and 0x100000. A new response
     * therefore re-reads the timeline name, display mode, positions and disclaimer flag.
     */
    private boolean onChangeViewModelLeaderboardResponse(androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse> ViewModelLeaderboardResponse, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1a1040L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 0xe00080 adds 0x200000, 0x400000 and 0x800000. A new error string therefore re-reads the
     * error-layout flag, the error text and the login-button flag.
     */
    private boolean onChangeViewModelErrorString(androidx.databinding.ObservableField<java.lang.String> ViewModelErrorString, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0xe00080L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelAvailableDefinitions(androidx.databinding.ObservableField<java.util.List<com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition>> ViewModelAvailableDefinitions, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelTotalDistance(androidx.databinding.ObservableInt ViewModelTotalDistance, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 0x1b400 refreshes the spinner binding (0x400). It also re-reads the timeline name,
     * leaderboard name, calculation mode and description (0x1000, 0x2000, 0x8000, 0x10000).
     */
    private boolean onChangeViewModelCurrentLeaderboardDefinition(androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition> ViewModelCurrentLeaderboardDefinition, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1b400L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles notifications from the view model itself. Field id 0 marks 0x800, which re-runs
     * everything. Any other id is a property id whose case sets the bits of the getters that read
     * that property. Ids without a case return false and trigger nothing.
     */
    private boolean onChangeViewModel(LeaderboardViewModel viewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 43: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // For example, id 67 sets 0x21000, which re-runs the timeline-name block (0x1000) and
            // the display-mode block (0x20000) on the next pass.
            case 67: {
                synchronized (this) {
                    mDirtyFlags |= 0x21000L;
                }
                return true;
            }
            case 64: {
                synchronized (this) {
                    mDirtyFlags |= 0x181000L;
                }
                return true;
            }
            case 84: {
                synchronized (this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            case 22: {
                synchronized (this) {
                    mDirtyFlags |= 0x1a1000L;
                }
                return true;
            }
            case 59: {
                synchronized (this) {
                    mDirtyFlags |= 0x1b400L;
                }
                return true;
            }
            case 102: {
                synchronized (this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            case 26: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 15: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            // Ids 21 and 93 both map to 0x4000, so either one re-reads the race name.
            case 93: {
                synchronized (this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            case 23: {
                synchronized (this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
            case 60: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 37: {
                synchronized (this) {
                    mDirtyFlags |= 0x400002L;
                }
                return true;
            }
            case 53: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 7: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 14: {
                synchronized (this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            }
            case 24: {
                synchronized (this) {
                    mDirtyFlags |= 0x40000L;
                }
                return true;
            }
            case 12: {
                synchronized (this) {
                    mDirtyFlags |= 0x100000L;
                }
                return true;
            }
            case 36: {
                synchronized (this) {
                    mDirtyFlags |= 0x200000L;
                }
                return true;
            }
            // 0xe00000 covers the error-layout, error-text and login-button flags, the same three
            // bits that an errorString change marks.
            case 97: {
                synchronized (this) {
                    mDirtyFlags |= 0xe00000L;
                }
                return true;
            }
            case 35: {
                synchronized (this) {
                    mDirtyFlags |= 0xa00000L;
                }
                return true;
            }
            case 96: {
                synchronized (this) {
                    mDirtyFlags |= 0x400000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the pass scheduled by requestRebind. Each value is read under a mask of its own bit,
     * the view-model bit 0x800 and the full-rebind bit. Views are then updated under the same
     * masks, so a view is written only when its input was read in this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock. Changes that arrive during this pass set
        // fresh bits and get their own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand whenever the view model or an observable is null: texts become
        // null, flags false and numbers 0.
        boolean viewModelShowProgressIndicatorGet = false;
        java.lang.String viewModelCurrentLeaderboardName = null;
        boolean viewModelShowingDetailedPositionsGet = false;
        java.lang.String viewModelTimeLineName = null;
        java.lang.String viewModelErrorText = null;
        LeaderboardDefinition viewModelCurrentLeaderboardDefinitionGet = null;
        java.lang.String viewModelCurrentLeaderboardDescription = null;
        boolean viewModelCurrentLeaderboardDescriptionJavaLangObjectNull = false;
        int viewModelCurrentDistanceGet = 0;
        java.lang.String viewModelDetailedViewTeamDisplayTimeGet = null;
        java.lang.String viewModelCurrentRaceName = null;
        LeaderboardCustomCalculationMode viewModelCustomCalculationMode = null;
        boolean viewModelShouldShowDisclaimer = false;
        LeaderboardAdapter.leaderboardClickListener viewModelOnClickListener = null;
        java.lang.String viewModelDetailedViewTeamRankGet = null;
        List<LeaderboardPosition> viewModelPositions = null;
        int viewModelDisplayMode = 0;
        List<LeaderboardDefinition> viewModelAvailableDefinitionsGet = null;
        boolean viewModelShowErrorLayout = false;
        boolean viewModelShowLoginButton = false;
        boolean viewModelShowingDetailedPositionsNot = false;
        int viewModelTotalDistanceGet = 0;
        LeaderboardViewModel viewModel = mViewModel;

        // 0x1ffffff is bits 0 to 24, every bit this class sets, so any pending change enters the
        // read phase.
        if ((dirtyFlags & 0x1ffffffL) != 0) {


            // The description has no observable of its own, so only its own bit, a new view model
            // or a full rebind re-reads it.
            if ((dirtyFlags & 0x1010800L) != 0) {

                if (viewModel != null) {
                    // read viewModel.currentLeaderboardDescription
                    viewModelCurrentLeaderboardDescription = viewModel.getCurrentLeaderboardDescription();
                }

                // Computed outside the viewModel check, so a missing view model leaves this false
                // and hides the description view.
                viewModelCurrentLeaderboardDescriptionJavaLangObjectNull = viewModelCurrentLeaderboardDescription != null;
            }
            if ((dirtyFlags & 0x1000801L) != 0) {
                ObservableField<String> viewModelDetailedViewTeamDisplayTime = null;

                if (viewModel != null) {
                    // read viewModel.detailedViewTeamDisplayTime
                    viewModelDetailedViewTeamDisplayTime = viewModel.getDetailedViewTeamDisplayTime();
                }
                // Registration runs even when the observable is null, which empties the slot so an
                // earlier observable stops reporting changes.
                updateRegistration(0, viewModelDetailedViewTeamDisplayTime);

                if (viewModelDetailedViewTeamDisplayTime != null) {
                    // read viewModel.detailedViewTeamDisplayTime.get()
                    viewModelDetailedViewTeamDisplayTimeGet = viewModelDetailedViewTeamDisplayTime.get();
                }
            }
            if ((dirtyFlags & 0x1000802L) != 0) {
                ObservableBoolean viewModelShowProgressIndicator = null;

                if (viewModel != null) {
                    // read viewModel.showProgressIndicator
                    viewModelShowProgressIndicator = viewModel.getShowProgressIndicator();
                }
                updateRegistration(1, viewModelShowProgressIndicator);

                if (viewModelShowProgressIndicator != null) {
                    // read viewModel.showProgressIndicator.get()
                    viewModelShowProgressIndicatorGet = viewModelShowProgressIndicator.get();
                }
            }
            if ((dirtyFlags & 0x1000804L) != 0) {
                ObservableInt viewModelCurrentDistance = null;

                if (viewModel != null) {
                    // read viewModel.currentDistance
                    viewModelCurrentDistance = viewModel.getCurrentDistance();
                }
                updateRegistration(2, viewModelCurrentDistance);

                if (viewModelCurrentDistance != null) {
                    // read viewModel.currentDistance.get()
                    viewModelCurrentDistanceGet = viewModelCurrentDistance.get();
                }
            }
            if ((dirtyFlags & 0x1002800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.currentLeaderboardName
                    viewModelCurrentLeaderboardName = viewModel.getCurrentLeaderboardName();
                }
            }
            if ((dirtyFlags & 0x1000808L) != 0) {
                ObservableBoolean viewModelShowingDetailedPositions = null;

                if (viewModel != null) {
                    // read viewModel.showingDetailedPositions
                    viewModelShowingDetailedPositions = viewModel.getShowingDetailedPositions();
                }
                updateRegistration(3, viewModelShowingDetailedPositions);

                if (viewModelShowingDetailedPositions != null) {
                    // read viewModel.showingDetailedPositions.get()
                    viewModelShowingDetailedPositionsGet = viewModelShowingDetailedPositions.get();
                }

                // read !viewModel.showingDetailedPositions.get()
                viewModelShowingDetailedPositionsNot = !viewModelShowingDetailedPositionsGet;
            }
            if ((dirtyFlags & 0x1001800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.timeLineName
                    viewModelTimeLineName = viewModel.getTimeLineName();
                }
            }
            if ((dirtyFlags & 0x1004800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.currentRaceName
                    viewModelCurrentRaceName = viewModel.getCurrentRaceName();
                }
            }
            if ((dirtyFlags & 0x1008800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.customCalculationMode
                    viewModelCustomCalculationMode = viewModel.getCustomCalculationMode();
                }
            }
            if ((dirtyFlags & 0x1100800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.shouldShowDisclaimer
                    viewModelShouldShowDisclaimer = viewModel.getShouldShowDisclaimer();
                }
            }
            if ((dirtyFlags & 0x1040800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.onClickListener
                    viewModelOnClickListener = viewModel.getOnClickListener();
                }
            }
            if ((dirtyFlags & 0x1000810L) != 0) {
                ObservableField<LeaderboardRace> viewModelCurrentLeaderboardRace = null;

                if (viewModel != null) {
                    // read viewModel.currentLeaderboardRace
                    viewModelCurrentLeaderboardRace = viewModel.getCurrentLeaderboardRace();
                }
                // Registered but not read. A race change only serves to mark 0x4000 through
                // onChangeViewModelCurrentLeaderboardRace.
                updateRegistration(4, viewModelCurrentLeaderboardRace);
            }
            if ((dirtyFlags & 0x1800800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.showLoginButton
                    viewModelShowLoginButton = viewModel.getShowLoginButton();
                }
            }
            if ((dirtyFlags & 0x1000820L) != 0) {
                ObservableField<String> viewModelDetailedViewTeamRank = null;

                if (viewModel != null) {
                    // read viewModel.detailedViewTeamRank
                    viewModelDetailedViewTeamRank = viewModel.getDetailedViewTeamRank();
                }
                updateRegistration(5, viewModelDetailedViewTeamRank);

                if (viewModelDetailedViewTeamRank != null) {
                    // read viewModel.detailedViewTeamRank.get()
                    viewModelDetailedViewTeamRankGet = viewModelDetailedViewTeamRank.get();
                }
            }
            if ((dirtyFlags & 0x1080800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.positions
                    viewModelPositions = viewModel.getPositions();
                }
            }
            if ((dirtyFlags & 0x1400800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.errorText
                    viewModelErrorText = viewModel.getErrorText();
                }
            }
            if ((dirtyFlags & 0x1000840L) != 0) {
                ObservableField<GetLeaderboardResponse> viewModelLeaderboardResponse = null;

                if (viewModel != null) {
                    // read viewModel.leaderboardResponse
                    viewModelLeaderboardResponse = viewModel.getLeaderboardResponse();
                }
                // The response is watched only so that its changes mark the bits of the getters
                // that depend on it; its value is not shown.
                updateRegistration(6, viewModelLeaderboardResponse);
            }
            if ((dirtyFlags & 0x1000880L) != 0) {
                ObservableField<String> viewModelErrorString = null;

                if (viewModel != null) {
                    // read viewModel.errorString
                    viewModelErrorString = viewModel.getErrorString();
                }
                // As with the response, the error string is registered only to mark the error and
                // login bits when it changes.
                updateRegistration(7, viewModelErrorString);
            }
            if ((dirtyFlags & 0x1020800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.displayMode
                    viewModelDisplayMode = viewModel.getDisplayMode();
                }
            }
            if ((dirtyFlags & 0x1000900L) != 0) {
                ObservableField<List<LeaderboardDefinition>> viewModelAvailableDefinitions = null;

                if (viewModel != null) {
                    // read viewModel.availableDefinitions
                    viewModelAvailableDefinitions = viewModel.getAvailableDefinitions();
                }
                updateRegistration(8, viewModelAvailableDefinitions);

                if (viewModelAvailableDefinitions != null) {
                    // read viewModel.availableDefinitions.get()
                    viewModelAvailableDefinitionsGet = viewModelAvailableDefinitions.get();
                }
            }
            if ((dirtyFlags & 0x1200800L) != 0) {


                if (viewModel != null) {
                    // read viewModel.showErrorLayout
                    viewModelShowErrorLayout = viewModel.getShowErrorLayout();
                }
            }
            if ((dirtyFlags & 0x1000a00L) != 0) {
                ObservableInt viewModelTotalDistance = null;

                if (viewModel != null) {
                    // read viewModel.totalDistance
                    viewModelTotalDistance = viewModel.getTotalDistance();
                }
                updateRegistration(9, viewModelTotalDistance);

                if (viewModelTotalDistance != null) {
                    // read viewModel.totalDistance.get()
                    viewModelTotalDistanceGet = viewModelTotalDistance.get();
                }
            }
            if ((dirtyFlags & 0x1000c00L) != 0) {
                ObservableField<LeaderboardDefinition> viewModelCurrentLeaderboardDefinition = null;

                if (viewModel != null) {
                    // read viewModel.currentLeaderboardDefinition
                    viewModelCurrentLeaderboardDefinition = viewModel.getCurrentLeaderboardDefinition();
                }
                // Its get() feeds bindSpinnerData below, and the spinner writes back into this
                // same field through the inverse listener.
                updateRegistration(10, viewModelCurrentLeaderboardDefinition);

                if (viewModelCurrentLeaderboardDefinition != null) {
                    // read viewModel.currentLeaderboardDefinition.get()
                    viewModelCurrentLeaderboardDefinitionGet = viewModelCurrentLeaderboardDefinition.get();
                }
            }
        }
        // Second phase: each view update uses the same mask as the read that produced its value.
        if ((dirtyFlags & 0x1100800L) != 0) {

            com.dornevik.eventapp.util.databinding.BindingAdapters.setVisibility(this.leaderboardDisclaimerTextview, viewModelShouldShowDisclaimer);
        }
        if ((dirtyFlags & 0x1200800L) != 0) {

            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.leaderboardErrorLayout, viewModelShowErrorLayout);
        }
        if ((dirtyFlags & 0x1400800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leaderboardErrorTextView, viewModelErrorText);
        }
        // The leaderboard name appears twice, once in the header and once in mboundView8.
        if ((dirtyFlags & 0x1002800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leaderboardHeaderRaceName, viewModelCurrentLeaderboardName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelCurrentLeaderboardName);
        }
        if ((dirtyFlags & 0x1001800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leaderboardHeaderTimeLineName, viewModelTimeLineName);
            // The timeline name also goes to the list, through the leaderboard BindingAdapters
            // rather than a text setter.
            com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters.setTimeLineName(this.leaderboardListView, viewModelTimeLineName);
        }
        if ((dirtyFlags & 0x1020800L) != 0) {

            com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters.setDisplayMode(this.leaderboardListView, viewModelDisplayMode);
        }
        if ((dirtyFlags & 0x1040800L) != 0) {

            com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters.setClickHandler(this.leaderboardListView, viewModelOnClickListener);
        }
        if ((dirtyFlags & 0x1080800L) != 0) {

            com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters.setEntries(this.leaderboardListView, viewModelPositions);
        }
        // One flag drives the mode. In detailed mode the list is told so and mboundView5 shows,
        // while mboundView1 hides and the spinner stops taking clicks and focus. In list mode all
        // of this is reversed.
        if ((dirtyFlags & 0x1000808L) != 0) {

            com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters.setShowingDetailedPositions(this.leaderboardListView, Boolean.valueOf(viewModelShowingDetailedPositionsGet));
            this.leaderboardRacesSpinner.setClickable(viewModelShowingDetailedPositionsNot);
            this.leaderboardRacesSpinner.setFocusable(viewModelShowingDetailedPositionsNot);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView1, viewModelShowingDetailedPositionsNot);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView5, viewModelShowingDetailedPositionsGet);
        }
        // Only a full rebind attaches the listener. mCallback31 never changes, so later passes
        // have no reason to set it again.
        if ((dirtyFlags & 0x1000000L) != 0) {

            this.leaderboardLoginButton.setOnClickListener(mCallback31);
        }
        if ((dirtyFlags & 0x1800800L) != 0) {

            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.leaderboardLoginButton, viewModelShowLoginButton);
        }
        // While the indeterminate flag is true, the bar animates instead of showing the progress
        // values below.
        if ((dirtyFlags & 0x1000802L) != 0) {

            this.leaderboardProgressBar.setIndeterminate(viewModelShowProgressIndicatorGet);
        }
        // Example: with totalDistance 42195 and currentDistance 10000, max and progress give a bar
        // about 24% full.
        if ((dirtyFlags & 0x1000a00L) != 0) {

            this.leaderboardProgressBar.setMax(viewModelTotalDistanceGet);
        }
        if ((dirtyFlags & 0x1000804L) != 0) {

            this.leaderboardProgressBar.setProgress(viewModelCurrentDistanceGet);
        }
        if ((dirtyFlags & 0x1000900L) != 0) {

            com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters.setEntries(this.leaderboardRacesSpinner, viewModelAvailableDefinitionsGet);
        }
        // bindSpinnerData gets the current definition together with the inverse listener, so the
        // spinner can report user selections back through it.
        if ((dirtyFlags & 0x1000c00L) != 0) {

            com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters.bindSpinnerData(this.leaderboardRacesSpinner, viewModelCurrentLeaderboardDefinitionGet, leaderboardRacesSpinnerselectedValueAttrChanged);
        }
        if ((dirtyFlags & 0x1000801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, viewModelDetailedViewTeamDisplayTimeGet);
        }
        if ((dirtyFlags & 0x1010800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, viewModelCurrentLeaderboardDescription);
            // The description view is visible only when getCurrentLeaderboardDescription returned
            // non-null.
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView12, viewModelCurrentLeaderboardDescriptionJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x1000820L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelDetailedViewTeamRankGet);
        }
        if ((dirtyFlags & 0x1004800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelCurrentRaceName);
        }
        if ((dirtyFlags & 0x1008800L) != 0) {

            // A leaderboard adapter turns the calculation mode into text; a null mode is passed
            // through as is.
            com.dornevik.eventapp.livetracking.leaderboard.viewmodel.BindingAdapters.setOnCustomCalculationText(this.mboundView9, viewModelCustomCalculationMode);
        }
    }

    /**
     * Called by mCallback31 with source id 1. sourceId is not checked, because this is the only
     * callback here.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        LeaderboardViewModel viewModel = mViewModel;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // Without a view model, the click does nothing.
            viewModel.onLoginButtonClick();
        }
    }
}
