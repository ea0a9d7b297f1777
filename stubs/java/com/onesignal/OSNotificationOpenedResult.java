// Stand-in for the OneSignal push SDK's com.onesignal.OSNotificationOpenedResult.
package com.onesignal;

public class OSNotificationOpenedResult {
    private OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
