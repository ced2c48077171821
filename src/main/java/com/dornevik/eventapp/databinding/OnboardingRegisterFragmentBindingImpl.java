/*
 * Connects the sign-up form to a SignupViewModel in both directions and redraws only what changed.
 * Changes to the view model, its ValidationMessage field or its showProgress field each set their
 * own bit in mDirtyFlags through the onChange handlers, and executeBindings reads and clears those
 * bits, then updates only the views that depend on the bits it found. Four inverse listeners copy
 * the user's text and checkbox state back into viewModel.signupModel. A click on the submit button
 * goes to _internalCallbackOnClick, which calls registerAccount. All reads and writes of
 * mDirtyFlags happen under the binding's own lock.
 */
package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.generated.callback.OnClickListener;

import nl.jalnedex.core.onboarding.signup.SignupModel;
import nl.jalnedex.core.onboarding.signup.SignupViewModel;

/**
 * The submit button's click listener (mCallback1) calls back into this class through
 * OnClickListener.Listener, so the click reaches whichever view model is current at that moment.
 */
public class OnboardingRegisterFragmentBindingImpl extends OnboardingRegisterFragmentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final ProgressBar mboundView7;
    @Nullable
    private final View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // The views with these ids have no binding expression, so mapBindings finds them by id and
        // puts them at slots 8 to 11 of the bindings array; slots 0 to 7 are the tagged views that
        // the bindings use.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sign_up_image, 8);
        sViewsWithIds.put(R.id.checkbox_nieuwsbrief, 9);
        sViewsWithIds.put(R.id.button_terms, 10);
        sViewsWithIds.put(R.id.button_privacy, 11);
    }

    // Inverse Binding Event Handlers
    private InverseBindingListener checkboxTermsPrivacyandroidCheckedAttrChanged = new InverseBindingListener() {
        // Copies the checkbox state into signupModel.TermsAndConditions whenever it changes; if
        // either the view model or its signupModel is null, the new value is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.signupModel.TermsAndConditions
            boolean callbackArg_0 = checkboxTermsPrivacy.isChecked();
            // localize variables for thread safety
            SignupViewModel viewModel = mSignupViewModel;

            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                SignupModel viewModelSignupModel = viewModel.signupModel;

                boolean viewModelSignupModelJavaLangObjectNull = (viewModelSignupModel) != (null);
                if (viewModelSignupModelJavaLangObjectNull) {
                    viewModelSignupModel.TermsAndConditions = callbackArg_0;
                }
            }
        }
    };
    /**
     * Copies the email field's text into signupModel.Email; the value only goes back to the field
     * when executeBindings sees bit 0x4 or 0x8.
     */
    private InverseBindingListener signUpEmailAddressandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.signupModel.Email
            String callbackArg_0 = TextViewBindingAdapter.getTextString(signUpEmailAddress);
            // localize variables for thread safety
            SignupViewModel viewModel = mSignupViewModel;

            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                SignupModel viewModelSignupModel = viewModel.signupModel;

                boolean viewModelSignupModelJavaLangObjectNull = (viewModelSignupModel) != (null);
                if (viewModelSignupModelJavaLangObjectNull) {
                    viewModelSignupModel.Email = callbackArg_0;
                }
            }
        }
    };
    /**
     * Copies the name field's text into signupModel.Name, with the same null checks as the other
     * inverse listeners.
     */
    private InverseBindingListener signUpFullNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.signupModel.Name
            String callbackArg_0 = TextViewBindingAdapter.getTextString(signUpFullName);
            // localize variables for thread safety
            SignupViewModel viewModel = mSignupViewModel;

            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                SignupModel viewModelSignupModel = viewModel.signupModel;

                boolean viewModelSignupModelJavaLangObjectNull = (viewModelSignupModel) != (null);
                if (viewModelSignupModelJavaLangObjectNull) {
                    viewModelSignupModel.Name = callbackArg_0;
                }
            }
        }
    };
    /**
     * Copies the password field's text into signupModel.Password, with the same null checks as the
     * other inverse listeners.
     */
    private InverseBindingListener signUpPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.signupModel.Password
            String callbackArg_0 = TextViewBindingAdapter.getTextString(signUpPassword);
            // localize variables for thread safety
            SignupViewModel viewModel = mSignupViewModel;

            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                SignupModel viewModelSignupModel = viewModel.signupModel;

                boolean viewModelSignupModelJavaLangObjectNull = (viewModelSignupModel) != (null);
                if (viewModelSignupModelJavaLangObjectNull) {
                    viewModelSignupModel.Password = callbackArg_0;
                }
            }
        }
    };

    public OnboardingRegisterFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 is the size of the bindings array: 8 tagged views plus the 4 id-only views listed
        // in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private OnboardingRegisterFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed slots, which matches local field ids 0 to 2 in
        // onFieldChange.
        super(bindingComponent, root, 3
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[10]
            , (CheckBox) bindings[9]
            , (CheckBox) bindings[5]
            , (FrameLayout) bindings[6]
            , (TextInputEditText) bindings[2]
            , (TextInputEditText) bindings[1]
            , (ImageView) bindings[8]
            , (TextInputEditText) bindings[3]
            , (TextView) bindings[4]
            );
        // Clearing the layout tags that mapBindings used to locate each view leaves the views free
        // for other uses of setTag.
        this.checkboxTermsPrivacy.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (ProgressBar) bindings[7];
        this.mboundView7.setTag(null);
        this.onboardingRegisterButtonSubmit.setTag(null);
        this.signUpEmailAddress.setTag(null);
        this.signUpFullName.setTag(null);
        this.signUpPassword.setTag(null);
        this.signupMessage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Schedules the first bind, so every view is filled and every listener attached before the
        // layout is first drawn.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x8 in place of the other bits instead of OR-ing it in; this still rebinds
                // everything, because 0x8 is part of every mask that executeBindings tests.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has been recorded but executeBindings has not yet applied
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 54: signupViewModel
        if (54 == variableId) {
            setSignupViewModel((SignupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSignupViewModel(@Nullable SignupViewModel SignupViewModel) {
        // Moves observation in slot 2 to the new view model and stops observing the old one; a
        // null argument only drops the old registration.
        updateRegistration(2, SignupViewModel);
        this.mSignupViewModel = SignupViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Sends each change to the handler for its slot; the slot numbers match the first argument
        // of the updateRegistration calls in setSignupViewModel and executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeSignupViewModelSignupModelValidationMessage((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeSignupViewModelSignupModelShowProgress((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onChangeSignupViewModel((SignupViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSignupViewModelSignupModelValidationMessage(ObservableField<String> SignupViewModelSignupModelValidationMessage, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSignupViewModelSignupModelShowProgress(ObservableField<Boolean> SignupViewModelSignupModelShowProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * As with the fields, only property id 0 from the view model sets 0x4; notifications for
     * single properties are ignored.
     */
    private boolean onChangeSignupViewModel(SignupViewModel SignupViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives during
            // binding sets fresh bits and leads to another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        SignupViewModel viewModel = mSignupViewModel;
        boolean viewModelSignupModelTermsAndConditions = false;
        String viewModelSignupModelValidationMessageGet = null;
        boolean submitEnabled = false;
        String viewModelSignupModelEmail = null;
        String viewModelSignupModelPassword = null;
        int messageVisibility = 0;
        int progressVisibility = 0;
        String viewModelSignupModelName = null;

        // 0xf covers the four change bits; if none is set, no model reads happen and the locals
        // keep their defaults.
        if ((dirtyFlags & 0xfL) != 0) {
            // read viewModel.signupModel
            SignupModel viewModelSignupModel = viewModel != null ? viewModel.signupModel : null;

            // 0xd is 0x1, 0x4 or 0x8: the message is read again when the field fires, when the
            // view model changes, or on a full rebind.
            if ((dirtyFlags & 0xdL) != 0) {
                // read viewModel.signupModel.ValidationMessage
                ObservableField<String> viewModelSignupModelValidationMessage = viewModelSignupModel != null ? viewModelSignupModel.ValidationMessage : null;
                // Re-registers slot 0 on whatever ValidationMessage field is current, so replacing
                // the view model or its signupModel moves observation to the new field.
                updateRegistration(0, viewModelSignupModelValidationMessage);

                if (viewModelSignupModelValidationMessage != null) {
                    viewModelSignupModelValidationMessageGet = viewModelSignupModelValidationMessage.get();
                }

                boolean viewModelSignupModelValidationMessageJavaLangObjectNull = (viewModelSignupModelValidationMessageGet) == (null);
                if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModelSignupModelValidationMessageJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // Only a null message hides the view; an empty string still leaves it VISIBLE,
                // with no text.
                messageVisibility = viewModelSignupModelValidationMessageJavaLangObjectNull ? View.GONE : View.VISIBLE;
            }
            // 0xe is 0x2, 0x4 or 0x8, so the progress state is read again on its own field change,
            // a view model change or a full rebind.
            if ((dirtyFlags & 0xeL) != 0) {
                // read viewModel.signupModel.showProgress
                ObservableField<Boolean> viewModelSignupModelShowProgress = viewModelSignupModel != null ? viewModelSignupModel.showProgress : null;
                updateRegistration(1, viewModelSignupModelShowProgress);

                // safeUnbox turns a null field or null value into false, so without a model the
                // progress bar is GONE and the submit button is enabled.
                boolean showProgress = ViewDataBinding.safeUnbox(viewModelSignupModelShowProgress != null ? viewModelSignupModelShowProgress.get() : null);
                if ((dirtyFlags & 0xeL) != 0) {
                    if (showProgress) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                progressVisibility = showProgress ? View.VISIBLE : View.GONE;
                // the submit button is disabled while progress is shown
                submitEnabled = ViewDataBinding.safeUnbox(!showProgress);
            }
            // Email, name, password and terms are plain fields that nothing observes, so they are
            // pushed to the views only when the view model is set or everything is invalidated;
            // typing updates them through the inverse listeners without writing back into the
            // views.
            if ((dirtyFlags & 0xcL) != 0 && viewModelSignupModel != null) {
                viewModelSignupModelEmail = viewModelSignupModel.Email;
                viewModelSignupModelName = viewModelSignupModel.Name;
                viewModelSignupModelPassword = viewModelSignupModel.Password;
                viewModelSignupModelTermsAndConditions = viewModelSignupModel.TermsAndConditions;
            }
        }

        if ((dirtyFlags & 0xcL) != 0) {
            // With a null view model or signupModel this clears the fields and unchecks the box,
            // because the locals keep their defaults of null and false.
            CompoundButtonBindingAdapter.setChecked(this.checkboxTermsPrivacy, viewModelSignupModelTermsAndConditions);
            TextViewBindingAdapter.setText(this.signUpEmailAddress, viewModelSignupModelEmail);
            TextViewBindingAdapter.setText(this.signUpFullName, viewModelSignupModelName);
            TextViewBindingAdapter.setText(this.signUpPassword, viewModelSignupModelPassword);
        }
        // Bit 0x8 is set only by invalidateAll, so the text watchers and click listener are
        // attached once per full rebind and are not attached again on each view model change.
        if ((dirtyFlags & 0x8L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkboxTermsPrivacy, (CompoundButton.OnCheckedChangeListener)null, checkboxTermsPrivacyandroidCheckedAttrChanged);
            this.onboardingRegisterButtonSubmit.setOnClickListener(mCallback1);
            TextViewBindingAdapter.setTextWatcher(this.signUpEmailAddress, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, signUpEmailAddressandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.signUpFullName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, signUpFullNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.signUpPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, signUpPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // For example, showProgress true gives progressVisibility VISIBLE and submitEnabled
            // false; false or null gives GONE and true.
            this.mboundView7.setVisibility(progressVisibility);
            this.onboardingRegisterButtonSubmit.setEnabled(submitEnabled);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The message text and its visibility are both updated whenever any of bits 0x1, 0x4
            // or 0x8 is set, so they always change together.
            TextViewBindingAdapter.setText(this.signupMessage, viewModelSignupModelValidationMessageGet);
            this.signupMessage.setVisibility(messageVisibility);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because only one callback (id 1) is created; clicks made while
        // no view model is set do nothing.
        SignupViewModel viewModel = mSignupViewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.registerAccount();
        }
    }
}
