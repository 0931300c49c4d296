/*
 * Shows one published demand (a buyer's question) from the buyer's side and drives its order,
 * refund and arbitration actions from a single screen. The RequireModel arrives in the launching
 * intent, and onResume re-posts a detail request through LoginModel. Every network reply, whatever
 * its URL, comes back to OnMessageResponse, which branches on that URL. The detail reply fills the
 * bid list and picks labels, button visibility and click handlers from the model's status fields.
 * Button handlers either open another activity or post a further request whose reply lands in the
 * same callback, so the screen is driven by that one callback.
 */
package com.cyrerex.livetranslation.ui.require;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListViewScroll;
import com.external.view.TimeTextView;
import com.igexin.sdk.PushManager;
import com.kim.util.AndroidUtil;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.DemandAdapter1;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.AuctionModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.RequireDetailModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.ForgotPasswordActivity1;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.goods.ReportAddActivity;
import com.cyrerex.livetranslation.ui.my.deal.ComplainDetailsActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealCommentActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealComplainActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealRefundActivity;
import com.cyrerex.livetranslation.ui.my.deal.RefundDetailsActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;
import com.cyrerex.livetranslation.util.BitmapUtil;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;
import com.cyrerex.livetranslation.view.CustomDialog;
import com.cyrerex.livetranslation.view.ViewArea;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mini.LinphoneMiniManager;

/**
 * Acts as the BusinessResponse listener for its own LoginModel, so every request made here returns
 * through OnMessageResponse on this activity.
 */
public class DemandDetailActivity1 extends BaseActivity implements
		BusinessResponse {

	/**
	 * Views filled by the detail reply; cur_status_time shows the timestamp of whichever order,
	 * refund or complaint stage was chosen last.
	 */
	private TextView title_tv, title, rqu_status, rqu_price, rqu_desc,
			rqu_people, rqu_detail, rqu_date, cate, cur_status_time,
			current_status;
	/**
	 * The three bottom action buttons plus right_btn2; their text, visibility and click handlers
	 * are reassigned on every detail reply, so a handler always matches the branch chosen most
	 * recently.
	 */
	private Button left_btn, right_btn, right_btn2, mid_btn;
	private ImageView imageView1;
	private DemandAdapter1 listAdapter1;
	/**
	 * Raw list of AuctionModel bids, replaced by the reply's auction_list; the branches search it
	 * for the entry whose id equals model.auction_id.
	 */
	ArrayList data = new ArrayList();
	/**
	 * mContactBtnDialog is created lazily on the first left_btn click and then reused;
	 * mLoginDialog is the loading dialog that loadData shows and the callback dismisses.
	 */
	private Dialog mContactBtnDialog, mLoginDialog;
	/**
	 * mBtmMenuView is the contact menu content rebuilt on each detail reply; mMenuView is the
	 * top-right share/report menu built once in initComp.
	 */
	private View mBtmMenuView, mMenuView;
	/**
	 * Demand passed in by the caller; all status branches read this object, and only its is_cancel
	 * field is changed here, after a delete succeeds.
	 */
	private RequireModel model;
	private LoginModel loginModel;
	/**
	 * Intent extra that is never read here, only handed on to DemandAdapter1.
	 */
	private String xuqiushichang;
	private TimeTextView rqu_has_time;
	private ImageLoader imageLoader;
	/**
	 * Chooses where toStatusDetailPage goes: -1 after cancellation, 1 for the refund flow, 2 for
	 * arbitration, and 0 (the start value) for the plain status page.
	 */
	private int forward = 0;
	private ScrollView scrollView1;
	private XListViewScroll xListView1;
	private Button reportBtn;
	/**
	 * Intent extra; the value "1" hides the report entry in the top-right menu.
	 */
	private String self;
	private Dialog mRightBtnDialog;

	/**
	 * Binds the views, then wires the image click and builds the top-right menu; it must run after
	 * imageView1 is found and after self is read, because both helpers use them.
	 */
	private void initComp() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title = (TextView) findViewById(R.id.title);
		rqu_status = (TextView) findViewById(R.id.rqu_status);
		rqu_price = (TextView) findViewById(R.id.rqu_price);
		rqu_desc = (TextView) findViewById(R.id.rqu_desc);
		rqu_people = (TextView) findViewById(R.id.rqu_people);
		rqu_detail = (TextView) findViewById(R.id.rqu_detail);
		rqu_date = (TextView) findViewById(R.id.rqu_date);
		cate = (TextView) findViewById(R.id.cate);
		left_btn = (Button) findViewById(R.id.left_btn);
		mid_btn = (Button) findViewById(R.id.mid_btn);
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn2 = (Button) findViewById(R.id.right_btn2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		rqu_has_time = (TimeTextView) findViewById(R.id.rqu_has_time);
		current_status = (TextView) findViewById(R.id.current_status);
		cur_status_time = (TextView) findViewById(R.id.cur_status_time);

		// Needs imageView1 already bound, because the listener is attached to it.
		setOnClickListener();

		// Reads self to decide report visibility, so it has to run after onCreate reads the intent
		// extras.
		initRightBtnMenu();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_detail1);
		// Starts the push SDK with the application context, so the push client is not tied to this
		// activity's lifetime.
		PushManager.getInstance().initialize(this.getApplicationContext());
		// The loading dialog is created once here; loadData and loadFinshedData show it, and the
		// first reply dismisses it.
		mLoginDialog = DialogUtil.getLoginDialog(this, "加载中...");
		Intent intent = getIntent();
		// model must be non-null, because loadData reads model.goods_id on the first onResume and
		// would otherwise throw.
		model = (RequireModel) intent.getSerializableExtra("requiremodel");
		xuqiushichang = intent.getStringExtra("xuqiushichang");
		self = intent.getStringExtra("self");

		imageLoader = new ImageLoader(this);

		// initComp comes after self is read, so the report button can be hidden based on it.
		initComp();

		// Every request on this screen goes through this single LoginModel, so its replies all
		// reach OnMessageResponse here.
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);

		xListView1 = (XListViewScroll) findViewById(R.id.demand_listview);
		// The list only shows the bids inside the scroll view, so pull-to-load and pull-to-refresh
		// are both turned off.
		xListView1.setPullLoadEnable(false);
		xListView1.setPullRefreshEnable(false);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// Starts the scroll view at the top, so the header fields are visible first.
		scrollView1.smoothScrollTo(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, not just on creation, so returning from the pay, refund,
		// comment or complaint screens refreshes the list and re-runs the status branches.
		loadData();
	}

	private void setOnClickListener() {
		// Tapping the goods image opens it full-size, using whatever drawable is showing at that
		// moment (the placeholder or the loaded image).
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Drawable res = imageView1.getDrawable();
				// Nothing opens while the ImageView has no drawable.
				if (res != null) {
					showImg(BitmapUtil.drawableToBitmap(res));
				}

			}
		});
	}

	/**
	 * 查看图片
	 */
	private void showImg(Bitmap res) {
		// Builds a CustomDialog around the progress_dialog layout and places a ViewArea that fills
		// the layout's ll_viewArea container, centred, to show the given bitmap.
		final CustomDialog.Builder b = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.progress_dialog,
				null);
		ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
		LinearLayout ll_viewArea = (LinearLayout) view
				.findViewById(R.id.ll_viewArea);
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		parm.gravity = Gravity.CENTER;
		ViewArea viewArea = new ViewArea(this, res);
		ll_viewArea.addView(viewArea, parm);

		b.setView(view);
		b.show();

		// The close button is wired after show(); it dismisses through the same builder that
		// showed the dialog.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				b.dismiss();
			}
		});
	}

	/**
	 * 登录 click
	 * 
	 * @param v
	 */
	public void onLoginClick(View v) {
		Intent it = new Intent(this, TabIndexActivity.class);
		this.startActivity(it);
	}

	/**
	 * 关闭
	 * 
	 * @param v
	 */
	public void onClkClose(View v) {
		this.finish();
	}

	/**
	 * 进入地图找活动
	 * 
	 * @param v
	 */
	public void onClickDemandMap(View v) {
		Intent it = new Intent(this, DemandMapActivity.class);
		startActivity(it);
	}

	/**
	 * 忘记密码
	 * 
	 * @param v
	 */
	public void onClick1(View v) {
		Intent it = new Intent(this, ForgotPasswordActivity1.class);
		this.startActivity(it);
	}

	/**
	 * 抢单
	 * 
	 * @param v
	 */
	public void onClickQuote(View v) {
		// Sends a logged-out user to login and closes this screen; a logged-in user who is not the
		// buyer goes on to the quote screen.
		if (this.getLApp().getUserModel() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
			this.finish();
		} else {
			// The buyer is recognised by comparing user names, not ids, so a logged-in user whose
			// username equals buyer_name only sees a toast.
			if (LiveApplication.INSTANCE.getUserModel().username
					.equals(model.buyer_name)) {
				Toast.makeText(DemandDetailActivity1.this, "此问题是您自己发布的哦",
						Toast.LENGTH_SHORT).show();
			} else {
				// Passes the demand's goods_id and invoice flag, which the quote screen uses for
				// its offer.
				Intent it = new Intent(this, DemandQuoteActivity.class);
				it.putExtra("id", model.goods_id);
				it.putExtra("is_fap", model.requirement_is_fap);
				this.startActivity(it);
			}
		}
	}

	/**
	 * 联系TA
	 * 
	 * @param userId
	 * @param username
	 * @param imOnline
	 */
	private void initContactTaBtnMenu(final String userId, final String username, String imOnline) {
		// Rebuilds the contact menu content from the chosen bid's user and online flag; the detail
		// reply calls it each time, and the three values stay null when no bid matches auction_id.
		mBtmMenuView = getLayoutInflater().inflate(
				R.layout.contact_menu_layout, null);

		Button contact_ta_btn = (Button) mBtmMenuView
				.findViewById(R.id.contact_ta_btn);

		Button msg_ta_btn = (Button) mBtmMenuView.findViewById(R.id.msg_ta_btn);

		Button check_number_btn = (Button) mBtmMenuView
				.findViewById(R.id.check_number_btn);

		// Voice calling is offered only when imOnline is a positive integer; the text "null" and
		// null count as offline, and any other non-numeric text would throw NumberFormatException
		// from parseInt.
		if (imOnline != null && !"null".equals(imOnline) && Integer.parseInt(imOnline) > 0) {
			contact_ta_btn.setText("语音拨号");
			msg_ta_btn.setText("文字聊天");
			contact_ta_btn.setTextSize(18);
			contact_ta_btn.setTextColor(getResources().getColor(R.color.spec_select_text_color));

			contact_ta_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each menu handler first closes the menu dialog so the next screen or toast
					// is not covered by it.
					if (mContactBtnDialog != null && mContactBtnDialog.isShowing()) {
						mContactBtnDialog.dismiss();
					}
					if (DemandDetailActivity1.this.getLApp().getUserModel() == null) {
						Intent it = new Intent(
								DemandDetailActivity1.this,
								LoginActivity.class);
						DemandDetailActivity1.this.startActivity(it);
					} else {
						// username comes from the matched bid; if it is null this equals call
						// throws, so the handler relies on a bid having matched auction_id.
						if (username
								.equals(DemandDetailActivity1.this.getLApp()
										.getUserModel().username)) {
							T.showShort(DemandDetailActivity1.this, "不能跟自己聊天");
						} else {
							// Starts from the map returned by Request.getGoodCate() and adds the
							// callee's id, name and the current user's cookie.
							Map<String, String> params = Request.getGoodCate();
							params.put("user_id", userId);
							params.put("username", username);
							params.put("user", DemandDetailActivity1.this
									.getLApp().getUserCookie());
							// Stores the callee's JID on the application before the request, so it
							// is already set when the reply starts the call.
							LiveApplication.toJID = username + "@" + "203.0.113.10";
							String url = "https://www.demand-market.example/index.php?flow=api&ac=getSipForUserIdAndName";
							// The reply is handled in OnMessageResponse under the
							// getSipForUserIdAndName URL, which places the outgoing call.
							loginModel.doLoginAction(url, params);
						}
					}
				}
			});
		} else {
			// Offline case: contact_ta_btn keeps no listener and only shows the offline hint in
			// smaller grey text.
			msg_ta_btn.setText("文字留言");
			contact_ta_btn.setText("买家不在线，您可以给TA留言");
			contact_ta_btn.setTextSize(13);
			contact_ta_btn.setTextColor(getResources().getColor(R.color.lightGrey));
		}

		// Text chat is wired whether the user is online or not; only the button label differs
		// between the two cases.
		msg_ta_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContactBtnDialog != null && mContactBtnDialog.isShowing()) {
					mContactBtnDialog.dismiss();
				}
				if (DemandDetailActivity1.this.getLApp().getUserModel() == null) {
					Intent it = new Intent(
							DemandDetailActivity1.this,
							LoginActivity.class);
					DemandDetailActivity1.this.startActivity(it);
				} else {
					if (username.equals(DemandDetailActivity1.this.getLApp()
							.getUserModel().username)) {
						T.showShort(DemandDetailActivity1.this, "不能跟自己聊天");
					} else {
						Intent it = new Intent(
								DemandDetailActivity1.this,
								ChatActivity.class);
						// The same JID string is passed both as the chat target and as its avatar
						// key.
						String jid = username + "@" + "203.0.113.10";
						it.putExtra("jid", jid);
						it.putExtra("avatar", jid);
						XMPPConnection connection = LiveApplication.xmpp;
						if (connection != null) {
							// Drops the resource part of the connection's full JID, so that
							// "name@host/res" becomes "name@host"; a null connection shows a toast
							// instead of opening the chat.
							String myAvatar = connection.getUser().split("/")[0];
							it.putExtra("myAvatar", myAvatar);
							DemandDetailActivity1.this.startActivity(it);
						} else {
							T.showShort(DemandDetailActivity1.this,
									"咨询服务用户验证失败，请重新登录");
						}
					}
				}
			}
		});

		check_number_btn.setVisibility(View.GONE);
		// The phone entry depends on the session cookie rather than the user model: without a
		// cookie it reads as a login hint and is not clickable.
		if (this.getLApp().getUserCookie() == null) {
			check_number_btn.setText("登录后才能查看");
			check_number_btn.setTextSize(13);
			check_number_btn.setClickable(false);
		} else {
			check_number_btn.setText("查看电话");
			check_number_btn.setTextSize(18);
			check_number_btn.setClickable(true);
			if (model.phone == null || model.phone.equals("")
					|| model.phone.equals("null")) {
				check_number_btn.setVisibility(View.GONE);
			}
		}
		// The click handler checks the cookie again and then validates the phone, treating null,
		// empty and the text "null" as no number.
		check_number_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mContactBtnDialog != null && mContactBtnDialog.isShowing()) {
					mContactBtnDialog.dismiss();
				}
				if (DemandDetailActivity1.this.getLApp().getUserCookie() == null) {
					T.showShort(DemandDetailActivity1.this, "你还没有登录，无法查看");
				} else {
					if (model.phone != null && !model.phone.equals("")
							&& !model.phone.equals("null")) {
						// Hands the number to AndroidUtil.alert4Call, which receives the activity
						// and the phone string.
						AndroidUtil.alert4Call(DemandDetailActivity1.this,
								model.phone);
					} else {
						T.showShort(DemandDetailActivity1.this, "买家未提供手机号");
					}
				}
			}
		});

		// The cancel entry only closes the menu dialog.
		Button cancel_btn = (Button) mBtmMenuView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContactBtnDialog != null && mContactBtnDialog.isShowing()) {
					mContactBtnDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 马上发布问题
	 * 
	 * @param v
	 */
	public void onClickPublish(View v) {
		// Logged-out users are sent to login and this screen closes; otherwise the publish screen
		// opens.
		if (this.getLApp().getUserModel() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
			this.finish();
		} else {
			Intent it = new Intent(this, DemandPublishActivity.class);
			startActivity(it);
		}
	}

	/**
	 * 发起通话前检查登录与身份
	 * 
	 * @param v
	 */
	public void onClickCall(View v) {
		// Without a session cookie the user goes to login; when the current user's id equals
		// buyer_id a toast is shown.
		if (this.getLApp().getUserCookie() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
		} else {
			if (model.buyer_id.equals(this.getLApp().getUserModel().user_id)) {
				T.showShort(this, "不能跟自己发起会话");
			}
		}
	}

	/**
	 * Shows the loading dialog, unless it is already up, and posts the detail request for
	 * model.goods_id; OnMessageResponse handles the reply in its final else branch.
	 */
	private void loadData() {
		if (mLoginDialog != null && !mLoginDialog.isShowing()) {
			mLoginDialog.show();
		}
		String url = "https://www.demand-market.example/index.php?flow=api&ac=require_detail";
		Map<String, String> params = Request.getRequireDetail(model.goods_id);
		loginModel.doLoginAction(url, params);
	}

	/**
	 * 加载已完成问题列表
	 */
	private void loadFinshedData() {
		if (mLoginDialog != null && !mLoginDialog.isShowing()) {
			mLoginDialog.show();
		}
		// Posts the finished-requirements query with state "0" and empty filters; it is called
		// only after a successful delete, so a logged-in user model is present.
		String url = "https://www.demand-market.example/index.php?flow=api&ac=requirement_over";
		String is_fap = "";
		String is_company = "";
		String time1 = "";
		String time2 = "";
		String description = "";
		String user_id = this.getLApp().getUserModel().user_id;
		String state = "0";
		String cookies = this.getLApp().getUserCookie();
		Map<String, String> params = Request.getRequirementOver(state, user_id,
				time1, time2, description, is_fap, is_company, cookies);
		loginModel.doLoginAction(url, params);
	}

	/**
	 * Single callback for every request: it dismisses the loading dialog, reads the status, and on
	 * result 0 branches on the request URL; any non-zero result shows a toast with the code and
	 * message.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		// STATUS.fromJson reads the result code and message that every branch below relies on.
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			// Exact URL string matches decide the handler, so a URL built with different
			// parameters would fall through to the detail branch.
			if (url.equals("https://www.demand-market.example/index.php?flow=api&ac=cancelComplain")) {
				T.showShort(DemandDetailActivity1.this, "取消仲裁成功");
			} else if (url.equals("https://www.demand-market.example/index.php?flow=api&ac=getSipForUserIdAndName")) {
				// Reply to the voice-call lookup: takes telephoneExt from data, appends the same
				// host used for the JIDs, and starts an outgoing call with the extension as
				// display name; the 1 and "" are passed as given.
				LinphoneMiniManager mManager = LiveApplication.INSTANCE.callManager;
				JSONObject respData = jo.getJSONObject("data");
				String sipNo = respData.optString("telephoneExt");
				String to = sipNo + "@" + "203.0.113.10";
				String displayName = sipNo;
				mManager.newOutgoingCall(to, displayName, 1, "");
			} else if ("https://www.demand-market.example/index.php?flow=api&ac=requirement_delete".equals(url)) {
				// The delete succeeded: the model is marked cancelled locally, and the follow-up
				// request's reply takes the final branch, where is_cancel "1" hides all three
				// buttons.
				T.showShort(this, sta.message);
				model.is_cancel = "1"; // the screen shows the question as cancelled
				loadFinshedData();
			} else if ("https://www.demand-market.example/index.php?flow=api&ac=cancelRefund".equals(url)) {
				T.showShort(DemandDetailActivity1.this, sta.message);
			} else {
				// Every other URL ends here and is parsed as a detail payload; only the bid list
				// is taken from it, while all status fields below come from the model passed in
				// the intent.
				RequireDetailModel subModel = Response
						.parseRequireDetailModel(jo.getJSONObject("data"));
				this.data = subModel.auction_list;
				title.setText("发布流程图");
				title_tv.setText(model.goods_name);

				String ss = "";
				String cs = "";

				String call_imonline = null;
				String call_user = null;
				String call_userid = null;

				// 隐藏申请仲裁按钮
				right_btn2.setVisibility(View.GONE);

				// A cancelled demand overrides every order state: the status reads as cancelled,
				// forward is -1 and no action button is shown.
				if ("1".equals(model.is_cancel)) {
					forward = -1;
					ss = "问题已取消";
					cs = "问题已取消";
					left_btn.setVisibility(View.GONE);
					mid_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.GONE);
				} else {
					// Order status 0, nothing accepted yet: the only action is cancelling the
					// demand, and the status text switches to the bids-received label once
					// requirement_chjia_count is above zero.
					if ("0".equals(model.order_status)) { // 未选中,未提供服务
						ss = "发布问题成功";
						cs = "发布问题成功";
						this.cur_status_time
								.setText(TimeUtil.parseTime(model.add_time));
						left_btn.setVisibility(View.GONE);
						mid_btn.setVisibility(View.GONE);
						right_btn.setVisibility(View.VISIBLE);
						right_btn.setText("取消问题");
						// 取消问题
						cancelRequire(right_btn, model.goods_id);
						// Integer.valueOf throws NumberFormatException if the bid count is null or
						// non-numeric.
						if (Integer.valueOf(model.requirement_chjia_count) > 0) {
							ss = "已有卖家参与出价";
							cs = "已有卖家参与出价";
						}
					} else if ("1".equals(model.order_status)) { // 已采用,买着已付款
						ss = "已采纳";
						cs = "已采纳";
						this.cur_status_time.setText(TimeUtil
								.parseTime(model.pay_time));
						left_btn.setVisibility(View.VISIBLE);
						mid_btn.setVisibility(View.VISIBLE);
						right_btn.setVisibility(View.VISIBLE);
						mid_btn.setText("确认交易");
						right_btn.setText("申请退款");

						// Walks the bids to find the one whose id equals auction_id; that bid's
						// price is what the refund screen receives, and its user feeds the contact
						// menu.
						for (int i = 0; i < data.size(); i++) {
							AuctionModel am = (AuctionModel) data.get(i);
							if (am.id.equals(model.auction_id)) {
								// 申请退款
								applyRefund(right_btn, model, am.price);
								call_imonline = am.im_online;
								call_user = am.username;
								call_userid = am.user_id;
								break;
							}
						}

						// 确认交易
						confirmDeal(mid_btn, model);

						// Refund status 4 (refund request withdrawn) hides confirm and refund
						// again; right_btn turns INVISIBLE, so it still takes up its space.
						if ("4".equals(model.order_refund_status)) { // 取消退款申请
							left_btn.setVisibility(View.GONE);
							mid_btn.setVisibility(View.GONE);
							right_btn.setVisibility(View.INVISIBLE);
						}
						// 进入退款流程图
						if (model.order_refund_status != null
								&& !"null".equals(model.order_refund_status)
								&& !"-1".equals(model.order_refund_status)
								&& !"4".equals(model.order_refund_status)) {
							// Any refund status other than null, "null", -1 or 4 switches to the
							// refund flow: forward becomes 1, and the time shown is when the
							// refund was added.
							title.setText("退款流程图");
							forward = 1;
							this.cur_status_time
									.setText(TimeUtil
											.parseTime(model.order_refund_addtime));
							// Refund pending: the buyer can still confirm the deal or withdraw the
							// refund, and right_btn's handler is replaced with cancelRefund.
							if ("0".equals(model.order_refund_status)) { // 申请退款
								ss = "已申请退款";
								cs = "买家已申请退款";
								left_btn.setVisibility(View.VISIBLE);
								mid_btn.setVisibility(View.VISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								mid_btn.setText("确认交易");
								right_btn.setText("取消退款");
								// 确认交易
								confirmDeal(mid_btn, model);

								// 取消申请退款
								cancelRefund(right_btn,
										model.order_refund_id);
							} else if ("1".equals(model.order_refund_status)) { // 退款同意
								// Refund agreed: only the contact button stays.
								ss = "退款成功";
								cs = "卖家已同意退款";
								left_btn.setVisibility(View.VISIBLE);
								mid_btn.setVisibility(View.GONE);
								right_btn.setVisibility(View.GONE);
							} else if ("2".equals(model.order_refund_status)) { // 退款拒绝
								// Refund refused: the buyer may confirm, change the refund (the
								// same applyRefund path with the matched bid's price) or start
								// arbitration through right_btn2.
								ss = "退款被拒";
								cs = "卖家已拒绝退款";
								left_btn.setVisibility(View.VISIBLE);
								mid_btn.setVisibility(View.VISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								right_btn2.setVisibility(View.VISIBLE);
								mid_btn.setText("确认交易");
								right_btn.setText("修改退款");
								right_btn2.setText("申请仲裁");

								// 确认交易
								confirmDeal(mid_btn, model);

								// 修改退款
								for (int i = 0; i < data.size(); i++) {
									AuctionModel am = (AuctionModel) data
											.get(i);
									if (am.id.equals(model.auction_id)) {
										// 申请退款
										applyRefund(right_btn, model, am.price);
										break;
									}
								}

								// 仲裁
								applyArbitration(right_btn2, model.order_id,
										model.order_sn);

								// An active complaint, meaning a status other than null, "null" or
								// -1 that has not been cancelled, takes over from the refund view:
								// forward becomes 2 and the arbitration button is hidden again.
								if (model.complain_status != null
										&& !"null".equals(model.complain_status)
										&& !"-1".equals(model.complain_status)
										&& !"1".equals(model.complain_is_cancel)) {
									right_btn2.setVisibility(View.GONE);
									forward = 2;
									title.setText("仲裁流程图");
									// Who filed decides the actions: the buyer may cancel their
									// own complaint while it is at status 0 or 1, but a seller's
									// complaint leaves no buyer action.
									if (model.complain_user_id
											.equals(model.buyer_id)) { // 买家申请仲裁
										if ("0".equals(model.complain_status)) { // 申请仲裁
											ss = "已申请仲裁";
											cs = "已申请仲裁";
											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn.setVisibility(View.VISIBLE);
											right_btn.setText("取消仲裁");

											cancelComplain(right_btn,
													model.complain_id);
										} else if ("1".equals(model.complain_status)) { // 仲裁处理中
											ss = "仲裁处理中";
											cs = "仲裁处理中";
											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn.setVisibility(View.VISIBLE);
											right_btn.setText("取消仲裁");

											cancelComplain(right_btn,
													model.complain_id);
										} else if ("2".equals(model.complain_status)) { // 仲裁结束
											ss = "仲裁已结束";
											cs = "仲裁已结束";
											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn
													.setVisibility(View.INVISIBLE);
										}

									} else if (model.complain_user_id
											.equals(model.seller_id)) { // 卖家申请仲裁
										// Seller-filed complaint: every status only changes the
										// labels and leaves all actions hidden.
										if ("0".equals(model.complain_status)) {
											ss = "卖家已申请仲裁";
											cs = "卖家已申请仲裁";

											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn
													.setVisibility(View.INVISIBLE);
										} else if ("1".equals(model.complain_status)) {
											ss = "卖家仲裁处理中";
											cs = "卖家仲裁处理中";

											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn
													.setVisibility(View.INVISIBLE);
										} else if ("2".equals(model.complain_status)) {
											ss = "卖家仲裁已结束";
											cs = "卖家仲裁已结束";

											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn
													.setVisibility(View.INVISIBLE);
										}
									}
								}
							} else if ("3".equals(model.order_refund_status)) { // 修改退款
								// Refund modified: confirm and cancel-refund are offered, and
								// left_btn's visibility is left as the outer branch set it.
								ss = "已修改退款申请";
								cs = "买家修改了退款申请";
								mid_btn.setVisibility(View.VISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								mid_btn.setText("确认交易");
								right_btn.setText("取消退款");
								// 确认交易
								confirmDeal(mid_btn, model);

								// 取消退款申请
								cancelRefund(right_btn,
										model.order_refund_id);
							} else if ("4".equals(model.order_refund_status)) { // 取消退款申请
								// Not reached, because the enclosing condition excludes refund
								// status 4; that case is handled before the refund block.
								ss = "已取消退款申请";
								cs = "买家取消了退款申请";
								left_btn.setVisibility(View.GONE);
								mid_btn.setVisibility(View.GONE);
								right_btn.setVisibility(View.INVISIBLE);
							}

						}
					} else if ("2".equals(model.order_status)) { // 待服务,卖家,提供服务
						// Status 2 means the seller marked the problem solved; it mirrors status 1
						// except that the contact button starts hidden and the time shown is
						// ship_time.
						ss = "卖家已解决问题";
						cs = "卖家已解决问题";
						this.cur_status_time.setText(TimeUtil
								.parseTime(model.ship_time));
						left_btn.setVisibility(View.GONE);
						mid_btn.setVisibility(View.VISIBLE);
						right_btn.setVisibility(View.VISIBLE);
						mid_btn.setText("确认交易");
						right_btn.setText("申请退款");

						// Same bid lookup as in status 1, giving the refund price and the contact
						// details.
						for (int i = 0; i < data.size(); i++) {
							AuctionModel am = (AuctionModel) data.get(i);
							if (am.id.equals(model.auction_id)) {
								// 申请退款
								applyRefund(right_btn, model, am.price);
								call_imonline = am.im_online;
								call_user = am.username;
								call_userid = am.user_id;
								break;
							}
						}

						// 确认交易
						confirmDeal(mid_btn, model);

						// 进入退款流程图
						if (model.order_refund_status != null
								&& !"null".equals(model.order_refund_status)
								&& !"-1".equals(model.order_refund_status)
								&& !"4".equals(model.order_refund_status)) {
							// Same refund and arbitration sub-flow as under status 1, applied to a
							// shipped order.
							title.setText("退款流程图");
							forward = 1;
							this.cur_status_time
									.setText(TimeUtil
											.parseTime(model.order_refund_addtime));
							if ("0".equals(model.order_refund_status)) { // 申请退款
								ss = "已申请退款";
								cs = "买家已申请退款";
								left_btn.setVisibility(View.VISIBLE);
								mid_btn.setVisibility(View.VISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								mid_btn.setText("确认交易");
								right_btn.setText("取消退款");
								// 确认交易
								confirmDeal(mid_btn, model);

								// 取消申请退款
								cancelRefund(right_btn,
										model.order_refund_id);
							} else if ("1".equals(model.order_refund_status)) { // 退款同意
								ss = "退款成功";
								cs = "卖家已同意退款";
								left_btn.setVisibility(View.VISIBLE);
								mid_btn.setVisibility(View.GONE);
								right_btn.setVisibility(View.GONE);
							} else if ("2".equals(model.order_refund_status)) { // 退款拒绝
								ss = "退款被拒";
								cs = "卖家已拒绝退款";
								left_btn.setVisibility(View.VISIBLE);
								mid_btn.setVisibility(View.VISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								right_btn2.setVisibility(View.VISIBLE);

								mid_btn.setText("确认交易");
								right_btn.setText("修改退款");
								right_btn2.setText("申请仲裁");

								// 确认交易
								confirmDeal(mid_btn, model);

								// 修改退款
								for (int i = 0; i < data.size(); i++) {
									AuctionModel am = (AuctionModel) data
											.get(i);
									if (am.id.equals(model.auction_id)) {
										applyRefund(right_btn, model, am.price);
										break;
									}
								}

								// 仲裁
								applyArbitration(right_btn2, model.order_id,
										model.order_sn);

								if (model.complain_status != null
										&& !"null"
												.equals(model.complain_status)
										&& !"-1".equals(model.complain_status)
										&& !"1".equals(model.complain_is_cancel)) {
									// Arbitration takes over here as it does under status 1, with
									// forward set to 2.
									forward = 2;
									title.setText("仲裁流程图");
									right_btn2.setVisibility(View.GONE);
									if (model.complain_user_id
											.equals(model.buyer_id)) { // 买家申请仲裁
										if ("0".equals(model.complain_status)) { // 申请仲裁
											ss = "已申请仲裁";
											cs = "已申请仲裁";
											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn.setVisibility(View.VISIBLE);
											right_btn.setText("取消仲裁");

											cancelComplain(right_btn,
													model.complain_id);
										} else if ("1".equals(model.complain_status)) { // 仲裁处理中
											ss = "仲裁处理中";
											cs = "仲裁处理中";
											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn.setVisibility(View.VISIBLE);
											right_btn.setText("取消仲裁");

											cancelComplain(right_btn,
													model.complain_id);
										} else if ("2".equals(model.complain_status)) { // 仲裁结束
											ss = "仲裁已结束";
											cs = "仲裁已结束";
											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn
													.setVisibility(View.INVISIBLE);
										}

									} else if (model.complain_user_id
											.equals(model.seller_id)) { // 卖家申请仲裁
										if ("0".equals(model.complain_status)) {
											ss = "卖家已申请仲裁";
											cs = "卖家已申请仲裁";

											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn
													.setVisibility(View.INVISIBLE);
										} else if ("1".equals(model.complain_status)) {
											ss = "卖家仲裁处理中";
											cs = "卖家仲裁处理中";

											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn
													.setVisibility(View.INVISIBLE);
										} else if ("2".equals(model.complain_status)) {
											ss = "卖家仲裁已结束";
											cs = "卖家仲裁已结束";

											left_btn.setVisibility(View.GONE);
											mid_btn.setVisibility(View.GONE);
											right_btn
													.setVisibility(View.INVISIBLE);
										}
									}
								}
							} else if ("3".equals(model.order_refund_status)) { // 修改退款
								ss = "已修改退款申请";
								cs = "买家修改了退款申请";
								mid_btn.setVisibility(View.VISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								mid_btn.setText("确认交易");
								right_btn.setText("取消退款");
								// 确认交易
								confirmDeal(mid_btn, model);

								// 取消退款申请
								cancelRefund(right_btn,
										model.order_refund_id);
							} else if ("4".equals(model.order_refund_status)) { // 取消退款申请
								ss = "已取消退款申请";
								cs = "买家取消了退款申请";
								left_btn.setVisibility(View.GONE);
								mid_btn.setVisibility(View.GONE);
								right_btn.setVisibility(View.INVISIBLE);
							}

						}
					} else if ("3".equals(model.order_status)) { // 评价
						// Status 3 means the deal is confirmed and the buyer can comment; the
						// comment screen gets order_id.
						ss = "待评价";
						cs = "待评价";
						this.cur_status_time.setText(TimeUtil
								.parseTime(model.receive_time));
						left_btn.setVisibility(View.VISIBLE);
						mid_btn.setVisibility(View.GONE);
						right_btn.setVisibility(View.VISIBLE);
						right_btn.setText("评价");
						// 评价
						doEvaluation(right_btn, model.order_id);

						// No refund here; the bid lookup only supplies the contact details.
						for (int i = 0; i < data.size(); i++) {
							AuctionModel am = (AuctionModel) data.get(i);
							if (am.id.equals(model.auction_id)) {
								call_imonline = am.im_online;
								call_user = am.username;
								call_userid = am.user_id;
								break;
							}
						}

						// Comment status 2 means the buyer has already commented: the comment
						// button is hidden, and the time shown becomes the comment time.
						if ("2".equals(model.comment_status)) { // 买着已评价,等待卖家评价
							ss = "已评价，等待对方评价";
							cs = "已评价";
							this.cur_status_time.setText(TimeUtil
									.parseTime(model.comment_user_time));
							right_btn.setVisibility(View.GONE);
						}

					} else if ("4".equals(model.order_status)) { // 订单完成
						// Status 4 means the deal is finished: no actions remain, but the contact
						// details are still collected so the menu can be rebuilt.
						ss = "交易完成";
						cs = "交易完成";
						this.cur_status_time.setText(TimeUtil
								.parseTime(model.finished_time));
						left_btn.setVisibility(View.GONE);
						mid_btn.setVisibility(View.GONE);
						right_btn.setVisibility(View.GONE);
						for (int i = 0; i < data.size(); i++) {
							AuctionModel am = (AuctionModel) data.get(i);
							if (am.id.equals(model.auction_id)) {
								call_imonline = am.im_online;
								call_user = am.username;
								call_userid = am.user_id;
								break;
							}
						}
					}
				}

				// ss feeds the header status and cs the status row; any order_status not handled
				// above leaves both empty.
				rqu_status.setText(ss);
				current_status.setText(cs);
				// Builds the category path from three ids through the application's cateMap; an id
				// missing from the map shows as the text "null".
				cate.setText(LiveApplication.INSTANCE.cateMap
						.get(model.requirement_cate_id)
						+ ">"
						+ LiveApplication.INSTANCE.cateMap
								.get(model.requirement_type_id)
						+ ">"
						+ LiveApplication.INSTANCE.cateMap
								.get(model.requirement_three_id));
				rqu_price.setText(model.price);
				rqu_desc.setText(model.requirement_description);// 描述
				// Shows the bid count in parentheses, e.g. "(3)", and "(0)" when the count is zero
				// or negative.
				if (Integer.valueOf(model.requirement_chjia_count) > 0) {
					rqu_people.setText("(" + model.requirement_chjia_count
							+ ")");// 出价人数
				} else {
					rqu_people.setText("(" + "0" + ")");
				}
				// Starts from a fixed literal and appends one label for each requirement flag
				// equal to "1", in the order invoice, company, V; with invoice and company both
				// set, two labels follow the literal.
				String reqDet = "无";
				if (model.requirement_is_fap != null
						&& model.requirement_is_fap.equals("1")) {// 是发票
					reqDet += "发票";
				}
				if (model.requirement_is_company != null
						&& model.requirement_is_company.equals("1")) {// 是公司
					reqDet += "公司";
				}
				if (model.requirement_is_v != null
						&& model.requirement_is_v.equals("1")) {// 是大v
					reqDet += "大V";
				}
				rqu_detail.setText(reqDet);
				rqu_date.setText(TimeUtil.parseTime(model.add_time));
				// Image names that already contain the upload path are resolved against the site
				// root; bare names get the upload folder prefix.
				String urlpath = "https://www.demand-market.example/attms/upload/web/";
				if (StringUtils.isNotBlank(model.goods_image)
						&& model.goods_image.indexOf("attms/upload") >= 0) {
					urlpath = "https://www.demand-market.example/";
				}
				String goods_img_url = urlpath + model.goods_image;
				imageLoader.DisplayImage(goods_img_url, imageView1,
						R.drawable.default_good);
				// The image size follows the screen width: on a 1080-pixel-wide display it becomes
				// 540 wide by 270 high, a 2:1 box at half the width.
				WindowManager wm = (WindowManager) this
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
				int W = wm.getDefaultDisplay().getWidth();
				imageView1.getLayoutParams().height = W / 4;
				imageView1.getLayoutParams().width = W / 2;

				// end_time is taken as Unix seconds; appending "000" turns it into milliseconds,
				// and a non-numeric value throws NumberFormatException.
				if (model.end_time != null && !"null".equals(model.end_time)) {
					String s1 = model.end_time + "000";
					long time1 = Long.parseLong(s1);
					Date currentTime = new Date();
					long currentTimeStamp = currentTime.getTime();
					// Splits the remaining seconds into days, hours, minutes and seconds; for
					// example, 93784 s gives {1, 2, 3, 4}. An end time already in the past gives
					// negative parts.
					long total_seconds = (time1 - currentTimeStamp) / 1000;
					long days = total_seconds / (60 * 60 * 24);
					long hours = (total_seconds - 24 * days * 60 * 60) / 3600;
					long minutes = (total_seconds - 24 * days * 60 * 60 - 60
							* hours * 60) / 60;
					long seconds = total_seconds - 24 * days * 60 * 60 - 60
							* hours * 60 - 60 * minutes;
					long[] times = { days, hours, minutes, seconds };
					rqu_has_time.setTimes(times);
					// Starts the countdown only once, so a repeat reply updates the times without
					// starting a second run.
					if (!rqu_has_time.isRun()) {
						rqu_has_time.run();
					}
				}
				// 隐藏举报按钮
				if (LiveApplication.INSTANCE.getUserModel() != null) {
					// The buyer cannot report their own demand; matching is by user name, as
					// elsewhere on this screen.
					if (model.buyer_name.equals(LiveApplication.INSTANCE
							.getUserModel().username)) {
						reportBtn.setVisibility(View.GONE);
					}
				}
				// Rebuilds the contact menu with the matched bid's user; all three values stay
				// null when the status branch did no lookup or no bid matched.
				this.initContactTaBtnMenu(call_userid, call_user, call_imonline);
				// The contact dialog is built on the first click and reused after that.
				left_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mContactBtnDialog == null) {
							mContactBtnDialog = DialogUtil.getMenuDialog(
									DemandDetailActivity1.this,
									mBtmMenuView);
						}
						mContactBtnDialog.show();
					}
				});
				// A fresh adapter is made on every reply; it gets the bids plus this screen's
				// LoginModel and model, and the last argument is passed through as 1.
				listAdapter1 = new DemandAdapter1(this, data, loginModel,
						model, xuqiushichang, 1);
				xListView1.setAdapter(listAdapter1);
			}
		} else {
			// 请求失败，提示
			T.showShort(this, "登录失败,原因：" + sta.result + "." + sta.message);
		}
	}

	/**
	 * Posts the delete for this requirement using the session cookie; the success branch in
	 * OnMessageResponse marks the model cancelled and reloads.
	 */
	private void deleteRequire(String id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("requirement_id", id);
		params.put("user", getLApp().getUserCookie());
		String url = "https://www.demand-market.example/index.php?flow=api&ac=requirement_delete";
		loginModel.doLoginAction(url, params);
	}

	/**
	 * The complaint screen receives the order id and serial number under the keys "oderid" and
	 * "odersn", as written here.
	 */
	@SuppressWarnings("unchecked")
	private void applyArbitration(Button btn, final String oid, final String osn) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DemandDetailActivity1.this,
						DealComplainActivity.class);
				it.putExtra("oderid", oid);
				it.putExtra("odersn", osn);
				startActivity(it);
			}
		});
	}

	/**
	 * Withdraws a refund request by id; the reply only shows a toast, and the screen refreshes on
	 * its next resume.
	 */
	@SuppressWarnings({ "unchecked" })
	private void cancelRefund(Button btn, final String refundId) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", refundId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				loginModel.doLoginAction("https://www.demand-market.example/index.php?flow=api&ac=cancelRefund", params);
			}
		});
	}
	
	/**
	 * Asks for confirmation before deleting; only the OK button calls deleteRequire, and the other
	 * button just cancels the dialog.
	 */
	private void cancelRequire(Button btn,final String gid){
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = "确认要取消该问题吗？";

				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteRequire(gid);
					}

				};

				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};

				DialogUtil.showConfirmDialog(DemandDetailActivity1.this, "提示",
						msg, true, okListener, cancelListener);

			}
		});
		
	}

	/**
	 * Opens the payment screen to confirm the deal, passing the current user's id, the accepted
	 * bid, the requirement id and the demand price; the current user model must be non-null when
	 * clicked.
	 */
	@SuppressWarnings({ "unchecked" })
	private void confirmDeal(Button btn, final RequireModel model) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DemandDetailActivity1.this,
						DemandPayActivity.class);
				it.putExtra("user_id", LiveApplication.INSTANCE.getUserModel().user_id);
				it.putExtra("auction", model.auction_id);
				it.putExtra("requirement_id", model.goods_id);
				it.putExtra("auc_price", model.price);
				startActivity(it);
			}
		});
	}

	/**
	 * Wraps the order id, refund id and the matched bid's price in a MyBuyGoodsModel for the
	 * refund screen, so an existing refund is edited rather than a new one started.
	 */
	@SuppressWarnings("unchecked")
	private void applyRefund(Button btn, final RequireModel model,
			final String price) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DemandDetailActivity1.this,
						DealRefundActivity.class);
				MyBuyGoodsModel gmodel = new MyBuyGoodsModel();
				gmodel.order_id = model.order_id;
				gmodel.amount = price;
				gmodel.order_refund_id = model.order_refund_id;
				it.putExtra("order", gmodel);
				startActivity(it);
			}
		});
	}

	/**
	 * The comment screen gets the order id under "commentdetails" and the marker "dd" under
	 * "view".
	 */
	@SuppressWarnings("unchecked")
	private void doEvaluation(Button btn, final String oid) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DemandDetailActivity1.this,
						DealCommentActivity.class);
				it.putExtra("commentdetails", oid);
				it.putExtra("view", "dd");
				startActivity(it);
			}
		});
	}

	/**
	 * Cancels the given complaint; a successful reply shows a toast from the URL branch in
	 * OnMessageResponse.
	 */
	@SuppressWarnings("unchecked")
	private void cancelComplain(Button btn, final String complainId) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", complainId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				loginModel.doLoginAction("https://www.demand-market.example/index.php?flow=api&ac=cancelComplain", params);
			}
		});
	}

	/**
	 * 初始化右上角按钮
	 */
	private void initRightBtnMenu() {
		// Built once from initComp; the menu dialog that shows it is created lazily in
		// onClickRightBtn.
		mMenuView = getLayoutInflater().inflate(R.layout.right_btn_menu_layout,
				null);

		Button share_btn = (Button) mMenuView.findViewById(R.id.share_btn);
		share_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightBtnDialog != null && mRightBtnDialog.isShowing()) {
					mRightBtnDialog.dismiss();
				}
				// 文本分享，可以分享到多个（如：短信，邮件、微信、朋友圈等）
				Intent intent = new Intent(Intent.ACTION_SEND);
				// Shares plain text through the system chooser, made of the goods name plus a
				// fixed suffix.
				String ss = model.goods_name + "[来自示例商城]";
				intent.putExtra(Intent.EXTRA_TEXT, ss);
				intent.setType("text/plain");
				startActivity(Intent.createChooser(intent, "选择应用发送"));
			}
		});

		// Kept as a field so the detail reply can hide the entry later when the viewer is the
		// buyer.
		reportBtn = (Button) mMenuView.findViewById(R.id.report_btn);
		if ("1".equals(self)) {
			reportBtn.setVisibility(View.GONE);
		}

		// A logged-out user is sent to login and the screen closes; otherwise the report screen
		// gets the goods id prefixed with "|" and the buyer's id.
		reportBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightBtnDialog != null && mRightBtnDialog.isShowing()) {
					mRightBtnDialog.dismiss();
				}
				if (DemandDetailActivity1.this.getLApp().getUserModel() == null) {
					Intent it = new Intent(
							DemandDetailActivity1.this,
							LoginActivity.class);
					DemandDetailActivity1.this.startActivity(it);
					DemandDetailActivity1.this.finish();
				} else {
					Intent it = new Intent(
							DemandDetailActivity1.this,
							ReportAddActivity.class);
					it.putExtra("good_id", "|" + model.goods_id);
					it.putExtra("user_id", model.buyer_id);
					DemandDetailActivity1.this.startActivity(it);
				}
			}
		});

		Button cancel_btn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightBtnDialog != null && mRightBtnDialog.isShowing()) {
					mRightBtnDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Creates the menu dialog on first use around mMenuView and reuses it after that.
	 */
	public void onClickRightBtn(View v) {
		if (mRightBtnDialog == null) {
			mRightBtnDialog = DialogUtil.getMenuDialog(this, mMenuView);
		}
		mRightBtnDialog.show();
	}

	/**
	 * Opens the detail page that matches forward: refund details when it is 1, complaint details
	 * when it is 2, the plain status page when it is 0; -1 opens nothing. All three pass "b" as
	 * identity and the seller as the call target.
	 */
	public void toStatusDetailPage(View v) {
		if (forward == -1) {

		} else if (forward == 1) {
			Intent it = new Intent(this, RefundDetailsActivity.class);
			// Only the order and refund ids are copied into a new RequireModel for the refund
			// page, not the whole demand.
			RequireModel rm = new RequireModel();
			rm.order_id = model.order_id;
			rm.order_refund_id = model.order_refund_id;
			it.putExtra("requiremodel", rm);
			it.putExtra("callUserId", model.seller_id);
			it.putExtra("callUserName", model.seller_name);
			it.putExtra("callUserImOnline", model.seller_im_online);
			it.putExtra("identity", "b");
			// 退款流程图
			startActivity(it);
		} else if (forward == 2) {
			Intent it = new Intent(this, ComplainDetailsActivity.class);
			it.putExtra("complain_id", model.complain_id);
			it.putExtra("complain_status", model.complain_status);
			it.putExtra("complain_is_cancel", model.complain_is_cancel);
			it.putExtra("complain_user_id", model.complain_user_id);
			it.putExtra("callUserId", model.seller_id);
			it.putExtra("callUserName", model.seller_name);
			it.putExtra("callUserImOnline", model.seller_im_online);
			it.putExtra("buyer", model.buyer_name);
			it.putExtra("seller", model.seller_name);
			it.putExtra("identity", "b");
			startActivity(it);
		} else {
			Intent it = new Intent(this, DemandStatusActivity.class);
			it.putExtra("require", model);
			it.putExtra("identity", "b");
			startActivity(it);
		}
	}

	/**
	 * Narrows getApplication() to LiveApplication so the user model and cookie can be read without
	 * casts.
	 */
	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
}
