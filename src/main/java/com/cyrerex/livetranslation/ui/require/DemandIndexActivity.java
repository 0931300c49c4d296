/*
 * Lists the top-level categories and opens DemandListActivity for the tapped one, but only while a
 * network connection is present. The publish button has three paths. Without a user cookie it
 * starts login for result 110. Without a store it offers a dialog whose confirm button sends a
 * store-creation request through LoginModel. Otherwise it opens SellerAddGoodsActivity.
 * OnMessageResponse handles that request's reply, setting LiveApplication.hasStore and opening the
 * seller page on success. Unless launched with isFromIndex "y", two back presses in a row clear
 * the session and preferences and end the process.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.ConstantsClazz;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.GoodsCateAdapter;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.general.SearchActivity;
import com.cyrerex.livetranslation.ui.my.seller.SellerAddGoodsActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.NetUtil;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandIndexActivity extends BaseActivity implements
		BusinessResponse {

	private ListView cate_list;
	private Button publish_btn, searchLayout;
	private TextView navi_bar, desc_tv, cate_tv;
	/**
	 * Filled by loadCates in the same order as cates_level1, so a list row's position indexes the
	 * matching CateModel.
	 */
	private List<String> cateNames = new ArrayList<String>();
	ArrayList<CateModel> cates_level1 = new ArrayList<CateModel>();

	private GoodsCateAdapter cateAdapter;
	private boolean isFromIndex = false;
	/**
	 * Time of the last back press that showed the exit prompt; 0 until the first one.
	 */
	private long exitTime = 0;
	private LoginModel dataModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_cate_list);
		PushManager.getInstance().initialize(this.getApplicationContext());
		navi_bar = (TextView) findViewById(R.id.navigationbar_title);
		navi_bar.setText("去赚钱");
		searchLayout = (Button) findViewById(R.id.search_layout);
		searchLayout.setText("搜索你可以解答的问题");
		searchLayout.setBackgroundResource(R.drawable.search_back);

		desc_tv = (TextView) findViewById(R.id.desc_tv);
		desc_tv.setText("你可以发布你擅长的技能服务，等待买家联系你来赚钱，或者，在下面待解决的问题里搜索你可以解答的问题去竞拍。   ");
		publish_btn = (Button) findViewById(R.id.publish_btn);
		publish_btn.setText("发布你擅长的技能服务");
		cate_tv = (TextView) findViewById(R.id.cate_tv);
		cate_tv.setText("问题分类");
		// Must run before the adapter is built at the adapter setup, because the adapter is handed
		// cateNames and shows whatever it holds.
		loadCates();

		cate_list = (ListView) findViewById(R.id.cate_list);
		cate_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (NetUtil.isConnnected(DemandIndexActivity.this)) {
					Intent it2 = new Intent(DemandIndexActivity.this,
							DemandListActivity.class);
					
					// Relies on the list rows and cates_level1 sharing one order.
					it2.putExtra("cate", cates_level1.get(position));
					startActivity(it2);
				}
			}
		});
		cateAdapter = new GoodsCateAdapter(this, R.layout.demand_classes_item1,
				cateNames, false);
		cate_list.setAdapter(cateAdapter);
		String fromIndex = getIntent().getStringExtra("isFromIndex");

		// Only the exact string "y" turns off the double-back exit.
		if (fromIndex != null && "y".equals(fromIndex)) {
			isFromIndex = true;
		}
		
		dataModel = new LoginModel(this);
		// Registering this activity routes the store-creation reply to OnMessageResponse.
		dataModel.addResponseListener(this);
	}

	private void loadCates() {
		// "0" is the parent id whose children form the first level.
		String level = "0";
		cates_level1 = getLApp().getCatesByPid(level);
		// A null result means the application cache is empty, so it is filled from the local
		// database and queried again.
		if (cates_level1 == null) {
			getLApp().loadLocalFormDB();
			cates_level1 = getLApp().getCatesByPid(level);
		}
		for (CateModel model : cates_level1) {
			cateNames.add(model.name);
		}
	}

	public void onClickAdd(View v) {
		// A null cookie means no one is logged in.
		if (getLApp().getUserCookie() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, 110);
		} else {

			if (!LiveApplication.hasStore) {

				OnClickListener okListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						createShop(2);

						dialog.dismiss();
					}
				};

				OnClickListener cancelListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				};
				DialogUtil.showTheDialog(DemandIndexActivity.this, null,
						"您好，发布服务需要先开通店铺！", "一键开通", "暂不开通", okListener,
						cancelListener);
			} else {
				Intent it = new Intent(this, SellerAddGoodsActivity.class);
				startActivity(it);
			}
		}
	}
	
	
	/**
	 * Sends the request without waiting; the outcome arrives later in OnMessageResponse.
	 */
	public  void createShop(int storeType) {
		// OnMessageResponse compares against this exact string to recognise the reply, so the two
		// must change together.
		String url = "https://www.host.example/index.php?flow=api&ac=creat_store";
		String type = "";
		String user = getLApp().getUserCookie();
		Map<String, String> params = Request
				.getCreateStore(type, user);
		dataModel.doLoginAction(url, params);
	}

	public void onClickSearch(View v) {
		Intent it1 = new Intent(this, SearchActivity.class);
		it1.putExtra("stype", "1");
		it1.putExtra("isIndex", true);
		startActivity(it1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isFromIndex && (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// With exitTime 0, a press at 10000 ms shows the prompt and stores 10000. A second
			// press at 11500 ms gives 1500, which is not above 2000, so the app exits. A gap of
			// exactly 2000 also exits, because the comparison is strict.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				T.showShort(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ConstantsClazz.isCheckUpdate = true;
				LiveApplication.INSTANCE.setUserCookie(null);
				LiveApplication.INSTANCE.setUserModel(null);
				SharedPreferences sp = LiveApplication.getSp();
				Editor editor = sp
						.edit()
						.putString("C_S_PASSWORD",
								"")
						.putString("C_S_HOST",
								com.cyrerex.livetranslation.net.UrlProperty.IM_HOST)
						.putString("FIRST_LOGIN", "ok");	
				// commit writes synchronously, so the values are saved before System.exit ends the
				// process.
				editor.commit();
				System.exit(0);
			}
			// Returning true consumes the back key, so the activity is never finished the normal
			// way on this path.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Parsed before the URL check; a result of 0 counts as success, and the server's message
		// is shown either way.
		STATUS sta = STATUS.fromJson(jo);
		if (url.equals("https://www.host.example/index.php?flow=api&ac=creat_store")) {
			if (sta.result == 0) {
				T.showShort(this, sta.message);
				LiveApplication.hasStore = true;
				Intent it = new Intent(this, SellerAddGoodsActivity.class);
				startActivity(it);
			} else {
				T.showShort(this, sta.message);
				LiveApplication.hasStore = false;
			}
		}
	}

}
