/*
 * Polls one order until a driver takes it. The constructor shows the waiting popup and schedules
 * pollTask on messageHandler. Each run starts a worker thread that posts the order query and sends
 * the raw reply back as message 1. handleOrderInfo then either opens the wait-car flow or
 * schedules the next run, so each poll is scheduled only after the previous reply is handled.
 * close removes a pending run and clears active, and handleOrderInfo checks active so that a reply
 * already in flight is dropped.
 */
package com.zenvotec.passenger.common.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvotec.passenger.common.util.HttpRequester;
import com.zenvotec.passenger.meiya.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟踪订单：显示等待派车的弹窗，每3秒向服务器查询一次订单，有车接单(状态2)后转到等车界面
 */
public class OrderTracker {
	/**
	 * 两次查询的间隔(毫秒)
	 */
	private static final long POLL_INTERVAL = 3000;
	/**
	 * True from construction until close; it is public so callers can check whether tracking is
	 * still running.
	 */
	public boolean active;
	private MainActivity activity;
	private long orderId;
	private PopupWindow waitingPopup;
	/**
	 * 在主线程创建：安排每次查询，并处理查询线程发回的应答
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				handleOrderInfo((String) msg.obj);
			}
		}
	};
	private Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			fetchOrderInfo();
		}
	};

	public OrderTracker(MainActivity activity, long orderId) {
		this.activity = activity;
		this.orderId = orderId;
		active = true;
		showWaitingPopup();
		// The first query waits one full interval, 3000 ms after the popup appears.
		messageHandler.postDelayed(pollTask, POLL_INTERVAL);
	}

	/**
	 * 停止查询，关闭弹窗
	 */
	public void close() {
		// Removing the callback stops a scheduled run, but a query thread already started still
		// delivers its reply; the active check in handleOrderInfo drops that reply.
		messageHandler.removeCallbacks(pollTask);
		if (waitingPopup != null && waitingPopup.isShowing()) {
			waitingPopup.dismiss();
		}
		active = false;
	}

	/**
	 * 在界面中间显示等待派车的弹窗
	 */
	private void showWaitingPopup() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.pop_order_waiting, null);
		waitingPopup = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Anchored to the activity's decor view and centred with zero offsets.
		waitingPopup.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * 在子线程查询订单，应答交给主线程
	 */
	private void fetchOrderInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("orderId", orderId);
					String result = HttpRequester.doPost(json,
							HttpRequester.getOrderInfoURL);
					messageHandler.obtainMessage(1, result).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 有车接单时转到等车界面，否则3秒后再查
	 */
	private void handleOrderInfo(String result) {
		if (!active) {
			return;
		}
		// An unreachable server, unparsable JSON, a non-zero rc or any state other than 2 all fall
		// through to another poll, so polling continues until close or acceptance.
		if (result != null && !result.equals("找不到服务器")) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.optInt("rc") == 0 && json.optInt("state") == 2) {
					showWaitCar(json);
					// Returning here schedules no further poll; the popup stays until close is
					// called.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		messageHandler.postDelayed(pollTask, POLL_INTERVAL);
	}

	/**
	 * 通知MainActivity关闭跟踪(经其OnIntentListener)，再打开等车界面
	 */
	private void showWaitCar(JSONObject json) {
		// MainActivity is started first with ToWhere set, so its new-intent handling runs before
		// the wait-car screen opens on top.
		Intent mainIntent = new Intent(activity, MainActivity.class);
		mainIntent.putExtra("ToWhere", "WaitCarActivity");
		activity.startActivity(mainIntent);

		Intent intent = new Intent(activity, WaitCarActivity.class);
		intent.putExtra("FromWhere", "OrderTracker");
		// The tracked order id is the fallback when the reply has no id. Other missing fields
		// become empty strings or 0, and driverStar becomes NaN, which WaitCarActivity treats as
		// having no rating.
		intent.putExtra("orderId", json.optLong("id", orderId));
		intent.putExtra("lpn", json.optString("lpn"));
		intent.putExtra("tel", json.optString("tel"));
		intent.putExtra("lat", json.optInt("lat"));
		intent.putExtra("lon", json.optInt("lon"));
		intent.putExtra("vid", json.optLong("vid"));
		intent.putExtra("carType", json.optInt("carType"));
		intent.putExtra("driverName", json.optString("driverName"));
		intent.putExtra("driverHeadImg", json.optString("driverHeadImg"));
		intent.putExtra("driverStar", json.optDouble("driverStar"));
		intent.putExtra("carStyle", json.optString("carStyle"));
		intent.putExtra("driverNo", json.optString("driverNo"));
		intent.putExtra("company", json.optString("company"));
		intent.putExtra("watchMobile", json.optString("watchMobile"));
		intent.putExtra("validDate", json.optString("validDate"));
		intent.putExtra("certificateUrl", json.optString("certificateUrl"));
		intent.putExtra("emergencyHelpTel", json.optString("emergencyHelpTel"));
		activity.startActivity(intent);
	}
}
