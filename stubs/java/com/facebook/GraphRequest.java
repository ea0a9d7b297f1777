// Stand-in for the Facebook SDK's com.facebook.GraphRequest (Facebook Graph API is a host service):
// a "me" request answers, later on the main thread, the profile of the stand-in's one Facebook
// user (id = the token's user id, name, first_name, last_name, email), or null without a token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(accessToken == null ? null : me(), new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        try {
            return new JSONObject()
                    .put("id", accessToken.getUserId())
                    .put("name", "Lan Nguyen")
                    .put("first_name", "Lan")
                    .put("last_name", "Nguyen")
                    .put("email", "lan.nguyen@example.com");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
