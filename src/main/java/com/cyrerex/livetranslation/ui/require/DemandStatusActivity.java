/*
 * Shows a question's trade timeline by handing the fields of the RequireModel extra to the
 * timeline view it inherits, then replaces the status title when no bid has been chosen yet.
 */
package com.cyrerex.livetranslation.ui.require;

import android.widget.TextView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsStatusActivity;
import com.cyrerex.livetranslation.util.StringUtils;

/**
 * 问题的交易状态: 订单的时间线(require=RequireModel, identity b买家/s卖家)
 */
public class DemandStatusActivity extends DealGoodsStatusActivity {

	@Override
	protected void bindData() {
		RequireModel m = (RequireModel) getIntent().getSerializableExtra("require");
		showTimeLine(m.goods_name, m.order_sn, m.order_status, m.is_cancel, m.seller_name, m.buyer_name,
				m.add_time, m.pay_time, m.ship_time, m.receive_time, m.comment_user_time, m.comment_seller_time,
				m.finished_time);
		// In that case a requirement_chjia_count of "0" gives the published-successfully title,
		// and any other value gives the bidders-joined title.
		if (StringUtils.isEmpty(m.order_id)) // no chosen bid yet: the question's own state, as its detail page shows it
			((TextView) findViewById(R.id.status_title)).setText("0".equals(m.requirement_chjia_count) ? "发布问题成功"
					: "已有卖家参与出价");
	}
}
