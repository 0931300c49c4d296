/*
 * Shows the signed-in seller's shop. onResume clears the list and requests the store info, and the
 * store-info response fills the header (name, opening date, praise image, certification badge,
 * logo) and then requests page 1 of the shop's goods. Every request goes through one LoginModel
 * and comes back to OnMessageResponse, which dispatches on the request URL; goods responses fill
 * the shared data list that listAdapter renders. curPage remembers the last requested page so
 * pull-up paging can ask for the next one, and showInfo must be set before loadData so the goods
 * query carries the store id.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.SalerShopAdapter;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.GoodsShopModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.PageModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.model.ShopInfoModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.goods.shop.ShopInfoActivity;
import com.cyrerex.livetranslation.ui.my.more.GuruRequestActivity;
import com.cyrerex.livetranslation.util.ImageUtils;
import com.cyrerex.livetranslation.util.PraisImageUrl;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家店铺
 */
public class SellerShopActivity extends BaseActivity implements View.OnClickListener,
		BusinessResponse, XListView.IXListViewListener {
	/**
	 * Shared request model; the adapter also receives it, so requests the adapter makes report
	 * back to this activity's OnMessageResponse.
	 */
	private LoginModel dataModel;
	private ImageLoader imageLoader;
	private ImageView imageView1;
	private SalerShopAdapter listAdapter;
	private ImageView mBigVGrade;
	private Button mRequestBigVBtn;
	private XListView messagelistView;
	private TextView nameTv;
	private TextView timeTv;
	private ImageView xinyuTv;

	Button draftBtn;
	/**
	 * Raw list of GoodsShopModel rows shared with listAdapter by reference; it is cleared on
	 * resume and whenever a page-1 goods response arrives.
	 */
	ArrayList data = new ArrayList();
	/**
	 * Null until the first store-info response is parsed; until then loadData sends an empty store
	 * id and the certification click treats the grade as 0.
	 */
	ShopInfoModel showInfo = null;
	/**
	 * Last requested page number as a decimal string; it stays null until the first refresh or
	 * loadData call, which keeps onLoadMore from paging before anything was requested.
	 */
	private String curPage = null;
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Writes yyyyMMdd with zero padding; Calendar months are zero-based, so year 2023, mMonth 2,
	 * mDay 5 shows 20230305.
	 */
	private void updateDateDisplay() {
		timeTv.setText(new StringBuilder().append(mYear)
				.append(mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append((mDay < 10) ? ("0" + mDay) : mDay));
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// The picked values go through the Calendar first, so the copies below come from its
			// normalized fields.
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			mYear = dateAndTime.get(Calendar.YEAR);
			mMonth = dateAndTime.get(Calendar.MONTH);
			mDay = dateAndTime.get(Calendar.DAY_OF_MONTH);

			updateDateDisplay();

		}
	};
	Button publishBtn;
	Button updateInfoBtn;
	private LinearLayout store_info_layout;
	private Handler handler = new Handler();
	/**
	 * After its first run it reposts itself every two minutes, so it keeps running until onDestroy
	 * removes it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// This only re-enables pull refresh and load-more and re-registers the list listener;
			// no data is requested here.
			update();
			handler.postDelayed(this, 1000 * 60 * 2);
		}

		void update() {
			// 刷新msg的内容
			content();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_shop_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
		imageLoader = new ImageLoader(this);
		nameTv = (TextView) findViewById(R.id.name_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		xinyuTv = (ImageView) findViewById(R.id.xinyu_tv);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		mBigVGrade = (ImageView) findViewById(R.id.big_v_grade);
		mRequestBigVBtn = (Button) findViewById(R.id.request_big_v_btn);
		store_info_layout = (LinearLayout) findViewById(R.id.store_info_layout);
		updateInfoBtn = (Button) findViewById(R.id.button1);
		publishBtn = (Button) findViewById(R.id.button2);
		draftBtn = (Button) findViewById(R.id.button3);
		updateInfoBtn.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		draftBtn.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		// The listener is registered, but clickable is then turned off, so a tap on the date text
		// does not open the picker.
		timeTv.setClickable(false);
		mRequestBigVBtn.setOnClickListener(this);
		mBigVGrade.setOnClickListener(this);

		messagelistView = (XListView) findViewById(R.id.goods_listview);
		String title = "卖家-店铺";
		// "0" shows only the goods list; any other value, including a missing extra, shows only
		// the store header and hides the list.
		if ("0".equals(getIntent().getStringExtra("showStore"))) {
			store_info_layout.setVisibility(View.GONE);
			title = "发布的服务";
		} else {
			messagelistView.setVisibility(View.GONE);
			store_info_layout.setVisibility(View.VISIBLE);
		}
		super.initNav(this, title, true, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);

		listAdapter = new SalerShopAdapter(this, data, dataModel);
		messagelistView.setAdapter(listAdapter);
		// The first run comes after one second, and the runnable schedules every later run itself.
		handler.postDelayed(runnable, 1000); // 打开定时器，执行操作

	}

	public void content() {
		messagelistView.setPullLoadEnable(true);
		messagelistView.setPullRefreshEnable(true);
		messagelistView.setXListViewListener(this, 1);

	}

	@Override
	public void onRefresh(int id) {
		messagelistView.setRefreshTime();
		// Pull-down always restarts from page 1, and the page-1 response clears the old rows
		// before adding new ones.
		this.curPage = "1";
		loadData(this.curPage);
	}

	@Override
	public void onLoadMore(int id) {
		// For example, curPage "2" requests page 3. curPage is advanced inside loadData when the
		// request is sent, not when the response arrives.
		if (curPage != null)
			loadData("" + (Integer.parseInt(curPage) + 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptying the list here keeps stale rows off screen while the new store info and page 1
		// load.
		if (data != null) {
			data.clear();
			listAdapter.notifyDataSetChanged();
		}
		// Each resume refetches the store info, and that response reloads goods page 1, so changes
		// made on the edit or publish screens appear on return.
		getShopInfo();
	}

	@Override
	public void onClick(View v) {
		if (v == publishBtn) {
			Intent it1 = new Intent(this, SellerAddGoodsActivity.class);
			startActivity(it1);
		} else if (v == updateInfoBtn) {
			Intent it1 = new Intent(this, ShopEditActivity.class);
			startActivity(it1);
		} else if (v == timeTv) {
			new DatePickerDialog(this, dateSetListener, dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == mRequestBigVBtn || v == mBigVGrade) {
			// The certification string is read as the grade, and NumberUtils.toInt gives 0 for
			// null or non-numeric text. A grade above 0 with no drawable for grade+1 counts as the
			// top level; for example, grade 3 with no drawable for "4" shows the message instead
			// of opening the request screen.
			int grade = showInfo == null ? 0 : NumberUtils.toInt(showInfo.v_certification);
			if (grade > 0 && ImageUtils.getDrawableByBigVGrade(this, "" + (grade + 1)) == null) {
				T.show(this, "您已是最高等级", 2000);
			} else {
				startActivity(new Intent(this, GuruRequestActivity.class));
			}
		} else if (v == imageView1) {
			// imageView1 gets this listener only after a store-info response with a logo, so
			// showInfo is set by then.
			Intent it = new Intent(this, ShopInfoActivity.class);
			GoodsModel gm=new GoodsModel();
			gm.store_id=showInfo.store_id;
			gm.user_id=showInfo.user_id;
			it.putExtra("goods", gm);
			startActivity(it);
		} else {// draft button
			Intent it1 = new Intent(this, DraftGoodsActivity.class);
			startActivity(it1);
		}
	}

	private void getShopInfo() {
		String url = "https://www.shop-platform.example/index.php?flow=api&ac=getStoreInfo";
		// The signed-in user's id is sent in the store-id position.
		String store_id = this.getLApp().getUserModel().user_id;
		String user = this.getLApp().getUserCookie();
		Map<String, String> params = Request.getShopInfo(store_id, user);
		dataModel.doLoginAction(url, params);
	}

	protected void loadData(String page) {
		String url = "https://www.shop-platform.example/index.php?flow=api&ac=getshopgoods";
		String store_id = "";
		String cate_id = "";
		// The page is recorded before the request is sent, so a later load-more counts from it
		// even if this request fails.
		curPage=page;
		String page_size = "10";
		String order = "";
		String is_fap = "";
		String lowerprice = "";
		String highprice = "";
		String good_name_description = "";
		String a_price = "";
		String keyword = "";
		String cookie = this.getLApp().getUserCookie();
		if (showInfo != null)
			store_id = showInfo.store_id;
		Map<String, String> params = Request.getShopGoods(store_id, cate_id,
				page, page_size, order, is_fap, lowerprice, highprice,
				good_name_description, a_price, keyword, cookie);
		// Overrides the empty order passed above so the newest goods come first.
		params.put("order", "add_time DESC");
		dataModel.doLoginAction(url, params);
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// Both list spinners stop on every response, including store-info and failed ones.
		messagelistView.stopRefresh();
		messagelistView.stopLoadMore();
		if (sta.result == 0) {
			// Dispatch is by exact URL string, so these must match the URLs used in loadData,
			// getShopInfo and the adapter; any other successful URL falls through to the
			// store-info branch.
			if ("https://www.shop-platform.example/index.php?flow=api&ac=getshopgoods".equals(url)) {
				JSONObject dList = jo.getJSONObject("data");
				JSONArray simpleGoodsJsonArray = dList.getJSONArray("list");
				JSONObject pageJo = dList.getJSONObject("page_info");
				PageModel pageModel = PageModel.parseModel(pageJo);
				// Page 1 replaces the list and later pages append; the page number comes from the
				// server's page_info, not from curPage.
				if (pageModel.page == 1 && data != null) {
					data.clear();
				}
				if (simpleGoodsJsonArray != null
						&& simpleGoodsJsonArray.length() > 0) {
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
						JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
								.getJSONObject(i);
						GoodsShopModel simplegoods = Response.parseGoodsShopModel(simpleGoodsJsonObject);
						data.add(simplegoods);
					}
				}
				listAdapter.notifyDataSetChanged();
			}else if("https://www.shop-platform.example/index.php?flow=api&ac=return_draft".equals(url)){
				T.showShort(this, sta.message);
				loadData("1");
			}
			else if("https://www.shop-platform.example/index.php?flow=api&ac=good_delete".equals(url)){
			    T.showShort(this, sta.message);
				loadData("1");
			} else {
				// 反序列化 商家商铺信息
				JSONObject dList = jo.getJSONObject("data");
				// 解析json存入字符
				showInfo = Response.parseShopInfoModel(dList);
				nameTv.setText(showInfo.store_name);
				nameTv.setSelected(true);
				// 日期格式化
				timeTv.setText(TimeUtil.parseTime(showInfo.add_time));
				PraisImageUrl.setPraisimage(xinyuTv, showInfo.prais_rate, true);
				// "0" or empty means not certified, so the apply button is shown. "-1" means under
				// review: the button stays but shows a pending label and stops taking clicks. Any
				// other value is drawn as the grade badge.
				if ("0".equalsIgnoreCase(showInfo.v_certification)
						|| TextUtils.isEmpty(showInfo.v_certification)) {
					mRequestBigVBtn.setVisibility(View.VISIBLE);
					mBigVGrade.setVisibility(View.GONE);

				} else {
					if ("-1".equalsIgnoreCase(showInfo.v_certification)) {
						mRequestBigVBtn.setVisibility(View.VISIBLE);
						mBigVGrade.setVisibility(View.GONE);
						mRequestBigVBtn.setText("大V审核中");
						mRequestBigVBtn.setClickable(false);
					} else {
						mBigVGrade.setImageDrawable(ImageUtils
								.getDrawableByBigVGrade(this,
										showInfo.v_certification));
					}
				}
				String show_img_url = showInfo.store_logo;
				// The logo path is relative and gets the site root prepended. The image is sized
				// to a square a quarter of the display width, for example 270 px on a 1080 px
				// screen.
				if (!StringUtils.isBlank(showInfo.store_logo)) {
					String goods_img_url = "https://www.shop-platform.example/"
							+ show_img_url;
					if (!StringUtils.isBlank(show_img_url)) {
						imageLoader.DisplayImage(goods_img_url, imageView1,
								R.drawable.default_store120);
						WindowManager wm = (WindowManager) getApplicationContext()
								.getSystemService(Context.WINDOW_SERVICE);
						int W = wm.getDefaultDisplay().getWidth();

						imageView1.getLayoutParams().height = W / 4;
						imageView1.getLayoutParams().width = W / 4;
						// Only a store with a logo lets the logo open the public shop page.
						imageView1.setOnClickListener(this);
					}
				}
				// Goods load only after the store info arrives, so showInfo.store_id is available
				// to loadData.
				loadData("1");
			}
	

		} else {
			// A failure of any request, paging included, shows the server's message.
			T.showShort(this, "获取数据失败,原因：" + sta.message);
		}
	}
	@Override
	protected void onDestroy() {
		// This stops the self-reposting runnable, which would otherwise keep firing with a
		// reference to this activity.
		handler.removeCallbacks(runnable);// 停止计时器
		super.onDestroy();
	}
}
