/*
 * Value holder for one note with an id, its text, a list name and a time value, compared and
 * hashed over all four.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class Note {

    public final String list;
    public final long id;

    public final String text;
    public final long time;

    /**
     * Only the text is checked, and a null there throws at once; list may be null here.
     */
    public Note(long id, long time, String texto, String list) {
        Intrinsics.checkNotNullParameter(texto, "texto");

        this.id = id;
        this.text = texto;
        this.list = list;
        this.time = time;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Note)) {
            return false;
        }

        long otherId = ((Note) obj).id;
        return this.id == otherId && Intrinsics.areEqual(this.text, ((Note) obj).text) && Intrinsics.areEqual(this.list, ((Note) obj).list) && this.time == ((Note) obj).time;
    }

    public final int hashCode() {
        // Calls list.hashCode(), so a note built with a null list can be compared but hashing it
        // throws.
        return Long.hashCode(this.time) + (((Long.hashCode(this.id) * 31 + this.text.hashCode()) * 31 + this.list.hashCode()) * 31);
    }

    public final String toString() {
        long id = this.id;
        String text = this.text;
        String list = this.list;
        long time = this.time;
        // Prints Spanish labels, e.g. "Nota(id=1, texto=..., lista=..., cuando=...)".
        StringBuilder sb = new StringBuilder("Nota(id=");
        sb.append(id);
        sb.append(", texto=");
        sb.append(text);
        sb.append(", lista=");
        sb.append(list);
        sb.append(", cuando=");
        sb.append(time);
        sb.append(")");
        return sb.toString();
    }
}
