// Stands for kotlin.text.MatchGroupCollection (renamed in the recovered code).
package matching;

import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;
import textutil.MatchRange;

public final class GroupCollection {
    private final MatchGroupCollection groups;

    public GroupCollection(MatchGroupCollection groups) {
        this.groups = groups;
    }

    public MatchRange get(int index) {
        MatchGroup group = groups.get(index);
        return group == null ? null : new MatchRange(group);
    }
}
