/*
 * Lets the member enter a recharge amount, prefilled from a cashmony extra when one is given, and
 * passes the normalised amount string to ChargeActivity as the money extra.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 充值: 填写金额 (cashmony = 余额差额时预先填好), 由 ChargeActivity 付款
 */
public class FinanceRechargeActivity extends BaseActivity {
	private EditText amountEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_recharge_page);
		initNav(this, "充值");
		((TextView) findViewById(R.id.balance_tv)).setText(getLApp().getUserModel().user_money);
		amountEt = (EditText) findViewById(R.id.amount_et);
		// Defaults to 0 when the extra is absent, which leaves the field empty.
		float cashmony = getIntent().getFloatExtra("cashmony", 0);
		if (cashmony > 0) {
			amountEt.setText(StringUtils.subDot2String(String.valueOf(cashmony)));
		}
	}

	public void onClickNext(View v) {
		// The amount goes through StringUtils.subDot2String before it is checked, and that same
		// string is sent on.
		String money = StringUtils.subDot2String(amountEt.getText().toString());
		// NumberUtils.toFloat returns 0 for text it cannot parse, so blank or non-numeric input is
		// rejected together with zero and negative amounts.
		if (NumberUtils.toFloat(money) <= 0) {
			T.showShort(this, "请输入正确的充值金额");
			return;
		}
		Intent it = new Intent(this, ChargeActivity.class);
		it.putExtra("money", money);
		startActivity(it);
	}
}
