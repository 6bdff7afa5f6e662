/*
 * Immutable value holding an amount and two currency strings, with equality, hashing and a
 * Spanish-labelled text form over all three fields.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class CurrencyChange {
    public final double amount;
    public final String from;
    public final String to;

    public CurrencyChange(double d, String from, String to) {
        this.amount = d;
        this.from = from;
        this.to = to;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CurrencyChange)) {
            return false;
        }
        CurrencyChange currencyChange = (CurrencyChange) other;
        // Double.compare counts NaN as equal to itself and 0.0 as different from -0.0, which keeps
        // equals consistent with Double.hashCode.
        return Double.compare(this.amount, currencyChange.amount) == 0 && Intrinsics.areEqual(this.from, currencyChange.from) && Intrinsics.areEqual(this.to, currencyChange.to);
    }

    public int hashCode() {
        // The hash is (amount*31 + from)*31 + to; a null from or to makes this throw.
        int hash = (Double.hashCode(this.amount) * 31 + this.from.hashCode()) * 31;
        return this.to.hashCode() + hash;
    }

    public String toString() {
        return "Cambio(monto=" + this.amount + ", de=" + this.from + ", a=" + this.to + ")";
    }
}
