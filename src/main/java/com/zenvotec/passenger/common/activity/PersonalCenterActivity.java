/*
 * Personal-info screen whose only behaviour is to finish when the back button, wired in initViews,
 * is tapped.
 */
package com.zenvotec.passenger.common.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.passenger.meiya.R;

/**
 * 个人信息：只有标题和返回按钮
 */
public class PersonalCenterActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.activity_personal_center);
	}

	@Override
	protected void initViews() {
		super.initViews();
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
