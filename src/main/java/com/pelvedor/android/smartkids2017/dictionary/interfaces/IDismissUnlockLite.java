/*
 * Two callbacks: one with an unlock flag only, one adding card, IAP, item-id and web-pay details.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissUnlockLite {
    void onDismissUnlockLite(boolean isUnlockSuccess);
    void onDismissUnlockLiteNew(boolean isUnlockSuccess, boolean isByCard, boolean isByIAP, String itemId, boolean isUnlockWebPaySuccess);
}
