/*
 * Final step of publishing a requirement. It shows the reward amount and the current balance, then
 * sends requirement_add using every field of the DemandRequestModel passed in the intent. On
 * success it opens DemandPublishOrderActivity and closes itself; otherwise it shows the server's
 * message and stays open.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.DemandRequestModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.my.account.FinanceRechargeActivity;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandPublishActivity2 extends BaseActivity implements BusinessResponse{
	private TextView yue_tv;
	private TextView xuanshangjin_tv;
	/**
	 * Must be present in the intent under "requestModel"; onCreate reads its price straight away
	 * and would throw if it were absent.
	 */
	DemandRequestModel  requestModel;
	private LoginModel loginModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_publish2);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();
		xuanshangjin_tv = (TextView) findViewById(R.id.xuanshangjin_tv);
		yue_tv = (TextView) findViewById(R.id.yue_tv);
		requestModel = (DemandRequestModel) getIntent().getSerializableExtra("requestModel");
		// The balance comes from the application singleton and is read once here, so a recharge
		// made from this screen is not reflected until the screen is created again.
		MemberModel userModel = LiveApplication.INSTANCE.getUserModel();
		xuanshangjin_tv.setText("您将支付"+requestModel.price+"元作为悬赏金，请填写支付密码，确认支付。");
		yue_tv.setText("您的账户当前可用余额为" + userModel.user_money+"元。");
		loginModel = new LoginModel(this);	
		loginModel.addResponseListener(this);
	}
	public void initTitleNav() {

		super.initNav(this, "支付赏金", true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);

	}

	public void onClickCharge(View v){
		Intent it  = new Intent(DemandPublishActivity2.this, FinanceRechargeActivity.class);
		startActivity(it);
	}
	public void onClickPublish(View v){
		
		publishRequire();
		
	}
	private void publishRequire(){
		String url = "https://www.demandapp.example/index.php?flow=api&ac=requirement_add";
		// Arguments are positional and must keep the order of getRequirementAdd's parameters. The
		// ninth is always sent empty, and the payment password comes from the model rather than
		// from this screen.
		Map<String, String> params = Request.getRequirementAdd(requestModel.user_id,requestModel.cate_id,
				requestModel.description,requestModel.lon,requestModel.lat,requestModel.price,requestModel.days,
				requestModel.phone,"",requestModel.is_fap,requestModel.is_company,requestModel.pay_password,requestModel.file_url,
				requestModel.user,requestModel.title,requestModel.is_v);
		loginModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo,AjaxStatus status) throws JSONException {
		// No progress dialog is used; any nonzero result only shows the server message.
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			Intent it = new Intent(DemandPublishActivity2.this, DemandPublishOrderActivity.class);
			startActivity(it);
			// Finishing after the start removes this screen from the back stack, so going back
			// from the success screen skips it.
			finish();
		} else {
			T.showShort(this,sta.message);
		}
		
	}
	
}
