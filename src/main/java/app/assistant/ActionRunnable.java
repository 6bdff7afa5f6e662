/*
 * Runnable that, in mode 0, clears CallAnnouncer.pendingRunnable and announces the caller as an
 * unknown number; any other mode makes run do nothing.
 */
package app.assistant;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * mode 0 announces an unknown caller. Other modes do nothing.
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
                // Cleared first, so the pending slot is already empty when the announcement runs.
                CallAnnouncer.pendingRunnable = null;
                CallAnnouncer.announceCaller(this.context, "número desconocido");
                break;
        }
    }
}
