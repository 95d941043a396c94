/*
 * Order-detail screen that fills its text views from an OrderInfo passed as the "OrderInfo"
 * Serializable extra. Distance and fare go through Tools.keepOneDecimal with a unit suffix. The
 * bonus is printed as a whole amount with a yuan suffix. The state code is turned into text by
 * stateText.
 */
package com.zenvotec.passenger.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvotec.passenger.common.bean.OrderInfo;
import com.zenvotec.passenger.common.util.Tools;
import com.zenvotec.passenger.meiya.R;

/**
 * 订单详情：显示预约时间、起点、终点、预估里程和车费、小费及订单状态
 */
public class OrderInfoActivity extends BaseActivity {
	private TextView reserveText;
	private TextView startSiteText;
	private TextView endSiteText;
	private TextView forecastKilometreText;
	private TextView forecastMoneyText;
	private TextView bonusText;
	private TextView stateText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.activity_order_info);
	}

	@Override
	protected void initViews() {
		super.initViews();
		reserveText = (TextView) findViewById(R.id.tv_reserve);
		startSiteText = (TextView) findViewById(R.id.tv_start_site);
		endSiteText = (TextView) findViewById(R.id.tv_end_site);
		forecastKilometreText = (TextView) findViewById(R.id.tv_forecast_kilometre);
		forecastMoneyText = (TextView) findViewById(R.id.tv_forecast_money);
		bonusText = (TextView) findViewById(R.id.tv_bonus);
		stateText = (TextView) findViewById(R.id.tv_state);
	}

	@Override
	protected void initData() {
		super.initData();
		OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra(
				"OrderInfo");
		// Without the extra, every view keeps the text from the layout and nothing is reported.
		if (orderInfo != null) {
			reserveText.setText(orderInfo.getReserve());
			startSiteText.setText(orderInfo.getStartSite());
			endSiteText.setText(orderInfo.getEndSite());
			forecastKilometreText.setText(Tools.keepOneDecimal(orderInfo
					.getForecastKilometre()) + "公里");
			forecastMoneyText.setText(Tools.keepOneDecimal(orderInfo
					.getForecastMoney()) + "元");
			bonusText.setText(orderInfo.getBonus() + "元");
			stateText.setText(stateText(orderInfo.getState()));
		}
	}

	/**
	 * 订单状态的文字：0-等待接单，2-司机已接单
	 */
	static String stateText(int state) {
		switch (state) {
		case 0:
			return "等待接单";
		case 2:
			return "司机已接单";
		default:
			return "未知状态";
		}
	}
}
