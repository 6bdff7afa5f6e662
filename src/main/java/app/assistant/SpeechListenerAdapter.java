/*
 * Bridges Android's RecognitionListener to a SpeechEngine by writing the engine's listening,
 * recognizer and fallback fields and calling its log, partial and result callbacks. Segment
 * results keep the session marked as listening without scheduling a restart. Partial results reach
 * the owner only when non-blank. Error codes become short Spanish labels that decide whether the
 * recognizer is torn down and whether the error is logged.
 */
package app.assistant;

import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/**
 * Forwards recognizer callbacks to the owning engine. Final results, errors and the end of a
 * segmented session each clear listening and post a SpeechRestartTask 250 ms later. The mode passed
 * (5, 4 or 6) tells which event triggered it.
 */
public final class SpeechListenerAdapter implements RecognitionListener {
   public SpeechListenerAdapter(SpeechEngine owner) {
      this.owner = owner;
   }

   public final SpeechEngine owner;

   @Override
   public final void onBeginningOfSpeech() {
   }

   @Override
   public final void onBufferReceived(byte[] buffer) {
   }

   @Override
   public final void onEndOfSegmentedSession() {
      this.owner.listening = false;
      SpeechEngine engine = this.owner;
      engine.handler.postDelayed(new SpeechRestartTask(engine, 6), 250L);
   }

   @Override
   public final void onEndOfSpeech() {
   }

   @Override
   public final void onError(int code) {
      this.owner.listening = false;
      SpeechEngine engine = this.owner;
      engine.handler.postDelayed(new SpeechRestartTask(engine, 4), 250L);
      String reason;
      // Follows the platform's SpeechRecognizer error constants. Network timeout (1) and network
      // (2) both map to red, speech timeout is 6 and no match is 7. Any other code becomes e plus
      // the number; for example, 11 gives e11.
      switch(code) {
         case 1:
         case 2:
            reason = "red";
            break;
         case 3:
            reason = "audio";
            break;
         case 4:
            reason = "server";
            break;
         case 5:
            reason = "client";
            break;
         case 6:
            reason = "timeout";
            break;
         case 7:
            reason = "silencio";
            break;
         case 8:
            reason = "ocupado";
            break;
         case 9:
            reason = "sin-permiso";
            break;
         default:
            reason = "e" + code;
      }

      if (Intrinsics.areEqual(reason, "client") || Intrinsics.areEqual(reason, "ocupado")) {
         // The recognizer is unusable after these errors, so drop it
         SpeechEngine current = this.owner;
         // On API 33 and later, the engine switches to non-segmented mode, and the log line is
         // written only the first time the flag flips.
         if (Build.VERSION.SDK_INT >= 33) {
            if (!current.segmentedFallback) {
               current.segmentedFallback = true;
               current.onLog.invoke("oido: sin sesion segmentada, modo normal");
            }
         }

         try {
            SpeechRecognizer recognizer = this.owner.recognizer;
            if (recognizer != null) {
               // Failures from destroy are ignored; the field is cleared either way.
               recognizer.destroy();
            }
         } catch (Exception e) {
         }

         this.owner.recognizer = null;
      }

      // No-match (silencio) and speech timeout are not logged. Every other label is logged,
      // including client and busy after the teardown above.
      if (!Intrinsics.areEqual(reason, "silencio")) {
         if (Intrinsics.areEqual(reason, "timeout")) {
            return;
         }

         this.owner.onLog.invoke("oido error: " + reason);
      }

   }

   @Override
   public final void onEvent(int eventType, Bundle params) {
   }

   @Override
   public final void onPartialResults(Bundle bundle) {
      String key = "results_recognition";
      ArrayList<String> results;
      String first;
      String text;
      found: {
         // A missing bundle, list or first entry leaves the text blank, so the check below drops
         // it.
         if (bundle != null) {
            results = bundle.getStringArrayList(key);
            if (results != null) {
               first = (String)CollectionsKt.firstOrNull(results);
               if (first != null) {
                  text = StringsKt.trim(first).toString();
                  if (text != null) {
                     break found;
                  }
               }
            }
         }

         text = "";
      }

      // Whitespace-only partials are not forwarded.
      if (!StringsKt.isBlank(text)) {
         this.owner.onPartial.invoke(text);
      }

   }

   @Override
   public final void onReadyForSpeech(Bundle params) {
      // The recognizer is ready, so the engine records that it is listening.
      this.owner.markListening();
   }

   @Override
   public final void onResults(Bundle bundle) {
      // Unlike segment results, a final result ends the session: listening is cleared and a
      // restart is scheduled before the results are delivered.
      this.owner.listening = false;
      SpeechEngine engine = this.owner;
      engine.handler.postDelayed(new SpeechRestartTask(engine, 5), 250L);
      SpeechEngine.deliverResults(this.owner, bundle);
   }

   @Override
   public final void onRmsChanged(float rmsdB) {
   }

   @Override
   public final void onSegmentResults(Bundle res) {
      // Segment results keep the session alive, so the engine is marked listening again and no
      // restart is posted.
      Intrinsics.checkNotNullParameter(res, "res");
      SpeechEngine engine = this.owner;
      engine.markListening();
      SpeechEngine.deliverResults(engine, res);
   }
}
