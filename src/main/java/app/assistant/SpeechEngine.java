package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * The ear: a SpeechRecognizer that keeps listening in Spanish. SpeechListenerAdapter posts a
 * SpeechRestartTask after each result or error, so the loop runs until stop() sets released.
 */
public final class SpeechEngine {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Function1 onLog;
    public final Function1 onPartial;
    public SpeechRecognizer recognizer;
    public volatile boolean listening;
    public volatile boolean released;
    public volatile boolean active;
    public volatile boolean segmentedFallback;

    public SpeechEngine(Context context, Function1 onLog, Function1 onPartial) {
        this.context = context;
        this.onLog = onLog;
        this.onPartial = onPartial;
    }

    /** Final results go to the assistant as heard text; only the best guess counts. */
    public static void deliverResults(SpeechEngine engine, Bundle bundle) {
        ArrayList<String> results = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (results == null || results.isEmpty() || results.get(0) == null || results.get(0).trim().isEmpty()) {
            return;
        }
        new ActionDispatcher(11).invoke(results.get(0));
    }

    public void start() {
        released = false;
        active = true;
        if (listening) {
            return;
        }
        try {
            if (recognizer == null) {
                recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                recognizer.setRecognitionListener(new SpeechListenerAdapter(this));
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-MX");
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            if (Build.VERSION.SDK_INT >= 33 && !segmentedFallback) {
                intent.putExtra(RecognizerIntent.EXTRA_SEGMENTED_SESSION, RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS);
            }
            recognizer.startListening(intent);
            markListening();
        } catch (Exception e) {
            onLog.invoke("oido no arranco: " + e.getMessage());
        }
    }

    /** Stops for good: no restart is posted until start() runs again. */
    public void stop() {
        released = true;
        active = false;
        listening = false;
        try {
            if (recognizer != null) {
                recognizer.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    public void pause() {
        stop();
    }

    public void resume() {
        start();
    }

    public void restart() {
        listening = false;
        try {
            if (recognizer != null) {
                recognizer.cancel();
            }
        } catch (Exception ignored) {
        }
        start();
    }

    public void startListening() {
        start();
    }

    /** Also drops the recognizer, so the microphone is really free. */
    public void stopListening() {
        stop();
        try {
            if (recognizer != null) {
                recognizer.destroy();
            }
        } catch (Exception ignored) {
        }
        recognizer = null;
    }

    public void markListening() {
        listening = true;
        JarvisAssistant.lastCheck = System.currentTimeMillis();
    }
}
