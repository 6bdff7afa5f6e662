// Stands for an R8 outline helper (no library member): one hash step, (hash + value) * multiplier.
package n;

public final class j_2 {
    public static int b(int value, int hash, int multiplier) {
        return (hash + value) * multiplier;
    }
}
