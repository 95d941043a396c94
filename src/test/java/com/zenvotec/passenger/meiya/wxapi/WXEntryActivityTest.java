package com.zenvotec.passenger.meiya.wxapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenvotec.passenger.common.application.YXApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The WeChat callback, and the example that plays WeChat's part: WeChat answers the app by
 * starting WXEntryActivity with an intent built by the SDK; here the SDK's own public classes
 * build it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	@Test
	public void handlesWeChatResponseLogsItAndCloses() {
		Application app = RuntimeEnvironment.getApplication();
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.content = "weixin://sendresp?appid=" + ((YXApplication) app).getWxAppId();
		args.bundle = bundle;
		MMessageActV2.send(app, args);
		Intent intent = shadowOf(app).getNextStartedActivity();

		Activity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		assertTrue(activity.isFinishing());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WXEntryActivity.class.getName())) {
			logged |= item.msg.contains("errCode: " + BaseResp.ErrCode.ERR_USER_CANCEL);
		}
		assertTrue(logged);
	}
}
