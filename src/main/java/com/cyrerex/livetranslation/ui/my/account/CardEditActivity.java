/*
 * Lists the user's saved bank cards and lets the user add a card or edit one. Each onResume clears
 * the card list and first requests the bank-name table. When that reply arrives, OnMessageResponse
 * refills banks and only then calls loadData to fetch the cards, so the name table is ready before
 * cards are bound. Both lists are shared by reference with CardEditAdapter, which looks up each
 * card's bank name by index in banks and passes banks on to ManageAccountActivity.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.CardModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡管理
 */
public class CardEditActivity extends BaseActivity implements BusinessResponse
{
	private CardEditAdapter listAdapter;
	
	/**
	 * data holds CardModel entries and banks holds bank-name strings; the adapter reads these same
	 * objects, so they are cleared and refilled rather than replaced.
	 */
	private ArrayList data = new ArrayList();
	private ArrayList banks = new ArrayList();
	
	private XListView xListView;
	
	private LoginModel loginModel; //用户登陆管理
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_edit_page);//银行卡列表
		PushManager.getInstance().initialize(this.getApplicationContext());//个推

		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		
		listAdapter = new CardEditAdapter(this,data,banks);
		xListView = (XListView) findViewById(R.id.card_listview);
		// Pull-to-refresh and load-more are both turned off, so the list reloads only in onResume.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setAdapter(listAdapter);
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the request keeps cards from being added twice when the user returns
		// from the add or edit screen.
		data.clear();
		loadCardData();
	}
	/**
	 * Fetches the card list; it is called only from the bank-name reply and never directly from
	 * the lifecycle.
	 */
	private void loadData(){
		String cookie = this.getLApp().getUserCookie();
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("page_size", "10");
		params.put("user", cookie);
		
		String url = "https://www.jqmkd.com/index.php?flow=api&ac=getMyBank";
		loginModel.doLoginAction(url, params);
	}
	
	private void loadCardData(){
		String cookie = this.getLApp().getUserCookie();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", cookie);
		
		String url = "https://www.jqmkd.com/index.php?flow=api&ac=bank_id_name";
		loginModel.doLoginAction(url, params);
	}
	
	
/**
 * 后退	
 * @param v
 */
	public void onClickBack(View v) {
		finish();
		
		
	}

	/**
	 * 添加银行卡
	 * @param v
	 */
	public void onClickAdd(View v) {
		
		Intent intent = new Intent(this, ManageAccountActivity.class);
		Bundle b1 = new Bundle();
		// The current bank-name table goes along with the intent, and type "add" sets this launch
		// apart from the "modify" launch in CardEditAdapter.
		b1.putStringArrayList("banks", banks);
		b1.putString("type","add");
		intent.putExtras(b1);
		
		startActivity(intent);
	}
	

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException 
	{
		STATUS sta = STATUS.fromJson(jo);
		// Replies with a null status or a non-zero result are dropped, so a failed bank-name
		// request also means the card request is never sent.
		if(null != sta && sta.result == 0){
			if(url.equals("https://www.jqmkd.com/index.php?flow=api&ac=bank_id_name")){
				JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
				// Bank names are rebuilt on every reply, so each name's position stays equal to
				// its index in the server array.
				banks.clear();
				if (simpleGoodsJsonArray != null && simpleGoodsJsonArray.length() > 0) 
				{
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) 
					{
						String simpleGoodsJsonObject = simpleGoodsJsonArray.getString(i);
						//解析银行名称
						banks.add(simpleGoodsJsonObject);
					}
				}
				
				// Sending the card request here ensures that banks is filled before any card is
				// bound.
				loadData();
				
			}else if(url.equals("https://www.jqmkd.com/index.php?flow=api&ac=getMyBank")){
				JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
				if (simpleGoodsJsonArray != null && simpleGoodsJsonArray.length() > 0) 
				{
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) 
					{
						JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
						//解析银行卡
						CardModel subModel = Response.parseCardModel(simpleGoodsJsonObject);
						// Cards are appended here; only the clear in onResume keeps the list free
						// of duplicates.
						data.add(subModel);
					}
				}
				
				Log.e("debug","datas="+data.size());
				listAdapter.notifyDataSetInvalidated();
				listAdapter.notifyDataSetChanged();
			}
			
			
		}
	}
}
