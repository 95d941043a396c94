// Stand-in for the pickerview library's options picker: a Dialog with a title, three linked NumberPickers and "确定".
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's OptionsPickerView, which draws its own wheel views, this stub is a plain
 * Dialog built on Android NumberPickers.
 */
public class OptionsPickerView extends Dialog {
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final TextView titleText;
	private final NumberPicker[] wheels = new NumberPicker[3];
	private final boolean[] cyclic = new boolean[3];
	private List<?> level1;
	private List<? extends List<?>> level2;
	private List<? extends List<? extends List<?>>> level3;
	private boolean linkage;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		root.addView(titleText); // a vertical LinearLayout gives full width, own height
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = new NumberPicker(context);
			// Chosen by turning the wheel only, not by typing.
			wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			row.addView(wheels[i], new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			fill(i, null);
		}
		for (int i = 0; i < 2; i++) {
			final int lower = i + 1;
			wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					refreshFrom(lower);
				}
			});
		}
		root.addView(row);
		// The library's picker also has a cancel button; this stub offers only the confirm button,
		// so the dialog can be closed only by confirming or by the ways any Dialog is closed.
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(),
							wheels[2].getValue());
				}
			}
		});
		root.addView(confirm);
		setContentView(root);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	// The two ints are not used: the caller places the wheels with setSelectOptions.
	public <A, B, C> void setPicker(ArrayList<A> options1, ArrayList<ArrayList<B>> options2,
			ArrayList<ArrayList<ArrayList<C>>> options3, boolean linkage, int option2Start,
			int option3Start) {
		this.level1 = options1;
		this.level2 = options2;
		this.level3 = options3;
		this.linkage = linkage;
		refreshFrom(0);
	}

	// Shown in the picker's title line, not in the window's title bar.
	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		cyclic[0] = cyclic1;
		cyclic[1] = cyclic2;
		cyclic[2] = cyclic3;
		for (int i = 0; i < wheels.length; i++) {
			wheels[i].setWrapSelectorWheel(cyclic[i]);
		}
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		int[] options = { option1, option2, option3 };
		for (int i = 0; i < wheels.length; i++) {
			NumberPicker wheel = wheels[i];
			wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), options[i])));
			refreshFrom(i + 1);
		}
	}

	// Shows again the items of the wheels from this level down.
	private void refreshFrom(int level) {
		for (int i = level; i < wheels.length; i++) {
			fill(i, itemsOf(i));
		}
	}

	private List<?> itemsOf(int level) {
		int i1 = linkage ? wheels[0].getValue() : 0;
		int i2 = linkage ? wheels[1].getValue() : 0;
		if (level == 0) {
			return level1;
		} else if (level == 1) {
			return at(level2, i1);
		} else {
			List<? extends List<?>> lists = at(level3, i1);
			return at(lists, i2);
		}
	}

	private static <T> T at(List<T> list, int index) {
		return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
	}

	// Puts the items on the wheel (hidden when null) and keeps its index where it still fits.
	private void fill(int level, List<?> items) {
		NumberPicker wheel = wheels[level];
		int keep = wheel.getValue();
		int count = items == null ? 0 : items.size();
		String[] labels = new String[Math.max(1, count)];
		labels[0] = "";
		for (int i = 0; i < count; i++) {
			Object item = items.get(i);
			labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item)
					.getPickerViewText() : String.valueOf(item);
		}
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(labels.length - 1);
		wheel.setDisplayedValues(labels);
		wheel.setValue(Math.min(keep, labels.length - 1));
		wheel.setWrapSelectorWheel(cyclic[level]);
		wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
	}
}
