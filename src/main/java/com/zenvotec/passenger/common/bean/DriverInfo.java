/*
 * Plain data holder for one assignable driver and vehicle. Most fields, such as name, phone,
 * rating, company and certificate URL, have only setters, so they can be filled but not read back
 * through this class. lpn, vid, driverId, carType and seatType have both getters and setters. vid
 * is a String here, while TaxiInfo and OrderTracker handle vid as a long.
 */
package com.zenvotec.passenger.common.bean;

/**
 * 可指派的车辆及司机
 */
public class DriverInfo {
	private String lpn;
	private String vid;
	private String driverNo;
	private int driverId;
	private String driverTel;
	private int carType;
	private String driverName;
	private String driverHeadImg;
	private double driverStar;
	private String carStyle;
	private int seatType;
	private String company;
	private String watchMobile;
	private String validDate;
	private String certificateUrl;

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setDriverNo(String driverNo) {
		this.driverNo = driverNo;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public void setDriverTel(String driverTel) {
		this.driverTel = driverTel;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setDriverHeadImg(String driverHeadImg) {
		this.driverHeadImg = driverHeadImg;
	}

	public void setDriverStar(double driverStar) {
		this.driverStar = driverStar;
	}

	public void setCarStyle(String carStyle) {
		this.carStyle = carStyle;
	}

	public int getSeatType() {
		return seatType;
	}

	public void setSeatType(int seatType) {
		this.seatType = seatType;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setWatchMobile(String watchMobile) {
		this.watchMobile = watchMobile;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public void setCertificateUrl(String certificateUrl) {
		this.certificateUrl = certificateUrl;
	}
}
