// Stands for kotlin.collections.CollectionsKt.collectionSizeOrDefault (renamed in the recovered code).
package collectutil;

import kotlin.collections.CollectionsKt;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    public static int sizeOrDefault(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
