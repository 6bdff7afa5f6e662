/*
 * Runs one of five deferred actions, picked by mode, as a Kotlin no-argument function that returns
 * Unit. The actions are: launch the activity's file picker launcher with a content URI for a cache
 * file, hand a shared PDF to the assistant, start listening in a coroutine, enable the background
 * mic, or toggle song playback. The value field holds the one object the chosen action needs. It
 * is cast without any check, so if the mode and value do not match, invoke throws
 * ClassCastException.
 */
package app.assistant;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import com.velvitec.jarvis.MainActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Mode selects the action, and value must match it: MainActivity for 0, File for 1, Ref.BooleanRef
 * for 2, Context for 3, NowPlaying otherwise.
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
               ActivityResultLauncher launcher = activity.filePickerLauncher;
               // The URI goes through the FileProvider authority and points at a fixed file name
               // in the cache directory, so every launch targets the same path. If getUriForFile
               // or launch throws, control lands in the catch below.
               Uri uri = FileProvider.getUriForFile(activity, "com.velvitec.jarvis.fileprovider", new File(activity.getCacheDir(), "mira.jpg"));
               Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(...)");
               launcher.launch(uri);
            } catch (Exception e) {
               // On failure, releases the assistant lock and drops any pending photo question
               // before logging and telling the user aloud.
               JarvisAssistant.setLocked(false);
               JarvisAssistant.pendingPhotoQuestion = null;
               JarvisAssistant.logLine("camara: no abrio");
               JarvisAssistant.say("No pude abrir la cámara de tu teléfono.", false);
            }

            return unit;
         case 1:
            JarvisAssistant.onPdfShared((File)value);
            return unit;
         case 2:
            BuildersKt.launch(JarvisAssistant.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ListeningStarter((Ref.BooleanRef) value, null));
            return unit;
         case 3:
            JarvisAssistant.enableBackgroundMic((Context)value);
            return unit;
         default:
            // Works as a toggle: pauses when the NowPlaying value reports playing, and resumes
            // otherwise.
            if (((NowPlaying)value).playing) {
               SongStudio.pausePlayer();
               return unit;
            } else {
               SongStudio.resumePlayback();
               return unit;
            }
      }
   }
}
