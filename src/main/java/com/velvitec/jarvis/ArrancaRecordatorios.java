/*
 * On device boot, reloads the saved reminders and re-arms an alarm for each one that is due no
 * more than ten minutes in the past, so pending reminders survive a restart.
 */
package com.velvitec.jarvis;

import app.assistant.JarvisUtils;
import app.assistant.Reminder;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ArrancaRecordatorios extends BroadcastReceiver {
    @Override
    public final void onReceive(Context ctx, Intent intent) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Both the standard boot broadcast and the quick-boot power-on broadcast trigger
        // rescheduling; any other action is ignored.
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.QUICKBOOT_POWERON")) {
            long now = System.currentTimeMillis();
            for (Object next : JarvisUtils.loadReminders(ctx)) {
                // Reminders more than ten minutes in the past are not scheduled again.
                if (((Reminder) next).time > now - 600000) {
                    JarvisUtils.scheduleAlarm(ctx, (Reminder) next);
                }
            }
        }
    }
}
