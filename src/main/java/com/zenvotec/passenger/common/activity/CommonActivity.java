/*
 * Root activity that hands each new Intent delivered to an existing instance to one registered
 * listener. Setting another listener replaces the first, and with none set the intent gets only
 * the framework's handling.
 */
package com.zenvotec.passenger.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 所有界面的基类：把到达界面的新Intent交给监听器
 */
public class CommonActivity extends Activity {
	private OnIntentListener onIntentListener;

	public interface OnIntentListener {
		void onIntent(Context context, Intent intent);
	}

	public void setOnIntentListener(OnIntentListener onIntentListener) {
		this.onIntentListener = onIntentListener;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (onIntentListener != null) {
			onIntentListener.onIntent(this, intent);
		}
	}
}
