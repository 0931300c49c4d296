/*
 * Shows the question market as a paged XListView with refresh and load-more, filtered by an
 * optional category extra and an optional keyword extra. onCreate reads the filters, sets the
 * title and loads page one. loadData records curPage and posts the request, and OnMessageResponse
 * replaces or appends rows depending on curPage. Tapping a row opens DemandDetailActivity with the
 * chosen RequireModel.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.BuyerAdapter1;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题市场：某分类(cate)或关键字(keyword)下的问题
 */
public class DemandListActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final String PAGE_SIZE = "10";
	private XListView xListView;
	private BuyerAdapter1 listAdapter;
	private LoginModel loginModel;
	private ArrayList<RequireModel> data = new ArrayList<RequireModel>();
	private int curPage = 1;
	/**
	 * Empty strings rather than null are sent when no category or keyword was passed, so both
	 * parameters are always present.
	 */
	private String cate_id = "";
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_list_page);
		String title = "问题市场";
		CateModel cate = (CateModel) getIntent().getSerializableExtra("cate");
		if (cate != null) {
			cate_id = cate.id;
			title = cate.name;
		}
		// When both extras are present, the keyword replaces the category name as title, but both
		// filters are still sent.
		if (getIntent().getStringExtra("keyword") != null) {
			keyword = getIntent().getStringExtra("keyword");
			title = keyword;
		}
		initNav(this, title);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		xListView = (XListView) findViewById(R.id.demand_listview);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this, 1);
		listAdapter = new BuyerAdapter1(this, data);
		xListView.setAdapter(listAdapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one against data indexes, so position 1 reads
				// data[0].
				RequireModel model = data.get(position - 1);
				Intent it = new Intent(DemandListActivity.this, DemandDetailActivity.class);
				it.putExtra("requiremodel", model);
				it.putExtra("xuqiushichang", "1");
				// The self flag is added only when a user is logged in and is the question's
				// buyer.
				if (getLApp().getUserModel() != null && getLApp().getUserModel().username.equals(model.buyer_name))
					it.putExtra("self", "1");
				startActivity(it);
			}
		});
		loadData(1);
	}

	private void loadData(int page) {
		curPage = page;
		Map<String, String> params = new HashMap<String, String>();
		params.put("cate_id", cate_id);
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		params.put("page_size", PAGE_SIZE);
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction("https://www.demand-market.example/index.php?flow=api&ac=require_market", params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// The refresh and load-more indicators are stopped first, so they end even when the reply
		// is missing or rejected.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		STATUS sta = STATUS.fromJson(jo);
		if (sta == null)
			return;
		if (sta.result == 0) {
			// Page one replaces earlier rows; later pages append to them.
			if (curPage == 1)
				data.clear();
			JSONArray list = jo.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < list.length(); i++)
				data.add(Response.parseRequireModel(list.getJSONObject(i)));
			// A full page of ten enables load-more. Fewer rows mark the last page, so 4 rows
			// disable it.
			xListView.setPullLoadEnable(list.length() >= Integer.parseInt(PAGE_SIZE));
			listAdapter.notifyDataSetChanged();
		} else {
			T.showShort(this, sta.message);
		}
	}

	@Override
	public void onRefresh(int id) {
		xListView.setRefreshTime();
		loadData(1);
	}

	@Override
	public void onLoadMore(int id) {
		loadData(curPage + 1);
	}
}
