// Stands for kotlin.text.MatchGroup (renamed in the recovered code).
package textutil;

import kotlin.text.MatchGroup;
import ranges.IntSpan;

public final class MatchRange {
    public final IntSpan range;
    public final String value;

    public MatchRange(MatchGroup group) {
        this.range = new IntSpan(group.getRange());
        this.value = group.getValue();
    }
}
