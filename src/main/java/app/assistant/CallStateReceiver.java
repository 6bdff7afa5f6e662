/*
 * Reacts to phone-state broadcasts by calling CallAnnouncer: a ringing state hands over the
 * context and the incoming number, and an off-hook or idle state cancels whatever is pending. A
 * missing state extra or any exception ends the call without effect.
 */
package app.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import kotlin.jvm.internal.Intrinsics;

public final class CallStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(intent, "intent");
        try {
            // Broadcasts with any other action are ignored.
            if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.PHONE_STATE")) {
                String stringExtra = intent.getStringExtra("state");
                if (stringExtra == null) {
                    return;
                }
                if (stringExtra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // The incoming number extra may be null; it is passed on exactly as read.
                    CallAnnouncer.onIncomingNumber(context, intent.getStringExtra("incoming_number"));
                } else if (stringExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || stringExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    CallAnnouncer.cancelPending();
                }
            }
        } catch (Exception e) {
        }
    }
}
