/*
 * Connects a purchase dialog's views to an InAppPurchaseViewModel and sends clicks on its two
 * buttons back to that model. The view model and five observables it exposes are registered as
 * local fields 0 to 5. Their change callbacks, setViewModel and invalidateAll only set bits in the
 * shared mDirtyFlags, under a lock on this binding, and request a rebind. executeBindings then
 * takes a snapshot of the bits, clears them, reads only the values whose bits are set, and writes
 * them into the views. The purchase and cancel buttons get click listeners that carry source ids 1
 * and 2, which _internalCallbackOnClick turns into calls on whatever view model is current at the
 * time of the click.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.R;

/**
 * Implementing the callback Listener lets both click listeners built in the constructor report
 * back to _internalCallbackOnClick on this instance.
 */
public class PhotoInappPurchaseDialogBindingImpl extends PhotoInappPurchaseDialogBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to slots 9 to 13 of the bindings array, so views that have ids but no
        // expressions still land at fixed indices for the super constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.priceBox, 9);
        sViewsWithIds.put(R.id.promo1, 10);
        sViewsWithIds.put(R.id.promo2, 11);
        sViewsWithIds.put(R.id.promo3, 12);
        sViewsWithIds.put(R.id.inAppText3, 13);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The loading message text view has no public field in the base class, so this binding keeps
     * its own reference to it.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public PhotoInappPurchaseDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and fills an array of 14 slots: indices 0 to 8
        // come from views tagged by the layout, and 9 to 13 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private PhotoInappPurchaseDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of local observable slots, matching the registration ids 0 to 5 used
        // by updateRegistration and switched on in onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            );
        // Clears the tags that mapBindings used to find these views, once each view has been
        // captured.
        this.inAppCancelButton.setTag(null);
        this.inAppProgressContainer.setTag(null);
        this.inAppPurchaseButton.setTag(null);
        this.inAppTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.photoDialogOldPriceText.setTag(null);
        this.photoDiscountedPriceText.setTag(null);
        this.priceBoxPhotoAmount.setTag(null);
        // Records this binding on the root view so later lookups from that view can find it.
        setRootTag(root);
        // listeners
        mCallback2 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        // Forces a first full bind, so the listeners are attached and every view is filled before
        // the dialog is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is the initial-bind flag, and every mask tested in executeBindings
                // contains it, so this single bit refreshes every view. Assigning rather than
                // OR-ing is enough for that reason.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 73 is the id of the viewModel variable. Any other id returns false to tell the caller
        // that this layout does not declare that variable.
        if (73 == variableId) {
            setViewModel((com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel ViewModel) {
        // Moves the property listener to the new model as local field 5, so its property changes
        // reach onChangeViewModel. A null model only drops the old listener.
        updateRegistration(5, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x20 is part of every view-model mask, so a new model re-reads every bound
            // value. For example, 0x420 & 0x421 is non-zero, so the loading indicator is read
            // again.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding itself that variable 73 changed.
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. Returning true tells the
        // base class that a dirty bit was set, so it schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowLoadingIndicator((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelBuyButtonEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelPhotoPrice((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelOldPhotoPrice((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelLoadingIndicatorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModel((com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShowLoadingIndicator(androidx.databinding.ObservableBoolean ViewModelShowLoadingIndicator, int fieldId) {
        // Observable wrappers report their change as property id 0, which is the only id that
        // dirties this value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBuyButtonEnabled(androidx.databinding.ObservableBoolean ViewModelBuyButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhotoPrice(androidx.databinding.ObservableField<java.lang.String> ViewModelPhotoPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOldPhotoPrice(androidx.databinding.ObservableField<java.lang.String> ViewModelOldPhotoPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingIndicatorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelLoadingIndicatorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    // fieldId values are generated property ids; 0 means all properties changed
    private boolean onChangeViewModel(com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel ViewModel, int fieldId) {
        // Id 0 dirties every value that comes from the model. Ids 28 and 83 both mark the title
        // (0x40), and ids 76 and 56 both mark the photo amount (0x80). Any other property id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 83) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and zeroed inside the lock. A change that arrives while the views
        // are being updated sets fresh bits for the next pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        boolean viewModelShowLoadingIndicator = false;
        boolean viewModelBuyButtonEnabled = false;
        com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelPhotoPrice = null;
        java.lang.String viewModelPhotoPriceGet = null;
        java.lang.String viewModelPhotoAmount = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelOldPhotoPrice = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLoadingIndicatorMessage = null;
        java.lang.String viewModelOldPhotoPriceGet = null;
        androidx.databinding.ObservableBoolean viewModelShowLoadingIndicatorAndroidxDatabindingObservableObject = null;
        java.lang.String viewModelLoadingIndicatorMessageGet = null;
        androidx.databinding.ObservableBoolean viewModelBuyButtonEnabledAndroidxDatabindingObservableObject = null;

        // 0x7ff covers all eleven flags, 0 to 10. With no bit set, nothing is read from the model.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x421 is the loading-indicator bit (0x1), the view-model bit (0x20) and the
            // initial-bind bit (0x400).
            if ((dirtyFlags & 0x421L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showLoadingIndicator
                        viewModelShowLoadingIndicatorAndroidxDatabindingObservableObject = viewModel.getShowLoadingIndicator();
                    }
                    // The registration is redone on every pass. If the model now returns a
                    // different observable, or null, the listener moves with it or is dropped.
                    updateRegistration(0, viewModelShowLoadingIndicatorAndroidxDatabindingObservableObject);


                    // If either the model or its observable is null, the value passed on stays
                    // false.
                    if (viewModelShowLoadingIndicatorAndroidxDatabindingObservableObject != null) {
                        // read viewModel.showLoadingIndicator.get()
                        viewModelShowLoadingIndicator = viewModelShowLoadingIndicatorAndroidxDatabindingObservableObject.get();
                    }
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.photoResponse
                        viewModel.getPhotoResponse();
                    }
            }
            if ((dirtyFlags & 0x520L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.registration
                        viewModel.getRegistration();
                    }
            }
            // 0x422 adds the buy-button bit (0x2) to the view-model and initial-bind bits. A null
            // model or observable leaves the button disabled.
            if ((dirtyFlags & 0x422L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buyButtonEnabled
                        viewModelBuyButtonEnabledAndroidxDatabindingObservableObject = viewModel.getBuyButtonEnabled();
                    }
                    updateRegistration(1, viewModelBuyButtonEnabledAndroidxDatabindingObservableObject);


                    if (viewModelBuyButtonEnabledAndroidxDatabindingObservableObject != null) {
                        // read viewModel.buyButtonEnabled.get()
                        viewModelBuyButtonEnabled = viewModelBuyButtonEnabledAndroidxDatabindingObservableObject.get();
                    }
            }
            // 0x4a0 is the photo-amount bit (0x80) plus 0x20 and 0x400. The amount is a plain
            // getter, so it is refreshed through property ids 76 or 56 rather than through its own
            // registration.
            if ((dirtyFlags & 0x4a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.photoAmount
                        viewModelPhotoAmount = viewModel.getPhotoAmount();
                    }
            }
            // 0x424 adds the price bit (0x4). The observable is registered as slot 2 so that set
            // calls on it reach onChangeViewModelPhotoPrice.
            if ((dirtyFlags & 0x424L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.photoPrice
                        viewModelPhotoPrice = viewModel.getPhotoPrice();
                    }
                    updateRegistration(2, viewModelPhotoPrice);


                    if (viewModelPhotoPrice != null) {
                        // read viewModel.photoPrice.get()
                        viewModelPhotoPriceGet = viewModelPhotoPrice.get();
                    }
            }
            // 0x460 is the title bit (0x40) plus 0x20 and 0x400. Like the amount, the title comes
            // from a plain getter and is refreshed by model property ids 28 or 83.
            if ((dirtyFlags & 0x460L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x428L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.oldPhotoPrice
                        viewModelOldPhotoPrice = viewModel.getOldPhotoPrice();
                    }
                    updateRegistration(3, viewModelOldPhotoPrice);


                    if (viewModelOldPhotoPrice != null) {
                        // read viewModel.oldPhotoPrice.get()
                        viewModelOldPhotoPriceGet = viewModelOldPhotoPrice.get();
                    }
            }
            // 0x430 adds the loading-message bit (0x10). The text is read through the observable
            // registered in slot 4.
            if ((dirtyFlags & 0x430L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getLoadingIndicatorMessage()
                        viewModelLoadingIndicatorMessage = viewModel.getLoadingIndicatorMessage();
                    }
                    updateRegistration(4, viewModelLoadingIndicatorMessage);


                    if (viewModelLoadingIndicatorMessage != null) {
                        // read viewModel.getLoadingIndicatorMessage().get()
                        viewModelLoadingIndicatorMessageGet = viewModelLoadingIndicatorMessage.get();
                    }
            }
        }
        // The listeners are attached only on the initial bind. They look up mViewModel at click
        // time, so changing the model does not require attaching them again.
        if ((dirtyFlags & 0x400L) != 0) {

            this.inAppCancelButton.setOnClickListener(mCallback2);
            this.inAppPurchaseButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            // The boolean goes through a custom adapter rather than setVisibility on the View
            // itself.
            com.dornevik.eventapp.util.databinding.BindingAdapters.setVisibility(this.inAppProgressContainer, viewModelShowLoadingIndicator);
        }
        if ((dirtyFlags & 0x422L) != 0) {

            this.inAppPurchaseButton.setEnabled(viewModelBuyButtonEnabled);
        }
        if ((dirtyFlags & 0x460L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inAppTitle, viewModelTitle);
        }
        if ((dirtyFlags & 0x430L) != 0) {

            // A null message, left null when the model or its observable is absent, is passed
            // through to the adapter as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelLoadingIndicatorMessageGet);
        }
        if ((dirtyFlags & 0x428L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.photoDialogOldPriceText, viewModelOldPhotoPriceGet);
        }
        if ((dirtyFlags & 0x424L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.photoDiscountedPriceText, viewModelPhotoPriceGet);
        }
        if ((dirtyFlags & 0x4a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceBoxPhotoAmount, viewModelPhotoAmount);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each OnClickListener in the constructor.
        switch(sourceId) {
            case 1: {
                // viewModel
                com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // The product id is read from string resources at the moment of the click, and
                    // the clicked view is handed on. If the model is null, the click does nothing.
                    viewModel.purchase(callbackArg_0, inAppPurchaseButton.getResources().getString(R.string.inapp_photo_product_id));
                }
                break;
            }
            case 2: {
                // viewModel
                com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // As with purchase, a click that arrives before a model is set is ignored.
                    viewModel.cancel();
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.showLoadingIndicator
        flag 1 (0x2L): viewModel.buyButtonEnabled
        flag 2 (0x4L): viewModel.photoPrice
        flag 3 (0x8L): viewModel.oldPhotoPrice
        flag 4 (0x10L): viewModel.loadingIndicatorMessage
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): viewModel.title
        flag 7 (0x80L): viewModel.photoAmount
        flag 8 (0x100L): viewModel.registration
        flag 9 (0x200L): viewModel.photoResponse
        flag 10 (0x400L): initial bind
    flag mapping end*/
}
