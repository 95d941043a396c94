/*
 * Trip-history screen that reads every order from the local OrderDatabase, already sorted newest
 * first, and shows each as a two-line row. The first line is the reservation time. The second
 * joins the start and end sites with an arrow and adds the estimated fare, formatted by
 * Tools.keepOneDecimal, on a line of its own.
 */
package com.zenvotec.passenger.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.passenger.common.bean.OrderInfo;
import com.zenvotec.passenger.common.db.OrderDatabase;
import com.zenvotec.passenger.common.util.Tools;
import com.zenvotec.passenger.meiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的行程：本地保存的订单，最新的在前
 */
public class HistoryOrderListActivity extends BaseActivity {
	private ListView orderList;
	private TextView emptyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.activity_history_order_list);
	}

	@Override
	protected void initViews() {
		super.initViews();
		orderList = (ListView) findViewById(R.id.lv_orders);
		emptyText = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void initData() {
		super.initData();
		// A new helper is created for this one query, and the query runs on the main thread during
		// screen creation.
		List<OrderInfo> orders = new OrderDatabase(this).queryAll();
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (OrderInfo order : orders) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("reserve", order.getReserve());
			map.put("route", order.getStartSite() + " → " + order.getEndSite()
					+ "\n预估车费：" + Tools.keepOneDecimal(order.getForecastMoney())
					+ "元");
			data.add(map);
		}
		// The string keys map in order onto the two text views of the platform's two-line row
		// layout.
		orderList.setAdapter(new SimpleAdapter(this, data,
				android.R.layout.simple_list_item_2, new String[] { "reserve",
						"route" }, new int[] { android.R.id.text1,
						android.R.id.text2 }));
		// 没有订单时显示"暂无行程"
		if (orders.isEmpty()) {
			// Exactly one of the list and the empty text is visible, chosen by whether any order
			// was read.
			orderList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			orderList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}
}
