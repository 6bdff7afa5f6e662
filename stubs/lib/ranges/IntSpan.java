// Stands for kotlin.ranges.IntRange (renamed in the recovered code).
package ranges;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class IntSpan {
    public final int first;
    public final int last;
    private final IntRange range;

    public IntSpan(IntRange range) {
        this.range = range;
        this.first = range.getFirst();
        this.last = range.getLast();
    }

    public IntIterator iterator() {
        return range.iterator();
    }
}
