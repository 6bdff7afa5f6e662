/*
 * Posted timer that calls VoiceListener.clearPending only while the utterance it was made for is
 * still current, so a stale timer does not cut off a later utterance.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class TimeoutTask implements Runnable {
    public final int kind;
    public final String utteranceId;

    public TimeoutTask(String str, int i) {
        this.kind = i;
        this.utteranceId = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String str = this.utteranceId;
                if (Intrinsics.areEqual(VoiceListener.currentUtteranceId, str)) {
                    VoiceListener.clearPending();
                }
                return;
            }
            default: {
                String str2 = this.utteranceId;
                // Kinds other than 0 also clear when their id is null, whatever the current
                // utterance is.
                if (str2 == null || str2.equals(VoiceListener.currentUtteranceId)) {
                    VoiceListener.clearPending();
                }
                return;
            }
        }
    }
}
