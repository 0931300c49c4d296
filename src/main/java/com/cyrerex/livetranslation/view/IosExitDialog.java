/*
 * Builds in code a rounded white confirm panel with a title, a question and two buttons side by
 * side. The Dialog is made on the first showDialog and reused after that. Cancel only closes it,
 * while exit closes it and then ends the page, but only when the context is an Activity; from any
 * other context exit just closes the dialog.
 */
package com.cyrerex.livetranslation.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iPhone 风格的退出确认框: "退出" 结束当前页面, "取消" 关闭对话框
 */
public class IosExitDialog {

	private final Context context;
	/**
	 * Null until the first showDialog, then kept so that later calls show the same window again.
	 */
	private Dialog dialog;

	public IosExitDialog(Context context) {
		this.context = context;
	}

	public void showDialog() {
		if (dialog == null) dialog = create();
		dialog.show();
	}

	private Dialog create() {
		final Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts design sizes to pixels. At density 2.0 the 270 dp panel is 540 px wide and the
		// corners have a 24 px radius.
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(12 * dp);
		panel.setBackgroundDrawable(bg);
		panel.addView(text("提示", 18, Color.BLACK, (int) (16 * dp)));
		panel.addView(text("确定要退出吗？", 15, Color.DKGRAY, (int) (8 * dp)));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, (int) (8 * dp), 0, 0);
		TextView cancel = text("取消", 17, Color.rgb(0x00, 0x7A, 0xFF), (int) (12 * dp));
		TextView exit = text("退出", 17, Color.RED, (int) (12 * dp));
		// Zero width with weight 1 on both buttons splits the row evenly between them.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(exit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		panel.addView(buttons);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				// The dialog is closed before the page ends; with a non-Activity context the tap
				// stops there.
				if (context instanceof Activity) ((Activity) context).finish();
			}
		});
		d.setContentView(panel, new LinearLayout.LayoutParams((int) (270 * dp), LinearLayout.LayoutParams.WRAP_CONTENT));
		// A transparent window background lets the panel's rounded white corners show instead of
		// the default dialog frame.
		if (d.getWindow() != null) d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return d;
	}

	/**
	 * pad is already in pixels and goes on all four sides, while sp is a text size in scaled
	 * pixels.
	 */
	private TextView text(String s, int sp, int color, int pad) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}
}
