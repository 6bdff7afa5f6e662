/*
 * Login callback that takes an email and a password. Blank input sets an error message on the
 * activity. Otherwise it enables the mic flag, clears the error and starts a login coroutine on
 * the assistant scope.
 */
package app.assistant;

import com.velvitec.jarvis.MainActivity;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LoginAction implements Function2 {
   public LoginAction(MainActivity activity) {
      this.activity = activity;
   }

   public final MainActivity activity;

   @Override
   public final Object invoke(Object first, Object second) {
      String email = (String)first;
      String password = (String)second;
      Intrinsics.checkNotNullParameter(email, "correo");
      Intrinsics.checkNotNullParameter(password, "clave");
      MainActivity activity = this.activity;
      MutableState error;
      // Whitespace-only fields count as blank, so a password of spaces is rejected before any
      // coroutine starts.
      if (!StringsKt.isBlank(email) && !StringsKt.isBlank(password)) {
         activity.setMicEnabled(true);
         error = activity.lastError;
         // Clears the previous error before the coroutine runs, so the screen does not keep
         // showing an old message during the new attempt.
         error.setValue(null);
         BuildersKt.launch(JarvisAssistant.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginCoroutine(activity, email, password, null));
      } else {
         error = activity.lastError;
         error.setValue("Pon tu correo y tu contraseña.");
      }

      return Unit.INSTANCE;
   }
}
