// Stands for R8-merged statics: kotlin.LazyKt.lazy (J), okhttp3.RequestBody.create (s, toRequestBody), androidx.compose.ui.unit.TextUnitKt.getSp (B).
package I1;

import androidx.compose.ui.unit.TextUnitKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class x_2 {
    public static Lazy J(Function0 initializer) {
        return LazyKt.lazy(initializer);
    }

    public static RequestBody s(String content, MediaType contentType) {
        return RequestBody.create(content, contentType);
    }

    public static long B(int value) {
        return TextUnitKt.getSp(value);
    }
}
