// Stands for kotlin.text.MatchResult (renamed in the recovered code).
package textutil;

import collectutil.MatchGroups;
import kotlin.text.MatchResult;
import matching.GroupCollection;

public final class Match {
    public final GroupCollection groups;
    private final MatchResult result;

    public Match(MatchResult result) {
        this.result = result;
        this.groups = new GroupCollection(result.getGroups());
    }

    public MatchGroups groupValues() {
        return new MatchGroups(result.getGroupValues());
    }
}
