// Stands for kotlin.collections.CollectionsKt.collectionSizeOrDefault (renamed in the recovered code).
package I1;

import kotlin.collections.CollectionsKt;

public final class n_2 {
    public static int o0(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
