package com.zenvotec.passenger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.zenvotec.passenger.common.activity.MainActivity;
import com.zenvotec.passenger.common.activity.ToAddressActivity;
import com.zenvotec.passenger.common.util.HttpRequester;
import com.zenvotec.passenger.common.util.Valuation;
import com.zenvotec.passenger.meiya.R;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/**
 * Starts the backend stand-in on a free port, points the app at it through CurrentServerURL, and
 * launches MainActivity the way the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** GCJ-02 point of the AMap stand-in's place 厦门站. */
	protected static final double LAT = 24.4684, LON = 118.1164;
	protected BackendServer backend;
	protected Application app;
	protected SharedPreferences setting;
	/**
	 * Set by launch. stopAll uses it to finish any activity a test left running.
	 */
	protected ActivityController<MainActivity> controller;

	@Before
	public void startBackend() {
		// Port 0 asks for any free port, and backend.url() gives the address that includes it.
		backend = BackendServer.start(0);
		app = RuntimeEnvironment.getApplication();
		setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// commit writes at once, so the activity reads this server and city when it starts.
		setting.edit().putString("CurrentServerURL", backend.url())
				.putString("ServerCityName", "厦门市").commit();
		// These statics outlive a single activity, so they are cleared to keep one test's
		// position, order tracking or fare table out of the next test.
		MainActivity.orderTracker = null;
		MainActivity.lastLocation = null;
		MainActivity.currentCity = null;
		Valuation.init();
	}

	@After
	public void stopAll() {
		// A test may destroy the activity itself, and in that case it is not destroyed a second
		// time.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		backend.stop();
	}

	protected void login() {
		// When stored before launch, these make the activity start with a phone number and UID 1.
		setting.edit().putString("PhoneNumber", "13800000001").putLong("UID", 1).commit();
	}

	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Feeds a GPS fix through Android's LocationManager, as a device would. */
	protected void locate(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		// The looper clock moves forward one second before the fix takes its elapsed time, so
		// consecutive fixes are at least a second apart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		idle();
	}

	/** Runs what is due on the main looper, letting 100 ms of its clock pass. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The class name of the next activity that the given one started. */
	protected static String nextStarted(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each start is seen only once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static void waitForToast(String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The destination chosen by text on ToAddressActivity, handed back the way Android does. */
	protected static void chooseDestination(MainActivity activity) {
		click(activity, R.id.et_go_now);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The same start is also queued as a plain start. It is removed here so that a later
		// nextStarted does not return it.
		shadowOf(activity).getNextStartedActivity();
		ToAddressActivity screen = Robolectric.buildActivity(ToAddressActivity.class, request.intent)
				.setup().get();
		((EditText) screen.findViewById(R.id.et_address)).setText("高崎");
		click(screen, R.id.btn_search);
		// The first result row is picked, so the search for this text must yield at least one. Its
		// result is then handed to MainActivity the way onActivityResult would receive it.
		ListView list = (ListView) screen.findViewById(R.id.lv_address);
		list.performItemClick(null, 0, 0);
		shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		idle();
	}

	/** The first view under root that shows the given text. */
	protected static View withText(View root, String text) {
		// Searches depth-first in child order and needs an exact text match. Returns null when
		// nothing matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Asks the backend stand-in directly, through the app's own HttpRequester. */
	protected JSONObject post(String endpoint, String json) throws Exception {
		return new JSONObject(HttpRequester.doPost(new JSONObject(json), backend.url() + endpoint));
	}

	/** Runs the main looper until the condition holds: worker threads post their answers to it. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Waits up to 20 s of real time. Each pass runs 100 ms of looper time, checks the
		// condition, then sleeps 20 ms so worker threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object target, String name) throws Exception {
		// getDeclaredField looks only at the target's own class, so a field declared in a
		// superclass is not found.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(target);
	}

	protected static void setField(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
