/*
 * Lets the user top up the account balance by Alipay directly or through one of four listed banks,
 * and both choices go through the same order sequence with LoginModel. A charge request creates a
 * server-side order id, a getAlipay request then loads the partner, seller and key values into
 * PartnerConfig, and onClickAlipay builds, signs and hands the order to MobileSecurePayer. The
 * payer's result comes back as message 1 on mHandler, which checks its signature and reports the
 * trade number with chargeOk. The chargeOk reply updates the stored user balance and restarts the
 * main tab screen. selectType, set before the sequence starts, decides whether bank parameters are
 * added to the order.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.BankListAdapter;
import com.cyrerex.livetranslation.alipay.BaseHelper;
import com.cyrerex.livetranslation.alipay.MobileSecurePayHelper;
import com.cyrerex.livetranslation.alipay.MobileSecurePayer;
import com.cyrerex.livetranslation.alipay.PartnerConfig;
import com.cyrerex.livetranslation.alipay.ResultChecker;
import com.cyrerex.livetranslation.alipay.Rsa;
import com.cyrerex.livetranslation.model.BankInfoModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,BusinessResponse {

	private static final String TAG = ">>>>>ChargeActivity<<<<<";
	/**
	 * BANK_NAMES, BANK_ICONS and DEFAULT_BANK are parallel arrays: entry i of each describes the
	 * same bank, so all three must keep the same length and order for initData.
	 */
	private static final String[] BANK_NAMES = {"招商银行", "中国工商银行", "中国银行", "中国农业银行"};
	private static final int[] BANK_ICONS = {R.drawable.zhaoshangyinhang_icon,R.drawable.zhongguogongshangyinhang_icon,
		R.drawable.zhongguoyinhang_icon,R.drawable.zhongguonongyeyinhang_icon};
	private static final String[] DEFAULT_BANK={"CMB", "ICBC", "BOC", "ABC"};
	
	private ArrayList<BankInfoModel> mBankInfoModels = new ArrayList<BankInfoModel>();
	private ListView mBankListView;
	private BankListAdapter mAdapter;
	
	private RelativeLayout mFastPayLayout;
	private TextView mMoreBanksBtn;
	private TextView mBalanceTV;
	private ProgressDialog mProgress = null;
	
	/**
	 * -1 means a direct Alipay payment; otherwise it is the list position of the chosen bank, used
	 * later in onClickAlipay to pick its bank code.
	 */
	private int selectType=-1;
	private LoginModel dataModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_layout);
		PushManager.getInstance().initialize(this.getApplicationContext());
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
		
		initData();
		initView();
		initListener();
		setAdapter();
	}
	
	private void initData() {
		for (int i = 0; i < BANK_NAMES.length; i ++) {
			BankInfoModel bankIfnoModel = new BankInfoModel();
			bankIfnoModel.setBankName(BANK_NAMES[i]);
			bankIfnoModel.setBankIConID(BANK_ICONS[i]);
			bankIfnoModel.setDefaultbank(DEFAULT_BANK[i]);
			mBankInfoModels.add(bankIfnoModel);
		}
	}
	
	private void initView() {
		super.initNav(this,"充值",true,false,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
		
		mBalanceTV = (TextView) findViewById(R.id.top_balance);
		String money = getIntent().getExtras().get("money")+"";
		// The balance view shows the "money" extra and falls back to 0.00 when that text is empty;
		// the same text is later used as the order's total_fee.
		if(StringUtils.isEmpty(money)){
			money="0.00";
		}
		mBalanceTV.setText(money);
		mFastPayLayout = (RelativeLayout) findViewById(R.id.fast_pay_layout);
		mMoreBanksBtn = (TextView) findViewById(R.id.more_banks);
		mBankListView = (ListView) findViewById(R.id.bank_list);
	}
	
	private void initListener() {
		mFastPayLayout.setOnClickListener(this);
		mMoreBanksBtn.setOnClickListener(this);
		mBankListView.setOnItemClickListener(this);
	}
	
	private void setAdapter() {
		if (null == mAdapter) {
			mAdapter = new BankListAdapter(this, mBankInfoModels);
			mBankListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.fast_pay_layout:
				Toast.makeText(ChargeActivity.this, "支付宝", Toast.LENGTH_SHORT).show();
				selectType=-1;
				// Both this branch and onItemClick start the same charge request with the "money"
				// extra; only selectType differs.
				upChangLog(getIntent().getExtras().get("money")+"");
				break;
			case R.id.more_banks:
				startActivity(new Intent(ChargeActivity.this, BankListActivity.class));
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankInfoModel bankInfoModel = mBankInfoModels.get(position);
		if (null != bankInfoModel) {
			Toast.makeText(ChargeActivity.this, bankInfoModel.getBankName(), Toast.LENGTH_SHORT).show();
			selectType=position;
			upChangLog(getIntent().getExtras().get("money")+"");
		} else {
			Toast.makeText(ChargeActivity.this, "银行支付功能未开通", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void upChangLog(String charge_money){
		String user = getLApp().getUserCookie();
		String url = "https://www.server.example/index.php?flow=api&ac=charge";
		Map<String, String> params=new HashMap<String, String>();
		params.put("user",user);
		params.put("charge_money",charge_money);
		dataModel.doLoginAction(url, params);
	}
	
	
	private Handler mHandler = new Handler() {
		// Receives the payer's result string as msg.obj; only what == 1, the value passed to
		// msp.pay, is handled, and the outer catch keeps any exception from leaving handleMessage.
		public void handleMessage(Message msg) {
			try{
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log(TAG, strRet);
					try {
						// 检查充值结果
						String tradeStatus = "memo=";
						// Adding the length of "memo=" moves the start onto the opening brace, and
						// the end stops before the closing one, so for "memo={ok};result={...}"
						// tradeStatus becomes "{ok".
						int imemoStart = strRet.indexOf("memo={");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};result=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 对充值结果进行验签
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A checkSign result of 1 shows the sign-check failure dialog and stops
						// here, so chargeOk is never sent for that result.
						if (resultChecker.checkSign() == 1) {
							BaseHelper.showDialog(
									ChargeActivity.this,
									"提示",
									getResources()
											.getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
						} else {
							// Skips the 7 characters of "result=" and turns the & separators into
							// commas, so text such as {a="1"&out_trade_no="42"} becomes
							// {a="1",out_trade_no="42"}, which the org.json parser reads with =
							// between key and value.
							String result = strRet.substring(strRet.indexOf("result=")+7).replaceAll("&", ",");
							JSONObject jo = new JSONObject(result);
							String out_trade_no = jo.optString("out_trade_no");
							
							if(StringUtils.isEmpty(out_trade_no)){
								BaseHelper.showDialog(ChargeActivity.this,
		        						"提示", "提交失败", R.drawable.infoicon);
								return ;
							}
							Map<String, String> params=new HashMap<String, String>();
							params.put("out_trade_no",out_trade_no);
							String user = getLApp().getUserCookie();
							params.put("user",user);
							dataModel.doLoginAction("https://www.server.example/index.php?flow=api&ac=chargeOk", params);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure above shows the raw payer result to the user instead
						// of confirming the charge.
						BaseHelper.showDialog(ChargeActivity.this, "提示", strRet,
								R.drawable.infoicon);
					}
				}
				break;
				}
				super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Forwards a dialog cancel to the activity as a back-key press with a null KeyEvent.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
	String id = "";
	/**
	 * Does nothing when the secure payment component is not detected. Otherwise it validates the
	 * partner and seller settings, builds and signs the order, and starts the payer, whose result
	 * arrives on mHandler as message 1.
	 */
	public void onClickAlipay(String changId,String subject,String body) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		// 开始安全支付
		if (isMobile_spExist) {
			if (!checkInfo()) {
				BaseHelper.showDialog(
								ChargeActivity.this,
								"提示",
								"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
								R.drawable.infoicon);
				return;
			}

			String orderInfo = "";
			try {
				 orderInfo = getOrderInfo(changId,subject,body);
				String signType = getSignType();
				String strsign = sign(signType, orderInfo);
				// The signature is URL-encoded and appended quoted, followed by the sign_type
				// pair, so the string ends as ...&sign="..."&sign_type="RSA".
				strsign = URLEncoder.encode(strsign);
				orderInfo += "&sign=" + "\"" + strsign + "\"" + "&"
						+ getSignType();
				
				// Bank bank-pay parameters are added only when a list bank was chosen, using that
				// bank's DEFAULT_BANK code such as CMB for position 0.
				if(-1!=selectType){
					BankInfoModel bankInfoModel = mBankInfoModels.get(selectType);
					orderInfo+="&paymethod=\"bankPay\"&defaultbank=\""+bankInfoModel.getDefaultbank()+"\"";
				}

				MobileSecurePayer msp = new MobileSecurePayer();
				// Progress is shown only when pay returns true; closeProgress first dismisses any
				// dialog still open from an earlier attempt.
				boolean bRet = msp.pay(orderInfo, mHandler, 1, this);

				if (bRet) {
					// 显示“正在处理”对话框
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付", false,
							true);
				}
			} catch (Exception ex) {
				Toast.makeText(ChargeActivity.this, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * check whether partner and seller are configured.
	 */
	private boolean checkInfo() {
		String partner = PartnerConfig.PARTNER;
		String seller = PartnerConfig.SELLER;
		if (partner == null || partner.length() <= 0 || seller == null
				|| seller.length() <= 0)
			return false;

		return true;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignType() {
		return "sign_type=\"" + "RSA" + "\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		// Signs with the RSA private key that the getAlipay reply stored in PartnerConfig, so this
		// must run after that reply; the signType argument does not affect the result.
		return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	/**
	 * close the progress bar 关闭进度框
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	String getOrderInfo(String changId,String subject,String body) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&";
		orderInfo += "seller=" + "\"" + PartnerConfig.SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&";
		orderInfo += "out_trade_no=" + "\"" + changId + "\"";

		// 商品名称
		orderInfo += "&";
		orderInfo += "subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&";
		orderInfo += "body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&";
		orderInfo += "total_fee=" + "\"" + mBalanceTV.getText() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&";
		orderInfo += "notify_url=" + "\"" + "https://www.server.example/" + "/lsnphp/ext/alipay/notify_url.php" + "\"";

		return orderInfo;
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		
		//补录充值日志
		if(url.equals("https://www.server.example/index.php?flow=api&ac=charge")){
			if(sta.result==0){
				id=sta.data;
				dataModel.doLoginAction("https://www.server.example/index.php?flow=api&ac=getAlipay",new HashMap<String, String>());
			}else{
				Toast.makeText(this, "订单提交失败,请重新提交", Toast.LENGTH_SHORT).show();
			}
		//获取支付宝基础信息
		}else if(url.endsWith("https://www.server.example/index.php?flow=api&ac=getAlipay")){
			// The settings reply is used without checking its result; if data is not JSON, the
			// JSONException leaves this method before any payment starts.
			String data = sta.data;
			JSONObject jo1 = new JSONObject(data);
			PartnerConfig.PARTNER=jo1.optString("PARTNER");
			PartnerConfig.SELLER=jo1.optString("SELLER");
			PartnerConfig.RSA_PRIVATE=jo1.optString("RSA_PRIVATE");
			PartnerConfig.RSA_ALIPAY_PUBLIC=jo1.optString("RSA_ALIPAY_PUBLIC");

			// The order id from the charge reply becomes out_trade_no for the payer.
			onClickAlipay(id,"充值","用户充值");
		//确认充值
		}else if(url.endsWith("https://www.server.example/index.php?flow=api&ac=chargeOk")){
			if(sta.result==0){
				MemberModel userModel = getLApp().getUserModel();
				// On a confirmed charge the reply data becomes the user's money in the shared user
				// model.
				userModel.user_money= sta.data;
				
				final Intent intent = new Intent(this, TabIndexActivity.class);
				// These flags clear the existing task so the tab screen becomes the only activity,
				// and isFromCharge tells it that it was opened after a top-up.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("isFromCharge", "1");
				startActivity(intent);
			}else{
				BaseHelper.showDialog(ChargeActivity.this,
						"提示", "确认充值失败", R.drawable.infoicon);
			}
		}
		
	}
}
