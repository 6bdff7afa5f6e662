/*
 * Immutable value holding a title, status, url and detail, with equality, hash and text form built
 * from all four fields; ViewFactory reads its url as the video source.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorMessage {
    public final String detail;
    public final String status;
    public final String title;
    public final String url;

    /**
     * Bit 4 of i replaces the given url with null and bit 8 replaces detalle with an empty string,
     * before the null checks; for example i = 12 keeps only title and status as passed. title and
     * the resulting detalle must not be null.
     */
    public ErrorMessage(String title, String status, String url, String detalle, int i) {
        String url2 = (i & 4) != 0 ? null : url;
        detalle = (i & 8) != 0 ? "" : detalle;
        Intrinsics.checkNotNullParameter(title, "titulo");
        Intrinsics.checkNotNullParameter(detalle, "detalle");
        this.title = title;
        this.status = status;
        this.url = url2;
        this.detail = detalle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorMessage)) {
            return false;
        }
        ErrorMessage errorMessage = (ErrorMessage) obj;
        // Fields are compared with null-aware equality, so two null urls count as equal.
        return Intrinsics.areEqual(this.title, errorMessage.title) && Intrinsics.areEqual(this.status, errorMessage.status) && Intrinsics.areEqual(this.url, errorMessage.url) && Intrinsics.areEqual(this.detail, errorMessage.detail);
    }

    @Override
    public final int hashCode() {
        int iA = (this.title.hashCode() * 31 + this.status.hashCode()) * 31;
        String str = this.url;
        // Combines the hashes as ((title*31 + status)*31 + url)*31 + detail, with a null url
        // counting as 0.
        return this.detail.hashCode() + ((iA + (str == null ? 0 : str.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "VideoVivo(titulo=" + this.title + ", estado=" + this.status + ", url=" + this.url + ", detalle=" + this.detail + ")";
    }
}
