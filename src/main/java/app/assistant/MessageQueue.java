package app.assistant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;

public final class MessageQueue {

    public static final MessageQueue instance = new MessageQueue();

    public static final ArrayList items = new ArrayList();

    /**
     * BOTH METHODS LOCK instance, SO THE STATIC items LIST IS GUARDED ONLY WHILE CALLERS GO
     * THROUGH instance.
     */
    public final synchronized void add(String str) {
        if (str != null && !c2.k_2.o0(str)) {
            ListIterator listIterator = items.listIterator(items.size());
            if (listIterator.hasPrevious()) {
                A.m_2.r(listIterator.previous());
                throw null;
            }
        }
    }

    public final synchronized List snapshot() {
        ArrayList list = new ArrayList(I1.n_2.o0(items));
        Iterator it = items.iterator();
        if (it.hasNext()) {
            A.m_2.r(it.next());
            throw null;
        }
        // LinkedHashSet DROPS DUPLICATES, KEEPING FIRST-SEEN ORDER; E.G. [A, B, A] YIELDS [A, B].
        return I1.l_2.I0(new LinkedHashSet(list));
    }
}
