// Stands for kotlin.text.StringsKt (renamed in the recovered code; the mask forms are its $default forms).
package c2;

import kotlin.text.StringsKt;

public final class k_2 {
    public static CharSequence L0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean o0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String M0(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    public static String N0(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    public static String J0(String text, int n) {
        return StringsKt.take(text, n);
    }

    public static String K0(String text, int n) {
        return StringsKt.takeLast(text, n);
    }

    public static String G0(String text, char delimiter, String missing) {
        return StringsKt.substringBefore(text, delimiter, missing);
    }

    public static String v0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String x0(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static int l0(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, c, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    public static int p0(int startIndex, int mask, CharSequence text, String string) {
        return StringsKt.lastIndexOf(text, string, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex, false);
    }

    public static int q0(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.lastIndexOf(text, c, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex, false);
    }
}
