package app.assistant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared TextToSpeech, created on the first speak, tracks at most one utterance. speak and
 * stop hand their state changes to the main thread.
 */
public abstract class VoiceListener {
    public static TextToSpeech tts;
    public static volatile boolean ready;
    public static volatile String currentUtteranceId;
    /**
     * Callback of the utterance being spoken. clearPending fires it and nulls it, so it runs at
     * most once.
     */
    public static T1.a_2 pendingCallback;
    // Petición (idioma, texto, al terminar) en espera de que el motor se inicie.
    public static H1.m_2 pendingRequest;
    public static TimeoutTask timeoutTask;
    public static final H1.l_2 mainHandler = I1.x_2.J(new InitLambda(5));
    public static final AtomicInteger utteranceCounter = new AtomicInteger(0);
    public static final H1.l_2 utteranceListener;

    static {
        // Nombres de idioma con su etiqueta de idioma; el mapa resultante no se conserva.
        I1.m_2.l0(new H1.h_2[]{
            new H1.h_2("ingles", "en-US"),
            new H1.h_2("english", "en-US"),
            new H1.h_2("americano", "en-US"),
            new H1.h_2("britanico", "en-GB"),
            new H1.h_2("frances", "fr-FR"),
            new H1.h_2("aleman", "de-DE"),
            new H1.h_2("italiano", "it-IT"),
            new H1.h_2("portugues", "pt-BR"),
            new H1.h_2("brasileno", "pt-BR"),
            new H1.h_2("japones", "ja-JP"),
            new H1.h_2("chino", "zh-CN"),
            new H1.h_2("mandarin", "zh-CN"),
            new H1.h_2("coreano", "ko-KR"),
            new H1.h_2("ruso", "ru-RU"),
            new H1.h_2("arabe", "ar"),
            new H1.h_2("hindi", "hi-IN"),
            new H1.h_2("turco", "tr-TR"),
            new H1.h_2("holandes", "nl-NL"),
            new H1.h_2("neerlandes", "nl-NL"),
            new H1.h_2("sueco", "sv-SE"),
            new H1.h_2("noruego", "nb-NO"),
            new H1.h_2("danes", "da-DK"),
            new H1.h_2("finlandes", "fi-FI"),
            new H1.h_2("polaco", "pl-PL"),
            new H1.h_2("griego", "el-GR"),
            new H1.h_2("hebreo", "he-IL"),
            new H1.h_2("catalan", "ca-ES"),
            new H1.h_2("vietnamita", "vi-VN"),
            new H1.h_2("tailandes", "th-TH"),
            new H1.h_2("indonesio", "id-ID"),
            new H1.h_2("latin", "la"),
            new H1.h_2("espanol", "es-MX"),
            new H1.h_2("mexicano", "es-MX"),
            new H1.h_2("castellano", "es-ES")
        });
        utteranceListener = I1.x_2.J(new InitLambda(6));
    }

    public static void stop() {
        try {
            TextToSpeech t = tts;
            if (t != null) {
                t.stop();
            }
        } catch (Exception unused) {
        }
        // Already on the main thread, the state is cleared directly; otherwise the clearing is
        // posted.
        if (U1.j_2.a(Looper.myLooper(), Looper.getMainLooper())) {
            clearPending();
        } else {
            getMainHandler().post(new StopSpeechTask());
        }
    }

    /**
     * Empty text or a failure returns false and fires the callback at once. True means spoken,
     * queued or posted. A newer request made during init replaces the queued one, whose callback
     * fires immediately so its caller is not left waiting.
     */
    public static boolean speak(Context contexto, String codigoIdioma, String texto, SpeakCallbackImpl alTerminar) {
        try {
            if (c2.k_2.o0(texto)) {
                invokeCallback(alTerminar);
                return false;
            }
            if (!U1.j_2.a(Looper.myLooper(), Looper.getMainLooper())) {
                getMainHandler().post(new SpeakTask(contexto, codigoIdioma, texto, alTerminar));
                return true;
            }
            TextToSpeech textToSpeech = tts;
            if (textToSpeech != null && ready) {
                return speakNow(textToSpeech, codigoIdioma, texto, alTerminar);
            }
            H1.m_2 previous = pendingRequest;
            if (previous != null) {
                T1.a_2 previousCallback = (T1.a_2) previous.j;
                if (previousCallback != null) {
                    invokeCallback(previousCallback);
                }
            }
            pendingRequest = new H1.m_2(codigoIdioma, texto, alTerminar);
            if (textToSpeech == null) {
                try {
                    ready = false;
                    // The application context keeps the engine from holding on to an Activity.
                    tts = new TextToSpeech(contexto.getApplicationContext(), new TtsInitListener3());
                } catch (Exception unused) {
                    tts = null;
                    ready = false;
                    // If creation fails, the queued callback fires here, because no init event
                    // will come.
                    H1.m_2 failed = pendingRequest;
                    pendingRequest = null;
                    if (failed != null) {
                        T1.a_2 failedCallback = (T1.a_2) failed.j;
                        if (failedCallback != null) {
                            invokeCallback(failedCallback);
                        }
                    }
                }
            }
            return true;
        } catch (Exception unused2) {
            invokeCallback(alTerminar);
            return false;
        }
    }

    /**
     * Stays false until init succeeds, and on any engine exception.
     */
    public static boolean isSpeaking() {
        boolean speaking = false;
        try {
            if (ready) {
                TextToSpeech t = tts;
                if (t != null && t.isSpeaking()) {
                    speaking = true;
                }
            }
        } catch (Exception unused) {
        }
        return speaking;
    }

    public static Handler getMainHandler() {
        return (Handler) mainHandler.getValue();
    }

    /**
     * clearPending runs first, so the previous utterance's callback fires before the new one
     * starts.
     */
    public static boolean speakNow(TextToSpeech textToSpeech, String str, String str2, T1.a_2 action) {
        try {
            clearPending();
            Locale localeForLanguageTag = null;
            try {
                localeForLanguageTag = Locale.forLanguageTag(c2.r_2.Z(c2.k_2.L0(str).toString(), '_', '-'));
            } catch (Exception unused) {
            }
            int languageAvailable;
            if (localeForLanguageTag != null) {
                String language = localeForLanguageTag.getLanguage();
                languageAvailable = !c2.k_2.o0(language) ? textToSpeech.setLanguage(localeForLanguageTag) : -2;
            } else {
                languageAvailable = -2;
            }
            // -2: idioma no soportado; -1: faltan datos del idioma.
            if (languageAvailable == -2 || languageAvailable == -1) {
                invokeCallback(action);
                return false;
            }
            // Ids run trad-1, trad-2, … A late event for an older id fails the TimeoutTask
            // comparison and leaves the newer utterance alone.
            String str3 = "trad-" + utteranceCounter.incrementAndGet();
            currentUtteranceId = str3;
            pendingCallback = action;
            // Queue mode 0 is QUEUE_FLUSH, which drops anything queued. A nonzero result is ERROR,
            // and clearPending then fires the callback.
            if (textToSpeech.speak(str2, 0, null, str3) != 0) {
                clearPending();
                return false;
            }
            // Plazo de seguridad por si el motor nunca avisa del final.
            TimeoutTask r1 = new TimeoutTask(str3, 0);
            timeoutTask = r1;
            // The timeout is 120 ms per character plus 8 s. Example: 50 characters give 6000 +
            // 8000 = 14000 ms.
            getMainHandler().postDelayed(r1, str2.length() * 120L + 8000L);
            return true;
        } catch (Exception unused2) {
            // If the failure came after pendingCallback was set, clearPending fires it; otherwise
            // the callback fires directly. Either way it runs once.
            if (pendingCallback == null) {
                invokeCallback(action);
            } else {
                clearPending();
            }
            return false;
        }
    }

    /**
     * Exceptions are swallowed, including the one a null callback throws, so a callback cannot
     * break the speech state.
     */
    public static void invokeCallback(T1.a_2 callback) {
        try {
            callback.a();
        } catch (Exception unused) {
        }
    }

    /**
     * The timeout and the id are cleared before any callback runs, so a callback that starts a new
     * utterance is not undone. The queued request is cleared only when it has a callback.
     */
    public static void clearPending() {
        try {
            TimeoutTask r1 = timeoutTask;
            if (r1 != null) {
                getMainHandler().removeCallbacks(r1);
            }
        } catch (Exception unused) {
        }
        timeoutTask = null;
        currentUtteranceId = null;
        T1.a_2 alTerminarNota = pendingCallback;
        pendingCallback = null;
        if (alTerminarNota != null) {
            invokeCallback(alTerminarNota);
        }
        H1.m_2 pendingTranslation = pendingRequest;
        if (pendingTranslation != null) {
            T1.a_2 translationCallback = (T1.a_2) pendingTranslation.j;
            if (translationCallback != null) {
                pendingRequest = null;
                invokeCallback(translationCallback);
            }
        }
    }
}
