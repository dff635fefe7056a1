/*
 * Caches the device position and the place names found for it, using the platform LocationManager
 * and Geocoder. Every read of the last known location (constructor, getLat, getLng,
 * getCurrGpsDeliveryAddr) refreshes the cached coordinates and provider. geocode runs on a
 * background thread, fills province, city, area and address from the first result, and posts the
 * candidate delivery addresses to the main thread. The fields are volatile because that thread
 * writes them while the UI thread reads them.
 */
package com.elvelio.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvelio.DeliveryAddr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位：从系统的LocationManager取位置（先取最近一次的位置，没有则请求一次定位），
 * 再用Geocoder解析出省、市、区、地址和可选的收货地址。
 */
public class BaiduGPS {
	//候选收货地址的最大个数
	private static final int MAX_ADDR_NUM = 5;

	private LocationManager locationManager;
	private Geocoder geocoder;
	private Handler handler;

	/**
	 * These stay 0 until some location has been read, so callers get 0,0 when there is no fix or
	 * no permission.
	 */
	private volatile double lat = 0, lng = 0;
	//定位方式：gps或network，没有定位为空
	private volatile String localType = "";
	private volatile String province = "", city = "", area = "", addr = "";

	public BaiduGPS(Context ctx) {
		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(ctx, Locale.CHINA);
		handler = new Handler(Looper.getMainLooper());
		// Reads the cache once up front, so the getters have values before any lookup is
		// requested.
		readLastLocation();
	}

	/**
	 * GPS或网络定位有一个打开就可以定位
	 */
	public boolean openGps() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 取当前位置附近的收货地址，结果在主线程回调；定位或解析失败回调null
	 */
	public void getCurrGpsDeliveryAddr(final GpsDeliveryAddrListener listener) {
		// A cached last-known fix is used however old it is; a fresh single update is requested
		// only when none exists.
		Location location = readLastLocation();
		if (location != null) {
			geocode(location, listener);
			return;
		}
		String provider = null;
		// GPS is preferred over network when both are enabled.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		if (provider != null) {
			try {
				//没有最近的位置，请求定位一次
				locationManager.requestSingleUpdate(provider, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						setLocation(location);
						geocode(location, listener);
					}
				}, Looper.getMainLooper());
				return;
			} catch (SecurityException e) {
				Log.i("定位", "没有定位权限");
			}
		}
		// With no provider enabled or no permission, null is posted rather than called directly,
		// so the result always arrives asynchronously on the main thread.
		handler.post(new Runnable() {
			public void run() {
				listener.dealRst(null);
			}
		});
	}

	private Location readLastLocation() {
		Location location = null;
		try {
			// The GPS fix is read before the network fix, so a stale GPS fix wins over a newer
			// network one.
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			Log.i("定位", "没有定位权限");
		}
		if (location != null) {
			setLocation(location);
		}
		return location;
	}

	private void setLocation(Location location) {
		lat = location.getLatitude();
		lng = location.getLongitude();
		localType = location.getProvider() == null ? "" : location.getProvider();
	}

	/**
	 * 地址解析在后台线程里做，第一个结果作为当前的省市区和地址
	 */
	private void geocode(final Location location, final GpsDeliveryAddrListener listener) {
		new Thread(new Runnable() {
			public void run() {
				List<DeliveryAddr> addrList = null;
				try {
					List<Address> rst = geocoder.getFromLocation(location.getLatitude(),
							location.getLongitude(), MAX_ADDR_NUM);
					// A null or empty geocoder result and an IOException both leave addrList null,
					// which keeps the listener's null-not-empty rule.
					if (rst != null && !rst.isEmpty()) {
						Address first = rst.get(0);
						// notNull keeps every cached name non-null; a missing part becomes "".
						province = notNull(first.getAdminArea());
						city = notNull(first.getLocality());
						area = notNull(first.getSubLocality());
						addr = notNull(first.getAddressLine(0));
						addrList = new ArrayList<DeliveryAddr>();
						for (Address one : rst) {
							addrList.add(getDeliveryAddr(one, location));
						}
					}
				} catch (IOException e) {
					Log.i("定位", "地址解析失败:" + e.getMessage());
				}
				final List<DeliveryAddr> back = addrList;
				handler.post(new Runnable() {
					public void run() {
						listener.dealRst(back);
					}
				});
			}
		}).start();
	}

	private DeliveryAddr getDeliveryAddr(Address one, Location location) {
		DeliveryAddr deliveryAddr = new DeliveryAddr();
		String addrLine = notNull(one.getAddressLine(0));
		String name = notNull(one.getFeatureName());
		// The feature name is preferred as the display name; when it is empty, the address line is
		// used instead.
		deliveryAddr.setBaiduPoiName(name.isEmpty() ? addrLine : name);
		deliveryAddr.setBaiduPoiAddr(addrLine);
		// An address without its own coordinates takes the device fix's coordinates.
		deliveryAddr.setBaiduPoiLat(one.hasLatitude() ? one.getLatitude() : location.getLatitude());
		deliveryAddr.setBaiduPoiLng(one.hasLongitude() ? one.getLongitude() : location.getLongitude());
		return deliveryAddr;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	public double getLat() {
		// Each call re-reads the last known location, so getLat and getLng called one after the
		// other can come from different fixes.
		readLastLocation();
		return lat;
	}

	public double getLng() {
		readLastLocation();
		return lng;
	}

	public String getLocalType() {
		return localType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddr() {
		return addr;
	}
}
