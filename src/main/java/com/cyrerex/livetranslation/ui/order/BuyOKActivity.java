/*
 * Shows the final confirmation step for paying for the order passed in the "goods" extra, and
 * submits the payment with the user's pay password. onCreate fills in the address, total and goods
 * views. onResume asks the server whether a pay password exists, and OnMessageResponse stores the
 * answer in payPasswordHasSet, which OnClick2 checks before it either pays or opens
 * DealGoodsActivity. Every request goes through the shared loginModel, and responses are told
 * apart only by the URL they were sent to. A successful okorder or pay response opens
 * DealGoodsActivity on a chosen tab and finishes this screen along with the earlier screens of the
 * flow.
 */
package com.cyrerex.livetranslation.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.cyrerex.livetranslation.model.DemandRequestModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.model.PayParamModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.my.account.ModifyPayPwdActivity;
import com.cyrerex.livetranslation.ui.my.account.MyAddressActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyOKActivity extends BaseActivity implements BusinessResponse{

	private EditText pay_pwd_et;
	MyAddressModel addrModel;
	private TextView addressAddr;
	private TextView addressName;
	private LoginModel loginModel;
	private PayParamModel model = null;
	private LinearLayout show_price;
	
	private ImageLoader imageLoader;
	private LinearLayout pay_layout;
	
	/**
	 * True for fixed-price goods. bindData clears it when a_price is not "1", and then OnClick2
	 * opens DealGoodsActivity instead of calling pay().
	 */
	private boolean yikoujia = true;
	private boolean isFromDealGoods;
	private boolean isFromBuy;
	/**
	 * Starts true, so the pay button works before the checkPayPassword reply arrives. It turns
	 * false only when a successful reply's data is not "true".
	 */
	private boolean payPasswordHasSet=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_step2_layout);
		// 初始化个推服务
		PushManager.getInstance().initialize(this.getApplicationContext());
		addressAddr = (TextView)findViewById(R.id.address_addr);
		addressName = (TextView)findViewById(R.id.address_name);
		show_price = (LinearLayout) findViewById(R.id.show_price);
		pay_layout = (LinearLayout) findViewById(R.id.pay_layout);
		TextView TextView07 = (TextView) findViewById(R.id.TextView07);
		LinearLayout dizhi = (LinearLayout) findViewById(R.id.dizhi);
		dizhi.setVisibility(View.GONE);
		
		// Reuses the address kept on the application object, so an address picked on an earlier
		// visit stays selected. onActivityResult writes any new choice back to it.
		if (LiveApplication.INSTANCE.defaultAddress != null) {
			addrModel = LiveApplication.INSTANCE.defaultAddress;
			addressAddr.setText(addrModel.address);
			addressName.setText(addrModel.receive_username);
		}
			   
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		
		Intent it = getIntent();
		model = (PayParamModel)it.getSerializableExtra("goods");
		isFromDealGoods = it.getBooleanExtra("is_from_deal_goods",false);
		isFromBuy = it.getBooleanExtra("is_from_buy",false);
		imageLoader = new ImageLoader(this);
		// A missing number counts as 1 and a missing price as 0. For example, number "2" and price
		// "15.5" show "31.0", and an empty price shows "0.0" because the double product is turned
		// into a string.
		double number = 1;
		double price = 0;
		
		if(StringUtils.isNotEmpty(model.number)){
			number = Double.parseDouble(model.number);
		}
		if(StringUtils.isNotEmpty(model.price)){
			price =Double.parseDouble(model.price);
		}
		TextView07.setText(number*price+"");
		bindData();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so coming back from ModifyPayPwdActivity after setting a
		// password updates payPasswordHasSet.
		checkPayPassword();
	}
	public void checkPayPassword(){
		String cookie = getLApp().getUserCookie();
		DemandRequestModel requestModel = new DemandRequestModel();
		requestModel.user = cookie;		
		String url = "https://www.shop-server.example/index.php?flow=api&ac=checkPayPassword";
		Map<String, String> params = Request.getCheckPayPassword(requestModel.user);
		loginModel.doLoginAction(url, params);
	}
	public void bindData() {
		loginModel.bindTextView(this, R.id.goods_name, model.good_name);
		pay_pwd_et = (EditText)findViewById(R.id.pay_pwd_et);
		// An a_price of "1" marks fixed-price goods, which show the price block. Any other value
		// hides both the price and the pay-password layout.
		if("1".equals(model.a_price)){
		    loginModel.bindTextView(this, R.id.goods_order_type, "一口价");
		    show_price.setVisibility(View.VISIBLE);
		}else {
		    loginModel.bindTextView(this, R.id.goods_order_type, "按时计费");
		    show_price.setVisibility(View.GONE);
		    pay_layout.setVisibility(View.GONE);
		    yikoujia = false;
		}
		loginModel.bindTextView(this, R.id.goods_aprice, model.price);
		ImageView iv = (ImageView)findViewById(R.id.goods_iv);
		if(!com.cyrerex.livetranslation.util.StringUtils.isEmpty(model.good_thumb)){
			String urlpath = "https://www.shop-server.example/attms/upload/web/";
			// Thumbnail paths that already contain "attms/upload" are added to the site root, so
			// the upload folder is not repeated in the URL.
			if(StringUtils.isNotBlank(model.good_thumb)&&model.good_thumb.indexOf("attms/upload")>=0){
				urlpath = "https://www.shop-server.example/";
			}
			String goods_img_url = urlpath+model.good_thumb;
			imageLoader.DisplayImage(goods_img_url, iv, R.drawable.default_good);
			// Makes the thumbnail a square a quarter of the screen width wide, for example 270 px
			// on a 1080 px wide display.
			int W =getWindowManager().getDefaultDisplay().getWidth();
			iv.getLayoutParams().height = W/4;
			iv.getLayoutParams().width = W/4;
		}
	}

	public void onClkCancel(View v) {
		finish();
	}

	public void onClickSelect(View v) {
		Intent it = new Intent(this, MyAddressActivity.class);
		it.putExtra("select", true);
		startActivityForResult(it, GET_CATE_CODE);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null && !"".equals(data)){
			// The address picked in MyAddressActivity replaces both the shown address and the
			// application default, which pay() later reads for address_id.
			if(requestCode == GET_CATE_CODE){
				addrModel = (MyAddressModel) data.getSerializableExtra("address");
				addressAddr.setText(addrModel.address);
				addressName.setText(addrModel.receive_username);
				LiveApplication.INSTANCE.defaultAddress = addrModel;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void OnClick2(View v) {
		// Blocks payment until a pay password exists. "去设置" opens ModifyPayPwdActivity with hasPay
		// false, and "取消" only closes the dialog.
		if(!payPasswordHasSet) {
			Dialog dialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您尚未设置支付密码，请先设置支付密码！")
			.setPositiveButton("去设置", new android.content.DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent(BuyOKActivity.this,ModifyPayPwdActivity.class);
					intent.putExtra("hasPay", false);
					startActivity(intent);
				}
			})
			.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			dialog.show();
		}else {
			if(yikoujia){
				pay();
			}else{
				Intent it = new Intent(BuyOKActivity.this, DealGoodsActivity.class);
				it.putExtra("hecked", R.id.rb_1);
				startActivity(it);
			}
		}
	}
	private void pay() {
		String url = "https://www.shop-server.example/index.php?flow=api&ac=pay";
		// Orders with status "1" or "2" go to the okorder endpoint instead of pay.
		// OnMessageResponse then opens the rb_3 tab rather than showing the success dialog.
		if("1".equals(model.status)||"2".equals(model.status)){
			//调预付款付款接口
			url = "https://www.shop-server.example/index.php?flow=api&ac=okorder";
		}
		String order_id = model.order_id;
		// Stays empty when there is no default address, and an empty address_id is sent as is.
		String address_id = "";
		String pay_password = pay_pwd_et.getText().toString();
		if(com.cyrerex.livetranslation.util.StringUtils.isEmpty(pay_password)){
			T.showShort(BuyOKActivity.this, "支付密码不能为空");
		}else{
			// With no user model, nothing is sent and no message is shown.
			if (LiveApplication.INSTANCE.getUserModel() != null) {
				String cookie = LiveApplication.INSTANCE.getUserCookie();
				if (LiveApplication.INSTANCE.defaultAddress != null) {
					address_id = LiveApplication.INSTANCE.defaultAddress.address_id;
				}
				
				Map<String, String> params = Request.getPay(order_id, 
						address_id, pay_password,cookie);
				loginModel.doLoginAction(url, params);
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// A result of 0 means success. The branch that runs is chosen by comparing the request URL
		// with the three endpoints used above.
		if(sta.result==0){
			if(url.equals("https://www.shop-server.example/index.php?flow=api&ac=okorder")){
				T.showShort(BuyOKActivity.this,sta.message);
				Intent it = new Intent(BuyOKActivity.this, DealGoodsActivity.class);
				it.putExtra("hecked", R.id.rb_3);
				startActivity(it);
				// When this screen was opened from DealGoodsActivity, that earlier instance is
				// finished through its static mInstance, so only the newly started one stays.
				if(isFromDealGoods){
					DealGoodsActivity.mInstance.finish();
				}
				finish();
			}else if(url.equals("https://www.shop-server.example/index.php?flow=api&ac=checkPayPassword")){
				String data=jo.optString("data");
				// Only the exact string "true" counts as a password being set. Any other data,
				// including a missing one, disables paying.
				if("true".equals(data)){
					payPasswordHasSet=true;
				}else{
					payPasswordHasSet=false;
				}
			}else if(url.equals("https://www.shop-server.example/index.php?flow=api&ac=pay")){
				// Navigation after paying happens only when the user presses "我知道了". That button
				// moves to the rb_2 tab and closes this screen and, depending on the flags, the
				// DealGoodsActivity and BuyActivity screens that led here.
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Intent it = new Intent(BuyOKActivity.this, DealGoodsActivity.class);
						it.putExtra("hecked", R.id.rb_2);
						startActivity(it);
						if(isFromDealGoods){
							DealGoodsActivity.mInstance.finish();
						}
						if(isFromBuy){
							BuyActivity.mInstance.finish();
						}
						finish();
					}
				};
				DialogUtil.showTheDialog(this, "支付成功", "赶快联系卖家解决您的问题吧！", null, "我知道了", null, cancelListener);	
			}
		}else {
			// Any non-zero result is reported as a wrong pay password, and the field is cleared so
			// the user can type it again.
			DialogUtil.showTipDialog(this, "支付失败", "支付密码错误！");
			pay_pwd_et.getText().clear();
		}
	}
	/**
	 * Request code for the address picker, matched in onActivityResult.
	 */
	public static final int GET_CATE_CODE = 0;
 
}
