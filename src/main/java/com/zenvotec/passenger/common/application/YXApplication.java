/*
 * Application subclass that keeps a static reference to itself, set in onCreate, together with one
 * shared CoordinateConverter and the multiCity flag. getInstance returns null until onCreate has
 * run.
 */
package com.zenvotec.passenger.common.application;

import android.app.Application;

import com.zenvotec.passenger.common.util.CoordinateConverter;
import com.zenvotec.passenger.meiya.R;

/**
 * 应用入口：保存全局实例、微信AppID和坐标转换器
 */
public class YXApplication extends Application {
	private static YXApplication instance;
	/**
	 * Created when the class loads, separately from onCreate, so getCoordinateConverter works even
	 * before the instance is set.
	 */
	private static final CoordinateConverter converter = new CoordinateConverter();
	/**
	 * 多城市版本：为true时使用保存的服务器地址，并按定位城市查询服务器列表
	 */
	public static boolean multiCity = true;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static YXApplication getInstance() {
		return instance;
	}

	public String getWxAppId() {
		// Read from the string resources each time it is called.
		return getString(R.string.wx_app_id);
	}

	/**
	 * 坐标转换器：c2s 高德(GCJ-02)转服务器(WGS-84)，s2c 反之
	 */
	public static CoordinateConverter getCoordinateConverter() {
		return converter;
	}
}
