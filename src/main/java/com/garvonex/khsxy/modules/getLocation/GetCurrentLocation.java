/*
 * Obtains one device location fix and logs it together with a reverse-geocoded address. initGeo
 * checks in order that a location provider is on and that a location permission is granted,
 * opening settings or requesting permissions otherwise, and registers a listener only when both
 * checks pass. The first fix unregisters the listener and passes through showLocation to
 * getGeoLocation, which looks up one address and logs its country, locality and address lines. The
 * context is cast to Activity when permission is requested, so it must be one on that path.
 */
package com.garvonex.khsxy.modules.getLocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.garvonex.khsxy.modules.checkupdate.ToastUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetCurrentLocation {

    private Context mContext;

    public GetCurrentLocation(Context context) {
        this.mContext = context;
    }


    /**
     * Returns nothing; the outcome appears only in the log, after the asynchronous location
     * callback.
     */
    public void initGeo() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With both providers off no update is requested; the user is sent to the location
        // settings screen, and initGeo must be called again afterwards because nothing here
        // retries.
        if (!networkEnabled && !gpsEnabled) {
            Toast.makeText(mContext, "无法定位，请打开定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivity(intent);
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This runs only when neither permission is granted, since either one alone is enough
            // to reach the update request; the grant result goes to the Activity's permission
            // callback under request code 100, and this method does not resume on its own.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            ToastUtils.with(mContext).show("需要定位权限");
        } else {
            // Prefers the network provider when it is enabled and falls back to GPS otherwise;
            // updates are asked for at most every 5000 ms and 10 m, though the listener stops
            // after the first.
            manager.requestLocationUpdates(networkEnabled ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER, 5000, 10, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // One location is enough, so the listener is removed once it has one.
                    manager.removeUpdates(this);
                    // 显示当前的经纬度
                    showLocation(location);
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
            });
        }
    }

    /**
     * 显示当前的经纬度
     *
     * @param location
     */
    private void showLocation(Location location) {
        String currentLocation = "纬度:" + location.getLatitude() + "\n" + "经度:" + location.getLongitude();
        // Geocoding runs synchronously inside the location callback, so the coordinate line is
        // logged only after the lookup finishes or fails.
        getGeoLocation(location.getLatitude(), location.getLongitude());
        Log.i("KHSXYGEO", currentLocation);
    }

    public void getGeoLocation(double latitude, double longitude) {

        Geocoder gc = new Geocoder( mContext, Locale.getDefault() );

        List<Address> locationList = null;

        try {
            // At most one result is requested, so only index 0 is read; an empty list skips all
            // logging.
            locationList = gc.getFromLocation(  latitude, longitude, 1);

            if (locationList.size() > 0) {

                Address address = locationList.get(0);

                String countryName = address.getCountryName();
                Log.i("KHSXYGEO", "countryName = " + countryName);

                String locality = address.getLocality();
                Log.i("KHSXYGEO", "locality = " + locality);

                // Walks address lines from index 0 and stops at the first index where
                // getAddressLine returns null.
                for (int i = 0; address.getAddressLine(i) != null; i++) {
                    String addressLine = address.getAddressLine(i);
                    Log.i("KHSXYGEO", "addressLine = " + addressLine);

                }

            }
        } catch (IOException e) {
            // A failed lookup, such as one with no network, is printed here and the method returns
            // without logging any address.
            e.printStackTrace();
        }
    }
}
