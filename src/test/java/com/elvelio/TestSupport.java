package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elvelio.gps.BaiduGPS;
import com.elvelio.util.GNWUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** Shared test set-up: the backend stand-in, the user, the device position and the paused main looper. */
public class TestSupport {
	public static final String PHONE = "13800000001";

	/** Starts the backend stand-in on the port that server_url names, with its seed data fresh. */
	public static void server() {
		Backend.start(18765);
		Backend.reset();
	}

	public static ElvelioApplication app() {
		return (ElvelioApplication) RuntimeEnvironment.getApplication();
	}

	/** Puts a user on the application as the splash builds it: the seeded user 1, or an anonymous one. */
	public static User user(boolean loggedIn) {
		User user = new User();
		user.setDeviceId("robolectric-device");
		user.setPhoneModel("robolectric");
		if (loggedIn) {
			user.setUid(1);
			user.setPhone(PHONE);
			GNWUtil.bundleUserId(app(), "1");
			GNWUtil.bundlePhone(app(), PHONE);
		}
		app().setUser(user);
		return user;
	}

	/** Sets the device position and what the app's geocoder answers for it (two places in 杭州). */
	public static void gps(double lat, double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(p, true);
			Location loc = new Location(p);
			loc.setLatitude(lat);
			loc.setLongitude(lng);
			loc.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(loc);
		}
		List<Address> found = new ArrayList<Address>();
		for (String name : new String[] { "武林广场", "杭州大厦" }) {
			Address a = new Address(Locale.CHINA);
			a.setAdminArea("浙江省");
			a.setLocality("杭州市");
			a.setSubLocality("下城区");
			a.setFeatureName(name);
			a.setAddressLine(0, "浙江省杭州市下城区" + name);
			a.setLatitude(lat + found.size() * 0.001);
			a.setLongitude(lng);
			found.add(a);
		}
		try {
			Field f = BaiduGPS.class.getDeclaredField("geocoder");
			f.setAccessible(true);
			shadowOf((Geocoder) f.get(app().getGps())).setFromLocation(found);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Idles the paused main looper until the condition holds (background answers arrive meanwhile). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
			sleep(20);
		}
	}

	/** The backend stand-in's store (seed users[0] is uid 1; order 1001 / order shop 2001 is unpaid, 3060 fen). */
	public static JSONObject db() {
		return ReflectionHelpers.getStaticField(Backend.class, "db");
	}

	/** Idles until the app's connection has answered every request sent so far and the answers are delivered. */
	public static void answered() {
		ThreadPoolExecutor requests = ReflectionHelpers.getField(app().getAppConn(), "executor");
		idleUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The activity that {@code from} started next, checked to be {@code target}. */
	public static Intent assertStarted(Activity from, Class<?> target) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		return next;
	}

	public static boolean broadcastSent(String action) {
		for (Intent i : shadowOf(app()).getBroadcastIntents())
			if (action.equals(i.getAction())) return true;
		return false;
	}

	/** Idles the main looper for a while, letting background answers be delivered. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
