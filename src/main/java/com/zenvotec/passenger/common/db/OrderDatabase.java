/*
 * SQLite helper for a single orders table at schema version 1. The table copies OrderInfo field by
 * field and adds an autoincrement _id. insert adds one row per call with no uniqueness check, and
 * duplicate detection is left to queryOrderState. queryAll reads everything back, newest first.
 * Each method opens the database on the calling thread through getWritableDatabase or
 * getReadableDatabase.
 */
package com.zenvotec.passenger.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvotec.passenger.common.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单库：保存预约订单，用于查重和行程列表
 */
public class OrderDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "order.db";
	private static final String TABLE = "orders";

	public OrderDatabase(Context context) {
		// With a null factory the default cursor is used; at version 1, onCreate runs only when
		// the database file does not yet exist.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names must match the keys used in insert and queryAll, since both address
		// columns by name.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "orderId INTEGER, startLat INTEGER, startLon INTEGER, endLat INTEGER, "
				+ "endLon INTEGER, state INTEGER, callType INTEGER, carType INTEGER, "
				+ "bonus INTEGER, reserve TEXT, startSite TEXT, endSite TEXT, ct TEXT, "
				+ "uniteNo TEXT, forecastKilometre REAL, forecastMoney REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(OrderInfo order) {
		ContentValues values = new ContentValues();
		values.put("orderId", order.getOrderId());
		values.put("startLat", order.getStartLat());
		values.put("startLon", order.getStartLon());
		values.put("endLat", order.getEndLat());
		values.put("endLon", order.getEndLon());
		values.put("state", order.getState());
		values.put("callType", order.getCallType());
		values.put("carType", order.getCarType());
		values.put("bonus", order.getBonus());
		values.put("reserve", order.getReserve());
		values.put("startSite", order.getStartSite());
		values.put("endSite", order.getEndSite());
		values.put("ct", order.getCt());
		values.put("uniteNo", order.getUniteNo());
		values.put("forecastKilometre", order.getForecastKilometre());
		values.put("forecastMoney", order.getForecastMoney());
		// The row id that insert returns, -1 on failure, is not passed on to the caller.
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 查询该预约时间(yyyy-MM-dd HH:mm:ss)是否已有订单：1-已有，0-没有，-1-数据库异常
	 */
	public int queryOrderState(String reserve) {
		Cursor cursor = null;
		try {
			// The reservation string is bound as a parameter and compared literally, so a value
			// that differs only in its seconds counts as another slot.
			cursor = getReadableDatabase().rawQuery(
					"SELECT COUNT(*) FROM " + TABLE + " WHERE reserve = ?",
					new String[] { reserve });
			// COUNT(*) always yields exactly one row, so moveToFirst lands on it and column 0
			// holds the count.
			cursor.moveToFirst();
			return cursor.getInt(0) > 0 ? 1 : 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Closing in finally releases the cursor both on success and on the SQLException path.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 全部订单，最新的在前
	 */
	public List<OrderInfo> queryAll() {
		List<OrderInfo> orders = new ArrayList<OrderInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null,
				null, null, "_id DESC");
		// An empty table skips the loop and returns an empty list, never null.
		while (cursor.moveToNext()) {
			OrderInfo order = new OrderInfo();
			// Each column is looked up by name on every row, so the column order in the schema
			// does not matter here.
			order.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
			order.setStartLat(cursor.getInt(cursor.getColumnIndex("startLat")));
			order.setStartLon(cursor.getInt(cursor.getColumnIndex("startLon")));
			order.setEndLat(cursor.getInt(cursor.getColumnIndex("endLat")));
			order.setEndLon(cursor.getInt(cursor.getColumnIndex("endLon")));
			order.setState(cursor.getInt(cursor.getColumnIndex("state")));
			order.setCallType(cursor.getInt(cursor.getColumnIndex("callType")));
			order.setCarType(cursor.getInt(cursor.getColumnIndex("carType")));
			order.setBonus(cursor.getInt(cursor.getColumnIndex("bonus")));
			order.setReserve(cursor.getString(cursor.getColumnIndex("reserve")));
			order.setStartSite(cursor.getString(cursor.getColumnIndex("startSite")));
			order.setEndSite(cursor.getString(cursor.getColumnIndex("endSite")));
			order.setCt(cursor.getString(cursor.getColumnIndex("ct")));
			order.setUniteNo(cursor.getString(cursor.getColumnIndex("uniteNo")));
			order.setForecastKilometre(cursor.getDouble(cursor.getColumnIndex("forecastKilometre")));
			order.setForecastMoney(cursor.getDouble(cursor.getColumnIndex("forecastMoney")));
			orders.add(order);
		}
		cursor.close();
		return orders;
	}
}
