/*
 * Finishes TtsManager start-up when the TextToSpeech engine reports its init status. It works
 * directly on the manager's engine, ready, pending and logger fields. Each use of engine is
 * null-checked, so the locale and listener steps are skipped while engine is unset, but ready is
 * still set.
 */
package app.assistant;

import android.speech.tts.TextToSpeech;

import java.util.Locale;
import kotlin.Pair;

public final class TtsManagerInitListener implements TextToSpeech.OnInitListener {
    public final TtsManager manager;

    public TtsManagerInitListener(TtsManager ttsManager) {
        this.manager = ttsManager;
    }

    @Override
    public final void onInit(int i) {
        TtsManager ttsManager = this.manager;
        // STATUS 0 IS TextToSpeech.SUCCESS; ANY OTHER STATUS IS ONLY LOGGED AND ready STAYS FALSE.
        if (i == TextToSpeech.SUCCESS) {
            // A FAILED setLanguage IS IGNORED, SO THE ENGINE STILL BECOMES READY.
            try {
                TextToSpeech textToSpeech = ttsManager.engine;
                if (textToSpeech != null) {
                    textToSpeech.setLanguage(new Locale("es", "MX"));
                }
            } catch (Exception unused) {
            }
            TextToSpeech textToSpeech2 = ttsManager.engine;
            if (textToSpeech2 != null) {
                // The listener is attached before ready is set and before pending is replayed, so
                // the replayed utterance already reports its progress through it.
                textToSpeech2.setOnUtteranceProgressListener(new UtteranceListener(0, ttsManager));
            }
            // ready MUST BE SET BEFORE REPLAYING pending, OR speak WOULD STORE THE TEXT BACK INTO
            // pending.
            ttsManager.ready = true;
            ttsManager.logger.invoke("boca lista");
            // ONLY THE LAST TEXT SENT BEFORE INIT IS SPOKEN; pending IS CLEARED SO IT IS NOT
            // REPLAYED.
            Pair pending = ttsManager.pending;
            if (pending != null) {
                // The pair holds the text first and then the boolean flag for speak, in the order
                // speak takes them.
                String str = (String) pending.getFirst();
                boolean booleanValue = ((Boolean) pending.getSecond()).booleanValue();
                ttsManager.pending = null;
                ttsManager.speak(str, booleanValue);
            }
        } else {
            ttsManager.logger.invoke("boca: el motor de voz no inicio (" + i + ")");
        }
    }
}
