// Stand-in for the OneSignal push SDK's com.onesignal.OneSignal (push is a host service): tags,
// external user id and the opened-notification handler are kept in memory only; openNotification plays
// a tap on a notification as the SDK would report it.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    private static final Map<String, String> tags = new HashMap<>();
    private static String externalUserId;
    private static OSNotificationOpenedHandler notificationOpenedHandler;

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void deleteTag(String key) {
        tags.remove(key);
    }

    public static void setExternalUserId(String externalId) {
        externalUserId = externalId;
    }

    /** What the SDK does when the user taps a notification: the opened handler gets its payload. */
    public static void openNotification(String rawPayload) {
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(rawPayload)));
        }
    }

    /** The tags as the OneSignal server would hold them now. */
    public static Map<String, String> getTags() {
        return new HashMap<>(tags);
    }
}
