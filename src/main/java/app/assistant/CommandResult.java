/*
 * IMMUTABLE RESULT OF A COMMAND: A SUCCESS FLAG, A REQUIRED PHRASE AND TWO OPTIONAL TEXTS, WITH
 * VALUE EQUALITY AND HASHING OVER ALL FOUR FIELDS.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class CommandResult {

    public final boolean ok;

    public final String phrase;

    /** PERMISO QUE FALTA, O NULL. */
    public final String missingPermission;

    public final String panel;

    /** LOS BITS 4 Y 8 DE mask DEJAN missingPermission Y panel EN NULL. */
    public CommandResult(boolean ok, String phrase, String missingPermission, String panel, int mask) {
        // A NULL PHRASE FAILS HERE BEFORE ANY FIELD IS SET; THE ERROR NAMES THE PARAMETER dicho.
        Intrinsics.checkNotNullParameter(phrase, "dicho");
        // THE MASK WINS OVER THE ARGUMENTS: WITH mask 12 BOTH OPTIONAL FIELDS END NULL EVEN IF
        // TEXTS WERE PASSED, WITH mask 4 ONLY missingPermission IS DROPPED, AND WITH mask 0 BOTH
        // ARE KEPT AS GIVEN.
        String permission = (mask & 4) != 0 ? null : missingPermission;
        String panelText = (mask & 8) != 0 ? null : panel;
        this.ok = ok;
        this.phrase = phrase;
        this.missingPermission = permission;
        this.panel = panelText;
    }

    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CommandResult)) return false;
        CommandResult that = (CommandResult) other;
        if (this.ok != that.ok) return false;
        if (!Intrinsics.areEqual(this.phrase, that.phrase)) return false;
        if (!Intrinsics.areEqual(this.missingPermission, that.missingPermission)) return false;
        if (!Intrinsics.areEqual(this.panel, that.panel)) return false;
        return true;
    }

    @Override public final int hashCode() {
        // FIELDS ARE FOLDED WITH FACTOR 31 IN THE SAME ORDER THAT equals COMPARES THEM; A NULL
        // OPTIONAL FIELD ADDS 0, SO EQUAL OBJECTS GET EQUAL HASHES.
        int result = (Boolean.hashCode(this.ok) * 31 + this.phrase.hashCode()) * 31;
        String str = this.missingPermission;
        result = (result + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.panel;
        return result + (str2 != null ? str2.hashCode() : 0);
    }

    @Override public final String toString() {
        return "Resultado(ok=" + this.ok + ", dicho=" + this.phrase + ", permisoFalta=" + this.missingPermission + ", panel=" + this.panel + ")";
    }
}
