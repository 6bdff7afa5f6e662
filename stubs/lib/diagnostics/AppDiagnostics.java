// Stands for an R8 outline helper (no library member): one hash step, (hash + value.hashCode()) * multiplier.
package diagnostics;

public final class AppDiagnostics {
    public static int combine(int hash, int multiplier, Object value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
