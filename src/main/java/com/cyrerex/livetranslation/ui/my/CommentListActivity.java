/*
 * Shows a paged, pull-to-refresh list of comments that the user received or gave, narrowed by two
 * spinner filters. Requests go through a LoginModel with this activity registered as its listener,
 * and the replies come back to OnMessageResponse. That method parses each item into a
 * MyCommentModel and appends it to the data list, which the adapter shares. The query state
 * (direct, identity, cmtLevel, goodsType, page) is shared by the spinners, the refresh callbacks
 * and loadData. A filter change or a refresh clears data and resets page to 1, while load-more
 * only advances page, so its results accumulate.
 */
package com.cyrerex.livetranslation.ui.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.MyCommentAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyCommentModel;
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
 * 评价列表
 */
public class CommentListActivity extends BaseActivity implements BusinessResponse,XListView.IXListViewListener {
	private XListView commentlistView;
	private MyCommentAdapter listAdapter;
	private LoginModel dataModel;
	/**
	 * The same list instance is handed to MyCommentAdapter, so clearing or appending here changes
	 * what the list shows once the adapter is notified.
	 */
	private ArrayList data = new ArrayList();
	/**
	 * One-based page number: it is reset to 1 whenever data is cleared and incremented by
	 * onLoadMore.
	 */
	private int page=1;
	private Spinner cmtSpinner;
	private Spinner dealSpinner;
	private String direct="";//交易方向
	private String cmtLevel="";//好评，中评，差评
	private String identity;//s卖家，b买家
	/**
	 * An empty string means no filter; the deal spinner sets "0" for 服务 and "1" for 问题.
	 */
	private String goodsType="";
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_info_comment);
        PushManager.getInstance().initialize(this.getApplicationContext()); 
        dataModel = new LoginModel(this);
		// Registration must happen before loadData, or OnMessageResponse would not receive the
		// first reply.
		dataModel.addResponseListener(this);
		direct=getIntent().getStringExtra("direction");
		identity=getIntent().getStringExtra("identity");
		// Any direction other than "1", "2" or "3" makes no initNav call at all.
		if("1".equals(direct)){
			//作为卖家收到的评价
			initNav("作为卖家收到的评价");
		}else if("2".equals(direct)){
			//作为买家收到的评价
			initNav("作为买家收到的评价");
		}else if("3".equals(direct)){
			//对他人的评价
			String identityStr="";
			// An identity other than "s" or "b" leaves the suffix empty, giving a title of
			// "对他人的评价-".
			if("s".equals(identity)){
				identityStr="卖家";
			}else if("b".equals(identity)){
				identityStr="买家";
			}
			initNav("对他人的评价-"+identityStr);
		}
	
		commentlistView =(XListView)this.findViewById(R.id.comment_list);
		commentlistView.setPullLoadEnable(true);
		commentlistView.setPullRefreshEnable(true);
		commentlistView.setXListViewListener(this, 1);
		// The adapter also receives direct and identity, so rows can be rendered for the chosen
		// direction and role.
		listAdapter =new MyCommentAdapter(this, data,direct,identity);
		commentlistView.setAdapter(listAdapter);
		// The first load is sent with empty score and goods-type filters on page 1, before either
		// spinner exists.
		loadData();
		
		
		// Position 0 is a prompt label that stands for "no filter", not a real comment level.
		ArrayList<String> cmt = new ArrayList<String>();
		cmt.add("评价类型");
		cmt.add("好评");
		cmt.add("中评");
		cmt.add("差评");
		cmtSpinner =(Spinner)this.findViewById(R.id.cmtSpinner);
		ArrayAdapter<String> cmtAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,  cmt);
		cmtAdapter.setDropDownViewResource(R.layout.drop_down_item);
		cmtSpinner.setAdapter(cmtAdapter);
		cmtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map to score values: 好评→"2", 中评→"1", 差评→"0". Each choice clears data
				// and restarts at page 1, so pages from an old filter never mix with the new one.
				switch(position){
				case 0:
					if("".equals(cmtLevel))//开始时的选择：列表已在加载
						break;
					// This is reached only when the user returns to the prompt after choosing a
					// level, which clears the filter and reloads.
					cmtLevel="";
					data.clear();
					page=1;
					loadData();
					break;
				case 1:
					cmtLevel="2";
					data.clear();
					page=1;
					loadData();
					break;
				case 2:
					cmtLevel="1";
					data.clear();
					page=1;
					loadData();
					break;
				case 3:
					cmtLevel="0";
					data.clear();
					page=1;
					loadData();
					break;
				default:
					cmtLevel="";
					break;
				
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		dealSpinner =(Spinner)this.findViewById(R.id.dealSpinner);
		ArrayList<String> deal = new ArrayList<String>();
		deal.add("交易类型");
		deal.add("服务");
		deal.add("问题");
		ArrayAdapter<String> dealAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deal);
		dealAdapter.setDropDownViewResource(R.layout.drop_down_item);
		dealSpinner.setAdapter(dealAdapter);
		dealSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map to goods_type: 服务→"0", 问题→"1"; returning to position 0 clears the
				// filter, the same way as the comment spinner.
				switch(position){
				case 0:
					if("".equals(goodsType))//开始时的选择：列表已在加载
						break;
					goodsType="";
					data.clear();
					page=1;
					loadData();
					break;
				case 1:
					goodsType="0";
					data.clear();
					page=1;
					loadData();
					break;
				case 2:
					goodsType="1";
					data.clear();
					page=1;
					loadData();
					break;
				default:
					goodsType="";
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
    }
	private void initNav(String title){
	// The left navigation button only closes the activity; the remaining arguments are passed
	// through to BaseActivity.initNav unchanged.
	super.initNav(this, title, true, false,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, null, 0);
}
	private void loadData(){
		// Identity maps to the server's user_type: "s"→"2", "b"→"1", and anything else sends an
		// empty string.
		String user_type="";
		if("s".equals(identity)){
			user_type="2";
		}else if("b".equals(identity)){
			user_type="1";
		}
		Map<String, String> map = new HashMap<String, String>();
		String url = "https://www.shop.example/index.php?flow=api&ac=comment";
		String username = getLApp().getUserCookie();

		Map<String, String> params = new HashMap<String, String>();
		params.put("direction",direct);
		params.put("score",cmtLevel);
		params.put("user_type", user_type);
		params.put("goods_type", goodsType);
		// Empty filters are still sent as empty strings; page is sent as text, e.g. page 3 becomes
		// "3".
		params.put("page", page+"");
		params.put("user", LiveApplication.INSTANCE.getUserCookie());
		// 日志中不输出用户凭据
		Map<String, String> logParams = new HashMap<String, String>(params);
		// The log copy drops only the "user" entry; the request itself still carries it.
		logParams.remove("user");
		Log.e("debug","jcp="+logParams);
		dataModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Both indicators are stopped before the status is checked, so whichever gesture started
		// the request ends even when it fails.
		commentlistView.stopRefresh();
		commentlistView.stopLoadMore();
		STATUS sta = STATUS.fromJson(jo);
		Log.e("debug","jo9="+jo);
		if (sta.result == 0) { // 成功
			// getJSONObject and getJSONArray throw JSONException if "data" or "list" is missing,
			// and that exception propagates out of this method.
			JSONArray simpleGoodsJsonArray = jo.getJSONObject("data").getJSONArray("list");

			if (simpleGoodsJsonArray != null && simpleGoodsJsonArray.length() > 0) {
				int len = simpleGoodsJsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
							.getJSONObject(i);
					MyCommentModel myCommentModel = new MyCommentModel();
					myCommentModel = Response.parseObject(
							simpleGoodsJsonObject, myCommentModel);
					// Items are appended rather than replacing earlier ones, so after onLoadMore
					// page 2 appears below page 1.
					data.add(myCommentModel);
				}
			
			}
			listAdapter.notifyDataSetInvalidated();
			listAdapter.notifyDataSetChanged();

		} else {
			// On failure the list is left as it was and the code and message are shown, e.g.
			// result 3 with message "x" gives "操作失败,原因：3.x".
			T.showShort(CommentListActivity.this, "操作失败,原因：" + sta.result + "."
					+ sta.message);
		}
	}
	@Override
	public void onRefresh(int id) {
		commentlistView.setRefreshTime();
		// Refresh discards every loaded page and reloads from page 1 with the current filters.
		data.clear();
		page=1;
		loadData();
		
	}
	@Override
	public void onLoadMore(int id) {
		// Data is not cleared here, so the next page's items are added after the ones already
		// shown.
		page++;
		loadData();
		
	}
	
}
