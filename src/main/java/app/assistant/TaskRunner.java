package app.assistant;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.velvitec.jarvis.MainActivity;

import java.io.File;
import java.util.Random;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Runnable for the log cleanup (kind 0). first and second are cast per kind, so a
 * mismatched pair throws ClassCastException.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The argument order is first, kind, second, unlike the field order.
     */
    public TaskRunner(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                // Deletes the dated log files older than the cutoff date.
                File app = (File) first;
                // Compared as text with each file's date part, which matches date order only when
                // both use the same fixed-width format, such as yyyy-MM-dd.
                final String shorten = (String) second;
                try {
                    // listFiles returns null when the path is not a readable directory, which
                    // leaves nothing to delete.
                    File[] files = app.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            String name = file.getName();
                            Intrinsics.checkNotNull(name);
                            if (StringsKt.startsWith(name, "bitacora-", false) && StringsKt.endsWith(name, ".txt", false)) {
                                String days = StringsKt.removeSuffix(StringsKt.removePrefix(name, "bitacora-"), ".txt");
                                // Names whose middle part is not exactly ten characters are
                                // skipped, and the comparison is strict, so a file whose part
                                // equals the cutoff is kept.
                                if (days.length() == 10 && days.compareTo(shorten) < 0) {
                                    try {
                                        // The boolean result of delete is ignored; a file that
                                        // cannot be removed stays for a later run.
                                        file.delete();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                }
                return;
        }
    }
}
