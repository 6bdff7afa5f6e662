/*
 * Value holder for one reminder with an id, a time value, its text and a repeat string, compared
 * and hashed over all four.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class Reminder {

    public final String repeat;

    public final String text;
    public final long id;
    public final long time;

    /**
     * Both strings are null-checked and throw at once, so hashCode below can rely on text and
     * repeat being non-null.
     */
    public Reminder(long id, long time, String texto, String repeat) {
        Intrinsics.checkNotNullParameter(texto, "texto");
        Intrinsics.checkNotNullParameter(repeat, "repetir");

        this.id = id;
        this.time = time;
        this.text = texto;
        this.repeat = repeat;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reminder)) {
            return false;
        }

        long otherId = ((Reminder) obj).id;
        // Compares the cheap long fields before the strings; every one of the four must match.
        return this.id == otherId && this.time == ((Reminder) obj).time && Intrinsics.areEqual(this.text, ((Reminder) obj).text) && Intrinsics.areEqual(this.repeat, ((Reminder) obj).repeat);
    }

    public final int hashCode() {
        return this.repeat.hashCode() + (((Long.hashCode(this.id) * 31 + Long.hashCode(this.time)) * 31 + this.text.hashCode()) * 31);
    }

    public final String toString() {
        long id = this.id;
        long time = this.time;
        String text = this.text;
        String repeat = this.repeat;
        // Prints Spanish labels, e.g. "Recordatorio(id=2, cuando=..., texto=..., repetir=...)".
        StringBuilder sb = new StringBuilder("Recordatorio(id=");
        sb.append(id);
        sb.append(", cuando=");
        sb.append(time);
        sb.append(", texto=");
        sb.append(text);
        sb.append(", repetir=");
        sb.append(repeat);
        sb.append(")");
        return sb.toString();
    }
}
