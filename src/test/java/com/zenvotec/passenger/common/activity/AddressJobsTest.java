/*
 * Checks the two ways MainActivity gets its addresses and the price it predicts from them. The
 * start test makes a full round trip. Tapping the start field records a request for
 * FromAddressActivity, which is built by hand from that intent. A search result is then picked in
 * it, and its result is handed back so MainActivity can fill the field, set startPoi and move the
 * camera. The destination test checks that a destination is refused until there is a fix. It then
 * recomputes the predicted fare from the loaded fare table, and again from the route's taxi cost
 * after Valuation.init empties that static table.
 */
package com.zenvotec.passenger.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.zenvotec.passenger.AppTestBase;
import com.zenvotec.passenger.common.bean.POIContent_poi;
import com.zenvotec.passenger.common.util.Valuation;
import com.zenvotec.passenger.meiya.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** Start address and destination chosen by text, predicted distance and fare. */
public class AddressJobsTest extends AppTestBase {

	@Test
	public void startAddressChosenByTextMovesStartPoint() throws Exception {
		MainActivity activity = launch();
		click(activity, R.id.et_go_now1);
		// Robolectric only records the started activity, so the test must build
		// FromAddressActivity itself and later feed its result back.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		ActivityController<FromAddressActivity> from = Robolectric.buildActivity(
				FromAddressActivity.class, request.intent).setup();
		((EditText) from.get().findViewById(R.id.et_address)).setText("万象");
		click(from.get(), R.id.btn_search);
		ListView list = (ListView) from.get().findViewById(R.id.lv_address);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(from.get().isFinishing());
		ShadowActivity fromShadow = shadowOf(from.get());
		// Replays the picked address into MainActivity under the same request, as if the picker
		// had returned.
		shadowOf(activity).receiveResult(request.intent, fromShadow.getResultCode(),
				fromShadow.getResultIntent());
		idle();
		assertEquals("万象城", text(activity, R.id.et_go_now1));
		POIContent_poi start = field(activity, "startPoi");
		assertEquals(24.4782, start.getLatitude(), 1e-9);
		assertEquals(24.4782, ((MapView) activity.findViewById(R.id.map)).getMap()
				.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void destinationNeedsStartThenGetsPredictedDistanceAndFare() throws Exception {
		MainActivity activity = launch();
		chooseDestination(activity);
		waitForToast("请先设置出发地点");
		assertEquals("", text(activity, R.id.et_go_now));

		// The fare table is fetched at launch into Valuation's static lists; three mileage
		// boundaries mean it has fully arrived.
		waitFor("fare table", () -> Valuation.isHasData && Valuation.mileageDevide.size() == 3);
		locate(LAT, LON);
		chooseDestination(activity);
		assertEquals("高崎机场", text(activity, R.id.et_go_now));
		waitFor("prediction", () -> !text(activity, R.id.predict_money).isEmpty());
		double km = Double.parseDouble(text(activity, R.id.predict_mile));
		assertEquals(8.5, km, 0.3);
		// the table's rule by hand: the first 3 km fixed, then per km; too fast to charge waiting
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Daytime is taken as 06:00 up to 23:00.
		boolean day = hour >= 6 && hour < 23;
		double fare = (day ? 10 : 12) + Math.max(0, km - 3) * (day ? 2.5 : 3.0);
		// Worked example by day: 10 + (8.5 - 3) * 2.5 = 23.75, and Math.round(237.5) / 10.0 gives
		// 23.8.
		assertEquals(Math.round(fare * 10) / 10.0, Double.parseDouble(text(activity, R.id.predict_money)), 1e-9);

		// without a fare table the route's own taxi cost is shown
		Valuation.init();
		// Pausing and resuming makes the activity predict again, now with an empty table.
		controller.pause().resume();
		waitFor("taxi cost", () -> !text(activity, R.id.predict_money).isEmpty());
		// For 8.5 km this is 10 + 5.5 * 2 = 21, within 0.2.
		assertEquals(10 + (km - 3) * 2, Double.parseDouble(text(activity, R.id.predict_money)), 0.2);
	}
}
