/*
 * Base activity that gives every screen the same creation order and one shared dialog slot.
 * Subclasses call initLayout from onCreate. It sets the layout, then runs initViews, initMap and
 * initData in that order, so views exist before any data is bound to them. Each showDialog variant
 * first dismisses a dialog still showing and then replaces the commonDialog field, so at most one
 * dialog from these helpers is on screen at a time.
 */
package com.zenvotec.passenger.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.passenger.common.view.CommonDialog;

/**
 * 界面基类：统一的创建顺序(布局、控件、地图、数据)、提示和对话框
 */
public class BaseActivity extends CommonActivity implements View.OnClickListener {
	/**
	 * The last dialog built by showDialog, kept so that dismissDialog and the next showDialog can
	 * close it.
	 */
	private CommonDialog commonDialog;

	/**
	 * 创建界面：设置布局后依次初始化控件、地图和数据
	 */
	protected void initLayout(Bundle savedInstanceState, int layoutResId) {
		// The framework onCreate runs here, so subclasses override onCreate and delegate to
		// initLayout instead of calling super.onCreate themselves.
		super.onCreate(savedInstanceState);
		setContentView(layoutResId);
		initViews();
		initMap();
		initData();
	}

	protected void initViews() {
	}

	protected void initMap() {
	}

	protected void initData() {
	}

	/**
	 * Empty default, so any subclass can register this as a click listener and override only the
	 * cases it handles.
	 */
	@Override
	public void onClick(View v) {
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public void showDialog(String title, String message) {
		// Closing the previous dialog first keeps an earlier one from staying on screen once the
		// field points to the new one.
		dismissDialog();
		commonDialog = new CommonDialog(this, message);
		commonDialog.setTitle(title);
		commonDialog.setButtonsVisible(true, false);
		commonDialog.show();
	}

	/**
	 * 带确定和取消按钮的对话框；监听为null时按钮只关闭对话框
	 */
	public void showDialog(String title, String message, String positiveText,
			View.OnClickListener positiveListener, String negativeText,
			View.OnClickListener negativeListener) {
		dismissDialog();
		commonDialog = new CommonDialog(this, message);
		commonDialog.setTitle(title);
		commonDialog.setPositiveText(positiveText);
		commonDialog.setPositiveListener(positiveListener);
		commonDialog.setNegativeText(negativeText);
		commonDialog.setNegativeListener(negativeListener);
		commonDialog.show();
	}

	/**
	 * 关闭showDialog弹出的对话框
	 */
	public void dismissDialog() {
		if (commonDialog != null && commonDialog.isShowing()) {
			commonDialog.dismiss();
		}
	}
}
