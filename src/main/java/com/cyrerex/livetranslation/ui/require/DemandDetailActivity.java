/*
 * Shows the detail page of one requirement that arrives in the launching intent as a RequireModel,
 * and offers quoting, contacting the buyer, sharing and reporting. Each resume sends a detail
 * request through the shared LoginModel. Every reply comes back to OnMessageResponse, which picks
 * its branch by the request URL: a SIP lookup starts an outgoing Linphone call, a deletion reply
 * triggers a completed-list request, and any other reply is parsed as detail that fills the views
 * and rebuilds the contact menu. Two bottom menus are inflated into fields and wrapped in dialogs
 * only when first opened.
 */
package com.cyrerex.livetranslation.ui.require;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListViewScroll;
import com.igexin.sdk.PushManager;
import com.kim.util.AndroidUtil;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.RequireDetailModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.ForgotPasswordActivity1;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.goods.ReportAddActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;
import com.cyrerex.livetranslation.util.BitmapUtil;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.ImageUtils;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;
import com.cyrerex.livetranslation.view.CustomDialog;
import com.cyrerex.livetranslation.view.ViewArea;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mini.LinphoneMiniManager;

public class DemandDetailActivity extends BaseActivity implements BusinessResponse {

	/**
	 * Requirement taken from the intent extra "requiremodel"; its goods_id keys every detail
	 * request, and its buyer fields drive the contact menu, the self-checks and the report extras.
	 */
	private RequireModel model;
	private String xuqiushichang;
	private Button quote_btn, contact_btn;
	private TextView rqu_status, rqu_price, rqu_desc, rqu_people, rqu_fap,
			rqu_company, rqu_endtime, rqu_message, rqu_date, rqu_username,
			TextView11, title_tv, is_v;
	private XListViewScroll xListView1;
	/**
	 * Replaced by the auction_list of each parsed detail reply.
	 */
	ArrayList data = new ArrayList();
	private ImageView imageView1, buyer_head;
	/**
	 * Sends every request on this screen; the activity registers as its listener, so all replies
	 * arrive in OnMessageResponse whichever action started them.
	 */
	private LoginModel loginModel;
	private Dialog mLoginDialog;
	private ScrollView scrollView1;
	/**
	 * Intent extra "self"; the value "1" hides the report button when the right menu is built.
	 */
	private String self;
	private ImageView mBigVGrade;// 大V认证等级

	/**
	 * Created lazily from mMenuView on the first onClickRightBtn and reused after that.
	 */
	private Dialog mRightBtnDialog;
	/**
	 * Built once, from whatever view mBtmMenuView holds at the first contact click; later rebuilds
	 * of mBtmMenuView replace the field but not the content of an existing dialog.
	 */
	private Dialog mContactBtnDialog;// 联系 求购按钮
	private View mMenuView;
	private View mBtmMenuView;// 最底层联系 卖家 menu
	/**
	 * Lives in the right menu, not the page layout, so it is only reachable after
	 * initRightBtnMenu; it is hidden either by the "self" extra or when the loaded detail belongs
	 * to the logged-in user.
	 */
	private Button reportBtn;// 举报按钮

	private void initComp() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		rqu_status = (TextView) findViewById(R.id.rqu_status);
		rqu_price = (TextView) findViewById(R.id.rqu_price);
		rqu_desc = (TextView) findViewById(R.id.rqu_desc);
		rqu_people = (TextView) findViewById(R.id.rqu_people);
		rqu_fap = (TextView) findViewById(R.id.rqu_fap);
		rqu_company = (TextView) findViewById(R.id.rqu_company);
		is_v = (TextView) findViewById(R.id.is_v);
		rqu_endtime = (TextView) findViewById(R.id.rqu_endtime);
		rqu_message = (TextView) findViewById(R.id.rqu_message);
		rqu_date = (TextView) findViewById(R.id.rqu_date);
		rqu_username = (TextView) findViewById(R.id.rqu_username);
		TextView11 = (TextView) findViewById(R.id.TextView11);

		quote_btn = (Button) findViewById(R.id.quote_btn);
		contact_btn = (Button) findViewById(R.id.contact_btn);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		buyer_head = (ImageView) findViewById(R.id.buyer_head);
		// Both calls need fields bound above: the image listener uses imageView1, and
		// initRightBtnMenu assigns reportBtn and reads self.
		setOnClickListener();
		initRightBtnMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_detail);

		// 个推
		PushManager.getInstance().initialize(this.getApplicationContext());

		// Shown by each request method and dismissed at the top of OnMessageResponse, so one
		// dialog covers every request.
		mLoginDialog = DialogUtil.getLoginDialog(this, "加载中...");

		Intent intent = getIntent();
		model = (RequireModel) intent.getSerializableExtra("requiremodel");
		xuqiushichang = intent.getStringExtra("xuqiushichang");
		self = intent.getStringExtra("self");
		// Must come after self is read, because initRightBtnMenu checks it while building the
		// menu.
		initComp();
		// Hides both action buttons for callers that only want a read-only view.
		boolean noQuote = getIntent().getBooleanExtra("no_quote", false);
		if (noQuote) {
			quote_btn.setVisibility(View.GONE);
			contact_btn.setVisibility(View.GONE);
		}
		// Created here so it exists before onResume calls loadData.
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);

		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		scrollView1.smoothScrollTo(0, 0);

		mBigVGrade = (ImageView) findViewById(R.id.big_v_grade);

		// Opens the contact menu; mBtmMenuView is only inflated by initContactTaBtnMenu, which
		// runs when a detail reply arrives.
		contact_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContactBtnDialog == null) {
					mContactBtnDialog = DialogUtil.getMenuDialog(
							DemandDetailActivity.this, mBtmMenuView);
				}
				mContactBtnDialog.show();
			}
		});

		// Paired with stopSDK in onDestroy; showShare also initialises the SDK again before
		// sharing.
		ShareSDK.initSDK(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the page also refreshes after returning from the quote,
		// report or login screens.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	private void setOnClickListener() {
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Drawable drawable = imageView1.getDrawable();
				// Zooming only starts once the view holds a drawable, which is converted to a
				// Bitmap for the viewer.
				if (drawable != null)
					showImg(BitmapUtil.drawableToBitmap(drawable));

			}
		});
	}

	/**
	 * Builds a dialog whose container is filled by a ViewArea holding the bitmap; the close icon
	 * dismisses it through the same builder.
	 */
	private void showImg(Bitmap res) {
		final CustomDialog.Builder b = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.progress_dialog,
				null);
		ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
		LinearLayout ll_viewArea = (LinearLayout) view
				.findViewById(R.id.ll_viewArea);

		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);// 这里注意parm的参数要与容器ll_viewArea的一致
		parm.gravity = Gravity.CENTER;

		ViewArea viewArea = new ViewArea(this, res);
		ll_viewArea.addView(viewArea, parm);

		b.setView(view);
		b.show();
		// Attached after show(), which still works because the listener only runs on a later tap.
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				b.dismiss();
			}
		});

	}

	public void onLoginClick(View v) {

		Intent it = new Intent(DemandDetailActivity.this, TabIndexActivity.class);
		startActivity(it);
	}

	public void onClkClose(View v) {
		this.finish();
	}

	public void onClickDemandMap(View v) {
		Intent it = new Intent(DemandDetailActivity.this, DemandMapActivity.class);
		startActivity(it);
	}

	public void onClick1(View v) {

		Intent it = new Intent(DemandDetailActivity.this, ForgotPasswordActivity1.class);
		startActivity(it);

	}

	/**
	 * A guest is sent to login and this page is finished, so going back does not return to a page
	 * that still needs a user. A logged-in user whose username equals buyer_name gets a toast
	 * instead of the quote screen.
	 */
	public void onClickQuote(View v) {
		if (this.getLApp().getUserModel() == null) {

			Intent it = new Intent(DemandDetailActivity.this, LoginActivity.class);
			startActivity(it);
			this.finish();

		} else {
			// 不能自己对自己购买
			if (LiveApplication.INSTANCE.getUserModel().username
					.equals(model.buyer_name)) {
				Toast.makeText(this, "此问题是您自己发布的哦", Toast.LENGTH_SHORT).show();
			} else {
				Intent it = new Intent(DemandDetailActivity.this,
						DemandQuoteActivity.class);
				// The quote screen gets the goods id and the invoice flag of the requirement.
				it.putExtra("id", model.goods_id);
				it.putExtra("is_fap", model.requirement_is_fap);
				startActivity(it);
			}
		}
	}

	/**
	 * Inflates a new contact menu on each call and wires its buttons. The choice between online
	 * and offline is made from the intent model's buyer fields, while the phone button's label is
	 * set from the current login cookie.
	 */
	private void initContactTaBtnMenu() {
		mBtmMenuView = getLayoutInflater().inflate(
				R.layout.contact_menu_layout, null);

		Button contact_ta_btn = (Button) mBtmMenuView
				.findViewById(R.id.contact_ta_btn);
		Button msg_ta_btn = (Button) mBtmMenuView.findViewById(R.id.msg_ta_btn);
		Button check_number_btn = (Button) mBtmMenuView
				.findViewById(R.id.check_number_btn);
		// 如果买家在线
		if (model.buyer_im_online != null
				&& !"null".equals(model.buyer_im_online)
				&& Integer.parseInt(model.buyer_im_online) > 0) {
			contact_ta_btn.setText("语音拨号");
			msg_ta_btn.setText("文字聊天");
			contact_ta_btn.setTextSize(18);
			contact_ta_btn.setTextColor(getResources().getColor(R.color.spec_select_text_color));
			contact_ta_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the menu first, so the sheet does not stay over whatever comes next.
					if (mContactBtnDialog != null
							&& mContactBtnDialog.isShowing()) {
						mContactBtnDialog.dismiss();
					}
					if (getLApp().getUserModel() == null) {
						Intent it = new Intent(DemandDetailActivity.this,
								LoginActivity.class);
						startActivity(it);
					} else {
						if (model.buyer_name.equals(getLApp().getUserModel().username)) {
							T.showShort(DemandDetailActivity.this, "不能跟自己聊天");
						} else {
							// The lookup asks the server for the buyer's SIP extension. toJID is
							// set before sending, and the reply is handled by the SIP branch of
							// OnMessageResponse, which places the call.
							Map<String, String> params = Request.getGoodCate();
							params.put("user_id", model.buyer_id);
							params.put("username", model.buyer_name);
							params.put("user", getLApp().getUserCookie());

							LiveApplication.toJID = model.buyer_name + "@"
									+ "203.0.113.10";
							String url = "https://www.app-site.example/index.php?flow=api&ac=getSipForUserIdAndName";
							loginModel.doLoginAction(url, params);
						}
					}

				}
			});
		} else {
			msg_ta_btn.setText("文字留言");
			contact_ta_btn.setText("买家不在线，您可以给TA留言或电话联系");
			// Null, empty and the literal text "null" all count as no phone, which drops the hint
			// about calling.
			if (model.phone == null || "".equals(model.phone)
					|| "null".equals(model.phone)) {
				contact_ta_btn.setText("买家不在线，您可以给TA留言");
			}
			// 买家不在线时使用小号灰色字体
			contact_ta_btn.setTextSize(13);
			contact_ta_btn.setTextColor(getResources().getColor(R.color.lightGrey));
		}

		msg_ta_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContactBtnDialog != null && mContactBtnDialog.isShowing()) {
					mContactBtnDialog.dismiss();
				}
				if (getLApp().getUserModel() == null) {
					Intent it = new Intent(DemandDetailActivity.this,
							LoginActivity.class);
					startActivity(it);
				} else {
					if (model.buyer_name.equals(getLApp().getUserModel().username)) {
						T.showShort(DemandDetailActivity.this, "不能跟自己聊天");
					} else {
						Intent it = new Intent(DemandDetailActivity.this,
								ChatActivity.class);
						// The buyer's bare JID is passed as both the chat target and the avatar
						// key.
						String jid = model.buyer_name + "@"
								+ "203.0.113.10";
						it.putExtra("jid", jid);
						it.putExtra("avatar", jid);
						XMPPConnection connection = LiveApplication.xmpp;
						if (connection != null) {
							// Strips the XMPP resource from the connected user, for example
							// "me@host/res" becomes "me@host". Without a live connection the chat
							// is not opened and a re-login toast is shown instead.
							String myAvatar = connection.getUser().split("/")[0];
							it.putExtra("myAvatar", myAvatar);
							startActivity(it);
						} else {
							T.showShort(DemandDetailActivity.this,
									"咨询服务用户验证失败，请重新登录");
						}
					}

				}

			}
		});

		// Label and size reflect the login state when the menu is built; the click handler below
		// checks the cookie again when tapped.
		if (getLApp().getUserCookie() == null) {
			check_number_btn.setText("登录后才能查看");
			check_number_btn.setTextSize(13);
			check_number_btn.setClickable(false);
		} else {
			check_number_btn.setText("查看电话");
			check_number_btn.setTextSize(18);
			check_number_btn.setClickable(true);
		}
		check_number_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContactBtnDialog != null && mContactBtnDialog.isShowing()) {
					mContactBtnDialog.dismiss();
				}

				if (getLApp().getUserCookie() == null) {
					T.showShort(DemandDetailActivity.this, "你还没有登录，无法查看");
				} else {
					// Uses the same three empty-phone cases as the offline label; a usable number
					// is handed to alert4Call.
					if (model.phone != null && !model.phone.equals("")
							&& !model.phone.equals("null"))
						AndroidUtil.alert4Call(DemandDetailActivity.this,
								model.phone);
					else {
						T.showShort(DemandDetailActivity.this, "买家未提供手机号");
					}
				}

			}
		});

		Button cancel_btn = (Button) mBtmMenuView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContactBtnDialog != null && mContactBtnDialog.isShowing()) {
					mContactBtnDialog.dismiss();
				}

			}
		});
	}

	public void onClickPublish(View v) {
		// Publishing needs a user model; a guest is sent to login and this page is finished.
		if (this.getLApp().getUserModel() == null) {
			Intent it = new Intent(DemandDetailActivity.this, LoginActivity.class);
			startActivity(it);
			this.finish();
		} else {
			Intent it = new Intent(DemandDetailActivity.this,
					DemandPublishActivity.class);
			startActivity(it);
		}
	}

	/**
	 * Only the guest case and the case where the buyer is yourself have handling here; any other
	 * caller falls through with no action.
	 */
	public void onClickCall(View v) {
		if (this.getLApp().getUserCookie() == null) {
			Intent it = new Intent(DemandDetailActivity.this, LoginActivity.class);
			startActivity(it);
		} else if (model.buyer_id.equals(this.getLApp().getUserModel().user_id)) {
			T.showShort(this, "不能跟自己发起会话");
		}
	}

	/**
	 * Sends the detail request for the intent's goods_id with the login cookie. The reply reaches
	 * the final branch of OnMessageResponse.
	 */
	private void loadData() {
		if (mLoginDialog != null && !mLoginDialog.isShowing()) {
			mLoginDialog.show();
		}

		String url = "https://www.app-site.example/index.php?flow=api&ac=require_detail";
		Map<String, String> params = Request.getRequireDetail(this.model.goods_id);
		params.put("user", LiveApplication.INSTANCE.getUserCookie());
		Log.e("debug", "ii=" + this.model.goods_id);
		loginModel.doLoginAction(url, params);
	}

	// 加载 交易完成
	private void loadFinshedData() {
		if (mLoginDialog != null && !mLoginDialog.isShowing()) {
			mLoginDialog.show();
		}
		String url = "https://www.app-site.example/index.php?flow=api&ac=requirement_over";
		String is_fap = "";
		String is_company = "";
		String time1 = "";
		String time2 = "";
		String description = "";
		String user_id = this.getLApp().getUserModel().user_id;
		String type = "0";

		String cookie = this.getLApp().getUserCookie();

		Map<String, String> params = Request.getRequirementOver(type, user_id,
				time1, time2, description, is_fap, is_company, cookie);

		loginModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		// Every reply, successful or not, ends the loading dialog.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			this.mLoginDialog.dismiss();
		}
		// A result of 0 means success; anything else goes to the error toast at the end.
		STATUS sta = STATUS.fromJson(jo);
		Log.e("debug", "detail=" + jo);
		if (sta.result == 0) {

			// Branches compare full URL strings, so they must match the exact URLs used when the
			// requests were sent.
			if (url.equals("https://www.app-site.example/index.php?flow=api&ac=getSipForUserIdAndName")) {

				LinphoneMiniManager mManager = LiveApplication.INSTANCE.callManager;
				JSONObject data = jo.getJSONObject("data");
				String sipNo = data.optString("telephoneExt");
				// The extension from the reply becomes the SIP address and also the display name
				// of the outgoing call.
				String to = sipNo + "@" + "203.0.113.10";
				String displayName = sipNo;
				mManager.newOutgoingCall(to, displayName, 1, "");

			} else if ("https://www.app-site.example/index.php?flow=api&ac=member_delete_requirement"
					.equals(url)) {
				T.showShort(DemandDetailActivity.this, sta.message);
				this.loadFinshedData();
			} else {
				// Every reply not matched above is parsed as requirement detail.
				RequireDetailModel subModel = Response.parseRequireDetailModel(jo
						.getJSONObject("data"));
				// 初始化菜单
				initContactTaBtnMenu();
				data = subModel.auction_list;
				title_tv.setText(subModel.title);
				// Status codes 0, 1 and 2 map to published, in progress and completed; any other
				// value leaves the previous text unchanged.
				if ("0".equals(subModel.status)) {
					rqu_status.setText("发布");
				} else if ("1".equals(subModel.status)) {
					rqu_status.setText("交易进行中");
				} else if ("2".equals(subModel.status)) {
					rqu_status.setText("已完成");
				}
				rqu_price.setText(subModel.price);
				rqu_desc.setText(subModel.description);
				rqu_people.setText(subModel.chjia_count);

				// TextView11 shows when at least one tag applies. For example, is_fap "1" with the
				// others "0" shows the invoice label and makes TextView11 visible.
				boolean isShowFap = false;

				if (subModel.is_fap != null && subModel.is_fap.equals("1")) {
					rqu_fap.setText("发票");
					isShowFap = true;
				} else {
					rqu_fap.setText("");
				}
				if (subModel.is_company != null
						&& subModel.is_company.equals("1")) {
					rqu_company.setText("公司");
					isShowFap = true;
				} else {
					rqu_company.setText("");
				}
				if (subModel.is_v != null && subModel.is_v.equals("1")) {
					is_v.setText("大V");
					isShowFap = true;
				} else {
					is_v.setText("");
				}
				if (!isShowFap) {
					TextView11.setVisibility(View.GONE);
				} else {
					TextView11.setVisibility(View.VISIBLE);
				}

				rqu_username.setText(subModel.username);
				rqu_endtime.setText(TimeUtil.parseTime(subModel.end_time));
				rqu_message.setText(subModel.a_price);
				rqu_date.setText(TimeUtil.parseTime(subModel.add_time));

				mBigVGrade.setImageDrawable(ImageUtils
						.getDrawableByBigVGrade(this, subModel.v_certification));

				// The default prefix is the upload directory. When file_url already contains the
				// upload path, the site root is used instead so the path is not repeated: "a.jpg"
				// gets the directory prefix, while a value with the full upload path gets only the
				// root.
				String urlpath = "https://www.app-site.example/attms/upload/web/";
				// 判断 是否新旧地址
				if (StringUtils.isNotBlank(subModel.file_url)
						&& subModel.file_url.indexOf("attms/upload") >= 0) {
					urlpath = "https://www.app-site.example/";
				}
				String goods_img_url = urlpath + subModel.file_url;
				ImageLoader imageLoader = new ImageLoader(getApplicationContext());
				imageLoader.DisplayImage(goods_img_url, imageView1,
						R.drawable.default_good);

				String head_img_url = "https://www.app-site.example/"+subModel.avatar;
				imageLoader.DisplayImage(head_img_url,
						buyer_head, R.drawable.buyer_head);

				WindowManager wm = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				// Sizes the image as a square one third of the screen width; a 1080-pixel-wide
				// display gives 360 by 360.
				int W = wm.getDefaultDisplay().getWidth();

				imageView1.getLayoutParams().height = W / 3;
				imageView1.getLayoutParams().width = W / 3;

				// 判断是否是自己的需求，是不能举报的
				if (LiveApplication.INSTANCE.getUserModel() != null
						&& subModel.username
								.equals(LiveApplication.INSTANCE.getUserModel().username)) {
					reportBtn.setVisibility(View.GONE);
				}

			}

		} else {
			// Shows the server's result code and message.
			T.showShort(this, "登录失败,原因：" + sta.result + "." + sta.message);
		}
	}

	// 分享
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		File f = new File("/sdcard/Pictures/" + "ic_launcher.png");
		if (!f.exists()) {
			try {
				copyDataToSD();
			} catch (IOException e) {
				Log.e("debug", "err-" + e.getMessage());
			}
		}

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("机器猫口袋");
		// The link carries the app-wide invitation code so shares can be attributed.
		String url = "https://www.app-site.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code="
				+ LiveApplication.INSTANCE.ex_invitation_code;
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareText);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/Pictures/" + "ic_launcher.png");
		// url在微信、Facebook等平台中使用
		oks.setUrl(url);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("机器猫口袋");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("https://www.app-site.example");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * An instance field initialiser, so the invitation code is read once when the activity object
	 * is built and later changes are not picked up.
	 */
	private final String shareText = "我有个问题需要大家帮助解答，给钱的哦，大家在机器猫口 袋上搜索（里面自动填写发布的问题名称）就能找到了，帮个忙撒。"
			+ "https://www.app-site.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code="
			+ LiveApplication.INSTANCE.ex_invitation_code;

	/**
	 * Copies the bundled icon to external storage in 1 KB chunks until read returns -1.
	 */
	private void copyDataToSD() throws IOException {
		OutputStream myOutput = new FileOutputStream("/sdcard/Pictures/"
				+ "ic_launcher.png");
		InputStream myInput = getAssets().open("ic_launcher.png");
		byte[] buffer = new byte[1024];
		int length = myInput.read(buffer);
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}

		myOutput.flush();
		myInput.close();
		myOutput.close();
	}

	/**
	 * Inflated once per activity. The dialog that shows it is created later in onClickRightBtn,
	 * and reportBtn is kept in a field so a detail reply can hide it.
	 */
	private void initRightBtnMenu() {

		mMenuView = getLayoutInflater()
				.inflate(R.layout.right_btn_menu_layout, null);

		Button share_btn = (Button) mMenuView.findViewById(R.id.share_btn);

		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRightBtnDialog != null && mRightBtnDialog.isShowing()) {
					mRightBtnDialog.dismiss();
				}
				// 分享

				showShare();

			}
		});

		reportBtn = (Button) mMenuView.findViewById(R.id.report_btn);
		// 是否是自己的求购
		if ("1".equals(self)) {
			reportBtn.setVisibility(View.GONE);
		}
		reportBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRightBtnDialog != null && mRightBtnDialog.isShowing()) {
					mRightBtnDialog.dismiss();
				}

				// A guest is sent to login and this page is finished.
				if (getLApp().getUserModel() == null) {
					Intent it = new Intent(DemandDetailActivity.this,
							LoginActivity.class);
					startActivity(it);
					finish();
				} else {
					Intent it = new Intent(DemandDetailActivity.this,
							ReportAddActivity.class);

					// The report screen gets the goods id with a "|" prefix and the buyer's id as
					// the reported user.
					it.putExtra("good_id", "|" + model.goods_id);
					it.putExtra("user_id", model.buyer_id);
					startActivity(it);
				}

			}
		});

		Button cancel_btn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRightBtnDialog != null && mRightBtnDialog.isShowing()) {
					mRightBtnDialog.dismiss();
				}

			}
		});

	}

	/**
	 * The first tap builds the dialog around mMenuView; later taps reuse it.
	 */
	public void onClickRightBtn(View v) {
		if (mRightBtnDialog == null) {
			mRightBtnDialog = DialogUtil.getMenuDialog(
					DemandDetailActivity.this, mMenuView);
		}
		mRightBtnDialog.show();
	}

	/**
	 * Casts the application object, which assumes the app runs with LiveApplication as its
	 * Application class.
	 */
	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
}
