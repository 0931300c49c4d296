/*
 * Lists the user's messages page by page in a pull-to-refresh list, with an optional keyword
 * search, and opens a detail screen when a message is tapped. Requests go through loginModel with
 * this activity as the listener. OnMessageResponse appends the parsed messages to alist, refreshes
 * the adapter, replaces pageModel with the server's page info and adds the fetched page number to
 * hasPages. Pulling down fetches the page before the current one and pulling up fetches the next,
 * and either fetch is skipped when hasPages already holds that page. onResume clears the list and
 * reloads page 1, so returning from the detail screen shows the current state.
 */
package com.cyrerex.livetranslation.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.MessageAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.MessageModel;
import com.cyrerex.livetranslation.model.PageModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener,BusinessResponse{
	private MessageAdapter listAdapter;
	private XListView messagelistView;
	/**
	 * Backing list for the adapter; responses append to it, and both onResume and search empty it
	 * first.
	 */
	private ArrayList<MessageModel> alist=new ArrayList<MessageModel>();
	private PageModel pageModel;
	private LoginModel loginModel;
	private EditText keyEt;
	public static final int GET_CATE_CODE =0;
	/**
	 * Search text; when blank, no content filter is sent.
	 */
	private String keyword="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		super.initNav(this, "消息", false, false, null, null, 0);
		pageModel=new PageModel();
		pageModel.hasPages.clear();
		keyEt=(EditText)findViewById(R.id.editText1);
		loginModel=new LoginModel(this);
		loginModel.addResponseListener(this);
		listAdapter = new MessageAdapter(this, alist);
		messagelistView = (XListView) findViewById(R.id.message_listview);
		messagelistView.setPullLoadEnable(true);
		messagelistView.setPullRefreshEnable(true);
		messagelistView.setOnItemClickListener(this);
		messagelistView.setAdapter(listAdapter);
		messagelistView.setXListViewListener(this,1);
	
	}
	
	public void onClickSearch(View v){
		keyword=keyEt.getText().toString();
		System.out.println("-- keyword--"+keyword);
		alist.clear();
		// The request is asynchronous, so the new list and adapter are in place before
		// OnMessageResponse appends to alist and notifies listAdapter.
		alist=new ArrayList<MessageModel>();
		loadData("1");
		listAdapter = new MessageAdapter(this, alist);
		messagelistView.setAdapter(listAdapter);
	}

	@Override
	public void onRefresh(int id) {
		messagelistView.setRefreshTime();
		// For example, on page 3 a pull-down loads page 2 unless hasPages holds 2, in which case
		// it only stops the spinner; on page 1 there is nothing before it.
		if (pageModel!=null&&pageModel.page > 1) {
            if(pageModel.hasPages.contains(pageModel.page-1)){
            	messagelistView.stopRefresh();
            }else{
            	String page=pageModel.page - 1+"";
            	loadData(page);
            }
		} else {
			messagelistView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (pageModel!=null) {
			int current_page=pageModel.page;
			 // The next page is loaded only while total_page exceeds page: page 2 of 5 loads page
			 // 3, while page 5 of 5 only stops the footer.
			 if (pageModel.total_page > current_page) {
	                if(pageModel.hasPages.contains(pageModel.page+1)){
	                	messagelistView.stopLoadMore();
	                }else{
	                	String page=pageModel.page+1+"";
	                	loadData(page);
	                }
			} else {
				messagelistView.stopLoadMore();
			}
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one for the list's header row, so the first message, at position
		// 1, maps to alist index 0.
		int pos = position - 1;
		System.out.println("  pos --> " + pos);
		MessageModel msg1 = alist.get(pos);
		//set message read
		Map<String,String> params=new HashMap<String,String>();
		// Marks the message read on the server before it is opened; the reply reaches
		// OnMessageResponse like any other.
		params.put("message_id", msg1.id);
		params.put("user", this.getLApp().getUserCookie());
		loginModel.doLoginAction("https://www.service.example/index.php?flow=api&ac=setMessageStatus", params);
		
		Intent it = new Intent(this, MessageDetailActivity.class);
		Bundle b1 = new Bundle();
		// MessageDetailActivity reads the message back with these same keys, "message" and "msg1".
		b1.putSerializable("msg1", msg1);
		it.putExtra("message", b1);
		startActivityForResult(it, 0);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on the first start, so onCreate needs no load of its own; clearing first
		// stops duplicate rows, since responses append.
		alist.clear();
		System.out.println("-- load again from ActivityResult --");
		loadData("1");
	}


	
	
	 /**
	  * Builds a request for one page of 10 messages with empty recipient filters; it needs a
	  * non-null user model, because it reads user_id and username directly.
	  */
	 private void loadData(String page) {
	        String url = "https://www.service.example/index.php?flow=api&ac=get_message";
	        MemberModel user=getLApp().getUserModel();
	        String user_id=user.user_id;
	        String username=user.username;
	        String user1=getLApp().getUserCookie();
	        String recept_username="";
	        String recept_user_type="";
	        String page_size="10";
	        Map<String, String> params=Request.getLoadMessage(user_id,username,recept_username,recept_user_type,page,page_size,user1);
	        if(!StringUtils.isBlank(keyword)){
	    		  params.put("message_content", keyword);
	    	}
	        loginModel.doLoginAction(url, params);
	    }
	  
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Both spinners stop on every reply, whichever gesture started the request.
		messagelistView.stopRefresh();
		messagelistView.stopLoadMore();
		STATUS sta = STATUS.fromJson(jo);
		Log.e("debug", "j="+jo);
		if (sta.result==0) {
			JSONArray simpleGoodsJsonArray = jo.getJSONObject("data").getJSONArray("list");
			if(simpleGoodsJsonArray != null&&simpleGoodsJsonArray.length()>0){
				for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
					JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
					MessageModel subModel = Response.parseMessageModel(simpleGoodsJsonObject);
					// A message whose username equals the current cookie value has its status "0"
					// shown as "1".
					if(subModel.username.equals(LiveApplication.INSTANCE.getUserCookie())){
						if("0".equals(subModel.message_status))
						   subModel.message_status="1";
					}
					alist.add(subModel);
				}
			}
			listAdapter.notifyDataSetInvalidated();
			listAdapter.notifyDataSetChanged();
			
			JSONObject pageJo=jo.getJSONObject("data").getJSONObject("page_info");
			// pageModel now describes the page just loaded, so the next onRefresh or onLoadMore
			// steps from it.
			pageModel=PageModel.parseModel(pageJo);
			pageModel.hasPages.add(pageModel.page);
		} else {
			T.showShort(this, sta.message);
		}
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}


}
