// Stand-in for the JPush SDK's entry point: a push and statistics service that needs its own
// servers and a device, so it can't run here. The activity's lifecycle hooks do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
