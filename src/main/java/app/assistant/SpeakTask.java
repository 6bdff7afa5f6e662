package app.assistant;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Re-enters VoiceListener.speak on the main thread with the same done callback.
 */
public final class SpeakTask implements Runnable {
    public final Context context;
    public final String languageCode;
    public final String text;
    public final T1.a_2 callback;

    public SpeakTask(Context context, String str, String str2, T1.a_2 speakCallbackImpl) {
        this.context = context;
        this.languageCode = str;
        this.text = str2;
        this.callback = speakCallbackImpl;
    }

    @Override
    public final void run() {
        TextToSpeech textToSpeech = VoiceListener.tts;
        T1.a_2 speakCallback = this.callback;
        VoiceListener.speak(this.context, this.languageCode, this.text, speakCallback);
    }
}
