/*
 * Drives the in-call screen for both outgoing and incoming voice calls. onCreate picks the panel
 * from the "isCall" extra ("1" means this side dialed), starts two member-info requests and a
 * background fetch of the order's goods, and builds the handler that turns that fetch into
 * call-type labels. Connect and end broadcasts start and stop a one-second ticker whose
 * MSG_UPDATE_TIME messages advance the clock, price the elapsed seconds and adjust the shown
 * balance, hanging up when a caller's balance would go negative. A local call record is inserted
 * at creation and marked in onPause when an incoming call never connected.
 */
package com.cyrerex.livetranslation.ui.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.data.VoiceChatRecordModel;
import com.cyrerex.livetranslation.data.VoiceRecordsDBHelper;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.service.RecorderService;
import com.cyrerex.livetranslation.util.HttpUtil;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallAccpetActivity extends BaseActivity implements
		BusinessResponse {

	private Context mContext;

	private TextView incoming_caller_name, incoming_caller_number, goods_name_tv,
			goods_price_tv, call_time_tv, balance_tv, deal_type_tv,
			consume_tv, call_type_tv, consume_tip_tv;

	private ImageView user_img;

	private ToggleButton open_sound_btn;

	private TextView tv_sound_btn;

	/**
	 * Message codes for the handler: MSG_LAOD_GOODS carries the raw goods response string in obj,
	 * while MSG_UPDATE_TIME and MSG_STOP_TIME carry no payload.
	 */
	private static final int MSG_LAOD_GOODS = 0;
	private static final int MSG_UPDATE_TIME = 1;
	private static final int MSG_STOP_TIME = 2;
	private static final int MSG_ERROR = 11;

	/**
	 * Voice-call volume saved by OpenSpeaker and put back by CloseSpeaker; being static, it is
	 * shared by every instance of this screen.
	 */
	private static int currVolume = 0;

	private LinearLayout before_layout, after_layout, goods_info_layout, consume_show_layout;
	
	private LoginModel dataModel;

	private ImageLoader imageLoader;

	private VoiceRecordsDBHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_accpet);

		// 初始化推送
		com.igexin.sdk.PushManager.getInstance().initialize(
				this.getApplicationContext());

		// 数据库辅助类
		dbHelper = new VoiceRecordsDBHelper(this);

		dataModel = new LoginModel(this);
		// Registering this activity makes OnMessageResponse receive the results of both
		// member-info requests started below.
		dataModel.addResponseListener(this);

		imageLoader = new ImageLoader(this);
		
		// Requests this user's own member info; its response refreshes the balance label and the
		// shared user_cur_money used by the ticker.
		loadUserInfo();

		incoming_caller_name = (TextView) findViewById(R.id.incoming_caller_name);
		incoming_caller_number = (TextView) findViewById(R.id.incoming_caller_number);
		goods_name_tv = (TextView) findViewById(R.id.goods_name);
		goods_price_tv = (TextView) findViewById(R.id.goods_price);
		call_time_tv = (TextView) findViewById(R.id.call_time_tv);
		balance_tv = (TextView) findViewById(R.id.balance_tv);
		deal_type_tv = (TextView) findViewById(R.id.deal_type_tv);
		consume_tv = (TextView) findViewById(R.id.consume_tv);
		call_type_tv = (TextView) findViewById(R.id.call_type_tv);
		consume_tip_tv = (TextView) findViewById(R.id.consume_tip);

		user_img = (ImageView) findViewById(R.id.user_img);

		open_sound_btn = (ToggleButton) findViewById(R.id.open_sound_btn);
		tv_sound_btn = (TextView) findViewById(R.id.tv_sound_btn);

		before_layout = (LinearLayout) findViewById(R.id.before_layout);
		after_layout = (LinearLayout) findViewById(R.id.after_layout);
		goods_info_layout = (LinearLayout) findViewById(R.id.goods_info_layout);
		consume_show_layout = (LinearLayout) findViewById(R.id.consume_show_layout);

		// The toggle only routes audio through the call manager; OpenSpeaker and CloseSpeaker are
		// not involved.
		open_sound_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tv_sound_btn.setText("关闭免提");
					LiveApplication.INSTANCE.callManager.routeAudioToSpeaker();
				} else {
					tv_sound_btn.setText("打开免提");
					LiveApplication.INSTANCE.callManager.finSpk();
				}
			}
		});

		// "1" marks an outgoing call, which skips the answer panel and shows the in-call panel at
		// once; any other value, including a missing extra, shows the incoming panel until the
		// user answers.
		if ("1".equals(getIntent().getStringExtra("isCall"))) {
			before_layout.setVisibility(View.GONE);
			after_layout.setVisibility(View.VISIBLE);
			// 拨号，没有时间，显示没有 费用
			incoming_caller_number.setText("拨号中...");
		} else {
			after_layout.setVisibility(View.GONE);
			before_layout.setVisibility(View.VISIBLE);
		}
		
		// Locale.US keeps '.' as the decimal separator on every device, so the formatted charge
		// parses back as a float; the "0.0" pattern rounds to one decimal.
		final DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)); // read back by Float.parseFloat
		
		// Fetches goods data on a worker thread; the result arrives as MSG_LAOD_GOODS on the
		// handler built next.
		loadGoodsInfo();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LAOD_GOODS:// 获取商品信息返回
					String result = (String) msg.obj;
					// Keeps only the text from the first '{' to the last '}', so x{"a":1}y becomes
					// {"a":1}; a null result, no '{', or a last '}' before the first '{' shows a
					// toast and skips every label update.
					if (result == null || result.indexOf("{") < 0 || result.lastIndexOf("}") < result.indexOf("{")) {
						T.showShort(CallAccpetActivity.this, "异常");
						break;
					} else {
						result = result.substring(result.indexOf("{"),
								result.lastIndexOf("}") + 1);
					}
					
					try {
						JSONObject jo = new JSONObject(result);
						// With an order id, seller and goods come from the response; without one,
						// only the peer's name is shown. On an incoming call the name is always
						// overwritten with call_from.
						if(LiveApplication.INSTANCE.order_id != null && !LiveApplication.INSTANCE.order_id.equals("")) {
							String seller_name = jo.optString("seller_name");
							String goods_name = jo.optString("goods_name");
							jo.optString("url");
							String amount = jo.optString("amount");
							
							// goods_price keeps its previous value, initially 0, when amount is
							// empty or the text "null", so timed charges then stay at 0.0.
							if (amount != null && !amount.equals("") && !amount.equals("null")) {
								goods_price = Double.parseDouble(amount);
							}
	
							goods_name_tv.setText(goods_name);
							
							if(!"1".equals(getIntent().getStringExtra("isCall"))) {
								consume_tip_tv.setText("收益：");
							}
	
							// An empty goods name falls back to call_good_name, which is consumed
							// here by clearing it.
							if ("".equals(goods_name)) {
								goods_name_tv
										.setText(LiveApplication.INSTANCE.call_good_name);
								LiveApplication.INSTANCE.call_good_name = "";
							}
	
							incoming_caller_name.setText(seller_name);
							
							if(!"1".equals(getIntent().getStringExtra("isCall"))) {
								incoming_caller_name.setText(LiveApplication.INSTANCE.call_from);
							}
						} else {
							incoming_caller_name.setText(LiveApplication.INSTANCE.call_to);
							
							if(!"1".equals(getIntent().getStringExtra("isCall"))) {
								incoming_caller_name.setText(LiveApplication.INSTANCE.call_from);
							}
						}
						
						findViewById(R.id.TextView01).setVisibility(View.VISIBLE);
						findViewById(R.id.goods_name).setVisibility(View.VISIBLE);
						Log.e("debug", "LiveApplication.INSTANCE.revCallType-->" + LiveApplication.INSTANCE.revCallType);
						// The type comes from sendCallType on a dialed call or the revCallType
						// string on a received one: 1 is free, 3 a fixed price, 2 per-minute. Any
						// other value leaves the goods labels visible and the type text unchanged.
						if(LiveApplication.INSTANCE.sendCallType == -1 && "".equals(LiveApplication.INSTANCE.revCallType)) {
							
						} else if(LiveApplication.INSTANCE.sendCallType == 1 || String.valueOf(1).equals(LiveApplication.INSTANCE.revCallType)) {
							// 免费咨询
							call_type_tv.setText("免费咨询");
							deal_type_tv.setVisibility(View.GONE);
							goods_price_tv.setVisibility(View.GONE);
							findViewById(R.id.TextView01).setVisibility(View.GONE);
							findViewById(R.id.goods_name).setVisibility(View.GONE);
							
							consume_show_layout.setVisibility(View.GONE);
						} else if(LiveApplication.INSTANCE.sendCallType == 3 || String.valueOf(3).equals(LiveApplication.INSTANCE.revCallType)) {
							// 一口价
							call_type_tv.setText("一口价");
							
							deal_type_tv.setText("价格:");
							goods_price_tv.setText(goods_price + "元");

							deal_type_tv.setVisibility(View.VISIBLE);
							goods_price_tv.setVisibility(View.VISIBLE);
							
							consume_show_layout.setVisibility(View.GONE);
						} else if(LiveApplication.INSTANCE.sendCallType == 2 || String.valueOf(2).equals(LiveApplication.INSTANCE.revCallType)) {
							// 按时计费
							call_type_tv.setText("按时计费");
							
							deal_type_tv.setText("单价:");
							goods_price_tv.setText("每分钟" + goods_price + "元");

							deal_type_tv.setVisibility(View.VISIBLE);
							goods_price_tv.setVisibility(View.VISIBLE);
							
							consume_show_layout.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				case MSG_UPDATE_TIME:
					// timeSum counts seconds for pricing and is reset on call end; callTime counts
					// milliseconds for the clock and is not reset.
					timeSum += 1;
					callTime = callTime + 1000;
					final String hms = TimeUtil.getHHmmss(callTime);

					call_time_tv.setText(hms);
					
					// The status text switches to in-call only once the shared isConnted flag is
					// set; until then the dialing text stays.
					if (LiveApplication.isConnted) {
						incoming_caller_number.setText("通话中...");
					}
					
					// Charge is seconds times price per second: at 1.2 per minute after 90
					// seconds, 90 * 0.02 = 1.8, shown as "1.8元".
					final String cm = df.format(timeSum * (goods_price/60));
					
					consume_tv.setText(cm + "元");

					// 更新余额
					if((LiveApplication.INSTANCE.user_cur_money == null) || "null".equals(LiveApplication.INSTANCE.user_cur_money) || "".equals(LiveApplication.INSTANCE.user_cur_money)) {
						// Blank or "null" balances are stored as "0" so the float parses below
						// succeed.
						LiveApplication.INSTANCE.user_cur_money = "0";
					}
					
					balance_tv.setText(String.valueOf(Float
							.parseFloat(LiveApplication.INSTANCE.user_cur_money)) + "元");
					
					// Only sendCallType 2 changes the balance here: the caller sees balance minus
					// charge, the receiver balance plus charge, both rounded half-up to two
					// places. With balance "10" and charge "1.8" that is 8.2 for the caller and
					// 11.8 for the receiver.
					if("1".equals(getIntent().getStringExtra("isCall"))) {
						if(LiveApplication.INSTANCE.sendCallType == -1) {
							
						} else if(LiveApplication.INSTANCE.sendCallType == 1) {
							// 免费咨询
						} else if(LiveApplication.INSTANCE.sendCallType == 2) {
							// 按时计费
							BigDecimal bg2 = new BigDecimal(Float.parseFloat(LiveApplication.INSTANCE.user_cur_money) - Float.parseFloat(cm));
							double f2 = bg2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							
							balance_tv.setText(String.valueOf(f2) + "元");
							
							// 余额为负 挂断
							float span = Float.parseFloat(LiveApplication.INSTANCE.user_cur_money) - Float.parseFloat(cm);
							
							// When the charge exceeds the balance the ticker stops and the call is
							// terminated; isNoMoney then makes the CALL_END_EVENT handler show the
							// low-balance dialog instead of closing at once.
							if(span < 0) {
								stopTimer();
								LiveApplication.INSTANCE.callManager.terminateCall();
								isNoMoney = true;
							}
						}
					} else {
						if(LiveApplication.INSTANCE.sendCallType == -1) {
							
						} else if(LiveApplication.INSTANCE.sendCallType == 2) {
							// 按时计费
							BigDecimal bg1 = new BigDecimal(Float.parseFloat(LiveApplication.INSTANCE.user_cur_money) + Float.parseFloat(cm));
							double f1 = bg1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							
							balance_tv.setText(String.valueOf(f1) + "元");
						}
					}										
					break;
				case MSG_STOP_TIME:
					stopTimer();
					break;
				case MSG_ERROR:
					System.out.println(" 系统错误 ");
					break;
				default:
					break;
				}
			}
		};

		// The avatar request targets the other party: call_to when dialing, call_from when
		// receiving.
		String show_name = LiveApplication.INSTANCE.call_to;
		
		if(!"1".equals(getIntent().getStringExtra("isCall"))) {
			show_name = LiveApplication.INSTANCE.call_from;
		}
		
		loadOtherAvatar(show_name);
		
		registerBroadcast();

		saveCallRecords();
	}

	/**
	 * Both member-info requests use one URL, so OnMessageResponse tells their responses apart only
	 * by the username inside them.
	 */
	private void loadUserInfo() {
		String user = getLApp().getUserCookie();
		String username = getLApp().getUserModel().username;
		String url = "https://www.service.example/index.php?flow=api&ac=get_member_info";
		Map<String, String> params = Request.getMemeberInfo(username, user);
		dataModel.doLoginAction(url, params);
	}
	
	private void loadOtherAvatar(String username) {
		String user = getLApp().getUserCookie();
		String url = "https://www.service.example/index.php?flow=api&ac=get_member_info";
		Map<String, String> params = Request.getMemeberInfo(username, user);
		dataModel.doLoginAction(url, params);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only an incoming call that never reached connected state gets its record status set to
		// 2; if no record was inserted, insertId is still -1 and that id is passed.
		if(!"1".equals(getIntent().getStringExtra("isCall"))) {
			if(!LiveApplication.isConnted) {
				dbHelper.updateStatus(2, String.valueOf(insertId));
			}
		}
		
		// These shared flags are cleared on every pause, so a later screen starts with no
		// connection and no received call type.
		LiveApplication.isConnted = false;
		LiveApplication.INSTANCE.revCallType = "";
	}

	/**
	 * Row id returned by dbHelper.insert, or -1 when no record was saved because toJID was null.
	 */
	private int insertId = -1;
	private void saveCallRecords() {
		if (null == LiveApplication.toJID) {
		} else {
			VoiceChatRecordModel record = null;
			
			// A toJID such as "name@host" is stored as "name"; the last argument marks direction,
			// 1 for dialed and 0 for received, and the start time is the current epoch
			// milliseconds.
			if ("1".equals(getIntent().getStringExtra("isCall"))) {
				// 拨打电话
				record = new VoiceChatRecordModel(
						LiveApplication.INSTANCE.getUserModel().username,
						LiveApplication.toJID.split("@")[0],
						getIntent().getStringExtra("sipno"),
						String.valueOf(System.currentTimeMillis()), 1);
			} else {
				// 接听电话
				record = new VoiceChatRecordModel(
						LiveApplication.INSTANCE.getUserModel().username,
						LiveApplication.toJID.split("@")[0],
						getIntent().getStringExtra("sipno"),
						String.valueOf(System.currentTimeMillis()), 0);
			}
			
			if (null != record) {
				insertId = dbHelper.insert(record);
			}
		}
	}

	/**
	 * true 接听 false 通话中
	 * 
	 * @param accpet
	 */
	private void isAccpet(boolean accpet) {
		if (accpet) {
			// 等待接听
			after_layout.setVisibility(View.GONE);
			before_layout.setVisibility(View.VISIBLE);
		} else {
			// 通话中
			after_layout.setVisibility(View.VISIBLE);
			// Unlike onCreate's branch, the in-call case here also reveals goods_info_layout.
			goods_info_layout.setVisibility(View.VISIBLE);
			before_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * 打开扬声器
	 */
	public void OpenSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// Switches to in-call mode and records the current volume before raising it to
			// maximum, so CloseSpeaker can restore it; the volume is raised only when the speaker
			// was off. Exceptions are printed and ignored.
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			currVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager
								.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭扬声器
	 */
	public void CloseSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				// Restores currVolume only when the speaker is on, undoing OpenSpeaker.
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							currVolume, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 挂断通话
	 * 
	 * @param v
	 */
	public void onClickHungup(View v) {
		// Leaves without stopping the ticker here; onDestroy removes pending ticks.
		LiveApplication.INSTANCE.callManager.terminateCall();
		finish();
	}

	/**
	 * 挂断通话
	 * 
	 * @param v
	 */
	public void onClickHungupOver(View v) {
		// Stops the ticker first so no further charge is computed while the call ends.
		stopTimer();
		LiveApplication.INSTANCE.callManager.terminateCall();
		finish();
	}

	/**
	 * 接听
	 * 
	 * @param v
	 */
	public void onClickacceptCurCall(View v) {
		after_layout.setVisibility(View.VISIBLE);
		before_layout.setVisibility(View.GONE);
		// Answering requests goods info again, so the labels reflect the order state at answer
		// time.
		LiveApplication.INSTANCE.callManager.acceptCall();
		loadGoodsInfo();
	}

	/**
	 * 载入商品数据
	 */
	public void loadGoodsInfo() {
		// Every call starts a new thread; myrun only hands its result to the handler and touches
		// no views itself.
		new Thread(myrun).start();
	}

	/**
	 * 获取商品信息
	 */
	Runnable myrun = new Runnable() {
		public void run() {
			String orderid = LiveApplication.INSTANCE.order_id;
			String secrets_code = "YOUR_SECRET";
			String url = "https://www.service.example/index.php?flow=sip&ac=getGoodForOrderId&orderId="
					+ orderid + "&Secret=" + secrets_code;
			// Blocking HTTP call on the worker thread; the raw text is passed on unparsed, and the
			// handler does the null check and trimming.
			String result = HttpUtil.queryStringForPost(url);
			System.out.println("-result--> " + result);
			Log.e("result", "result=" + result);

			Message msg = mHandler.obtainMessage();
			msg.what = MSG_LAOD_GOODS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Sends one tick and schedules itself again 1000 ms later, so ticks continue until
			// stopTimer removes the pending post.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE_TIME;
			mHandler.sendMessage(msg);
			mHandler.postDelayed(this, 1000);
		}
	};

	private long callTime = 0;
	private long timeSum = 0;
	double goods_price;

	public void updateTimer() {
		mHandler.postDelayed(runnable, 1000);
	}

	public void stopTimer() {
		// removeCallbacks drops pending runs of runnable; a tick message already sent is still
		// handled.
		mHandler.removeCallbacks(runnable);
	}

	/**
	 * 广播信息注册
	 */
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		// CALL_CONNECTED_EVENT starts the ticker and recorder; CALL_END_EVENT stops both and
		// closes the screen.
		intentFilter.addAction("CALL_END_EVENT");
		intentFilter.addAction("CALL_CONNECTED_EVENT");
		registerReceiver(myRev, intentFilter);
	}

	/**
	 * 自定义广播接收
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("CALL_END_EVENT".equals(action)) {
				// 停止录音 服务
				timeSum = 0;
				Intent ri = new Intent(CallAccpetActivity.this,
						RecorderService.class);
				stopService(ri);
				stopTimer();

				// isNoMoney is set only by the balance check in MSG_UPDATE_TIME; the dialog's
				// button closes the screen.
				if (isNoMoney) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CallAccpetActivity.this);
					builder.setTitle("通话提醒")
							.setNegativeButton("我知道了",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											finish();
										}
									});
					builder.setMessage("余额不足，请充值后再操作。");
					builder.create().show();
				} else {
					finish();
				}
			}

			if ("CALL_CONNECTED_EVENT".equals(action)) {
				// Starts the one-second ticker and the recording service together.
				updateTimer();
				// 启动录音 服务
				Intent ri = new Intent(CallAccpetActivity.this,
						RecorderService.class);
				startService(ri);
			}
		}
	}

	private BroadcastReceiver myRev = new MyReceiver();

	private boolean isNoMoney = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending ticks stops handler work after the views are gone; unregisterReceiver
		// pairs with registerBroadcast in onCreate.
		stopTimer();
		unregisterReceiver(myRev);
		if(dbHelper != null) {
			dbHelper.closeDB();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.external.cee.BusinessResponse#OnMessageResponse(java.lang.String,
	 * org.json.JSONObject, com.androidquery.callback.AjaxStatus)
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Status fields are parsed before the URL check; a missing "data" object makes
		// getJSONObject throw JSONException to the caller.
		STATUS.fromJson(jo);

		if (url.equals("https://www.service.example/index.php?flow=api&ac=get_member_info")) {
			JSONObject m1 = jo.getJSONObject("data");
			MemberModel mm = Response.parseMemberModel(m1);
			// The own username means the balance request; any other means the peer's avatar,
			// loaded with buyer_head2 as placeholder. The balance label shows the raw text here,
			// without "元", until the next tick rewrites it.
			if(mm.username.equals(LiveApplication.INSTANCE.getUserModel().username)) {
				LiveApplication.INSTANCE.user_cur_money = mm.user_money;

				if(!"".equals(LiveApplication.INSTANCE.user_cur_money) && !"null".equals(LiveApplication.INSTANCE.user_cur_money)) {
					balance_tv.setText(LiveApplication.INSTANCE.user_cur_money);
				}
			} else {
				String goods_img_url = "https://www.service.example/" + mm.avatar;
				imageLoader.DisplayImage(goods_img_url, user_img, R.drawable.buyer_head2);
			}
		}
	}

	/**
	 * 禁用 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Returning false without calling super skips the activity's default back handling, so
			// back does not leave the call screen; other keys behave normally.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
