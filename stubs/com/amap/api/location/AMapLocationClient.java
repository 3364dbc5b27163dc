// Stand-in for the AMap location SDK (com.amap.api.location) written for this project. No
// positioning service is rebuilt: startLocation() reports the newest last-known fix that Android's
// LocationManager holds (any provider), with its address from Geocoder when asked, or else a
// failure with a non-zero error code. Results arrive on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 4;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    /** Raised by every start and stop, so a result of an earlier request is dropped. */
    private volatile int mRequest;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * One result per call, unlike the SDK, which keeps reporting at its interval unless set to
     * locate once.
     */
    public void startLocation() {
        final int request = ++mRequest;
        final AMapLocationClientOption option = mOption;
        new Thread(() -> {
            final AMapLocation result = locate(option);
            mHandler.post(() -> {
                if (request == mRequest && mListener != null) {
                    mListener.onLocationChanged(result);
                }
            });
        }).start();
    }

    public void stopLocation() {
        mRequest++;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate(AMapLocationClientOption option) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (option.mockEnable || !fix.isFromMockProvider())
                        && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "location permission not granted");
        }
        if (newest == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "no location available from any provider");
        }
        AMapLocation location = new AMapLocation(newest);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext).getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.province = orEmpty(a.getAdminArea());
                    location.city = orEmpty(a.getLocality());
                    location.district = orEmpty(a.getSubLocality());
                    location.street = orEmpty(a.getThoroughfare());
                    location.address = orEmpty(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                // no address: the fix is reported with empty address parts
            }
        }
        return location;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
