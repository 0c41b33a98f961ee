/*
 * Finds the device location once and reports it to a caller as a geocoded Address. start stores
 * the context, listener, LocationManager and chosen provider in static fields that resolveAddress,
 * the shared LocationListener and stop all read. One lookup runs at a time, and a second start
 * overwrites the first caller's listener. A cached last-known location is answered at once.
 * Otherwise the caller is told the location is unavailable and updates are requested; the first
 * non-null fix is resolved, delivered, and ends updates through stop, which needs start to have
 * set locationManager first.
 */
package com.obnotro.lane.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

public class LocationUtils {
    private static LocationManager locationManager;
    private static String provider;
    private static Context context;
    public static onListener listener;
    public interface onListener {
        void onAddressResolved(Address address);
        void onLocationUnavailable();
    }
    /**
     * A single static instance serves every start call; its callbacks run on the looper of the
     * thread that requested the updates.
     */
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                String sb = "纬度为：" + location.getLatitude() + ",经度为：" + location.getLongitude();
                Log.e("AndroidLocation", "string" + sb);
                // The address passed on here may be null when geocoding fails. The cached path in
                // start calls onLocationUnavailable in that case instead.
                Address address = resolveAddress(location);
                listener.onAddressResolved(address);
                // Removing updates after the first fix turns the request into a one-shot lookup.
                stop();
            } else {
                Log.e("AndroidLocation", "位置为空");
            }
        }
        @Override
        public void onProviderDisabled(String name) {
            Log.e("AndroidLocation", name);
        }
        @Override
        public void onProviderEnabled(String name) {
            Log.e("AndroidLocation", name);
        }
        @Override
        public void onStatusChanged(String name, int status, Bundle bundle) {
            Log.e("AndroidLocation", name);
        }
    };
    /**
     * Reads the static context set by start. getFromLocation runs synchronously and asks for at
     * most one result. A thrown exception, a missing Geocoder or an empty result list all give
     * null.
     */
    private static Address resolveAddress(Location location) {
        List<Address> addresses = null;
        if (location != null) {
            try {
                Log.e("经纬度", location.getLatitude() + "||" + location.getLongitude());
                String result = location.getLatitude() + "||" + location.getLongitude();
                if (Geocoder.isPresent()) {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } else {
                    result = "Geocoder 不可用"+result+"";
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception", e.getMessage());
            }
        }
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0);
        }
        return null;
    }
    /**
     * 开始获取地址信息
     */
    public static void start(Context ctx,onListener listener) {
        // getProviders(true) lists only enabled providers. Network is preferred whenever it is
        // enabled: with both GPS and network on, the provider is network, and GPS is chosen only
        // when it is the sole one of the two enabled.
        LocationUtils.listener = listener;
        context = ctx;
        // 获取系统的服务LocationManager的对象
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取系统所有支持的方式
        List<String> providers = locationManager.getProviders(true);
        // 判断GPS是否被支持
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // GPS可用时仍使用网络定位
            provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            Log.e("AndroidLocation", "is GPS");
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 判断NetWork是否被支持
            provider = LocationManager.NETWORK_PROVIDER;
            Log.e("AndroidLocation", "is network");
        }
        // 判断是否获取到了支持的provider
        if (provider != null) {
            // 检查是否有定位权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("AndroidLocation", "没有权限");
                // Without either location permission the method returns without calling the
                // listener, so the caller gets no callback at all.
                return;
            }
            // getLastKnownLocation returns a cached fix, possibly old, without waiting for a new
            // one.
            Location lastLocation = locationManager.getLastKnownLocation(provider);
            if (lastLocation != null) {
                // If the cached location yields no address, onLocationUnavailable is called and no
                // updates are requested.
                Address address = resolveAddress(lastLocation);
                if (address != null) {
                    listener.onAddressResolved(address);
                } else {
                    listener.onLocationUnavailable();
                }
            } else {
                Log.e("AndroidLocation", "没有需要加监听等待获取");
                // onLocationUnavailable fires before updates are requested, so one start can
                // produce it and later onAddressResolved. Updates use a 3000 ms minimum interval
                // and a 1 m minimum distance.
                listener.onLocationUnavailable();
                // 请求位置更新
                locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
            }
        } else {
            listener.onLocationUnavailable();
        }
    }
    /**
     * 关闭定位
     */
    public static void stop() {
        // The listener field is kept after removal, so a later start can request updates again.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        Log.e("AndroidLocation", "onActivityStoped");
    }
}
