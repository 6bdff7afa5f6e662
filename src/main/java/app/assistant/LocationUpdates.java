/*
 * Location listener that passes each fix to JarvisUtils.checkArrival, using the context kept in
 * JarvisUtils.listeningContext; the provider and status callbacks do nothing beyond their null
 * checks.
 */
package app.assistant;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import kotlin.jvm.internal.Intrinsics;

public final class LocationUpdates implements LocationListener {
    @Override
    public final void onLocationChanged(Location location) {
        Intrinsics.checkNotNullParameter(location, "loc");
        Context listeningContext = JarvisUtils.listeningContext;
        // With no stored context, the fix is dropped.
        if (listeningContext == null) {
            return;
        }
        try {
            // Exceptions from the arrival check are swallowed, so one failed check does not stop
            // later updates.
            JarvisUtils.checkArrival(listeningContext, location);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
    }

    @Override
    public final void onProviderEnabled(String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
    }

    @Override
    public final void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
