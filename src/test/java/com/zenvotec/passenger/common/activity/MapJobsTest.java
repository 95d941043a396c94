/*
 * Drives MainActivity's map. It covers restoring a taken order at start, centring on the first
 * fix, and placing, turning, moving and dropping nearby-car markers. It also covers dragging the
 * start point, the location button and the back key's three steps. Car markers are told apart from
 * other markers by the TaxiInfo attached to them. Nearby-car replies are injected by posting JSON
 * strings to the activity's messageHandler.
 */
package com.zenvotec.passenger.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zenvotec.passenger.AppTestBase;
import com.zenvotec.passenger.common.application.YXApplication;
import com.zenvotec.passenger.common.bean.TaxiInfo;
import com.zenvotec.passenger.common.util.PointDouble;
import com.zenvotec.passenger.common.util.Valuation;
import com.zenvotec.passenger.meiya.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Start, locate, nearby cars, back key and location button. */
public class MapJobsTest extends AppTestBase {

	/**
	 * Returns an empty list when no on-screen marker carries a TaxiInfo, for example after a
	 * failed reply.
	 */
	private static List<Marker> taxiMarkers(MainActivity activity) {
		AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		List<Marker> taxis = new ArrayList<Marker>();
		for (Marker marker : map.getMapScreenMarkers()) {
			if (marker.getObject() instanceof TaxiInfo) {
				taxis.add(marker);
			}
		}
		return taxis;
	}

	@Test
	public void startFetchesFareTableAndRestoresTakenOrder() throws Exception {
		login();
		// Coordinates go to the backend as strings in millionths of a degree. The returned orderId
		// is stored as lastOrderId before launch, so the activity finds an order to offer for
		// restoring.
		long orderId = post("callAssignOrder", "{uid:1,startLat:'24471000',startLon:'118111000',"
				+ "endLat:'24462000',endLon:'118088000',callType:2,vid:10001}").getLong("orderId");
		setting.edit().putLong("lastOrderId", orderId).commit();
		launch();
		waitFor("fare table", () -> Valuation.isHasData && Valuation.waitDevide.size() == 2);
		// The mileage boundaries arrive sorted, with 999 as the open last tier.
		assertEquals("[3, 15, 999]", Valuation.mileageDevide.toString());
		waitFor("restore dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog closes it and opens WaitCarActivity, carrying the plate and driver
		// from the restored order.
		dialog.findViewById(R.id.btPositive).performClick();
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WaitCarActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("闽D12345", intent.getStringExtra("lpn"));
		assertEquals("张师傅", intent.getStringExtra("driverName"));
	}

	@Test
	public void firstFixCentresMapFillsStartAndPollsNearbyCars() throws Exception {
		MainActivity activity = launch();
		locate(LAT, LON);
		LatLng target = ((MapView) activity.findViewById(R.id.map)).getMap().getCameraPosition().target;
		// The camera lands exactly on the fix, with no offset applied.
		assertEquals(LAT, target.latitude, 1e-9);
		assertEquals(LON, target.longitude, 1e-9);
		waitFor("start address", () -> "厦门站".equals(text(activity, R.id.et_go_now1)));
		// the free private cars within 5 km of the station: 10001, 10002 and 10005
		waitFor("nearby cars", () -> taxiMarkers(activity).size() == 3);
	}

	@Test
	public void nearbyCarMarkersAreAddedMovedAndRemoved() throws Exception {
		MainActivity activity = launch();
		locate(LAT, LON);
		controller.pause();
		// A message with what 1000 is handled as a nearby-cars reply. Each list entry gives lat
		// and lon in millionths of a degree, a heading dir, and the car's vid, which keys its
		// marker.
		Handler handler = field(activity, "messageHandler");
		handler.obtainMessage(1000, "{rc:0,totalCount:1,list:[{lat:24470000,lon:118110000,dir:350,vid:7}]}")
				.sendToTarget();
		idle();
		Marker car = taxiMarkers(activity).get(0);
		// Heading 350 shows as rotate angle 10, that is 360 - 350.
		assertEquals(10, car.getRotateAngle(), 0.01);
		// moves on bearings 160, 300 and 45: the last one turns the shorter way, by -105 degrees
		int[][] moves = { { 24460600, 118113420 }, { 24465600, 118104760 }, { 24470600, 118109760 } };
		for (int[] move : moves) {
			handler.obtainMessage(1000, "{rc:0,totalCount:2,list:[{lat:" + move[0] + ",lon:" + move[1]
					+ ",dir:0,vid:7},{lat:24460000,lon:118100000,dir:0,vid:8}]}").sendToTarget();
			idle();
			assertEquals(2, taxiMarkers(activity).size());
			// The marker must end at the reply point, in degrees, passed through s2c.
			PointDouble end = YXApplication.getCoordinateConverter().s2c(new PointDouble(move[0] / 1E6, move[1] / 1E6));
			waitFor("car moved", () -> Math.abs(car.getPosition().latitude - end.getLat()) < 1e-9
					&& Math.abs(car.getPosition().longitude - end.getLon()) < 1e-9);
		}
		// Adding 720 before the modulo folds a negative or wrapped angle into 0..360. For example,
		// -45 gives 315, which is the marker for bearing 45.
		assertEquals(315, (car.getRotateAngle() + 720) % 360, 0.5);
		// A reply that no longer lists vid 7 removes that car's marker and keeps vid 8.
		handler.obtainMessage(1000, "{rc:0,totalCount:1,list:[{lat:24460000,lon:118100000,dir:0,vid:8}]}")
				.sendToTarget();
		idle();
		assertEquals(1, taxiMarkers(activity).size());
		assertFalse(taxiMarkers(activity).contains(car));
		// A reply that is not JSON clears every car marker.
		handler.obtainMessage(1000, "找不到服务器").sendToTarget();
		idle();
		assertEquals(0, taxiMarkers(activity).size());
	}

	@Test
	public void backKeyClearsDestinationThenExitsAndLocationButtonRecentres() throws Exception {
		login();
		MainActivity activity = launch();
		locate(LAT, LON);
		AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		// a drag (the map reports the camera from where it starts to where it stops) makes the
		// point it stops at the start; the location button brings the fix back
		activity.onCameraChange(map.getCameraPosition());
		activity.onCameraChangeFinish(new CameraPosition(new LatLng(24.4782, 118.1217), 15, 0, 0));
		waitFor("dragged start", () -> "万象城".equals(text(activity, R.id.et_go_now1)));
		// The location button recentres on the last fix and geocodes the start again.
		click(activity, R.id.btn_location);
		assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
		waitFor("start again", () -> "厦门站".equals(text(activity, R.id.et_go_now1)));

		chooseDestination(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
		// With a destination set, the first back press clears endPoi and the destination text and
		// hides the send button.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(field(activity, "endPoi"));
		assertEquals("", text(activity, R.id.et_go_now));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_send).getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With nothing to clear, the next press only warns with a toast. The one after it finishes
		// the activity.
		waitForToast("再按一次程序将退出程序！");
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
