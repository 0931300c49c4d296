/*
 * Shows an order's status title and a text timeline built from the MyBuyGoodsModel passed as the
 * "goods" extra. onCreate sets the layout and then calls bindData, which unpacks the model and
 * hands its fields to showTimeLine. The "identity" extra decides whether the other party shown is
 * the seller or the buyer. The order's seven timestamps become one line each, in a fixed order.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.os.Bundle;
import android.widget.TextView;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.TimeUtil;

/**
 * 交易状态: 订单的时间线(goods=MyBuyGoodsModel, identity b买家/s卖家)
 */
public class DealGoodsStatusActivity extends BaseActivity {
	/**
	 * Indexed by order_status 0 to 4. showTimeLine indexes it only after the status matches a
	 * single digit in that range, so a value such as "5" or "" falls back to the unknown-status
	 * text. A cancelled order wins over any status.
	 */
	private static final String[] STATUS = { "待付款", "已付款", "已服务", "待评价", "交易完成" };
	/**
	 * Runs parallel to the times varargs: the i-th time, when it parses to non-empty text, is
	 * labelled STEPS[i]. The seven entries must stay in the same order as the seven times bindData
	 * passes.
	 */
	private static final String[] STEPS = { "买家下单", "买家付款", "卖家服务", "买家确认交易", "买家评价", "卖家评价", "交易完成" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_status_page);
		initNav(this, "交易状态");
		bindData();
	}

	protected void bindData() {
		MyBuyGoodsModel m = (MyBuyGoodsModel) getIntent().getSerializableExtra("goods");
		showTimeLine(m.goods_name, m.order_sn, m.order_status, m.is_cancel, m.seller_name, m.buyer_name,
				m.add_time, m.pay_time, m.ship_time, m.receive_time, m.comment_user_time, m.comment_seller_time,
				m.finished_time);
	}

	/** times: 下单, 付款, 服务, 确认交易, 买家评价, 卖家评价, 完成 (秒) */
	protected void showTimeLine(String name, String sn, String status, String isCancel, String seller, String buyer,
			String... times) {
		String st = "未知状态";
		if ("1".equals(isCancel)) {
			st = "订单已取消";
		} else if (status != null && status.matches("[0-4]")) {
			st = STATUS[Integer.parseInt(status)];
		}
		// Any identity other than "s", including a missing extra, counts as buyer, so the seller's
		// name is shown as the other party.
		boolean isBuyer = !"s".equals(getIntent().getStringExtra("identity"));
		((TextView) findViewById(R.id.status_title)).setText(st);
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(StringUtils.isEmpty(sn) ? "" : "\n订单号：" + sn).append("\n");
		String other = isBuyer ? seller : buyer; // none yet for a question without a chosen bid
		sb.append(StringUtils.isEmpty(other) ? "" : (isBuyer ? "卖家：" : "买家：") + other + "\n");
		for (int i = 0; i < times.length; i++) {
			String t = TimeUtil.parseTime(times[i]);
			// Steps whose time parses to an empty string are skipped, so unfinished stages leave
			// no line. For example, with only add_time and pay_time set, the timeline has two
			// lines, for ordering and paying.
			if (t.length() > 0) {
				sb.append("\n").append(t).append("  ").append(STEPS[i]);
			}
		}
		((TextView) findViewById(R.id.status_lines)).setText(sb.toString());
	}
}
