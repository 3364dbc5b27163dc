/*
 * Gets one position with a street address and reports it through a LocationCallback. One shared
 * instance holds the callback, the context and the PermissionHelper of the current request. So
 * setLocationCallback must come before starLocation, and each starLocation replaces the helper. If
 * fine and coarse location are granted, a new AMap client takes one high-accuracy fix. If they are
 * refused, the callback's failed is called.
 */
package com.qualevel.gsfaceview.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.qualevel.gsfaceview.utils.permission.PermissionHelper;
import com.qualevel.gsfaceview.utils.permission.PermissionInterface;

/**
 * One-shot location with address through the AMap client. The location permissions are asked
 * first through a PermissionHelper; the activity passes the system's answer back to
 * getPermissionHelper().requestPermissionsResult.
 */
public class LocationUtils implements PermissionInterface {

    /**
     * An eager singleton; each request overwrites its fields.
     */
    private static final LocationUtils INSTANCE = new LocationUtils();

    private LocationCallback callback;
    private PermissionHelper permissionHelper;
    private Context context;

    public interface LocationCallback {
        void success(double longitude, double latitude, String address);

        void failed();
    }

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    public LocationUtils setLocationCallback(LocationCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    /**
     * @param context the screen asking, an Activity
     */
    public void starLocation(Context context) {
        // The AMap client is later built on the application context, not on the asking screen.
        this.context = context.getApplicationContext();
        // The cast requires an Activity; any other Context throws ClassCastException here.
        permissionHelper = new PermissionHelper((Activity) context, this);
        permissionHelper.requestPermissions();
    }

    private void location() {
        // The callback set for this request answers it, even if another is set meanwhile.
        final LocationCallback locationCallback = callback;
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode delivers a single fix, and the listener then stops the client.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setHttpTimeOut(20000);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                // An error code of 0 means success; any other code, or a null location, reports
                // failed.
                if (location != null && location.getErrorCode() == 0) {
                    // Province, city, district and street are joined with no separators.
                    String address = location.getProvince() + location.getCity() + location.getDistrict()
                            + location.getStreet();
                    locationCallback.success(location.getLongitude(), location.getLatitude(), address);
                } else {
                    locationCallback.failed();
                }
            }
        });
        client.startLocation();
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public int getPermissionsRequestCode() {
        // The request code carried by the system permission request and its answer.
        return 0x10;
    }

    @Override
    public void requestPermissionsSuccess() {
        location();
    }

    @Override
    public void requestPermissionsFail() {
        // Uses the callback set by the latest setLocationCallback.
        callback.failed();
    }
}
