/*
 * Hands the TextToSpeech init status to a TtsInitTask, which runs on VoiceListener's main handler.
 */
package app.assistant;

import android.speech.tts.TextToSpeech;

public final class VoiceTtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public final void onInit(int i) {
        // Init may be reported off the main thread, so the handling is moved onto the main
        // handler.
        VoiceListener.getMainHandler().post(new TtsInitTask(i));
    }
}
