/*
 * Signs a user in through two stages: a form login posted to the web API, then a login to the IM
 * server. After the IM login, presence is set, a SIP registration and a cleanup of old recordings
 * run on their own threads, and the screen closes. All web replies from loginModel arrive in
 * OnMessageResponse, which tells them apart by URL. The login reply stores the username and user
 * cookie, queues a member info request and starts the IM task, whose doTask and taskDone carry out
 * the IM stage. On creation the activity also fills the category list from the local cache or the
 * web when that list is empty.
 */
package com.cyrerex.livetranslation.ui.general;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.kim.core.AppT;
import com.kim.util.AndroidUtil;
import com.kim.util.FileUtil;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.data.CateCache;
import com.cyrerex.livetranslation.data.CateCacheDao;
import com.cyrerex.livetranslation.im.FriendsActivity;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.NetUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.voip.SipAccountItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends AppT implements BusinessResponse {

	private EditText usernameET;
	private EditText passwordET;
	private Button loginBtn;

	public static final String LOGIN_ACTION = "com.cyrerex.livetranslation.im.LOGIN";

	private String testAccount = "";
	private String testPassword = "";

	/**
	 * Set from the web login reply and read by doTask, so the IM login uses the username the
	 * server returned rather than the typed account.
	 */
	private String username;

	// 登录
	private LoginModel loginModel;
	private TextView tv_log;

	/**
	 * Task flag passed to executeWeb and matched in doTask and taskDone; any other flag falls
	 * through to the superclass.
	 */
	static final int FLAG_LOGIN = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initComponent();
		loginModel = new LoginModel(this);
		// The listener is registered before reLoadCateData, which may post a category request
		// whose reply must reach OnMessageResponse.
		loginModel.addResponseListener(this);
		reLoadCateData();
		tv_log = (TextView) findViewById(R.id.textView1);
		tv_log.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs after a successful web login; commit writes synchronously, so the next initComponent
	 * finds the saved username, and the saved password entry is overwritten rather than kept.
	 */
	public void saveLoginData() {
		String username = usernameET.getText().toString();
		LiveApplication.getSp().edit()
				.putString("C_S_USERNAME", username)
				.putString("C_S_PASSWORD", "")
				.putString("C_S_HOST", com.cyrerex.livetranslation.net.UrlProperty.IM_HOST)
				.putString("FIRST_LOGIN", "ok").commit();
	}

	private void initComponent() {
		usernameET = (EditText) findViewById(R.id.account_input);
		passwordET = (EditText) findViewById(R.id.password_input);
		loginBtn = (Button) findViewById(R.id.login_btn);

		String username = getSp("C_S_USERNAME", null);
		String password = getSp("C_S_PASSWORD", null);
		usernameET.setText(testAccount);
		passwordET.setText(testPassword);
		// A saved username replaces the defaults and brings the saved password with it; without
		// one the fields keep testAccount and testPassword.
		if (username != null) {
			usernameET.setText(username);
			passwordET.setText(password);
		}
	}

	/**
	 * Returns the first problem found, checking the username before the password, or null when
	 * both fields have non-blank text.
	 */
	private String checkInput() {
		String username = usernameET.getText().toString();
		String password = passwordET.getText().toString();
		return StringUtils.isBlank(username) ? "请输入用户名"
				: StringUtils.isBlank(password) ? "请输入密码" : null;
	}

	private static final int LOGIN_OUT_TIME = 0;
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAILURE = 2;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_OUT_TIME:
				T.showShort(LoginActivity.this, "连接超时");
				break;
			case LOGIN_SUCCESS:
				Intent it1 = new Intent(LoginActivity.this,
						FriendsActivity.class);
				startActivity(it1);
				break;
			case LOGIN_FAILURE:
				T.showShort(LoginActivity.this, "登录失败...");
				break;

			default:
				break;
			}
		}
	};

	// 登录并跳转
	public void onLoginClick(View v) {
		System.out.println(" -- 登录 c2c 服务器--  ");
		// The button stays disabled until OnMessageResponse or loginXmppServer re-enables it,
		// which blocks a second login request while one is pending; the offline and bad-input
		// paths re-enable it at once.
		loginBtn.setClickable(false);

		if (!NetUtil.isConnnected(this)) {
			loginBtn.setClickable(true);
		} else {
			String errorMsg = checkInput();
			if (!StringUtils.isEmpty(errorMsg)) {
				DialogUtil.showTipDialog(this, "提示", errorMsg);
				loginBtn.setClickable(true);
			} else {
				// Queued through mHandler rather than run inline, so login() starts on a later
				// pass of the message loop.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						login();
					}
				});
			}
		}
	}

	@Override
	public Object doTask(int flag, Object... params) throws Exception {
		if (flag == FLAG_LOGIN) {
			// Uses the typed password but the username field set from the login reply; a null
			// return means the IM login succeeded, and any other value is treated as the error in
			// taskDone.
			String password = passwordET.getText().toString();
			return LiveApplication.login(com.cyrerex.livetranslation.net.UrlProperty.IM_HOST, username,
					password);
		} else {
			return super.doTask(flag, params);
		}
	}

	/**
	 * 实现activity通信
	 */
	@Override
	public void taskDone(int flag, Object result) {
		if (flag == FLAG_LOGIN) {
			// A non-null result is alerted here and also gets the retry dialog in the else branch
			// below.
			if (result != null) {
				AndroidUtil.alert(this, result.toString());
			}
			if (result == null) {
				// Announces the user as available, with priority 1, before the SIP thread and the
				// next screen start.
				Presence presence = new Presence(Presence.Type.available);
				presence.setStatus("在线");
				presence.setPriority(1);
				LiveApplication.xmpp.sendPacket(presence);
				System.out.println(" -- 登录 IM 服务器 成功！--  ");

				// 连接 SIP 服务器
				System.out.println(" -- 登录 SIP 服务器--  ");
				new LoginSipThread().start();

				Intent myIntent = getIntent();
				String fromIndex = myIntent.getStringExtra("fromIndex");
				String fromReg = myIntent.getStringExtra("fromReg");
				
				// Either extra leads to TabIndexActivity; only a fromIndex of "1" adds
				// isFromCharge "0", so a fromReg caller gets the tab screen without that extra.
				if(fromIndex != null || fromReg != null){
					Intent it = new Intent(LoginActivity.this,TabIndexActivity.class);
					if("1".equals(fromIndex)){
						it.putExtra("isFromCharge", "0");
					}
					startActivity(it);
				}
				
				// 推送机器码
				pushMachineCode("", getLApp().getUserCookie());
				
				// Result code 110 tells the calling activity that login finished; the cleanup
				// thread is started after finish() and still runs, because it uses no views of
				// this activity.
				setResult(110, null);
				finish();
				
				// 删除录音文件的线程
				new DeleteRecordFileThread().start();
			} else {
				DialogUtil.showTipDialog(this, "提示", "登录IM服务器失败，请重试");
				System.out.println(" -- 登录 IM 服务器 失败 ");
			}
		}
		// The superclass still receives every flag, including FLAG_LOGIN.
		super.taskDone(flag, result);
	}

	// 登录
	private void login() {
		// OnMessageResponse picks its login branch by comparing against this exact URL, so the two
		// strings must stay identical.
		String url = "https://www.service.example/index.php?flow=api&ac=login";
		String account = usernameET.getText().toString();
		String password = passwordET.getText().toString();
		Map<String, String> params = Request.getLogin(account, password);
		loginModel.doLoginAction(url, params);
	}

	private void loginXmppServer() {
		// The FLAG_LOGIN flag routes this task to the IM branches of doTask and taskDone.
		executeWeb(FLAG_LOGIN, getString(R.string.login_process));
		loginBtn.setClickable(true);
	}

	// 注册
	public void onRegisterClick(View v) {
		Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(it);
	}

	// 忘记密码
	public void onClick1(View v) {
		Intent it = new Intent(LoginActivity.this,
				ForgotPasswordActivity1.class);
		startActivity(it);
	}

	// 取消登录
	public void onClickBack(View v) {
		Intent it = new Intent(this, TabIndexActivity.class);
		startActivity(it);
		finish();
	}

	private void loadUserInfo(String username, String user) {
		// 获取用户信息
		String url = "https://www.service.example/index.php?flow=api&ac=get_member_info";
		Map<String, String> params = Request.getMemeberInfo(username, user);
		// The reply lands in the member info branch of OnMessageResponse, which copies money,
		// invitation code, phone and password fields into LiveApplication.
		loginModel.doLoginAction(url, params);
	}

	// 推送机器码
	private void pushMachineCode(String code, String user) {
		Map<String, String> params = new HashMap<String, String>();
		String url = "https://www.service.example/index.php?flow=api&ac=pushMachineCode";
		params.put("machineCode", code);
		params.put("user", user);
		// Shares loginModel, so this reply also reaches OnMessageResponse; its URL matches no
		// success branch, so only the button state and a non-zero status are acted on.
		loginModel.doLoginAction(url, params);
	}

	/**
	 * Assigned in reLoadCateData, which onCreate calls before any request is sent, so the category
	 * branch of OnMessageResponse can use it.
	 */
	private CateCacheDao dao;

	// 响应结果
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Every reply, including the member info, category and machine code replies, re-enables
		// the login button.
		loginBtn.setClickable(true);
		if (jo == null) {
			T.showShort(this, "没有网络连接，请联网重试！");
		} else {
			STATUS sta = STATUS.fromJson(jo);
			// A result of 0 means success; the branch is then chosen by comparing url with the
			// request URLs used in login, loadUserInfo and getGoodsType.
			if (sta.result == 0) {
				if (url.equals("https://www.service.example/index.php?flow=api&ac=get_member_info")) {
					Log.e("debug", "GET_MEMBER_URL=" + jo);
					JSONObject m1 = jo.getJSONObject("data");
					MemberModel mm = Response.parseMemberModel(m1);
					System.out.println("---" + mm.name);
					LiveApplication.INSTANCE.user_cur_money = mm.user_money;
					LiveApplication.INSTANCE.ex_invitation_code = mm.ex_invitation_code;
					LiveApplication.INSTANCE.phone = mm.phone;
					LiveApplication.INSTANCE.pay_password = mm.pay_password;
					LiveApplication.INSTANCE.password_rzq = mm.password_rzq;
					getLApp().setUserModel(mm);

				} else if (url.equals("https://www.service.example/index.php?flow=api&ac=login")) {
					// 登录成功
					saveLoginData();
					JSONObject m1 = jo.getJSONObject("data");
					// username must be set before loginXmppServer because doTask reads it, and the
					// cookie is stored before the member info request and the IM login run.
					username = m1.optString("username");
					final String user = m1.optString("user");
					getLApp().setUserCookie(user);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							loadUserInfo(username, user);
						}
					});

					// 连接 XMPP （IM）服务器
					loginXmppServer();
				}
				else if (url.equals("https://www.service.example/index.php?flow=api&ac=getAllCategoryList")) {
					JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
					ArrayList<CateModel> gcates1 = new ArrayList<CateModel>();
					// An empty array leaves both the app's category list and the cache untouched.
					if (simpleGoodsJsonArray != null
							&& simpleGoodsJsonArray.length() > 0) {
						try {
							CateModel subModel = null;

							for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
								JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
										.getJSONObject(i);
								subModel = Response
										.parseCateModel(simpleGoodsJsonObject);
								gcates1.add(subModel);
							}
							getLApp().setCates(gcates1);
							// 存入缓存
							// 客户端缓存数据
							String ctype = "goods";
							// The whole reply is cached under type goods, the key that
							// reLoadCateData checks; createDate is whole seconds since the epoch,
							// so 5,500 ms becomes 5.
							String content = jo.toString();
							int createDate = (int) (System.currentTimeMillis() / 1000);
							CateCache cc = new CateCache(ctype, content,
									createDate);
							dao.addLog(cc);
							System.out.println("--> 加载服务分类完毕");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}

			} else if (sta.result == -3 || sta.result == -4) {
				// 转到注册页面
				T.showShort(this, sta.message);
				// A result of -3 or -4 hands the typed account and password to RegisterActivity1
				// so the user can register with them.
				String account = usernameET.getText().toString();
				String password = passwordET.getText().toString();
				Intent it = new Intent(LoginActivity.this,
						RegisterActivity1.class);
				it.putExtra("username", account);
				it.putExtra("password", password);
				startActivity(it);
			} else {
				// Any other result shows the server's message.
				DialogUtil.showTipDialog(this, "登录提示", sta.message);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class LoginSipThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Runs off the UI thread and registers only when the IM connection object exists;
				// any exception is printed and dropped.
				if (LiveApplication.xmpp != null)// 如果c2c已经登陆成功 就登陆SIP
				{
					String username;
					String password;
					SipAccountItem sai = LiveApplication.sipAccount
							.getSipAccount();
					username = sai.getExt();
					password = sai.getExt();
					LiveApplication.INSTANCE.regSipUser(username, password);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class DeleteRecordFileThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				if (LiveApplication.INSTANCE.getUserModel() == null) {
					return;
				}
				// File names start with a yyyyMMddHHmmss stamp before the first underscore; any
				// exception, including a stamp that does not parse, ends the scan for the
				// remaining files.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String audioPath = FileUtil.getDir(
						"record" + File.separator
								+ LiveApplication.INSTANCE.getUserModel().username)
						.getAbsolutePath();
				File file = new File(audioPath);
				if (file.exists()) {
					String[] files = file.list();
					for (String fileName : files) {
						String fileTime = fileName.split("_")[0];
						if (fileTime != null && !"".equals(fileTime)) {
							// 判断文件是否超过当前时间20天
							long dayBetween = (System.currentTimeMillis() - sdf
									.parse(fileTime).getTime());
							// Integer division counts whole days, so a file 20 days and 23 hours
							// old gives 20 and is kept, while one 21 days old gives 21 and is
							// deleted.
							if (dayBetween / (24 * 60 * 60 * 1000) > 20) {
								// 删除文件
								File df = new File(audioPath + "/" + fileName);
								df.delete();
							}
						}
					}
					Log.e("jdmkd", "录音文件清理完成");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}

	// 重新加载分类
	public void reLoadCateData() {
		dao = new CateCacheDao(this);
		// Categories are filled only when the device is online and the app's list is empty; a
		// cached goods entry is loaded after a 1000 ms delay, and otherwise the list is requested
		// from the web.
		if (NetUtil.isConnnected(this) && getLApp().getCates().size() < 1) {
			// 如果用户安装软件后第一次进入系统会从网络获取数据
			// 判断数据库是否存在数据
			if (dao.getLog("goods").size() > 0) {
				// 如果存在，则从数据库中查找并加载到系统变量中
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadLocalData();
					}
				}, 1000);

			} else {
				// 如果不存在则从网络获取
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getGoodsType();
					}
				});
			}
		}
	}

	// 加载本地保存的数据
	public void loadLocalData() {
		getLApp().loadLocalFormDB();
	}

	private void getGoodsType() {
		// This URL must match the category branch of OnMessageResponse, which parses the reply and
		// writes the cache.
		String url = "https://www.service.example/index.php?flow=api&ac=getAllCategoryList";
		Map<String, String> params = Request.getRequireMarketCate();
		loginModel.doLoginAction(url, params);
	}

	@Override
	public void onBackPressed() {
		// Back always opens TabIndexActivity before the default back handling closes this screen,
		// the same as onClickBack.
		Intent it = new Intent(this, TabIndexActivity.class);
		startActivity(it);
		super.onBackPressed();
	}

}
