/*
 * Holds an immutable description of a track as title, status, url, a playing flag and detail, with
 * value equality over all five. The mask constructor fills defaults and starts with playing false;
 * copy keeps title, url and detail and changes only status and playing.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class NowPlaying {

    public final String title;

    public final String status;

    public final String url;

    public final boolean playing;

    public final String detail;

    public NowPlaying(String titulo, String estado, String url, String detalle, int mask) {
        // Bit 4 replaces url with null and bit 16 replaces detalle with ""; playing is false
        // whatever mask holds. For example mask 20 gives url null and detail "".
        this(titulo, estado, (mask & 4) != 0 ? null : url, false, (mask & 16) != 0 ? "" : detalle);
    }

    /**
     * Bit 2 keeps source.status and bit 8 keeps source.playing; otherwise the arguments win.
     * copy(s, null, true, 2) keeps s.status and sets playing to true, since the null check runs on
     * the kept value.
     */
    public static NowPlaying copy(NowPlaying source, String status, boolean playing, int mask) {
        String titulo = source.title;
        String estado = (mask & 2) != 0 ? source.status : status;
        String url = source.url;
        boolean newPlaying = (mask & 8) != 0 ? source.playing : playing;
        String detalle = source.detail;
        // Dereferences source so a null source fails here.
        source.getClass();
        Intrinsics.checkNotNullParameter(titulo, "titulo");
        Intrinsics.checkNotNullParameter(estado, "estado");
        Intrinsics.checkNotNullParameter(detalle, "detalle");
        return new NowPlaying(titulo, estado, url, newPlaying, detalle);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NowPlaying)) {
            return false;
        }
        NowPlaying that = (NowPlaying) other;
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, that.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
        }
        if (this.playing != that.playing) {
            return false;
        }
        if (!Intrinsics.areEqual(this.detail, that.detail)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = (this.title.hashCode() * 31 + this.status.hashCode()) * 31;
        String url = this.url;
        return this.detail.hashCode() + ((result + (url == null ? 0 : url.hashCode())) * 31 + Boolean.hashCode(this.playing)) * 31;
    }

    @Override
    public final String toString() {
        return "CancionViva(titulo=" + this.title + ", estado=" + this.status + ", url=" + this.url + ", sonando=" + this.playing + ", detalle=" + this.detail + ")";
    }

    public NowPlaying(String titulo, String estado, String url, boolean playing, String detalle) {
        // Only titulo and detalle are checked; status and url may arrive null through this
        // constructor, though copy rejects a null status.
        Intrinsics.checkNotNullParameter(titulo, "titulo");
        Intrinsics.checkNotNullParameter(detalle, "detalle");
        this.title = titulo;
        this.status = estado;
        this.url = url;
        this.playing = playing;
        this.detail = detalle;
    }
}
