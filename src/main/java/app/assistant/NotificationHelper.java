/*
 * Static helpers around platform calls for two notification channels, foreground service start and
 * autofill exclusion. Each channel id appears both where the channel is created and where its
 * builder is made, so the two strings must stay equal.
 */
package app.assistant;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.autofill.AutofillManager;

public abstract class NotificationHelper {
    public static final NotificationChannel createBackgroundChannel() {
        // Importance 1 is the minimum level, so the background listening notice makes no sound and
        // stays out of the status bar.
        return new NotificationChannel("jarvis_fondo_min", "JARVIS escuchando de fondo", 1);
    }

    public static final Notification.Builder createBackgroundBuilder(Context context) {
        return new Notification.Builder(context, "jarvis_fondo_min");
    }

    public static final NotificationChannel createRemindersChannel() {
        // Importance 4 is the high level, which lets reminders make sound and appear as heads-up
        // notices.
        return new NotificationChannel("jarvis_recordatorios", "Recordatorios de JARVIS", 4);
    }

    public static final void setChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Lo que le pediste a JARVIS que te recordara");
    }

    public static final Notification.Builder createRemindersBuilder(Context context) {
        return new Notification.Builder(context, "jarvis_recordatorios");
    }

    public static final PendingIntent createForegroundIntent(Context context, Intent intent) {
        // Request code 9 identifies this PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of
        // a matching existing one, and FLAG_IMMUTABLE keeps its intent from being changed by
        // whoever sends it.
        return PendingIntent.getForegroundService(context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static final void startService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static final void prepare() {
    }

    public static final AutofillManager.AutofillCallback castCallback(Object obj) {
        // Throws ClassCastException when obj is not an AutofillCallback.
        return (AutofillManager.AutofillCallback) obj;
    }

    public static final void disableAutofill(View view) {
        // Excludes this view and all its descendants from autofill.
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
}
