package app.assistant;

import androidx.compose.runtime.Composer;

import com.velvitec.jarvis.MainActivity;

import app.jarvis.screen.JarvisScreensKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The activity's content: the app screen bound to a MainActivity, with its login callback kept
 * across recompositions.
 */
public final class ComposeContent implements Function2 {
   public ComposeContent(int mode, Object value) {
      this.mode = mode;
      this.value = value;
   }

   public final int mode;
   public final Object value;

   @Override
   public final Object invoke(Object first, Object second) {
      switch(this.mode) {
         default:
            Composer composer = (Composer)first;
            // When the low two bits of the flags are 2 and the composer is skipping, this pass
            // emits nothing.
            if ((((Number)second).intValue() & 3) == 2 && composer.getSkipping()) {
               composer.skipToGroupEnd();
            } else {
               composer.startReplaceGroup(230658329);
               MainActivity activity = (MainActivity)this.value;
               boolean changed = composer.changedInstance(activity);
               Object remembered = composer.rememberedValue();
               // Reuse the remembered login callback unless the activity changed
               if (changed || remembered == Composer.Companion.getEmpty()) {
                  remembered = new LoginAction(activity);
                  composer.updateRememberedValue(remembered);
               }

               Function2 onLogin = (Function2)remembered;
               composer.endReplaceGroup();
               String error = (String)activity.lastError.getValue();
               Boolean enabled = (Boolean)activity.micEnabled.getValue();
               JarvisScreensKt.AppContent(onLogin, error, enabled, composer, 0);
            }

            return Unit.INSTANCE;
      }
   }
}
