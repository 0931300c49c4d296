/*
 * Lists the current user's completed requirements and lets the user open or delete them. onCreate
 * binds the list to the shared data list and registers this activity as the reply listener of one
 * LoginModel, then asks for the list. The list fetch and the delete both go through that same
 * model, so OnMessageResponse tells the two replies apart by their URL. A tap opens the detail
 * screen for the record. A long press saves the record's index in delPosition and sends a delete,
 * and a successful delete reply removes that index from data.
 */
package com.cyrerex.livetranslation.ui.require;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.DemandMyDealAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandOverActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BusinessResponse {
	private DemandMyDealAdapter listAdapter1;
	private XListView xListView1;
	private Dialog mLoginDialog;
	private LoginModel loginModel;
	/**
	 * Raw list of RequireModel entries, shared with the adapter, which reads this same list; each
	 * change here is followed by notify calls so the screen redraws.
	 */
	ArrayList data = new ArrayList();
	/**
	 * Data index of the record waiting to be deleted, set on long press and read when the delete
	 * reply arrives; only one pending delete is held, so a second long press before the reply
	 * overwrites it.
	 */
	private int delPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_over_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		super.initNav(this, "商家已完成的问题", true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DemandOverActivity.this.finish();
			}
		}, null, 0);

		xListView1 = (XListView) findViewById(R.id.demand_listview);
		// Pull-to-load and pull-to-refresh are both off, so the list is filled only by the single
		// loadData call at the end of onCreate.
		xListView1.setPullLoadEnable(false);
		xListView1.setPullRefreshEnable(false);
		loginModel = new LoginModel(this);
		listAdapter1 = new DemandMyDealAdapter(this, data, loginModel, getLApp().getUserCookie());
		xListView1.setAdapter(listAdapter1);
		xListView1.setOnItemClickListener(this);
		xListView1.setOnItemLongClickListener(this);
		// Registered before loadData so the list reply is delivered to OnMessageResponse.
		loginModel.addResponseListener(this);
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The code treats list position 0 as a row ahead of the first record, so one is
		// subtracted: position 1 reads data.get(0).
		RequireModel msg = (RequireModel) data.get(position - 1);
		Intent it = new Intent(DemandOverActivity.this, DemandDetailActivity3.class);
		it.putExtra("requiremodel", msg);
		startActivity(it);
	}

	public void onClickBack(View v) {
		finish();
	}

//==================================请求网络。。。=======================================
	private void loadData() {
		if (mLoginDialog != null && !mLoginDialog.isShowing())
			mLoginDialog.show();
		String url = "https://www.demandapp.example/index.php?flow=api&ac=requirement_over";
		String is_fap = "";
		String is_company = "";
		String time1 = "";
		String time2 = "";
		String description = "";
		String user_id = getLApp().getUserModel().user_id;
		// The filters are sent empty and type is fixed at "0", so this screen has no filtering of
		// its own.
		String type = "0";
		Map<String, String> params = Request.getRequirementOver(type, user_id,
				time1, time2, description, is_fap, is_company, getLApp().getUserCookie());
		loginModel.doLoginAction(url, params);
	}

	private void deleteRecord(String au_id) {
		if (mLoginDialog != null && !mLoginDialog.isShowing())
			mLoginDialog.show();

		String url = "https://www.demandapp.example/index.php?flow=api&ac=price_fish_delete";
		String user_id = getLApp().getUserModel().user_id;
		Map<String, String> params = Request.getPriceFishDelete(au_id, user_id);
		loginModel.doLoginAction(url, params);
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (mLoginDialog != null && mLoginDialog.isShowing())
			mLoginDialog.dismiss();
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			// Must match the URL string in deleteRecord exactly; every other URL is handled as a
			// list reply.
			if (url.equals("https://www.demandapp.example/index.php?flow=api&ac=price_fish_delete")) {
				T.showShort(this, sta.message);
				// Removes by the index saved at long press, not by goods_id, so it depends on data
				// not having changed since then.
				data.remove(delPosition);
				listAdapter1.notifyDataSetInvalidated();
				listAdapter1.notifyDataSetChanged();

			} else {
				// getJSONObject and getJSONArray throw JSONException when "data" or "list" is
				// missing, and the exception leaves this method. Parsed records are appended
				// without clearing data, so a repeated list reply would add the rows again.
				JSONArray simpleGoodsJsonArray = jo.getJSONObject("data")
						.getJSONArray("list");
				if (simpleGoodsJsonArray != null
						&& simpleGoodsJsonArray.length() > 0) {
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
						JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
								.getJSONObject(i);
						RequireModel subModel = Response
								.parseRequireModel(simpleGoodsJsonObject);
						data.add(subModel);
					}
					listAdapter1.notifyDataSetInvalidated();
					listAdapter1.notifyDataSetChanged();
				}
			}
		} else {
			// Any nonzero result shows its code and message, and the list is left as it was.
			T.showShort(this, "登录失败,原因：" + sta.result + "." + sta.message);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {

		// Same header offset as onItemClick: pos 2 gives delPosition 1.
		delPosition = pos - 1;
		String id1 = ((RequireModel) data.get(delPosition)).goods_id;
		deleteRecord(id1);
		return false;
	}
}
