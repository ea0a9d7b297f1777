// Stand-in for Firebase In-App Messaging's com.google.firebase.inappmessaging.model.Action.
package com.google.firebase.inappmessaging.model;

/**
 * Unlike Firebase's Action, this one has no button, only the URL.
 */
public class Action {
    private String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
