/*
 * Checks OrderDatabase, the local store of reserved orders, on Robolectric's application context.
 * Each test opens a fresh instance and closes it afterwards. The tests cover the taken-slot lookup
 * by exact reserve string, the full read-back of stored fields in order, and the -1 reply when the
 * table is gone.
 */
package com.zenvotec.passenger.common.db;

import static org.junit.Assert.assertEquals;

import com.zenvotec.passenger.common.bean.OrderInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDatabaseTest {
	private OrderDatabase db;

	@Before
	public void setUp() {
		db = new OrderDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Builds an order with coordinates in millionths of a degree. endLon depends on id, so each
	 * row can be told apart after reading back.
	 */
	private static OrderInfo order(int id, String reserve, String site, double money) {
		OrderInfo o = new OrderInfo();
		o.setOrderId(id);
		o.setStartLat(24479800);
		o.setEndLon(118100000 + id);
		o.setState(2);
		o.setBonus(5);
		o.setReserve(reserve);
		o.setStartSite(site);
		o.setUniteNo("U" + id);
		o.setForecastKilometre(8.5);
		o.setForecastMoney(money);
		return o;
	}

	@Test
	public void queryOrderStateTellsTakenSlots() {
		// queryOrderState gives 0 for a free slot and 1 once an order holds that exact reserve
		// string; a different hour stays 0.
		assertEquals(0, db.queryOrderState("2024-05-01 08:30:00"));
		db.insert(order(1, "2024-05-01 08:30:00", "厦门站", 26.7));
		assertEquals(1, db.queryOrderState("2024-05-01 08:30:00"));
		assertEquals(0, db.queryOrderState("2024-05-01 09:30:00"));
	}

	@Test
	public void queryAllGivesNewestFirstWithFields() {
		db.insert(order(7, "2024-05-01 08:30:00", "厦门站", 26.7));
		db.insert(order(3, "2024-05-02 10:00:00", "中山路", 12.5));
		// The later order comes first. It has both the later reserve time and the later insert, so
		// the test does not tell which of the two sets the order.
		List<OrderInfo> all = db.queryAll();
		assertEquals(2, all.size());
		OrderInfo o = all.get(0);
		assertEquals(3, o.getOrderId());
		assertEquals("2024-05-02 10:00:00", o.getReserve());
		assertEquals("中山路", o.getStartSite());
		assertEquals("U3", o.getUniteNo());
		assertEquals(24479800, o.getStartLat());
		assertEquals(118100003, o.getEndLon());
		assertEquals(2, o.getState());
		assertEquals(5, o.getBonus());
		assertEquals(8.5, o.getForecastKilometre(), 0);
		assertEquals(12.5, o.getForecastMoney(), 0);
		assertEquals(7, all.get(1).getOrderId());
		assertEquals("厦门站", all.get(1).getStartSite());
	}

	@Test
	public void queryOrderStateReportsDatabaseFailure() {
		// Dropping the table makes the lookup fail, which it reports as -1 rather than throwing.
		db.getWritableDatabase().execSQL("DROP TABLE orders");
		assertEquals(-1, db.queryOrderState("2024-05-01 08:30:00"));
	}
}
