// Stands for R8 outline helpers (no library member): hash step (b), String concatenation (f, g, h), always-throw stub (r).
package A;

public final class m_2 {
    public static int b(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    public static String f(String prefix, int value) {
        return prefix + value;
    }

    public static String g(String first, String second) {
        return first + second;
    }

    public static String h(String first, String second, String third) {
        return first + second + third;
    }

    // Reached only on a path R8 proved cannot return; the caller's `throw null` follows it.
    public static void r(Object value) {
        throw new NullPointerException();
    }
}
