package com.zenvotec.passenger.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvotec.passenger.AppTestBase;
import com.zenvotec.passenger.common.util.HttpRequester;
import com.zenvotec.passenger.common.util.ImageCacheUtil;
import com.zenvotec.passenger.common.util.ImageUtil;
import com.zenvotec.passenger.common.util.Valuation;
import com.zenvotec.passenger.common.view.CommonDialog;
import com.zenvotec.passenger.common.view.PrivacyPolicyPopWindow;
import com.zenvotec.passenger.meiya.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** City servers, login, drawer, customer service and privacy consent. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * The popup shown most recently anywhere in the app, or null if there is none.
	 */
	private PopupWindow latestPopup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	@Test
	public void newCityWithOneServerIsAppliedAndUidFetchedAgain() throws Exception {
		// Removing the city makes the located city count as new. Setting UID to 2 lets the later
		// refetch to 1 be seen.
		setting.edit().remove("ServerCityName").commit();
		login();
		setting.edit().putLong("UID", 2).commit();
		MainActivity activity = launch();
		// a city with no server open changes nothing
		Handler handler = field(activity, "messageHandler");
		handler.obtainMessage(1005, "{rc:0,list:[]}").sendToTarget();
		idle();
		assertEquals(backend.url(), setting.getString("CurrentServerURL", null));
		locate(24.8803, 118.6684);
		waitFor("Quanzhou server", () -> (backend.url() + "qz1/")
				.equals(setting.getString("CurrentServerURL", null)));
		assertEquals("泉州市", setting.getString("ServerCityName", null));
		// setUrl has moved every endpoint onto the new base.
		assertEquals(backend.url() + "qz1/upCurGps", HttpRequester.upCurGpsURL);
		// A change of server fetches the UID again, into both the settings and the activity's
		// field.
		waitFor("new uid", () -> setting.getLong("UID", -1) == 1);
		assertEquals(1L, (long) field(activity, "userId"));
	}

	@Test
	public void newCityWithSeveralServersOffersThemInPopup() throws Exception {
		setting.edit().remove("ServerCityName").commit();
		login();
		launch();
		locate(LAT, LON);
		// With two servers for the city, a popup offering them appears instead.
		waitFor("city popup", () -> latestPopup() != null && latestPopup().isShowing());
		// Allows a short real pause and another idle before the list is read.
		Thread.sleep(300);
		idle();
		PopupWindow popup = latestPopup();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv);
		assertEquals(2, list.getAdapter().getCount());
		// Choosing the second row stores xm2/ and the city, then closes the popup.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(backend.url() + "xm2/", setting.getString("CurrentServerURL", null));
		assertEquals("厦门市", setting.getString("ServerCityName", null));
		waitFor("popup closed", () -> !popup.isShowing());
		waitFor("new uid", () -> setting.getLong("UID", -1) == 1);
	}

	@Test
	public void withoutPhoneNumberLoginScreenStoresPhoneAndUid() throws Exception {
		MainActivity activity = launch();
		click(activity, R.id.btn_main_left);
		// With no stored phone number, the left button starts the login screen instead of opening
		// the drawer.
		assertEquals(InputPhoneNumberActivity.class.getName(), nextStarted(activity));
		Activity login = Robolectric.buildActivity(InputPhoneNumberActivity.class).setup().get();
		click(login, R.id.btn_confirm);
		// An empty number is refused with a toast, and the screen stays open.
		waitForToast("请输入手机号码");
		((EditText) login.findViewById(R.id.et_phone_number)).setText("13700000009");
		click(login, R.id.btn_confirm);
		waitFor("login", login::isFinishing);
		assertEquals("13700000009", setting.getString("PhoneNumber", null));
		assertEquals(3, setting.getLong("UID", -1));
		// Pausing and resuming lets MainActivity read the stored number, after which the left
		// button starts no activity.
		controller.pause().resume();
		click(activity, R.id.btn_main_left);
		assertNull(nextStarted(activity));
	}

	@Test
	public void drawerShowsPassengerOpensEntriesAndPolicyPages() throws Exception {
		login();
		MainActivity activity = launch();
		// the layout's placeholder stands in the view until the passenger's photo arrives
		ImageView photo = (ImageView) activity.findViewById(R.id.img_personal_photo);
		Drawable placeholder = photo.getDrawable();
		click(activity, R.id.btn_main_left);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.dl_main);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		waitFor("passenger", () -> "林小姐".equals(text(activity, R.id.tv_personal_name)));
		assertEquals("女", text(activity, R.id.tv_personal_gender));
		assertEquals("13800000001", text(activity, R.id.tv_personal_phone));
		// The downloaded photo is 48 px wide and replaces the placeholder.
		waitFor("photo", () -> photo.getDrawable() != placeholder
				&& photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 48);
		// the square photo is rounded: its corner is transparent
		Bitmap round = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		// overlapping loads keep their own codes and rounding; a photo loaded once comes from the
		// cache at once
		String head = backend.url() + "head.png";
		ImageView square = new ImageView(activity), circle = new ImageView(activity), cached = new ImageView(activity);
		// Codes 4 and 5 load the same image at the same time, one square and one rounded, and each
		// view must get its own version.
		ImageUtil.getInstance().loadBitmap(4, square, head + "?square", false);
		ImageUtil.getInstance().loadBitmap(5, circle, head + "?round", true);
		waitFor("both photos", () -> square.getDrawable() != null && circle.getDrawable() != null);
		assertEquals(255, Color.alpha(((BitmapDrawable) square.getDrawable()).getBitmap().getPixel(0, 0)));
		assertEquals(0, Color.alpha(((BitmapDrawable) circle.getDrawable()).getBitmap().getPixel(0, 0)));
		// There is no waitFor here: the view must already hold the bitmap when loadBitmap returns.
		ImageUtil.getInstance().loadBitmap(3, cached, head + "?round", true);
		assertTrue(cached.getDrawable() instanceof BitmapDrawable);
		// scaleImage on a copy that is already 48×48 must not leave the bitmap recycled.
		Bitmap same = round.copy(Bitmap.Config.ARGB_8888, false);
		assertFalse(ImageCacheUtil.scaleImage(same, 48, 48).isRecycled());

		// Entries and screens pair by position. Each screen is built from the intent it was
		// started with and must have a title.
		int[] entries = { R.id.ll_personal_info, R.id.ll_my_trip, R.id.ll_break_record, R.id.ll_setting };
		Class<?>[] screens = { PersonalCenterActivity.class, HistoryOrderListActivity.class,
				BreakRecordListActivity.class, SettingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(activity, entries[i]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent)
					.setup().get().getTitle());
		}
		// Once the fare table with two waiting tiers has loaded, the rules entry opens its screen.
		// After init() empties the table, the same entry only shows a toast.
		waitFor("fare table", () -> Valuation.isHasData && Valuation.waitDevide.size() == 2);
		click(activity, R.id.ll_valuation_rules);
		assertEquals(ValuationRulesActivity.class.getName(), nextStarted(activity));
		Valuation.init();
		click(activity, R.id.ll_valuation_rules);
		waitForToast("获取计价规则数据失败");

		// When opened from the drawer, the policy overlay shows its back button and hides the
		// consent buttons.
		click(activity, R.id.ll_privacy_policy);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_consent).getVisibility());
		click(activity, R.id.tv_protocol);
		List<Integer> pages = new ArrayList<Integer>();
		View next = activity.findViewById(R.id.btn_next_page);
		ImageView page = (ImageView) activity.findViewById(R.id.img_policy_content);
		// Five taps on next over four pages: the fifth page equals the fourth because next stops
		// at the last page and is disabled there.
		for (int i = 0; i < 5; i++) {
			pages.add(shadowOf(page.getDrawable()).getCreatedFromResId());
			next.performClick();
		}
		assertEquals(R.drawable.privacy_policy_1, (int) pages.get(0));
		assertEquals(R.drawable.privacy_policy_4, (int) pages.get(3));
		assertEquals(pages.get(3), pages.get(4));
		assertFalse(next.isEnabled());
		// Going back one page enables next again.
		click(activity, R.id.btn_last_page);
		assertTrue(next.isEnabled());
		click(activity, R.id.btn_page_back);
		// Backing out of the content and then out of the overlay removes the overlay's root.
		click(activity, R.id.btn_back);
		assertNull(activity.findViewById(R.id.rl_parent));
		// the back key closes the drawer first
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		assertFalse(activity.isFinishing());
	}

	/** Robolectric never draws, so the drawer's slide is stepped frame by frame. */
	private static void settle(DrawerLayout drawer) {
		// 60 frames of 16 ms come to about one second of looper time, enough for the slide to
		// finish.
		for (int frame = 0; frame < 60; frame++) {
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void customerServiceMenuOpensCallDialog() throws Exception {
		login();
		MainActivity activity = launch();
		click(activity, R.id.btn_menu);
		PopupWindow menu = latestPopup();
		assertTrue(menu.isShowing());
		// Tapping the menu entry closes the menu and opens a dialog that shows the number.
		withText(menu.getContentView(), "客服电话").performClick();
		idle();
		assertFalse(menu.isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(withText(dialog.getWindow().getDecorView(), "400-123-4567"));
		dialog.findViewById(R.id.btPositive).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The positive button dials the number with its dashes removed and closes the dialog.
		assertEquals("tel:4001234567", call.getDataString());
		assertFalse(dialog.isShowing());
		// a button keeps its own listener when the buttons' visibility is set afterwards
		List<String> clicks = new ArrayList<String>();
		CommonDialog own = new CommonDialog(activity, "");
		own.setPositiveListener(v -> clicks.add("ok"));
		own.setButtonsVisible(true, false);
		own.show();
		ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
		assertEquals("[ok]", clicks.toString());
	}

	@Test
	public void privacyConsentAgreeStoresItDisagreeCloses() throws Exception {
		// an overlay left showing goes with its activity; the next one shows it again
		PrivacyPolicyPopWindow.getInstance().show(launch(), false, null);
		// The first activity is destroyed while its overlay is still showing.
		controller.pause().stop().destroy();
		MainActivity activity = launch();
		List<Boolean> answers = new ArrayList<Boolean>();
		// The callback records each answer: true for agree and false for disagree.
		PrivacyPolicyPopWindow.getInstance().show(activity, true, answers::add);
		assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
		click(activity, R.id.btn_agree);
		// Agreeing stores the consent and removes the overlay.
		assertTrue(setting.getBoolean("IS_AGREE_POLICY", false));
		assertNull(activity.findViewById(R.id.rl_parent));
		PrivacyPolicyPopWindow.getInstance().show(activity, true, answers::add);
		// Disagreeing stores false, reports it and finishes the activity.
		click(activity, R.id.btn_disagree);
		assertFalse(setting.getBoolean("IS_AGREE_POLICY", true));
		assertEquals("[true, false]", answers.toString());
		assertTrue(activity.isFinishing());
	}
}
