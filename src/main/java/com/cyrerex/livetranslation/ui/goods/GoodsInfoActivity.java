/*
 * Shows one service listing passed in the "goods" intent extra and runs its contact and purchase
 * flow. onCreate binds the views, calls bindData and then gotoPage(1), and starts a background
 * fetch of the user's addresses. Every network request goes through loginModel, and each reply
 * comes back to OnMessageResponse, which picks its branch by matching the request URL. buy_step,
 * changed only through gotoPage and onClickBuy, records which panel is showing and decides what
 * onClickOK and onClickCancel2 do. Purchase checks multiply model.price by the quantity in et1,
 * compare the result with the balance on the application's MemberModel, and then open recharge or
 * BuyActivity.
 */
package com.cyrerex.livetranslation.ui.goods;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.kim.util.AndroidUtil;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.HelpModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.model.PayParamModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.CommentInfoActivity;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.goods.shop.ShopCenterActivity;
import com.cyrerex.livetranslation.ui.my.account.FinanceRechargeActivity;
import com.cyrerex.livetranslation.ui.my.account.MyAddressActivity;
import com.cyrerex.livetranslation.ui.order.BuyActivity;
import com.cyrerex.livetranslation.ui.order.PayActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.ImageUtils;
import com.cyrerex.livetranslation.util.PraisImageUrl;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.view.CollapsibleTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BusinessResponse so that loginModel can deliver every server reply to
 * OnMessageResponse.
 */
public class GoodsInfoActivity extends BaseActivity implements BusinessResponse{
	
	private static final int CALL_ACTIVITY = 19;
	/**
	 * Current step of the purchase flow, from 1 to 5. onClickOK and onClickCancel2 read it to
	 * choose their action, and gotoPage overwrites it with the step it actually shows.
	 */
	private int buy_step = 1;
	private LinearLayout goods_layout1, goods_layout2;
	private LinearLayout buy_step1, buy_step2, show_money, show_num, page1, page2;
	private LinearLayout goods_count_layout;
	private LinearLayout more_money_warning;
	private LinearLayout more_money_warning2;
	private Button change_btn;
	private Button choose_contact_btn, buy_it_btn, reportBtn;
	private ImageView shop_img;
	private RelativeLayout desc_layout;
	private TextView shopname_tv, remain_money;
	private ImageView haoping_tv_tl;
	private ImageView xinyong_tv;
	
	private TextView remain_money2;
	private TextView call_time;
	private TextView onCashmony;
	private EditText et1;
	private EditText et_pwd;
	private int num;
	private CollapsibleTextView srv_desc_tv;
	
	private final String srvStr = "本人提供语音咨询服务，有需要的来语音帮网APP咨询 我啊。另外强烈建议大家也去发布服务来赚钱，哈哈。";

	// 数量
	private TextView goods_num;
	// 共计
	private TextView goods_total_money;
	private CheckBox cbox;
	private int price;
	
	private ImageView mBigVGrade;
	private TextView haoping_tv;
	private TextView emailaddr_tv;
	private TextView addr_mame_tv;
	
	/**
	 * 控制图片的显示
	 */
	private ImageLoader imageLoader;
	// 用户模型
	private LoginModel loginModel;
	// 当前商品
	private GoodsModel model = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_info);
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		shopname_tv = (TextView) findViewById(R.id.shopname_tv);
		mBigVGrade = (ImageView) findViewById(R.id.big_v_grade);
		haoping_tv = (TextView) findViewById(R.id.haoping_tv);
		haoping_tv_tl = (ImageView) findViewById(R.id.haoping_tv_tl);
		xinyong_tv = (ImageView) findViewById(R.id.xinyong_tv);
		emailaddr_tv = (TextView) findViewById(R.id.emailaddr_tv);
		addr_mame_tv = (TextView) findViewById(R.id.addr_mame_tv);
		
		goods_num = (TextView) findViewById(R.id.goods_num);
		goods_total_money = (TextView) findViewById(R.id.goods_total_money);
		remain_money = (TextView) findViewById(R.id.remain_money);
		remain_money2 = (TextView) findViewById(R.id.remain_money2);
		call_time = (TextView) findViewById(R.id.call_time);
		onCashmony = (TextView) findViewById(R.id.onCashmony);
		srv_desc_tv = (CollapsibleTextView) findViewById(R.id.srv_desc_tv);
		// Underlines the onCashmony text; the listener set further down opens the recharge screen
		// from it.
		onCashmony.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		TextView TextView05 = (TextView) findViewById(R.id.TextView05);
		TextView05.setVisibility(View.GONE);
		
		shop_img = (ImageView) findViewById(R.id.shop_img);
		desc_layout = (RelativeLayout) findViewById(R.id.desc_layout);
		reportBtn = (Button) findViewById(R.id.Button05);
		
		LinearLayout addressLayout = (LinearLayout) findViewById(R.id.dizhi);
		addressLayout.setVisibility(View.GONE);
		
		// Puts the cursor after the existing quantity text. The cast works because an EditText
		// holds Editable text, which is Spannable.
		et1 = (EditText) findViewById(R.id.shop_car_item_editNum);
		CharSequence text = et1.getText();
		Spannable spanText = (Spannable) text;
		Selection.setSelection(spanText, text.length());
		// Keeps the soft keyboard closed when the screen opens, even though a quantity field is
		// present.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imageLoader = new ImageLoader(this);
		super.initNav(this, "服务详情", true, false, new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		Intent it = this.getIntent();
		// bindData and most handlers read this model, so it must be present in the intent.
		model = (GoodsModel) it.getSerializableExtra("goods");
		
		// Coming from the shop center, the shop button and the collapsible description are hidden
		// and the plain description layout is shown instead.
		boolean isFromShopCenter = it.getBooleanExtra("is_from_shop_center", false);
		Button inToShopBtn = (Button) findViewById(R.id.Button04);
		Log.e("debug", "isFromShopCenter=" + isFromShopCenter);
		if(isFromShopCenter) {
			inToShopBtn.setVisibility(View.GONE);
			srv_desc_tv.setVisibility(View.GONE);
			desc_layout.setVisibility(View.VISIBLE);
		} else {
			srv_desc_tv.setVisibility(View.VISIBLE);
			desc_layout.setVisibility(View.GONE);
			// Renders the HTML description only when it is non-null and is neither the literal
			// text "null" nor empty.
			if(model.gooddescription != null && !"null".equals(model.gooddescription) && !"".equals(model.gooddescription)){
				srv_desc_tv.setDesc(Html.fromHtml(model.gooddescription), BufferType.NORMAL);
			}
		}

		// bindData must run before gotoPage, because gotoPage uses goods_layout1, goods_layout2
		// and change_btn, which bindData looks up.
		bindData();
		gotoPage(1);
		goods_count_layout = (LinearLayout) findViewById(R.id.goods_count_layout);// 数量输入框
		more_money_warning = (LinearLayout) findViewById(R.id.more_money_warning);// 余额不足,立刻充值
		more_money_warning2 = (LinearLayout) findViewById(R.id.more_money_warning2);// 余额不足,立刻充值
		// An a_price of "1" marks fixed-price goods, which need the quantity box and the first
		// balance warning; timed goods show only the second warning.
		if ("1".equals(model.a_price)) {// 一口价
			goods_count_layout.setVisibility(View.VISIBLE);
			more_money_warning.setVisibility(View.VISIBLE);
			more_money_warning2.setVisibility(View.GONE);
		} else {
			goods_count_layout.setVisibility(View.GONE);
			more_money_warning2.setVisibility(View.VISIBLE);
			more_money_warning.setVisibility(View.GONE);
		}
		
		onCashmony.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onCashmony(arg0);
			}
		});
		
		// Sends a request only for a logged-in user; the reply sets the application's default
		// address in OnMessageResponse.
		getMyAddress();
		
		// 在公共组件中注册SDK
		ShareSDK.initSDK(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在公共组件中删除SDK
		ShareSDK.stopSDK(this);
	}
	
	/**
	 * 绑定页面数据
	 */
	public void bindData() {
		goods_layout1 = (LinearLayout) findViewById(R.id.layout1);
		goods_layout2 = (LinearLayout) findViewById(R.id.layout2);

		buy_step1 = (LinearLayout) findViewById(R.id.goods_info2_step1);
		buy_step2 = (LinearLayout) findViewById(R.id.goods_info2_step2);
		show_money = (LinearLayout) findViewById(R.id.show_total_money);// 总计
		show_num = (LinearLayout) findViewById(R.id.show_num);

		page1 = (LinearLayout) findViewById(R.id.page1);// 购买界面
		page2 = (LinearLayout) findViewById(R.id.page2);// 输入密码界面

		cbox = (CheckBox) findViewById(R.id.checkBox1);// 已阅读服务协议
		et_pwd = (EditText) findViewById(R.id.et_pwd);// 支付密码
		
		shopname_tv.setText(model.store_name);
		mBigVGrade.setImageDrawable(ImageUtils.getDrawableByBigVGrade(this, model.v_certification));
		haoping_tv.setText(model.score);
		
		PraisImageUrl.setPraisimage(haoping_tv_tl, model.prais_rate, true);
		PraisImageUrl.setPraisimage(xinyong_tv, model.credit_value, true);
		
		emailaddr_tv.setText(model.address);
		addr_mame_tv.setText(model.user_name);
		
		// 获取用户的剩余金额 user_money
		MemberModel umodel = this.getLApp().getUserModel();
		// A null balance or the literal "null" is written back as "0" on the shared MemberModel,
		// so later Float.parseFloat calls on it see a number.
		if (umodel != null) {
			if (umodel.user_money == null
					|| "null".equals(umodel.user_money)) {
				umodel.user_money = "0";
			}

			remain_money.setText(umodel.user_money + "元");
			remain_money2.setText(umodel.user_money + "元");
			
			// Estimated minutes equal balance divided by unit price, with one decimal: balance
			// "10" and price "3" give 3.333, shown as "3.3分". df is a field initializer, so it
			// exists before onCreate runs.
			call_time.setText(df.format( (Float.parseFloat(umodel.user_money)/Float.parseFloat(model.price)) ) + "分");
		}
		String goods_img = model.store_logo;

		// A logo path that already contains "attms/upload" is appended to the site root; any other
		// path is appended to the store-logo upload folder.
		if (goods_img != null && !"".equals(goods_img)
				&& !StringUtils.isEmpty(model.store_logo)) {
			String urlpath = "https://www.voicehelp.example/attms/upload/store_logo/";
			if(org.apache.commons.lang.StringUtils.isNotBlank(model.store_logo)){
				if (model.store_logo.indexOf("attms/upload") >= 0) {
					urlpath = "https://www.voicehelp.example/";
				}
			}
			String goods_img_url = urlpath + model.store_logo;
			imageLoader.DisplayImage(goods_img_url, shop_img, R.drawable.default_store120);

		}
		// 设置宽高
		int W = getWindowManager().getDefaultDisplay().getWidth();
		shop_img.getLayoutParams().height = W / 4;
		shop_img.getLayoutParams().width = W / 4;

		loginModel.bindTextView(this, R.id.goods_name, model.good_name);
		// 第二屏的商品名
		loginModel.bindTextView(this, R.id.goods_name2, model.good_name);
		// 第一屏
		if ("0".equals(model.is_company)) {
			loginModel.bindTextView(this, R.id.goods_is_company, "个人用户");
		} else {
			loginModel.bindTextView(this, R.id.goods_is_company, "公司用户");
		}
		if ("0".equals(model.is_fap)) {
			loginModel.bindTextView(this, R.id.goods_fapiao, "不提供发票");
		} else {
			loginModel.bindTextView(this, R.id.goods_fapiao, "提供发票");
		}
		// Fixed-price goods show quantity and total rows with a yuan unit; timed goods hide both
		// rows and price per minute.
		if ("1".equals(model.a_price)) {
			show_money.setVisibility(View.VISIBLE);
			show_num.setVisibility(View.VISIBLE);
			// 购买类型
			loginModel.bindTextView(this, R.id.goods_order_type, "一口价");
			loginModel.bindTextView(this, R.id.goods_order_type2, "一口价");
			// 价格单位
			loginModel.bindTextView(this, R.id.goods_unit, "元");
			loginModel.bindTextView(this, R.id.goods_unit2, "元");
		} else {
			show_money.setVisibility(View.GONE);
			show_num.setVisibility(View.GONE);
			// 购买类型
			loginModel.bindTextView(this, R.id.goods_order_type, "按时计费");
			loginModel.bindTextView(this, R.id.goods_order_type2, "按时计费");
			// 价格单位
			loginModel.bindTextView(this, R.id.goods_unit, "元/分钟");
			loginModel.bindTextView(this, R.id.goods_unit2, "元/分钟");
		}
		// 好评
		loginModel.bindTextView(this, R.id.haoping_tv, model.credit_value);
		// 收藏
		loginModel.bindTextView(this, R.id.shoucang_tv, model.collects);
		// 成交量
		loginModel.bindTextView(this, R.id.goods_count, model.selled);
		// 价格
		loginModel.bindTextView(this, R.id.goods_aprice, model.price);
		loginModel.bindTextView(this, R.id.goods_aprice2, model.price);

		/**
		 * 加载图片
		 */
		if (model.good_thumb != null && !"".equals(model.good_thumb)) {
			ImageView iv = (ImageView) findViewById(R.id.goods_iv);
			ImageView iv2 = (ImageView) findViewById(R.id.goods_iv2);
			String goods_img_ = model.good_thumb;
			if (!StringUtils.isEmpty(goods_img_)) {
				String urlpath = "https://www.voicehelp.example/attms/upload/web/";
				if(org.apache.commons.lang.StringUtils.isNotBlank(model.good_thumb)){
					if (model.good_thumb.indexOf("attms/upload") >= 0) {
						urlpath = "https://www.voicehelp.example/";
					}
				}
				String goods_img_url = urlpath + model.good_thumb;
				imageLoader.DisplayImage(goods_img_url, iv,
						R.drawable.default_good);
				imageLoader.DisplayImage(goods_img_url, iv2,
						R.drawable.default_good);
				// 设置宽高
				iv.getLayoutParams().height = W / 4;
				iv.getLayoutParams().width = W / 4;

				iv2.getLayoutParams().height = W / 4;
				iv2.getLayoutParams().width = W / 4;
			}
		}

		reportBtn.setVisibility(View.VISIBLE);
		// Hides the report button when the logged-in user's username equals the seller's
		// user_name, so users cannot report their own listing.
		if (this.getLApp().getUserModel() != null
				&& this.getLApp().getUserModel().username.equals(model.user_name))
			reportBtn.setVisibility(View.GONE);
		change_btn = (Button) findViewById(R.id.change_btn);
		choose_contact_btn = (Button) findViewById(R.id.choose_contact_btn);
		buy_it_btn = (Button) findViewById(R.id.buy_it_btn);
		
		// The menu view is inflated again on every click. A new dialog is built only when
		// mContactBtnDialog is null, which the call and cancel handlers reset.
		choose_contact_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initContactTaBtnMenu();
				if(mContactBtnDialog == null){
					mContactBtnDialog = DialogUtil.getMenuDialog(GoodsInfoActivity.this,mMenuView);
				}	
				mContactBtnDialog.show();
			}
		});
		
		buy_it_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBuy();
			}
		});
	}
	
	private View mMenuView;
	private Dialog mContactBtnDialog;
	
	/**
	 * Fills the contact menu from model: a voice call when the seller is online, chat or a message
	 * otherwise, and a phone button that depends on login and on if_phone.
	 */
	private void initContactTaBtnMenu() {
		//获取布局文件
		mMenuView = this.getLayoutInflater().inflate(R.layout.contact_menu_layout, null);
		
		Button contact_ta_btn = (Button)mMenuView.findViewById(R.id.contact_ta_btn);
		Button msg_ta_btn = (Button)mMenuView.findViewById(R.id.msg_ta_btn);
		Button check_number_btn = (Button)mMenuView.findViewById(R.id.check_number_btn);
		
		msg_ta_btn.setText("文字留言");
		// im_online is trimmed and parsed as an integer; a value above 0 enables the voice-call
		// button. In the offline branch no listener is attached, so the button only shows text.
		if(model.im_online != null && !"null".equals(model.im_online) && Integer.parseInt(model.im_online.trim()) > 0) {
			contact_ta_btn.setText("语音拨号");
			msg_ta_btn.setText("文字聊天");
			contact_ta_btn.setTextSize(18);
			contact_ta_btn.setTextColor(getResources().getColor(R.color.spec_select_text_color));
			
			contact_ta_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed and dropped before the call starts, so the next menu
					// click builds a fresh one.
					if(mContactBtnDialog != null && mContactBtnDialog.isShowing()){
						mContactBtnDialog.dismiss();
						mContactBtnDialog = null;
					}
					onClickCall();
					}
			});
		} else {
			contact_ta_btn.setText("卖家不在线，您可以给TA留言或电话联系");
			contact_ta_btn.setTextSize(13);
			contact_ta_btn.setTextColor(getResources().getColor(R.color.lightGrey));
		}
		
		msg_ta_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mContactBtnDialog != null && mContactBtnDialog.isShowing()){
					mContactBtnDialog.dismiss();
				}	
			    onClickChat();
			}
		});
		
		// Login is judged by the presence of a cookie. setOnClickListener further down makes the
		// view clickable again, which is why that listener checks login once more.
		if(getLApp().getUserCookie()==null){//用户未登录
			check_number_btn.setText("登录后才能查看");
			check_number_btn.setTextSize(13);
			check_number_btn.setClickable(false);
		} else {
			check_number_btn.setText("查看电话");
			check_number_btn.setTextSize(18);
			check_number_btn.setClickable(true);
		}
		
		if("1".equals(model.if_phone)){
			check_number_btn.setVisibility(View.VISIBLE);
			// A phone value containing "没有" is shown as a no-permission label and gets no
			// listener.
			if(model.phone != null && model.phone.contains("没有")){
				check_number_btn.setText("您没有查看权限");
				check_number_btn.setClickable(false);
			}else {
				check_number_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mContactBtnDialog != null && mContactBtnDialog.isShowing()){
							mContactBtnDialog.dismiss();
						}	
						if(getLApp().getUserCookie()==null){
							T.showShort(GoodsInfoActivity.this, "你还没有登录，无法查看");
						}else{
							// Only a phone that is non-null, non-empty and not the literal "null"
							// is offered for dialing through AndroidUtil.alert4Call.
							if(model.phone != null && !model.phone.equals("") && !model.phone.equals("null")){
								//点击后拨打电话
								AndroidUtil.alert4Call(GoodsInfoActivity.this, model.phone);
							}else{
								T.showShort(GoodsInfoActivity.this, "卖家未提供手机号");
							}
						}
					}
				});
			}
		}else {
			check_number_btn.setVisibility(View.GONE);
		}
		
		Button cancel_btn = (Button)mMenuView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mContactBtnDialog != null && mContactBtnDialog.isShowing()){
					mContactBtnDialog.dismiss();
					mContactBtnDialog = null;
				}	
			}
		});
	}

	/**
	 * 跳到第n步
	 * 
	 * @param step
	 */
	public void gotoPage(int step) {
		goods_layout1.setVisibility(View.GONE);
		goods_layout2.setVisibility(View.VISIBLE);

		// Step 1 reverses the default above and brings back the details layout.
		if (step == 1) {
			goods_layout1.setVisibility(View.VISIBLE);
			goods_layout2.setVisibility(View.GONE);
			change_btn.setVisibility(View.VISIBLE);
		} else if (step == 2) {

			// Step 2 shows the first purchase panel only when coming from step 1. From any later
			// step it falls back to step 1; for example, onClickCancel2 at step 3 calls
			// gotoPage(2) and lands on the details page.
			if (buy_step == 1) {
				buy_step1.setVisibility(View.VISIBLE);
				buy_step2.setVisibility(View.GONE);
				change_btn.setVisibility(View.VISIBLE);
			} else {
				goods_layout1.setVisibility(View.VISIBLE);
				goods_layout2.setVisibility(View.GONE);
				change_btn.setVisibility(View.VISIBLE);
				step = 1;
			}
		} else if (step == 3) {
			buy_step1.setVisibility(View.GONE);
			buy_step2.setVisibility(View.VISIBLE);
			page1.setVisibility(View.VISIBLE);
			page2.setVisibility(View.GONE);
			change_btn.setVisibility(View.VISIBLE);
		} else if (step == 4) {
			buy_step1.setVisibility(View.GONE);
			buy_step2.setVisibility(View.VISIBLE);
			page1.setVisibility(View.GONE);
			page2.setVisibility(View.VISIBLE);
			change_btn.setVisibility(View.GONE);
		} else if (step == 5) {
			buy_step1.setVisibility(View.GONE);
			buy_step2.setVisibility(View.VISIBLE);
			page1.setVisibility(View.GONE);// 购买界面
			page2.setVisibility(View.GONE);// 输入密码界面
			change_btn.setVisibility(View.GONE);
		}
		buy_step = step;

	}

	/**
	 * Decrements the quantity, never below 1; an empty box counts as 0 and ends up as "1".
	 */
	public void onClk1(View v) {
		String s = et1.getText().toString();
		int count = s.length() == 0 ? 0 : Integer.parseInt(s);
		count--;
		if (count < 1)
			et1.setText("1");
		else
			et1.setText(count + "");
	}

	/**
	 * Increments the quantity with no upper limit; an empty box becomes "1".
	 */
	public void onClk2(View v) {
		String s = et1.getText().toString();
		int count = s.length() == 0 ? 0 : Integer.parseInt(s);
		count++;
		et1.setText(count + "");
	}

	/**
	 * 举报
	 */
	public void onClickReport(View v) {
		if (this.getLApp().getUserCookie() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
		} else {
			Intent it = new Intent(this, ReportAddActivity.class);
			it.putExtra("good_id", model.good_id);
			it.putExtra("user_id", model.user_id);
			this.startActivity(it);
		}
	}

	/**
	 * 详情
	 */
	public void onClickDesc(View v) {
		// Passes the whole serializable model so the description screen needs no extra request.
		Intent it = new Intent(this, GoodsDescActivity.class);
		it.putExtra("goods", model);
		this.startActivity(it);
	}

	/**
	 * 评论信息
	 */
	public void onClickComment(View v) {
		Intent it = new Intent(this, GoodsInfoCommentActivity.class);
		it.putExtra("goods", model);
		this.startActivity(it);
	}

	/**
	 * 查看店铺信息
	 */
	public void onClickShop(View v) {
		Intent it = new Intent(this, ShopCenterActivity.class);
		it.putExtra("goods", model);
		this.startActivity(it);
	}

	// 立即抢单
	public void onClickDealContinue(View v) {
		// Checks login and the own-service rule, then opens BuyActivity with no balance check.
		MemberModel umodel = this.getLApp().getUserModel();
		if (umodel == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
		} else {
			if (model.username.equals(umodel.username)) {
				T.showLong(this, "不能购买自己的服务");
			} else
				order();
		}

	}

	/**
	 * 取消
	 * 
	 * @param v
	 */
	public void onClickCancel(View v) {
		finish();
	}

	/**
	 * 协议
	 * 
	 * @param v
	 */
	public void onClickAgreement(View v) {
		// ajax请求,获取协议
		Map<String, String> params = new HashMap<String, String>();
		// Requests the help entry with a fixed id; the reply opens CommentInfoActivity with the
		// first returned item.
		params.put("id", "35");
		loginModel
				.doLoginAction(
						"https://www.voicehelp.example/index.php?flow=api&ac=help",
						params);
	}

	/**
	 * 更换地址
	 * 
	 * @param v
	 */
	public void onClickChange(View v) {
		// Request code 0 matches the branch in onActivityResult. The current default address id is
		// sent so the picker can preselect it.
		MyAddressModel addrModel = LiveApplication.INSTANCE.defaultAddress;
		Intent it = new Intent(this, MyAddressActivity.class);
		it.putExtra("select", true);
		if (addrModel != null)
			it.putExtra("select_id", addrModel.address_id);
		this.startActivityForResult(it, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data returns here, so the address views and the default address stay
		// unchanged.
		if (data == null || "".equals(data)) {
			return;
		}
		if (requestCode == 0) {
			MyAddressModel addrModel = (MyAddressModel) data.getSerializableExtra("address");
			emailaddr_tv.setText(addrModel.address);
			addr_mame_tv.setText(addrModel.receive_username);
			// Storing the choice as the application's default address is what pay() later sends as
			// address_id.
			LiveApplication.INSTANCE.defaultAddress = addrModel;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 确定
	 * 
	 * @param v
	 */
	public void onClickOK(View v) {

		// Step 3 validates the agreement, login, ownership and balance before moving to the
		// password step. Step 4 submits the password. Step 5 checks the balance again and places
		// the order.
		if (buy_step == 3) {
			// 判断是否选择了协议
			if (cbox.isChecked()) {
				MemberModel umodel = this.getLApp().getUserModel();
				if (umodel == null) {
					Intent it = new Intent(this, LoginActivity.class);
					this.startActivity(it);
				} else {
					if (model.username.equals(umodel.username)) {
						T.showLong(this, "不能购买自己的服务");
					} else {
						float user_money = Float.parseFloat(umodel.user_money.trim());
						int count = Integer.parseInt(et1.getText().toString());
						float price = Float.parseFloat(model.price);
						// Fixed price multiplies by the quantity and timed goods charge one unit:
						// price 2.5 with quantity 4 totals 10.0, and a balance of 8 shows the
						// recharge dialog.
						float total_price = price;
						if ("1".equals(model.a_price)) {// 一口价
							total_price = price * count;
						} else {// 按时付费
							total_price = price;
						}
						System.out.println(total_price + "----" + user_money);
						if (total_price > user_money) {
							goods_num.setVisibility(View.GONE);
							DialogUtil.showDialog(GoodsInfoActivity.this,"余额不足，请充值之后再购买",null);
						} else {
							// With enough balance, buy_step moves from 3 to 4, which shows the
							// password panel.
							gotoPage(buy_step + 1);
						}
					}
				}

			} else {
				T.showLong(this, "请阅读买家协议，同意此协议才可正常购买");
			}
		} else if (buy_step == 4) {
			if (et_pwd.getText().toString().length() > 0) {
				pay(et_pwd.getText().toString());
			} else {
				T.showLong(this, "请输入密码");
			}

		} else if (buy_step == 5) {
			MemberModel umodel = this.getLApp().getUserModel();
			if (umodel == null) {
				Intent it = new Intent(this, LoginActivity.class);
				this.startActivity(it);
			} else {
				if (model.username.equals(umodel.username)) {
					T.showLong(this, "不能购买自己的服务");
				} else {
					// Unlike step 3, step 5 always multiplies by the quantity, whatever a_price
					// holds.
					float user_money = Float.parseFloat(umodel.user_money.trim());
					int count = Integer.parseInt(et1.getText().toString());
					float price = Float.parseFloat(model.price);
					float total_price = price * count;
					System.out.println(total_price + "----" + user_money);
					if (total_price > user_money) {
						DialogUtil.showDialog(GoodsInfoActivity.this,"余额不足，请充值之后再购买",null);
					} else {
						order();
					}
				}
			}

		}

	}

	/**
	 * 支付确认
	 * 
	 * @param pwd
	 */
	private void pay(String pwd) {
		String url = "https://www.voicehelp.example/index.php?flow=api&ac=pay";
		String cookie = null;
		String order_id = null;
		String address_id = "";
		if (LiveApplication.INSTANCE.getUserModel() != null) {
			cookie = LiveApplication.INSTANCE.getUserCookie();
			order_id = LiveApplication.INSTANCE.order_id;
			if(LiveApplication.INSTANCE.defaultAddress != null) {
				address_id = LiveApplication.INSTANCE.defaultAddress.address_id;
			}
			Map<String, String> params = Request.getPay(order_id, address_id, pwd, cookie);
			loginModel.doLoginAction(url, params);
		}
	}

	public void onClickCancel2(View v) {
		// Goes back one step through gotoPage, which maps step 2 reached from a later step back to
		// step 1.
		gotoPage(buy_step - 1);
	}

	/**
	 * 去聊天,注意这边点到这条服务的卖家方自己，自己不提供自己的购买
	 */
	public void onClickChat() {
		if (getLApp().getUserModel() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		} else if (getLApp().getUserModel().username.equals(model.user_name)) {
			T.showShort(this, "不能跟自己聊天");
		} else {
			Intent it = new Intent(GoodsInfoActivity.this, ChatActivity.class);
			// The seller's chat address is the seller's user_name at a fixed host; the same string
			// is passed as the avatar key.
			String jid = model.user_name + "@" + "203.0.113.10";
			it.putExtra("jid", jid);
			it.putExtra("avatar", jid);
			XMPPConnection connection = LiveApplication.xmpp;
			if (connection != null) {
				// Removes the resource part of the connection's user, so "bob@host/phone" becomes
				// "bob@host".
				String user = connection.getUser().split("/")[0];
				it.putExtra("myAvatar", user);
				startActivity(it);
			} else {
				T.showShort(this, "咨询服务验证失败，请重新登录");
			}
		}
	}

	/**
	 * 打电话
	 */
	public void onClickCall() {
		// Login is checked through the cookie, and the user model is then read directly for the
		// own-service check.
		if (getLApp().getUserCookie() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		} else if (model.user_name.equals(getLApp().getUserModel().username)) {
			T.showShort(this, "不能跟自己发起会话");
		} else {
			callIn(model.telephoneExt);
		}
	}

	/**
	 * 分享
	 */
	public void onClickShare(View v) {
		showShare();
	}

	// 执行分享
	private void showShare() {
		// 在公共组件中注册SDK
		ShareSDK.initSDK(GoodsInfoActivity.this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		File f = new File("/sdcard/Pictures/ic_launcher.png");
		if (!f.exists()) {
			// A failed copy is only logged, and the share still opens with the same image path.
			try {
				copyDataToSD();
			} catch (IOException e) {
				Log.e("debug", "err-" + e.getMessage());
			}
		}
		
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("语音帮");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("https://www.voicehelp.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code=" + LiveApplication.INSTANCE.ex_invitation_code);
		// text是分享文本，所有平台都需要这个字段
		oks.setText("强烈推荐一个APP，语音解答别人问题就能赚钱，我已经安装了，哈哈。赚到钱的记得请客啊.https://www.voicehelp.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code=" + LiveApplication.INSTANCE.ex_invitation_code);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/Pictures/ic_launcher.png");// 确保SDcard下面存在此张图片
		// url在微信、Facebook等平台中使用
		oks.setUrl("https://www.voicehelp.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code=" + LiveApplication.INSTANCE.ex_invitation_code);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("语音帮");
		oks.setSiteUrl("https://www.voicehelp.example");
		// 启动分享GUI
		oks.show(this);
	}

	// 将assets中的图标复制到SD卡，供分享使用
	private void copyDataToSD() throws IOException {
		OutputStream myOutput = new FileOutputStream("/sdcard/Pictures/ic_launcher.png");
		InputStream myInput = this.getAssets().open("ic_launcher.png");
		// transfer bytes from this inputfile to ouputfile
		byte[] buffer = new byte[1024];
		int length = myInput.read(buffer);
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}

		// Close the streams
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}

	/**
	 * 收藏商品
	 */
	public void onClickGoodsCollect(View v) {
		// Without a login cookie, opens login; otherwise asks the server to mark this good as a
		// favourite, and a success reply shows a toast.
		if (getLApp().getUserCookie() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
		} else {
			String url = "https://www.voicehelp.example/index.php?flow=api&ac=add_mark";
			String user_id = getLApp().getUserModel().user_id;
			String type = "good";
			String cate = "16";
			
			String id = model.good_id;
			String user = getLApp().getUserCookie();
			Map<String, String> params = Request.getAddMark(user_id, type, cate, id, user);
			loginModel.doLoginAction(url, params);
		}
	}
	/**
	 * Formats with one decimal place; bindData uses it for the estimated call minutes.
	 */
	private final DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * Opens recharge with the shortfall, total minus balance: price 5, quantity 3 and balance 4
	 * give 11.0. A balance that cannot be parsed counts as 0.
	 */
	public void onCashmony(View v) {
		
		MemberModel umodel = this.getLApp().getUserModel();
		if (umodel == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
			return;
		}
		// 余额不足，跳转充值
		float user_money = 0;
		try {
			user_money = Float.parseFloat(umodel.user_money.trim());
		} catch(NumberFormatException e) {
			user_money = 0;
			e.printStackTrace();
		}
		// et1.length() is the text length, so an empty box gives a quantity of 0 and a total of 0.
		int count = et1.length() == 0 ? 0 : Integer.parseInt(et1.getText().toString());
		
		float price = Float.parseFloat(model.price);
		float total_price = price * count;
		
		goods_num.setText(count + "");// 购买商品的数量
		goods_total_money.setText(total_price + "");
		System.out.println(total_price + "----" + user_money);
		
		Intent it = new Intent(this, FinanceRechargeActivity.class);
		float cashmony = total_price - user_money;
		it.putExtra("cashmony", cashmony);
		startActivity(it);
		
	}

	/**
	 * 购买，购买数量必须大于0
	 */
	public void onClickBuy() {
		MemberModel umodel = this.getLApp().getUserModel();
		if (umodel == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
		} else {
			// Copies user_name into a blank username so the own-service comparison below has a
			// value to compare.
			if(model.username == null || "".equals(model.username)){
				model.username = model.user_name;
			}
			if (model.username.equals(umodel.username)) {
				T.showLong(this, "不能购买自己的服务");
			} else {
				float user_money = 0;
				try {
					user_money = Float.parseFloat(umodel.user_money.trim());
				} catch(NumberFormatException e) {
					user_money = 0;
					e.printStackTrace();
				}
				
				int count = et1.length() == 0 ? 0 : Integer.parseInt(et1.getText().toString());
				// Rejects an empty or zero quantity before any price is computed.
				if (count <= 0) {
					DialogUtil.showDialog(GoodsInfoActivity.this, "购买数量必须大于0，请重新设置购买数量", null);
					return;
				}
				
				float price = Float.parseFloat(model.price);
				float total_price = price * count;
				
				
				goods_num.setText(count + "");// 购买商品的数量
				goods_total_money.setText(total_price + "");
				System.out.println(total_price + "----" + user_money);
				
				if ("1".equals(model.a_price)) {// 一口价
					if (total_price > user_money) {
						// 余额不足，跳转充值
						T.showLong(this,"余额不足，请充值之后再购买");
						Intent it = new Intent(this, FinanceRechargeActivity.class);
						// The shortfall is rounded half-up to two decimals: total 10.0 and balance
						// 3.333 give 6.667, sent as 6.67.
						float cashmony = new BigDecimal(total_price - user_money).setScale(2 ,BigDecimal.ROUND_HALF_UP).floatValue();
						it.putExtra("cashmony", cashmony);
						startActivity(it);
					} else {
						// buy_step is raised without gotoPage, so the panels on screen stay as
						// they are while BuyActivity opens.
						buy_step++;
						order();
					}
				} else {// 按时付费
					// From step 1 this calls gotoPage(2), which shows the first purchase panel.
					gotoPage(buy_step + 1);
				}

			}

		}
	}
	
	/**
	 * 立即购买
	 */
	private void order() {
		Intent it = new Intent(this, BuyActivity.class);
		PayParamModel pm = new PayParamModel();
		pm.a_price = model.a_price;
		pm.good_name = model.good_name;
		pm.good_thumb = model.good_thumb;
		pm.price = model.price;
		pm.good_id = model.good_id;
		pm.number = et1.getText().toString();
		it.putExtra("goods", pm);
		this.startActivity(it);
	}
	
	/**
	 * 获取个人的收货地址 (默认地址)
	 */
	private void getMyAddress() {
		String url = "https://www.voicehelp.example/index.php?flow=api&ac=get_my_address";
		if (getLApp().getUserModel() != null) {
			String user_id = getLApp().getUserModel().user_id;
			String cookie = getLApp().getUserCookie();
			Map<String, String> params = Request.getMyAddress(user_id, cookie);
			loginModel.doLoginAction(url, params);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {// 请求成功

			/**
			 * 购买 有服务协议
			 */
			if ("https://www.voicehelp.example/index.php?flow=api&ac=help".equals(url)) {
				JSONArray simpleGoodsJsonArray = jo.getJSONArray("data"); // 读取数据
				if (simpleGoodsJsonArray != null
						&& simpleGoodsJsonArray.length() > 0) {
					JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
							.getJSONObject(0);
					HelpModel hm = Response
							.parseHelpModel(simpleGoodsJsonObject);

					Intent it = new Intent(this, CommentInfoActivity.class);

					Bundle b1 = new Bundle();
					b1.putSerializable("help", hm);
					it.putExtras(b1);

					this.startActivity(it);
				}

			} else if (url.equals("https://www.voicehelp.example/index.php?flow=api&ac=add_mark")) {
				
				T.showShort(this, "收藏成功");

			} else if (url.equals("https://www.voicehelp.example/index.php?flow=api&ac=get_my_address")) {
				JSONArray simpleGoodsJsonArray = jo.getJSONArray("data"); // 读取数据
				if (simpleGoodsJsonArray != null
						&& simpleGoodsJsonArray.length() > 0) {

					ArrayList<MyAddressModel> alist = new ArrayList<MyAddressModel>();
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
						JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
						MyAddressModel subModel = Response.parseMyAddressModel(simpleGoodsJsonObject);
						alist.add(subModel);
					}
					
					// 保存数据
					this.getLApp().setAddressList(alist);
					// Takes the first returned address only when no default exists, so a choice
					// made in onActivityResult is kept.
					if (this.getLApp().getAddressList() != null && getLApp().defaultAddress == null) {
						getLApp().defaultAddress = getLApp().getAddressList().get(0);
					}
					
					System.out.println("----- 加载发票地址【完毕】 ------");
				}
			} else if ("https://www.voicehelp.example/index.php?flow=api&ac=pay".equals(url)) {// 支付结果
				// A successful payment shows the server message and opens PayActivity with the
				// order id held by the application.
				T.showShort(this, sta.message);

				// 跳转到支付页面
				Intent it = new Intent(this, PayActivity.class);
				PayParamModel pm = new PayParamModel();
				pm.a_price = model.a_price;
				pm.good_name = model.good_name;
				pm.good_thumb = model.good_thumb;
				pm.price = model.price;
				pm.order_id = LiveApplication.INSTANCE.order_id;
				it.putExtra("payModel", pm);
				this.startActivity(it);
			}

		} else {
			if (!url.equals("https://www.voicehelp.example/index.php?flow=api&ac=get_my_address")) {
				T.showShort(this, sta.message);
			}
		}
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
	
	/**
	 * mAddress is used only as the display name; the call target is built again from
	 * model.telephoneExt at a fixed host. toJID is set to the seller's chat address before the
	 * call manager starts the outgoing call.
	 */
	public void callIn(String mAddress) {
		String displayName = mAddress;
		String to = model.telephoneExt + "@" + "203.0.113.10";

		LiveApplication.toJID = model.user_name + "@" + "203.0.113.10";
		
		LiveApplication.INSTANCE.callManager
				.newOutgoingCall(to, displayName, 1, "");
		
	}
	
}
