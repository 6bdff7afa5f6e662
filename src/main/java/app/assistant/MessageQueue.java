/*
 * COLLECTS NON-BLANK STRINGS IN ONE STATIC LIST; BOTH METHODS ARE SYNCHRONIZED ON THE SHARED
 * instance.
 */
package app.assistant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class MessageQueue {

    public static final MessageQueue instance = new MessageQueue();

    public static final ArrayList items = new ArrayList();

    public final synchronized void add(String str) {
        if (str != null && !StringsKt.isBlank(str)) {
            items.add(str);
        }
    }

    public final synchronized List snapshot() {
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
        Iterator it = items.iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        // RETURNS A COPY WITHOUT DUPLICATES IN FIRST-SEEN ORDER, SO [a, b, a] GIVES [a, b]; THE
        // STORED LIST ITSELF STAYS UNCHANGED.
        return CollectionsKt.toList(new LinkedHashSet(list));
    }
}
