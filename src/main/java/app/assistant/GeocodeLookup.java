/*
 * Suspendable geocoding task that turns a place name into a (latitude, longitude) pair of Doubles,
 * or null. The constructor captures the query, a context and an optional center; invoke builds a
 * fresh copy through create and runs invokeSuspend on it, which asks the platform Geocoder with a
 * Mexican Spanish locale. Every failure path, including exceptions, yields null instead of
 * throwing.
 */
package app.assistant;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;
import kotlin.coroutines.Continuation;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class GeocodeLookup extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String query;
    public final Context context;
    /**
     * Optional pair of Numbers (lat, lon) that biases the search; null skips the bounded lookup.
     */
    public final Pair center;

    public GeocodeLookup(String query, Context context, Pair center, Continuation continuation) {
        super(2, continuation);
        this.query = query;
        this.context = context;
        this.center = center;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((GeocodeLookup) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new GeocodeLookup(this.query, this.context, this.center, continuation);
    }

    // Looks the place up near the given center first, then anywhere; yields a (lat, lon) pair or null.
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            String name = StringsKt.trim(this.query).toString();
            // A blank query, or a device without a geocoder backend, gives null at once.
            if (StringsKt.isBlank(name) || !Geocoder.isPresent()) {
                return null;
            }
            Geocoder geocoder = new Geocoder(this.context.getApplicationContext(), new Locale("es", "MX"));
            List<Address> results = null;
            try {
                Pair center = this.center;
                if (center != null) {
                    // The box reaches 0.2 degrees each way from the center; for center (19.4,
                    // -99.1) it runs from (19.2, -99.3) to (19.6, -98.9). Only one result is
                    // requested.
                    results = geocoder.getFromLocationName(name, 1, ((Number) center.getFirst()).doubleValue() - 0.2d, ((Number) center.getSecond()).doubleValue() - 0.2d, ((Number) center.getFirst()).doubleValue() + 0.2d, ((Number) center.getSecond()).doubleValue() + 0.2d);
                }
            } catch (Exception e) {
                // A failed bounded lookup falls through to the unbounded search instead of ending
                // the task.
                results = null;
            }
            try {
                // The unbounded search runs only when the bounded one found nothing, and a null
                // result from it ends with null.
                if ((results == null || results.isEmpty()) && (results = geocoder.getFromLocationName(name, 1)) == null) {
                    return null;
                }
                Address address = (Address) CollectionsKt.firstOrNull(results);
                // An address that lacks either coordinate counts as no match.
                if (address != null && address.hasLatitude() && address.hasLongitude()) {
                    return new Pair(new Double(address.getLatitude()), new Double(address.getLongitude()));
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
