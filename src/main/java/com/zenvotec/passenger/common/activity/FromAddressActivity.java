/*
 * Address picker: the typed text is geocoded asynchronously through AMap's GeocodeSearch, the
 * matches are listed, and tapping one sends it back to the caller and finishes. The addresses
 * field ties the steps together: onGeocodeSearched replaces it and builds the adapter rows from it
 * in the same order, so a tapped position indexes the matching GeocodeAddress. getResultKey and
 * getHintText are the only hooks a subclass changes, as ToAddressActivity does.
 */
package com.zenvotec.passenger.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenvotec.passenger.common.bean.POIContent_poi;
import com.zenvotec.passenger.meiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择出发地点：按输入的文字搜索地点，点击一项后把它以"StartPOIContent"返回(结果码1)
 */
public class FromAddressActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	private EditText addressEdit;
	private Button searchButton;
	private ListView addressList;
	private GeocodeSearch geocodeSearch;
	/**
	 * Kept in step with the list rows; it is empty until the first search answers, so no row can
	 * be tapped before then.
	 */
	private List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.activity_from_address);
	}

	/**
	 * 返回结果所用的键
	 */
	protected String getResultKey() {
		return "StartPOIContent";
	}

	/**
	 * 输入框的提示文字
	 */
	protected String getHintText() {
		return "请输入出发地点";
	}

	@Override
	protected void initViews() {
		super.initViews();
		addressEdit = (EditText) findViewById(R.id.et_address);
		addressEdit.setHint(getHintText());
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		addressList = (ListView) findViewById(R.id.lv_address);
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position maps straight into addresses because the adapter rows were built from
				// that list in the same order.
				returnAddress(addresses.get(position));
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			String text = addressEdit.getText().toString().trim();
			// Empty or whitespace-only input sends no query and gives no feedback.
			if (!text.equals("")) {
				// The search is limited to MainActivity.currentCity, and the answer arrives later
				// in onGeocodeSearched.
				geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(text,
						MainActivity.currentCity));
			}
			break;
		}
	}

	/**
	 * 逆地理编码回调(本界面不使用)
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	/**
	 * 地理编码回调：列出找到的地点
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// A fresh list is assigned before the result is checked, so a failed search clears the
		// previous matches instead of leaving stale rows that can be tapped.
		addresses = new ArrayList<GeocodeAddress>();
		// 1000 is the only code accepted as success; any other code, a null result or a null
		// address list counts as no matches.
		if (rCode == 1000 && result != null
				&& result.getGeocodeAddressList() != null) {
			addresses.addAll(result.getGeocodeAddressList());
		}
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (GeocodeAddress address : addresses) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", address.getFormatAddress());
			map.put("snippet", address.getDistrict());
			data.add(map);
		}
		addressList.setAdapter(new SimpleAdapter(this, data,
				android.R.layout.simple_list_item_2, new String[] { "title",
						"snippet" }, new int[] { android.R.id.text1,
						android.R.id.text2 }));
		if (addresses.isEmpty()) {
			// The toast comes after the empty adapter is set, so the old rows are already gone
			// when it shows.
			showToast("没有找到相关地点");
		}
	}

	/**
	 * 把选中的地点返回给MainActivity并关闭
	 */
	private void returnAddress(GeocodeAddress address) {
		LatLonPoint point = address.getLatLonPoint();
		// Every picked address gets the same id, kind and type literal; latitude and longitude
		// come straight from the geocoder point.
		POIContent_poi poi = new POIContent_poi(1, 1, "type",
				address.getFormatAddress(), address.getDistrict(),
				point.getLatitude(), point.getLongitude());
		Intent intent = new Intent();
		intent.putExtra(getResultKey(), poi);
		// The caller reads result code 1; the place travels as a Serializable extra under the
		// subclass's key.
		setResult(1, intent);
		finish();
	}
}
