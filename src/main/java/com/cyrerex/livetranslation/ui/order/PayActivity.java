/*
 * Shows a goods order taken from a PayParamModel in the launching Intent, lets the user pick a
 * delivery address and type a payment password, then posts a payment request through LoginModel.
 * The chosen address lives in the shared LiveApplication.INSTANCE.defaultAddress. That value fills
 * the address views in onCreate, is replaced by the picker result and supplies the address_id that
 * pay() sends. pay() only runs after the user accepts the confirm dialog opened by OnClick2.
 * LoginModel reports the server reply to OnMessageResponse, which reads it as a STATUS.
 */
package com.cyrerex.livetranslation.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.model.PayParamModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.my.account.MyAddressActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements BusinessResponse {

	/**
	 * Request code for the address picker; onActivityResult only reads the returned address when
	 * the request code equals this value.
	 */
	public static final int GET_CATE_CODE = 0;
	private ImageLoader imageLoader;
	private PayParamModel model = null;
	private LoginModel loginModel;
	private TextView addressAddr;
	private TextView addressName;
	MyAddressModel addrModel;
	private EditText pay_pwd_et;
	private String order_id;
	private LinearLayout pay_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_pref_2);
		PushManager.getInstance().initialize(this.getApplicationContext());
		addressAddr = (TextView) findViewById(R.id.address_addr);
		addressName = (TextView) findViewById(R.id.address_name);
		pay_layout = (LinearLayout) findViewById(R.id.pay_layout);
		// The payment section starts hidden, and no method in this class makes it visible again.
		pay_layout.setVisibility(View.GONE);
		
		// Prefills from the application-wide default, so an address chosen earlier in the session
		// shows without opening the picker.
		if(LiveApplication.INSTANCE.defaultAddress != null){
			addrModel = LiveApplication.INSTANCE.defaultAddress;
			addressAddr.setText(addrModel.address);
			addressName.setText(addrModel.receive_username);
		}
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		// The launching Intent must carry a Serializable PayParamModel under "payModel", because
		// bindData() reads its fields directly.
		model = (PayParamModel) getIntent().getSerializableExtra("payModel");
		imageLoader = new ImageLoader(this);

		bindData();
	}

	public void bindData() {
		loginModel.bindTextView(this, R.id.goods_name,model.good_name);
		pay_pwd_et = (EditText) findViewById(R.id.pay_pwd_et);
		// Only an a_price of exactly "1" gets the fixed-price label; any other value, null
		// included, gets the time-billed label, and calling equals on the constant keeps a null
		// a_price from being dereferenced.
		if("1".equals(model.a_price)){
			loginModel.bindTextView(this, R.id.goods_order_type, "一口价");
		}else{
			loginModel.bindTextView(this, R.id.goods_order_type, "按时计费");
		}
		
		loginModel.bindTextView(this, R.id.goods_aprice,model.price);
		ImageView iv = (ImageView) findViewById(R.id.goods_iv);
		// The image is requested only when a thumbnail name exists; the name is appended to the
		// upload base path, and default_good is passed to DisplayImage along with the view.
		if (!StringUtils.isEmpty(model.good_thumb)) {
			String goods_img_url = "https://www.service.example/attms/upload/web/"
					+ model.good_thumb;
			imageLoader.DisplayImage(goods_img_url, iv,
					R.drawable.default_good);
		}
	}

	public void onClick1(View v) {
		finish();
	}
	 public void OnClick1(View v) {
	        finish();
	    }
	/**
	 * Opens MyAddressActivity with "select" set to true; the chosen address comes back to
	 * onActivityResult under GET_CATE_CODE.
	 */
	public void onClickSelect(View v) {
		Intent it = new Intent(PayActivity.this, MyAddressActivity.class);
		it.putExtra("select", true);
		startActivityForResult(it, GET_CATE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results that carry no Intent are ignored entirely, and the super call is skipped for
		// them as well.
		if (data != null && !"".equals(data)) {
			if (requestCode == GET_CATE_CODE) {
				// The picked address replaces the one on screen and becomes the application
				// default, so the next pay() sends its address_id.
				addrModel = (MyAddressModel) data.getSerializableExtra("address");
				addressAddr.setText(addrModel.address);
				addressName.setText(addrModel.receive_username);
				LiveApplication.INSTANCE.defaultAddress = addrModel;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	 /**
	  * Opens a confirm dialog; only its OK button dismisses it and calls pay(), while cancel just
	  * closes it.
	  */
	 public void OnClick2(View v) {		 
			String msg = "您已付款成功，是否发起与马可波罗的会话";
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PayActivity.this.pay();
				}
			};
			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
			DialogUtil.showConfirmDialog(PayActivity.this, "提示", msg, true,
					okListener, cancelListener);
		}

	private void pay(){
		String url = "https://www.service.example/index.php?flow=api&ac=pay";
		// Stays an empty string when no default address exists, and is sent that way.
		String address_id = "";
		String pay_password = pay_pwd_et.getText().toString();
		// An empty password stops here with a toast, so no request goes out.
		if(StringUtils.isEmpty(pay_password)){
			T.showShort(this, "支付密码不能为空");
		}else{
			// Without a logged-in user model, nothing is sent and no message is shown.
			if (LiveApplication.INSTANCE.getUserModel() != null) {
				String cookie = LiveApplication.INSTANCE.getUserCookie();
				// The order id comes from LiveApplication.INSTANCE.order_id, not from this
				// activity's field of the same name.
				String order_id = LiveApplication.INSTANCE.order_id;
				if(LiveApplication.INSTANCE.defaultAddress != null) address_id = LiveApplication.INSTANCE.defaultAddress.address_id;
				Map<String, String> params = Request.getPay(order_id, address_id, pay_password, cookie);
				loginModel.doLoginAction(url, params);
			}
		}
		
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A result of 0 toasts the server message and starts another PayActivity with the same
		// payModel; any other result toasts the code and message together.
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			T.showShort(this, sta.message);
			Intent	it = new Intent(PayActivity.this, PayActivity.class);
			it.putExtra("payModel", model);
			startActivity(it);
		} else {
			T.showShort(this, "操作失败,原因：" + sta.result + "." + sta.message);
		}
		
	}

}
