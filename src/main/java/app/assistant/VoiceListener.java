/*
 * Wraps one shared TextToSpeech engine that is driven from the main thread. speak moves to the
 * main looper, creates the engine lazily and queues one request until TtsInitTask handles startup.
 * speakNow then sets the language, speaks under a new utterance id and arms a timeout. Each
 * request carries a completion callback. clearPending cancels the timeout and fires the callbacks
 * still outstanding; it runs from TimeoutTask, from stop, and at the start of each speakNow.
 */
package app.assistant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.LazyKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;

public abstract class VoiceListener {
    public static TextToSpeech tts;
    public static volatile boolean ready;
    /**
     * Id of the utterance whose callback is pending; TimeoutTask compares against it to ignore
     * stale timers.
     */
    public static volatile String currentUtteranceId;
    public static Function0 pendingCallback;
    // Petición (idioma, texto, al terminar) en espera de que el motor se inicie.
    public static Triple pendingRequest;
    /**
     * The timeout currently posted on the main handler, kept so clearPending can remove it.
     */
    public static TimeoutTask timeoutTask;
    public static final Lazy mainHandler = LazyKt.lazy(new InitLambda(5));
    /**
     * Counter behind the unique utterance ids of the form trad-N.
     */
    public static final AtomicInteger utteranceCounter = new AtomicInteger(0);
    public static final Lazy utteranceListener;

    static {
        // Nombres de idioma con su etiqueta de idioma; el mapa resultante no se conserva.
        MapsKt.mapOf(new Pair[]{
            new Pair("ingles", "en-US"),
            new Pair("english", "en-US"),
            new Pair("americano", "en-US"),
            new Pair("britanico", "en-GB"),
            new Pair("frances", "fr-FR"),
            new Pair("aleman", "de-DE"),
            new Pair("italiano", "it-IT"),
            new Pair("portugues", "pt-BR"),
            new Pair("brasileno", "pt-BR"),
            new Pair("japones", "ja-JP"),
            new Pair("chino", "zh-CN"),
            new Pair("mandarin", "zh-CN"),
            new Pair("coreano", "ko-KR"),
            new Pair("ruso", "ru-RU"),
            new Pair("arabe", "ar"),
            new Pair("hindi", "hi-IN"),
            new Pair("turco", "tr-TR"),
            new Pair("holandes", "nl-NL"),
            new Pair("neerlandes", "nl-NL"),
            new Pair("sueco", "sv-SE"),
            new Pair("noruego", "nb-NO"),
            new Pair("danes", "da-DK"),
            new Pair("finlandes", "fi-FI"),
            new Pair("polaco", "pl-PL"),
            new Pair("griego", "el-GR"),
            new Pair("hebreo", "he-IL"),
            new Pair("catalan", "ca-ES"),
            new Pair("vietnamita", "vi-VN"),
            new Pair("tailandes", "th-TH"),
            new Pair("indonesio", "id-ID"),
            new Pair("latin", "la"),
            new Pair("espanol", "es-MX"),
            new Pair("mexicano", "es-MX"),
            new Pair("castellano", "es-ES")
        });
        utteranceListener = LazyKt.lazy(new InitLambda(6));
    }

    /**
     * Halts the engine, then runs clearPending on the main looper, posting it there when called
     * from another thread.
     */
    public static void stop() {
        try {
            TextToSpeech t = tts;
            if (t != null) {
                t.stop();
            }
        } catch (Exception unused) {
        }
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            clearPending();
        } else {
            getMainHandler().post(new StopSpeechTask());
        }
    }

    /**
     * Returns true when the text was spoken, posted or queued. Returns false when nothing will be
     * spoken, and in every such case alTerminar has already been invoked.
     */
    public static boolean speak(Context contexto, String codigoIdioma, String texto, Function0 alTerminar) {
        try {
            // Blank text ends at once: the callback fires and nothing is queued.
            if (StringsKt.isBlank(texto)) {
                invokeCallback(alTerminar);
                return false;
            }
            if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                getMainHandler().post(new SpeakTask(contexto, codigoIdioma, texto, alTerminar));
                return true;
            }
            TextToSpeech textToSpeech = tts;
            // An engine that exists but has not finished init falls through to the queue below.
            if (textToSpeech != null && ready) {
                return speakNow(textToSpeech, codigoIdioma, texto, alTerminar);
            }
            // Only one request waits at a time. A newer request replaces it, and the replaced
            // request's callback fires now.
            Triple previous = pendingRequest;
            if (previous != null) {
                Function0 previousCallback = (Function0) previous.getThird();
                if (previousCallback != null) {
                    invokeCallback(previousCallback);
                }
            }
            pendingRequest = new Triple(codigoIdioma, texto, alTerminar);
            // The engine is created only once; while it starts up, later requests just replace the
            // queued one.
            if (textToSpeech == null) {
                try {
                    ready = false;
                    tts = new TextToSpeech(contexto.getApplicationContext(), new VoiceTtsInitListener());
                } catch (Exception unused) {
                    // If construction throws, the request just queued is dropped and its callback
                    // fired.
                    tts = null;
                    ready = false;
                    Triple failed = pendingRequest;
                    pendingRequest = null;
                    if (failed != null) {
                        Function0 failedCallback = (Function0) failed.getThird();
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
     * Reports false until init has succeeded, and also on any engine error.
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
     * Must run on the main thread with a ready engine. First clears any earlier utterance, which
     * fires its callback. Then it turns the tag into a Locale, for example " pt_BR" trimmed and
     * changed to "pt-BR".
     */
    public static boolean speakNow(TextToSpeech textToSpeech, String str, String str2, Function0 action) {
        try {
            clearPending();
            Locale localeForLanguageTag = null;
            try {
                localeForLanguageTag = Locale.forLanguageTag(StringsKt.trim(str).toString().replace('_', '-'));
            } catch (Exception unused) {
            }
            int languageAvailable;
            if (localeForLanguageTag != null) {
                String language = localeForLanguageTag.getLanguage();
                // A tag whose language part is blank counts as unsupported, and the engine is not
                // touched.
                languageAvailable = !StringsKt.isBlank(language) ? textToSpeech.setLanguage(localeForLanguageTag) : TextToSpeech.LANG_NOT_SUPPORTED;
            } else {
                languageAvailable = TextToSpeech.LANG_NOT_SUPPORTED;
            }
            // A missing or unsupported language ends the request at once with its callback. Other
            // setLanguage results, including country and variant matches, go ahead.
            if (languageAvailable == TextToSpeech.LANG_NOT_SUPPORTED || languageAvailable == TextToSpeech.LANG_MISSING_DATA) {
                invokeCallback(action);
                return false;
            }
            String str3 = "trad-" + utteranceCounter.incrementAndGet();
            // The id and callback are stored before speaking, so clearPending can fire the
            // callback if speak fails.
            currentUtteranceId = str3;
            pendingCallback = action;
            // Queue mode 0 is QUEUE_FLUSH, which drops anything still queued. A non-zero return is
            // ERROR.
            if (textToSpeech.speak(str2, 0, null, str3) != 0) {
                clearPending();
                return false;
            }
            // Plazo de seguridad por si el motor nunca avisa del final.
            TimeoutTask r1 = new TimeoutTask(str3, 0);
            timeoutTask = r1;
            // The timeout grows with the text: 120 ms per character plus 8 s. A 50-character text
            // waits 50*120+8000 = 14000 ms.
            getMainHandler().postDelayed(r1, str2.length() * 120L + 8000L);
            return true;
        } catch (Exception unused2) {
            // If the failure came before the callback was stored, it is called directly; otherwise
            // clearPending fires it.
            if (pendingCallback == null) {
                invokeCallback(action);
            } else {
                clearPending();
            }
            return false;
        }
    }

    /**
     * Swallows any Exception from the callback, so a failing callback cannot break the speech
     * state.
     */
    public static void invokeCallback(Function0 callback) {
        try {
            callback.invoke();
        } catch (Exception unused) {
        }
    }

    /**
     * Removes the posted timeout, forgets the current utterance and fires its callback, then fires
     * a queued request's callback. Fields are reset before each callback runs, so a callback that
     * speaks again starts clean.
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
        Function0 alTerminarNota = pendingCallback;
        pendingCallback = null;
        if (alTerminarNota != null) {
            invokeCallback(alTerminarNota);
        }
        Triple pendingTranslation = pendingRequest;
        if (pendingTranslation != null) {
            Function0 translationCallback = (Function0) pendingTranslation.getThird();
            if (translationCallback != null) {
                // A queued request with a null callback stays in place.
                pendingRequest = null;
                invokeCallback(translationCallback);
            }
        }
    }
}
