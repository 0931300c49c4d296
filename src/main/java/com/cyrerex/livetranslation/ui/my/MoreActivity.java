/*
 * Loads help entries from the server when opened, shows their titles in a list, and opens
 * CommentInfoActivity with the entry that was tapped. onCreate sends the request through a
 * LoginModel that reports back to OnMessageResponse. That method parses each JSON item into a
 * HelpModel, keeping the model in data and its title in mores at the same index. It then builds
 * the adapter from the titles, and the click handler relies on a list position matching an index
 * into data.
 */
package com.cyrerex.livetranslation.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.MoreAdapter;
import com.cyrerex.livetranslation.model.HelpModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.CommentInfoActivity;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements BusinessResponse{

	private ListView morelistView;
	private MoreAdapter mAdapter;
	/**
	 * Titles kept parallel to data and passed to MoreAdapter; the array is rebuilt with each
	 * successful response.
	 */
	private String[] mores;
	private ArrayList data = new ArrayList();
	private LoginModel dataModel;
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_center_page);
        PushManager.getInstance().initialize(this.getApplicationContext()); 
        super.initNav(this, "更多", true, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				}, null, 0);
        dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
		Map<String, String> map = new HashMap<String, String>();
		String url = "https://www.shop.example/index.php?flow=api&ac=help";
		
		// The only request parameters are the ones Request.getOnlyUsername builds from the given
		// literal.
		Map<String, String> params = Request.getOnlyUsername("demo_user");
		
		dataModel.doLoginAction(url, params);
	
        // The click listener is attached before any adapter exists; the adapter is set later, in
        // OnMessageResponse.
        morelistView = (ListView) findViewById(R.id.more_list);
        morelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   		 @Override
   		 public void onItemClick(AdapterView<?> arg0, View arg1, int position,
   				 long arg3) {
   			 // The position doubles as an index into data, which holds because titles and models
   			 // are added in the same loop order.
   			 HelpModel hm=(HelpModel)data.get(position);
				Intent it = new Intent(MoreActivity.this, CommentInfoActivity.class);
				Bundle b1 = new Bundle();
				// putSerializable takes a Serializable, so HelpModel must implement it to pass
				// through the Intent extras.
				b1.putSerializable("help", hm);
				it.putExtras(b1);
				startActivity(it);
            
   		 }
   	});
    }

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
	
		if (sta.result == 0) { // 成功
			// Unlike the comment list reply, "data" here is the array itself, not an object
			// wrapping a list.
			JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");

			if (simpleGoodsJsonArray != null && simpleGoodsJsonArray.length() > 0) {
				int len = simpleGoodsJsonArray.length();
				// The titles array is sized exactly to the number of entries returned.
				mores = new String[len];
				for (int i = 0; i < len; i++) {
					JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
							.getJSONObject(i);
					HelpModel simplegoods = null;
					simplegoods = Response.parseHelpModel(
							simpleGoodsJsonObject);
					System.out.println("---"+simplegoods.title);
					mores[i]=simplegoods.title;
					
					data.add(simplegoods);
				}
				
			}
			// Every successful response creates a new adapter, which replaces whatever the list
			// was showing.
			mAdapter = new MoreAdapter(this, R.layout.demand_classes_item1, mores);
			morelistView.setAdapter(mAdapter);
		} else {
			// On failure no adapter is set, and the server's code and message appear in a short
			// toast.
			T.showShort(MoreActivity.this, "操作失败,原因：" + sta.result + "."
					+ sta.message);
		}
	
		
	}
	
}
