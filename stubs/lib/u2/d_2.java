// Stands for R8-merged statics: kotlin.ResultKt.throwOnFailure (Q), kotlin.io.ByteStreamsKt.copyTo (s).
package u2;

import java.io.InputStream;
import java.io.OutputStream;
import kotlin.ResultKt;
import kotlin.io.ByteStreamsKt;

public final class d_2 {
    public static void Q(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static long s(InputStream in, OutputStream out) {
        return ByteStreamsKt.copyTo(in, out, 8192);
    }
}
