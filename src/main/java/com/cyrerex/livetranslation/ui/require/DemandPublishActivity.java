/*
 * First step of publishing a question. It collects the title, category, description, reward, days,
 * phone, pay password and three option flags into a DemandRequestModel and passes it to
 * DemandPublishActivity2 as the "requestModel" extra. The category comes back from
 * GoodsCateActivity through onActivityResult. A logged-in user is required before anything else
 * runs.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.DemandRequestModel;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.my.seller.GoodsCateActivity;
import com.cyrerex.livetranslation.util.T;

/**
 * 发布问题第一步：填写问题，下一步到 DemandPublishActivity2 支付赏金
 */
public class DemandPublishActivity extends BaseActivity {
	/**
	 * Request code that links the start in onClickCate to the result handled in onActivityResult.
	 */
	public static final int GET_CATE_CODE = 0;
	private EditText titleEt, descEt, priceEt, daysEt, phoneEt, payPwdEt;
	private CheckBox fapCb, companyCb, vCb;
	private TextView cateTv;
	/**
	 * Stays empty if no category is picked, and onClickNext sends it as it is.
	 */
	private String cate_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a user the screen redirects to login and returns before any field is bound,
		// because later code reads the user model.
		if (getLApp().getUserModel() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.demand_publish_page);
		initNav(this, "发布问题");
		titleEt = (EditText) findViewById(R.id.publish_title_et);
		cateTv = (TextView) findViewById(R.id.publish_cate_tv);
		descEt = (EditText) findViewById(R.id.publish_desc_et);
		priceEt = (EditText) findViewById(R.id.publish_price_et);
		daysEt = (EditText) findViewById(R.id.publish_days_et);
		phoneEt = (EditText) findViewById(R.id.publish_phone_et);
		payPwdEt = (EditText) findViewById(R.id.publish_pay_pwd_et);
		fapCb = (CheckBox) findViewById(R.id.publish_fap_cb);
		companyCb = (CheckBox) findViewById(R.id.publish_company_cb);
		vCb = (CheckBox) findViewById(R.id.publish_v_cb);
		// The phone field is prefilled from the user's profile and can still be edited.
		phoneEt.setText(getLApp().getUserModel().phone);
	}

	public void onClickCate(View v) {
		startActivityForResult(new Intent(this, GoodsCateActivity.class), GET_CATE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GET_CATE_CODE && resultCode == RESULT_OK) {
			// The picked category arrives in the "goods" extra. A cancelled pick fails the
			// RESULT_OK check and leaves cate_id and the label unchanged.
			CateModel cate = (CateModel) data.getSerializableExtra("goods");
			cate_id = cate.id;
			cateTv.setText(cate.name);
		}
	}

	public void onClickNext(View v) {
		DemandRequestModel m = new DemandRequestModel();
		m.title = titleEt.getText().toString().trim();
		m.price = priceEt.getText().toString().trim();
		// Only title and reward are required. Both are trimmed first, so whitespace-only input
		// counts as empty.
		if ("".equals(m.title) || "".equals(m.price)) {
			T.showShort(this, "请填写标题和悬赏金额");
			return;
		}
		m.cate_id = cate_id;
		m.description = descEt.getText().toString().trim();
		m.days = daysEt.getText().toString().trim();
		m.phone = phoneEt.getText().toString().trim();
		// The pay password is the only field not trimmed, so spaces around it are kept as typed.
		m.pay_password = payPwdEt.getText().toString();
		// Each checkbox is sent as "1" when checked and "0" otherwise.
		m.is_fap = fapCb.isChecked() ? "1" : "0";
		m.is_company = companyCb.isChecked() ? "1" : "0";
		m.is_v = vCb.isChecked() ? "1" : "0";
		// File, latitude and longitude are set to empty strings in this step.
		m.file_url = "";
		m.lat = "";
		m.lon = "";
		m.user_id = getLApp().getUserModel().user_id;
		m.user = getLApp().getUserCookie();
		Intent it = new Intent(this, DemandPublishActivity2.class);
		it.putExtra("requestModel", m);
		startActivity(it);
	}
}
