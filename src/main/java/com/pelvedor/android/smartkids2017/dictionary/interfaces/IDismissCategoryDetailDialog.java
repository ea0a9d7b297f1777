/*
 * Callback delivering one flag, isRequestAdNewUnlock, when a dialog closes.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissCategoryDetailDialog {
    void onDismissCategoryDetailDialog(boolean isRequestAdNewUnlock);
}
