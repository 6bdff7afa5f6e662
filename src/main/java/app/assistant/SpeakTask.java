/*
 * Holds the context, language tag, text and completion callback that VoiceListener.speak captures
 * when it is called off the main thread. Once it runs on the main looper, speak finds itself on
 * the right thread and goes on to the engine or the queue instead of posting again.
 */
package app.assistant;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import kotlin.jvm.functions.Function0;

/**
 * Re-enters VoiceListener.speak on the main thread with the same done callback.
 */
public final class SpeakTask implements Runnable {
    public final Context context;
    public final String languageCode;
    public final String text;
    public final Function0 callback;

    public SpeakTask(Context context, String str, String str2, Function0 speakCallbackImpl) {
        this.context = context;
        this.languageCode = str;
        this.text = str2;
        this.callback = speakCallbackImpl;
    }

    @Override
    public final void run() {
        TextToSpeech textToSpeech = VoiceListener.tts;
        Function0 speakCallback = this.callback;
        VoiceListener.speak(this.context, this.languageCode, this.text, speakCallback);
    }
}
