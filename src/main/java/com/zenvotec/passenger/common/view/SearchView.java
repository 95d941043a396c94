/*
 * A vertical view with an input row above a result list. The keyboard action or the button sends
 * the trimmed text to onSearch. The owner answers by calling setData, and tapping one of the
 * resulting rows calls onItemSelected. Emptying the input clears the rows and calls onClear. Every
 * callback is skipped while no listener is set.
 */
package com.zenvotec.passenger.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.passenger.common.util.DensityUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 车牌搜索框：输入框加搜索按钮，结果列在下方，点选一项通知监听
 */
public class SearchView extends LinearLayout {
	private EditText inputText;
	private LinearLayout resultLayout;
	private OnSearchListener onSearchListener;

	/**
	 * Callbacks for the owner. onItemSelected gets the row's index in the list last passed to
	 * setData, together with its lpn text.
	 */
	public interface OnSearchListener {
		void onSearch(String text);

		void onItemSelected(int position, String content);

		void onClear();
	}

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout inputLayout = new LinearLayout(context);
		inputText = new EditText(context);
		inputText.setHint("请输入车牌号");
		inputText.setSingleLine(true);
		inputText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				return true;
			}
		});
		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also fires when setText("") empties the field from code, so onClear runs
				// then too.
				if (s.length() == 0) {
					setData(null);
					if (onSearchListener != null) {
						onSearchListener.onClear();
					}
				}
			}
		});
		// Width 0 with weight 1 gives the input all the width the button leaves.
		inputLayout.addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button searchButton = new Button(context);
		searchButton.setText("搜索");
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		inputLayout.addView(searchButton);
		addView(inputLayout);
		resultLayout = new LinearLayout(context);
		resultLayout.setOrientation(VERTICAL);
		resultLayout.setBackgroundColor(Color.WHITE);
		addView(resultLayout);
	}

	/**
	 * Blank or all-space input is ignored.
	 */
	private void search() {
		String text = inputText.getText().toString().trim();
		if (text.length() > 0 && onSearchListener != null) {
			onSearchListener.onSearch(text);
		}
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	public void setText(String text) {
		inputText.setText(text);
	}

	/**
	 * 显示搜索结果中每项的"lpn"，为null时清空
	 */
	public void setData(List<HashMap<String, String>> data) {
		// Earlier rows are always removed first, so each call replaces the whole list.
		resultLayout.removeAllViews();
		if (data == null) {
			return;
		}
		int padding = DensityUtil.dip2px(getContext(), 10);
		for (int i = 0; i < data.size(); i++) {
			final int position = i;
			final String content = data.get(i).get("lpn");
			TextView item = new TextView(getContext());
			item.setText(content);
			item.setTextColor(Color.BLACK);
			item.setPadding(padding, padding, padding, padding);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rows are cleared before the callback, so the listener can call setData
					// again with new rows.
					resultLayout.removeAllViews();
					if (onSearchListener != null) {
						onSearchListener.onItemSelected(position, content);
					}
				}
			});
			resultLayout.addView(item);
		}
	}
}
