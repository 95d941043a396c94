/*
 * Wait-car screen that fills the driver and vehicle fields from the extras OrderTracker puts on
 * its Intent. A missing string extra is null, which leaves that text view empty. The driver photo
 * is loaded through ImageUtil only when a non-empty URL was passed.
 */
package com.zenvotec.passenger.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.passenger.common.util.ImageUtil;
import com.zenvotec.passenger.meiya.R;

/**
 * 等车界面：显示接单的司机和车辆
 */
public class WaitCarActivity extends BaseActivity {
	private ImageView driverHeadImage;
	private TextView driverNameText;
	private TextView lpnText;
	private TextView telText;
	private TextView carStyleText;
	private TextView companyText;
	private TextView driverStarText;
	private TextView driverNoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.activity_wait_car);
	}

	@Override
	protected void initViews() {
		super.initViews();
		driverHeadImage = (ImageView) findViewById(R.id.img_driver_head);
		driverNameText = (TextView) findViewById(R.id.tv_driver_name);
		lpnText = (TextView) findViewById(R.id.tv_lpn);
		telText = (TextView) findViewById(R.id.tv_tel);
		carStyleText = (TextView) findViewById(R.id.tv_car_style);
		companyText = (TextView) findViewById(R.id.tv_company);
		driverStarText = (TextView) findViewById(R.id.tv_driver_star);
		driverNoText = (TextView) findViewById(R.id.tv_driver_no);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		driverNameText.setText(intent.getStringExtra("driverName"));
		lpnText.setText(intent.getStringExtra("lpn"));
		telText.setText(intent.getStringExtra("tel"));
		carStyleText.setText(intent.getStringExtra("carStyle"));
		companyText.setText(intent.getStringExtra("company"));
		driverNoText.setText(intent.getStringExtra("driverNo"));
		// 没有星级时不显示
		double driverStar = intent.getDoubleExtra("driverStar", Double.NaN);
		driverStarText.setText(Double.isNaN(driverStar) ? "" : String
				.valueOf(driverStar));
		String driverHeadImg = intent.getStringExtra("driverHeadImg");
		if (driverHeadImg != null && !driverHeadImg.equals("")) {
			ImageUtil.getInstance().loadBitmap(1, driverHeadImage,
					driverHeadImg, true);
		}
	}
}
