// Stands for kotlin.collections.MapsKt.linkedMapOf and kotlin.text.RegexKt.findNext (renamed in the recovered code).
package collectutil;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import textutil.Match;
import tuple.IntentTarget;

public final class StdlibHelpers {
    private StdlibHelpers() {
    }

    public static LinkedHashMap linkedMapOf(IntentTarget... targets) {
        Pair[] pairs = new Pair[targets.length];
        for (int i = 0; i < targets.length; i++) {
            pairs[i] = new Pair(targets[i].first, targets[i].second);
        }
        return MapsKt.linkedMapOf(pairs);
    }

    public static Match findNext(Matcher matcher, int from, CharSequence input) {
        MatchResult result = new Regex(matcher.pattern()).find(input, from);
        return result == null ? null : new Match(result);
    }
}
