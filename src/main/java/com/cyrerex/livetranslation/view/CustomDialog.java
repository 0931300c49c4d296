/*
 * Full-screen, title-less dialog that is made through Builder, which keeps the dialog it built so
 * that show and dismiss act on that same instance. show builds the dialog on its first call, so
 * setView only takes effect if it is called before that.
 */
package com.cyrerex.livetranslation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 全屏对话框 (图片预览), 用 Builder 设置内容后显示, Builder.dismiss() 关闭
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	public static class Builder {
		private final Context context;
		private View contentView;
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		public CustomDialog create() {
			// Each create makes a new dialog and replaces the kept one, so dismiss reaches only
			// the latest.
			dialog = new CustomDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			if (contentView != null) dialog.setContentView(contentView);
			return dialog;
		}

		public CustomDialog show() {
			if (dialog == null) create();
			dialog.show();
			return dialog;
		}

		public void dismiss() {
			// Does nothing when no dialog was built or the dialog is already hidden.
			if (dialog != null && dialog.isShowing()) dialog.dismiss();
		}
	}
}
