/*
 * Value holder for one repetition rule: a type string, an interval in milliseconds, an hour, a
 * minute, a weekday number and a text. Equality and hashing cover all six fields. The code sets no
 * range on hour, minute or weekday, and nothing here ties the type to which numeric fields apply.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class Repetition {

    public final String text;

    public final String type;
    public final int hour;
    public final int minute;
    public final long intervalMs;
    public final int weekday;

    /**
     * Only the text is null-checked. type is not checked, yet hashCode calls type.hashCode(), so a
     * null type fails only when hashed.
     */
    public Repetition(String type, long intervalMs, int hour, int minute, int weekday, String texto) {
        Intrinsics.checkNotNullParameter(texto, "texto");

        this.type = type;
        this.intervalMs = intervalMs;
        this.hour = hour;
        this.minute = minute;
        this.weekday = weekday;
        this.text = texto;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Repetition)) {
            return false;
        }
        // Equal only when every field matches, including intervalMs, even if the type would not
        // use it.
        return Intrinsics.areEqual(this.type, ((Repetition) obj).type) && this.intervalMs == ((Repetition) obj).intervalMs && this.hour == ((Repetition) obj).hour && this.minute == ((Repetition) obj).minute && this.weekday == ((Repetition) obj).weekday && Intrinsics.areEqual(this.text, ((Repetition) obj).text);
    }

    public final int hashCode() {
        // Folds the fields in declaration-like order with factor 31, then adds the text hash last.
        return this.text.hashCode() + (((((this.type.hashCode() * 31 + Long.hashCode(this.intervalMs)) * 31 + this.hour) * 31 + this.minute) * 31 + this.weekday) * 31);
    }

    public final String toString() {
        String type = this.type;
        long intervalMs = this.intervalMs;
        int hour = this.hour;
        int minute = this.minute;
        int weekday = this.weekday;
        String text = this.text;
        // Prints Spanish labels, e.g. "Repeticion(tipo=..., cadaMs=60000, hora=8, minuto=30,
        // diaSemana=..., texto=...)".
        StringBuilder sb = new StringBuilder("Repeticion(tipo=");
        sb.append(type);
        sb.append(", cadaMs=");
        sb.append(intervalMs);
        sb.append(", hora=");
        sb.append(hour);
        sb.append(", minuto=");
        sb.append(minute);
        sb.append(", diaSemana=");
        sb.append(weekday);
        sb.append(", texto=");
        sb.append(text);
        sb.append(")");
        return sb.toString();
    }
}
