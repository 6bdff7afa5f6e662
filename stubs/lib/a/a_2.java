// Stands for kotlin.collections.CollectionsKt.listOf (renamed in the recovered code).
package a;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class a_2 {
    public static List V(Object element) {
        return CollectionsKt.listOf(element);
    }
}
