// Stands for R8-merged statics: kotlin.io.CloseableKt.closeFinally (j), okhttp3.MediaType.get (u, toMediaType).
package u2;

import java.io.Closeable;
import kotlin.io.CloseableKt;
import okhttp3.MediaType;

public final class l_2 {
    public static void j(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static MediaType u(String mediaType) {
        return MediaType.get(mediaType);
    }
}
