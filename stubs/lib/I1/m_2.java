// Stands for kotlin.collections.MapsKt.mapOf (l0) and CollectionsKt.throwIndexOverflow (n0).
package I1;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class m_2 {
    public static Map l0(Pair[] pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static void n0() {
        CollectionsKt.throwIndexOverflow();
    }
}
