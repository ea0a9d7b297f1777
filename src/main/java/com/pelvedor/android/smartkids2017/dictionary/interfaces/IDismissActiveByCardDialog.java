/*
 * Callback delivering two flags, activation success and whether by card.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissActiveByCardDialog {
    void onDismissActiveByCard(boolean isActiveSuccess, boolean isActiveCard);
}
