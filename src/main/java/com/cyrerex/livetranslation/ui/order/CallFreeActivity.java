/*
 * Presents a free call order using the same layout and flow as the charged variant. It shows the
 * goods from the "payModel" extra, lets the user change the default delivery address, and submits
 * the typed payment password after a confirmation dialog. Address selection is shared through
 * LiveApplication.INSTANCE.defaultAddress, which pay() reads when it builds the request.
 * LoginModel sends the request and returns the reply to OnMessageResponse, and success opens this
 * same activity again with the same model.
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

/**
 * 呼叫免费订单
 */
public class CallFreeActivity extends BaseActivity implements BusinessResponse{

	/**
	 * Request code used by onClickSelect and checked in onActivityResult before the returned
	 * address is read.
	 */
	public static final int GET_CATE_CODE = 0;
	private ImageLoader imageLoader;
	private PayParamModel model=null;
	private LoginModel loginModel;
	private EditText pay_pwd_et;
	private LinearLayout pay_layout;
	private TextView addressName;
	private TextView addressAddr;
	/**
	 * Address currently displayed; every change is also written to the application-wide default
	 * that pay() uses.
	 */
	MyAddressModel addrModel;
	private String order_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_pref_2);
		PushManager.getInstance().initialize(this.getApplicationContext());
		addressAddr = (TextView) findViewById(R.id.address_addr);
		addressName = (TextView) findViewById(R.id.address_name);
		pay_layout = (LinearLayout) findViewById(R.id.pay_layout);
		// The payment block is hidden from the start.
		pay_layout.setVisibility(View.GONE);
		if(LiveApplication.INSTANCE.defaultAddress != null) {
			addrModel = LiveApplication.INSTANCE.defaultAddress;
			addressAddr.setText(addrModel.address);
			addressName.setText(addrModel.receive_username);
		}
		
		loginModel = new LoginModel(this);
		// This registration lets the payment reply reach OnMessageResponse.
		loginModel.addResponseListener(this);
		// Must come before bindData, which reads good_name, a_price, price and good_thumb from
		// model.
		model = (PayParamModel) getIntent().getSerializableExtra("payModel");
		imageLoader = new ImageLoader(this);
		bindData();
		
	}
	
	public void bindData(){
		loginModel.bindTextView(this, R.id.goods_name, model.good_name);
		pay_pwd_et = ((EditText) findViewById(R.id.pay_pwd_et));
	     // Only the exact string "1" yields the fixed-price label; any other value, including
	     // null, yields the per-time label.
	     if("1".equals(model.a_price)){
	       loginModel.bindTextView(this, R.id.goods_order_type, "一口价");
	     }
	     else {
	       loginModel.bindTextView(this, R.id.goods_order_type, "按时计费");
	     }
	    loginModel.bindTextView(this, R.id.goods_aprice, model.price);
	    ImageView iv = (ImageView) findViewById(R.id.goods_iv);
		// The image loads only when good_thumb is non-empty, and default_good is passed to the
		// loader alongside the URL.
		if (!StringUtils.isEmpty(model.good_thumb)){
			String goods_img_url = "https://www.shop.example/attms/upload/web/"+model.good_thumb;
			imageLoader.DisplayImage(goods_img_url, iv,R.drawable.default_good);
		}
	}
	
	/**
	 * Either spelling finishes the activity without a result.
	 */
	public void onClick1(View v){
		finish();
	}

	public void OnClick1(View v){
		finish();
	}
	
	public void onClickSelect(View v){
    	Intent it = new Intent(this,MyAddressActivity.class);
    	it.putExtra("select", true);
    	// The "select" extra asks the address list to return a choice under GET_CATE_CODE.
    	startActivityForResult(it, GET_CATE_CODE);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A missing result Intent exits early, and super.onActivityResult is skipped in that case.
    	if(data==null||"".equals(data)){
    		return;
    	}
    	if(requestCode==GET_CATE_CODE){
    		addrModel = (MyAddressModel) data.getSerializableExtra("address");
    		addressAddr.setText(addrModel.address);
    		addressName.setText(addrModel.receive_username);
    		// Updating the global default changes what pay() sends and what onCreate preloads on
    		// the next visit.
    		LiveApplication.INSTANCE.defaultAddress=addrModel;
    	}
    	super.onActivityResult(requestCode, resultCode, data);
  	}

	public void OnClick2(View v){
		String msg = "您已付款成功，是否发起与马可波罗的会话";
		// OK dismisses the dialog before calling pay(), and Cancel sends nothing.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				pay();
			}
		};

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		};

		DialogUtil.showConfirmDialog(CallFreeActivity.this, "提示", msg, true, okListener, cancelListener);
	}
	
	private void pay(){
		String url = "https://www.shop.example/index.php?flow=api&ac=pay";
    	// Defaults to an empty string so the request can still be built without a saved address.
    	String address_id = "";
    	String pay_password = pay_pwd_et.getText().toString();
    	// An empty password shows a toast and returns; without a logged-in user model, no request
    	// is made.
    	if(StringUtils.isEmpty(pay_password)){
    		T.showShort(this, "支付密码不能为空");
    	}else{
    		if(LiveApplication.INSTANCE.getUserModel()!=null){
    			String cookie = LiveApplication.INSTANCE.getUserCookie();
    			String order_id = LiveApplication.INSTANCE.order_id;
    			if(LiveApplication.INSTANCE.defaultAddress != null) {
    				address_id = LiveApplication.INSTANCE.defaultAddress.address_id;
    			}
    			// Builds the request from the global order id, address id, password and cookie;
    			// this activity's order_id field is not used.
    			Map<String, String> params = Request.getPay(order_id, address_id, pay_password, cookie);
    			loginModel.doLoginAction(url, params);
    		}
    	}
	}
	
	@Override
	public void OnMessageResponse(String url,JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta =  STATUS.fromJson(jo);
		// On result 0, the server message is shown and a new CallFreeActivity is started with the
		// same model. Otherwise the failure code and message are shown together, for example
		// "2.x".
		if(sta.result==0){
      		T.showShort(this, sta.message);
      		Intent it=new Intent(CallFreeActivity.this, CallFreeActivity.class);
      		it.putExtra("payModel", model);
      		startActivity(it);
      	}else{
      		T.showShort(this, "操作失败,原因："+sta.result+"."+sta.message);
      	}
	}
}
