/*
 * Callback delivering a single unlock flag when a dialog closes.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissFindShadowDialog {
    void onDismissFindShadowDialog(boolean isUnlock);
}
