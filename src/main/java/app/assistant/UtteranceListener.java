/*
 * ADAPTS TEXT-TO-SPEECH PROGRESS EVENTS TO EITHER A TtsManager OR A PLAIN Function0, CHOSEN BY
 * kind. FOR A TtsManager, onStart OPENS A SPEAKING PERIOD, AND onDone, onError AND onStop EACH
 * CLOSE AN UTTERANCE THROUGH onUtteranceFinished.
 */
package app.assistant;

import android.speech.tts.UtteranceProgressListener;
import kotlin.jvm.functions.Function0;

public final class UtteranceListener extends UtteranceProgressListener {
    public final int kind;
    public final Object target;

    public UtteranceListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private final void onEvent(String str) {
    }

    @Override
    public final void onDone(String str) {
        // KIND 0 TARGETS A TtsManager; ANY OTHER KIND RUNS THE TARGET Function0 WHEN AN UTTERANCE IS
        // DONE OR FAILS.
        switch (this.kind) {
            case 0:
                TtsManager.onUtteranceFinished((TtsManager) this.target, str);
                break;
            default:
                ((Function0) this.target).invoke();
                break;
        }
    }

    @Override
    public final void onError(String str) {
        switch (this.kind) {
            case 0:
                TtsManager.onUtteranceFinished((TtsManager) this.target, str);
                break;
            default:
                ((Function0) this.target).invoke();
                break;
        }
    }

    @Override
    public final void onStart(String str) {
        switch (this.kind) {
            case 0:
                TtsManager ttsManager = (TtsManager) this.target;
                // lastDone IS REFRESHED ON START TOO, SO THE 2500 MS SILENCE WINDOW IN isBusy
                // COUNTS FROM THE LATEST ENGINE EVENT OF ANY KIND; onSpeakingStart FIRES ONLY FOR
                // THE FIRST START OF A PERIOD.
                ttsManager.lastDone = System.currentTimeMillis();
                if (!ttsManager.speaking) {
                    ttsManager.speaking = true;
                    ttsManager.onSpeakingStart.invoke();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop(String str, boolean z) {
        switch (this.kind) {
            case 0:
                // A STOPPED UTTERANCE COUNTS AS FINISHED FOR A TtsManager; OTHER KINDS LEAVE STOP
                // TO THE BASE CLASS AND DO NOT RUN THE Function0.
                TtsManager.onUtteranceFinished((TtsManager) this.target, str);
                break;
            default:
                super.onStop(str, z);
                break;
        }
    }
}
