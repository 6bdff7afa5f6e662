/*
 * Immutable record pairing an id and a place name with latitude, longitude and a text, with
 * equality, hash and text form covering all five fields.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;

public final class Place {
    public final long id;
    public final double latitude;
    public final double longitude;
    public final String place;
    public final String text;

    /**
     * The argument order differs from the field order: the place name comes second and the text
     * last, and both must be non-null.
     */
    public Place(long id, String lugar, double latitude, double longitude, String texto) {
        Intrinsics.checkNotNullParameter(lugar, "lugar");
        Intrinsics.checkNotNullParameter(texto, "texto");
        this.id = id;
        this.place = lugar;
        this.latitude = latitude;
        this.longitude = longitude;
        this.text = texto;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Place)) {
            return false;
        }
        Place place = (Place) obj;
        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, unlike the ==
        // operator.
        return this.id == place.id && Intrinsics.areEqual(this.place, place.place) && Double.compare(this.latitude, place.latitude) == 0 && Double.compare(this.longitude, place.longitude) == 0 && Intrinsics.areEqual(this.text, place.text);
    }

    @Override
    public final int hashCode() {
        // Folds id, place, latitude, longitude and text in that order, multiplying the running
        // value by 31 before each addition.
        return this.text.hashCode() + ((Double.hashCode(this.longitude) + ((Double.hashCode(this.latitude) + (Long.hashCode(this.id) * 31 + this.place.hashCode()) * 31) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "LugarPendiente(id=" + this.id + ", lugar=" + this.place + ", lat=" + this.latitude + ", lon=" + this.longitude + ", texto=" + this.text + ")";
    }
}
