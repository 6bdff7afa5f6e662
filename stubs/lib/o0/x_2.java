// Stands for an R8 outline helper (no library member): one hash step, (hash + value.hashCode()) * multiplier.
package o0;

public final class x_2 {
    public static int a(int hash, int multiplier, Object value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
