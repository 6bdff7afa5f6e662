/*
 * Completes a text-to-speech engine set up for one record. On success it sets Mexican Spanish,
 * attaches an utterance listener wrapping the callback, and speaks the text. On failure it runs
 * the callback directly, so cleanup still happens.
 */
package app.assistant;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
   public final Ref.ObjectRef tts;
   public final String text;
   public final long recordId;
   public final Function0 fallback;

   public TtsInitListener(Ref.ObjectRef tts, String text, long recordId, SpeechCallback fallback) {
      this.tts = tts;
      this.text = text;
      this.recordId = recordId;
      this.fallback = fallback;
   }

   @Override
   public final void onInit(int status) {
      Ref.ObjectRef ttsRef = this.tts;
      Function0 fallback = this.fallback;
      // Status 0 is TextToSpeech.SUCCESS.
      if (status == 0) {
         try {
            TextToSpeech engine = (TextToSpeech)ttsRef.element;
            // The engine is read from the shared reference each time and may be null. A failure to
            // set the language is ignored, so speech still goes ahead in the default language.
            if (engine != null) {
               engine.setLanguage(new Locale("es", "MX"));
            }
         } catch (Exception e) {
         }

         TextToSpeech engine = (TextToSpeech)ttsRef.element;
         if (engine != null) {
            engine.setOnUtteranceProgressListener(new UtteranceListener(1, (SpeechCallback)fallback));
         }

         TextToSpeech speaker = (TextToSpeech)ttsRef.element;
         if (speaker != null) {
            String utteranceId = "rec-" + this.recordId;
            // Queue mode 0 is QUEUE_FLUSH, which drops anything already queued. For example,
            // record 42 speaks with utterance id rec-42.
            speaker.speak(this.text, 0, null, utteranceId);
         }
      } else {
         fallback.invoke();
      }

   }
}
