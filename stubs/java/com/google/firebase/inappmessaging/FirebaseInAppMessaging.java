// Stand-in for Firebase In-App Messaging's com.google.firebase.inappmessaging.FirebaseInAppMessaging
// (a host service): no message is ever shown; the listener is kept, and clickMessage plays a tap on a
// message's button as the SDK would report it.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();
    private FirebaseInAppMessagingClickListener clickListener;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListener = listener;
    }

    /** What the SDK does when the user taps a message's button: the click listener gets its action. */
    public void clickMessage(String actionUrl) {
        if (clickListener != null) {
            clickListener.messageClicked(new InAppMessage(), new Action(actionUrl));
        }
    }
}
