// Stands for an R8 outline helper (no library member): one hash step, (hash + value) * multiplier.
package numeric;

public final class IntHash {
    public static int combine(int value, int hash, int multiplier) {
        return (hash + value) * multiplier;
    }
}
