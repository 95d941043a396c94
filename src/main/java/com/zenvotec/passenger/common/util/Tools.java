/*
 * Rounds half up to one decimal by going through the value's shortest decimal text, so 0.15
 * becomes 0.2 rather than following its binary value just below 0.15.
 */
package com.zenvotec.passenger.common.util;

import java.math.BigDecimal;

/**
 * 数值工具
 */
public class Tools {
	/**
	 * 四舍五入保留一位小数
	 */
	public static double keepOneDecimal(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
}
