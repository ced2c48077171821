/*
 * Binds the login screen's views to a LoginViewModel's dataModel in both directions and sends the
 * login button's clicks to performLogin. Setting the view model, or a change in the observed
 * showProgress or validation fields, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits and updates only the views that each bit
 * affects. Text edits in the username and password fields flow back through two inverse listeners
 * that write straight into dataModel.userName and dataModel.password. Bit 0x8, set by
 * invalidateAll, marks a full rebind and is the only bit that attaches the text watchers and the
 * click listener.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.generated.callback.OnClickListener;

/**
 * Also receives the login button's clicks through OnClickListener.Listener, which routes them to
 * _internalCallbackOnClick.
 */
public class OnboardingLoginFragmentBindingImpl extends OnboardingLoginFragmentBinding implements OnClickListener.Listener {

    /**
     * Both lookup tables are null: there are no included layouts and no views found by id alone,
     * so mapBindings relies on tagged views only.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Progress indicator shown while dataModel.showProgress is true; the root layout above only
     * needs its tag cleared.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView5;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener loginPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change in loginPassword and copies the text into dataModel.password.
        // It does nothing when the view model or its dataModel is null, so text typed before a
        // view model is set is not stored.
        @Override
        public void onChange() {
            // Inverse of viewModel.dataModel.password
            //         is viewModel.dataModel.password = (java.lang.String) callbackArg_0
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginPassword);
            // localize variables for thread safety
            // viewModel
            nl.jalnedex.core.onboarding.login.LoginViewModel viewModel = mLoginViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.dataModel
            nl.jalnedex.core.onboarding.login.LoginModel viewModelDataModel = null;
            // viewModel.dataModel != null
            boolean viewModelDataModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelDataModel = viewModel.dataModel;

                viewModelDataModelJavaLangObjectNull = (viewModelDataModel) != (null);
                if (viewModelDataModelJavaLangObjectNull) {




                    // A plain field write: no observable slot watches password, so this sets no
                    // dirty bit and triggers no rebind.
                    viewModelDataModel.password = ((java.lang.String) callbackArg_0);
                }
            }
        }
    };
    /**
     * Same write-back as the password listener, from loginUsername into dataModel.userName.
     */
    private androidx.databinding.InverseBindingListener loginUsernameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.dataModel.userName
            //         is viewModel.dataModel.userName = (java.lang.String) callbackArg_0
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginUsername);
            // localize variables for thread safety
            // viewModel
            nl.jalnedex.core.onboarding.login.LoginViewModel viewModel = mLoginViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.dataModel
            nl.jalnedex.core.onboarding.login.LoginModel viewModelDataModel = null;
            // viewModel.dataModel != null
            boolean viewModelDataModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelDataModel = viewModel.dataModel;

                viewModelDataModelJavaLangObjectNull = (viewModelDataModel) != (null);
                if (viewModelDataModelJavaLangObjectNull) {




                    viewModelDataModel.userName = ((java.lang.String) callbackArg_0);
                }
            }
        }
    };
    /**
     * Dirty bits are 0x1 for showProgress changed, 0x2 for validation changed, 0x4 for view model
     * set or notified, and 0x8 for a full rebind. The field starts at -1 (all bits set) until the
     * constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and collects the six tagged views into an array in the layout's
     * numbering, and the private constructor then casts them.
     */
    public OnboardingLoginFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private OnboardingLoginFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots: 0 for showProgress, 1 for validation and 2 for
        // the view model, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
                , (android.widget.TextView) bindings[3]
                , (com.google.android.material.textfield.TextInputEditText) bindings[2]
                , (com.google.android.material.textfield.TextInputEditText) bindings[1]
                , (android.widget.FrameLayout) bindings[4]
        );
        // The tags were needed only to locate the views during mapBindings, so they are cleared
        // once the views are held in fields.
        this.loginMessage.setTag(null);
        this.loginPassword.setTag(null);
        this.loginUsername.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.ProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        this.mmtFragmentLoginButton.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback26 = new OnClickListener(this, 1);
        // Sets bit 0x8 and schedules the first executeBindings, which attaches the watchers and
        // the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR: pending bits are replaced because 0x8 alone
            // already passes every mask checked in executeBindings (0xc, 0xd, 0xe).
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including before the first bind has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 100 is accepted; any other id leaves all state untouched and returns false.
        if (100 == variableId) {
            setLoginViewModel((nl.jalnedex.core.onboarding.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLoginViewModel(@Nullable nl.jalnedex.core.onboarding.login.LoginViewModel LoginViewModel) {
        // Moves observable slot 2 onto the new view model, so its whole-object notifications reach
        // onChangeLoginViewModel.
        updateRegistration(2, LoginViewModel);
        this.mLoginViewModel = LoginViewModel;
        synchronized (this) {
            // Bit 0x4 makes the next pass reread everything from the new dataModel, because 0x4 &
            // 0xc, 0x4 & 0xd and 0x4 & 0xe are all nonzero.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index given to updateRegistration; an unknown slot marks
        // nothing and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginViewModelDataModelShowProgress((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeLoginViewModelDataModelValidation((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeLoginViewModel((nl.jalnedex.core.onboarding.login.LoginViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginViewModelDataModelShowProgress(androidx.databinding.ObservableField<java.lang.Boolean> LoginViewModelDataModelShowProgress, int fieldId) {
        // Only fieldId 0 marks a bit here and in the two handlers below; notifications for any
        // other property id are ignored and return false.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginViewModelDataModelValidation(androidx.databinding.ObservableField<java.lang.String> LoginViewModelDataModelValidation, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginViewModel(nl.jalnedex.core.onboarding.login.LoginViewModel LoginViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives while the views
        // are being updated sets a fresh bit for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        nl.jalnedex.core.onboarding.login.LoginViewModel viewModel = mLoginViewModel;
        // viewModel.dataModel.showProgress
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelDataModelShowProgress = null;
        // viewModel.dataModel.showProgress.get()
        boolean viewModelDataModelShowProgressGet = false;
        // viewModel.dataModel
        nl.jalnedex.core.onboarding.login.LoginModel viewModelDataModel = null;
        // viewModel.dataModel.validation.get()
        java.lang.String viewModelDataModelValidationGet = null;
        // viewModel.dataModel.validation
        androidx.databinding.ObservableField<java.lang.String> viewModelDataModelValidation = null;
        // viewModel.dataModel.userName
        java.lang.String viewModelDataModelUserName = null;
        // viewModel.dataModel.showProgress.get() ? View.VISIBLE : View.GONE
        int viewModelDataModelShowProgressGetViewVISIBLEViewGONE = 0;
        // viewModel.dataModel.validation.get() == null
        boolean viewModelDataModelValidationGetJavaLangObjectNull = false;
        // viewModel.dataModel.validation.get() == null ? View.GONE : View.VISIBLE
        int viewModelDataModelValidationGetJavaLangObjectNullViewGONEViewVISIBLE = 0;
        // viewModel.dataModel.password
        java.lang.String viewModelDataModelPassword = null;
        // !(viewModel.dataModel.showProgress.get())
        boolean viewModelShowProgressBoolean1 = false;

        // 0xf covers bits 0x1 through 0x8; if none of them is set, no view is touched.
        if ((dirtyFlags & 0xfL) != 0) {


                if (viewModel != null) {
                    // read viewModel.dataModel
                    viewModelDataModel = viewModel.dataModel;
                }

            // Username and password are reread only for a new view model or a full rebind (0xc),
            // not when showProgress or validation alone change, because they have no observable
            // slot.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModelDataModel != null) {
                        // read viewModel.dataModel.userName
                        viewModelDataModelUserName = viewModelDataModel.userName;
                        // read viewModel.dataModel.password
                        viewModelDataModelPassword = viewModelDataModel.password;
                    }
            }

            // Runs for 0x2, 0x4 or 0x8. A null message hides loginMessage (GONE), while any
            // non-null string, even an empty one, shows it.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModelDataModel != null) {
                        // read viewModel.dataModel.validation
                        viewModelDataModelValidation = viewModelDataModel.validation;
                    }
                    // Re-registers slot 1 on every such pass, so it follows the validation field
                    // of the current dataModel even when that field is null.
                    updateRegistration(1, viewModelDataModelValidation);


                    if (viewModelDataModelValidation != null) {
                        // read viewModel.dataModel.validation.get()
                        viewModelDataModelValidationGet = viewModelDataModelValidation.get();
                    }


                    // read viewModel.dataModel.validation.get() == null
                    viewModelDataModelValidationGetJavaLangObjectNull = (viewModelDataModelValidationGet) == (null);
                    if((dirtyFlags & 0xeL) != 0) {
                        if(viewModelDataModelValidationGetJavaLangObjectNull) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // read viewModel.dataModel.validation.get() == null ? View.GONE : View.VISIBLE
                    viewModelDataModelValidationGetJavaLangObjectNullViewGONEViewVISIBLE = ((viewModelDataModelValidationGetJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModelDataModel != null) {
                        // read viewModel.dataModel.showProgress
                        viewModelDataModelShowProgress = viewModelDataModel.showProgress;
                    }
                    // Slot 0 is likewise re-pointed at the current showProgress field on every
                    // pass that reads it.
                    updateRegistration(0, viewModelDataModelShowProgress);


                    // safeUnbox turns a null Boolean into false, so an unset showProgress hides
                    // the progress bar and enables the button.
                    if (viewModelDataModelShowProgress != null) {
                        // read viewModel.dataModel.showProgress.get()
                        viewModelDataModelShowProgressGet = ViewDataBinding.safeUnbox(viewModelDataModelShowProgress.get());
                    }


                    // read viewModel.dataModel.showProgress.get() ? View.VISIBLE : View.GONE
                    viewModelDataModelShowProgressGetViewVISIBLEViewGONE = ((viewModelDataModelShowProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read !(viewModel.dataModel.showProgress.get())
                    viewModelShowProgressBoolean1 = !(viewModelDataModelShowProgressGet);

                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelDataModelShowProgressGet) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
            }
        }
        // Example: a validation change alone gives dirtyFlags 0x2. Then 0x2 & 0xe is nonzero while
        // 0x2 & 0xc and 0x2 & 0xd are zero, so only the message text and its visibility are
        // updated.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginMessage, viewModelDataModelValidationGet);
            this.loginMessage.setVisibility(viewModelDataModelValidationGetJavaLangObjectNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPassword, viewModelDataModelPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginUsername, viewModelDataModelUserName);
        }
        // Listeners are attached only on a full rebind, because they read mLoginViewModel when an
        // event fires rather than capturing it.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginUsername, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginUsernameandroidTextAttrChanged);
            this.mmtFragmentLoginButton.setOnClickListener(mCallback26);
        }
        // The button is disabled exactly while the progress bar is visible, so the button cannot
        // start another login during one in progress.
        if ((dirtyFlags & 0xdL) != 0) {

            this.mboundView5.setVisibility(viewModelDataModelShowProgressGetViewVISIBLEViewGONE);
            this.mmtFragmentLoginButton.setEnabled(viewModelShowProgressBoolean1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        nl.jalnedex.core.onboarding.login.LoginViewModel viewModel = mLoginViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is not checked, because this binding creates a single click callback (id 1); a
        // click while no view model is set is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.performLogin();
        }
    }
}
