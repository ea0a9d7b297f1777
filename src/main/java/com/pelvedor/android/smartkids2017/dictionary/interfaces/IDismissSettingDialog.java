/*
 * Callback returning a cancel flag together with five integer setting values.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissSettingDialog {
    void onDismissSettingDialog(boolean isCancel, int switchReview, int switchHard, int switchVoice, int switchTimer, int blockTimer);
}
