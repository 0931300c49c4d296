/*
 * Runs the billing screen of a timed call, where answering, declining or hanging up goes through
 * LiveApplication.INSTANCE.callManager. Answering starts a worker thread that fetches the goods
 * for the application-wide order id and passes the raw reply to mHandler. mHandler parses the
 * reply on the thread that created it, fills the labels and starts a tick every second. Each tick
 * adds 1000 ms to callTime and redraws it as HH:mm:ss. stopTimer and onDestroy remove any pending
 * ticks.
 */
package com.cyrerex.livetranslation.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.util.HttpUtil;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CallChargePreActivity extends BaseActivity{
	private TextView call_time_tv, deal_type_tv,call_name_txt;
	private TextView call_status_txt, goods_name_tv, goods_price_tv, balance_tv;
	/**
	 * Message codes handled by the switch in mHandler.
	 */
	private static final int MSG_ERROR = 11;//system Error
	private static final int MSG_LAOD_GOODS = 0;
	private static final int MSG_UPDATE_TIME = 1;
	private static final int MSG_STOP_TIME = 2;
	/**
	 * Elapsed call time in milliseconds, advanced only by MSG_UPDATE_TIME ticks.
	 */
	private long callTime;
	double goods_price;
	
	/**
	 * 按时计费通话时启动计费Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_charge_pre);
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		call_name_txt = (TextView) findViewById(R.id.call_name_txt);
		call_status_txt = (TextView) findViewById(R.id.call_status_txt);
		goods_name_tv = (TextView) findViewById(R.id.goods_name);
		goods_price_tv = (TextView) findViewById(R.id.goods_price);
		call_time_tv = (TextView) findViewById(R.id.call_time_tv);
		balance_tv = (TextView) findViewById(R.id.balance_tv);
		deal_type_tv = (TextView) findViewById(R.id.deal_type_tv);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LAOD_GOODS:
					String result = (String)msg.obj;
					// A null reply, one with no '{', or one whose last '}' comes before its first
					// '{' shows an error toast and skips parsing.
					if(result == null || result.indexOf("{") < 0 || result.lastIndexOf("}") < result.indexOf("{")){
						T.showShort(CallChargePreActivity.this, "异常");
					}else{
						// Keeps the span from the first '{' to the last '}'; for example,
						// abc{"a":1}xyz parses as {"a":1}.
						result = result.substring(result.indexOf("{"), result.lastIndexOf("}")+1);
					
						try {
							JSONObject jo = new JSONObject(result);
							String seller_name = jo.optString("seller_name");   
							String goods_name = jo.optString("goods_name");  
							jo.optString("url"); 
							String amount = jo.optString("amount");    
							if(amount!=null){
								// Removes the first and last characters of amount before it is
								// parsed as a double.
								amount = amount.substring(1, amount.length()-1);
							}
							goods_price = Double.parseDouble(amount);
							deal_type_tv.setText("单价:");
							goods_price_tv.setText("每分钟"+goods_price+"元");
							goods_name_tv.setText(goods_name);
							call_name_txt.setText(seller_name);
							// Multiplies whole seconds by the unit price: a price of 2.0 with
							// callTime 3500 gives 3 × 2.0 = 6.0, and callTime 0 shows 0.0.
							int count = (int) (callTime/1000);
							double currentAmount = goods_price*count;
							balance_tv.setText(currentAmount+"");
							// Ticking starts only after a reply parses; a guard failure or
							// JSONException leaves the time text at its initial value.
							updateTimer();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case MSG_UPDATE_TIME:
					callTime += 1000;
					String hms = TimeUtil.getHHmmss(callTime);
					call_time_tv.setText(hms);
					break;
				case MSG_STOP_TIME:
					stopTimer();
					break;
				case MSG_ERROR:
					System.out.println(" 系统错误 ");
					break;
				default:
					;
				}
			}
		};
	}
	
	public void onClickHungup(View v){
		// This handler ends the call with terminateCall, while onClickHungupOver uses declineCall;
		// both then close the screen.
		LiveApplication.INSTANCE.callManager.terminateCall();
		finish();
	}
	
	public void onClickHungupOver(View v){
		LiveApplication.INSTANCE.callManager.declineCall();
		finish();
	}
	
	public void onClickacceptCurCall(View v){
		LiveApplication.INSTANCE.callManager.acceptCall();
		// Goods are fetched only after the call has been accepted.
		loadGoodsInfo();
	}
	
	public void loadGoodsInfo(){
		
		new Thread(new Runnable() {
			public void run() {
				/***************查询商品信息*********************/
				String orderid = LiveApplication.INSTANCE.order_id;
				String secrets_code = "YOUR_SIP_SECRET";
				String url = "https://www.shop.example/index.php?flow=sip&ac=getGoodForOrderId&orderId="+orderid+"&Secret="+secrets_code;
				String result = HttpUtil.queryStringForPost(url);
				System.out.println("-result--> "+result);
				// The network call runs on the worker thread, and the result is handed to mHandler
				// so views are updated only on the handler's thread.
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_LAOD_GOODS;
				msg.obj =result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**开启计时器。用于计费*/
    public void updateTimer() {
    	// Schedules one run of runnable; each run posts itself again, which keeps a 1000 ms
    	// cadence until it is removed.
    	mHandler.postDelayed(runnable,1000);
    }
      
      /**停止计时器*/
    public void stopTimer() {
    	// removeCallbacks drops every pending post of runnable, which ends the self-posting chain.
    	mHandler.removeCallbacks(runnable);
    }
    
    /**计费计时器*/
    Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE_TIME;
			mHandler.sendMessage(msg);
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the self-posting runnable would keep firing after the screen is destroyed.
		stopTimer();
	}

}
