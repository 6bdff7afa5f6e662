// Stands for kotlin.text.StringsKt startsWith/replace (renamed in the recovered code).
package textutil;

import kotlin.text.StringsKt;

public final class StringPrefixChecks {
    private StringPrefixChecks() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
