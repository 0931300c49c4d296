/*
 * Lists the buyer's orders, filtered by status, with pull-to-refresh and paged loading through
 * XListView. The radio group sets the static type. onRefresh resets to page 1 and empties the
 * list, and onLoadMore moves to the next page. Every load posts type and page through a LoginModel
 * that DealAdapter also uses, so OnMessageResponse appends rows only when the URL is the
 * order-list one. Broadcasts for SVC_DATA_CHANGED or DATA_CHANGED_EVENT reload the first page.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.DealAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已买到的服务: 按订单状态列出买家的订单(DealAdapter)
 */
public class DealGoodsActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener {
	/**
	 * Points to the most recently created instance and is never cleared here.
	 */
	public static DealGoodsActivity mInstance;
	/**
	 * Static, so it outlives the activity and keeps the last filter; loadData sends it as status.
	 */
	public static String type = "";// 当前状态: ""全部 0待付款 1已付款 3待评价
	private XListView listView;
	private DealAdapter adapter;
	private LoginModel loginModel;
	private ArrayList<MyBuyGoodsModel> data = new ArrayList<MyBuyGoodsModel>();
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.deal_goods_page);
		initNav(this, "已买到的服务");
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		listView = (XListView) findViewById(R.id.deal_listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 1);
		// The adapter shares loginModel, so replies to its own requests also reach
		// OnMessageResponse here.
		adapter = new DealAdapter(this, data, loginModel);
		listView.setAdapter(adapter);
		RadioGroup group = (RadioGroup) findViewById(R.id.deal_status_group);
		RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup g, int checkedId) {
				if (checkedId == R.id.rb_1) {
					type = "0";
				} else if (checkedId == R.id.rb_2) {
					type = "1";
				} else if (checkedId == R.id.rb_3) {
					type = "3";
				} else {
					type = "";
				}
				onRefresh(1);
			}
		};
		// check() 会回调两次, 故先选中再手动加载一次
		group.check(getIntent().getIntExtra("hecked", R.id.rb_all));
		// Calling the listener directly does the first load; it is attached to the group only
		// afterwards.
		listener.onCheckedChanged(group, group.getCheckedRadioButtonId());
		group.setOnCheckedChangeListener(listener);
		IntentFilter filter = new IntentFilter("SVC_DATA_CHANGED");
		filter.addAction("DATA_CHANGED_EVENT");// 评价页发出
		registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh(1);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", type);
		params.put("page", page + "");
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction("https://api.shop.example/index.php?flow=api&ac=get_my_buy_shop", params);
	}

	@Override
	public void onRefresh(int id) {
		listView.setRefreshTime();
		// Reset before the request so the server is asked for page 1 again.
		page = 1;
		data.clear();
		// Empties the view before the request, so rows from the previous filter are not shown
		// while waiting.
		adapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		// Moves to the next page before the request; its rows are appended to the ones already
		// shown.
		page++;
		loadData();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Both indicators stop on any reply, including replies to DealAdapter's requests.
		listView.stopRefresh();
		listView.stopLoadMore();
		STATUS sta = STATUS.fromJson(jo);
		// 失败提示由同一 loginModel 上的 DealAdapter 给出
		if (sta != null && sta.result == 0 && url.equals("https://api.shop.example/index.php?flow=api&ac=get_my_buy_shop")) {
			JSONArray list = jo.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				// Rows are appended, so pages accumulate; onRefresh empties the list beforehand.
				data.add(Response.parseMyBuyGoodsModel(list.getJSONObject(i)));
			}
			adapter.notifyDataSetChanged();
		}
	}
}
