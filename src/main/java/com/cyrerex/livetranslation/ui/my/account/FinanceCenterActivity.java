/*
 * Shows the member's balance and a switchable list of either balance transactions or refund
 * records, all fetched through one LoginModel whose replies arrive in OnMessageResponse. onResume
 * shows the cached balance and then refreshes it from the member-info request. The balance and
 * refund buttons each request a list, and the reply URL decides how it is parsed. Each row is kept
 * as a Bundle in rows, index-aligned with the adapter's strings, and detailCls records which
 * detail screen the current list belongs to, so a click forwards that row's Bundle there.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金管理: 余额, 充值, 银行卡, 收支明细, 退款记录
 */
public class FinanceCenterActivity extends BaseActivity implements BusinessResponse, AdapterView.OnItemClickListener {
	// 详情页读取的 Bundle 键; 列表每行显示前三项
	private static final String[] BALANCE_KEYS = { "type_exp", "user_money", "time", "order_sn", "order_id" };
	/**
	 * Both key arrays put user_money at index 1, so the row text can read
	 * b.getString("user_money") whichever list is shown.
	 */
	private static final String[] REFUND_KEYS = { "goods_name", "user_money", "time", "order_sn", "reason", "cert_image" };
	// 退款记录的金额字段是 amount
	private static final String[] REFUND_FIELDS = { "goods_name", "amount", "time", "order_sn", "reason", "cert_image" };

	private LoginModel dataModel;
	private TextView balanceTv;
	private ArrayAdapter<String> listAdapter;
	/**
	 * Same order and length as the adapter's items, because onItemClick looks up the Bundle by the
	 * clicked position.
	 */
	private ArrayList<Bundle> rows = new ArrayList<Bundle>();
	/**
	 * Null until the first list reply arrives; it is set in the same branch that fills rows, so
	 * any clickable row has a matching class.
	 */
	private Class<?> detailCls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_center_page);
		initNav(this, "资金管理");
		balanceTv = (TextView) findViewById(R.id.balance_tv);
		ListView listView = (ListView) findViewById(R.id.finance_lv);
		listView.setEmptyView(findViewById(R.id.finance_empty_tv));
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
		// The screen opens on the balance list.
		onClickBalance(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MemberModel user = getLApp().getUserModel();
		// Shows the cached value immediately; the member-info reply overwrites it.
		balanceTv.setText(user.user_money);
		dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=get_member_info",
				Request.getMemeberInfo(user.username, getLApp().getUserCookie()));
	}

	public void onClickRecharge(View v) {
		startActivity(new Intent(this, FinanceRechargeActivity.class));
	}

	public void onClickCards(View v) {
		startActivity(new Intent(this, CardEditActivity.class));
	}

	public void onClickBalance(View v) {
		loadList("balance_detail");
	}

	public void onClickRefund(View v) {
		loadList("refund_detail");
	}

	private void loadList(String ac) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", getLApp().getUserCookie());
		dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=" + ac, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The extras are exactly the Bundle built for that row, keyed by BALANCE_KEYS or
		// REFUND_KEYS.
		startActivity(new Intent(this, detailCls).putExtras(rows.get(position)));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// A non-zero result only shows the server message and leaves the list and balance
		// unchanged.
		if (sta.result != 0) {
			T.showShort(this, sta.message);
		} else if (url.equals("https://www.shop.example/index.php?flow=api&ac=get_member_info")) {
			// Writes the fresh balance back into the shared user model, where the recharge page
			// also reads it.
			getLApp().getUserModel().user_money = jo.getJSONObject("data").optString("user_money");
			balanceTv.setText(getLApp().getUserModel().user_money);
		} else {
			// Any other successful URL is parsed as a list; only the refund URL is told apart, and
			// everything else is treated as balance details.
			boolean refund = url.equals("https://www.shop.example/index.php?flow=api&ac=refund_detail");
			detailCls = refund ? RefundDetailsActivity.class : BalanceDetailsActivity.class;
			String[] keys = refund ? REFUND_KEYS : BALANCE_KEYS;
			// keys name the Bundle entries and fields name the JSON members, so for refunds the
			// JSON amount is stored under user_money.
			String[] fields = refund ? REFUND_FIELDS : BALANCE_KEYS;
			// Both are cleared together, so a new list replaces the old one rather than appending,
			// and the indices stay aligned.
			rows.clear();
			listAdapter.clear();
			JSONArray list = jo.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Bundle b = new Bundle();
				for (int k = 0; k < keys.length; k++) {
					// optString gives "" for a missing member, so every key is always present in
					// the Bundle.
					b.putString(keys[k], o.optString(fields[k]));
				}
				rows.add(b);
				// Row text is the first key, the amount and the time; for example type_exp "x"
				// with user_money "50" shows as "x  50元  " followed by the time.
				listAdapter.add(b.getString(keys[0]) + "  " + b.getString("user_money") + "元  " + b.getString("time"));
			}
		}
	}
}
