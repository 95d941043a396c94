/*
 * Holds the endpoint URLs shared by the whole app and posts JSON to them. setUrl rebuilds every
 * endpoint field together, first from the static block with the default base, so one call switches
 * all later requests to the new server. doPost returns the reply body, or the fallback text on any
 * failure.
 */
package com.zenvotec.passenger.common.util;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器接口地址与请求
 */
public class HttpRequester {
	/**
	 * 默认服务器
	 */
	public static final String URL_meiYa = "http://localhost:8080/";
	public static String getOrderInfoURL;
	public static String callInfoURL;
	public static String callAssignOrder;
	public static String upCurGpsURL;
	public static String baseGetCurrentServerURL;
	public static String getUserOfService;
	public static String getVehTaxiMeterConfig;
	public static String getPassengerInfo;
	public static String getCarInfoByLpn;

	static {
		setUrl(true, null);
	}

	/**
	 * 切换服务器：useDefault为true时回到URL_meiYa，否则使用给定地址
	 */
	public static void setUrl(boolean useDefault, String url) {
		// The base is joined directly to each endpoint name, so a given url needs its trailing
		// slash, as the default has.
		String base = useDefault ? URL_meiYa : url;
		getOrderInfoURL = base + "getOrderInfo";
		callInfoURL = base + "callInfo";
		callAssignOrder = base + "callAssignOrder";
		upCurGpsURL = base + "upCurGps";
		baseGetCurrentServerURL = base + "getCurrentServer";
		getUserOfService = base + "getUserOfService";
		getVehTaxiMeterConfig = base + "getVehTaxiMeterConfig";
		getPassengerInfo = base + "getPassengerInfo";
		getCarInfoByLpn = base + "getCarInfoByLpn";
	}

	/**
	 * 以JSON提交请求，返回应答内容；连不上服务器时返回"找不到服务器"
	 */
	public static String doPost(JSONObject json, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connection gives up after 5 s, and a silent read gives up after 10 s. Either
			// failure returns the fallback text.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(json.toString().getBytes("UTF-8"));
			os.close();
			// getInputStream throws for an HTTP error status, so such replies also land in the
			// catch and return the fallback text instead of the body.
			InputStream is = conn.getInputStream();
			String result = new String(ImageCacheUtil.getBytesFromInputStream(is), "UTF-8");
			is.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "找不到服务器";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
