/*
 * One first-level option for the pickerview library, displayed by its name through
 * getPickerViewText.
 */
package com.zenvotec.passenger.common.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 选择器第一级选项
 */
public class ProvinceBean implements IPickerViewData {
	private long id;
	private String name;
	private String description;
	private String others;

	public ProvinceBean(long id, String name, String description, String others) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.others = others;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}
}
