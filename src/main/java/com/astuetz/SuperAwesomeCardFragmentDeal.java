/*
 * Shows one status tab of pricing records, paged and refreshable. onCreate maps the tab position
 * to a status filter, builds a SellerDealAdapter over the shared data list and sends the page 1
 * request. onResume attaches that adapter to the list view made in onCreateView. Pull-to-refresh
 * and a "DATA_CHANGED_EVENT" broadcast both clear the list and reload page 1, while load-more
 * advances page. Replies are appended to data in OnMessageResponse, and the adapter is notified.
 */
package com.astuetz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.SellerDealAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAwesomeCardFragmentDeal extends Fragment implements BusinessResponse,XListView.IXListViewListener{

	/**
	 * Shared by reference with mlistAdapter, so clears and appends made here show once the adapter
	 * is notified.
	 */
	private ArrayList data = new ArrayList();

	private XListView collectView;

	private static final String ARG_POSITION = "position";

	private int position;

	/**
	 * Status filter sent as the "status" parameter; onCreate sets it from the tab position.
	 */
	private String reqType = "0";

	private String uid = "";
	/**
	 * Holds the "user" argument and is sent as the "user" request parameter.
	 */
	private String cookie = "";
	private LoginModel dataModel;
	private SellerDealAdapter mlistAdapter;

	private ArrayList loads = new ArrayList();
	
	/**
	 * loadData reads this field for every request; refresh and the broadcast reset it to 1.
	 */
	private int page = 1;

	public static SuperAwesomeCardFragmentDeal newInstance(int position,String uid,String user) {
		 SuperAwesomeCardFragmentDeal f = new SuperAwesomeCardFragmentDeal();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("userid", uid);
		b.putString("user", user);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		uid = getArguments().getString("userid");
		cookie = getArguments().getString("user");
		page = 1;
		if (!loads.contains(position)) {
			dataModel = new LoginModel(getActivity());

			dataModel.addResponseListener(this);
			    // The adapter gets the same data list and dataModel, so its rows follow every
			    // change made to data here.
			    mlistAdapter = new SellerDealAdapter(getActivity(), data,position,dataModel);
		
	   		// map the tab position to the status filter sent to the server
			if(position==0){
				// For example, position 3 sends "2"; position 0 and any position above 7 send an
				// empty filter.
				reqType = "";
			}else if(position==1){
				reqType = "0";
			}else if(position==2){
				reqType = "1";
			}else if(position==3){
				reqType = "2";
			}else if(position==4){
				reqType = "5";
			}else if(position==5){
				reqType = "6";
			}else if(position==6){
				reqType = "3";
			}
			else if(position==7){
				reqType = "4";
			}else{
				reqType = "";
			}
			data.clear();
			loadData(reqType);
			loads.add(position);
		}
		// Registered on every onCreate and unregistered in onDestroy, so the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("DATA_CHANGED_EVENT");
		getActivity().registerReceiver(myReceiver,filter);

	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing and notifying first empties the list on screen at once, and resetting page
			// makes the reply start a fresh list from page 1.
			data.clear();
			mlistAdapter.notifyDataSetChanged();
			page = 1;
			loadData(reqType);

		}};
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			collectView = (XListView)inflater.inflate(R.layout.collect_item, null);
			return collectView;
		}

		@Override
		public void onResume(){
			// This runs on every resume and sets the listener and adapter on the view that
			// onCreateView made.
			collectView.setPullLoadEnable(true); 
			collectView.setPullRefreshEnable(true); 
			collectView.setXListViewListener(this, 1);
			collectView.setAdapter(mlistAdapter);
			super.onResume();
			
		}
		@Override
		public void onDestroy(){
			getActivity().unregisterReceiver(myReceiver);
			super.onDestroy();
		}
		@Override
	public void onRefresh(int id) {
		collectView.setRefreshTime();
		data.clear();
		mlistAdapter.notifyDataSetChanged();
		page = 1;
		loadData(reqType);
	}

	@Override
	public void onLoadMore(int id) {
		// Incremented before the request because loadData reads the page field; for example, page
		// 2 becomes 3.
		page = page + 1;
		loadData(reqType);
	}
	protected void loadData(String status) {
		String url = "https://www.shopapi.example/index.php?flow=api&ac=pricing";
		Map<String,String> params =  new HashMap<String, String>();
		params.put("status", status);
		params.put("goods_type", "0");
		// Converts the int page to the string form the parameter map needs.
		params.put("page", page + "");
		params.put("user", cookie);
		dataModel.doLoginAction(url,params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		collectView.stopRefresh();
		collectView.stopLoadMore();
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			// Only pricing replies are parsed; any other successful reply is ignored.
			if(url.equals("https://www.shopapi.example/index.php?flow=api&ac=pricing")){
				JSONArray simpleGoodsJsonArray = jo.getJSONObject("data")
						.getJSONArray("list");
				if (simpleGoodsJsonArray != null
						&& simpleGoodsJsonArray.length() > 0) {
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
						JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
								.getJSONObject(i);
						MyBuyGoodsModel simplegoods = Response
								.parseMyBuyGoodsModel(simpleGoodsJsonObject);
						data.add(simplegoods);
					}
					// Invalidating and then changing makes the list view rebuild with the rows
					// just appended.
					mlistAdapter.notifyDataSetInvalidated();
					mlistAdapter.notifyDataSetChanged();
				}
				}
			}else {
			// A non-zero result shows the server's message as a short toast.
			T.showShort(getActivity(), sta.message);
		}

	}

}
