/*
 * Checks the shared converter from YXApplication: s2c offsets a point near Xiamen, c2s undoes it,
 * and points outside China pass unchanged.
 */
package com.zenvotec.passenger.common.util;

import static org.junit.Assert.assertEquals;

import com.zenvotec.passenger.common.application.YXApplication;

import org.junit.Test;

public class CoordinateConverterTest {
	private final CoordinateConverter c = YXApplication.getCoordinateConverter();

	@Test
	public void s2cAppliesGcjOffsetInXiamen() {
		// Public GCJ-02 formula, worked out independently: about 583 m south-east
		PointDouble p = c.s2c(new PointDouble(24.48, 118.10));
		// The expected values are within 1e-6 of a degree, roughly 0.1 m.
		assertEquals(24.4773548, p.getLat(), 1e-6);
		assertEquals(118.1049739, p.getLon(), 1e-6);
	}

	@Test
	public void c2sUndoesS2c() {
		// c2s undoes s2c to within 1e-6 of a degree.
		PointDouble p = c.c2s(c.s2c(new PointDouble(24.48, 118.10)));
		assertEquals(24.48, p.getLat(), 1e-6);
		assertEquals(118.10, p.getLon(), 1e-6);
	}

	@Test
	public void pointOutsideChinaIsUnchanged() {
		PointDouble tokyo = new PointDouble(35.68, 139.76);
		// Outside China both directions return the exact input, checked with zero tolerance.
		PointDouble s = c.s2c(tokyo), g = c.c2s(tokyo);
		assertEquals(35.68, s.getLat(), 0);
		assertEquals(139.76, s.getLon(), 0);
		assertEquals(35.68, g.getLat(), 0);
		assertEquals(139.76, g.getLon(), 0);
	}
}
