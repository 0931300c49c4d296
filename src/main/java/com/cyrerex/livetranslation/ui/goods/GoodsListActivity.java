/*
 * Shows a pull-to-refresh list of services from getshopgoods, filtered by the cate and keyword
 * extras. Requests go out through a LoginModel, whose replies arrive in OnMessageResponse. Page 1
 * replaces the list and later pages are appended. The PageModel in each reply decides whether more
 * pages can be loaded. Refresh always asks for page 1, and load-more asks for the page after the
 * last one received.
 */
package com.cyrerex.livetranslation.ui.goods;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.Buyer2Adapter;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.PageModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务列表: 某分类(cate)或关键字(keyword)下的服务, 都不带时为全部服务
 */
public class GoodsListActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener {
	public static final int FIRST_PAGE_ID = 1;

	private XListView mGoodsListView;
	private Buyer2Adapter mGoodsListAdapter;
	private LoginModel mLoginModel;
	private PageModel mPageModel = new PageModel();
	private ArrayList<GoodsModel> mGoodsListData = new ArrayList<GoodsModel>();
	/**
	 * Empty strings send the filter keys with no value; this is the case where all services are
	 * requested.
	 */
	private String cate_id = "";
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list_page);
		String title = "服务列表";
		CateModel cate = (CateModel) getIntent().getSerializableExtra("cate");
		if (cate != null) {
			cate_id = cate.id;
			title = cate.name;
		}
		// Checked after cate, so when both extras are present the keyword becomes the title while
		// cate_id is still sent as a filter.
		if (getIntent().getStringExtra("keyword") != null) {
			keyword = getIntent().getStringExtra("keyword");
			title = keyword;
		}
		initNav(this, title);
		mLoginModel = new LoginModel(this);
		mLoginModel.addResponseListener(this);
		mGoodsListView = (XListView) findViewById(R.id.goods_listview);
		mGoodsListView.setPullLoadEnable(true);
		mGoodsListView.setXListViewListener(this, FIRST_PAGE_ID);
		// The adapter gets the same LoginModel, so any request it sends through that model reports
		// back to this activity's OnMessageResponse.
		mGoodsListAdapter = new Buyer2Adapter(this, mGoodsListData, mLoginModel, LiveApplication.INSTANCE.callManager);
		mGoodsListView.setAdapter(mGoodsListAdapter);
		loadData(FIRST_PAGE_ID);
	}

	private void loadData(int pageNum) {
		String url = "https://www.shop.example/index.php?flow=api&ac=getshopgoods";
		// Page size is fixed at 10, and the page number is sent as a decimal string. The empty
		// order passed here is replaced on the next line.
		Map<String, String> params = Request.getShopGoods("", cate_id, Integer.toString(pageNum), "10", "", "", "", "",
				"", "", keyword, getLApp().getUserCookie());
		params.put("order", "add_time DESC");
		mLoginModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS backStatus = STATUS.fromJson(jo);
		// A reply with no parseable status still stops both spinners, so the list does not stay in
		// a loading state.
		if (backStatus == null) {
			mGoodsListView.stopLoadMore();
			mGoodsListView.stopRefresh();
			return;
		}
		if (backStatus.result == 0) {
			if (url.equals("https://www.shop.example/index.php?flow=api&ac=getshopgoods")) {
				JSONObject data = jo.getJSONObject("data");
				mPageModel = PageModel.parseModel(data.getJSONObject("page_info"));
				// Uses the page number the server reports, not the one requested. Page 1 or lower
				// clears the old rows first, so a refresh replaces the rows rather than
				// duplicating them.
				if (mPageModel.page <= FIRST_PAGE_ID) {
					mGoodsListData.clear();
				}
				JSONArray list = data.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					mGoodsListData.add(Response.parseGoodsModel(list.getJSONObject(i)));
				}
				// Example: with total_page 3, page 2 keeps pull-load on, while page 3 turns it
				// off.
				mGoodsListView.setPullLoadEnable(mPageModel.total_page > mPageModel.page);
				mGoodsListAdapter.notifyDataSetChanged();
			} else if (url.equals("https://www.api-host.example/index.php?flow=api&ac=add_mark")) {
				T.showShort(this, backStatus.message);
			}
		} else {
			mGoodsListView.stopLoadMore();
			mGoodsListView.stopRefresh();
			T.showShort(this, backStatus.message);
		}
	}

	@Override
	public void onRefresh(int id) {
		mGoodsListView.setRefreshTime();
		loadData(FIRST_PAGE_ID);
	}

	@Override
	public void onLoadMore(int id) {
		// Example: after page 2 of 5, this requests page 3. Once page equals total_page, the
		// footer is disabled and a toast is shown instead.
		if (mPageModel.total_page > mPageModel.page) {
			loadData(mPageModel.page + 1);
		} else {
			mGoodsListView.setPullLoadEnable(false);
			T.showShort(this, "没有更多数据了");
		}
	}
}
