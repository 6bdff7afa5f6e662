// Stands for kotlin.text.StringsKt (StringsJVM part: startsWith c0, endsWith V, replace Z; renamed in the recovered code).
package c2;

import kotlin.text.StringsKt;

public final class r_2 {
    public static boolean c0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean V(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static String Z(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }
}
