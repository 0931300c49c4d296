/*
 * Shows refund details to a buyer or seller and offers only the actions the refund status allows.
 * onResume fetches the details on every return, so changes made in DealRefundActivity or
 * RefundResponseActivity appear. The reply refreshes the shared RequireModel rm, and bindData
 * picks the button labels. onClickAction dispatches on the clicked button's text: it either opens
 * another screen or posts a cancel or accept request, whose reply broadcasts change events and
 * closes this screen. onClickContact opens a chat with callUserName over the shared XMPP
 * connection.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.RefundDetailModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.my.seller.RefundResponseActivity;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款详情(买家与卖家): requiremodel=RequireModel(order_id, order_refund_id), identity b/s, callUserId/Name/ImOnline
 */
public class RefundDetailsActivity extends BaseActivity implements BusinessResponse {
	/**
	 * Indexed by order_refund_status 0 to 4. bindData checks that the status is a single digit in
	 * that range before indexing, and shows an empty line otherwise.
	 */
	private static final String[] STATUS_TEXT = { "已申请退款，等待卖家处理", "卖家已同意退款", "卖家已拒绝退款", "已修改退款，等待卖家处理", "已取消退款" };
	private RequireModel rm;
	private String identity, callUserName;
	private LoginModel loginModel;
	private Button btn1, btn2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_refund_details);
		initNav(this, "退款详情");
		rm = (RequireModel) getIntent().getSerializableExtra("requiremodel");
		identity = getIntent().getStringExtra("identity");
		callUserName = getIntent().getStringExtra("callUserName");
		btn1 = (Button) findViewById(R.id.refund_btn1);
		btn2 = (Button) findViewById(R.id.refund_btn2);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", rm.order_refund_id);
		params.put("order_id", rm.order_id);
		params.put("user", getLApp().getUserCookie());
		loginModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=refundDetail", params);
	}

	private void bindData(RefundDetailModel d) {
		if (identity == null) {// 部分入口未带身份
			// When no identity extra was passed, the user counts as seller if their username
			// equals the order's seller_name, and as buyer otherwise.
			identity = getLApp().getUserModel().username.equals(rm.seller_name) ? "s" : "b";
		}
		// Read from rm after the detail reply has been copied into it, so this is the server's
		// current status rather than the one passed in with the extra.
		String st = rm.order_refund_status;
		((TextView) findViewById(R.id.refund_status_tv)).setText(st != null && st.matches("[0-4]") ? STATUS_TEXT[Integer.parseInt(st)] : "");
		((TextView) findViewById(R.id.refund_info_tv)).setText("服务：" + d.goods_name + "\n订单号：" + rm.order_sn
				+ "\n买家：" + rm.buyer_name + "\n卖家：" + rm.seller_name + "\n订单金额：￥" + rm.amount + "\n退款金额：￥"
				+ d.refund_money + "\n退款原因：" + d.refund_reason + "\n申请时间：" + TimeUtil.parseTime(d.refund_createtime)
				+ (d.refund_reply == null || d.refund_reply.length() == 0 ? "" : "\n卖家回复：" + d.refund_reply));
		String a1 = null, a2 = null;
		// Button rules: a buyer with status 0 or 3 may edit or cancel, and a buyer with status 2
		// may edit or escalate to arbitration. A seller with status 0 or 3 may agree or refuse.
		// Every other case, including status 1 or 4, hides both buttons.
		if ("b".equals(identity) && ("0".equals(st) || "3".equals(st))) {
			a1 = "修改退款";
			a2 = "取消退款";
		} else if ("b".equals(identity) && "2".equals(st)) {
			a1 = "修改退款";
			a2 = "申请仲裁";
		} else if ("s".equals(identity) && ("0".equals(st) || "3".equals(st))) {
			a1 = "同意退款";
			a2 = "拒绝退款";
		}
		btn1.setText(a1);
		// A null label hides its button, so each button shows only when one of the cases above set
		// its text.
		btn1.setVisibility(a1 == null ? View.GONE : View.VISIBLE);
		btn2.setText(a2);
		btn2.setVisibility(a2 == null ? View.GONE : View.VISIBLE);
	}

	public void onClickAction(View v) {
		// The action is found by comparing the button text with the labels set in bindData, so
		// those strings must match exactly.
		String a = ((Button) v).getText().toString();
		if ("修改退款".equals(a)) {
			// Editing reuses DealRefundActivity with a minimal order. Carrying order_refund_id
			// over puts that screen in edit mode.
			MyBuyGoodsModel order = new MyBuyGoodsModel();
			order.order_id = rm.order_id;
			order.amount = rm.amount;
			order.order_refund_id = rm.order_refund_id;
			startActivity(new Intent(this, DealRefundActivity.class).putExtra("order", order));
		} else if ("申请仲裁".equals(a)) {
			startActivity(new Intent(this, DealComplainActivity.class).putExtra("oderid", rm.order_id).putExtra("odersn", rm.order_sn));
		} else if ("拒绝退款".equals(a)) {
			startActivity(new Intent(this, RefundResponseActivity.class).putExtra("refuse", rm.order_refund_id));
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", rm.order_refund_id);
			params.put("user", getLApp().getUserCookie());
			// Any label that reaches this branch and is not the cancel label is treated as the
			// seller's agree action.
			String ac = "取消退款".equals(a) ? "cancelRefund" : "okrefund";
			loginModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=" + ac, params);
		}
	}

	public void onClickContact(View v) {
		// Chat is refused when there is no partner name or when the partner is the current user.
		if (callUserName == null || callUserName.equals(getLApp().getUserModel().username)) {
			T.showShort(this, "不能跟自己聊天");
			return;
		}
		XMPPConnection connection = LiveApplication.xmpp;
		if (connection == null) {
			T.showShort(this, "咨询服务用户验证失败，请重新登录");
			return;
		}
		Intent it = new Intent(this, ChatActivity.class);
		String jid = callUserName + "@" + "203.0.113.10";
		it.putExtra("jid", jid);
		it.putExtra("avatar", jid);
		// The part of the connection's user before the first "/" is passed as the user's own
		// avatar key.
		it.putExtra("myAvatar", connection.getUser().split("/")[0]);
		startActivity(it);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta == null) {
			return;
		}
		if (sta.result != 0) {
			T.showShort(this, sta.message);
		} else if (url.equals("https://www.shop.example/index.php?flow=api&ac=refundDetail")) {
			JSONObject d = jo.getJSONObject("data");
			Response.parseObject(d, rm);
			bindData(Response.parseObject(d, new RefundDetailModel()));
		} else {
			T.showShort(this, sta.message);
			// Any other successful reply comes from a cancel or accept. Three broadcasts let
			// screens listening on any of these actions reload before this screen closes.
			sendBroadcast(new Intent("SVC_DATA_CHANGED"));
			sendBroadcast(new Intent("DATA_CHANGED_EVENT"));
			sendBroadcast(new Intent("DEMAND_DATA_CHANGED_EVENT"));
			finish();
		}
	}
}
