/*
 * Three no-argument callbacks, one for each source: test, make-pair and category detail.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IShowUnlockLiteNewDialog {
    void showUnlockLiteFromTest();
    void showUnlockLiteFromMakePair();
    void showUnlockLiteFromCategoryDetail();
}
