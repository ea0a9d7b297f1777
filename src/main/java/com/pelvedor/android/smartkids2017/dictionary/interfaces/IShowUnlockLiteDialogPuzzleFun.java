/*
 * Single no-argument callback, onShowUnlockLiteDialogPuzzleFun, for a host to implement.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IShowUnlockLiteDialogPuzzleFun {
    void onShowUnlockLiteDialogPuzzleFun();
}
