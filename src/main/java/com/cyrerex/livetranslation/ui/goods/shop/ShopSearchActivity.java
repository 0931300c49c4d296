/*
 * Lists stores matching a keyword passed in the intent, five per page, and opens
 * ShopCenterActivity for a tapped store. LoginModel sends the findshoplist requests, and
 * OnMessageResponse appends parsed ShopSearchModel entries to data1, which the adapter displays.
 * curPage starts at "1"; each load-more increments it and requests again, and pull-to-refresh does
 * nothing.
 */
package com.cyrerex.livetranslation.ui.goods.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.ShopSearchAdapter;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.model.ShopSearchModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.require.DemandOverActivity;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSearchActivity extends BaseActivity  implements XListView.IXListViewListener,BusinessResponse{
	private LoginModel loginModel;
	private XListView shopListView;
	private ShopSearchAdapter listAdapter ;
    public static final int GET_CATE_CODE = 0;
    /**
     * Raw list shared with the adapter; it holds ShopSearchModel items, which the click handler
     * casts back.
     */
    ArrayList data1 = new ArrayList();
	/**
	 * Kept as a string because it goes straight into the request; onLoadMore parses it, adds one
	 * and stores it back, so "1" becomes "2".
	 */
	private String curPage = "1";
	String keyword = "";
	String order = "add_time DESC";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initNav(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		
		shopListView = (XListView) findViewById(R.id.shop_listview);
        shopListView.setPullLoadEnable(true);
        shopListView.setRefreshTime();
        shopListView.setXListViewListener(this, 1);
        shopListView.setFooterState(0);
		listAdapter = new ShopSearchAdapter(this, data1);
		shopListView.setAdapter(listAdapter);
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				// One is subtracted from the position before indexing data1, so list position 1
				// maps to the first store.
				ShopSearchModel ssModel = (ShopSearchModel) data1.get(position -1);
				// Only store_id and store_name are copied; ShopCenterActivity reads those for its
				// title and its goods request.
				GoodsModel  gModel = new GoodsModel();
				gModel.store_id = ssModel.store_id;
				gModel.store_name = ssModel.store_name;
				Intent it = new Intent(ShopSearchActivity.this, ShopCenterActivity.class);
				it.putExtra(ShopCenterActivity.INTENT_TAG, gModel);
				ShopSearchActivity.this.startActivity(it);
			}
		});
        // Read once here and reused for every page; if the extra is absent it is null and is
        // passed on to Request.getShopList as is.
        keyword = this.getIntent().getStringExtra("keyword");
		// Posted so the first request starts after onCreate has set up the list and listener.
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				loadData(keyword,order);
			}
			
		});
	}
	private void loadData(String keyword,String order) {
		String url = "https://www.shop-service.example/index.php?flow=api&ac=findshoplist";
		String page_size = "5";
        String is_company = "";
        String im_online = "";
        System.out.println("----获取店铺------> "+keyword);
        // The page comes from the curPage field rather than a parameter, so onLoadMore must update
        // it before calling.
        Map<String,String> params = Request.getShopList(curPage, page_size, order, is_company, im_online, keyword);
		loginModel.doLoginAction(url, params);
	}	
	protected void initNav(View.OnClickListener leftLsn) {
		ImageView navLeft = (ImageView) findViewById(R.id.nav_back_button);
		navLeft.setOnClickListener(leftLsn);
	}
	public void onClickDemandOver(View v) {
		Intent it = new Intent(ShopSearchActivity.this, DemandOverActivity.class);
		startActivity(it);
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			if(url.equals("https://www.shop-service.example/index.php?flow=api&ac=findshoplist")){
				JSONArray simpleGoodsJsonArray = jo.getJSONObject("data").getJSONArray("list");
                // An empty list appends nothing, and the footer and load-more state are left as
                // they were.
                if(simpleGoodsJsonArray!=null&&simpleGoodsJsonArray.length()>0){
					for(int i=0;i<simpleGoodsJsonArray.length();i++){
						JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
                		ShopSearchModel simplegoods = Response.parseShopSearchModel(simpleGoodsJsonObject);
						data1.add(simplegoods);
					}
					listAdapter.notifyDataSetInvalidated();
					listAdapter.notifyDataSetChanged();
				}
			}
		}else{
			T.showShort(this, sta.message);
		}
	
	}
	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
	/**
	 * Pull-to-refresh has no effect on this screen.
	 */
	@Override
	public void onRefresh(int id) {
		
	}
	@Override
	public void onLoadMore(int id) {

		// curPage advances before the request is sent, whatever the response turns out to be.
		curPage = String.valueOf(Integer.valueOf(curPage)+1);
		loadData(keyword,order);
	}

}
