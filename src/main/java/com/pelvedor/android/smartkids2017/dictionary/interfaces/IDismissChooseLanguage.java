/*
 * Callback returning an integer tag ID plus a cancel flag.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissChooseLanguage {
    void onDismissChooseLanguage(int tagID, boolean isCancel);
}
