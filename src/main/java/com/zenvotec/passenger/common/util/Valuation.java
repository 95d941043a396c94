/*
 * Holds the fare table as static parallel lists, one row per tier, and prices a trip from it. The
 * loader fills the lists, and bubbleSort puts each table in ascending order of limit.
 * calculateTotalFee then walks both tables through tierFee, choosing day or night prices once
 * through isNight. init() empties everything before the next load.
 */
package com.zenvotec.passenger.common.util;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * 计价规则（由服务器下发的计价表）。
 * <p>
 * 里程表和等候表各由若干档组成，每档以上限(devide)分段：里程按公里，等候按分钟，档按上限从小到大排列。
 * 一档覆盖 (上一档上限, 本档上限]。行程进入某档时：valuationWay为0按该档固定金额收一次，为1按落在
 * 该档内的单位数乘单价。单价按当前时刻取夜间价(nightStart起至dayStart前)或日间价。
 * 总价为里程费加等候费，再按oddDispose处理零头：0保留，1四舍五入到元，2进位到元，3舍去零头。
 */
public class Valuation {
	public static boolean isHasData = false;
	public static String dayStart;
	public static String nightStart;
	public static int waitSpeed;
	public static int oddDispose;
	public static List<Integer> mileageDevide = new Vector<Integer>();
	public static List<Double> mileageDay = new Vector<Double>();
	public static List<Double> mileageNight = new Vector<Double>();
	public static List<Integer> mileageValuationWay = new Vector<Integer>();
	public static List<Integer> waitDevide = new Vector<Integer>();
	public static List<Double> waitDay = new Vector<Double>();
	public static List<Double> waitNight = new Vector<Double>();
	public static List<Integer> waitValuationWay = new Vector<Integer>();

	/**
	 * 清空计价规则
	 */
	public static void init() {
		isHasData = false;
		dayStart = null;
		nightStart = null;
		waitSpeed = 0;
		oddDispose = 0;
		mileageDevide.clear();
		mileageDay.clear();
		mileageNight.clear();
		mileageValuationWay.clear();
		waitDevide.clear();
		waitDay.clear();
		waitNight.clear();
		waitValuationWay.clear();
	}

	/**
	 * 里程表和等候表分别按上限从小到大冒泡排序，同一档的各列一起移动
	 */
	public static void bubbleSort() {
		sort(mileageDevide, mileageDay, mileageNight, mileageValuationWay);
		sort(waitDevide, waitDay, waitNight, waitValuationWay);
	}

	/**
	 * The four lists must all have the same length. The limit list decides each swap and the other
	 * three follow it, so a row's prices and way stay together.
	 */
	private static void sort(List<Integer> devide, List<Double> day,
			List<Double> night, List<Integer> way) {
		for (int i = 0; i < devide.size() - 1; i++) {
			for (int j = 0; j < devide.size() - 1 - i; j++) {
				if (devide.get(j) > devide.get(j + 1)) {
					swap(devide, j);
					swap(day, j);
					swap(night, j);
					swap(way, j);
				}
			}
		}
	}

	private static <T> void swap(List<T> list, int j) {
		T temp = list.get(j);
		list.set(j, list.get(j + 1));
		list.set(j + 1, temp);
	}

	/**
	 * 按里程(公里)和等候时间(分钟)计算总费用
	 */
	public static double calculateTotalFee(double km, int minutes) {
		// Day or night is decided once, so both tables use the same price column for the whole
		// trip.
		boolean night = isNight();
		double fee = tierFee(km, night, mileageDevide, mileageDay, mileageNight,
				mileageValuationWay)
				+ tierFee(minutes, night, waitDevide, waitDay, waitNight,
						waitValuationWay);
		// Math.round rounds half up, so 12.5 gives 13. ceil turns 12.1 into 13 and floor turns
		// 12.9 into 12. Any other value leaves the fee as it is.
		switch (oddDispose) {
		case 1:
			return Math.round(fee);
		case 2:
			return Math.ceil(fee);
		case 3:
			return Math.floor(fee);
		default:
			return fee;
		}
	}

	private static double tierFee(double amount, boolean night,
			List<Integer> devide, List<Double> day, List<Double> nightPrice,
			List<Integer> way) {
		double fee = 0;
		double lower = 0;
		// Example with limits 3 and 10, ways 0 and 1, and prices 10 and 2: 5 km adds 10 for the
		// first tier, then (5-3)×2 = 4, for a total of 14. An amount of 0 adds nothing, and no
		// tier adds anything for the part of an amount past the last limit.
		for (int i = 0; i < devide.size() && amount > lower; i++) {
			double price = night ? nightPrice.get(i) : day.get(i);
			if (way.get(i) == 0) {
				fee += price;
			} else {
				fee += (Math.min(amount, devide.get(i)) - lower) * price;
			}
			lower = devide.get(i);
		}
		return fee;
	}

	private static boolean isNight() {
		Calendar now = Calendar.getInstance();
		int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int dayMinute = toMinute(dayStart);
		int nightMinute = toMinute(nightStart);
		// When night starts later than day, as in 22:00 to 06:00, night runs across midnight.
		// Otherwise night is the span inside one day. Equal times make it always day.
		if (nightMinute > dayMinute) {
			return current >= nightMinute || current < dayMinute;
		}
		return current >= nightMinute && current < dayMinute;
	}

	/**
	 * Expects "H:M" text. dayStart and nightStart are null after init(), so they must be loaded
	 * before a fee is calculated.
	 */
	private static int toMinute(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}
}
