/*
 * Builds a white popup with one row per item, each with its icon on the left, and reports the
 * index of the tapped row to the listener. The window is created once in the constructor, and show
 * and dismiss only open and close it. A tap does not close the menu, so whoever handles the
 * listener must call dismiss.
 */
package com.zenvotec.passenger.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvotec.passenger.common.util.DensityUtil;

/**
 * 弹出菜单：每项一个图标和文字，点击第i项通知IndexListener
 */
public class PopupMenuView {
	private PopupWindow popupWindow;

	/**
	 * @param width 菜单宽度(dp)，0为按内容自适应
	 */
	public PopupMenuView(Context context, int width, String[] items, int[] icons,
			final IndexListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int padding = DensityUtil.dip2px(context, 12);
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(context);
			item.setText(items[i]);
			item.setTextColor(Color.BLACK);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(padding, padding, padding, padding);
			item.setCompoundDrawablePadding(padding);
			// icons needs an entry for every item, and an entry of 0 shows no icon.
			item.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onIndexChanged(index);
				}
			});
			layout.addView(item);
		}
		// A given width is in dp: 150 at density 2 gives 300 px.
		int popupWidth = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
				: DensityUtil.dip2px(context, width);
		popupWindow = new PopupWindow(layout, popupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With the window focusable, given a background and set outside-touchable, a tap outside
		// the menu closes it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	public void show(View anchor, int x, int y) {
		popupWindow.showAsDropDown(anchor, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
