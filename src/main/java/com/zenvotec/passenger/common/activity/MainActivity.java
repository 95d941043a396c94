/*
 * Drives the passenger's main map screen. It tracks the device location and turns the map centre
 * into a start address by reverse geocoding. It asks for a driving route to the chosen destination
 * to estimate distance and fare, and it sends immediate, reserved or assigned car calls. Worker
 * threads and timers make the HTTP posts and hand each reply string to messageHandler, whose
 * message codes route it to a handle method on the main thread. A five-second timer uploads the
 * map centre and redraws nearby cars from the reply. State is shared through fields and two
 * preference files, "setting" and "sp".
 */
package com.zenvotec.passenger.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.zenvotec.passenger.common.application.YXApplication;
import com.zenvotec.passenger.common.db.OrderDatabase;
import com.zenvotec.passenger.common.bean.DriverInfo;
import com.zenvotec.passenger.common.bean.OrderInfo;
import com.zenvotec.passenger.common.bean.POIContent_poi;
import com.zenvotec.passenger.common.bean.ProvinceBean;
import com.zenvotec.passenger.common.bean.TaxiInfo;
import com.zenvotec.passenger.common.util.HttpRequester;
import com.zenvotec.passenger.common.util.ImageUtil;
import com.zenvotec.passenger.common.util.NetworkUtil;
import com.zenvotec.passenger.common.util.PointDouble;
import com.zenvotec.passenger.common.util.Tools;
import com.zenvotec.passenger.common.util.Valuation;
import com.zenvotec.passenger.common.view.IndexListener;
import com.zenvotec.passenger.common.view.PopupMenuView;
import com.zenvotec.passenger.common.view.PrivacyPolicyPopWindow;
import com.zenvotec.passenger.common.view.SearchView;
import com.zenvotec.passenger.meiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AMapLocationListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
		RouteSearch.OnRouteSearchListener {
	/**
	 * Latest successful fix from onLocationChanged; the locate button recentres on it and does
	 * nothing while it is still null.
	 */
	public static Location lastLocation;
	/**
	 * City name from the last successful reverse geocode, compared with the stored server city to
	 * decide whether to ask for the city list.
	 */
	public static String currentCity;
	/**
	 * Tracker for the order in progress; while it exists and its active flag is set, onClick
	 * ignores every button and the send path returns early.
	 */
	public static OrderTracker orderTracker;
	private static final String TAG = MainActivity.class.getSimpleName();
	private OptionsPickerView timePicker;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private String monthText;
	private String dayText;
	private String hourText;
	private String minuteText;
	private LatLng currentLatLng;
	private POIContent_poi startPoi;
	private POIContent_poi endPoi;
	private Marker centerMarker;
	private MarkerOptions centerMarkerOptions;
	private static int taxiTotalCount;
	private MarkerOptions taxiMarkerOptions;
	/**
	 * Car markers now on the map, each carrying as its object the TaxiInfo it was drawn from;
	 * handleTaxiPositions matches them to new data by vid.
	 */
	private Set<Marker> taxiMarkers;
	private Set<TaxiInfo> taxiInfos;
	private GeocodeSearch geocodeSearch;
	private TextView toAddressText;
	private TextView fromAddressText;
	private TextView needCarTimeText;
	private TextView selectedCarText;
	private Button hireCarButton;
	private Button specialCarButton;
	private Button assignCarButton;
	private Button immediateButton;
	private Button appointButton;
	private Button moreButton;
	private Button leftButton;
	private TextView predictMileText;
	private TextView predictMoneyText;
	private TextView personalNameText;
	private TextView personalGenderText;
	private TextView personalPhoneText;
	private ImageButton seat5Button;
	private ImageButton seat7Button;
	private RadioGroup tipGroup;
	private PopupWindow cityPopup;
	private PopupMenuView popupMenu;
	private SearchView searchView;
	private RouteSearch routeSearch;
	private RouteSearch.DriveRouteQuery driveRouteQuery;
	/**
	 * The "setting" file: CurrentServerURL, ServerCityName, PhoneNumber, UID, lastOrderId and
	 * lastOrderState.
	 */
	private SharedPreferences settingPrefs;
	/**
	 * The "sp" file: the chosen trip time under "time" in the form yyyy-MM-dd HH:mm, and the last
	 * call reply text under "text".
	 */
	private SharedPreferences cachePrefs;
	private TextView seat5Text;
	private TextView seat7Text;
	private ImageView menuImage;
	private ImageView pullMoreImage;
	private ImageView clearCarImage;
	private ImageView personalPhotoImage;
	private Button sendButton;
	private Button locationButton;
	private RelativeLayout appointOptionLayout;
	private RelativeLayout searchCarLayout;
	private RelativeLayout selectedCarLayout;
	private LinearLayout timeSelectedLayout;
	private LinearLayout moreSelectLayout;
	private LinearLayout dropDownLayout;
	private LinearLayout unfinishedLayout;
	private LinearLayout personalInfoLayout;
	private LinearLayout myTripLayout;
	private LinearLayout breakRecordLayout;
	private LinearLayout settingLayout;
	private LinearLayout privacyPolicyLayout;
	private LinearLayout valuationRulesLayout;
	private RadioButton tip0Button;
	private RadioButton tip5Button;
	private RadioButton tip10Button;
	private RadioButton tip15Button;
	private RadioButton tip20Button;
	private SharedPreferences.Editor cacheEditor;
	private String phoneNumber;
	/**
	 * Server user id; -1 means none, and then the menu and send buttons open
	 * InputPhoneNumberActivity instead.
	 */
	private long userId;
	private Timer locationTimer;
	private TimerTask locationTimerTask;
	private Thread bookingThread;
	private ArrayList<HashMap<String, String>> cityList;
	private OrderDatabase orderDb;
	/**
	 * Indices handed to the time picker together with its lists; initTimeOptions sets them from
	 * the current hour and minute.
	 */
	private int startHourIndex;
	private int startMinuteIndex;
	private int[] tabButtonIds;
	/**
	 * Cars from the last plate search, in the same order as the rows given to searchView, so a
	 * list position picks the matching DriverInfo.
	 */
	private List<DriverInfo> driverList;
	private DriverInfo selectedDriver;
	private String passengerHeadUrl;
	private int gender;
	private String passengerName;
	private MapView mapView;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener locationChangedListener;
	private View maskerView;
	/**
	 * Estimates from the last route result that matched driveRouteQuery; they are sent with a call
	 * and copied into a stored OrderInfo.
	 */
	private double predictMoney;
	private double predictKilometre;
	/**
	 * Tip value 0, 5, 10, 15 or 20, taken from the checked radio button by the tip group listener.
	 */
	private int bonus;
	/**
	 * 0 selects the five-seat button and 1 the seven-seat one. setSeatType only changes the
	 * buttons, so callers set this field themselves.
	 */
	private int seatType;
	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;
	/**
	 * Three picker columns: day labels, hour labels per day, and minute labels per day and hour.
	 * All three are rebuilt each time the time row is tapped.
	 */
	private ArrayList<ProvinceBean> timeOptionsLevel1 = null;
	private ArrayList<ArrayList<String>> timeOptionsLevel2 = null;
	private ArrayList<ArrayList<ArrayList<String>>> timeOptionsLevel3 = null;
	private int callType = 0; // 呼叫方式：0-即时呼叫，1-预约呼车，2-指派用车
	private int carType = 0; // 车型：0-专车，1-出租车
	/**
	 * firstLocate makes the first fix zoom to 15 and start polling. needLocateMove makes the next
	 * fix recentre, and the locate button sets it again.
	 */
	private boolean firstLocate = true;
	private boolean needLocateMove = true;
	private DrawerLayout drawerLayout = null;
	/**
	 * cameraMoveFirst marks the next camera callback as the start of a move, whose target
	 * firstCameraTarget keeps so that later callbacks can tell whether the map really moved.
	 */
	private boolean cameraMoveFirst = true;
	private LatLng firstCameraTarget = new LatLng(0, 0);
	private LatLng finishCameraTarget = new LatLng(1, 1);
	private LatLng cameraTarget = new LatLng(2, 2);
	/**
	 * Set by the first back press on the bare map and cleared by a timer after 2000 ms; a second
	 * press while it is set finishes the activity.
	 */
	private boolean exitPending = false;
	private boolean moreSelectExpanded = false;
	/**
	 * Created in a field initializer on the main thread, so every handle method below runs there
	 * even though the posts come from worker and timer threads. obj carries the raw reply string,
	 * and arg1 is used only with 1001, for the call type that was sent.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 1000:
				// 处理周边车辆位置
				handleTaxiPositions(result);
				break;
			case 1001:
				// 处理呼叫结果
				handleCallResult(result, msg.arg1);
				break;
			case 1002:
				// 处理上一个订单状态
				handleLastOrderState(result);
				break;
			case 1003:
				// 处理订单详细信息
				handleOrderDetail(result);
				break;
			case 1005:
				// 处理城市列表
				handleCityList(result);
				break;
			case 1006:
				// 处理获取uid
				handleUid(result);
				break;
			case 1007:
				// Posted with a 500 ms delay by handleCityList once cityList holds more than one
				// city.
				showCityPopup(drawerLayout, cityList);
				break;
			// Posted 1000 ms after a city is picked, so the list closes only after the tapped row
			// has shown its highlight.
			case 1008:
				if (cityPopup != null) {
					if (cityPopup.isShowing()) {
						cityPopup.dismiss();
						cityPopup = null;
					}
				}
				break;
			case 1009:
				handleCarSearchResult(result);
				break;
			case 1010:
				handleAssignResult(result);
				break;
			case 1011:
				handleMeterConfig(result);
				break;
			case 1012:
				handlePassengerInfo(result);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The next call uses mapView, which only initViews assigns, so the views must be bound by
		// this point or it fails with a null pointer.
		super.initLayout(savedInstanceState, R.layout.activity_main);
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		orderDb = new OrderDatabase(this);

		// Tab ids in display order. selectTab treats the last one, the assign tab, as the one that
		// shows the plate search row. The start tab is the second, which matches the carType
		// default of 0.
		tabButtonIds = new int[] { R.id.btn_chuzuche, R.id.btn_zhuanche,
				R.id.btn_zhipaiyongche };
		selectTab(tabButtonIds[1]);

		settingPrefs = getSharedPreferences("setting", MODE_PRIVATE);
		String currentServerURL = settingPrefs.getString("CurrentServerURL",
				null);
		// The stored server URL is used only when it is non-empty, differs from URL_meiYa, and
		// YXApplication.multiCity is set.
		if (currentServerURL != null && !currentServerURL.equals("")
				&& !currentServerURL.equals(HttpRequester.URL_meiYa)
				&& YXApplication.multiCity) {
			HttpRequester.setUrl(false, currentServerURL);
		}

		cachePrefs = getSharedPreferences("sp", MODE_PRIVATE);
		cacheEditor = cachePrefs.edit();

		// fetchMeterConfig and restoreLastOrder only start worker threads, so initTimePicker runs
		// before either reply reaches the handler.
		fetchMeterConfig();

		restoreLastOrder();

		initTimePicker();

		// Another screen can send ToWhere as WaitCarActivity or ClosePopWin to close an active
		// order tracker.
		setOnIntentListener(new CommonActivity.OnIntentListener() {

			@Override
			public void onIntent(Context context, Intent intent) {
				String toWhere = intent.getStringExtra("ToWhere");
				if (toWhere != null) {
					if (toWhere.equals("WaitCarActivity")
							|| toWhere.equals("ClosePopWin")) {
						if (orderTracker != null && orderTracker.active) {
							orderTracker.close();
						}
					}
				}
			}
		});
	}

	/**
	 * 恢复上一个订单状态（如果有的话）
	 */
	private void restoreLastOrder() {
		// -1 means no order was stored. Only a positive id is posted, and the reply goes to
		// handleLastOrderState as message 1002.
		final long orderId = settingPrefs.getLong("lastOrderId", -1);
		if (orderId != -1) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						if (orderId > 0) {
							json.put("orderId", orderId);
							String result = HttpRequester.doPost(json,
									HttpRequester.getOrderInfoURL);
							messageHandler.obtainMessage(1002, result)
									.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void initTimePicker() {
		// The callback gets indices into the three timeOptions lists: options1 picks the day
		// label, option2 the hour and options3 the minute.
		timePicker = new OptionsPickerView(this);
		timePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String time = "";
				// Choosing "现在" makes the call immediate and leaves the cached time untouched;
				// btn_send later writes the current minute there.
				if (timeOptionsLevel1.get(options1).getPickerViewText()
						.equals("现在")) {
					callType = 0;
					needCarTimeText.setText("现在");
				} else {
					callType = 1;

					// Labels look like "14点" and "30分", so the first two characters give the
					// zero-padded hour and minute.
					String hourLabel = timeOptionsLevel2.get(options1).get(option2);
					String minuteLabel = timeOptionsLevel3.get(options1).get(option2)
							.get(options3);

					hourText = hourLabel.substring(0, 2);
					minuteText = minuteLabel.substring(0, 2);

					// todayTime is today, nextDayTime the next day in the same month, nextMonthTime the
					// 1st of next month, and nextYearTime 1 January of next year. All use the chosen
					// hour and minute in the form yyyy-MM-dd HH:mm.
					String todayTime = year + "-" + monthText + "-" + dayText + " "
							+ hourText + ":" + minuteText;
					String nextDayTime = year + "-" + monthText + "-"
							+ String.format("%02d", day + 1) + " " + hourText
							+ ":" + minuteText;
					String nextMonthTime = year + "-" + String.format("%02d", month + 1)
							+ "-" + "01" + " " + hourText + ":" + minuteText;
					String nextYearTime = (year + 1) + "-" + "01" + "-" + "01" + " "
							+ hourText + ":" + minuteText;

					if (timeOptionsLevel1.get(options1).getPickerViewText()
							.equals("今天")) {
						// substring(11) drops the yyyy-MM-dd part and leaves HH:mm.
						needCarTimeText.setText("今天 " + todayTime.substring(11));
						time = todayTime;
					} else if (timeOptionsLevel1.get(options1)
							.getPickerViewText().equals("明天")) {
						// For "明天", nextMonthTime is used when today is the last day of the month and
						// nextYearTime on 31 December; otherwise nextDayTime. month is already 1-based
						// here because refreshCalendar adds 1.
						if (month == 2 && day == 28) {
							// Month 2 and day 28: in a leap year (divisible by 4 but not by 100,
							// or divisible by 400) the next day is the 29th; otherwise it is the
							// 1st of month 3.
							if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
								// 闰年29天
								time = nextDayTime;
							} else {
								// 平年28天
								time = nextMonthTime;
							}
						} else if (month == 2 && day == 29) {
							time = nextMonthTime;
						} else if (day == 31
								&& (month == 1 || month == 3 || month == 5
										|| month == 7 || month == 8
										|| month == 10)) {
							// Months 1, 3, 5, 7, 8 and 10 end on day 31. Month 12 is handled
							// further down because it rolls over into the next year.
							time = nextMonthTime;
						} else if ((month == 4 || month == 6 || month == 9 || month == 11)
								&& day == 30) {
							// Example: month 4 and day 30 give month "05" and day "01", with the
							// picked hour and minute.
							time = nextMonthTime;
						} else if (day == 31 && month == 12) {
							time = nextYearTime;
						} else {
							// Any other day just adds one, so day 9 becomes "10" through the %02d
							// format.
							time = nextDayTime;
						}
						needCarTimeText.setText("明天 " + time.substring(11));
					}
					// btn_send reads this value back, appends ":00" and uses it for the duplicate
					// check and as the reserve field.
					cacheEditor.putString("time", time);
					cacheEditor.commit();
					// The mask is hidden only when a reservation time is chosen.
					maskerView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		mapView = (MapView) findViewById(R.id.map);
		maskerView = findViewById(R.id.vMasker);
		moreButton = (Button) findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);
		needCarTimeText = (TextView) findViewById(R.id.tv_need_car_time);
		timeSelectedLayout = (LinearLayout) findViewById(R.id.ll_time_selected);
		timeSelectedLayout.setOnClickListener(this);
		moreSelectLayout = (LinearLayout) findViewById(R.id.ll_more_select);
		dropDownLayout = (LinearLayout) findViewById(R.id.ll_drop_down);
		dropDownLayout.setOnClickListener(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.dl_main);
		// The drawer can't be swiped open; btn_main_left opens it through openDrawer when a phone
		// number is known.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setFocusableInTouchMode(false);
		unfinishedLayout = (LinearLayout) findViewById(R.id.ll_mainui_unfinished);
		// 出发地址
		fromAddressText = (TextView) findViewById(R.id.et_go_now1);
		fromAddressText.setOnClickListener(this);
		// 目的地址
		toAddressText = (TextView) findViewById(R.id.et_go_now);
		toAddressText.setOnClickListener(this);
		selectedCarText = (TextView) findViewById(R.id.tv_selected_car);
		initCustomerService();
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		locationButton = (Button) findViewById(R.id.btn_location);
		locationButton.setOnClickListener(this);
		tip0Button = (RadioButton) findViewById(R.id.btn_xiao_fei_0);
		// Starts on the zero tip, so the checked button matches bonus at its field default of 0.
		tip0Button.setChecked(true);
		tip5Button = (RadioButton) findViewById(R.id.btn_xiao_fei_5);
		tip10Button = (RadioButton) findViewById(R.id.btn_xiao_fei_10);
		tip15Button = (RadioButton) findViewById(R.id.btn_xiao_fei_15);
		tip20Button = (RadioButton) findViewById(R.id.btn_xiao_fei_20);
		// -----------叫车方式-----------
		hireCarButton = (Button) findViewById(R.id.btn_chuzuche);
		hireCarButton.setOnClickListener(this);
		specialCarButton = (Button) findViewById(R.id.btn_zhuanche);
		specialCarButton.setOnClickListener(this);
		assignCarButton = (Button) findViewById(R.id.btn_zhipaiyongche);
		assignCarButton.setOnClickListener(this);

		immediateButton = (Button) findViewById(R.id.btn_immediate);
		immediateButton.setOnClickListener(this);
		appointButton = (Button) findViewById(R.id.btn_appoint);
		appointButton.setOnClickListener(this);

		immediateButton.setSelected(true);
		appointButton.setSelected(false);

		// -----------菜单按钮-----------
		menuImage = (ImageView) findViewById(R.id.btn_menu);
		menuImage.setOnClickListener(this);
		pullMoreImage = (ImageView) findViewById(R.id.img_pull_more);
		seat5Button = (ImageButton) findViewById(R.id.btn_5seat);
		seat5Button.setOnClickListener(this);
		seat7Button = (ImageButton) findViewById(R.id.btn_7seat);
		seat7Button.setOnClickListener(this);
		seat5Text = (TextView) findViewById(R.id.tv_5seat);
		seat7Text = (TextView) findViewById(R.id.tv_7seat);
		// 默认5座车
		setSeatType(0, true, true);
		appointOptionLayout = (RelativeLayout) findViewById(R.id.wangyue_option);
		searchCarLayout = (RelativeLayout) findViewById(R.id.rl_search_car);
		selectedCarLayout = (RelativeLayout) findViewById(R.id.rl_seleted_car);
		predictMileText = (TextView) findViewById(R.id.predict_mile);
		predictMoneyText = (TextView) findViewById(R.id.predict_money);
		clearCarImage = (ImageView) findViewById(R.id.img_clear_selected_car);
		clearCarImage.setOnClickListener(this);
		searchView = (SearchView) findViewById(R.id.searchView);
		// The search view reports a typed plate, which starts a server search, and later the row
		// the user picks from the results.
		searchView.setOnSearchListener(new SearchView.OnSearchListener() {

			@Override
			public void onSearch(String lpn) {
				searchCarByLpn(lpn);
			}

			@Override
			public void onItemSelected(int position, String content) {
				selectedCarText.setText(content);
				selectedCarLayout.setVisibility(View.VISIBLE);
				// The row text must equal the plate at that position in driverList. If it does,
				// the driver is kept and both seat buttons lock to that car's seat type.
				if (content.equals(driverList.get(position).getLpn())) {
					selectedDriver = driverList.get(position);
					if (selectedDriver.getSeatType() == 0) {
						setSeatType(0, false, false);
					} else {
						setSeatType(1, false, false);
					}
				}
			}

			@Override
			public void onClear() {

			}
		});
		leftButton = (Button) findViewById(R.id.btn_main_left);
		leftButton.setOnClickListener(this);

		tipGroup = (RadioGroup) findViewById(R.id.radio_group_tip);
		// Maps the checked button to the tip sent as bonus. clearCheck fires this with -1, which
		// matches no button and leaves bonus as it was until tip0 is checked again.
		tipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (tip0Button.getId() == checkedId) {
					bonus = 0;
				} else if (tip5Button.getId() == checkedId) {
					bonus = 5;
				} else if (tip10Button.getId() == checkedId) {
					bonus = 10;
				} else if (tip15Button.getId() == checkedId) {
					bonus = 15;
				} else if (tip20Button.getId() == checkedId) {
					bonus = 20;
				}
			}
		});
	}

	@Override
	protected void initMap() {
		super.initMap();
		// Both this method and moveCamera fetch the map only when aMap is still null, so every
		// later call uses the same map.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		// Reverse geocode and route replies come back to this activity through onRegeocodeSearched
		// and onDriveRouteSearched.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnInfoWindowClickListener(this);

		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);

		MyLocationStyle style = new MyLocationStyle();
		style.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.point));
		style.strokeColor(Color.argb(100, 0, 0, 180));
		style.radiusFillColor(Color.argb(10, 0, 0, 180));
		style.strokeWidth(2);
		aMap.setMyLocationStyle(style);
		aMap.setMyLocationRotateAngle(180);
		// With this activity as the location source, the map calls activate when my-location is
		// enabled below, and calls deactivate when it stops.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(5);
		// onMarkerClick returns true, so taps on markers are consumed by this activity.
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setPointToCenter(mapView.getWidth() / 2, mapView.getHeight() / 2);
		aMap.getUiSettings().setGestureScaleByMapCenter(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 手机APP界面— 设置：呼叫-预约-时间
	 */
	private void initTimeOptions() {
		// Today's hours start at the current hour when the minute is under 30, and at the next
		// hour otherwise. At 14:05 that gives 14..23 with startHourIndex 14; at 14:45 it gives
		// 15..23 with startHourIndex 15.
		ArrayList<String> todayHours = new ArrayList<String>();
		if (minute >= 0 && minute < 30) {
			for (int i = hour; i <= 23; i++) {
				todayHours.add(String.format("%02d", i) + "点");
			}
			// 第一个显示的表盘
			startHourIndex = hour;
		} else if (30 <= minute && minute < 60 && hour != 23) {
			// 当前在最后一个小时内时不添加，因为最少需要半个小时之后
			for (int j = hour + 1; j <= 23; j++) {
				todayHours.add(String.format("%02d", j) + "点");
			}
			// 第一个显示的表盘
			startHourIndex = hour + 1;
		}

		// 明天实际表盘小时
		ArrayList<String> tomorrowHours = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			tomorrowHours.add(String.format("%02d", i) + "点");
		}

		// 今天和明天表盘小时
		ArrayList<String> fullDayHours = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			fullDayHours.add(String.format("%02d", i) + "点");
		}

		ArrayList<ArrayList<String>> todayMinutes = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<String>> tomorrowMinutes = new ArrayList<ArrayList<String>>();
		// The first offered hour gets only the later minutes. At 14:05 that hour is 14, with 30,
		// 40 and 50 and startMinuteIndex 3; at 14:45 it is 15, with 10 to 50 and index 1.
		ArrayList<String> firstHourMinutes = new ArrayList<String>();
		if (minute >= 0 && minute < 10) {
			firstHourMinutes.add("30分");
			firstHourMinutes.add("40分");
			firstHourMinutes.add("50分");
			// 第一个显示表盘
			startMinuteIndex = 3;
		}
		if (10 <= minute && minute < 20) {
			firstHourMinutes.add("40分");
			firstHourMinutes.add("50分");
			startMinuteIndex = 4;
		}
		if (20 <= minute && minute < 30) {
			firstHourMinutes.add("50分");
			startMinuteIndex = 5;
		}
		// From minute 30 on, the first offered hour is the next one, so at minutes 30 to 39 its
		// whole range from "00分" is allowed.
		if (30 <= minute && minute < 40) {
			for (int m = 0; m <= 5; m++) {
				firstHourMinutes.add(String.format("%02d", m * 10) + "分");
			}
			startMinuteIndex = 0;
		}
		if (40 <= minute && minute < 50) {
			for (int m = 1; m <= 5; m++) {
				firstHourMinutes.add(m * 10 + "分");
			}
			startMinuteIndex = 1;
		}
		if (50 <= minute && minute < 60) {
			for (int m = 2; m <= 5; m++) {
				firstHourMinutes.add(m * 10 + "分");
			}
			startMinuteIndex = 2;
		}
		todayMinutes.add(firstHourMinutes);
		// todayMinutes has one minute row per hour position: the restricted first row plus 23 full rows.
		// The third column is looked up by the index of the chosen hour, so row 0 always pairs
		// with the first offered hour.
		for (int m = 2; m <= 24; m++) {
			ArrayList<String> hourMinutes = new ArrayList<String>();
			for (int i = 0; i <= 5; i++) {
				hourMinutes.add(String.format("%02d", i * 10) + "分");
			}
			todayMinutes.add(hourMinutes);
		}
		// Tomorrow has 24 full rows of 00 to 50 in steps of 10.
		for (int m = 1; m <= 24; m++) {
			ArrayList<String> hourMinutes = new ArrayList<String>();
			for (int i = 0; i <= 5; i++) {
				hourMinutes.add(String.format("%02d", i * 10) + "分");
			}
			tomorrowMinutes.add(hourMinutes);
		}

		// The "现在" column has a single "-" entry at each level, so the picker always has something
		// to show for it.
		ArrayList<String> nowHours = new ArrayList<String>();
		nowHours.add("-");
		ArrayList<ArrayList<String>> nowMinutes = new ArrayList<ArrayList<String>>();
		ArrayList<String> nowMinute = new ArrayList<String>();
		nowMinute.add("-");
		nowMinutes.add(nowMinute);

		timeOptionsLevel1.clear();
		timeOptionsLevel2.clear();
		timeOptionsLevel3.clear();
		// From hour 23 no hour of today is left, so only "现在" and "明天" are offered. Otherwise "今天"
		// sits between them, with its own hour and minute rows.
		if (hour == 23) {
			timeOptionsLevel1.add(new ProvinceBean(0, "现在", "", ""));
			timeOptionsLevel1.add(new ProvinceBean(1, "明天", "", ""));

			timeOptionsLevel2.add(nowHours);
			timeOptionsLevel2.add(tomorrowHours);
			timeOptionsLevel3.add(nowMinutes);
			timeOptionsLevel3.add(tomorrowMinutes);
		} else if (hour != 23) {
			timeOptionsLevel1.add(new ProvinceBean(0, "现在", "", ""));
			timeOptionsLevel1.add(new ProvinceBean(0, "今天", "", ""));
			timeOptionsLevel1.add(new ProvinceBean(1, "明天", "", ""));

			timeOptionsLevel2.add(nowHours);
			timeOptionsLevel2.add(todayHours);
			timeOptionsLevel2.add(fullDayHours);

			timeOptionsLevel3.add(nowMinutes);
			timeOptionsLevel3.add(todayMinutes);
			timeOptionsLevel3.add(tomorrowMinutes);
		}
	}

	/**
	 * 计算驾车路线，用于预估里程和费用
	 */
	private void drawRoute() {
		// Runs only when both ends are set. The route starts at currentLatLng, which setCenter and
		// handleFromAddressResult update together with the start. onDriveRouteSearched matches
		// each reply to driveRouteQuery, so a reply for a query that has since been replaced is
		// dropped.
		if (startPoi != null && endPoi != null) {
			LatLonPoint start = new LatLonPoint(currentLatLng.latitude,
					currentLatLng.longitude);
			LatLonPoint end = new LatLonPoint(endPoi.getLatitude(),
					endPoi.getLongitude());
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
			driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
					null, "");
			routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 comes from FromAddressActivity and request 2 from ToAddressActivity. Result
		// codes 1 to 3 carry a POI; any other code is ignored.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
			case 2:
			case 3:
				handleFromAddressResult(data);
				break;
			}
			break;
		case 2:
			switch (resultCode) {
			case 1:
			case 2:
			case 3:
				handleToAddressResult(data);
				break;
			}
			break;
		}
	}

	private void handleFromAddressResult(Intent data) {
		if (data != null) {
			POIContent_poi searchResultBean = (POIContent_poi) data
					.getSerializableExtra("StartPOIContent");
			// Only a POI with positive latitude and longitude is taken. It becomes the start, the
			// camera and centre marker move there, and a new route is requested.
			if (searchResultBean.getLatitude() > 0
					&& searchResultBean.getLongitude() > 0) {
				startPoi = searchResultBean;
				currentLatLng = new LatLng(startPoi.getLatitude(),
						startPoi.getLongitude());
				moveCamera(startPoi.getLatitude(), startPoi.getLongitude(), -1);
				moveCenterMarker(startPoi.getLatitude(),
						startPoi.getLongitude());
				fromAddressText.setText(startPoi.getTitle() + "");
				fromAddressText.setTextColor(Color.BLACK);

				drawRoute();
			} else {
				showToast("该poi没有位置信息！");
			}
		}
	}

	private void handleToAddressResult(Intent data) {
		// A destination needs a start first, since drawRoute and the send path use both.
		if (startPoi == null) {
			showToast("请先设置出发地点");
			showDialog("提示", "请先设置出发地点");
		} else {
			if (data != null) {
				POIContent_poi searchResultBean = (POIContent_poi) data
						.getSerializableExtra("EndPOIContent");
				if (searchResultBean.getLatitude() > 0
						&& searchResultBean.getLongitude() > 0) {
					endPoi = searchResultBean;
					// The camera stays on the start. The destination fills its text box, shows the
					// send and option rows, and switches the left button to the return icon.
					moveCamera(startPoi.getLatitude(),
							startPoi.getLongitude(), -1);
					moveCenterMarker(startPoi.getLatitude(),
							startPoi.getLongitude());
					toAddressText.setText(endPoi.getTitle() + "");
					toAddressText.setTextColor(getResources().getColor(
							R.color.main_title_text));
					sendButton.setVisibility(View.VISIBLE);
					appointOptionLayout.setVisibility(View.VISIBLE);
					dropDownLayout.setVisibility(View.VISIBLE);

					drawRoute();
					leftButton.setBackgroundResource(R.drawable.reture);

					if (carType == 1 && callType != 2) {
						// The taxi tab, unless the call is an assigned one, hides the more-options
						// row, just as the taxi tab click does.
						dropDownLayout.setVisibility(View.GONE);
					}
				} else {
					showToast("该poi没有位置信息！");
				}
			}
		}
	}

	/**
	 * 从本地设置读取服务器分配的UID和自己的手机号
	 */
	private void fetchServerUid() {
		// Loads settingPrefs itself when it is still null, so this can run from onResume on its
		// own.
		if (settingPrefs == null) {
			settingPrefs = getSharedPreferences("setting", MODE_PRIVATE);
		}
		phoneNumber = settingPrefs.getString("PhoneNumber", null);
		userId = settingPrefs.getLong("UID", -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		mapView = null;
		// Stops and releases the location client after the map is destroyed.
		deactivate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		JPushInterface.onResume(this);
		// startTaxiPolling creates a timer only when none exists, so repeated resumes don't stack
		// timers.
		startTaxiPolling();
		// Reloads phone number and UID each time, so those that InputPhoneNumberActivity stores
		// take effect on the next resume.
		fetchServerUid();
		// onPause clears the estimate texts, so a route is requested again here whenever both ends
		// are set.
		drawRoute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		JPushInterface.onPause(this);
		drawerLayout.closeDrawers();
		if (!firstLocate) {
			clearTaxiMarkers();
		}
		// Cancelling here stops the five-second uploads while the screen is hidden; onResume
		// starts a fresh timer.
		stopTaxiPolling();
		predictMileText.setText("");
		predictMoneyText.setText("");
	}

	/**
	 * 清空上一批次的车辆图标，好放入新的车辆图标
	 */
	private void clearTaxiMarkers() {
		// Removes each marker from the map and from the set through the iterator, so the set is
		// never changed under a for-each loop. taxiInfos is emptied but kept.
		if (taxiMarkers != null) {
			taxiTotalCount = 0;
			Iterator<Marker> iterator = taxiMarkers.iterator();
			while (iterator.hasNext()) {
				Marker marker = iterator.next();
				marker.remove();
				iterator.remove();
			}
		}
		if (taxiInfos != null) {
			taxiInfos.clear();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 得到手机实时系统的时间
	 */
	private void refreshCalendar() {
		// month is stored 1-based and all four texts are zero-padded; month 3 and minute 7 give
		// "03" and "07".
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		year = calendar.get(java.util.Calendar.YEAR);
		month = calendar.get(java.util.Calendar.MONTH);
		month++;// 从0开始
		day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
		hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
		minute = calendar.get(java.util.Calendar.MINUTE);

		monthText = String.format("%02d", month);
		dayText = String.format("%02d", day);
		hourText = String.format("%02d", hour);
		minuteText = String.format("%02d", minute);
	}

	@Override
	public void onClick(final View v) {
		// While an order is being tracked, every click is ignored.
		if (orderTracker == null || !orderTracker.active) {
			switch (v.getId()) {
			// Taxi tab: carType 1, an immediate call, and any picked car dropped. With a
			// destination set, the time row shows and the more-options rows hide. An upload
			// follows so the nearby cars match the new car type.
			case R.id.btn_chuzuche:
				if (endPoi != null) {
					timeSelectedLayout.setVisibility(View.VISIBLE);
					moreSelectLayout.setVisibility(View.GONE);
					dropDownLayout.setVisibility(View.GONE);
				}
				carType = 1;
				callType = 0;
				clearSelectedCar();
				selectTab(v.getId());
				uploadGpsAsync();
				break;
			// Special car tab: carType 0, an immediate call and the five-seat default. The
			// more-options body reopens only if it was expanded before.
			case R.id.btn_zhuanche:
				if (endPoi != null) {
					if (moreSelectExpanded) {
						moreSelectLayout.setVisibility(View.VISIBLE);
					}
					timeSelectedLayout.setVisibility(View.VISIBLE);
					dropDownLayout.setVisibility(View.VISIBLE);
				}
				carType = 0;
				callType = 0;
				clearSelectedCar();
				selectTab(v.getId());
				setSeatType(0, true, true);
				seatType = 0;
				uploadGpsAsync();
				break;
			// The assign tab keeps carType and sets callType 2. The time row hides because an
			// assigned call sends the current time as reserve.
			case R.id.btn_zhipaiyongche:
				if (endPoi != null) {
					if (moreSelectExpanded) {
						moreSelectLayout.setVisibility(View.VISIBLE);
					}
					dropDownLayout.setVisibility(View.VISIBLE);
				}
				timeSelectedLayout.setVisibility(View.GONE);
				callType = 2;
				selectTab(v.getId());
				break;
			case R.id.btn_immediate:
				callType = 0;
				immediateButton.setSelected(true);
				appointButton.setSelected(false);
				break;
			case R.id.btn_appoint:
				callType = 1;
				immediateButton.setSelected(false);
				appointButton.setSelected(true);
				break;
			// The menu needs a known phone number and uid; without them the user is sent to enter
			// a phone number.
			case R.id.btn_menu:
			case R.id.btn_more:
				Log.e(TAG, "======>UID: " + userId);
				if (phoneNumber != null && userId != -1) {
					popupMenu.show(v, 0, 0);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, InputPhoneNumberActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.btn_send:
				// A call needs a phone number and a uid other than -1.
				if (phoneNumber != null && userId != -1) {
					if (orderTracker != null && orderTracker.active) {
						return;
					}
					if (callType == 1) {
						// 获取预约时间，在主界面提示已经有预约时禁止呼叫
						if (hourText == null && minuteText == null) {
							showToast("请先选择预约时间！");
							return;
						}

						// Appending ":00" turns the cached yyyy-MM-dd HH:mm into the form with
						// seconds that the database check and the reserve field use.
						String reserve = cachePrefs.getString("time", "") + ":00";

						// 在确认发送之前再查询一次数据库，避免同一时间段重复预约
						int result = orderDb.queryOrderState(reserve);

						// -1-数据库查询异常，1-此时间段内已经有一个订单
						if (result == -1) {
							showToast("数据库异常");
							return;
						} else if (result == 1) {
							showToast("您在该时间段已有一个预约订单");
							return;
						}
					}

					// The post runs on a worker thread; its reply comes back through
					// messageHandler.
					if (NetworkUtil.isNetworkAvailable(this)) {
						bookingThread = new Thread(new Runnable() {
							@SuppressLint("SimpleDateFormat")
							@Override
							public void run() {
								JSONObject json = new JSONObject();
								try {
									if (startPoi != null && endPoi != null) {
										// Both ends are converted by c2s and sent as integer
										// micro-degrees inside strings, truncated by the cast: a
										// latitude of 30.1234567 becomes "30123456".
										PointDouble start = YXApplication.getCoordinateConverter()
												.c2s(new PointDouble(
														startPoi.getLatitude(),
														startPoi.getLongitude()));
										PointDouble end = YXApplication.getCoordinateConverter()
												.c2s(new PointDouble(
														endPoi.getLatitude(),
														endPoi.getLongitude()));
										json.put("startLat",
												(int) (start.getLat() * 1E6)
														+ "");
										json.put("startLon",
												(int) (start.getLon() * 1E6)
														+ "");
										json.put("endLat",
												(int) (end.getLat() * 1E6) + "");
										json.put("endLon",
												(int) (end.getLon() * 1E6) + "");
										json.put("uid", userId);
										json.put("tel", phoneNumber);
										json.put("startSite",
												startPoi.getTitle());
										json.put("endSite", endPoi.getTitle());
										json.put("carType", carType);
										json.put("forecastKilometre",
												predictKilometre);
										json.put("forecastMoney", predictMoney);
										json.put("bonus", bonus);
										json.put("seatType", seatType);
										// refreshCalendar runs here so that reserve holds the
										// current minute at send time; the reservation branch
										// below replaces it with the cached time.
										refreshCalendar();
										String reserve = year + "-" + monthText
												+ "-" + dayText + " "
												+ hourText + ":" + minuteText
												+ ":00";
										json.put("reserve", reserve);

										// Immediate and reserved calls go to callInfoURL, and
										// their reply is message 1001.
										String urlString = HttpRequester.callInfoURL;
										int messageWhat = 1001;

										// For an immediate call, the cached "time" becomes the
										// current minute, without seconds as the picker saves it.
										if (callType == 0) {// 即时
											json.put("callType", 0);
											cacheEditor.putString("time",
													reserve.substring(0, 16));
											cacheEditor.commit();
										} else if (callType == 1) {// 预约
											json.put("callType", 1);
											reserve = cachePrefs.getString(
													"time", "") + ":00";
											json.put("reserve", reserve);
										} else if (callType == 2) {// 指派用车
											// An assigned call needs a car from the plate search.
											// The toast goes through runOnUiThread because this
											// runs on the worker thread, and return ends the
											// thread without posting anything.
											if (selectedDriver == null) {
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														showToast("请先选择车辆！");
													}
												});
												return;
											}
											// The picked car's carType and seatType replace the
											// values put above. The call goes to the assign URL,
											// and its reply is message 1010 instead of 1001.
											json.put("callType", 2);
											json.put("carType",
													selectedDriver.getCarType());
											json.put("lpn",
													selectedDriver.getLpn());
											json.put("vid",
													selectedDriver.getVid());
											json.put("driverId",
													selectedDriver
															.getDriverId());
											json.put("seatType",
													selectedDriver
															.getSeatType());
											urlString = HttpRequester.callAssignOrder;
											messageWhat = 1010;
										}

										String result = HttpRequester.doPost(
												json, urlString);
										// A null reply posts nothing, so no handler runs.
										// Otherwise arg1 carries the callType actually put in the
										// JSON, for handleCallResult.
										if (result != null) {
											messageHandler.obtainMessage(
													messageWhat, json.optInt("callType"), 0, result)
													.sendToTarget();
										}
									} else {
										// A missing end clears its text box and shows a hint, on
										// the UI thread.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (startPoi == null) {
													fromAddressText
															.setText("");
													showToast("请设置出发点");
												}
												if (endPoi == null) {
													toAddressText.setText("");
													showToast("请设置目的地");
												}
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						bookingThread.start();
					} else {
						showToast("网络连接失败");
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(this, InputPhoneNumberActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.et_go_now1:
				// 出发地址
				Intent intent1 = new Intent();
				intent1.setClass(this, FromAddressActivity.class);
				// The chosen start comes back to onActivityResult as request 1, and the
				// destination below as request 2.
				startActivityForResult(intent1, 1);
				break;
			case R.id.et_go_now:
				// 目的地址
				Intent intent2 = new Intent();
				intent2.setClass(this, ToAddressActivity.class);
				startActivityForResult(intent2, 2);
				break;
			// With a destination set, only the marker moves. Otherwise the map recentres, which
			// reverse-geocodes a new start and uploads the position. needLocateMove lets the next
			// fix recentre as well.
			case R.id.btn_location:
				// 回当前位置
				if (lastLocation != null) {
					if (endPoi != null) {
						moveCenterMarker(lastLocation.getLatitude(),
								lastLocation.getLongitude());
					} else {
						setCenter(lastLocation.getLatitude(),
								lastLocation.getLongitude(), -1);
						uploadGpsAsync();
					}
					needLocateMove = true;
				}
				break;
			case R.id.btn_5seat:
				setSeatType(0, true, true);
				seatType = 0;
				break;
			case R.id.btn_7seat:
				setSeatType(1, true, true);
				seatType = 1;
				break;
			case R.id.btn_main_left:
				// With a destination set, this button undoes it: options, send button, texts, tip
				// and seats return to their defaults and endPoi is cleared. The back key does the
				// same.
				if (endPoi != null) {
					appointOptionLayout.setVisibility(View.GONE);
					leftButton
							.setBackgroundResource(R.drawable.personal_center);
					sendButton.setVisibility(View.GONE);
					toAddressText.setText("");
					predictMileText.setText("");
					predictMoneyText.setText("");
					needCarTimeText.setText("现在");
					tipGroup.clearCheck();
					tip0Button.setChecked(true);
					setSeatType(0, true, true);
					seatType = 0;
					endPoi = null;
				} else {
					// Without a destination, the drawer opens after its rows are bound and the
					// passenger details are requested; those details fill the rows through message
					// 1012.
					if (phoneNumber == null) {
						startActivity(new Intent(this,
								InputPhoneNumberActivity.class));
					} else {
						initPersonalViews();
						fetchPassengerInfo();
						drawerLayout.openDrawer(Gravity.START);
					}
				}
				break;
			case R.id.ll_setting:
				startActivity(new Intent(this, SettingActivity.class));
				break;
			// Toggles the more-options body and its arrow icon; moreSelectExpanded lets the tab
			// clicks reopen it as it was.
			case R.id.ll_drop_down:
				if (moreSelectExpanded) {
					moreSelectLayout.setVisibility(View.GONE);
					pullMoreImage.setImageResource(R.drawable.pull);
				} else {
					moreSelectLayout.setVisibility(View.VISIBLE);
					pullMoreImage.setImageResource(R.drawable.drop_down);
				}
				moreSelectExpanded = !moreSelectExpanded;
				break;
			case R.id.img_clear_selected_car:
				clearSelectedCar();
				break;
			case R.id.ll_personal_info:
				startActivity(new Intent(this, PersonalCenterActivity.class));
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case R.id.ll_my_trip:
				startActivity(new Intent(this, HistoryOrderListActivity.class));
				break;
			// The lists are rebuilt from the clock at each tap, so today's first hour and minute
			// always follow the time the picker opens.
			case R.id.ll_time_selected:
				// 支持设置出行时间段
				refreshCalendar();

				// 一级
				timeOptionsLevel1 = new ArrayList<ProvinceBean>();
				// 二级
				timeOptionsLevel2 = new ArrayList<ArrayList<String>>();
				// 三级
				timeOptionsLevel3 = new ArrayList<ArrayList<ArrayList<String>>>();

				initTimeOptions();

				timePicker.setPicker(timeOptionsLevel1, timeOptionsLevel2,
						timeOptionsLevel3, true, startHourIndex,
						startMinuteIndex);
				timePicker.setTitle("选择出发时间");
				timePicker.setCyclic(false, false, false);

				// The selection starts on "现在".
				timePicker.setSelectOptions(0, 0, 0);
				timePicker.show();
				break;
			case R.id.ll_break_record:
				startActivity(new Intent(this, BreakRecordListActivity.class));
				break;
			case R.id.ll_valuation_rules:
				// Fare rules open only after handleMeterConfig has marked Valuation as having
				// data.
				if (Valuation.isHasData) {
					startActivity(new Intent(this, ValuationRulesActivity.class));
				} else {
					showToast("获取计价规则数据失败");
				}
				break;
			case R.id.ll_privacy_policy:
				PrivacyPolicyPopWindow.getInstance().show(this,
						false, null);
				break;
			}
		}
	}

	/**
	 * Binds the drawer rows. It is called each time the drawer opens, before fetchPassengerInfo,
	 * so handlePassengerInfo finds the text and image views already set.
	 */
	private void initPersonalViews() {
		personalPhotoImage = (ImageView) findViewById(R.id.img_personal_photo);
		personalNameText = (TextView) findViewById(R.id.tv_personal_name);
		personalGenderText = (TextView) findViewById(R.id.tv_personal_gender);
		personalPhoneText = (TextView) findViewById(R.id.tv_personal_phone);

		personalInfoLayout = (LinearLayout) findViewById(R.id.ll_personal_info);
		personalInfoLayout.setOnClickListener(this);
		myTripLayout = (LinearLayout) findViewById(R.id.ll_my_trip);
		myTripLayout.setOnClickListener(this);
		breakRecordLayout = (LinearLayout) findViewById(R.id.ll_break_record);
		breakRecordLayout.setOnClickListener(this);
		settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
		settingLayout.setOnClickListener(this);
		privacyPolicyLayout = (LinearLayout) findViewById(R.id.ll_privacy_policy);
		privacyPolicyLayout.setOnClickListener(this);
		valuationRulesLayout = (LinearLayout) findViewById(R.id.ll_valuation_rules);
		valuationRulesLayout.setOnClickListener(this);
	}

	/**
	 * Marks only the button with viewId as selected. The plate search row shows only for the last
	 * tab id, the assign tab.
	 */
	private void selectTab(int viewId) {
		for (int i = 0; i < tabButtonIds.length; i++) {
			int id = tabButtonIds[i];
			Button button = (Button) findViewById(id);
			if (viewId == id) {
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}
		}
		if (viewId == tabButtonIds[tabButtonIds.length - 1]) {
			searchCarLayout.setVisibility(View.VISIBLE);
		} else {
			searchCarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * seatType 0 selects the five-seat pair and any other value the seven-seat pair. The flags
	 * decide whether each button can still be tapped.
	 */
	private void setSeatType(int seatType, boolean setClickable5,
			boolean setClickable7) {
		if (seatType == 0) {
			seat5Button.setSelected(true);
			seat7Button.setSelected(false);
			seat5Text.setSelected(true);
			seat7Text.setSelected(false);
		} else {
			seat5Button.setSelected(false);
			seat7Button.setSelected(true);
			seat5Text.setSelected(false);
			seat7Text.setSelected(true);
		}
		if (setClickable5) {
			seat5Button.setClickable(true);
		} else {
			seat5Button.setClickable(false);
		}
		if (setClickable7) {
			seat7Button.setClickable(true);
		} else {
			seat7Button.setClickable(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer first, then clears a set destination, and counts towards exit
		// only on the bare map.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
				return true;
			} else {
				if (endPoi != null) {
					appointOptionLayout.setVisibility(View.GONE);
					leftButton
							.setBackgroundResource(R.drawable.personal_center);
					sendButton.setVisibility(View.GONE);
					toAddressText.setText("");
					predictMileText.setText("");
					predictMoneyText.setText("");
					needCarTimeText.setText("现在");
					tipGroup.clearCheck();
					tip0Button.setChecked(true);
					setSeatType(0, true, true);
					seatType = 0;
					endPoi = null;
				} else {
					if (!exitPending) {
						exitPending = true;
						showToast("再按一次程序将退出程序！");
						// The timer thread clears exitPending after 2000 ms, so two presses within
						// that window finish the activity.
						new Timer().schedule(new TimerTask() {

							@Override
							public void run() {
								exitPending = false;
							}
						}, 2000);
					} else {
						finish();
					}
				}
			}
		}
		return false;
	}

	/**
	 * 移动中心图标
	 */
	private void moveCenterMarker(double latitude, double longitude) {
		// Creates the marker on first use. setToTop keeps it above car markers added later.
		if (centerMarker == null || centerMarkerOptions == null) {
			createCenterMarker();
		}
		centerMarker.setPosition(new LatLng(latitude, longitude));
		centerMarker.setToTop();
	}

	/**
	 * 在地图中心添加图标
	 */
	private void createCenterMarker() {
		// Replaces both fields; moveCenterMarker calls this when either one is null.
		centerMarkerOptions = new MarkerOptions();
		centerMarkerOptions.draggable(false);// 设置Marker不可拖动
		centerMarkerOptions.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_point_on)));// 设置Marker图标
		// 不贴地显示
		centerMarkerOptions.setFlat(false);
		centerMarker = aMap.addMarker(centerMarkerOptions);
	}

	/**
	 * 响应geo搜索请求 ； 获取到反地址编码结果
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 返回1000代表解析成功
		if (rCode == 1000) {
			// On success the city is kept in currentCity. In multi-city mode, a city other than
			// the stored server city triggers a request for the server list, whose reply is
			// message 1005.
			if (result != null && result.getRegeocodeAddress() != null) {
				currentCity = result.getRegeocodeAddress().getCity();
				if (YXApplication.multiCity) {
					String serverCityName = settingPrefs.getString(
							"ServerCityName", null);
					if (currentCity != null && !currentCity.equals("")
							&& !currentCity.equals(serverCityName)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								JSONObject json = new JSONObject();
								try {
									json.put("name", currentCity);
									String result = HttpRequester.doPost(json,
											HttpRequester.baseGetCurrentServerURL);
									messageHandler.obtainMessage(1005, result)
											.sendToTarget();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				// The first POI's title and snippet become the start, placed at currentLatLng, the
				// map centre that setCenter stored just before the query.
				if (result.getRegeocodeAddress().getPois() != null
						&& result.getRegeocodeAddress().getPois().size() > 0) {
					String streetName = result.getRegeocodeAddress().getPois()
							.get(0).getTitle();
					String address = result.getRegeocodeAddress().getPois()
							.get(0).getSnippet();
					double latitude = currentLatLng.latitude;
					double longitude = currentLatLng.longitude;
					startPoi = new POIContent_poi(1, 1, "type", streetName,
							address, latitude, longitude);
					fromAddressText.setText(streetName);
					fromAddressText.setTextColor(Color.BLACK);
				} else {
					startPoi = null;
					fromAddressText.setText("");
					showToast("该位置没有poi信息！");
				}
			} else {
				startPoi = null;
				fromAddressText.setText("");
				showToast("该位置没有poi信息！");
			}
		} else if (rCode != 27 && rCode != 32) {
			// Codes 27 and 32 leave the current start as it is; any other failure code clears it.
			startPoi = null;
			fromAddressText.setText("");
			showToast("该位置没有poi信息！");
		}
	}

	/**
	 * 响应地理编码请求 ； 获取到地址编码结果
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	/**
	 * 地图移动时改变中心图标位置
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// The first callback of each move stores its target. Later callbacks move the marker only
		// when the target has left that spot.
		cameraTarget = cameraPosition.target;
		if (cameraMoveFirst) {
			firstCameraTarget = cameraPosition.target;
			cameraMoveFirst = false;
		} else {
			cameraTarget = cameraPosition.target;
			if (cameraTarget.latitude != firstCameraTarget.latitude
					|| cameraTarget.longitude != firstCameraTarget.longitude) {
				moveCenterMarker(cameraTarget.latitude, cameraTarget.longitude);
			}
		}
	}

	/**
	 * 地图移动完毕，按新的中心点更新图标和出发点
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Resets the flag so the next callback starts a new move. If the target changed, the map
		// recentres and reverse-geocodes a new start when no destination is set, or only moves the
		// marker when one is set. An unchanged target does nothing.
		cameraMoveFirst = true;
		finishCameraTarget = cameraPosition.target;
		if (finishCameraTarget.latitude != firstCameraTarget.latitude
				|| finishCameraTarget.longitude != firstCameraTarget.longitude) {
			if (endPoi != null) {
				moveCenterMarker(finishCameraTarget.latitude,
						finishCameraTarget.longitude);
			} else {
				setCenter(finishCameraTarget.latitude,
						finishCameraTarget.longitude, -1);
				uploadGpsAsync();
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * 中心图标的自定义信息窗口
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Every marker that shows an info window shows this fixed layout; showCenterMarkerInfo
		// opens it on the centre marker.
		return getLayoutInflater().inflate(R.layout.pop_window_main, null);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 拦截Marker的点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the tap.
		return true;
	}

	/**
	 * currentLatLng is set first because reverseGeocode, drawRoute and uploadCurrentGps all read
	 * it.
	 */
	private void setCenter(double latitude, double longitude, int zoom) {
		currentLatLng = new LatLng(latitude, longitude);
		moveCamera(latitude, longitude, zoom);
		moveCenterMarker(latitude, longitude);
		reverseGeocode(latitude, longitude, 200);
	}

	/**
	 * 逆地理编码 根据经纬度查询所在地址
	 */
	private void reverseGeocode(double latitude, double longitude, int range) {
		// Searches within a 200 metre range in AMap coordinates; the reply arrives at
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude,
				longitude), range, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);

		showCenterMarkerInfo("", null);
	}

	/**
	 * 移动地图镜头
	 */
	private void moveCamera(double latitude, double longitude, int zoom) {
		// zoom -1 keeps the current zoom. A zero or negative latitude or longitude leaves the
		// camera where it is.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		if (zoom != -1) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
		}
		if (latitude > 0 && longitude > 0) {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					latitude, longitude)));
		}
	}

	private void showCenterMarkerInfo(String title, String snippet) {
		// Creates or places the marker at currentLatLng when needed, before setting its title and
		// snippet and opening the info window.
		if (centerMarker == null || !centerMarker.isVisible()) {
			if (currentLatLng != null) {
				moveCenterMarker(currentLatLng.latitude, currentLatLng.longitude);
			}
		}
		centerMarker.setTitle(title);
		centerMarker.setSnippet(snippet);
		centerMarker.showInfoWindow();
		centerMarker.setToTop();
	}

	/**
	 * 开始定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map's listener is kept so handleLocation can pass each fix on to draw the location
		// dot.
		locationChangedListener = listener;
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置为高精度定位模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位参数
		locationOption.setNeedAddress(true);
		// 持续定位
		locationOption.setOnceLocation(false);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(1000);
		locationOption.setHttpTimeOut(10000);
		// 启动定位
		if (locationClient != null) {
			// setLocationOption is called again so the client gets the interval and timeout set
			// after the first call. stopLocation before startLocation restarts the client if it
			// was already running.
			locationClient.setLocationOption(locationOption);
			locationClient.stopLocation();
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener makes onLocationChanged and handleLocation ignore any later fix.
		locationChangedListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	private void handleLocation(Location location, int zoom) {
		// Feeds the map's location layer and turns the dot to the camera bearing. It then moves
		// only the marker when a destination is set, or recentres the whole map, which also
		// reverse-geocodes a new start.
		if (locationChangedListener != null && location != null) {
			locationChangedListener.onLocationChanged(location);
			if (aMap != null) {
				CameraPosition cameraPosition = aMap.getCameraPosition();
				if (cameraPosition != null) {
					float bearing = cameraPosition.bearing;
					aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
				}
			}
			if (endPoi != null) {
				moveCenterMarker(location.getLatitude(), location.getLongitude());
			} else {
				setCenter(location.getLatitude(), location.getLongitude(), zoom);
			}
		}
	}

	/**
	 * 根据出租车GPS开启动画
	 *
	 * @param taxiMarker
	 * @param startLatlng
	 *            位移前的坐标
	 * @param endLatlng
	 *            位移后的坐标
	 * @param dir
	 *            车头的方向
	 */
	private void animateTaxiMarker(final Marker taxiMarker,
			final LatLng startLatlng, final LatLng endLatlng, int dir) {
		// The target heading is computeBearing negated, the same sign the markers use when they
		// are created with 360 - dir.
		final float startAngle = taxiMarker.getRotateAngle();
		final float taxiAngle = (float) -computeBearing(startLatlng.latitude,
				startLatlng.longitude, endLatlng.latitude, endLatlng.longitude);
		// First brings the difference into the range -360..360, then takes the shorter way round:
		// a turn over +180 becomes turn - 360 and one under -180 becomes turn + 360. Example:
		// start 10, target -300 gives -310, so the marker turns by +50; +252 turns by -108.
		float tempAngle = taxiAngle - startAngle;
		if (Math.abs(tempAngle) > 360) {
			if (tempAngle > 0) {
				tempAngle -= 360;
			} else {
				tempAngle += 360;
			}
		}
		if (tempAngle > 180) {
			tempAngle -= 360;
		} else if (tempAngle < -180) {
			tempAngle += 360;
		}
		final float angle = tempAngle;
		// 车头转动角度帧数
		final int angleFrames = 50;
		// 50 steps of 20 ms turn the marker in about one second, on its own thread.
		final float step = angle / angleFrames;
		Runnable rotateRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					for (int i = 0; i < angleFrames; i++) {
						taxiMarker.setRotateAngle(startAngle + step * (i + 1));
						Thread.sleep(20);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(rotateRunnable).start();

		// 移动帧数
		final int moveFrames = 200;
		final double latStep = (endLatlng.latitude - startLatlng.latitude)
				/ moveFrames;
		final double lngStep = (endLatlng.longitude - startLatlng.longitude)
				/ moveFrames;

		Runnable moveRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					double startLat = startLatlng.latitude;
					double startLng = startLatlng.longitude;
					for (int i = 0; i < moveFrames; i++) {
						// A marker that is no longer visible is skipped for that frame, but the
						// loop still runs through all its frames.
						if (taxiMarker != null && taxiMarker.isVisible()) {
							taxiMarker.setPosition(new LatLng(startLat + latStep
									* (i + 1), startLng + lngStep * (i + 1)));
						}
						Thread.sleep(20);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(moveRunnable).start();
	}

	/**
	 * 计算角度，通过两个经纬度得到车头方向的角度
	 */
	private double computeBearing(double lat1, double lng1, double lat2,
			double lng2) {
		// Returns degrees clockwise from north on a flat lat/lng grid: 0 north, 90 east, 180
		// south, 270 west. With dx = dy = 1, atan is 45 and the result is 45; dx = -1, dy = 1
		// gives 315; dx = -1, dy = -1 gives 225; dx = 1, dy = -1 gives 135. Equal points give 0.
		double degree = 0;
		double dx = lng2 - lng1;
		double dy = lat2 - lat1;
		if (dy == 0) {
			if (dx > 0) {
				degree = 90;
			} else if (dx < 0) {
				degree = 270;
			}
		} else if (dx == 0) {
			if (dy > 0) {
				degree = 0;
			} else if (dy < 0) {
				degree = 180;
			}
		} else {
			double tan = Math.abs(dy) / Math.abs(dx);
			double atan = Math.atan(tan);
			atan = 180 / Math.PI * atan;
			if (dx > 0 && dy > 0) {// 第一象限
				degree = 90 + atan * (-1);
			} else if (dx < 0 && dy > 0) {// 第二象限
				degree = 270 + atan;
			} else if (dx < 0 && dy < 0) {// 第三象限
				degree = 270 + atan * (-1);
			} else if (dx > 0 && dy < 0) {// 第四象限
				degree = 90 + atan;
			}
		}
		return degree;
	}

	private void initCustomerService() {
		// A one-entry popup; index 0 opens a dialog whose call button dials the service line
		// through ACTION_CALL.
		popupMenu = new PopupMenuView(this, 0,
				new String[] { "客服电话" },
				new int[] { R.drawable.valuation_rules }, new IndexListener() {

					@Override
					public void onIndexChanged(int index) {
						switch (index) {
						case 0:
							showDialog("提示", "400-123-4567", "呼叫",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													Intent.ACTION_CALL);
											intent.setData(Uri
													.parse("tel:4001234567"));
											startActivity(intent);
											dismissDialog();
										}
									}, "取消", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dismissDialog();
										}
									});
							break;
						}
						popupMenu.dismiss();
					}
				});
	}

	/**
	 * 开启任务每隔五秒上传自己的位置信息并接受周边空载出租车的位置信息
	 */
	private void startTaxiPolling() {
		// Creates a timer only when none is running. The task starts at once, then runs every 5000
		// ms at a fixed rate on the timer thread, which makes the HTTP post directly.
		if (locationTimer == null || locationTimerTask == null) {
			locationTimer = new Timer();
			locationTimerTask = new TimerTask() {
				@Override
				public void run() {
					uploadCurrentGps();
				}
			};
			locationTimer.scheduleAtFixedRate(locationTimerTask, 0, 5000);
		}
	}

	/**
	 * 停止Timer并将对象置为空
	 */
	private void stopTaxiPolling() {
		// A cancelled Timer can't take new tasks, so both fields are nulled to let
		// startTaxiPolling build new ones.
		if (locationTimer != null) {
			locationTimer.cancel();
			locationTimer = null;
		}
		if (locationTimerTask != null) {
			locationTimerTask.cancel();
			locationTimerTask = null;
		}
	}

	/**
	 * 发送当前所在位置(GPS)
	 */
	private void uploadCurrentGps() {
		messageHandler.obtainMessage().sendToTarget();
		// Nothing is sent until currentLatLng is set by a fix or a chosen start. The point is
		// converted by c2s and sent in micro-degrees with the current carType and seat type 0; the
		// reply becomes message 1000.
		if (currentLatLng != null) {
			JSONObject json = new JSONObject();
			try {
				PointDouble gps = YXApplication.getCoordinateConverter().c2s(
						new PointDouble(currentLatLng.latitude,
								currentLatLng.longitude));
				Log.i(TAG, "高德坐标：" + currentLatLng.latitude + ";"
						+ currentLatLng.longitude);
				Log.i(TAG, "GPS坐标" + gps.getLon() + ";" + gps.getLat());
				json.put("lat", (int) (gps.getLat() * 1E6) + "");
				json.put("lon", (int) (gps.getLon() * 1E6) + "");
				json.put("carType", carType);
				json.put("seatType", 0);
				String result = HttpRequester.doPost(json,
						HttpRequester.upCurGpsURL);
				messageHandler.obtainMessage(1000, result).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启单独线程发送当前所在位置(GPS)
	 */
	private void uploadGpsAsync() {
		// Runs one upload off the main thread, for tab changes and camera moves, outside the
		// five-second schedule.
		new Thread(new Runnable() {

			@Override
			public void run() {
				uploadCurrentGps();
			}
		}).start();
	}

	/**
	 * 弹出城市列表窗口
	 */
	private void showCityPopup(View parent,
			final ArrayList<HashMap<String, String>> cityList) {
		// Dismisses any popup still showing before a new one is built.
		if (cityPopup != null) {
			if (cityPopup.isShowing()) {
				cityPopup.dismiss();
				cityPopup = null;
			}
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_city_listview, null);
		cityPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		ListView listView = (ListView) view.findViewById(R.id.lv);
		// Rows show each map's "title"; a tap uses that map's "url" and "name".
		SimpleAdapter adapter = new SimpleAdapter(this, cityList,R.layout.pop_city_listview_item, new String[] { "title" },new int[] { R.id.tv_citytitle });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				itemView.setBackgroundResource(R.color.province_line_border);
				String url = cityList.get(position).get("url");
				String name = cityList.get(position).get("name");
				// The chosen server becomes current, a new uid is requested for the phone number,
				// and both the stored UID and userId are reset to -1. This click and the handler
				// both run on the main thread, so the uid reply can't be handled before the reset
				// below.
				HttpRequester.setUrl(false, url);
				showToast("设置成功！");
				fetchUid();
				SharedPreferences.Editor editor = settingPrefs.edit();
				editor.putString("CurrentServerURL", url);
				editor.putString("ServerCityName", name);
				editor.putLong("UID", -1);// 清除UID，获取新的
				editor.commit();
				userId = -1;
				// 延迟1S隐藏列表
				messageHandler.sendEmptyMessageDelayed(1008, 1000);
			}
		});
		cityPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		cityPopup.setOutsideTouchable(false);
		cityPopup.setFocusable(true);
		cityPopup.update();
		// 窗口在屏幕垂直居中位置
		cityPopup.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * 获取当前服务器下该手机号对应的UID
	 */
	private void fetchUid() {
		// Posts the current phoneNumber to the server that setUrl chose last; handleUid stores the
		// reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("tel", phoneNumber);
					String result = HttpRequester.doPost(json,
							HttpRequester.getUserOfService);
					messageHandler.obtainMessage(1006, result).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Only fixes with error code 0 count. The first one zooms to 15 and makes sure polling
		// runs. needLocateMove also starts true, so that same fix is handled a second time with
		// zoom -1. After that, only the locate button's flag makes a fix recentre.
		if (locationChangedListener != null && aLocation != null) {
			if (aLocation != null && aLocation.getErrorCode() == 0) {
				lastLocation = aLocation;
				if (firstLocate) {
					firstLocate = false;
					handleLocation(aLocation, 15);
					startTaxiPolling();
				}
				if (needLocateMove) {
					needLocateMove = false;
					handleLocation(aLocation, -1);
				}
			}
		}
	}

	/**
	 * 公交线路规划回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {

	}

	/**
	 * 驾车线路规划回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
			int rCode) {
		// 1000 means success. The first path gives the estimate, and the query check drops replies
		// for a route that drawRoute has since replaced.
		if (rCode == 1000) {
			DrivePath drivePath = driveRouteResult.getPaths().get(0);
			if (driveRouteResult.getDriveQuery().equals(driveRouteQuery)) {
				// Metres become kilometres, and Tools.keepOneDecimal keeps one decimal place.
				predictKilometre = drivePath.getDistance() / 1000.0;
				// 米转化成千米，保留一位小数
				predictKilometre = Tools.keepOneDecimal(predictKilometre);
				predictMileText.setText(String.valueOf(predictKilometre));
				// Without fare rules, the route's own taxi cost is used, rounded to one decimal
				// through Math.round: 23.46 becomes 23.5.
				if (!Valuation.isHasData) {
					// 如果没有获取到计价规则数据
					float taxiCost = driveRouteResult.getTaxiCost();
					predictMoney = Math.round(taxiCost * 10) / 10.0;
				} else {
					// totalTime is in whole minutes. When the average kilometres per minute is at
					// or below waitSpeed / 60, time is charged too: 6 km in 30 minutes is 0.2,
					// under 0.25 for a waitSpeed of 15, so the 30 minutes count. Under a minute,
					// totalTime is 0, the ratio is infinite or NaN, the test fails, and only
					// distance is charged.
					int totalTime = (int) (drivePath.getDuration() / 60);
					if ((predictKilometre / totalTime) <= (Valuation.waitSpeed / 60.0)) {
						predictMoney = Valuation.calculateTotalFee(
								predictKilometre, totalTime);
					} else {
						predictMoney = Valuation
								.calculateTotalFee(predictKilometre, 0);
					}
					predictMoney = Math.round(predictMoney * 10) / 10.0;
				}
				predictMoneyText.setText(String.valueOf(predictMoney));
			}
		}
	}

	/**
	 * 步行线路规划回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

	}

	/**
	 * 骑行线路规划回调
	 */
	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {

	}

	/**
	 * 展示周边车辆信息
	 */
	private void handleTaxiPositions(String result) {
		// A null reply or the "找不到服务器" text removes all car markers.
		if (result != null && !result.equals("找不到服务器")) {
			Log.i(TAG, "车辆位置：" + result);
			try {
				JSONObject json = new JSONObject(result);
				int rc = json.optInt("rc");
				if (rc == 0) {
					JSONArray array = json.optJSONArray("list");
					// Positions arrive as integer micro-degrees along with dir and vid; each row
					// becomes a TaxiInfo.
					taxiTotalCount = json.optInt("totalCount");
					taxiInfos = new HashSet<TaxiInfo>();
					for (int i = 0; i < array.length(); i++) {
						TaxiInfo taxiInfo = new TaxiInfo();
						JSONObject taxiJson = array.optJSONObject(i);
						int latitude = taxiJson.optInt("lat");
						int longitude = taxiJson.optInt("lon");
						int dir = taxiJson.optInt("dir");
						long vid = taxiJson.optLong("vid");
						taxiInfo.setLat(latitude);
						taxiInfo.setLon(longitude);
						taxiInfo.setDir(dir);
						taxiInfo.setVid(vid);
						taxiInfos.add(taxiInfo);
					}
					//如果在范围内有车辆
					if (taxiInfos.size() > 0) {
						//地图上还没有车辆图标时全部新建
						if ((taxiMarkers == null) || (taxiMarkers.size() == 0)) {
							// With no markers yet, every car gets a new flat marker at its
							// s2c-converted position, rotated by 360 - dir, with its TaxiInfo
							// attached for later matching.
							taxiMarkers = new HashSet<Marker>();
							for (TaxiInfo taxiInfo : taxiInfos) {
								PointDouble taxi = YXApplication.getCoordinateConverter().s2c(
										new PointDouble(taxiInfo.getLat() / 1E6,
												taxiInfo.getLon() / 1E6));
								Log.e("forTaxiInfo.getLat()",(taxiInfo.getLat() / 1E6) + "");
								Log.e("forTaxiInfo.getLon()",(taxiInfo.getLon() / 1E6) + "");
								Log.e("forTaxiInfo.getDir()", taxiInfo.getDir()+"");
								taxiMarkerOptions = new MarkerOptions();
								taxiMarkerOptions.position(new LatLng(taxi.getLat(), taxi.getLon()));
								taxiMarkerOptions.draggable(false);
								taxiMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.taxi_bearing)));
								taxiMarkerOptions.setFlat(true);
								taxiMarkerOptions.anchor(0.5f, 0.5f);
								taxiMarkerOptions.rotateAngle(360 - taxiInfo.getDir());
								Marker taxiMarker = aMap.addMarker(taxiMarkerOptions);
								taxiMarker.setObject(taxiInfo);
								taxiMarkers.add(taxiMarker);
							}
						} else {
							// 移动位置，添加新的Marker，清除多余的Marker
							Iterator<Marker> it = taxiMarkers.iterator();
							// Otherwise markers are reconciled by vid in two passes. First,
							// markers whose vid is missing from the reply are removed through the
							// iterator. Then each car animates its marker if its position changed,
							// or gets a new marker if no vid matched.
							while (it.hasNext()) {
								Marker marker = it.next();
								boolean same = false;
								for (TaxiInfo taxiInfo : taxiInfos) {
									if (taxiInfo.getVid() == ((TaxiInfo) marker.getObject()).getVid()) {
										same = true;
										break;
									}
								}
								if (!same) {
									marker.remove();
									it.remove();
								}
							}

							for (TaxiInfo taxiInfo : taxiInfos) {
								boolean same = false;
								PointDouble newTaxi = YXApplication.getCoordinateConverter().s2c(new PointDouble(taxiInfo.getLat() / 1E6, taxiInfo.getLon() / 1E6));
								for (Marker marker : taxiMarkers) {
									if (taxiInfo.getVid() == ((TaxiInfo) marker.getObject()).getVid()) {
										same = true;
										if ((taxiInfo.getLat() != ((TaxiInfo) marker.getObject()).getLat())
												|| (taxiInfo.getLon() != ((TaxiInfo) marker.getObject()).getLon())) {
												Log.e("forTaxiInfo.getLat()",taxiInfo.getLat() + "");
												Log.e("forTaxiInfo.getLon()",taxiInfo.getLon() + "");
												Log.e("forTaxiInfo.getDir()", taxiInfo.getDir() + "");
												// After the animation starts, the marker is taken
												// out of the set and put back around setObject. The
												// loop breaks at once, so the for-each iterator is
												// never advanced over the changed set.
												animateTaxiMarker(marker, marker.getPosition(), new LatLng(newTaxi.getLat(), newTaxi.getLon()), taxiInfo.getDir());
												// 更新Marker对象里面保存的对象
												taxiMarkers.remove(marker);
												marker.setObject(taxiInfo);
												taxiMarkers.add(marker);
												break;
											}
									}
								}

								// A car with a known vid and an unchanged position keeps its
								// marker as it is.
								if (!same) {
									// 真的是一辆全新的车
									taxiMarkerOptions = new MarkerOptions();
									taxiMarkerOptions.position(new LatLng(newTaxi.getLat(), newTaxi.getLon()));
									taxiMarkerOptions.draggable(false);
									taxiMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.taxi_bearing)));
									taxiMarkerOptions.setFlat(true);
									taxiMarkerOptions.anchor(0.5f, 0.5f);
									taxiMarkerOptions.rotateAngle(360 - taxiInfo.getDir());
									Marker taxiMarker = aMap.addMarker(taxiMarkerOptions);
									taxiMarker.setObject(taxiInfo);
									taxiMarkers.add(taxiMarker);
								}
							}
						}
					} else {
						clearTaxiMarkers();
					}
				} else {
					clearTaxiMarkers();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			clearTaxiMarkers();
		}
	}

	/**
	 * 处理呼叫订单后的返回信息
	 */
	private void handleCallResult(String result, int sentCallType) {
		// The reply text is cached under "text" whatever the outcome. Success needs rc 0 and a
		// text containing "召车成功".
		if (result != null && !result.equals("找不到服务器")) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				int rc = json.optInt("rc");
				String text = json.optString("text");

				cacheEditor.putString("text", text);
				cacheEditor.commit();

				if (rc == 0) {
					if (text.contains("召车成功")) {
						final long orderId = json.optLong("orderId");
						// The branch follows the call type that was sent, even if the user switched
						// mode while the call was in flight.
						if (sentCallType == 0) {
							// 在SharedPreferences中保存订单ID
							SharedPreferences.Editor editor = settingPrefs
									.edit();
							// An immediate call is stored as the last order with state 0 and
							// starts tracking, which blocks the main screen buttons.
							editor.putLong("lastOrderId", orderId);
							editor.putInt("lastOrderState", 0);
							editor.commit();
							orderTracker = new OrderTracker(this, orderId);
						} else if (sentCallType == 1) {
							// 发布订单成功，根据orderId来请求获取订单的详细信息
							new Thread(new Runnable() {
								@Override
								public void run() {
									JSONObject json = new JSONObject();
									try {
										// A reservation only fetches the order details. That reply
										// is message 1003, and handleOrderDetail stores it.
										if (orderId > 0) {
											json.put("orderId", orderId);
											String result = HttpRequester
													.doPost(json,
															HttpRequester.getOrderInfoURL);
											messageHandler.obtainMessage(1003,
													result).sendToTarget();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					} else {
						// 叫车失败，给出提示语句。
						showToast(text);
					}
				} else {
					showToast(text);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null or not-found reply is treated as a failed call.
			showToast("召车失败，请重新下单。");
		}
	}

	/**
	 * 根据用户发送的订单信息生成相应的OrderInfo对象保存到数据库，并传递给OrderInfoActivity
	 */
	private void handleOrderDetail(String result) {
		if (result != null && !result.equals("找不到服务器")) {
			try {
				// Builds the OrderInfo from the server's details. The id is narrowed to int, and
				// the distance and money estimates come from this screen's last route result
				// rather than from the reply.
				JSONObject orderDetailsJsonObject = new JSONObject(result);
				int rc = orderDetailsJsonObject.optInt("rc");

				if (rc == 0) {
					OrderInfo orderInfo = new OrderInfo();

					long id = orderDetailsJsonObject.optLong("id");
					int lat = orderDetailsJsonObject.optInt("lat");
					int lon = orderDetailsJsonObject.optInt("lon");
					int state = orderDetailsJsonObject.optInt("state");
					int callType = orderDetailsJsonObject.optInt("callType");
					String reserve = orderDetailsJsonObject.optString("reserve");
					int orderType = orderDetailsJsonObject.optInt("carType");
					String startSite = orderDetailsJsonObject.optString("startSite");
					String endSite = orderDetailsJsonObject.optString("endSite");
					String ct = orderDetailsJsonObject.optString("ct");
					int endLon = orderDetailsJsonObject.optInt("endLon");
					int endLat = orderDetailsJsonObject.optInt("endLat");
					int bonus = orderDetailsJsonObject.optInt("bonus");
					String uniteNo = orderDetailsJsonObject.optString("uniteNo");

					orderInfo.setOrderId((int) id);
					orderInfo.setStartLat(lat);
					orderInfo.setStartLon(lon);
					orderInfo.setState(state);
					orderInfo.setCallType(callType);
					orderInfo.setReserve(reserve);
					orderInfo.setCarType(orderType);
					orderInfo.setStartSite(startSite);
					orderInfo.setEndSite(endSite);
					orderInfo.setCt(ct);
					orderInfo.setEndLon(endLon);
					orderInfo.setEndLat(endLat);
					orderInfo.setForecastKilometre(predictKilometre);
					orderInfo.setForecastMoney(predictMoney);
					orderInfo.setBonus(bonus);
					orderInfo.setUniteNo(uniteNo);

					if (orderInfo != null) {
						orderDb.insert(orderInfo);// 插入订单到数据库
					}

					// 传递订单信息对象orderInfo到OrderInfoActivity
					// 跳转到OrderInfoActivity
					Intent intent = new Intent(MainActivity.this,
							OrderInfoActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("OrderInfo", orderInfo);
					intent.putExtras(bundle);
					// fromWhere tells OrderInfoActivity that the order is waiting for an answer.
					intent.putExtra("fromWhere", "waitForAnswer");

					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理上一个订单的信息
	 */
	private void handleLastOrderState(String result) {
		if (result != null && !result.equals("找不到服务器")) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				int rc = json.optInt("rc");
				if (rc == 0) {
					int state = json.optInt("state");
					Log.i(TAG, "上一个订单状态:" + state);

					// Only state 2 offers to reopen WaitCarActivity. The driver and car fields are
					// copied into finals so the dialog's click can pass them on.
					if (state == 2) {
						// 提示是否恢复到等车界面
						final long orderId = json.optLong("id");
						final String lpn = json.optString("lpn");
						final String tel = json.optString("tel");
						final int lat = json.optInt("lat");
						final int lon = json.optInt("lon");
						final long vid = json.optLong("vid");
						final int carType = json.optInt("carType");
						final String driverName = json.optString("driverName");
						final String driverHeadImg = json
								.optString("driverHeadImg");
						final double driverStar = json.optDouble("driverStar");
						final String carStyle = json.optString("carStyle");
						final String driverNo = json.optString("driverNo");
						final String company = json.optString("company");
						final String watchMobile = json.optString("watchMobile");
						final String validDate = json.optString("validDate");
						final String certificateUrl = json
								.optString("certificateUrl");
						final String emergencyHelpTel = json
								.optString("emergencyHelpTel");

						// No listener is passed for cancel, and nothing here changes the stored
						// order in that case.
						showDialog("提示", "您的上一个订单状态已经改变，是否恢复？", "恢复",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(MainActivity.this,
												WaitCarActivity.class);
										intent.putExtra("FromWhere",
												"MainActivity");
										intent.putExtra("orderId", orderId);
										intent.putExtra("lpn", lpn);
										intent.putExtra("tel", tel);
										intent.putExtra("lat", lat);
										intent.putExtra("lon", lon);
										intent.putExtra("vid", vid);
										intent.putExtra("carType", carType);
										intent.putExtra("driverName", driverName);
										intent.putExtra("driverHeadImg",
												driverHeadImg);
										intent.putExtra("driverStar",
												driverStar);
										intent.putExtra("carStyle", carStyle);
										intent.putExtra("driverNo", driverNo);
										intent.putExtra("company", company);
										intent.putExtra("watchMobile",
												watchMobile);
										intent.putExtra("validDate", validDate);
										intent.putExtra("certificateUrl",
												certificateUrl);
										intent.putExtra("emergencyHelpTel",
												emergencyHelpTel);
										startActivity(intent);
										dismissDialog();
									}
								}, "取消", null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 展示城市列表或设置某个默认城市
	 */
	private void handleCityList(String result) {
		if (result != null && !result.equals("找不到服务器")) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				int rc = json.optInt("rc");
				if (rc == 0) {
					JSONArray array = json.optJSONArray("list");
					// More than one city shows a picker after 500 ms, exactly one is applied at
					// once, and an empty list changes nothing.
					if (array.length() > 1) {
						cityList = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jsonObject = array.optJSONObject(i);
							map.put("name", jsonObject.optString("name"));
							map.put("title", jsonObject.optString("title"));
							map.put("url", jsonObject.optString("url"));
							cityList.add(map);
						}
						if (cityList.size() > 1) {
							messageHandler.sendEmptyMessageDelayed(1007, 500);
						}
					} else if (array.length() == 1) {
						JSONObject jsonObject = array.optJSONObject(0);
						String cityName = jsonObject.optString("name");
						String cityUrl = jsonObject.optString("url");
						// The same switch as a popup pick: new server URL, a uid request, stored
						// city and URL, and the UID reset to -1. The uid reply runs on this same
						// main-thread handler after this method ends, so the reset can't overwrite
						// it.
						HttpRequester.setUrl(false, cityUrl);
						fetchUid();
						showToast("当前城市:" + cityName);
						SharedPreferences.Editor editor = settingPrefs.edit();
						editor.putString("CurrentServerURL", cityUrl);
						editor.putString("ServerCityName", cityName);
						editor.putLong("UID", -1);// 清除UID，获取新的
						editor.commit();
						userId = -1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存服务器返回的UID，以便发布订单的时候使用
	 */
	private void handleUid(String result) {
		if (result != null && !result.equals("找不到服务器")) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				int rc = json.optInt("rc");
				if (rc == 0) {
					long uid = json.optLong("id");
					// A uid of 0 is treated as a login failure. Otherwise the new uid is stored and
					// used at once.
					if (uid != 0) {
						SharedPreferences.Editor editor = settingPrefs.edit();
						editor.putLong("UID", uid);
						editor.commit();
						userId = uid;
					} else {
						showToast("登录失败,请重新登录");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for the fare configuration with vid 0; the reply is message 1011.
	 */
	private void fetchMeterConfig() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("vid", 0);
					String result = HttpRequester.doPost(json,
							HttpRequester.getVehTaxiMeterConfig);
					messageHandler.obtainMessage(1011, result).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Posts the current userId; the reply, message 1012, fills the drawer rows.
	 */
	private void fetchPassengerInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("uid", userId);
					String result = HttpRequester.doPost(json,
							HttpRequester.getPassengerInfo);
					messageHandler.obtainMessage(1012, result).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Looks up cars by the typed plate; the reply is message 1009.
	 */
	private void searchCarByLpn(final String inputLpn) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("lpn", inputLpn);
					String result = HttpRequester.doPost(json,
							HttpRequester.getCarInfoByLpn);
					messageHandler.obtainMessage(1009, result).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void handleCarSearchResult(String result) {
		if (result != null && !result.equals("找不到服务器")) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);

				// Each car becomes a DriverInfo in driverList and a one-key "lpn" row in the
				// search list, in the same order, so onItemSelected can index both. An empty list
				// shows a toast and keeps the earlier results.
				if (json.optInt("rc") == 0) {
					JSONArray array = json.optJSONArray("carList");
					if (array.length() > 0) {
						driverList = new ArrayList<DriverInfo>();
						List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							DriverInfo driver = new DriverInfo();
							JSONObject carJson = array.optJSONObject(i);
							driver.setLpn(carJson.optString("lpn"));
							driver.setVid(carJson.optString("vid"));
							driver.setDriverNo(carJson.optString("driverNo"));
							driver.setDriverId(carJson.optInt("driverId"));
							driver.setDriverTel(carJson.optString("tel"));
							driver.setCarType(carJson.optInt("carType"));
							driver.setDriverName(carJson.optString("driverName"));
							driver.setDriverHeadImg(carJson.optString("driverHeadImg"));
							driver.setDriverStar(carJson.optDouble("driverStar"));
							driver.setCarStyle(carJson.optString("carStyle"));
							driver.setSeatType(carJson.optInt("seatType"));
							driver.setCompany(carJson.optString("company"));
							driver.setWatchMobile(carJson.optString("watchMobile"));
							driver.setValidDate(carJson.optString("validDate"));
							driver.setCertificateUrl(carJson.optString("certificateUrl"));
							driverList.add(driver);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("lpn", carJson.optString("lpn"));
							data.add(map);
						}
						searchView.setData(data);
					} else {
						showToast("未查到相关车辆信息！");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleAssignResult(String result) {
		if (result != null && !result.equals("找不到服务器")) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);

				int rc = json.optInt("rc");
				if (rc == 0) {
					// A result of 1 means the assignment failed. Any other value stores the order
					// id as the last order with state 0 and starts tracking. Either way, the
					// picked car is cleared.
					int output = json.optInt("result");
					if (output != 1) {
						int orderId = json.optInt("orderId");
						SharedPreferences.Editor editor = settingPrefs.edit();
						editor.putLong("lastOrderId", orderId);
						editor.putInt("lastOrderState", 0);
						editor.commit();
						orderTracker = new OrderTracker(this, orderId);
					} else {
						showToast("召车失败，请重新召车！");
					}
					clearSelectedCar();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drops the picked driver and the search results and unlocks both seat buttons, keeping the
	 * seatType already chosen.
	 */
	private void clearSelectedCar() {
		selectedDriver = null;
		selectedCarText.setText("");
		searchView.setText("");
		searchView.setData(null);
		selectedCarLayout.setVisibility(View.GONE);
		setSeatType(seatType, true, true);
	}

	private void handleMeterConfig(String result) {
		if (result != null && !result.equals("找不到服务器")) {
			Log.e(TAG, "======>GetVehTaxiMeterConfig: " + result);
			JSONObject json;
			try {
				json = new JSONObject(result);
				int rc = json.optInt("rc");
				if (rc == 0) {
					// The header fields go into Valuation's static fields. isHasData turns on only
					// when waitSpeed is above 0 and dayStart is not null.
					Valuation.init();
					String dayStart = json.optString("dayStart");
					String nightStart = json.optString("nightStart");
					int oddDispose = json.optInt("oddDispose");
					int waitSpeed = json.optInt("waitSpeed");

					Valuation.dayStart = dayStart;
					Valuation.nightStart = nightStart;
					Valuation.waitSpeed = waitSpeed;
					Valuation.oddDispose = oddDispose;

					if (dayStart != null && waitSpeed > 0) {
						Valuation.isHasData = true;
					}

					// getJSONArray throws when "list" is missing, and the catch below takes it;
					// the header values set above stay. Rows are sorted into Valuation on a worker
					// thread: type 0 goes to the mileage lists, type 1 to the wait lists, and
					// other types are skipped. bubbleSort runs after all rows are added.
					final JSONArray valuationList = json.getJSONArray("list");
					if (valuationList.length() > 0) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								for (int i = 0; i < valuationList.length(); i++) {
									JSONObject object = valuationList
											.optJSONObject(i);
									int valuationType = object
											.optInt("valuationType");
									int valuationWay = object
											.optInt("valuationWay");
									int distance = object.optInt("distance");
									double dayPrice = object
											.optDouble("dayPrice");
									double nightPrice = object
											.optDouble("nightPrice");

									if (valuationType == 0) {
										Valuation.mileageDevide.add(distance);
										Valuation.mileageDay.add(dayPrice);
										Valuation.mileageNight
												.add(nightPrice);
										Valuation.mileageValuationWay
												.add(valuationWay);
									} else if (valuationType == 1) {
										Valuation.waitDevide.add(distance);
										Valuation.waitDay.add(dayPrice);
										Valuation.waitNight.add(nightPrice);
										Valuation.waitValuationWay
												.add(valuationWay);
									}
								}

								Valuation.bubbleSort();
							}
						}).start();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void handlePassengerInfo(String result) {
		if (result != null && !result.equals("找不到服务器")) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				// getInt throws when "rc" is missing, unlike the optInt used elsewhere, so such a
				// reply only logs.
				int rc = json.getInt("rc");
				if (rc == 0) {
					gender = json.optInt("gender");
					passengerHeadUrl = json.optString("passengerHeadUrl");
					// The name is set only when "name" is present and not JSON null. Gender 0
					// shows 男; any other value shows 女.
					if (!json.isNull("name")) {
						passengerName = json.optString("name");
						personalNameText.setText(passengerName);
					}

					if (gender == 0) {
						personalGenderText.setText("男");
					} else {
						personalGenderText.setText("女");
					}

					personalPhoneText.setText(phoneNumber);

					// Loads the head image from passengerHeadUrl into the drawer photo.
					ImageUtil.getInstance().loadBitmap(2, personalPhotoImage,
							passengerHeadUrl, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
