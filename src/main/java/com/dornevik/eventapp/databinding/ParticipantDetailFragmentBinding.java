/*
 * Holds typed references to the views of the participant_detail_fragment layout and the two view
 * models that the layout binds to: a ParticipantViewModel and a ParticipantSocialViewModel. The
 * static inflate and bind methods create or attach an instance through ViewDataBinding, and every
 * overload without a component argument passes DataBindingUtil's default component. Setting either
 * view model goes through an abstract setter that a concrete subclass provides, while the getters
 * just return the stored field.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.participant.view.cards.BibClaimPrivacyCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.RaceGoalCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.RaceStartRunCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.UnconnectBibCard;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel;

import nl.sybelix.common.ui.AspectRatioImageView;

/**
 * Callers get an instance from inflate or bind and never call the constructor directly; the result
 * is the concrete subclass for this layout.
 */
public abstract class ParticipantDetailFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView commentIcon;
    @NonNull
    public final ConstraintLayout commentInputLayout;
    @NonNull
    public final AppCompatEditText messageEditText;
    @NonNull
    public final MaterialButton messagePostButton;
    @NonNull
    public final AppBarLayout participantAppbarLayout;
    @NonNull
    public final CollapsingToolbarLayout participantCollapsingToolbar;
    @NonNull
    public final LinearLayout participantContent;
    @NonNull
    public final AspectRatioImageView participantFooterBanner;
    @NonNull
    public final TextView participantGpsTrackingButtonText;
    @NonNull
    public final RaceGoalCard participantRaceGoalCard;
    @NonNull
    public final RaceStartRunCard participantRaceStartRunCard;
    @NonNull
    public final NestedScrollView participantScrollView;
    @NonNull
    public final MaterialButton participantShowOnMapButton;
    @NonNull
    public final Toolbar participantToolbar;
    @NonNull
    public final UnconnectBibCard participantUnconnectBibCard;
    @NonNull
    public final BibClaimPrivacyCard privacyCard;
    @NonNull
    public final SocialCard socialCard;
    @Bindable
    protected ParticipantViewModel mParticipantViewModel;
    /**
     * Assigned only through setSocialViewModel; both view models can be set separately, and either
     * one can be null.
     */
    @Bindable
    protected ParticipantSocialViewModel mSocialViewModel;

    /**
     * _localFieldCount is the number of observable slots the concrete subclass tracks; each view
     * argument is stored once here and the field is final afterwards.
     */
    protected ParticipantDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView commentIcon, ConstraintLayout commentInputLayout, AppCompatEditText messageEditText,
            MaterialButton messagePostButton, AppBarLayout participantAppbarLayout,
            CollapsingToolbarLayout participantCollapsingToolbar, LinearLayout participantContent,
            AspectRatioImageView participantFooterBanner, TextView participantGpsTrackingButtonText,
            RaceGoalCard participantRaceGoalCard, RaceStartRunCard participantRaceStartRunCard,
            NestedScrollView participantScrollView, MaterialButton participantShowOnMapButton, Toolbar participantToolbar,
            UnconnectBibCard participantUnconnectBibCard, BibClaimPrivacyCard privacyCard, SocialCard socialCard) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentIcon = commentIcon;
        this.commentInputLayout = commentInputLayout;
        this.messageEditText = messageEditText;
        this.messagePostButton = messagePostButton;
        this.participantAppbarLayout = participantAppbarLayout;
        this.participantCollapsingToolbar = participantCollapsingToolbar;
        this.participantContent = participantContent;
        this.participantFooterBanner = participantFooterBanner;
        this.participantGpsTrackingButtonText = participantGpsTrackingButtonText;
        this.participantRaceGoalCard = participantRaceGoalCard;
        this.participantRaceStartRunCard = participantRaceStartRunCard;
        this.participantScrollView = participantScrollView;
        this.participantShowOnMapButton = participantShowOnMapButton;
        this.participantToolbar = participantToolbar;
        this.participantUnconnectBibCard = participantUnconnectBibCard;
        this.privacyCard = privacyCard;
        this.socialCard = socialCard;
    }

    @Nullable
    public ParticipantViewModel getParticipantViewModel() {
        return mParticipantViewModel;
    }

    /**
     * Abstract because storing the value must also schedule a rebind, and only the concrete
     * subclass knows which views depend on it.
     */
    public abstract void setParticipantViewModel(@Nullable ParticipantViewModel participantViewModel);

    @Nullable
    public ParticipantSocialViewModel getSocialViewModel() {
        return mSocialViewModel;
    }

    public abstract void setSocialViewModel(@Nullable ParticipantSocialViewModel socialViewModel);

    @NonNull
    public static ParticipantDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When root is non-null and attachToRoot is true, the inflated layout is added to root;
        // with a root and false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ParticipantDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.participant_detail_fragment and returns its binding
        // cast to this type.
        return ViewDataBinding.<ParticipantDetailFragmentBinding>inflateInternal(inflater, R.layout.participant_detail_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static ParticipantDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root view has no layout parameters until it is added to
        // a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ParticipantDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null root and false, which is the same as the three-argument inflate called
        // with no parent.
        return ViewDataBinding.<ParticipantDetailFragmentBinding>inflateInternal(inflater, R.layout.participant_detail_fragment, null, false, component);
    }

    public static ParticipantDetailFragmentBinding bind(@NonNull View view) {
        // Binds an existing view tree that was already inflated from this layout, using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ParticipantDetailFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding class to create for the view; the
        // result is cast to this type.
        return (ParticipantDetailFragmentBinding)bind(component, view, R.layout.participant_detail_fragment);
    }
}
