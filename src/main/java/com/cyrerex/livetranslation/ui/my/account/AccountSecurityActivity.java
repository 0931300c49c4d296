/*
 * Loads the signed-in member's profile from the server each time the screen comes to the
 * foreground, then shows a masked phone number and a payment-password strength summary. onCreate
 * wires a LoginModel whose replies come back through OnMessageResponse, and onResume calls
 * loadUserInfo. Only a successful reply for the member-info request is parsed, cached on the
 * application object and passed to setData. The hasPay flag set there is forwarded to the
 * payment-password screen, so it reflects the server only after a reply has arrived.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户安全
 */
public class AccountSecurityActivity extends BaseActivity implements
		BusinessResponse {

	// 界面上的变量声明
	private TextView phone;
	private TextView tip;
	private TextView sc;
	private LinearLayout lay;

	private LoginModel loginModel; // 请求用
	/**
	 * Starts as true, so if the payment-password button is tapped before the first reply, the next
	 * screen is told that a payment password exists.
	 */
	private boolean hasPay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security);// 账户安全布局文件
		PushManager.getInstance().initialize(this.getApplicationContext());// 个推

		super.initNav(this, "账户安全", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);

		// Registering this activity as a listener is how replies reach OnMessageResponse.
		loginModel = new LoginModel(this);// 登陆模型
		// 添加数据监听
		loginModel.addResponseListener(this);

		// 查找布局内的相关控件
		phone = (TextView) findViewById(R.id.phone);
		sc = (TextView) findViewById(R.id.sc);
		tip = (TextView) findViewById(R.id.tip);
		lay = (LinearLayout) findViewById(R.id.lay);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the data each time the user returns from
		// the password or phone-binding screens.
		loadUserInfo();
	}

	private void setData(MemberModel mm) {
		// 手机号处理
		if (mm.phone.length() == 11) {
			phone.setText(mm.phone.substring(0, 3) + "*****"
					+ mm.phone.substring(8, 11));
		} else {
			phone.setText(mm.phone);
		}

		// 是否设置了支付密码
		if (mm.pay_password != null && !"null".equals(mm.pay_password)
				&& !"".equals(mm.pay_password)) {
			hasPay = true;
			// 密码强度，从0到2越来越强
			if ("0".equals(mm.password_rzq)) {
				tip.setText("*密码太弱，有被盗号风险。");
				sc.setText("低");
				lay.setVisibility(View.VISIBLE);
			} else if ("1".equals(mm.password_rzq)) {
				tip.setText("*建议您设置更高强度的密码。");
				sc.setText("中");
				lay.setVisibility(View.VISIBLE);
			} else if ("2".equals(mm.password_rzq)) {
				tip.setVisibility(View.GONE);
				sc.setText("高");
				lay.setVisibility(View.VISIBLE);
			}
		} else {
			// 没有设置支付密码
			hasPay = false;
			// Without a payment password, the strength row is hidden and only the tip text is
			// updated.
			tip.setText("*你还没有设置支付密码。");
			lay.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadUserInfo() {

		String url = "https://www.jqmkd.com/index.php?flow=api&ac=get_member_info";
		// The parameters come from the username and cookie held by the application object, so a
		// user model must already be set there.
		Map<String, String> params = Request.getMemeberInfo(LiveApplication.INSTANCE
				.getUserModel().username, LiveApplication.INSTANCE
				.getUserCookie());
		loginModel.doLoginAction(url, params);
	}

	/**
	 * 跳转到支付密码页面
	 * 
	 * @param v
	 */
	public void toPayPwdPage(View v) {
		Intent intent = new Intent(this, ModifyPayPwdActivity.class);
		intent.putExtra("hasPay", hasPay);
		startActivity(intent);
	}

	/**
	 * 跳转到修改密码
	 * 
	 * @param v
	 */
	public void toChgPwdPage(View v) {
		Intent it = new Intent(this, ModifyPwdActivity.class);
		startActivity(it);
	}

	/**
	 *  跳转到修改手机绑定
	 * @param v
	 */
	public void toBindingPhonePage(View v) {
		Intent it = new Intent(this, ChangeBindingPhoneActivity.class);
		startActivity(it);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// A non-zero result is ignored without any message, and the values already on screen stay
		// in place.
		if (sta.result == 0) {
			// 加载用户信息
			if (url.equals("https://www.jqmkd.com/index.php?flow=api&ac=get_member_info")) {
				JSONObject data = jo.getJSONObject("data");
				MemberModel mm = Response.parseMemberModel(data);
				// The fresh member model replaces the one cached on the application, and its phone
				// is also copied to a shared field on LiveApplication.
				this.getLApp().setUserModel(mm);
				LiveApplication.INSTANCE.phone = mm.phone;

				setData(mm);
			}
		}
	}

}
