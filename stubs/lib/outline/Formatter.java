// Stands for R8 outlines of java.util.regex.Pattern calls and String concatenation (no library class).
package outline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class Formatter {
    private Formatter() {
    }

    public static boolean find(String regex, String compileMessage, CharSequence input) {
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, compileMessage);
        return pattern.matcher(input).find();
    }

    public static Matcher matcher(String regex, String compileMessage, CharSequence input, String matcherMessage) {
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, compileMessage);
        Matcher matcher = pattern.matcher(input);
        Intrinsics.checkNotNullExpressionValue(matcher, matcherMessage);
        return matcher;
    }

    public static String replaceAll(String regex, String compileMessage, CharSequence input, String replacement,
                                    String replaceMessage) {
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, compileMessage);
        String result = pattern.matcher(input).replaceAll(replacement);
        Intrinsics.checkNotNullExpressionValue(result, replaceMessage);
        return result;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
