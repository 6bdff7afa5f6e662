package app.assistant;

import androidx.compose.runtime.Composer;

import com.velvitec.jarvis.MainActivity;

import app.jarvis.screen.ComposableSingletons;
import app.jarvis.screen.JarvisScreens;
import F.m_2;
import F.s_2;
import N.a_2;
import C.t0_2;
import C.K0_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Mode picks the content: 0 is the login screen bound to a MainActivity, 1 is a button whose click
 * runs value as a Function0, and any other mode is a text of value at size B(12).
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
         case 0:
            Composer composer = (Composer)first;
            s_2 skipping;
            // When the low two bits of the flags are 2 and E() holds, S() runs and this pass emits
            // nothing.
            if ((((Number)second).intValue() & 3) == 2 && (skipping = (s_2)composer).E()) {
               skipping.S();
            } else {
               s_2 impl = (s_2)composer;
               impl.X(230658329);
               MainActivity activity = (MainActivity)this.value;
               boolean changed = impl.i(activity);
               Object remembered = impl.O();
               // Reuse the remembered login callback unless the activity changed
               if (changed || remembered == m_2.a) {
                  remembered = new LoginAction(activity);
                  impl.g0(remembered);
               }

               Function2 onLogin = (Function2)remembered;
               impl.r(false);
               String error = (String)activity.lastError.getValue();
               Boolean enabled = (Boolean)activity.micEnabled.getValue();
               JarvisScreens.LoginScreen(onLogin, error, enabled, impl, 0);
            }

            return Unit.INSTANCE;
         case 1:
            Composer buttonComposer = (Composer)first;
            s_2 buttonSkipping;
            // Same skip check as mode 0.
            if ((((Number)second).intValue() & 3) == 2 && (buttonSkipping = (s_2)buttonComposer).E()) {
               buttonSkipping.S();
            } else {
               a_2 content = ComposableSingletons.doneComposable;
               t0_2.e((Function0)this.value, null, false, null, null, null, null, null, null, content, buttonComposer, 805306368, 510);
            }

            return Unit.INSTANCE;
         default:
            Composer textComposer = (Composer)first;
            s_2 textSkipping;
            // Same skip check as mode 0.
            if ((((Number)second).intValue() & 3) == 2 && (textSkipping = (s_2)textComposer).E()) {
               textSkipping.S();
            } else {
               long fontSize = I1.x_2.B(12);
               K0_2.a((String)this.value, null, 0L, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, textComposer, 3072, 0, 131062);
            }

            return Unit.INSTANCE;
      }
   }
}
