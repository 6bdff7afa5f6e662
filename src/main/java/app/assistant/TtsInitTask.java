/*
 * Finishes TextToSpeech startup from the init status. On success it marks the engine ready,
 * attaches the utterance listener and speaks the queued request. On failure it drops and shuts
 * down the engine and fires the queued request's callback, so the caller is not left waiting.
 */
package app.assistant;

import android.speech.tts.TextToSpeech;
import kotlin.Triple;
import kotlin.jvm.functions.Function0;

public final class TtsInitTask implements Runnable {
    public final int status;

    public TtsInitTask(int i) {
        this.status = i;
    }

    @Override
    public final void run() {
        int i = this.status;
        TextToSpeech textToSpeech = VoiceListener.tts;
        Triple request = VoiceListener.pendingRequest;
        // The queued request is taken and cleared first, so only one path handles it.
        VoiceListener.pendingRequest = null;
        // Status 0 is TextToSpeech.SUCCESS.
        if (i != 0 || textToSpeech == null) {
            VoiceListener.tts = null;
            VoiceListener.ready = false;
            if (textToSpeech != null) {
                try {
                    textToSpeech.shutdown();
                } catch (Exception unused) {
                }
            }
            if (request != null) {
                Function0 callback = (Function0) request.getThird();
                if (callback != null) {
                    VoiceListener.invokeCallback(callback);
                }
            }
            return;
        }
        VoiceListener.ready = true;
        try {
            textToSpeech.setOnUtteranceProgressListener((VoiceUtteranceListener) VoiceListener.utteranceListener.getValue());
        } catch (Exception unused2) {
        }
        if (request != null) {
            VoiceListener.speakNow(textToSpeech, (String) request.getFirst(), (String) request.getSecond(), (Function0) request.getThird());
        }
    }
}
