/*
 * One-argument callback for the activity; its mode picks the action. Mode 0 launches the speech
 * launcher with a permission name, 1 opens accessibility or notification-listener settings, 2
 * starts the package installer for a file, and the rest handle back presses. The settings and
 * installer actions catch launch failures and speak a Spanish hint instead. The permission launch
 * and the back handling have no catch.
 */
package app.assistant;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;

import com.velvitec.jarvis.MainActivity;

import java.io.File;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsOpener implements Function1 {
   public SettingsOpener(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   public final int mode;
   public final MainActivity activity;

   @Override
   public final Object invoke(Object arg) {
      Unit unit = Unit.INSTANCE;
      MainActivity activity = this.activity;
      switch(this.mode) {
         case 0:
            String permission = (String)arg;
            Intrinsics.checkNotNullParameter(permission, "p");
            activity.speechLauncher.launch(permission);
            return unit;
         case 1:
            String kind = (String)arg;
            Intrinsics.checkNotNullParameter(kind, "tipo");
            // Only the exact word accesibilidad opens accessibility settings; any other kind goes
            // to the notification-listener path.
            if (Intrinsics.areEqual(kind, "accesibilidad")) {
               try {
                  activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
               } catch (Exception e) {
                  JarvisAssistant.say("No pude abrir el ajuste. Búscalo en Ajustes, Accesibilidad, y prende a JARVIS.", true);
               }
            } else {
               try {
                  // Tries the helper's intent first, then the generic listener settings action.
                  // The user hears the hint only when both fail.
                  activity.startActivity(JarvisUtils.notificationListenerSettingsIntent(activity));
               } catch (Exception e) {
                  // Fall back to the generic notification listener settings screen
                  try {
                     activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                  } catch (Exception e1) {
                     JarvisAssistant.say("No pude abrir el ajuste. Búscalo en Ajustes, Notificaciones, Acceso a notificaciones, y prende a JARVIS.", true);
                  }
               }
            }

            return unit;
         case 2:
            File file = (File)arg;
            Intrinsics.checkNotNullParameter(file, "f");

            try {
               // getUriForFile throws when the file lies outside the paths set up for this
               // authority, which ends in the spoken fallback.
               Uri uri = FileProvider.getUriForFile(activity, "com.velvitec.jarvis.fileprovider", file);
               Intent intent = new Intent("android.intent.action.VIEW");
               // The package-archive MIME type sends the file to the system installer.
               intent.setDataAndType(uri, "application/vnd.android.package-archive");
               // The installer is allowed to read the content URI.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               // NEW_TASK lets the installer open as its own task.
               activity.startActivity(intent);
            } catch (Exception e) {
               JarvisAssistant.say("No pude lanzar el instalador. Baja la nueva desde la página de JARVIS.", false);
            }

            return unit;
         default:
            OnBackPressedCallback callback = (OnBackPressedCallback)arg;
            Intrinsics.checkNotNullParameter(callback, "$this$addCallback");
            // Back presses depend on the shared state. With no panel open, the whole task moves to
            // the background, so the activity is kept rather than finished.
            if (((AppState)JarvisAssistant.state.getValue()).panelOpen) {
               // Back closes the open panel instead of leaving the app
               MutableStateFlow state = JarvisAssistant.state;
               AppState current = (AppState)state.getValue();
               Intrinsics.checkNotNullParameter(current, "it");
               state.setValue(AppState.copy(current, false, null, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217631));
            } else {
               activity.moveTaskToBack(true);
            }

            return unit;
      }
   }
}
