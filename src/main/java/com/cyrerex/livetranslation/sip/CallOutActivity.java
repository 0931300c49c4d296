/*
 * Dials a typed SIP number. onClickCall trims the input and rejects an empty one with a toast.
 * Otherwise it hands the shared call manager a SIP address built from the number and a fixed host;
 * this screen opens nothing further itself.
 */
package com.cyrerex.livetranslation.sip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.util.T;

/**
 * 测试页：输入SIP号码呼出（呼出后由 LiveApplication 打开通话页）
 */
public class CallOutActivity extends BaseActivity {
	private EditText numEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_out_page);
		super.initNav(this, "呼叫");
		numEt = (EditText) findViewById(R.id.call_out_num);
	}

	public void onClickCall(View v) {
		String num = numEt.getText().toString().trim();
		if (TextUtils.isEmpty(num)) {
			T.showShort(this, "号码不能为空");
			return;
		}
		LiveApplication.INSTANCE.callManager.newOutgoingCall(num + "@" + "203.0.113.10", num, 1, "");
	}
}
