/*
 * Phone-number login screen. On confirm, the trimmed number is posted on a worker thread to the
 * user lookup endpoint, and the raw reply goes back to the main thread through messageHandler as
 * message 1. handleUid parses it and, on success, stores the number and UID in the "setting"
 * preferences before finishing. The phoneNumber field carries the number from the click to that
 * save, so it holds the value typed at the most recent confirm.
 */
package com.zenvotec.passenger.common.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvotec.passenger.common.util.HttpRequester;
import com.zenvotec.passenger.meiya.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机号码：向服务器获取该号码的UID，保存手机号和UID后关闭
 */
public class InputPhoneNumberActivity extends BaseActivity {
	private EditText phoneNumberEdit;
	private Button confirmButton;
	private String phoneNumber;
	/**
	 * 在主线程处理服务器的应答
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				handleUid((String) msg.obj);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.activity_input_phone_number);
	}

	@Override
	protected void initViews() {
		super.initViews();
		phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Stored in the field, not passed along, because handleUid saves it later when the
			// reply arrives.
			phoneNumber = phoneNumberEdit.getText().toString().trim();
			if (phoneNumber.equals("")) {
				showToast("请输入手机号码");
			} else {
				fetchUid(phoneNumber);
			}
			break;
		}
	}

	/**
	 * 获取当前服务器下该手机号对应的UID
	 */
	private void fetchUid(final String tel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("tel", tel);
					String result = HttpRequester.doPost(json,
							HttpRequester.getUserOfService);
					// The reply is posted as it is, possibly null, and all checking happens on the
					// main thread.
					messageHandler.obtainMessage(1, result).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 保存手机号和UID并关闭界面；失败时给出提示
	 */
	private void handleUid(String result) {
		// A null reply and the literal "找不到服务器" string are both treated as an unreachable server.
		if (result == null || result.equals("找不到服务器")) {
			showToast("找不到服务器");
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			int rc = json.optInt("rc");
			long uid = json.optLong("id");
			// Success needs both rc 0 and a non-zero id. optLong gives 0 when id is missing, so a
			// reply with rc 0 but no id falls to the generic failure toast.
			if (rc == 0 && uid != 0) {
				SharedPreferences.Editor editor = getSharedPreferences("setting",
						MODE_PRIVATE).edit();
				editor.putString("PhoneNumber", phoneNumber);
				editor.putLong("UID", uid);
				// commit writes synchronously, so both values are stored before the screen closes.
				editor.commit();
				finish();
			} else if (rc != 0 && !json.optString("text").equals("")) {
				showToast(json.optString("text"));
			} else {
				showToast("登录失败,请重新登录");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("登录失败,请重新登录");
		}
	}
}
