package app.assistant;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * mode selects the action: 0 announces an unknown caller, 1 starts mode 2 in the background, and
 * any other value runs the scan.
 */
public final class ActionRunnable implements Runnable {
    public final int mode;
    public final Context context;

    public ActionRunnable(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The pending reference is cleared before the announcement is made.
                CallAnnouncer.pendingRunnable = null;
                CallAnnouncer.announceCaller(this.context, "número desconocido");
                break;
            case 1:
                // Core size 0 with keep-alive 0 means the single worker thread ends once the queue
                // is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>())
                        .execute(new ActionRunnable(context, 2));
                break;
            default:
                {
                    j1.c_2 config = new j1.c_2();
                    A2.f_2 scannerScope = j1.e_2.a;
                    j1.e_2.s(this.context, config, scannerScope, false);
                    break;
                }
        }
    }
}
