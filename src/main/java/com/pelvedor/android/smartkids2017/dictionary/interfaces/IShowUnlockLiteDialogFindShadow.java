/*
 * Single no-argument callback, onShowUnlockLiteFindShadow, for a host to implement.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IShowUnlockLiteDialogFindShadow {
    void onShowUnlockLiteFindShadow();
}
