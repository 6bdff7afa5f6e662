// Stands for the groupValues list of kotlin.text.MatchResult (renamed in the recovered code).
package collectutil;

import java.util.List;

public final class MatchGroups {
    private final List<String> values;

    public MatchGroups(List<String> values) {
        this.values = values;
    }

    public String get(int index) {
        return values.get(index);
    }
}
