/*
 * Checks Valuation's fare rule on a hand-built table. Valuation keeps its rules in static fields
 * shared across tests, so setUp calls init and then fills the parallel mileage and waiting lists
 * row by row. Each row has a boundary, a day price, a night price and a way: 0 is a fixed sum for
 * the tier, 1 is a price per km or per minute. bubbleSort must run before calculateTotalFee. The
 * test helpers place dayStart and nightStart relative to the current clock, so the day or night
 * choice does not depend on when the suite runs.
 */
package com.zenvotec.passenger.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class ValuationTest {
	@Before
	public void setUp() {
		Valuation.init();
		// Rows arrive unsorted, as from the server: mileage (3,6] and (6,100] per km, first 3 km fixed
		mileage(100, 3.0, 3.6, 1);
		mileage(3, 8.0, 10.0, 0);
		mileage(6, 2.0, 2.4, 1);
		// waiting: first 5 minutes fixed, then per minute
		waiting(60, 0.6, 0.9, 1);
		waiting(5, 1.0, 1.5, 0);
		// Sorting puts the boundaries in ascending order, 3, 6, 100 and 5, 60, and keeps each
		// row's prices and way with its boundary.
		Valuation.bubbleSort();
	}

	private static void mileage(int devide, double day, double night, int way) {
		Valuation.mileageDevide.add(devide);
		Valuation.mileageDay.add(day);
		Valuation.mileageNight.add(night);
		Valuation.mileageValuationWay.add(way);
	}

	private static void waiting(int devide, double day, double night, int way) {
		Valuation.waitDevide.add(devide);
		Valuation.waitDay.add(day);
		Valuation.waitNight.add(night);
		Valuation.waitValuationWay.add(way);
	}

	/** Night from nightFrom hours to dayFrom hours relative to now (wrapping at midnight). */
	private static void clock(int nightFrom, int dayFrom) {
		// For example, clock(1, -1) makes day begin an hour ago and night an hour from now, so now
		// is daytime. The HH:mm strings wrap at midnight.
		Valuation.nightStart = hhmm(nightFrom);
		Valuation.dayStart = hhmm(dayFrom);
	}

	private static String hhmm(int hours) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hours);
		return new SimpleDateFormat("HH:mm", Locale.US).format(c.getTime());
	}

	@Test
	public void dayTripAcrossThreeTiersWithWaiting() {
		// 8 + 3 km * 2.0 + 2.5 km * 3.0 = 21.5; wait 1.0 + 7 min * 0.6 = 5.2
		clock(1, -1); // day is the two hours around now
		assertEquals(26.7, Valuation.calculateTotalFee(8.5, 12), 1e-9);
		// Night began two hours ago and day one hour ago, so day applies again.
		clock(-2, -1); // night is the hour before now
		assertEquals(26.7, Valuation.calculateTotalFee(8.5, 12), 1e-9);
	}

	@Test
	public void nightTripUsesNightPrices() {
		// 10 + 3 * 2.4 + 2.5 * 3.6 = 26.2; wait 1.5 + 7 * 0.9 = 7.8
		clock(-1, 1); // night is the two hours around now
		assertEquals(34.0, Valuation.calculateTotalFee(8.5, 12), 1e-9);
		// Day began an hour ago but night began since then, so night still applies.
		clock(-1, -2); // day is the hour before now
		assertEquals(34.0, Valuation.calculateTotalFee(8.5, 12), 1e-9);
	}

	@Test
	public void tripEndingInFirstFixedTierPaysOnlyTheFixedSum() {
		clock(1, -1);
		// 2 km ends inside the first fixed tier and 0 minutes inside the fixed waiting tier, so
		// only 8.0 is charged.
		assertEquals(8.0, Valuation.calculateTotalFee(2, 0), 1e-9);
	}

	@Test
	public void oddDisposeHandlesTheFraction() {
		// 8 + 1.0 + 2 min * 0.6 = 10.2; with 3 min 10.8
		clock(1, -1);
		assertEquals(10.2, Valuation.calculateTotalFee(2, 7), 1e-9);
		Valuation.oddDispose = 1;
		// The base fee is 10.2 at 7 minutes and 10.8 at 8. oddDispose 1 rounds them to 10 and 11,
		// 2 rounds 10.2 up to 11, and 3 drops 10.8 to 10.
		assertEquals(10.0, Valuation.calculateTotalFee(2, 7), 0);
		assertEquals(11.0, Valuation.calculateTotalFee(2, 8), 0);
		Valuation.oddDispose = 2;
		assertEquals(11.0, Valuation.calculateTotalFee(2, 7), 0);
		Valuation.oddDispose = 3;
		assertEquals(10.0, Valuation.calculateTotalFee(2, 8), 0);
	}

	@Test
	public void initClearsTheRules() {
		Valuation.isHasData = true;
		Valuation.waitSpeed = 12;
		Valuation.oddDispose = 2;
		Valuation.init();
		assertFalse(Valuation.isHasData);
		assertNull(Valuation.dayStart);
		assertNull(Valuation.nightStart);
		// Both fields are non-negative ints, so a sum of 0 shows both were reset.
		assertEquals(0, Valuation.waitSpeed + Valuation.oddDispose);
		assertTrue(Valuation.mileageDevide.isEmpty() && Valuation.mileageDay.isEmpty()
				&& Valuation.mileageNight.isEmpty() && Valuation.mileageValuationWay.isEmpty()
				&& Valuation.waitDevide.isEmpty() && Valuation.waitDay.isEmpty()
				&& Valuation.waitNight.isEmpty() && Valuation.waitValuationWay.isEmpty());
	}
}
