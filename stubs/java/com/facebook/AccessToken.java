// Stand-in for the Facebook SDK's com.facebook.AccessToken (Facebook sign-in is a host service).
// The current token is the one of the last sign-in through the stand-in LoginManager, or null.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private String token;
    private String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
