package info.veltavio.inspector.base.support.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands the device's location to its callback while connected: soon after connect the newest last
 * known location of the enabled providers (null when none has one), then every update until
 * disconnect. Callbacks come on the main thread, never inside connect.
 */
public class LocationProvider implements LocationListener, Runnable {

    public interface LocationCallback {
        void handleNewLocation(Location location);
    }

    /**
     * 10 * 1000 ms gives at least 10 s between updates. The distance of 0 below adds no distance
     * filter.
     */
    private static final long UPDATE_INTERVAL = 10 * 1000;

    private final LocationManager locationManager;
    private final LocationCallback locationCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationProvider(Context context, LocationCallback callback) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationCallback = callback;
    }

    public void connect() {
        for (String provider : locationManager.getProviders(true)) {
            // The passive provider only repeats the other providers' updates.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Updates arrive on the main looper, so onLocationChanged runs on the main thread.
                // Without location permission this call throws SecurityException.
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, this, Looper.getMainLooper());
            }
        }
        // Posted rather than called, so the first delivery never happens inside connect.
        handler.post(this);
    }

    public void disconnect() {
        // Drops a pending first delivery, so no last-known callback comes after disconnect.
        handler.removeCallbacks(this);
        locationManager.removeUpdates(this);
    }

    /**
     * Delivers the last known location.
     */
    @Override
    public void run() {
        Location location = null;
        // Unlike connect, the passive provider counts here. The newest fix wins, and on equal
        // times the earlier provider is kept.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // Passes null when no provider has a last location, so callbacks must accept null.
        locationCallback.handleNewLocation(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        locationCallback.handleNewLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
