// Stands for kotlin.collections.CollectionsKt (renamed in the recovered code).
package I1;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class l_2 {
    // joinToString$default, with the limit and truncated slots left out; mask bits as in the real one.
    public static String z0(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static Object w0(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static List I0(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static List G0(int n, List list) {
        return CollectionsKt.takeLast(list, n);
    }

    public static List C0(Collection items, Object element) {
        return CollectionsKt.plus(items, element);
    }
}
