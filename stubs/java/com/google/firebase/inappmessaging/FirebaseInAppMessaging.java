// Stand-in for Firebase In-App Messaging's com.google.firebase.inappmessaging.FirebaseInAppMessaging
// (a host service): no message is ever shown, so the listener is only kept.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();
    private FirebaseInAppMessagingClickListener clickListener;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListener = listener;
    }
}
