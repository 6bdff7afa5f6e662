// Stands for an R8 outline helper (no library member): one hash step, (hash + Boolean.hashCode(value)) * multiplier.
package hashing;

public final class BooleanHash {
    public static int combine(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
