// Stands for kotlin.text.StringsKt.startsWith (renamed in the recovered code).
package text;

public final class StringPrefixChecks {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return kotlin.text.StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
