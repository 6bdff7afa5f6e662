/*
 * No-argument callback whose three objects mean different things per mode. Mode 0 shuts down a
 * text-to-speech engine and finishes a broadcast's pending result. Mode 1 passes a trimmed first
 * field and a raw second field to a two-argument function. The other modes set a card field named
 * by a form field and then clear a state holder.
 */
package app.assistant;

import android.content.BroadcastReceiver;
import android.speech.tts.TextToSpeech;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SpeechCallback implements Function0 {
   public SpeechCallback(Object first, Object second, Object third, int mode) {
      this.mode = mode;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   public final int mode;
   public final Object first;
   public final Object second;
   public final Object third;

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      switch(this.mode) {
         case 0:
            Ref.ObjectRef ttsRef = (Ref.ObjectRef)second;
            BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult)third;
            Ref.BooleanRef finished = (Ref.BooleanRef)first;
            // Release the speech engine and the receiver only once
            if (!finished.element) {
               // The flag is set before cleanup because this callback can be reached from more
               // than one path, such as the utterance listener and the init fallback; later calls
               // then do nothing.
               finished.element = true;

               try {
                  TextToSpeech tts = (TextToSpeech)ttsRef.element;
                  if (tts != null) {
                     // The reference stays null if the engine was never stored, so shutdown is
                     // skipped.
                     tts.shutdown();
                  }
               } catch (Exception e) {
               }

               try {
                  // finish lets the system end the broadcast. A failure here is ignored, and the
                  // flag stays set.
                  result.finish();
               } catch (Exception e) {
               }
            }

            return unit;
         case 1:
            // Only the first value is trimmed; the second is passed on exactly as stored.
            String trimmed = StringsKt.trim((String)((MutableState)second).getValue()).toString();
            String value = (String)((MutableState)third).getValue();
            ((Function2)first).invoke(trimmed, value);
            return unit;
         case 2:
            JarvisAssistant.setCardField(((FormField)first).name, StringsKt.trim((String)((MutableState)second).getValue()).toString());
            ((MutableState)third).setValue(null);
            return unit;
         default:
            // Unlike mode 2, the value is used as given, with no trimming.
            JarvisAssistant.setCardField(((FormField)first).name, (String)second);
            ((MutableState)third).setValue(null);
            return unit;
      }
   }
}
