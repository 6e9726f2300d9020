package notifications;

import android.app.Activity;

import app.netstatus.NetworkStatus;

/**
 * Notification permission state, answered by NetworkStatus.hasNotificationPermission.
 */
public class NotificationPermissionHelper {

    /** Gives NetworkStatus the context its permission check reads. */
    public static void init(Activity activity) {
        NetworkStatus.getInstance(activity);
    }

    /** POST_NOTIFICATIONS granted, or true below API 33. */
    public static boolean isPermissionGranted() {
        return NetworkStatus.hasNotificationPermission();
    }
}
