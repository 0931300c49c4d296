/*
 * Home screen that sizes its ad area from the display height, shows a two-page static banner and
 * sends a banner-list request whose reply fills three ad image views. The request goes out through
 * loginModel, and its reply comes back to OnMessageResponse because this activity registers as
 * that model's listener. Click handlers open other screens. Category buttons pass the cates_level1
 * entry whose name matches the button label, and the publish actions go to login when no user
 * cookie is stored. Pressing back twice within two seconds clears the stored session and ends the
 * process.
 */
package com.cyrerex.livetranslation.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.cee.view.SlidingSwitcherView;
import com.external.cee.view.WebImageView;
import com.external.viewpagerindicator.PageIndicator;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.ConstantsClazz;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.BannerPageAdapter;
import com.cyrerex.livetranslation.model.BannerModel;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.CheckSecurityActivity;
import com.cyrerex.livetranslation.ui.general.ForgotPasswordActivity1;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.general.SearchActivity;
import com.cyrerex.livetranslation.ui.general.WebViewPageActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsIndexActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsListActivity;
import com.cyrerex.livetranslation.ui.my.deal.DemandMyDealActivity;
import com.cyrerex.livetranslation.ui.my.seller.SellerAddGoodsActivity;
import com.cyrerex.livetranslation.ui.my.seller.SellerShopActivity;
import com.cyrerex.livetranslation.ui.require.DemandIndexActivity;
import com.cyrerex.livetranslation.ui.require.DemandListActivity;
import com.cyrerex.livetranslation.ui.require.DemandPublishActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;
import com.cyrerex.livetranslation.util.T;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerActivity extends BaseActivity implements BusinessResponse {

	/**
	 * Top-level categories from the application. The category click handlers search this list by
	 * button label.
	 */
	ArrayList<CateModel> cates_level1 = new ArrayList<CateModel>();
	private SlidingSwitcherView sv;
	private TextView mt;

	private LoginModel loginModel;

	private ViewPager bannerViewPager;

	private ArrayList<View> bannerListView;

	private BannerPageAdapter bannerPageAdapter;

	FrameLayout bannerView;

	private PageIndicator mIndicator;

	private LinearLayout img1, img2, img3;

	private WebImageView pic1, pic2, pic3;

	private LinearLayout ad;

	/**
	 * The three fixed ad views in layout order. Banner entry i from the server fills element i, so
	 * entries past the third have no view.
	 */
	private ArrayList<WebImageView> bListView = new ArrayList<WebImageView>();

	/**
	 * Time in milliseconds of the last back press that showed the exit hint. Starting at zero
	 * makes the first press always show the hint.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_page);

		// 初始化个推服务
		PushManager.getInstance().initialize(this.getApplicationContext());

		// "0" is the parent id used for top-level categories. If the application has none cached,
		// it is loaded from the local database and asked once more.
		String level = "0";

		cates_level1 = getLApp().getCatesByPid(level);
		if (cates_level1 == null) {
			getLApp().loadLocalFormDB();

			cates_level1 = getLApp().getCatesByPid(level);
		}

		// Used here as the network client for the banner request in loadAd; the listener
		// registration routes its replies to OnMessageResponse.
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);

		ad = (LinearLayout) findViewById(R.id.ad);

		img1 = (LinearLayout) findViewById(R.id.lay1);
		img2 = (LinearLayout) findViewById(R.id.lay2);
		img3 = (LinearLayout) findViewById(R.id.lay3);

		pic1 = (WebImageView) findViewById(R.id.pic1);
		pic2 = (WebImageView) findViewById(R.id.pic2);
		pic3 = (WebImageView) findViewById(R.id.pic3);

		sv = (SlidingSwitcherView) findViewById(R.id.slidingLayout);
		// This add order fixes the mapping: server entry 0 goes to pic1, 1 to pic2, 2 to pic3.
		bListView.add(pic1);
		bListView.add(pic2);
		bListView.add(pic3);

		mt = (TextView) findViewById(R.id.mqetxt);
		mt.setMovementMethod(ScrollingMovementMethod.getInstance());
		// A TextView must be selected for a marquee to run; the movement method also lets the text
		// scroll.
		mt.setSelected(true);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The ad block takes a third of the display height and each row an eighth, e.g.
		// 1920 px gives 640 and 240.
		int displayHeight = wm.getDefaultDisplay().getHeight();
		ad.getLayoutParams().height = displayHeight / 3;
		img1.getLayoutParams().height = displayHeight / 8;
		img2.getLayoutParams().height = displayHeight / 8;
		img3.getLayoutParams().height = displayHeight / 8;

		addBannerView();
		
		// Posted instead of called directly, so the request starts when mHandler processes the
		// message, after onCreate has set up every view.
		mHandler.post(new Runnable() {  
	        @Override  
	        public void run() {  
				loadAd();
	        }  
	    });  

		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking needs onPause and onResume to be reported in pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * The category goes in the "cate" extra, so CateModel must be Serializable or Parcelable for
	 * this putExtra call to compile.
	 */
	public void forwardDemand(CateModel model) {
		Intent it = new Intent(this, DemandListActivity.class);
		it.putExtra("cate", model);
		this.startActivity(it);

	}

	public void forwardGoods(CateModel model) {
		Intent it = new Intent(this, GoodsListActivity.class);
		it.putExtra("cate", model);
		this.startActivity(it);
	}

	/**
	 * Opens the demand list for the category whose name equals the button label, and the first
	 * match wins. A category named "其它" also matches a button labelled "其他区"; for that label the
	 * loop skips entries until it reaches "其它". A label with no match does nothing.
	 */
	public void onClickFwd1(View v) {

		Button btn = (Button) v;
		String text = btn.getText().toString();

		for (CateModel mod : this.cates_level1) {
			if (mod.name.equals(text)) {
				forwardDemand(mod);
				break;
			} else if (mod.name.equals("其它") && text.equals("其他区")) {
				forwardDemand(mod);
				break;
			}
		}
	}

	/**
	 * Same label matching as onClickFwd1, but it opens the goods list.
	 */
	public void onClickFwd2(View v) {

		Button btn = (Button) v;
		String text = btn.getText().toString();
		for (CateModel mod : this.cates_level1) {
			if (mod.name.equals(text)) {
				forwardGoods(mod);
				break;
			} else if (mod.name.equals("其它") && text.equals("其他区")) {
				forwardGoods(mod);
				break;
			}
		}
	}

	public void onLoginClick(View v) {

		Intent it = new Intent(this, TabIndexActivity.class);
		this.startActivity(it);
	}

	/**
	 * Unlike onLoginClick, this passes index "seller" and finishes this screen, so back does not
	 * return here.
	 */
	public void onClickIndex(View v) {

		Intent it = new Intent(this, TabIndexActivity.class);
		it.putExtra("index", "seller");
		this.startActivity(it);
		this.finish();
	}

	public void onClickDemandPublish(View v) {

		// A null cookie counts as logged out. This screen is finished, so the login screen
		// replaces it, not stacks on it.
		if (getLApp().getUserCookie() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
			this.finish();
		} else {
			Intent it = new Intent(this, DemandPublishActivity.class);
			this.startActivity(it);
		}

	}

	public void onClick1(View v) {

		Intent it = new Intent(this, ForgotPasswordActivity1.class);
		this.startActivity(it);
	}

	public void onClickDemandIndex(View v) {
		Intent it = new Intent(this, DemandIndexActivity.class);
		// The "y" marker tells the target that it was opened from this home screen.
		it.putExtra("isFromIndex", "y");
		this.startActivity(it);
	}

	public void onClickPublishGoods(View v) {
		if (getLApp().getUserCookie() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
			this.finish();
		} else {
			Intent it = new Intent(this, SellerAddGoodsActivity.class);
			this.startActivity(it);
		}
	}

	public void onClickGoods(View v) {

		Intent it = new Intent(this, GoodsIndexActivity.class);
		it.putExtra("isFromIndex", "y");
		this.startActivity(it);
	}

	public void onClickTip(View v) {
		Intent it = new Intent(this, CheckSecurityActivity.class);
		this.startActivity(it);
	}

	public void onClickSearch(View v) {

		Intent it = new Intent(this, SearchActivity.class);
		it.putExtra("isIndex", true);
		this.startActivity(it);
	}

	public void onClickShop(View v) {
		
		Intent it = new Intent(this, SellerShopActivity.class);
		this.startActivity(it);
	}

	public void onClickDemandMyDeal(View v) {
		Intent it = new Intent(this, DemandMyDealActivity.class);
		this.startActivity(it);
	}

	public void onClickShare(View v) {

		// 分享功能
		showShare();

	}

	/**
	 * Builds the share dialog. The invitation code from the application is appended to each shared
	 * link. The launcher image is copied from assets only when the file is absent. A copy failure
	 * is only logged, and the dialog still opens with that image path.
	 */
	private void showShare() {
		ShareSDK.initSDK(BuyerActivity.this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		File f = new File("/sdcard/Pictures/ic_launcher.png");
		if (!f.exists()) {
			try {
				copyDataToSD();
			} catch (IOException e) {
				Log.e("debug", "err-" + e.getMessage());
			}
		}

		// title标题
		oks.setTitle("机器猫口袋");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("https://www.app-host.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code="
				+ LiveApplication.INSTANCE.ex_invitation_code);
		// text是分享文本
		oks.setText("强烈推荐一个APP，语音解答别人问题就能赚钱，我已经安装了，哈哈。赚到钱的记得请客啊."
				+ "https://www.app-host.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code="
				+ LiveApplication.INSTANCE.ex_invitation_code);
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/Pictures/ic_launcher.png");// 确保SDcard下面存在此张图片
		// url是分享的链接
		oks.setUrl("https://www.app-host.example"
				+ "/index.php?flow=index&ac=d&to=mi&ex_invitation_code="
				+ LiveApplication.INSTANCE.ex_invitation_code);
		// site是分享此内容的网站名称
		oks.setSite("机器猫口袋");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("https://www.app-host.example");

		// 启动分享GUI
		oks.show(BuyerActivity.this);
	}

	/**
	 * Overwrites the target file with the asset's bytes, copying in 1024-byte chunks until read
	 * returns a non-positive count at end of stream.
	 */
	private void copyDataToSD() throws IOException {
		OutputStream myOutput;
		myOutput = new FileOutputStream("/sdcard/Pictures/ic_launcher.png");

		InputStream myInput;
		myInput = this.getAssets().open("ic_launcher.png");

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

	public void onClickHelp(View v) {

		Intent it = new Intent(this, HelpActivity.class);
		this.startActivity(it);
	}

	@Override
	public LiveApplication getLApp() {
		// Casts the generic Application to LiveApplication for the app-wide state used here.
		return (LiveApplication) super.getApplication();

	}

	/**
	 * Returns the shorter screen side, so the result is the portrait width in either orientation,
	 * for example 1080 for a 1080x1920 display.
	 */
	public int getDisplayMetricsWidth() {
		int i = getWindowManager().getDefaultDisplay().getWidth();
		int j = getWindowManager().getDefaultDisplay().getHeight();
		return Math.min(i, j);
	}

	public void addBannerView() {

		bannerView = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.banner_scroll_view, null);
		bannerViewPager = (ViewPager) bannerView
				.findViewById(R.id.banner_viewpager);
		ViewGroup.LayoutParams params = bannerViewPager.getLayoutParams();
		params.width = getDisplayMetricsWidth();
		// Keeps a 484:200 aspect ratio. A width of 1080 gives 1080 / 484 * 200 = 446.28, which
		// truncates to 446.
		params.height = (int) ((params.width * 1.0 / 484.0) * 200.0);
		bannerViewPager.setLayoutParams(params);

		bannerListView = new ArrayList<View>();
		bannerPageAdapter = new BannerPageAdapter(bannerListView);
		bannerViewPager.setAdapter(bannerPageAdapter);
		// The pages are added to the list after this first setAdapter. Setting the adapter again
		// at the end makes the pager rebuild from the filled list of two pages.
		bannerViewPager.setCurrentItem(0);
		// 你自己喜欢放几个就放几个放多少自己看着办，或者自己在放几个后加入判断

		WebImageView viewOne = (WebImageView) LayoutInflater.from(this)
				.inflate(R.layout.banner_imageview, null);
		viewOne.setImageResource(R.drawable.index_ad_a);
		bannerListView.add(viewOne);

		WebImageView viewTwo = (WebImageView) LayoutInflater.from(this)
				.inflate(R.layout.banner_imageview, null);
		viewTwo.setImageResource(R.drawable.index_ad_b);
		bannerListView.add(viewTwo);

		// Ties the page dots to the pager so they follow swipes.
		mIndicator = (PageIndicator) bannerView.findViewById(R.id.indicator);
		mIndicator.setViewPager(bannerViewPager);

		bannerPageAdapter.mListViews = bannerListView;
		bannerViewPager.setAdapter(bannerPageAdapter);

	}

	/**
	 * Appends a banner page that loads imgUrl with a default placeholder and stores the link url
	 * in the view tag. Its click handler reads the tag back and prints it.
	 */
	public void loadImageByUrl(String imgUrl, String url) {

		WebImageView viewOne = (WebImageView) LayoutInflater.from(this)
				.inflate(R.layout.banner_imageview, null);
		viewOne.setImageWithURL(this, imgUrl, R.drawable.default_image);
		viewOne.setTag(url);
		bannerListView.add(viewOne);
		viewOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String bannerUrl = (String) v.getTag();
				System.out.println("-->" + bannerUrl);

			}
		});

	}

	/**
	 * Requests the banner list with the parameters from Request.getGoodCate; the reply arrives in
	 * OnMessageResponse.
	 */
	public void loadAd() {
		String url = "https://www.app-host.example" + "/" + "index.php?flow=api&ac=getBannerList";
		Map<String, String> params = Request.getGoodCate();

		loginModel.doLoginAction(url, params);
	}

	/**
	 * Loads a server image into an existing ad view, with index_ad_b shown until it arrives. A
	 * click opens the web view page with the appcode only when appcode is non-null, non-empty and
	 * not the text "null"; otherwise the click does nothing.
	 */
	private void loadIndexImageByUrl(String imgUrl, String url,
			WebImageView viewOne, final String appcode) {

		viewOne.setImageWithURL(this, imgUrl, R.drawable.index_ad_b);
		viewOne.setTag(url);
		viewOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent it = new Intent(BuyerActivity.this,
						WebViewPageActivity.class);
				it.putExtra("appcode", appcode);
				if (null == appcode || "".equals(appcode)
						|| "null".equals(appcode)) {

				} else {
					startActivity(it);
				}
			}
		});

	}

	/**
	 * Result 0 means success. Each data entry is parsed, and its thumb_url is appended to the host
	 * to form the image address. With 5 entries, indices 0 to 2 fill the ad views and entries 3
	 * and 4 are parsed but unused. A missing "data" key makes getJSONArray throw JSONException.
	 * Any other result shows the server message.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
			if (simpleGoodsJsonArray != null
					&& simpleGoodsJsonArray.length() > 0) {

				for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
					JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
							.getJSONObject(i);
					BannerModel model = Response
							.parseBannerModel(simpleGoodsJsonObject);
					String imgUrl = "https://www.app-host.example" + "/" + model.thumb_url;
					if (i < bListView.size()) {
						loadIndexImageByUrl(imgUrl, model.url, bListView.get(i),model.appcode);
					}
				}

			}
		} else {
			T.showShort(this, sta.message);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 按下的如果是BACK

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				T.showShort(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {

				// 退出应用，清除数据

				ConstantsClazz.isCheckUpdate = true;

				// Clears the in-memory login so nothing carries over if the application object
				// outlives this exit.
				LiveApplication.INSTANCE.setUserCookie(null);
				LiveApplication.INSTANCE.setUserModel(null);

				// commit writes synchronously, so the cleared password and flags are saved before
				// System.exit ends the process.
				LiveApplication.getSp().edit()
						.putString("C_S_PASSWORD", "")
						.putString("C_S_HOST", com.cyrerex.livetranslation.net.UrlProperty.IM_HOST)
						.putString("FIRST_LOGIN", "ok").commit();

				System.exit(0);
			}
			// Consumes the back key so the default handling does not finish the activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
