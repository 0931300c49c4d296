/*
 * Shows a block of text that folds to five lines when it is longer, with a blue toggle line under
 * it that switches between the full and the folded height. setDesc puts in new text, unfolds it
 * and hides the toggle, then waits for layout to decide whether folding applies. onClick flips the
 * expanded flag, the line limit and the toggle label together, so the three always match.
 */
package com.cyrerex.livetranslation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的长文本: 超过 COLLAPSED_LINES 行时先折叠, 点 "展开"/"收起" 切换
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	/**
	 * Fold height: only texts whose laid-out line count is above this get the toggle, so a text of
	 * exactly five lines never shows it.
	 */
	private static final int COLLAPSED_LINES = 5;
	private final TextView descView;
	private final TextView toggleView;
	/**
	 * False after every setDesc, even when the text is short and the toggle stays hidden.
	 */
	private boolean expanded;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		descView = new TextView(context);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		descView.setTextColor(Color.DKGRAY);
		addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toggleView = new TextView(context);
		toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		toggleView.setTextColor(Color.rgb(0x33, 0x77, 0xCC));
		toggleView.setGravity(Gravity.RIGHT);
		toggleView.setVisibility(GONE);
		toggleView.setOnClickListener(this);
		addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDesc(CharSequence desc, TextView.BufferType type) {
		descView.setText(desc, type);
		expanded = false;
		// The limit is lifted before the posted check, so the check measures the new text at full
		// height rather than under the previous text's fold.
		descView.setMaxLines(Integer.MAX_VALUE);
		toggleView.setVisibility(GONE);
		// 布局完成后才知道行数
		descView.post(new Runnable() {
			@Override
			public void run() {
				// Runs after the pending layout pass, when the line count reflects the new text. A
				// 7-line text ends folded to 5 with 展开 shown, while a 4-line text keeps no limit
				// and no toggle.
				if (descView.getLineCount() > COLLAPSED_LINES) {
					descView.setMaxLines(COLLAPSED_LINES);
					toggleView.setText("展开");
					toggleView.setVisibility(VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		toggleView.setText(expanded ? "收起" : "展开");
	}
}
