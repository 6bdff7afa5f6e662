// Stands for kotlin.collections.CollectionsKt.listOf (renamed in the recovered code).
package collectutil;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Lists {
    private Lists() {
    }

    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}
