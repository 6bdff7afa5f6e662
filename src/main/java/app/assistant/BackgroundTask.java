package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import java.util.concurrent.ThreadPoolExecutor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 opens a music app when none is playing. Other modes start an emoji font load on the given
 * executor. The three objects are cast to match the mode.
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
                  // 268435456 is FLAG_ACTIVITY_NEW_TASK, required when starting an activity from a
                  // non-activity context. A failed launch is ignored.
                  appContext.startActivity(intent.addFlags(268435456));
               } catch (Exception e) {
               }

               // Posted 2500 ms later with the audio manager, whether or not the launch succeeded.
               B.t_2 retry = new B.t_2(2, audioManager);
               ((Handler)this.handler).postDelayed(retry, 2500L);
            }

            return;
         default:
            A.Y_2 loader = (A.Y_2)this.target;
            u2.d_2 callback = (u2.d_2)this.context;
            ThreadPoolExecutor executor = (ThreadPoolExecutor)this.handler;

            try {
               c1.t_2 config = I1.x_2.r((Context)loader.i);
               if (config == null) {
                  throw new RuntimeException("EmojiCompat font provider not available on this device.");
               }

               // Hand the executor to the font loader before starting the load
               c1.s_2 fontLoader = (c1.s_2)config.a;
               synchronized(fontLoader.k) {
                  fontLoader.m = executor;
               }

               config.a.m(new c1.l_2(callback, executor));
            } catch (Throwable e) {
               // Any failure, including a missing font provider, goes to the callback, and the
               // executor is shut down so its threads do not linger.
               callback.J(e);
               executor.shutdown();
            }

            return;
      }
   }
}
