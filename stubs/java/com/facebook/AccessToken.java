// Stand-in for the Facebook SDK's com.facebook.AccessToken (Facebook sign-in is a host service).
// Nobody signs in here, so the current token stays null unless set.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private String token;

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
