// Stands for kotlin.text.Regex (renamed in the recovered code).
package textutil;

import java.util.regex.Pattern;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import sequences.MatchSequence;

public final class Matcher2 {
    private final Regex regex;

    public Matcher2(String pattern) {
        this.regex = new Regex(pattern);
    }

    public Matcher2(String pattern, int flags) {
        this.regex = new Regex(Pattern.compile(pattern, flags));
    }

    public static MatchSequence findAll(Matcher2 matcher, CharSequence input) {
        return new MatchSequence(matcher.regex.findAll(input, 0));
    }

    public MatchResult b(CharSequence input, int startIndex) {
        return regex.find(input, startIndex);
    }
}
