/*
 * Lets a user submit or change a price quote for a question. The intent extras decide the title,
 * the invoice label and which fields are posted, and they are read from the same intent at every
 * step, so they must be set before launch. onClickQuote checks the price and sends the form
 * through LoginModel. Because this activity registered itself as that model's listener,
 * OnMessageResponse receives the answer, shows the server message and closes the page on success.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价：id = 问题id，is_fap = 是否需要发票（新报价），order_id = 修改已有报价
 */
public class DemandQuoteActivity extends BaseActivity {
	private LoginModel loginModel;
	private EditText priceEt, descEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_quote_page);
		// An order_id extra means an existing quote is being edited, so the title changes; the
		// same check decides whether order_id is posted.
		initNav(this, getIntent().getStringExtra("order_id") == null ? "报价" : "修改报价");
		priceEt = (EditText) findViewById(R.id.quote_price_et);
		descEt = (EditText) findViewById(R.id.quote_desc_et);
		if ("1".equals(getIntent().getStringExtra("is_fap")))
			findViewById(R.id.quote_fap_tv).setVisibility(View.VISIBLE);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}

	public void onClickQuote(View v) {
		String price = priceEt.getText().toString().trim();
		if ("".equals(price)) {
			T.showShort(this, "请输入报价");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("requirement_id", getIntent().getStringExtra("id"));
		params.put("price", price);
		params.put("description", descEt.getText().toString().trim());
		// Sending order_id only when it is present is what turns the request into an edit; is_fap
		// is forwarded whenever present, whatever its value.
		if (getIntent().getStringExtra("order_id") != null)
			params.put("order_id", getIntent().getStringExtra("order_id"));
		if (getIntent().getStringExtra("is_fap") != null)
			params.put("is_fap", getIntent().getStringExtra("is_fap"));
		params.put("user_id", getLApp().getUserModel().user_id);
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction("https://www.demand-market.example/index.php?flow=api&ac=offer_price", params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta == null)
			return;
		T.showShort(this, sta.message);
		// Result 0 is the only success: other screens can refresh on the broadcast and the page
		// closes, while any other result keeps the input for another try.
		if (sta.result == 0) {
			sendBroadcast(new Intent("DEMAND_DATA_CHANGED_EVENT"));
			finish();
		}
	}
}
