package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import java.util.concurrent.ThreadPoolExecutor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 opens a music app when none is playing. Other modes do nothing. The three objects are cast
 * to match the mode.
 */
public final class BackgroundTask implements Runnable {
   public BackgroundTask(Object target, Object context, Object handler, int mode) {
      this.mode = mode;
      this.target = target;
      this.context = context;
      this.handler = handler;
   }

   public final int mode;
   public final Object target;
   public final Object context;
   public final Object handler;

   @Override
   public final void run() {
      switch(this.mode) {
         case 0:
            Context appContext = (Context)this.context;
            AudioManager audioManager = (AudioManager)this.target;
            // Open a music app only when nothing is playing yet
            if (!audioManager.isMusicActive()) {
               Intent intent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_MUSIC");
               Intrinsics.checkNotNullExpressionValue(intent, "makeMainSelectorActivity(...)");

               try {
                  // A new task is required when starting an activity from a non-activity context. A
                  // failed launch is ignored.
                  appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
               } catch (Exception e) {
               }

               // Posted 2500 ms later with the audio manager, whether or not the launch succeeded.
               BackgroundTask retry = new BackgroundTask(audioManager, null, null, 2);
               ((Handler)this.handler).postDelayed(retry, 2500L);
            }

            return;
         case 2:
            // The music app had time to open: press play for it.
            AudioManager manager = (AudioManager)this.target;
            manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
            return;
      }
   }
}
