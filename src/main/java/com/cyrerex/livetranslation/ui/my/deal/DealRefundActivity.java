/*
 * Lets a buyer apply for a refund, or edit one, on the order passed as the "order" extra. onCreate
 * picks apply or edit mode, binds the inputs and registers this activity with LoginModel.
 * onClickSubmit validates the input and posts the amount and reason. OnMessageResponse reports the
 * server message and, on success, broadcasts data-changed events and closes the screen.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款/修改退款(order=MyBuyGoodsModel: order_id, amount, 修改时 order_refund_id)
 */
public class DealRefundActivity extends BaseActivity implements BusinessResponse {
	private MyBuyGoodsModel order;
	private boolean modify;
	private EditText moneyEt, reasonEt;
	private LoginModel loginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_refund_page);
		order = (MyBuyGoodsModel) getIntent().getSerializableExtra("order");
		// Edit mode applies only when order_refund_id is non-empty and is neither "-1" nor the
		// literal text "null". In edit mode onClickSubmit also sends that id, so the existing
		// refund is the one addressed.
		modify = StringUtils.isNotEmpty(order.order_refund_id) && !"-1".equals(order.order_refund_id)
				&& !"null".equals(order.order_refund_id);
		initNav(this, modify ? "修改退款" : "申请退款");
		((TextView) findViewById(R.id.refund_amount_tv)).setText("订单金额：￥" + order.amount);
		moneyEt = (EditText) findViewById(R.id.refund_money_et);
		reasonEt = (EditText) findViewById(R.id.refund_reason_et);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}

	public void onClickSubmit(View v) {
		String money = moneyEt.getText().toString().trim();
		String reason = reasonEt.getText().toString().trim();
		float m;
		try {
			m = Float.parseFloat(money);
		} catch (NumberFormatException e) {
			// Text that does not parse becomes 0, so it fails the same positive-amount check as an
			// empty field.
			m = 0;
		}
		if (m <= 0) {
			T.showShort(this, "请输入退款金额");
			return;
		}
		try {
			// The request is compared with the order amount, so 120 on an order of 100 is
			// rejected. If amount is missing or not a number, the parse throws and the check is
			// skipped.
			if (m > Float.parseFloat(order.amount)) {
				T.showShort(this, "退款金额不能大于订单金额");
				return;
			}
		} catch (Exception e) {
			// 未带订单金额时由服务器判断
		}
		if (StringUtils.isEmpty(reason)) {
			T.showShort(this, "退款原因不能为空");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order.order_id);
		if (modify) {
			params.put("id", order.order_refund_id);
		}
		params.put("money", money);
		params.put("reason", reason);
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=refund", params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta == null) {
			return;
		}
		T.showShort(this, sta.message);
		// Only result 0 closes the form. Any other result leaves it open with the typed values so
		// the user can correct them.
		if (sta.result == 0) {
			// Both broadcasts go out before finish, so screens listening for either action can
			// reload their lists.
			sendBroadcast(new Intent("SVC_DATA_CHANGED"));
			sendBroadcast(new Intent("DATA_CHANGED_EVENT"));
			finish();
		}
	}
}
