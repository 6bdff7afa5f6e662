/*
 * WRAPS THE SYSTEM TEXT-TO-SPEECH ENGINE: speak SPLITS AND ENQUEUES TEXT, TAGGING EACH CHUNK WITH
 * AN ID IN pendingIds, AND UTTERANCE CALLBACKS REMOVE THOSE IDS THROUGH onUtteranceFinished.
 * speaking MARKS A SPEAKING PERIOD SO onSpeakingStart AND onIdle FIRE ONCE AT ITS START AND END.
 * isBusy WEIGHS THE ID SET, THE TIMESTAMPS AND THE ENGINE'S OWN STATE, AND DROPS STALE IDS.
 */
package app.assistant;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * SI SPEAK() SE INVOCA ANTES DE QUE EL MOTOR ESTE INICIADO, EL TEXTO SE GUARDA EN
 * PENDING Y SE LEE DESDE onInit.
 */
public final class TtsManager {

    public final Function0 onSpeakingStart;
    public final Function0 onIdle;
    public final Function1 logger;

    /** MOTOR DE VOZ DEL SISTEMA. */
    public final TextToSpeech engine;

    public volatile boolean ready;
    public volatile boolean speaking;

    /**
     * WRAPPED WITH synchronizedSet SO THAT ADD, REMOVE AND CLEAR FROM speak, isBusy AND THE
     * UTTERANCE CALLBACKS DO NOT INTERLEAVE.
     */
    public final Set pendingIds;

    /** MARCAS (System.currentTimeMillis) DEL ULTIMO ENCOLADO Y DEL ULTIMO EVENTO DEL MOTOR. */
    public volatile long lastStart;
    public volatile long lastDone;

    /** TEXTO PENDIENTE SI SPEAK() LLEGA ANTES DE onInit. */
    public Pair pending;

    public TtsManager(Context context, Function0 action, Function0 action2, Function1 callback) {
        this.onSpeakingStart = action;
        this.onIdle = action2;
        this.logger = callback;
        this.pendingIds = Collections.synchronizedSet(new HashSet());
        this.engine = new TextToSpeech(context, new TtsManagerInitListener(this));
    }

    /**
     * RUNS WHEN AN UTTERANCE ENDS, FAILS OR IS STOPPED; onIdle FIRES ONLY WHEN THE LAST PENDING ID
     * IS GONE AND speaking WAS STILL SET, SO ONCE PER SPEAKING PERIOD.
     */
    public static final void onUtteranceFinished(TtsManager ttsManager, String str) {
        ttsManager.lastDone = System.currentTimeMillis();
        if (str != null) {
            ttsManager.pendingIds.remove(str);
        }
        if (!ttsManager.pendingIds.isEmpty() || !ttsManager.speaking) {
            return;
        }
        ttsManager.speaking = false;
        ttsManager.onIdle.invoke();
    }

    public final void speak(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "texto");
        if (StringsKt.isBlank(str)) {
            return;
        }
        if (!this.ready) {
            // ONLY THE LATEST EARLY REQUEST IS KEPT: A SECOND CALL BEFORE THE ENGINE IS READY
            // OVERWRITES THE FIRST.
            this.pending = new Pair(str, Boolean.valueOf(z));
            return;
        }
        // LOS TEXTOS LARGOS SE PARTEN EN TROZOS DE HASTA 3500 CARACTERES, DE PREFERENCIA EN FIN DE FRASE.
        Iterable parts;
        if (str.length() <= 3500) {
            parts = CollectionsKt.listOf(str);
        } else {
            ArrayList list = new ArrayList();
            while (str.length() > 3500) {
                // CUT AFTER THE LAST ". " AT OR BEFORE INDEX 3500 IF IT SITS AT 1050 OR LATER,
                // ELSE AT THE LAST SPACE, ELSE HARD AT 3500. FOR 5000 CHARACTERS WITH ". " AT
                // 2000, THE FIRST CHUNK IS CHARACTERS 0 TO 2000 WITH THE PERIOD, AND THE REMAINING
                // 2999 BECOME ONE TRIMMED CHUNK.
                int i = str.lastIndexOf(". ", 3500);
                if (i < 1050) {
                    i = str.lastIndexOf(' ', 3500);
                }
                if (i <= 0) {
                    i = 3500;
                }
                String strSubstring = str.substring(0, i + 1);
                Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                list.add(StringsKt.trim(strSubstring).toString());
                str = str.substring(i + 1);
                Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
            }
            if (!StringsKt.isBlank(str)) {
                list.add(StringsKt.trim(str).toString());
            }
            parts = list;
        }
        if (!z) {
            this.pendingIds.clear();
        }
        int i2 = 0;
        for (Object obj : parts) {
            int i3 = i2 + 1;
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String str2 = "jarvis-" + System.nanoTime() + "-" + i2;
            this.pendingIds.add(str2);
            Integer numValueOf = null;
            // MODE 0 IS TextToSpeech.QUEUE_FLUSH AND 1 IS QUEUE_ADD: ONLY THE FIRST CHUNK OF A
            // NON-QUEUED CALL FLUSHES, WHICH IS WHY pendingIds WAS CLEARED ABOVE.
            int i4 = (i2 == 0 && !z) ? 0 : 1;
            TextToSpeech textToSpeech = this.engine;
            if (textToSpeech != null) {
                numValueOf = Integer.valueOf(textToSpeech.speak((String) obj, i4, null, str2));
            }
            // A RESULT OTHER THAN 0, THE SUCCESS CODE, REMOVES THE ID AGAIN SO A CHUNK THAT WAS
            // NEVER ACCEPTED DOES NOT STAY PENDING.
            if (numValueOf == null || numValueOf.intValue() != 0) {
                this.pendingIds.remove(str2);
                this.logger.invoke("boca: speak fallo");
            }
            i2 = i3;
        }
        this.lastStart = System.currentTimeMillis();
    }

    public final boolean isBusy() {
        if (this.pendingIds.isEmpty()) {
            return false;
        }
        long jCurrentTimeMillis = System.currentTimeMillis();
        // THE FIRST 1500 MS AFTER AN ENQUEUE COUNT AS BUSY EVEN BEFORE THE ENGINE REPORTS
        // SPEAKING.
        if (jCurrentTimeMillis - this.lastStart < 1500) {
            return true;
        }
        try {
            TextToSpeech textToSpeech = this.engine;
            if (textToSpeech != null && textToSpeech.isSpeaking()) {
                return true;
            }
        } catch (Exception unused) {
        }
        // WITH NO ENGINE EVENT FOR 2500 MS AND NO ENQUEUE FOR 4000 MS THE IDS ARE TREATED AS LOST:
        // lastStart 5 S AGO, lastDone 3 S AGO AND A SILENT ENGINE CLEAR THEM, CLOSE AN OPEN
        // SPEAKING PERIOD AND RETURN false.
        if (jCurrentTimeMillis - this.lastDone >= 2500 && jCurrentTimeMillis - this.lastStart >= 4000) {
            this.pendingIds.clear();
            if (!this.speaking) {
                return false;
            }
            this.speaking = false;
            this.onIdle.invoke();
            return false;
        }
        return true;
    }
}
