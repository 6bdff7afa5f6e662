/*
 * Adapts a Kotlin no-argument function to Runnable. Every mode, including unknown ones, invokes
 * the function once and discards its result.
 */
package app.assistant;

import kotlin.jvm.functions.Function0;

public final class DelayedTask implements Runnable {
   public final int mode;
   public final Function0 task;

   public DelayedTask(Function0 task, int mode) {
      this.mode = mode;
      this.task = task;
   }

   @Override
   public final void run() {
      Function0 task = this.task;
      // The mode does not change behaviour; each branch makes the same call.
      switch(this.mode) {
         case 0:
            task.invoke();
            break;
         case 1:
            task.invoke();
            break;
         case 2:
            task.invoke();
            break;
         case 3:
            task.invoke();
            break;
         default:
            task.invoke();
      }

   }
}
