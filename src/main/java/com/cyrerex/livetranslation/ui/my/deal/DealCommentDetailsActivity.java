/*
 * Shows one comment, passed as a serialized MyCommentModel under the commentdetails extra, built
 * into a single text block.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.os.Bundle;
import android.widget.TextView;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.MyCommentModel;
import com.cyrerex.livetranslation.util.TimeUtil;

/**
 * 评价详情: commentdetails=MyCommentModel
 */
public class DealCommentDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_details_page);
		initNav(this, "评价详情");
		MyCommentModel m = (MyCommentModel) getIntent().getSerializableExtra("commentdetails");
		// goods_type "0" adds the 【服务】 prefix, "1" adds 【问题】, and any other value adds nothing.
		String tt = "0".equals(m.goods_type) ? "【服务】" : "1".equals(m.goods_type) ? "【问题】" : "";
		StringBuilder sb = new StringBuilder(tt + m.goods_name);
		// is_anonymous "1" replaces the commenter's name with 匿名.
		sb.append("\n评价人：").append("1".equals(m.is_anonymous) ? "匿名" : m.comment_user_name);
		sb.append("\n评价：").append(m.comment_score);
		sb.append("\n时间：").append(m.comment_time);
		sb.append("\n\n").append(m.comment_content);
		// The seller's reply and its formatted time are appended only when seller_content is
		// non-empty.
		if (m.seller_content != null && m.seller_content.length() > 0) {
			sb.append("\n\n卖家回复：").append(m.seller_content).append("\n").append(TimeUtil.parseTime(m.seller_time));
		}
		((TextView) findViewById(R.id.comment_details_tv)).setText(sb.toString());
	}
}
