/*
 * Shows reviews read-only. createCellHolder finds the text views once, hides the anonymous mark
 * and the action buttons, and relabels the user caption. bindData then fills each row from a
 * CommentModel in dataList.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.CommentModel;
import com.cyrerex.livetranslation.util.TimeUtil;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;

/**
 * 服务的评价列表（只读）：评价人、好中差评、时间、评价内容和卖家回复。
 */
public class GoodsCommentAdapter extends CeeBaseAdapter {

	public GoodsCommentAdapter(Context c, ArrayList dataList) {
		super(c, dataList);
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CommentHolder holder = new CommentHolder();
		holder.cmt_user = (TextView) cellView.findViewById(R.id.cmt_user);
		holder.cmt_vote = (TextView) cellView.findViewById(R.id.cmt_vote);
		holder.cmt_time = (TextView) cellView.findViewById(R.id.cmt_time);
		holder.cmt_name = (TextView) cellView.findViewById(R.id.cmt_name);
		holder.cmt_content = (TextView) cellView.findViewById(R.id.cmt_content);
		// These controls belong to the shared goods_comment_item layout; here they are hidden once
		// per inflated row and stay hidden on reuse.
		cellView.findViewById(R.id.is_anonymous).setVisibility(View.GONE);
		cellView.findViewById(R.id.center_btn).setVisibility(View.GONE);
		cellView.findViewById(R.id.right_btn).setVisibility(View.GONE);
		((TextView) cellView.findViewById(R.id.ut)).setText("评价人：");
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h) {
		CommentModel m = (CommentModel) dataList.get(position);
		CommentHolder holder = (CommentHolder) h;
		holder.cmt_user.setText(m.user_name);
		// score：2 好评，1 中评，0 差评
		String vote = "";
		// Any score outside "0" to "2", or null, leaves the vote blank.
		if ("2".equals(m.score)) {
			vote = "好评";
		} else if ("1".equals(m.score)) {
			vote = "中评";
		} else if ("0".equals(m.score)) {
			vote = "差评";
		}
		holder.cmt_vote.setText(vote);
		// user_time is used when it is non-empty, otherwise add_time; both go through
		// TimeUtil.parseTime.
		holder.cmt_time.setText(TimeUtil.parseTime(StringUtils.isEmpty(m.user_time) ? m.add_time : m.user_time));
		holder.cmt_name.setText(m.good_name);
		// Null content becomes "" so that a reply can be appended to it.
		String content = m.content == null ? "" : m.content;
		// A reply is appended on a new line only if it is non-empty and not the text "null":
		// content "ok" with reply "thanks" gives "ok\n卖家回复：thanks".
		if (StringUtils.isNotEmpty(m.seller_content) && !"null".equals(m.seller_content)) {
			content += "\n卖家回复：" + m.seller_content;
		}
		holder.cmt_content.setText(content);
		return cellView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.goods_comment_item, null);
	}

	public class CommentHolder extends CeeCellHolder {
		TextView cmt_user, cmt_vote, cmt_time, cmt_name, cmt_content;
	}
}
