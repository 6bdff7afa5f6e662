package app.assistant;

public final class CurrencyChange {
    public final double amount;
    public final String from;
    public final String to;

    public CurrencyChange(double d, String from, String to) {
        this.amount = d;
        this.from = from;
        this.to = to;
    }

    /**
     * Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which matches
     * Double.hashCode.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CurrencyChange)) {
            return false;
        }
        CurrencyChange currencyChange = (CurrencyChange) other;
        return Double.compare(this.amount, currencyChange.amount) == 0 && U1.j_2.a(this.from, currencyChange.from) && U1.j_2.a(this.to, currencyChange.to);
    }

    public int hashCode() {
        int hash = o0.x_2.a(Double.hashCode(this.amount) * 31, 31, this.from);
        // Calls to.hashCode(), so to must be non-null.
        return this.to.hashCode() + hash;
    }

    public String toString() {
        return "Cambio(monto=" + this.amount + ", de=" + this.from + ", a=" + this.to + ")";
    }
}
