// Stands for kotlin.collections.ArraysKt.contains (renamed in the recovered code).
package collectutil;

import kotlin.collections.ArraysKt;

public final class CharArrays {
    private CharArrays() {
    }

    public static boolean contains(char[] chars, char c) {
        return ArraysKt.contains(chars, c);
    }
}
