// Stand-in for the OneSignal push SDK's com.onesignal.OSNotification.
package com.onesignal;

public class OSNotification {
    private String rawPayload;

    OSNotification(String rawPayload) {
        this.rawPayload = rawPayload;
    }

    public String getRawPayload() {
        return rawPayload;
    }
}
