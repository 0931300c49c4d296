/*
 * Confirms a payment with the user's payment password. onCreate reads the user, requirement and
 * auction ids, a type flag and a price from the intent, then shows the price and the current
 * balance. The confirm button sends either a requirement_submit or a trans_pay request, chosen by
 * type, both through one LoginModel. When a reply succeeds, the static refresh field records which
 * request it was and the screen closes, so the screen underneath can read refresh afterwards.
 */
package com.cyrerex.livetranslation.ui.require;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.general.RegisterActivity;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;
import com.cyrerex.livetranslation.ui.my.account.FinanceRechargeActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandPayActivity extends BaseActivity implements BusinessResponse {
	private LoginModel loginModel;
	private Dialog mLoginDialog;
	private EditText payPasswordEt;
	/**
	 * Static, so it is shared across instances and survives this activity; it starts at -1, and
	 * this class only sets it to 1 after a successful trans_pay or to 0 after a successful
	 * requirement_submit.
	 */
	public static int refresh = -1;
	private TextView TextView01;
	private TextView TextView03;
	private String uId;
	private String rId;
	private String aId;
	/**
	 * Only the value "1" selects checkData; any other value, or a missing extra (null), falls
	 * through to payData.
	 */
	private String type=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_pay);
		PushManager.getInstance().initialize(this.getApplicationContext());
		TextView03 = (TextView) findViewById(R.id.TextView03);
		TextView03.setText("您的账户当前可用余额为"+getLApp().getUserModel().user_money+"元。");
		TextView01 = (TextView) findViewById(R.id.TextView01);
		initTitleNav();
		// Shown while each request runs and dismissed when its reply arrives.
		mLoginDialog = DialogUtil.getLoginDialog(this, "执行中...");
		Intent it = getIntent();
		uId = it.getStringExtra("user_id");
		rId = it.getStringExtra("requirement_id");
		aId = it.getStringExtra("auction");
		type = it.getStringExtra("type");
		String auc_price = it.getStringExtra("auc_price");
		// A missing or empty price is shown as 0; the price is used only in this text and is not
		// sent with either request.
		if(StringUtils.isEmpty(auc_price)) auc_price="0";
		TextView01.setText("您将支付"+auc_price+"元作为悬赏金，请输入支付密码确认选择卖家。");
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);	
		payPasswordEt = (EditText) findViewById(R.id.pay_password_input);
	}

	private void checkData() {
		if (mLoginDialog != null && !mLoginDialog.isShowing())
			mLoginDialog.show();

		
		
		String url = "https://www.demandapp.example/index.php?flow=api&ac=requirement_submit";
		
		
		String user_id = uId;
		String requirement_id = rId;
		// Read at click time; an empty field is sent as an empty string, and the server decides
		// whether to accept it.
		String pay_password = payPasswordEt.getText().toString();
		String auction= aId;
		
		Map<String, String> params = Request.getRequirementSubmit(user_id,requirement_id,pay_password,auction);
		// The session cookie is sent under the key "user" alongside the submit fields.
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction(url, params);
	}
	private void payData(){
		if (mLoginDialog != null && !mLoginDialog.isShowing())
			mLoginDialog.show();

		String url = "https://www.demandapp.example/index.php?flow=api&ac=trans_pay";
		String user_id = uId;
		String requirement_id = rId;
		String pay_password = payPasswordEt.getText().toString();
		
		Map<String, String> params = Request.getTransPay(user_id, requirement_id, pay_password);
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction(url, params);
		
	}
	
	public void initTitleNav() {
		super.initNav(this, "选择卖家", true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
	}

	public void onLoginClick(View v) {
		Intent it = new Intent(DemandPayActivity.this, BuyerActivity.class);
		startActivity(it);
	}

	public void onRegisterClick(View v) {
		// 转注册
		Intent it = new Intent(DemandPayActivity.this, RegisterActivity.class);
		startActivity(it);
	}

	public void onClick1(View v) {
		Log.e("debug", "typee="+type);
		// Calling equals on the literal keeps a null type from throwing.
		if("1".equals(type))
		checkData();
		else payData();
	}

	public void onClickMoney(View v) {
		Intent it = new Intent(DemandPayActivity.this, FinanceRechargeActivity.class);
		startActivity(it);
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		if (mLoginDialog != null && mLoginDialog.isShowing())
			mLoginDialog.dismiss();

		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {

			T.showShort(this, sta.message);
			
			if("https://www.demandapp.example/index.php?flow=api&ac=trans_pay".equals(url)){
				// trans_pay success sets 1; requirement_submit success sets 0; on any other URL,
				// refresh keeps its earlier value.
				refresh=1;
			}
			if("https://www.demandapp.example/index.php?flow=api&ac=requirement_submit".equals(url)){
				refresh=0;
			}
			finish();

		} else if (sta.result == -9) {
			T.showShort(this, sta.data);
		} else {
			T.showShort(this, "操作失败,原因：" + sta.result + "." + sta.message);
		}
	}
}
