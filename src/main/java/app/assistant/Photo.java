package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class Photo {

    /** IMAGEN EN BASE64; SU TIPO MIME ES SIEMPRE image/jpeg. */
    public final String base64;

    /** RUTA DEL ARCHIVO. */
    public final String path;

    /** MOMENTO EN QUE SE TOMO. */
    public final long takenAt;

    public Photo(String base64, String path, long takenAt) {
        this.base64 = base64;
        this.path = path;
        this.takenAt = takenAt;
    }

    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Photo)) return false;
        Photo that = (Photo) other;
        if (!Intrinsics.areEqual(this.base64, that.base64)) return false;
        if (!"image/jpeg".equals("image/jpeg")) return false;
        if (!Intrinsics.areEqual(this.path, that.path)) return false;
        return this.takenAt == that.takenAt;
    }

    /** EL MIME FIJO image/jpeg ENTRA EN EL HASH COMO CONSTANTE. */
    @Override public final int hashCode() {
        // base64 AND path ARE HASHED WITHOUT NULL CHECKS; A NULL base64 THROWS
        // NullPointerException HERE.
        int result = ((this.base64.hashCode() * 31 - 1487394660) * 31 + this.path.hashCode()) * 31;
        return Long.hashCode(this.takenAt) + result;
    }

    /**
     * THE WHOLE BASE64 STRING IS PRINTED, SO THE OUTPUT GROWS WITH THE IMAGE SIZE.
     */
    @Override public final String toString() {
        return "Foto(b64=" + this.base64 + ", mime=image/jpeg, ruta=" + this.path + ", tomadaEn=" + this.takenAt + ")";
    }
}
