/*
 * Abstract notification listener base that only adds a zero DEFAULT_FLAGS constant.
 */
package app.assistant;

import android.service.notification.NotificationListenerService;

public abstract class JarvisNotificationService extends NotificationListenerService {
    public static final int DEFAULT_FLAGS = 0;
}
