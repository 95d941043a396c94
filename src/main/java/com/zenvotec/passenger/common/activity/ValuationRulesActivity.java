/*
 * Builds one text block of fare rules from the static start times and tier lists in Valuation,
 * listing mileage tiers first and then waiting tiers. Each tier runs from the previous boundary to
 * its own, so devide is read as ascending. day, night and way are indexed alongside devide and
 * must be at least as long.
 */
package com.zenvotec.passenger.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvotec.passenger.common.util.Valuation;
import com.zenvotec.passenger.meiya.R;

import java.util.List;

/**
 * 计价规则：日间和夜间的起始时间，以及里程和等候的各档价格
 */
public class ValuationRulesActivity extends BaseActivity {
	private TextView rulesText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.activity_valuation_rules);
	}

	@Override
	protected void initViews() {
		super.initViews();
		rulesText = (TextView) findViewById(R.id.tv_valuation_rules);
	}

	@Override
	protected void initData() {
		super.initData();
		StringBuilder text = new StringBuilder();
		text.append("日间计价开始：").append(Valuation.dayStart).append("\n");
		text.append("夜间计价开始：").append(Valuation.nightStart).append("\n");
		text.append("\n里程计价：\n");
		appendTiers(text, Valuation.mileageDevide, Valuation.mileageDay,
				Valuation.mileageNight, Valuation.mileageValuationWay, "公里");
		text.append("\n等候计价：\n");
		appendTiers(text, Valuation.waitDevide, Valuation.waitDay,
				Valuation.waitNight, Valuation.waitValuationWay, "分钟");
		rulesText.setText(text.toString());
	}

	/**
	 * 每档一行，如"0-3公里：日间10.0元，夜间12.0元(固定)"或"3-10公里：日间2.0元/公里，夜间2.5元/公里"
	 */
	private void appendTiers(StringBuilder text, List<Integer> devide,
			List<Double> day, List<Double> night, List<Integer> way,
			String unit) {
		// The boundaries are cumulative: with devide [3, 10], the rows read 0-3 and then 3-10.
		int lower = 0;
		for (int i = 0; i < devide.size(); i++) {
			// A way of 0 is shown as a fixed price for the band, and any other value as a price
			// per unit.
			boolean fixed = way.get(i) == 0;
			String priceUnit = fixed ? "元" : "元/" + unit;
			text.append(lower).append("-").append(devide.get(i)).append(unit)
					.append("：日间").append(day.get(i)).append(priceUnit)
					.append("，夜间").append(night.get(i)).append(priceUnit);
			if (fixed) {
				text.append("(固定)");
			}
			text.append("\n");
			lower = devide.get(i);
		}
	}
}
