/*
 * Receives callbacks from the WeChat Open SDK. onCreate builds and registers the API with the app
 * id from YXApplication, then hands the launching intent to it, so onReq or onResp runs with this
 * activity as handler. Both callbacks close the activity right away.
 */
package com.zenvotec.passenger.meiya.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvotec.passenger.common.application.YXApplication;
import com.zenvotec.passenger.meiya.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = WXEntryActivity.class.getName();
	
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);   
        
        setContentView(R.layout.activity_wxpay_result);
        
       
        if(api==null){
        	api = WXAPIFactory.createWXAPI(this, YXApplication.getInstance().getWxAppId(), false);

     	    api.registerApp(YXApplication.getInstance().getWxAppId());
        }
        api.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, which is then dispatched to the SDK
        // as well.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
	
	@Override
	public void onReq(BaseReq req) {
		// No request type has a case, so every request just closes the activity.
		switch (req.getType()) {
			default:
				break;
		}
		finish();
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Only logs the type and error code; the switch has no cases, so every response ends in
		// finish.
		Log.e(TAG, "baseresp.getType = " + resp.getType() + ", errCode: " + resp.errCode);

		switch (resp.errCode) {

			default:
				break;
		}
		finish();
	}
}
