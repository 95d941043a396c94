/*
 * Exercises ordering from MainActivity against the test backend. ready() brings the screen to a
 * state where an order can be sent: logged in, located, start filled and destination chosen.
 * Orders are checked through what the backend stored under lastOrderId, through the static
 * MainActivity.orderTracker, and through the intents the activity starts. The time picker tests
 * drive the activity's own fields, timeOptionsLevel1 plus the year, month and day fields. The last
 * test swaps in an unknown user and stops the backend to trigger each failure toast.
 */
package com.zenvotec.passenger.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zenvotec.passenger.AppTestBase;
import com.zenvotec.passenger.common.bean.OrderInfo;
import com.zenvotec.passenger.common.bean.ProvinceBean;
import com.zenvotec.passenger.common.db.OrderDatabase;
import com.zenvotec.passenger.common.view.SearchView;
import com.zenvotec.passenger.meiya.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** Order options, appointment time, calling now, appointments and assignment. */
public class OrderJobsTest extends AppTestBase {

	/**
	 * Waits for the start text before choosing a destination, because a destination chosen without
	 * a start is refused.
	 */
	private MainActivity ready() throws Exception {
		login();
		MainActivity activity = launch();
		locate(LAT, LON);
		waitFor("start address", () -> "厦门站".equals(text(activity, R.id.et_go_now1)));
		chooseDestination(activity);
		return activity;
	}

	/** The order last sent, as the server holds it. */
	private JSONObject sentOrder() throws Exception {
		// Reads lastOrderId with -1 when it is absent, then asks the backend for that order's
		// stored fields.
		return post("getOrderInfo", "{orderId:" + setting.getLong("lastOrderId", -1) + "}");
	}

	private OptionsPickerView openPicker(MainActivity activity) {
		click(activity, R.id.ll_time_selected);
		return (OptionsPickerView) ShadowDialog.getLatestDialog();
	}

	private void pick(MainActivity activity, OptionsPickerView picker, String day, int hour, int minute)
			throws Exception {
		// Searches the day labels in timeOptionsLevel1 one by one; a label that is not offered
		// runs off the list and throws. The hour and minute arguments are picker indexes, not
		// clock values: hour 1 and minute 2 show as 01:20, so each minute index is ten minutes.
		ArrayList<ProvinceBean> days = field(activity, "timeOptionsLevel1");
		int index = 0;
		while (!days.get(index).getPickerViewText().equals(day)) {
			index++;
		}
		picker.setSelectOptions(index, hour, minute);
		// The picker's confirm button is found by its label.
		withText(picker.getWindow().getDecorView(), "确定").performClick();
		idle();
	}

	private String tomorrow() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// Uses the same yyyy-MM-dd form as the cached time, so the two can be compared as strings.
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	@Test
	public void tabsCallTypeSeatsAndTipShapeTheOrderSent() throws Exception {
		MainActivity activity = ready();
		click(activity, R.id.btn_appoint);
		assertTrue(activity.findViewById(R.id.btn_appoint).isSelected());
		click(activity, R.id.btn_immediate);
		assertFalse(activity.findViewById(R.id.btn_appoint).isSelected());
		click(activity, R.id.ll_drop_down);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_more_select).getVisibility());
		click(activity, R.id.btn_chuzuche);
		assertTrue(activity.findViewById(R.id.btn_chuzuche).isSelected());
		assertFalse(activity.findViewById(R.id.btn_zhuanche).isSelected());
		// Choosing the taxi tab hides the options drop-down.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_drop_down).getVisibility());
		click(activity, R.id.btn_7seat);
		assertTrue(activity.findViewById(R.id.btn_7seat).isSelected());
		click(activity, R.id.btn_xiao_fei_15);
		click(activity, R.id.btn_send);
		waitFor("order", () -> MainActivity.orderTracker != null);
		JSONObject order = sentOrder();
		// The sent order holds carType 1 for the taxi tab, callType 0 for an immediate call,
		// seatType 1 for seven seats and a bonus of 15.
		assertEquals(1, order.getInt("carType"));
		assertEquals(0, order.getInt("callType"));
		assertEquals(1, order.getInt("seatType"));
		assertEquals(15, order.getInt("bonus"));
		assertEquals("高崎机场", order.getString("endSite"));
		// the 专车 tab shows 5 seats again, and that is what the next order sends
		OrderTracker first = MainActivity.orderTracker;
		// The first tracker is closed so that a second send can start a new one. The wait then
		// checks for an instance other than first.
		first.close();
		click(activity, R.id.btn_zhuanche);
		assertTrue(activity.findViewById(R.id.btn_5seat).isSelected());
		click(activity, R.id.btn_send);
		waitFor("second order", () -> MainActivity.orderTracker != first);
		// Five seats are sent as seatType 0.
		assertEquals(0, sentOrder().getInt("seatType"));
	}

	@Test
	public void timePickerSetsTodayOrTomorrowAndCachedTime() throws Exception {
		MainActivity activity = launch();
		{
			pick(activity, openPicker(activity), "明天", 1, 2);
			assertEquals("明天 01:20", text(activity, R.id.tv_need_car_time));
			// The picked time is cached in the sp preferences under time, in the form date, space,
			// HH:mm.
			assertEquals(tomorrow() + " 01:20", app.getSharedPreferences("sp", 0).getString("time", ""));
			// Picking a future time switches callType to 1, the appointment type.
			assertEquals(1, (int) field(activity, "callType"));
			assertEquals(View.GONE, activity.findViewById(R.id.vMasker).getVisibility());
		}
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 23) {
			pick(activity, openPicker(activity), "今天", 0, 0);
			String time = app.getSharedPreferences("sp", 0).getString("time", "");
			assertTrue(time.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())));
			// substring(11) cuts the date and space off the cached yyyy-MM-dd HH:mm, leaving
			// HH:mm.
			assertEquals("今天 " + time.substring(11), text(activity, R.id.tv_need_car_time));
		}
		pick(activity, openPicker(activity), "现在", 0, 0);
		assertEquals("现在", text(activity, R.id.tv_need_car_time));
		// Picking now sets callType back to 0.
		assertEquals(0, (int) field(activity, "callType"));
		// tomorrow at the end of a month, of February in common, leap and century years, and of a year
		int[][] days = { { 2027, 2, 28 }, { 2028, 2, 28 }, { 2028, 2, 29 }, { 2100, 2, 28 },
				{ 2026, 4, 30 }, { 2026, 1, 31 }, { 2026, 12, 31 } };
		String[] expected = { "2027-03-01", "2028-02-29", "2028-03-01", "2100-03-01", "2026-05-01",
				"2026-02-01", "2027-01-01" };
		for (int i = 0; i < days.length; i++) {
			OptionsPickerView picker = openPicker(activity);
			// The date fields are overwritten after the picker opens, so tomorrow is counted from
			// the forced date. For example, 2100 is not a leap year and 2-28 rolls to 03-01, while
			// in 2028 it gives 02-29.
			setField(activity, "year", days[i][0]);
			setField(activity, "month", days[i][1]);
			setField(activity, "day", days[i][2]);
			setField(activity, "monthText", String.format("%02d", days[i][1]));
			setField(activity, "dayText", String.format("%02d", days[i][2]));
			pick(activity, picker, "明天", 1, 2);
			assertEquals(expected[i] + " 01:20", app.getSharedPreferences("sp", 0).getString("time", ""));
		}
	}

	@Test
	public void callNowTracksOrderUntilTakenThenWaitCar() throws Exception {
		MainActivity activity = ready();
		// Joining bookingThread lets the call finish before the mode is switched underneath it.
		activity.findViewById(R.id.btn_send).performClick();
		((Thread) field(activity, "bookingThread")).join();
		// the answer is handled as the call that was sent, whatever mode is tapped meanwhile
		activity.findViewById(R.id.btn_appoint).performClick();
		waitFor("tracker", () -> MainActivity.orderTracker != null);
		assertTrue(MainActivity.orderTracker.active);
		click(activity, R.id.btn_chuzuche);
		// While the tracker is active, tapping the taxi tab leaves carType at 0.
		assertEquals(0, (int) field(activity, "carType"));
		waitFor("car taken", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent waitCar = shadowOf(activity).getNextStartedActivity();
		// A taken order starts two activities: WaitCarActivity, then a MainActivity intent marked
		// ToWhere. Delivering the second through newIntent stops tracking.
		Intent toMain = shadowOf(activity).getNextStartedActivity();
		assertEquals(WaitCarActivity.class.getName(), waitCar.getComponent().getClassName());
		assertEquals("WaitCarActivity", toMain.getStringExtra("ToWhere"));
		controller.newIntent(toMain);
		assertFalse(MainActivity.orderTracker.active);
		click(activity, R.id.btn_chuzuche);
		// Once tracking has stopped, the same tab tap sets carType to 1.
		assertEquals(1, (int) field(activity, "carType"));
		// an appointment with no time picked goes out at the call's minute, in the usual form
		click(activity, R.id.btn_appoint);
		click(activity, R.id.btn_send);
		waitFor("appointment", () -> shadowOf(activity).peekNextStartedActivity() != null);
		OrderInfo booked = (OrderInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("OrderInfo");
		// The reserve string doubles as the failure message, so a wrong format is shown in the
		// report.
		assertTrue(booked.getReserve(), booked.getReserve().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));

		WaitCarActivity screen = Robolectric.buildActivity(WaitCarActivity.class, waitCar).setup().get();
		assertEquals("黄师傅", text(screen, R.id.tv_driver_name));
		assertEquals("闽D56789", text(screen, R.id.tv_lpn));
		ImageView head = (ImageView) screen.findViewById(R.id.img_driver_head);
		// The driver photo loads after the screen is set up, so the test waits for a bitmap.
		waitFor("driver photo", () -> head.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void appointmentIsCheckedSentStoredAndShown() throws Exception {
		MainActivity activity = ready();
		click(activity, R.id.btn_appoint);
		click(activity, R.id.btn_send);
		// An appointment with no time picked is refused with a toast.
		waitForToast("请先选择预约时间！");
		pick(activity, openPicker(activity), "明天", 1, 2);
		click(activity, R.id.btn_send);
		waitFor("order detail", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), intent.getComponent().getClassName());
		OrderInfo order = (OrderInfo) intent.getSerializableExtra("OrderInfo");
		String reserve = tomorrow() + " 01:20:00";
		assertEquals(reserve, order.getReserve());
		// The appointment is stored locally, and its reserve slot now reads as taken, state 1.
		assertEquals(1, new OrderDatabase(app).queryOrderState(reserve));
		click(activity, R.id.btn_send);
		// Sending again for the same slot is refused by that local check.
		waitForToast("您在该时间段已有一个预约订单");
		ListView trips = (ListView) Robolectric.buildActivity(HistoryOrderListActivity.class)
				.setup().get().findViewById(R.id.lv_orders);
		assertEquals(1, trips.getAdapter().getCount());
	}

	@Test
	public void assignmentNeedsCarThenSendsChosenCar() throws Exception {
		MainActivity activity = ready();
		click(activity, R.id.btn_zhipaiyongche);
		// Assigned calling shows the car search panel. Sending before a car is chosen only toasts.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search_car).getVisibility());
		click(activity, R.id.btn_send);
		waitForToast("请先选择车辆！");
		assign(activity);
		JSONObject order = sentOrder();
		// The assigned order is stored with state 2 and vid 10007, the car behind the chosen
		// plate.
		assertEquals(2, order.getInt("state"));
		assertEquals(10007, order.getLong("vid"));
		assertTrue(MainActivity.orderTracker.active);
		MainActivity.orderTracker.close();
		assign(activity);
		// the first assignment took the car; the second finds it busy
		waitForToast("召车失败，请重新召车！");
		assertFalse(MainActivity.orderTracker.active);
	}

	/** Searches the plate, chooses the car and sends the assignment. */
	private void assign(MainActivity activity) throws Exception {
		SearchView search = (SearchView) activity.findViewById(R.id.searchView);
		search.setText("da");
		withText(search, "搜索").performClick();
		waitFor("plates", () -> withText(search, "闽DA1234") != null);
		withText(search, "闽DA1234").performClick();
		// Choosing a plate from the results shows it as the selected car. A successful send clears
		// that text again, which is what the final wait detects.
		assertEquals("闽DA1234", text(activity, R.id.tv_selected_car));
		click(activity, R.id.btn_send);
		waitFor("assignment", () -> "".equals(text(activity, R.id.tv_selected_car)));
	}

	@Test
	public void handlersShowTheirFailureTexts() throws Exception {
		MainActivity activity = ready();
		// UID 99 is unknown to the backend; pause and resume make the activity pick it up.
		setting.edit().putLong("UID", 99).commit();
		controller.pause().resume();
		click(activity, R.id.btn_send);
		waitForToast("用户不存在，请重新登录");
		click(activity, R.id.btn_zhipaiyongche);
		SearchView search = (SearchView) activity.findViewById(R.id.searchView);
		search.setText("京A");
		withText(search, "搜索").performClick();
		// A search that matches no car toasts instead of listing plates.
		waitForToast("未查到相关车辆信息！");
		click(activity, R.id.btn_zhuanche);
		// With the backend stopped the call fails, the failure toast appears and no tracker is
		// created.
		backend.stop();
		click(activity, R.id.btn_send);
		waitForToast("召车失败，请重新下单。");
		assertNull(MainActivity.orderTracker);
	}
}
