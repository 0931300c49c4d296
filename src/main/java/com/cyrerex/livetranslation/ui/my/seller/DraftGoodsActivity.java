/*
 * Lists the seller's saved drafts by name and opens the chosen one in SellerAddGoodsActivity for
 * editing. onResume requests the drafts every time the screen shows. OnMessageResponse rebuilds
 * two parallel lists: data holds the parsed GoodsShopModel objects and listAdapter holds their
 * names, so one row position indexes both. An empty reply leaves the empty view set in onCreate
 * visible.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.GoodsShopModel;
import com.cyrerex.livetranslation.model.LoginModel;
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
 * 草稿箱: 卖家保存的服务草稿, 点击后回到发布页继续编辑
 */
public class DraftGoodsActivity extends BaseActivity implements BusinessResponse, AdapterView.OnItemClickListener {
	private LoginModel dataModel;
	private ArrayAdapter<String> listAdapter;
	/**
	 * Kept in the same order as listAdapter's items; onItemClick relies on this to map a tapped
	 * row position to its model.
	 */
	private ArrayList<GoodsShopModel> data = new ArrayList<GoodsShopModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_goods_page);
		initNav(this, "草稿箱");
		ListView listView = (ListView) findViewById(R.id.draft_lv);
		listView.setEmptyView(findViewById(R.id.draft_empty_tv));
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 发布后草稿会被删除, 回到本页时重新加载
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", getLApp().getUserCookie());
		dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=draft", params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(this, SellerAddGoodsActivity.class);
		it.putExtra("model", data.get(position));
		it.putExtra("fromDraft", "1");
		startActivity(it);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// On failure both lists stay as they were, so the drafts loaded last remain visible.
		if (sta.result != 0) {
			T.showShort(this, sta.message);
			return;
		}
		// Both lists are cleared together before refilling. Repeated onResume loads then add no
		// duplicate rows, and positions stay aligned between data and listAdapter.
		data.clear();
		listAdapter.clear();
		JSONArray list = jo.getJSONObject("data").getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			GoodsShopModel model = Response.parseGoodsShopModel(list.getJSONObject(i));
			data.add(model);
			listAdapter.add(model.good_name);
		}
	}
}
