package app.assistant;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.velvitec.jarvis.MainActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Mode selects the action, and value must match it: MainActivity for 0, File for 1, Ref.BooleanRef
 * for 2, Context for 3, AudioSource otherwise.
 */
public final class ActionTask implements Function0 {
   public ActionTask(int mode, Object value) {
      this.mode = mode;
      this.value = value;
   }

   public final int mode;
   public final Object value;

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      Object value = this.value;
      switch(this.mode) {
         case 0:
            MainActivity activity = (MainActivity)value;
            try {
               D0.n_2 launcher = activity.filePickerLauncher;
               // The capture always targets the same cache file, so each photo overwrites the
               // previous one.
               Uri uri = FileProvider.d(activity, new File(activity.getCacheDir(), "mira.jpg"));
               Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(...)");
               launcher.r(uri);
            } catch (Exception e) {
               // If the launcher cannot start, the lock and the pending photo question are cleared
               // so nothing waits for a photo.
               AppState appState = AppState.INSTANCE;
               AppState.setLocked(false);
               AppState.pendingPhotoQuestion = null;
               AppState.logLine("camara: no abrio");
               AppState.say("No pude abrir la cámara de tu teléfono.", false);
            }

            return unit;
         case 1:
            AppState appState = AppState.INSTANCE;
            AppState.onPdfShared((File)value);
            return unit;
         case 2:
            d2.z_2.r(AppState.scope, null, null, new ListeningStarter((Ref.BooleanRef)value, null), 3);
            return unit;
         case 3:
            AppState.INSTANCE.startWakeMode((Context)value);
            return unit;
         default:
            // Toggles playback: pause when the source reports playing, resume otherwise.
            if (((AudioSource)value).playing) {
               PlayerState player = PlayerState.instance;
               PlayerState.pausePlayer();
               return unit;
            } else {
               PlayerState player = PlayerState.instance;
               PlayerState.resumePlayback();
               return unit;
            }
      }
   }
}
