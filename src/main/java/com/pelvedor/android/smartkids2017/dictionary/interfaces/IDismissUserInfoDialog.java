/*
 * Four no-argument callbacks; UserInfoDialog calls onDismisssUserInfoDialog from its onDismiss.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissUserInfoDialog {
    void onDismisssUserInfoDialog();
    void onClickLogout();
    void onClickActiveCode();
    void onClickUnlockContent();
}
