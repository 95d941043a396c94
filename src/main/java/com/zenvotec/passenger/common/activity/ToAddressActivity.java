/*
 * Destination picker that reuses the whole address-search flow and changes only the result key and
 * the input hint.
 */
package com.zenvotec.passenger.common.activity;

/**
 * 选择目的地：与出发地点相同，结果以"EndPOIContent"返回(结果码1)
 */
public class ToAddressActivity extends FromAddressActivity {

	@Override
	protected String getResultKey() {
		return "EndPOIContent";
	}

	@Override
	protected String getHintText() {
		return "请输入目的地";
	}
}
