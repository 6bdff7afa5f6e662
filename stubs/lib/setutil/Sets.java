// Stands for kotlin.collections.SetsKt.setOf (renamed in the recovered code).
package setutil;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class Sets {
    private Sets() {
    }

    public static <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }
}
