package app.assistant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class MessageQueue {

    public static final MessageQueue instance = new MessageQueue();

    public static final ArrayList items = new ArrayList();

    /**
     * BOTH METHODS LOCK instance, SO THE STATIC items LIST IS GUARDED ONLY WHILE CALLERS GO
     * THROUGH instance.
     */
    public final synchronized void add(String str) {
        if (str != null && !c2.k_2.o0(str)) {
            items.add(str);
        }
    }

    public final synchronized List snapshot() {
        ArrayList list = new ArrayList(I1.n_2.o0(items));
        Iterator it = items.iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        // LinkedHashSet DROPS DUPLICATES, KEEPING FIRST-SEEN ORDER; E.G. [A, B, A] YIELDS [A, B].
        return I1.l_2.I0(new LinkedHashSet(list));
    }
}
