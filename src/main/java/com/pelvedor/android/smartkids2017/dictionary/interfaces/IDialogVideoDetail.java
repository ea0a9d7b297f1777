/*
 * Single no-argument callback, onDismissDialog, for a host to implement.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDialogVideoDetail {
    void onDismissDialog();
}
