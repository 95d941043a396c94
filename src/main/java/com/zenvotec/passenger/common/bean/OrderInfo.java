/*
 * Serializable order record used in two ways: OrderDatabase writes and reads each field in a
 * column of the same name, and OrderInfoActivity receives it whole as an Intent extra. Coordinates
 * are ints, and the estimated distance and fare are doubles. reserve holds the reservation-time
 * text that OrderDatabase.queryOrderState compares exactly, so duplicate detection depends on
 * identical formatting.
 */
package com.zenvotec.passenger.common.bean;

import java.io.Serializable;

/**
 * 订单详情，保存到本地数据库并传给订单详情界面
 */
public class OrderInfo implements Serializable {
	/**
	 * A fixed serial version keeps instances passed through an Intent readable by the same class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Held as an int here, while OrderTracker handles order ids as long.
	 */
	private int orderId;
	private int startLat;
	private int startLon;
	private int endLat;
	private int endLon;
	/**
	 * Mapped to text by OrderInfoActivity.stateText: 0 is waiting, 2 is accepted and any other
	 * value is unknown.
	 */
	private int state;
	private int callType;
	private int carType;
	private int bonus;
	private String reserve;
	private String startSite;
	private String endSite;
	private String ct;
	private String uniteNo;
	private double forecastKilometre;
	private double forecastMoney;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getStartLat() {
		return startLat;
	}

	public void setStartLat(int startLat) {
		this.startLat = startLat;
	}

	public int getStartLon() {
		return startLon;
	}

	public void setStartLon(int startLon) {
		this.startLon = startLon;
	}

	public int getEndLat() {
		return endLat;
	}

	public void setEndLat(int endLat) {
		this.endLat = endLat;
	}

	public int getEndLon() {
		return endLon;
	}

	public void setEndLon(int endLon) {
		this.endLon = endLon;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public String getReserve() {
		return reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	public String getStartSite() {
		return startSite;
	}

	public void setStartSite(String startSite) {
		this.startSite = startSite;
	}

	public String getEndSite() {
		return endSite;
	}

	public void setEndSite(String endSite) {
		this.endSite = endSite;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getUniteNo() {
		return uniteNo;
	}

	public void setUniteNo(String uniteNo) {
		this.uniteNo = uniteNo;
	}

	public double getForecastKilometre() {
		return forecastKilometre;
	}

	public void setForecastKilometre(double forecastKilometre) {
		this.forecastKilometre = forecastKilometre;
	}

	public double getForecastMoney() {
		return forecastMoney;
	}

	public void setForecastMoney(double forecastMoney) {
		this.forecastMoney = forecastMoney;
	}
}
