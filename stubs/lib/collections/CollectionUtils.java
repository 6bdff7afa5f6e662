// Stands for kotlin.collections.CollectionsKt (renamed in the recovered code).
package collections;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    public static <T> ArrayList<T> mutableListOf(T[] elements) {
        return (ArrayList<T>) CollectionsKt.mutableListOf(elements);
    }
}
