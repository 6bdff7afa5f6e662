// Stands for kotlin.collections.EmptyList (renamed in the recovered code).
package collectutil;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyLists {
    public static final List INSTANCE = CollectionsKt.emptyList();

    private EmptyLists() {
    }
}
