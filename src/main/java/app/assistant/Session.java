/*
 * VALUE HOLDER FOR A SIGNED-IN ACCOUNT; TWO INSTANCES ARE EQUAL WHEN BOTH uid AND email MATCH.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class Session {

    /** UID DE LA CUENTA. */
    public final String uid;

    /** CORREO CON EL QUE INICIO SESION. */
    public final String email;

    public Session(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Session)) return false;
        Session that = (Session) other;
        if (!Intrinsics.areEqual(this.uid, that.uid)) return false;
        if (!Intrinsics.areEqual(this.email, that.email)) return false;
        return true;
    }

    @Override public final int hashCode() {
        // hashCode CALLS hashCode ON BOTH FIELDS, SO IT NEEDS BOTH NON-NULL, WHILE equals ALSO
        // ACCEPTS NULLS THROUGH areEqual.
        int result = uid.hashCode();
        result = (result * 31) + email.hashCode();
        return result;
    }

    @Override public final String toString() {
        return "Sesion(uid=" + uid + ", correo=" + email + ")";
    }
}
