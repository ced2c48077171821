/*
 * Holds typed references to the views of the photo_inapp_purchase_dialog layout (title, price
 * texts, promo rows, progress container, and purchase and cancel buttons) and one bindable
 * InAppPurchaseViewModel. The static inflate and bind methods create or attach an instance through
 * ViewDataBinding using this layout id; overloads without a component use DataBindingUtil's
 * default component.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel;

public abstract class PhotoInappPurchaseDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button inAppCancelButton;
    @NonNull
    public final LinearLayout inAppProgressContainer;
    @NonNull
    public final Button inAppPurchaseButton;
    @NonNull
    public final TextView inAppText3;
    @NonNull
    public final TextView inAppTitle;
    @NonNull
    public final TextView photoDialogOldPriceText;
    @NonNull
    public final TextView photoDiscountedPriceText;
    @NonNull
    public final LinearLayout priceBox;
    @NonNull
    public final TextView priceBoxPhotoAmount;
    @NonNull
    public final LinearLayout promo1;
    @NonNull
    public final LinearLayout promo2;
    @NonNull
    public final LinearLayout promo3;
    /**
     * Read through getViewModel and changed only through setViewModel, which a concrete subclass
     * implements so that setting it can schedule a rebind.
     */
    @Bindable
    protected InAppPurchaseViewModel mViewModel;

    /**
     * Each view is stored once in a final field; _localFieldCount is the number of observable
     * slots the subclass tracks.
     */
    protected PhotoInappPurchaseDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button inAppCancelButton, LinearLayout inAppProgressContainer, Button inAppPurchaseButton, TextView inAppText3,
            TextView inAppTitle, TextView photoDialogOldPriceText, TextView photoDiscountedPriceText, LinearLayout priceBox,
            TextView priceBoxPhotoAmount, LinearLayout promo1, LinearLayout promo2, LinearLayout promo3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inAppCancelButton = inAppCancelButton;
        this.inAppProgressContainer = inAppProgressContainer;
        this.inAppPurchaseButton = inAppPurchaseButton;
        this.inAppText3 = inAppText3;
        this.inAppTitle = inAppTitle;
        this.photoDialogOldPriceText = photoDialogOldPriceText;
        this.photoDiscountedPriceText = photoDiscountedPriceText;
        this.priceBox = priceBox;
        this.priceBoxPhotoAmount = priceBoxPhotoAmount;
        this.promo1 = promo1;
        this.promo2 = promo2;
        this.promo3 = promo3;
    }

    @Nullable
    public InAppPurchaseViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Abstract so that the concrete subclass can record the change and refresh the views that
     * depend on the view model.
     */
    public abstract void setViewModel(@Nullable InAppPurchaseViewModel viewModel);

    @NonNull
    public static PhotoInappPurchaseDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Adds the dialog's root view to root only when root is non-null and attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PhotoInappPurchaseDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.photo_inapp_purchase_dialog and returns the binding for it, cast to
        // this type.
        return ViewDataBinding.<PhotoInappPurchaseDialogBinding>inflateInternal(inflater, R.layout.photo_inapp_purchase_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static PhotoInappPurchaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PhotoInappPurchaseDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null root and false, the root view is returned detached and has no layout
        // parameters.
        return ViewDataBinding.<PhotoInappPurchaseDialogBinding>inflateInternal(inflater, R.layout.photo_inapp_purchase_dialog, null, false, component);
    }

    public static PhotoInappPurchaseDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PhotoInappPurchaseDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Attaches to a view tree already inflated from this layout; the layout id chooses the
        // binding class.
        return (PhotoInappPurchaseDialogBinding)bind(component, view, R.layout.photo_inapp_purchase_dialog);
    }
}
