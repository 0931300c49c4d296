/*
 * Lists the signed-in user's delivery addresses from the shop API, either for browsing or, when
 * started with the "select" extra, for picking one. onCreate sends the fetch through LoginModel,
 * and its replies come back to OnMessageResponse. That handler parses each entry into items, marks
 * the entry whose id matches the application's default address, and refreshes addressAdapter. New
 * addresses are added in MyAddressAddDialog, which sends the ADDR_ADD_SUCCESS broadcast on
 * success; MyReceiver catches it and clears and reloads the list. The receiver is registered in
 * onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.AddressAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.Constants;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements BusinessResponse{

	/**
	 * The same list is handed to addressAdapter, and every change to it is followed by
	 * notifyDataSetChanged so the ListView matches.
	 */
	private List<MyAddressModel> items = new ArrayList<MyAddressModel>();
	private AddressAdapter addressAdapter;
	private ListView cate_list;
	
	private LoginModel loginModel;
	/**
	 * Stays null when no user model exists, so the request is then built with a null cookie.
	 */
	private String cookie;
	private BroadcastReceiver myRev = new MyReceiver();
	
	private int del_position = 0;
	
	private boolean isSelect = false;
	
	private TextView navigationbar_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		PushManager.getInstance().initialize(this.getApplicationContext());
		navigationbar_title = (TextView)findViewById(R.id.navigationbar_title);
		
		Intent it = getIntent();
		// Defaults to false when the extra is absent; the flag sets the title and is passed on to
		// the adapter.
		isSelect = it.getBooleanExtra("select", false);
		
		if(isSelect){
			navigationbar_title.setText("请选择收货地址");
		}
		
		// 初始化Model
		loginModel = new LoginModel(this);
		// Registering before getMyAddress lets the reply to this first request reach
		// OnMessageResponse, which also needs addressAdapter to be assigned by the time it runs.
		loginModel.addResponseListener(this);
		getMyAddress();
	
		
		// 初始化地址列表
		cate_list = (ListView) findViewById(R.id.cate_list);
		
		addressAdapter = new AddressAdapter(this, R.layout.address_item,
				items,isSelect,loginModel,0);
		cate_list.setAdapter(addressAdapter);
		
		registerBroadcast();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	// 加载我的收货地址
		private void getMyAddress() {
			// Clearing first keeps a reload from appending copies of rows already shown.
			items.clear();
			String url = "https://www.shop.example/index.php?flow=api&ac=get_my_address";

			// Falls back to Constants.test_UID when no user model is present.
			String user_id = Constants.test_UID;
			if (getLApp().getUserModel() != null) {
				user_id = getLApp().getUserModel().user_id;
				cookie = getLApp().getUserCookie();
			}
			Map<String, String> params = Request.getMyAddress(user_id, cookie);
			loginModel.doLoginAction(url, params);
		}
		
		@Override
		public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
				throws JSONException {
			STATUS sta = STATUS.fromJson(jo);
			// A result of 0 is the success case; any other value only passes the server message to
			// T.showShort.
			if (sta.result == 0) {
				if (url.equals("https://www.shop.example/index.php?flow=api&ac=get_my_address")) {
					JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
					Log.d("debug", "LiveApplication.INSTANCE.defaultAddress-"+LiveApplication.INSTANCE.defaultAddress);
					if (simpleGoodsJsonArray != null
							&& simpleGoodsJsonArray.length() > 0) {
				
						for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
							JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
									.getJSONObject(i);
							MyAddressModel subModel = Response
									.parseMyAddressModel(simpleGoodsJsonObject);
							items.add(subModel);
							// Example: with three entries where the second has the default
							// address's id, initSelected(1) is called. If no default address is
							// set, nothing is preselected.
							if(LiveApplication.INSTANCE.defaultAddress!=null 
									&& subModel.address_id.equals(LiveApplication.INSTANCE.defaultAddress.address_id)){
								addressAdapter.initSelected(i);
							}
						}
					}
					addressAdapter.notifyDataSetChanged();


				}else {
					// For a reply to any URL other than the address list, the list is emptied and
					// fetched again before the message is shown.
					items.clear();
					addressAdapter.notifyDataSetChanged();
					getMyAddress();
					T.showShort(this, sta.message);

				}
			} else {
				T.showShort(this, sta.message);
			}
		}
		
		public void onClickAdd(View v){
			Dialog dialog = new MyAddressAddDialog(this, R.style.mydialog);
			dialog.show();
		}
		
		public void onClickBack(View v) {
				finish();
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}
		
		@Override
		public LiveApplication getLApp() {
			return (LiveApplication) super.getApplication();
		}
		
		
		//注册广播
		private void registerBroadcast(){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("ADDR_ADD_SUCCESS");
			// Only this one action is delivered to myRev.
			registerReceiver(myRev, intentFilter);
		}
		
		
		@Override
		protected void onDestroy() {
			unregisterReceiver(myRev);
			super.onDestroy();
		}
		
		class MyReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if("ADDR_ADD_SUCCESS".equals(action)){
					// Clearing and notifying before the refetch empties the view first, so the new
					// fetch does not append to stale rows.
					items.clear();
					addressAdapter.notifyDataSetChanged();
					MyAddressActivity.this.getMyAddress();
					
				}
				
			}
			
		}
	
}
