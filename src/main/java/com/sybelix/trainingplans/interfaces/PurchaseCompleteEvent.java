/*
 * Plain value object pairing a success flag with a SKU string; both fields are public and stay
 * mutable after construction.
 */
package com.sybelix.trainingplans.interfaces;

public class PurchaseCompleteEvent {
    public boolean isOk;
    public String purchasedSku;

    public PurchaseCompleteEvent(boolean isOk, String purchasedSku) {
        this.isOk = isOk;
        this.purchasedSku = purchasedSku;
    }
}
