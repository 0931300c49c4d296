/*
 * Lists the questions the logged-in buyer has published, ten per page, in an XListView with
 * pull-to-refresh and load-more. The same LoginModel is shared with DemandMyDealAdapter, so
 * replies to the row actions the adapter posts arrive in OnMessageResponse next to list replies.
 * The two kinds are told apart by URL. onResume reloads page one every time the screen returns,
 * and curPage holds the page the last request asked for.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.content.Intent;
import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.DemandMyDealAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已发布的问题（买家）；行内按钮经 loginModel 发出的取消问题/取消退款/取消仲裁在这里提示并刷新
 */
public class DemandMyDealActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final String LIST_URL = "https://www.app-host.example/index.php?flow=api&ac=requirement_list";
	private static final String PAGE_SIZE = "10";
	private XListView xListView;
	private DemandMyDealAdapter listAdapter;
	private LoginModel loginModel;
	private ArrayList<RequireModel> data = new ArrayList<RequireModel>();
	private int curPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user the screen forwards to login and returns before the layout or
		// loginModel exist. This is why onResume checks loginModel before loading.
		if (getLApp().getUserModel() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.demand_list_page);
		initNav(this, "已发布的问题");
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		xListView = (XListView) findViewById(R.id.demand_listview);
		// Load-more stays off until a full page has arrived.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this, 1);
		listAdapter = new DemandMyDealAdapter(this, data, loginModel, getLApp().getUserCookie());
		xListView.setAdapter(listAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loginModel != null)
			loadData(1);
	}

	private void loadData(int page) {
		// curPage is set before sending so that the reply handler knows whether to replace the
		// rows or append to them.
		curPage = page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getLApp().getUserModel().user_id);
		params.put("page", String.valueOf(page));
		params.put("page_size", PAGE_SIZE);
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction(LIST_URL, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		STATUS sta = STATUS.fromJson(jo);
		if (sta == null)
			return;
		// Failures of any request, and all successful non-list replies, take this branch and show
		// the server message. A successful row action, such as a delete or cancel, then reloads
		// page one so the row's new state appears.
		if (sta.result != 0 || !url.equals(LIST_URL)) {
			// requirement_delete / cancelRefund / cancelComplain (posted by the adapter) or a failure
			T.showShort(this, sta.message);
			if (sta.result == 0)
				loadData(1);
			return;
		}
		// Page one replaces the current rows; later pages append to them.
		if (curPage == 1)
			data.clear();
		JSONArray list = jo.getJSONObject("data").getJSONArray("list");
		for (int i = 0; i < list.length(); i++)
			data.add(Response.parseRequireModel(list.getJSONObject(i)));
		// A page holding at least PAGE_SIZE rows enables load-more. For example, 10 rows enable
		// it, while 7 rows mark the last page and disable it.
		xListView.setPullLoadEnable(list.length() >= Integer.parseInt(PAGE_SIZE));
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(int id) {
		xListView.setRefreshTime();
		loadData(1);
	}

	@Override
	public void onLoadMore(int id) {
		// Asks for the page after the one last requested. The reply appends, because curPage is
		// then above 1.
		loadData(curPage + 1);
	}
}
