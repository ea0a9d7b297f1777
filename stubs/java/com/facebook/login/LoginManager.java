// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook sign-in is a host
// service): the callback is kept, but a login never completes by itself.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** No Facebook login screen here: nothing happens. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }
}
