/*
 * Binds the participant detail screen to a participant view model and a social view model. The
 * participant model feeds the header, follow chip, notification and GPS buttons and a column of
 * race, result, photo and video cards. The social model feeds like and comment counts, the comment
 * box and the social card. Setters and change callbacks only OR bits into a dirty mask and request
 * a rebind; executeBindings later snapshots and clears that mask, re-reads the getters whose bits
 * are set and pushes values to views. Clicks return through numbered source ids to
 * _internalCallbackOnClick, and typed comments flow back into the social model.
 */
package com.dornevik.eventapp.databinding;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary;
import com.dornevik.eventapp.livetracking.models.SportType;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse;
import com.dornevik.eventapp.livetracking.models.social.SocialResponse;
import com.dornevik.eventapp.livetracking.participant.view.BindingAdapters;
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel;

import java.util.Date;
import java.util.List;

import nl.sybelix.common.ui.AspectRatioImageView;

/**
 * Implements OnClickListener.Listener so that each click wrapper built in the constructor calls
 * back into _internalCallbackOnClick with its own source id. Each view field named mboundViewN
 * holds the view that mapBindings put into slot N of the bindings array, so the number in a field
 * name is also its array index.
 */
public class ParticipantDetailFragmentBindingImpl extends ParticipantDetailFragmentBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings is given null here and treats the whole layout as one
     * tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an Android id but no bound expression are listed here so that mapBindings
     * stores them in fixed slots 53 to 59 of the 60-slot array. The constructor then casts those
     * slots to the app bar, collapsing toolbar, toolbar, scroll view, footer banner, comment input
     * layout and comment icon that it hands to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dornevik.eventapp.R.id.participantAppbarLayout, 53);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.participantCollapsingToolbar, 54);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.participantToolbar, 55);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.participantScrollView, 56);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.participantFooterBanner, 57);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.commentInputLayout, 58);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.commentIcon, 59);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * These views have no id of their own and are found by tag during mapBindings, so these fields
     * are the only handle the binding keeps on them; mboundView1 is bindings[1], mboundView45 is
     * bindings[45], and so on.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.view.View mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.view.View mboundView17;
    @NonNull
    private final android.widget.LinearLayout mboundView18;
    @NonNull
    private final android.widget.ImageView mboundView19;
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView20;
    @NonNull
    private final android.widget.LinearLayout mboundView21;
    @NonNull
    private final android.widget.TextView mboundView22;
    @NonNull
    private final android.view.View mboundView23;
    @NonNull
    private final android.widget.LinearLayout mboundView24;
    @NonNull
    private final android.widget.ImageView mboundView25;
    @NonNull
    private final android.widget.LinearLayout mboundView26;
    @NonNull
    private final android.widget.ImageView mboundView27;
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Slots 31 to 45 are custom card views; executeBindings hands each one its data through the
     * participant adapters and switches its visibility from one of the view model's show flags.
     */
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.PersonalizedSelfieCard mboundView31;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView32;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.ExternalPhotosCard mboundView33;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard mboundView34;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard mboundView35;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.CountdownCard mboundView36;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.FinishTimeCard mboundView37;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportStatsCard mboundView38;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportStatsCard mboundView39;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.ResultsCard mboundView40;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.AppRatingCard mboundView41;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.LiveRankingCard mboundView42;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportSplitsCard mboundView43;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportSplitsCard mboundView44;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportResultSplitsCard mboundView45;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final com.google.android.material.chip.Chip mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each listener wraps a source id fixed in the constructor, equal to the field number minus
     * nine, so mCallback10 carries id 1 and mCallback25 carries id 16; only the id decides which
     * view model method runs on click.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    // two-way binding of the comment text back into socialViewModel.comment
    private androidx.databinding.InverseBindingListener messageEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on every text change reported by the watcher that executeBindings attaches to
        // messageEditText. It reads the current text as a string and stores it in
        // socialViewModel.comment; with no social model, or a null comment field, the typed text
        // is simply not stored.
        @Override
        public void onChange() {
            java.lang.String commentText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(messageEditText);
            // The model is copied into a local once, so a setter running at the same time cannot
            // turn it null between the check and the use.
            com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel socialViewModel = mSocialViewModel;
            if (socialViewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> socialViewModelComment = socialViewModel.getComment();
                if (socialViewModelComment != null) {
                    // Setting the field fires onChangeSocialViewModelComment, which sets bit 0x2,
                    // so the next pass writes the same text back into messageEditText.
                    socialViewModelComment.set(commentText);
                }
            }
        }
    };

    /**
     * Dirty mask with one bit per group of bound values. It starts with all 64 bits set until the
     * constructor's invalidateAll replaces it. Bits 0x1 to 0x8 mark the four observed objects
     * (social model, comment field, participant model, video field), 0x10 to 0x100 the social
     * values, 0x200 to 0x20000000000000 the participant values, and 0x40000000000000 means refresh
     * everything.
     */
    private long mDirtyFlags = -1;
    /**
     * Second mask word; invalidateAll and executeBindings reset it to zero, and hasPendingBindings
     * reports pending work while it is nonzero.
     */
    private long mDirtyFlags_1 = -1;
    /**
     * Scans the inflated root once with mapBindings into a 60-slot array, indices 0 to 59, using
     * sViewsWithIds for the id-only views, then hands the filled array to the private constructor.
     */
    public ParticipantDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 4 to the superclass as the number of observable slots, matching registration ids 0 to
     * 3 used by updateRegistration and onFieldChange. The other arguments pick named views out of
     * fixed array slots, for example bindings[51] as messageEditText and bindings[46] as
     * socialCard, so these indices must agree with the ones mapBindings assigns.
     */
    private ParticipantDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[59]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[58]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[51]
            , (com.google.android.material.button.MaterialButton) bindings[52]
            , (com.google.android.material.appbar.AppBarLayout) bindings[53]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[29]
            , (AspectRatioImageView) bindings[57]
            , (android.widget.TextView) bindings[28]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.RaceGoalCard) bindings[47]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.RaceStartRunCard) bindings[48]
            , (androidx.core.widget.NestedScrollView) bindings[56]
            , (com.google.android.material.button.MaterialButton) bindings[50]
            , (androidx.appcompat.widget.Toolbar) bindings[55]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.UnconnectBibCard) bindings[49]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.BibClaimPrivacyCard) bindings[30]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard) bindings[46]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Each cast view has its tag cleared once it is stored, removing the marker mapBindings
        // used to find it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.view.View) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.view.View) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.LinearLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.ImageView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.LinearLayout) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.view.View) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.LinearLayout) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.ImageView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.LinearLayout) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.ImageView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.dornevik.eventapp.livetracking.participant.view.cards.PersonalizedSelfieCard) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (com.google.android.material.button.MaterialButton) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (com.dornevik.eventapp.livetracking.participant.view.cards.ExternalPhotosCard) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (com.dornevik.eventapp.livetracking.participant.view.cards.CountdownCard) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView37 = (com.dornevik.eventapp.livetracking.participant.view.cards.FinishTimeCard) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView38 = (com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportStatsCard) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView39 = (com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportStatsCard) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView40 = (com.dornevik.eventapp.livetracking.participant.view.cards.ResultsCard) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView41 = (com.dornevik.eventapp.livetracking.participant.view.cards.AppRatingCard) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView42 = (com.dornevik.eventapp.livetracking.participant.view.cards.LiveRankingCard) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView43 = (com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportSplitsCard) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView44 = (com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportSplitsCard) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView45 = (com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportResultSplitsCard) bindings[45];
        this.mboundView45.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.google.android.material.chip.Chip) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.messageEditText.setTag(null);
        this.messagePostButton.setTag(null);
        this.participantContent.setTag(null);
        this.participantGpsTrackingButtonText.setTag(null);
        this.participantRaceGoalCard.setTag(null);
        this.participantRaceStartRunCard.setTag(null);
        this.participantShowOnMapButton.setTag(null);
        this.participantUnconnectBibCard.setTag(null);
        this.privacyCard.setTag(null);
        this.socialCard.setTag(null);
        // Associates the root view with this binding object so the binding can be looked up again
        // from the root.
        setRootTag(root);
        // listeners
        mCallback15 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 6);
        // Source ids 1 to 16 match the cases of _internalCallbackOnClick. The wrappers exist from
        // construction, but they are attached to views only when executeBindings sees the
        // full-rebind bit.
        mCallback16 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 7);
        mCallback25 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 16);
        mCallback13 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 4);
        mCallback14 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 5);
        mCallback23 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 14);
        mCallback11 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 2);
        mCallback19 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 10);
        mCallback12 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 3);
        mCallback24 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 15);
        mCallback17 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 8);
        mCallback21 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 12);
        mCallback20 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 11);
        mCallback10 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        mCallback22 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 13);
        mCallback18 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 9);
        // Marks everything dirty and schedules the first pass, so views receive values and
        // listeners once the pending bindings run.
        invalidateAll();
    }

    /**
     * Replaces both masks rather than ORing into them: only 0x40000000000000 stays set. Every test
     * in executeBindings includes that bit, so one pass re-reads every getter and reattaches every
     * listener and the comment watcher.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40000000000000L;
                mDirtyFlags_1 = 0x0L;
        }
        // Schedules the pass instead of running it now; several invalidations before the pass
        // collapse into one.
        requestRebind();
    }

    /**
     * True from the moment a setter or field change sets a bit until the next executeBindings,
     * which zeroes both words inside the same lock.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 1 = socialViewModel, 31 = participantViewModel
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids leave this false so the caller can tell that the variable does not belong to
        // this layout. A value of the wrong type for id 1 or 31 fails the cast with a
        // ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setSocialViewModel((com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel) variable);
        }
        else if (31 == variableId) {
            setParticipantViewModel((com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Moves the slot-0 observer from the old social model to the new one, so notifications from
     * the old model stop marking bits. Bit 0x1 is part of every social mask, so all social views
     * refresh. Null is accepted: every getter is skipped and views get defaults, for example the
     * like count text becomes "0" and its visibility flag false.
     */
    public void setSocialViewModel(@Nullable com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel SocialViewModel) {
        updateRegistration(0, SocialViewModel);
        this.mSocialViewModel = SocialViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of the binding itself that variable 1 changed; the rebind request
        // follows.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Same pattern on slot 2 and bit 0x4, which every participant mask contains. A null model
     * makes each participant view receive false, 0 or null.
     */
    public void setParticipantViewModel(@Nullable com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel ParticipantViewModel) {
        updateRegistration(2, ParticipantViewModel);
        this.mParticipantViewModel = ParticipantViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    /**
     * Routes a notification by the slot it was registered under: 0 social model, 1 comment field,
     * 2 participant model, 3 video field. Each handler only sets dirty bits and returns true when
     * it knows the property id; the superclass then requests a rebind, while false means no view
     * depends on that change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSocialViewModel((com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel) object, fieldId);
            case 1 :
                return onChangeSocialViewModelComment((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeParticipantViewModel((com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel) object, fieldId);
            case 3 :
                return onChangeParticipantViewModelVideo((androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse>) object, fieldId);
        }
        return false;
    }
    /**
     * Property id 0 is the all-properties notification and sets 0x1, the bit contained in every
     * social mask, so everything social is re-read.
     */
    private boolean onChangeSocialViewModel(com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel SocialViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 17) {
            // Property id 17 sets 0x10, the social feature flag behind eight visibility toggles
            // and the content bottom margin.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 99) {
            // Property id 99 sets 0x1f0, the five bits from 0x10 to 0x100, so one notification
            // re-reads feature visibility, liked state, like count, comment count and the social
            // response together.
            synchronized(this) {
                    mDirtyFlags |= 0x1f0L;
            }
            return true;
        }
        else if (fieldId == 98) {
            // Property id 98 sets 0x20, which re-picks the like label and thumb icon.
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // Property id 5 sets 0x40 for the like count text and its visibility.
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 25) {
            // Property id 25 sets 0x80 for the comment count shown in two places.
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Any other property id is not shown by this layout, so false avoids a needless rebind.
        return false;
    }
    /**
     * Only a whole-value change (id 0) of the comment field counts. It sets 0x2, which is tested
     * only by the comment read and the messageEditText write, so typing never refreshes any other
     * view.
     */
    private boolean onChangeSocialViewModelComment(androidx.databinding.ObservableField<java.lang.String> SocialViewModelComment, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps each participant property id to the bits of the views that read it; for example id 69
     * sets 0x200 and only the backdrop image is reloaded. Some ids set many bits at once, because
     * one property feeds several derived values.
     */
    private boolean onChangeParticipantViewModel(com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel ParticipantViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 69) {
            // Property id 69 sets 0x200 for the backdrop image on mboundView1.
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 85) {
            // Property id 85 sets 0x400 for the rounded background of the initials view
            // mboundView3.
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 28) {
            // Id 28 sets fourteen bits: initials, avatar background, profile picture flag and URL,
            // bib claim, display name, description, follow state, elite button text and
            // visibility, first name, colour, registration and external id. Among these, the
            // registration bit 0x200000000000 is set by no other property id.
            synchronized(this) {
                    mDirtyFlags |= 0x10200081c3fc00L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 72) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 81) {
            // Property id 81 sets 0x10000 for the description text on mboundView7.
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 13) {
            // Property id 13 sets 0x20000, which re-derives the follow chip's checked state, text,
            // style and colour together.
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 70) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // Id 8 sets seven bits: personalised selfie card visibility, participant summary,
            // finish time card, single and multi sport stats cards, multi sport splits card and
            // the show-on-map button.
            synchronized(this) {
                    mDirtyFlags |= 0x2402e000200000L;
            }
            return true;
        }
        else if (fieldId == 95) {
            // Id 95 sets fifteen bits, mostly card visibility flags plus the photo link, summary,
            // live race position and live ranking summary. It is the only property id that sets
            // the live race position bit 0x10000000000, which feeds the multi sport stats card and
            // both splits cards.
            synchronized(this) {
                    mDirtyFlags |= 0x265be406200000L;
            }
            return true;
        }
        else if (fieldId == 77) {
            // Property id 77 sets 0x400000 for the elite participant button text on mboundView32.
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == 82) {
            // Id 82 sets both video bits, the background URL 0x8000000 and card visibility
            // 0x10000000; id 51 below sets only the visibility bit.
            synchronized(this) {
                    mDirtyFlags |= 0x18000000L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        else if (fieldId == 63) {
            // Id 63 sets the photo model bit 0x20000000 and photo card visibility 0x40000000; no
            // other property id sets the photo model bit.
            synchronized(this) {
                    mDirtyFlags |= 0x60000000L;
            }
            return true;
        }
        else if (fieldId == 86) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        else if (fieldId == 79) {
            // Property id 79 sets 0x80000000, which recolours the countdown, finish time, both
            // stats and results cards.
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        else if (fieldId == 30) {
            // Id 30 sets race date, race name, current race and sport type together. It is the
            // only property id that sets the current race bit 0x800000000, which feeds six cards.
            synchronized(this) {
                    mDirtyFlags |= 0x1000b00000000L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        else if (fieldId == 88) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        else if (fieldId == 94) {
            // Id 94 sets the participant result bit 0x1000000000 and the result splits bit
            // 0x800000000000; id 101 sets only the splits bit.
            synchronized(this) {
                    mDirtyFlags |= 0x801000000000L;
            }
            return true;
        }
        else if (fieldId == 50) {
            // Property id 50 sets 0x4000000000 for finish time card visibility.
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        else if (fieldId == 45) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        else if (fieldId == 101) {
            // Property id 101 sets 0x800000000000, which resends only the result splits to the
            // single sport splits card.
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000000L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000000L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000000L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000000L;
            }
            return true;
        }
        else if (fieldId == 92) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000000L;
            }
            return true;
        }
        else if (fieldId == 62) {
            // Property id 62 sets 0x20000000000000, the highest participant bit, for the
            // show-on-map button's visibility.
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000000L;
            }
            return true;
        }
        // Unlisted ids return false, so no rebind is scheduled for properties this layout ignores.
        return false;
    }
    /**
     * A new value in the video field sets its slot bit 0x8 plus 0x8000000 and 0x10000000, so the
     * video card's background URL and visibility are re-read from the participant model. The video
     * response itself is never read in executeBindings; it is only kept registered there.
     */
    private boolean onChangeParticipantViewModelVideo(androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse> ParticipantViewModelVideo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x18000008L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Both masks are copied and zeroed inside one lock. The pass then works only from the
        // copy, so a change that lands during the pass sets fresh bits and triggers another pass
        // instead of being lost.
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // Each model is read once, so the whole pass uses one consistent pair even if a setter
        // runs meanwhile.
        ParticipantSocialViewModel socialViewModel = mSocialViewModel;
        ParticipantViewModel participantViewModel = mParticipantViewModel;

        // Locals start at the values a null model leaves on screen: false, 0, 0.0f or null.
        boolean socialViewModelCommentCountNotZero = false;
        String socialViewModelCommentCountText = null;
        String socialViewModelLikeButtonText = null;
        Drawable socialViewModelLikeButtonDrawable = null;
        boolean socialViewModelShowSocialFeatures = false;
        String socialViewModelLikeCountText = null;
        boolean socialViewModelLikeCountNotZero = false;
        SocialResponse socialViewModelSocialResponse = null;
        float participantContentBottomMargin = 0.0f;
        String socialViewModelComment = null;
        SocialCard.socialCardListener socialViewModelSocialCardListener = null;

        // Mask 0x400000000001f3 is the full bit plus social bits 0x1, 0x2 and 0x10 to 0x100. When
        // none is set, the social block is skipped; every social write below tests a subset of
        // this mask, so no default is written by mistake.
        if ((dirtyFlags & 0x400000000001f3L) != 0) {
            // Comment count yields both a text and a nonzero flag. For example 3 gives "3" and
            // true, while 0 gives "0" and false; the pair goes to both mboundView16 and
            // mboundView22.
            if ((dirtyFlags & 0x40000000000081L) != 0) {
                int socialViewModelCommentCount = 0;
                if (socialViewModel != null) {
                    // read socialViewModel.commentCount
                    socialViewModelCommentCount = socialViewModel.getCommentCount();
                }
                socialViewModelCommentCountNotZero = socialViewModelCommentCount != 0;
                socialViewModelCommentCountText = String.valueOf(socialViewModelCommentCount);
            }
            if ((dirtyFlags & 0x40000000000003L) != 0) {
                ObservableField<String> socialViewModelCommentField = null;
                if (socialViewModel != null) {
                    // read socialViewModel.comment
                    socialViewModelCommentField = socialViewModel.getComment();
                }
                // Re-registers slot 1 on whichever comment field is current, so after a social
                // model swap the observer follows the new field; a null field leaves the slot
                // unregistered.
                updateRegistration(1, socialViewModelCommentField);
                if (socialViewModelCommentField != null) {
                    socialViewModelComment = socialViewModelCommentField.get();
                }
            }
            // The social response bit 0x100 is set only by property id 99, by 0x1 and by a full
            // rebind.
            if ((dirtyFlags & 0x40000000000101L) != 0) {
                if (socialViewModel != null) {
                    // read socialViewModel.socialResponse
                    socialViewModelSocialResponse = socialViewModel.getSocialResponse();
                }
            }
            // No property id maps to the listener itself, so it is refreshed only when the model
            // is replaced, property id 0 fires or a full rebind runs.
            if ((dirtyFlags & 0x40000000000001L) != 0) {
                if (socialViewModel != null) {
                    // read socialViewModel.socialCardListener
                    socialViewModelSocialCardListener = socialViewModel.getSocialCardListener();
                }
            }
            // Bit 0x20 selects the like button's label and icon as a pair.
            if ((dirtyFlags & 0x40000000000021L) != 0) {
                boolean socialViewModelLikedByMe = false;
                if (socialViewModel != null) {
                    // read socialViewModel.likedByMe
                    socialViewModelLikedByMe = socialViewModel.getLikedByMe();
                }
                // These high bits change only the local copy, after the member mask has already
                // been cleared, so they never schedule another pass.
                if (socialViewModelLikedByMe) {
                        dirtyFlags |= 0x100000000000000L;
                        dirtyFlags |= 0x4000000000000000L;
                }
                else {
                        dirtyFlags |= 0x80000000000000L;
                        dirtyFlags |= 0x2000000000000000L;
                }

                // Liked gives the liked label and the filled thumb icon, not liked gives the
                // not-liked label and the outlined icon. Each resource is resolved from the view
                // that will show it: mboundView12 for text, mboundView11 for the drawable.
                if (socialViewModelLikedByMe) {
                    socialViewModelLikeButtonText = mboundView12.getResources().getString(R.string.com_facebook_like_button_liked);
                    socialViewModelLikeButtonDrawable = getDrawableFromResource(mboundView11, R.drawable.ic_baseline_thumb_up_24px);
                }
                else {
                    socialViewModelLikeButtonText = mboundView12.getResources().getString(R.string.com_facebook_like_button_not_liked);
                    socialViewModelLikeButtonDrawable = getDrawableFromResource(mboundView11, R.drawable.ic_outline_thumb_up_24px);
                }
            }
            // One flag drives eight visibility toggles and the content bottom margin, all written
            // together under mask 0x40000000000011.
            if ((dirtyFlags & 0x40000000000011L) != 0) {
                if (socialViewModel != null) {
                    // read socialViewModel.showSocialFeatures
                    socialViewModelShowSocialFeatures = socialViewModel.getShowSocialFeatures();
                }

                // With social features shown, the margin is participant_margin_bottom, otherwise
                // participant_margin_no_bottom; getDimension returns the size in pixels as a
                // float.
                if (socialViewModelShowSocialFeatures) {
                    // read @dimen/participant_margin_bottom
                    participantContentBottomMargin = participantContent.getResources().getDimension(R.dimen.participant_margin_bottom);
                }
                else {
                    // read @dimen/participant_margin_no_bottom
                    participantContentBottomMargin = participantContent.getResources().getDimension(R.dimen.participant_margin_no_bottom);
                }
            }
            // Like count follows the comment count pattern: 12 gives "12" and true, 0 gives "0"
            // and false.
            if ((dirtyFlags & 0x40000000000041L) != 0) {
                int socialViewModelLikeCount = 0;
                if (socialViewModel != null) {
                    // read socialViewModel.likeCount
                    socialViewModelLikeCount = socialViewModel.getLikeCount();
                }
                socialViewModelLikeCountText = String.valueOf(socialViewModelLikeCount);
                socialViewModelLikeCountNotZero = socialViewModelLikeCount != 0;
            }
        }

        // Participant locals also start at the null-model defaults, so each view written below
        // gets a defined value even when the model is absent.
        boolean participantViewModelUserHasClaimedBib = false;
        boolean participantViewModelBibNotClaimed = false;
        String participantViewModelPersonalizedSelfieHashtag = null;
        LiveRankingsSummary participantViewModelLiveRankingSummary = null;
        Registration participantViewModelRegistration = null;
        boolean participantViewModelShouldShowVideoCard = false;
        int participantViewModelColor = 0;
        int participantViewModelShowAppRatingCard = 0;
        boolean participantViewModelShowOnMapVisibility = false;
        String participantViewModelVideoBackgroundImageUrl = null;
        Drawable participantViewModelNotificationsDrawable = null;
        Drawable participantViewModelNotificationsIconDrawable = null;
        boolean participantViewModelShowFinishTimeCard = false;
        boolean participantViewModelShouldShowPhotoCard = false;
        boolean participantViewModelFollowingDisplayedParticipant = false;
        String participantViewModelFollowText = null;
        int participantViewModelFollowTextAppearance = 0;
        int participantViewModelFollowChipColor = 0;
        String participantViewModelDescription = null;
        boolean participantViewModelShowCountdownCard = false;
        Date participantViewModelRaceDate = null;
        boolean participantViewModelShouldShowPersonalizedSelfieCard = false;
        String participantViewModelExternalId = null;
        SportType participantViewModelSportType = null;
        boolean participantViewModelShowPersonalPhotosButton = false;
        boolean participantViewModelShowLiveRankingCard = false;
        String participantViewModelProfilePictureUrl = null;
        boolean participantViewModelShowMultiSportSplitsCard = false;
        String participantViewModelPersonalPhotoLinkUrl = null;
        boolean participantViewModelShowSingleSportSplitsCard = false;
        LiveRacePosition participantViewModelLiveRacePosition = null;
        String participantViewModelRaceName = null;
        boolean participantViewModelShowProfilePicture = false;
        boolean participantViewModelHideProfilePicture = false;
        String participantViewModelGpsTrackingText = null;
        Drawable participantViewModelGpsTrackingDrawable = null;
        String participantViewModelFirstName = null;
        ParticipantSummary participantViewModelParticipantSummary = null;
        EventRacesModel.EventRaceSummary participantViewModelCurrentRace = null;
        List participantViewModelResultSplits = null;
        String participantViewModelDisplayName = null;
        GradientDrawable participantViewModelRoundedDrawable = null;
        boolean participantViewModelEliteParticipantButtonVisibility = false;
        ParticipantPhotoResponse participantViewModelPhotoModel = null;
        boolean participantViewModelShowMultiSportStatsCard = false;
        boolean participantViewModelShowResultsCard = false;
        ParticipantResult participantViewModelParticipantResult = null;
        String participantViewModelBackdropImageUrl = null;
        String participantViewModelInitials = null;
        boolean participantViewModelShowSingleSportStatsCard = false;
        boolean participantViewModelShowMultiSportResultSplitsCard = false;
        String participantViewModelEliteParticipantButtonText = null;

        // Mask 0x7ffffffffffe0c covers slot bits 0x4 and 0x8, every participant bit from 0x200 up
        // to 0x20000000000000, and the full bit; a change that only touches social bits skips this
        // block.
        if ((dirtyFlags & 0x7ffffffffffe0cL) != 0) {
            // Every read mask here has the same shape: the full bit 0x40000000000000, the model
            // bit 0x4 and the one group bit, so a model swap, a full rebind or that property's
            // change all reach it.
            if ((dirtyFlags & 0x40000000004004L) != 0) {
                if (participantViewModel != null) {
                    // read participantViewModel.userHasClaimedBib
                    participantViewModelUserHasClaimedBib = participantViewModel.getUserHasClaimedBib();
                }
                // The inverse is stored separately because mboundView9 gets the opposite
                // visibility input of the claim-only views.
                participantViewModelBibNotClaimed = !participantViewModelUserHasClaimedBib;
            }
            // Reads guarded by a null check keep their default when the model is missing, so the
            // matching write below clears the view.
            if ((dirtyFlags & 0x40000000100004L) != 0 && participantViewModel != null) {
                participantViewModelPersonalizedSelfieHashtag = participantViewModel.getPersonalizedSelfieHashtag();
            }
            if ((dirtyFlags & 0x40100000000004L) != 0 && participantViewModel != null) {
                participantViewModelLiveRankingSummary = participantViewModel.getLiveRankingSummary();
            }
            if ((dirtyFlags & 0x40200000000004L) != 0 && participantViewModel != null) {
                participantViewModelRegistration = participantViewModel.getRegistration();
            }
            if ((dirtyFlags & 0x40000010000004L) != 0 && participantViewModel != null) {
                participantViewModelShouldShowVideoCard = participantViewModel.getShouldShowVideoCard();
            }
            if ((dirtyFlags & 0x40000080000004L) != 0 && participantViewModel != null) {
                participantViewModelColor = participantViewModel.getColor();
            }
            if ((dirtyFlags & 0x40080000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowAppRatingCard = participantViewModel.getShowAppRatingCard();
            }
            if ((dirtyFlags & 0x60000000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowOnMapVisibility = participantViewModel.getShowOnMapVisibility();
            }
            if ((dirtyFlags & 0x40000008000004L) != 0 && participantViewModel != null) {
                participantViewModelVideoBackgroundImageUrl = participantViewModel.getVideoBackgroundImageUrl();
            }
            // Notifications state picks the filled or outlined bell for both mboundView25 and
            // mboundView19, loading one drawable per view.
            if ((dirtyFlags & 0x40000000040004L) != 0) {
                boolean participantViewModelNotificationsEnabled = false;
                if (participantViewModel != null) {
                    // read participantViewModel.notificationsEnabledForParticipant
                    participantViewModelNotificationsEnabled = participantViewModel.getNotificationsEnabledForParticipant();
                }
                if (participantViewModelNotificationsEnabled) {
                        dirtyFlags |= 0x1000000000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000000000L;
                }

                if (participantViewModelNotificationsEnabled) {
                    participantViewModelNotificationsDrawable = getDrawableFromResource(mboundView25, R.drawable.ic_notifications_white_24px);
                    participantViewModelNotificationsIconDrawable = getDrawableFromResource(mboundView19, R.drawable.ic_notifications_white_24px);
                }
                else {
                    participantViewModelNotificationsDrawable = getDrawableFromResource(mboundView25, R.drawable.ic_notifications_none_white_24px);
                    participantViewModelNotificationsIconDrawable = getDrawableFromResource(mboundView19, R.drawable.ic_notifications_none_white_24px);
                }
            }
            if ((dirtyFlags & 0x40004000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowFinishTimeCard = participantViewModel.getShowFinishTimeCard();
            }
            if ((dirtyFlags & 0x40000040000004L) != 0 && participantViewModel != null) {
                participantViewModelShouldShowPhotoCard = participantViewModel.getShouldShowPhotoCard();
            }
            // Follow state sets text, style and background together: following gives the following
            // string, WhiteText and a transparent background; not following gives the follow
            // string, PrimaryText and white.
            if ((dirtyFlags & 0x40000000020004L) != 0) {
                if (participantViewModel != null) {
                    // read participantViewModel.followingDisplayedParticipant
                    participantViewModelFollowingDisplayedParticipant = participantViewModel.getFollowingDisplayedParticipant();
                }
                if (participantViewModelFollowingDisplayedParticipant) {
                        dirtyFlags |= 0x400000000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000000L;
                        dirtyFlags |= 0x8000000000000000L;
                }

                if (participantViewModelFollowingDisplayedParticipant) {
                    participantViewModelFollowText = mboundView8.getResources().getString(R.string.event_timing_live_tracking_following);
                    participantViewModelFollowTextAppearance = R.style.WhiteText;
                    participantViewModelFollowChipColor = getColorFromResource(mboundView8, android.R.color.transparent);
                }
                else {
                    participantViewModelFollowText = mboundView8.getResources().getString(R.string.event_timing_live_tracking_follow);
                    participantViewModelFollowTextAppearance = R.style.PrimaryText;
                    participantViewModelFollowChipColor = getColorFromResource(mboundView8, R.color.white);
                }
            }
            if ((dirtyFlags & 0x40000000010004L) != 0 && participantViewModel != null) {
                participantViewModelDescription = participantViewModel.getDescription();
            }
            if ((dirtyFlags & 0x40000400000004L) != 0 && participantViewModel != null) {
                participantViewModelShowCountdownCard = participantViewModel.getShowCountdownCard();
            }
            if ((dirtyFlags & 0x40000100000004L) != 0 && participantViewModel != null) {
                participantViewModelRaceDate = participantViewModel.getRaceDate();
            }
            if ((dirtyFlags & 0x40000000200004L) != 0 && participantViewModel != null) {
                participantViewModelShouldShowPersonalizedSelfieCard = participantViewModel.getShouldShowPersonalizedSelfieCard();
            }
            if ((dirtyFlags & 0x50000000000004L) != 0 && participantViewModel != null) {
                participantViewModelExternalId = participantViewModel.getExternalId();
            }
            if ((dirtyFlags & 0x41000000000004L) != 0 && participantViewModel != null) {
                participantViewModelSportType = participantViewModel.getSportType();
            }
            if ((dirtyFlags & 0x40000004000004L) != 0 && participantViewModel != null) {
                participantViewModelShowPersonalPhotosButton = participantViewModel.getShowPersonalPhotosButton();
            }
            if ((dirtyFlags & 0x40400000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowLiveRankingCard = participantViewModel.getShowLiveRankingCard();
            }
            if ((dirtyFlags & 0x40000000002004L) != 0 && participantViewModel != null) {
                participantViewModelProfilePictureUrl = participantViewModel.getProfilePictureUrl();
            }
            if ((dirtyFlags & 0x44000000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowMultiSportSplitsCard = participantViewModel.getShowMultiSportSplitsCard();
            }
            if ((dirtyFlags & 0x40000002000004L) != 0 && participantViewModel != null) {
                participantViewModelPersonalPhotoLinkUrl = participantViewModel.getPersonalPhotoLinkUrl();
            }
            if ((dirtyFlags & 0x42000000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowSingleSportSplitsCard = participantViewModel.getShowSingleSportSplitsCard();
            }
            if ((dirtyFlags & 0x40010000000004L) != 0 && participantViewModel != null) {
                participantViewModelLiveRacePosition = participantViewModel.getLiveRacePosition();
            }
            if ((dirtyFlags & 0x40000200000004L) != 0 && participantViewModel != null) {
                participantViewModelRaceName = participantViewModel.getRaceName();
            }
            // With no model the show flag stays false, so the hide flag is true and the initials
            // view gets the visible input while the picture view does not.
            if ((dirtyFlags & 0x40000000001004L) != 0) {
                if (participantViewModel != null) {
                    // read participantViewModel.showProfilePicture
                    participantViewModelShowProfilePicture = participantViewModel.getShowProfilePicture();
                }
                participantViewModelHideProfilePicture = !participantViewModelShowProfilePicture;
            }
            // Permission state picks the button label and the location icon for mboundView27.
            // Without a model, permission reads false and the off text and icon are used.
            if ((dirtyFlags & 0x40000000080004L) != 0) {
                boolean participantViewModelHasGpsPermission = false;
                if (participantViewModel != null) {
                    // read participantViewModel.hasGpsPermission
                    participantViewModelHasGpsPermission = participantViewModel.getHasGpsPermission();
                }

                if (participantViewModelHasGpsPermission) {
                    participantViewModelGpsTrackingText = participantGpsTrackingButtonText.getResources().getString(R.string.event_timing_live_gps_tracking_on);
                    participantViewModelGpsTrackingDrawable = getDrawableFromResource(mboundView27, R.drawable.ic_location_on);
                }
                else {
                    participantViewModelGpsTrackingText = participantGpsTrackingButtonText.getResources().getString(R.string.event_timing_live_gps_tracking_off);
                    participantViewModelGpsTrackingDrawable = getDrawableFromResource(mboundView27, R.drawable.ic_location_off);
                }
            }
            if ((dirtyFlags & 0x40000001000004L) != 0 && participantViewModel != null) {
                participantViewModelFirstName = participantViewModel.getFirstName();
            }
            if ((dirtyFlags & 0x40002000000004L) != 0 && participantViewModel != null) {
                participantViewModelParticipantSummary = participantViewModel.getParticipantSummary();
            }
            if ((dirtyFlags & 0x40000800000004L) != 0 && participantViewModel != null) {
                participantViewModelCurrentRace = participantViewModel.getCurrentRace();
            }
            if ((dirtyFlags & 0x40800000000004L) != 0 && participantViewModel != null) {
                participantViewModelResultSplits = participantViewModel.getResultSplits();
            }
            if ((dirtyFlags & 0x40000000008004L) != 0 && participantViewModel != null) {
                participantViewModelDisplayName = participantViewModel.getDisplayName();
            }
            if ((dirtyFlags & 0x40000000000404L) != 0 && participantViewModel != null) {
                participantViewModelRoundedDrawable = participantViewModel.getRoundedDrawable();
            }
            // safeUnbox turns a null Boolean, or a missing model, into false, so the elite
            // button's visibility input is never null.
            if ((dirtyFlags & 0x40000000800004L) != 0) {
                // read ViewDataBinding.safeUnbox(participantViewModel.eliteParticipantButtonVisibility)
                participantViewModelEliteParticipantButtonVisibility = ViewDataBinding.safeUnbox(participantViewModel != null ? participantViewModel.getEliteParticipantButtonVisibility() : null);
            }
            if ((dirtyFlags & 0x40000020000004L) != 0 && participantViewModel != null) {
                participantViewModelPhotoModel = participantViewModel.getPhotoModel();
            }
            if ((dirtyFlags & 0x40020000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowMultiSportStatsCard = participantViewModel.getShowMultiSportStatsCard();
            }
            if ((dirtyFlags & 0x40040000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowResultsCard = participantViewModel.getShowResultsCard();
            }
            // The video field is only registered under slot 3 here, not read; redoing this on each
            // model change moves the observer to the current model's field, and a null field
            // leaves the slot unregistered.
            if ((dirtyFlags & 0x4000000000000cL) != 0) {
                ObservableField<ParticipantVideoResponse> participantViewModelVideo = null;
                if (participantViewModel != null) {
                    // read participantViewModel.video
                    participantViewModelVideo = participantViewModel.getVideo();
                }
                updateRegistration(3, participantViewModelVideo);
            }
            if ((dirtyFlags & 0x40001000000004L) != 0 && participantViewModel != null) {
                participantViewModelParticipantResult = participantViewModel.getParticipantResult();
            }
            if ((dirtyFlags & 0x40000000000204L) != 0 && participantViewModel != null) {
                participantViewModelBackdropImageUrl = participantViewModel.getBackdropImageUrl();
            }
            if ((dirtyFlags & 0x40000000000804L) != 0 && participantViewModel != null) {
                participantViewModelInitials = participantViewModel.getInitials();
            }
            if ((dirtyFlags & 0x40008000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowSingleSportStatsCard = participantViewModel.getShowSingleSportStatsCard();
            }
            if ((dirtyFlags & 0x48000000000004L) != 0 && participantViewModel != null) {
                participantViewModelShowMultiSportResultSplitsCard = participantViewModel.getShowMultiSportResultSplitsCard();
            }
            if ((dirtyFlags & 0x40000000400004L) != 0 && participantViewModel != null) {
                participantViewModelEliteParticipantButtonText = participantViewModel.getEliteParticipantButtonText();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x40000000000204L) != 0) {
            // Unqualified BindingAdapters is the imported participant.view class; the
            // util.databinding class is always written out in full, so each call names which
            // adapter class it uses. Each write repeats the mask of the read that produced its
            // value.
            BindingAdapters.centerCrop(this.mboundView1, participantViewModelBackdropImageUrl);
        }
        // Listeners and the comment watcher are attached only on a full rebind, that is once after
        // construction or after invalidateAll, not on every data change. The wrappers hold no
        // model and resolve the current one at click time.
        if ((dirtyFlags & 0x40000000000000L) != 0) {
            // Click wiring by source id: mboundView2 is 1, the chip 2, mboundView10 3,
            // mboundView15 4, mboundView18 5, mboundView21 6, mboundView24 7, mboundView26 8,
            // privacy card 9, selfie card 10, elite button 11, video card 12, ranking card 13,
            // unconnect card 14, show-on-map button 15, post button 16.
            this.mboundView10.setOnClickListener(mCallback12);
            this.mboundView15.setOnClickListener(mCallback13);
            this.mboundView18.setOnClickListener(mCallback14);
            this.mboundView2.setOnClickListener(mCallback10);
            this.mboundView21.setOnClickListener(mCallback15);
            this.mboundView24.setOnClickListener(mCallback16);
            this.mboundView26.setOnClickListener(mCallback17);
            this.mboundView31.setOnClickListener(mCallback19);
            this.mboundView32.setOnClickListener(mCallback20);
            this.mboundView34.setOnClickListener(mCallback21);
            this.mboundView42.setOnClickListener(mCallback22);
            this.mboundView8.setOnClickListener(mCallback11);
            // Only the inverse listener is passed; the before, on and after text hooks are null,
            // so typing only updates socialViewModel.comment.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.messageEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, messageEditTextandroidTextAttrChanged);
            this.messagePostButton.setOnClickListener(mCallback25);
            this.participantShowOnMapButton.setOnClickListener(mCallback24);
            this.participantUnconnectBibCard.setOnClickListener(mCallback23);
            this.privacyCard.setOnClickListener(mCallback18);
        }
        // Six views and the social card share one visibility flag, and the margin chosen from that
        // flag is applied in the same block.
        if ((dirtyFlags & 0x40000000000011L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView10, socialViewModelShowSocialFeatures);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView14, socialViewModelShowSocialFeatures);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView15, socialViewModelShowSocialFeatures);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView17, socialViewModelShowSocialFeatures);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView21, socialViewModelShowSocialFeatures);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView23, socialViewModelShowSocialFeatures);
            BindingAdapters.setBottomMargin(this.participantContent, participantContentBottomMargin);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.socialCard, socialViewModelShowSocialFeatures);
        }
        // Icon and label are written together because both came from the same liked state.
        if ((dirtyFlags & 0x40000000000021L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView11, socialViewModelLikeButtonDrawable);
            TextViewBindingAdapter.setText(this.mboundView12, socialViewModelLikeButtonText);
        }
        // The count text and its visibility share bit 0x40; for example a count of 0 writes "0"
        // but passes false as the visibility input.
        if ((dirtyFlags & 0x40000000000041L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView13, socialViewModelLikeCountText);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView13, socialViewModelLikeCountNotZero);
        }
        // The same text and flag go to two views, mboundView16 and mboundView22.
        if ((dirtyFlags & 0x40000000000081L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView16, socialViewModelCommentCountText);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView16, socialViewModelCommentCountNotZero);
            TextViewBindingAdapter.setText(this.mboundView22, socialViewModelCommentCountText);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView22, socialViewModelCommentCountNotZero);
        }
        // Both bell views update from bit 0x40000 alone.
        if ((dirtyFlags & 0x40000000040004L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView19, participantViewModelNotificationsIconDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView25, participantViewModelNotificationsDrawable);
        }
        // The claim flag goes through setVisibility on mboundView20 and through setIsVisible on
        // mboundView5 and the four claim-only cards, and its inverse goes to mboundView9 through
        // setVisibility; two different adapter methods are in use here.
        if ((dirtyFlags & 0x40000000004004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setVisibility(this.mboundView20, participantViewModelUserHasClaimedBib);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView5, participantViewModelUserHasClaimedBib);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setVisibility(this.mboundView9, participantViewModelBibNotClaimed);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.participantRaceGoalCard, participantViewModelUserHasClaimedBib);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.participantRaceStartRunCard, participantViewModelUserHasClaimedBib);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.participantUnconnectBibCard, participantViewModelUserHasClaimedBib);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.privacyCard, participantViewModelUserHasClaimedBib);
        }
        // Icon and label are written together from the one permission flag.
        if ((dirtyFlags & 0x40000000080004L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView27, participantViewModelGpsTrackingDrawable);
            TextViewBindingAdapter.setText(this.participantGpsTrackingButtonText, participantViewModelGpsTrackingText);
        }
        // The background (bit 0x400) and text (bit 0x800) of mboundView3 are separate blocks, so
        // each refreshes without touching the other.
        if ((dirtyFlags & 0x40000000000404L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView3, participantViewModelRoundedDrawable);
        }
        if ((dirtyFlags & 0x40000000000804L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, participantViewModelInitials);
        }
        // Initials and picture get opposite inputs from one flag; see the inverse derived in the
        // read block.
        if ((dirtyFlags & 0x40000000001004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView3, participantViewModelHideProfilePicture);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView4, participantViewModelShowProfilePicture);
        }
        // Hashtag and visibility of the selfie card have separate bits, 0x100000 and 0x200000.
        if ((dirtyFlags & 0x40000000100004L) != 0) {
            BindingAdapters.setHashtag(this.mboundView31, participantViewModelPersonalizedSelfieHashtag);
        }
        if ((dirtyFlags & 0x40000000200004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView31, participantViewModelShouldShowPersonalizedSelfieCard);
        }
        if ((dirtyFlags & 0x40000000400004L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView32, participantViewModelEliteParticipantButtonText);
        }
        if ((dirtyFlags & 0x40000000800004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView32, participantViewModelEliteParticipantButtonVisibility);
        }
        // mboundView33 takes first name, link URL and visibility from three independent bits.
        if ((dirtyFlags & 0x40000001000004L) != 0) {
            BindingAdapters.setName(this.mboundView33, participantViewModelFirstName);
        }
        if ((dirtyFlags & 0x40000002000004L) != 0) {
            BindingAdapters.setUrl(this.mboundView33, participantViewModelPersonalPhotoLinkUrl);
        }
        if ((dirtyFlags & 0x40000004000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView33, participantViewModelShowPersonalPhotosButton);
        }
        // The video card's background URL shares bit 0x8000000 with the video field's change
        // handler.
        if ((dirtyFlags & 0x40000008000004L) != 0) {
            BindingAdapters.setBackgroundImageUrl(this.mboundView34, participantViewModelVideoBackgroundImageUrl);
        }
        if ((dirtyFlags & 0x40000000008004L) != 0) {
            BindingAdapters.setParticipantName(this.mboundView34, participantViewModelDisplayName);
            // The display name feeds three views: the video card's participant name, the live
            // photo card's name and mboundView6's text.
            BindingAdapters.setName(this.mboundView35, participantViewModelDisplayName);
            TextViewBindingAdapter.setText(this.mboundView6, participantViewModelDisplayName);
        }
        if ((dirtyFlags & 0x40000010000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView34, participantViewModelShouldShowVideoCard);
        }
        // Photo model and photo card visibility are written separately even though property id 63
        // sets both bits.
        if ((dirtyFlags & 0x40000020000004L) != 0) {
            BindingAdapters.setPhotoModel(this.mboundView35, participantViewModelPhotoModel);
        }
        if ((dirtyFlags & 0x40000040000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView35, participantViewModelShouldShowPhotoCard);
        }
        // One colour value goes to five cards, mboundView36 to mboundView40.
        if ((dirtyFlags & 0x40000080000004L) != 0) {
            BindingAdapters.setParticipantColor(this.mboundView36, participantViewModelColor);
            BindingAdapters.setParticipantColor(this.mboundView37, participantViewModelColor);
            BindingAdapters.setParticipantColor(this.mboundView38, participantViewModelColor);
            BindingAdapters.setParticipantColor(this.mboundView39, participantViewModelColor);
            BindingAdapters.setParticipantColor(this.mboundView40, participantViewModelColor);
        }
        if ((dirtyFlags & 0x40000100000004L) != 0) {
            BindingAdapters.setRaceDate(this.mboundView36, participantViewModelRaceDate);
        }
        if ((dirtyFlags & 0x40000200000004L) != 0) {
            BindingAdapters.setRaceName(this.mboundView36, participantViewModelRaceName);
        }
        if ((dirtyFlags & 0x40000400000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView36, participantViewModelShowCountdownCard);
        }
        // The current race goes to six views through differently named adapter methods depending
        // on the card type.
        if ((dirtyFlags & 0x40000800000004L) != 0) {
            BindingAdapters.setCurrentRace(this.mboundView37, participantViewModelCurrentRace);
            BindingAdapters.setEventRaceSummary(this.mboundView38, participantViewModelCurrentRace);
            BindingAdapters.setRaceSummary(this.mboundView39, participantViewModelCurrentRace);
            BindingAdapters.setRaceSummary(this.mboundView44, participantViewModelCurrentRace);
            BindingAdapters.setRaceSummary(this.mboundView45, participantViewModelCurrentRace);
            BindingAdapters.setRaceSummary(this.participantRaceGoalCard, participantViewModelCurrentRace);
        }
        // The participant result goes to the finish time, multi sport stats, results and multi
        // sport result splits cards.
        if ((dirtyFlags & 0x40001000000004L) != 0) {
            BindingAdapters.setParticipantResult(this.mboundView37, participantViewModelParticipantResult);
            BindingAdapters.setParticipantResult(this.mboundView39, participantViewModelParticipantResult);
            BindingAdapters.setParticipantResult(this.mboundView40, participantViewModelParticipantResult);
            BindingAdapters.setParticipantResult(this.mboundView45, participantViewModelParticipantResult);
        }
        // The participant summary feeds only the finish time and single sport stats cards.
        if ((dirtyFlags & 0x40002000000004L) != 0) {
            BindingAdapters.setParticipantSummary(this.mboundView37, participantViewModelParticipantSummary);
            BindingAdapters.setParticipantSummary(this.mboundView38, participantViewModelParticipantSummary);
        }
        if ((dirtyFlags & 0x40004000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView37, participantViewModelShowFinishTimeCard);
        }
        if ((dirtyFlags & 0x40008000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView38, participantViewModelShowSingleSportStatsCard);
        }
        // Live race position goes to the multi sport stats card and both splits cards; its bit is
        // set only by property id 95, the model bit or a full rebind.
        if ((dirtyFlags & 0x40010000000004L) != 0) {
            BindingAdapters.setLiveRacePosition(this.mboundView39, participantViewModelLiveRacePosition);
            BindingAdapters.setLiveRacePosition(this.mboundView43, participantViewModelLiveRacePosition);
            BindingAdapters.setLiveRacePosition(this.mboundView44, participantViewModelLiveRacePosition);
        }
        if ((dirtyFlags & 0x40020000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView39, participantViewModelShowMultiSportStatsCard);
        }
        // The profile picture URL is loaded through the util adapters' circular image loader.
        if ((dirtyFlags & 0x40000000002004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.loadCircleImage(this.mboundView4, participantViewModelProfilePictureUrl);
        }
        if ((dirtyFlags & 0x40040000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView40, participantViewModelShowResultsCard);
        }
        // App rating visibility is an int rather than a boolean and goes through the participant
        // adapters' setVisibility.
        if ((dirtyFlags & 0x40080000000004L) != 0) {
            BindingAdapters.setVisibility(this.mboundView41, participantViewModelShowAppRatingCard);
        }
        if ((dirtyFlags & 0x40100000000004L) != 0) {
            BindingAdapters.setLiveRankingSummary(this.mboundView42, participantViewModelLiveRankingSummary);
        }
        // Registration feeds the ranking card and the race goal card; its bit is set only by
        // property id 28, the model bit or a full rebind.
        if ((dirtyFlags & 0x40200000000004L) != 0) {
            BindingAdapters.setRegistration(this.mboundView42, participantViewModelRegistration);
            BindingAdapters.setRegistration(this.participantRaceGoalCard, participantViewModelRegistration);
        }
        if ((dirtyFlags & 0x40400000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView42, participantViewModelShowLiveRankingCard);
        }
        // The single sport splits card receives splits, sport type and visibility from three
        // separate bits.
        if ((dirtyFlags & 0x40800000000004L) != 0) {
            BindingAdapters.setResultSplits(this.mboundView43, participantViewModelResultSplits);
        }
        if ((dirtyFlags & 0x41000000000004L) != 0) {
            BindingAdapters.setSportType(this.mboundView43, participantViewModelSportType);
        }
        if ((dirtyFlags & 0x42000000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView43, participantViewModelShowSingleSportSplitsCard);
        }
        if ((dirtyFlags & 0x44000000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView44, participantViewModelShowMultiSportSplitsCard);
        }
        if ((dirtyFlags & 0x48000000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView45, participantViewModelShowMultiSportResultSplitsCard);
        }
        if ((dirtyFlags & 0x40000000010004L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView7, participantViewModelDescription);
        }
        // Checked state, background, text and style of the follow chip change together from the
        // one following flag.
        if ((dirtyFlags & 0x40000000020004L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView8, participantViewModelFollowingDisplayedParticipant);
            this.mboundView8.setChipBackgroundColor(Converters.convertColorToColorStateList(participantViewModelFollowChipColor));
            this.mboundView8.setChipText(participantViewModelFollowText);
            // TextView.setTextAppearance(int) exists only from API level 23, so on older devices
            // the chip keeps its existing text style while checked state, colour and text still
            // update.
            if (getBuildSdkInt() >= 23) {
                this.mboundView8.setTextAppearance(participantViewModelFollowTextAppearance);
            }
        }
        // Writes the comment into the edit text whenever the comment field or the social model
        // changes, including right after the watcher itself stored the typed text.
        if ((dirtyFlags & 0x40000000000003L) != 0) {
            TextViewBindingAdapter.setText(this.messageEditText, socialViewModelComment);
        }
        // Mask 0x60000000000004 is the show-on-map bit 0x20000000000000 plus the full bit and the
        // model bit.
        if ((dirtyFlags & 0x60000000000004L) != 0) {
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.participantShowOnMapButton, participantViewModelShowOnMapVisibility);
        }
        // The social card takes the participant model's external id, so it is refreshed by
        // participant changes while its listener and response come from the social model.
        if ((dirtyFlags & 0x50000000000004L) != 0) {
            BindingAdapters.setExternalId(this.socialCard, participantViewModelExternalId);
        }
        if ((dirtyFlags & 0x40000000000001L) != 0) {
            BindingAdapters.setSocialCardListener(this.socialCard, socialViewModelSocialCardListener);
        }
        if ((dirtyFlags & 0x40000000000101L) != 0) {
            BindingAdapters.setSocialResponse(this.socialCard, socialViewModelSocialResponse);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        ParticipantSocialViewModel socialViewModel = mSocialViewModel;
        // A null model makes every case below do nothing, so a click before binding, or after a
        // model was cleared, is ignored.
        ParticipantViewModel participantViewModel = mParticipantViewModel;
        switch(sourceId) {
            // Id 1 comes from mboundView2 and calls editProfilePhoto, which takes no view
            // argument.
            case 1:
                if (participantViewModel != null) {
                    participantViewModel.editProfilePhoto();
                }
                break;
            // Id 2 comes from the follow chip mboundView8.
            case 2:
                if (participantViewModel != null) {
                    participantViewModel.onFollowButtonClick(callbackArg_0);
                }
                break;
            // Id 3 comes from mboundView10 and goes to the social model rather than the
            // participant model.
            case 3:
                if (socialViewModel != null) {
                    socialViewModel.onLikeButtonClicked(callbackArg_0);
                }
                break;
            // Ids 4 and 6 both call onCommentButtonClicked, from mboundView15 and mboundView21;
            // ids 5 and 7 both call onNotificationButtonClick, from mboundView18 and mboundView24.
            case 4:
                if (socialViewModel != null) {
                    socialViewModel.onCommentButtonClicked(callbackArg_0);
                }
                break;
            case 5:
                if (participantViewModel != null) {
                    participantViewModel.onNotificationButtonClick(callbackArg_0);
                }
                break;
            case 6:
                if (socialViewModel != null) {
                    socialViewModel.onCommentButtonClicked(callbackArg_0);
                }
                break;
            case 7:
                if (participantViewModel != null) {
                    participantViewModel.onNotificationButtonClick(callbackArg_0);
                }
                break;
            // Id 8 comes from mboundView26 and is the only case that passes a fixed argument, 1,
            // instead of the clicked view.
            case 8:
                if (participantViewModel != null) {
                    participantViewModel.startBibClaimActivity(1);
                }
                break;
            case 9:
                if (participantViewModel != null) {
                    participantViewModel.onPrivacyCardClick(callbackArg_0);
                }
                break;
            // Ids 10 to 12 come from the selfie card, the elite button and the video card, and
            // call methods that take no view.
            case 10:
                if (participantViewModel != null) {
                    participantViewModel.onPersonalizedSelfieCardClick();
                }
                break;
            case 11:
                if (participantViewModel != null) {
                    participantViewModel.eliteParticipantButtonClick();
                }
                break;
            case 12:
                if (participantViewModel != null) {
                    participantViewModel.onPersonalVideoCardClick();
                }
                break;
            // Id 13 comes from the live ranking card mboundView42 and passes the clicked view.
            case 13:
                if (participantViewModel != null) {
                    participantViewModel.liveRankingCardClick(callbackArg_0);
                }
                break;
            case 14:
                if (participantViewModel != null) {
                    participantViewModel.unconnectBibCardClick(callbackArg_0);
                }
                break;
            case 15:
                if (participantViewModel != null) {
                    participantViewModel.onShowOnMapClick(callbackArg_0);
                }
                break;
            // Id 16 comes from messagePostButton; the text to post sits in
            // socialViewModel.comment, kept current by the watcher on messageEditText.
            case 16:
                if (socialViewModel != null) {
                    socialViewModel.onPostCommentButtonClick(callbackArg_0);
                }
                break;
            // Ids outside 1 to 16 are ignored; every wrapper built in the constructor uses an id
            // inside that range.
            default:
                break;
        }
    }
}
