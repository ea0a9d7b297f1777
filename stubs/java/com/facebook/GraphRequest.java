// Stand-in for the Facebook SDK's com.facebook.GraphRequest (Facebook Graph API is a host service):
// the request is kept but never sent.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    private Bundle parameters;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** No Graph API here: the callback is never called. */
    public void executeAsync() {
    }
}
