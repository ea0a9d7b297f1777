/*
 * Callback returning the login outcome: success flag, email, password, new-user and remember
 * flags, and user data.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;

public interface IDismissLoginDialog {
    void onDismissLoginDialog(boolean isSuccess, String email, String password, boolean newUser, boolean rememberPassword, LoginResult.UserData userData);
}
