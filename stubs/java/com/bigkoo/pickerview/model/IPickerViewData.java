// Stand-in for the pickerview library's item interface: an item that shows its own text on a wheel.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
	String getPickerViewText();
}
