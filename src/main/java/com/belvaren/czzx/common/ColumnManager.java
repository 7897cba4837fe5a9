package com.belvaren.czzx.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.belvaren.czzx.util.CityUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device for the pages and columns that need a place.
 */
public class ColumnManager {
    private static final ColumnManager instance = new ColumnManager();

    public interface LocationCallback {
        void onLocation(Address address);
    }

    public static ColumnManager getInstance() {
        return instance;
    }

    /**
     * Takes the device's last known location, looks up its address (just the coordinates when
     * the lookup finds none), keeps it in CityUtils and hands it to the callback. Without a
     * location the callback is not called. Needs a location permission.
     */
    public void requestLocation(Context context, LocationCallback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            @SuppressWarnings("MissingPermission")
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best == null) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            Address address = found == null || found.isEmpty() ? new Address(Locale.getDefault()) : found.get(0);
            address.setLatitude(best.getLatitude());
            address.setLongitude(best.getLongitude());
            CityUtils.setLocation(address);
            callback.onLocation(address);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
