/*
 * Lists the bids on one question. createCellHolder finds the row's views once and labels the two
 * buttons, and bindData fills them per bid from dataList. The mode decides the buttons: only mode
 * 1 shows contact and, when allowed, accept. Accept opens DemandPayActivity with the bid and
 * question ids. Contact opens ChatActivity with a JID built from the bidder's user name, after
 * checking that the shared XMPP connection has a logged-in user.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.AuctionModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.ui.require.DemandPayActivity;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;

/**
 * 问题详情页的出价列表。mode 1：买家看自己问题的出价，可联系出价人，问题未采纳时可采纳某个出价；
 * mode 3：参与出价的卖家查看，只读。
 */
public class DemandAdapter1 extends CeeBaseAdapter {
	private RequireModel require;
	private int mode;

	public DemandAdapter1(Context c, ArrayList<AuctionModel> dataList, LoginModel loginModel,
			RequireModel require, String from, int mode) {
		super(c, dataList);
		this.require = require;
		this.mode = mode;
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		BidHolder holder = new BidHolder();
		holder.name = (TextView) cellView.findViewById(R.id.rpt_name);
		holder.date = (TextView) cellView.findViewById(R.id.rpt_date);
		holder.desc = (TextView) cellView.findViewById(R.id.rpt_content);
		holder.price = (TextView) cellView.findViewById(R.id.rpt_message);
		holder.acceptBtn = (Button) cellView.findViewById(R.id.button1);
		holder.contactBtn = (Button) cellView.findViewById(R.id.button2);
		// Labels are set once per inflated row, since they never change per bid.
		holder.acceptBtn.setText("采纳");
		holder.contactBtn.setText("联系TA");
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h) {
		final AuctionModel bid = (AuctionModel) dataList.get(position);
		BidHolder holder = (BidHolder) h;
		// The store name is shown unless it is blank or the literal text "null", in which case the
		// user name is shown. For example, store_name "null" with username "li" shows "li", and
		// with is_v "1" it shows "li（大V）".
		String name = StringUtils.isBlank(bid.store_name) || "null".equals(bid.store_name) ? bid.username : bid.store_name;
		if ("1".equals(bid.is_v)) {
			name += "（大V）";
		}
		holder.name.setText(name);
		holder.date.setText(TimeUtil.parseTime(bid.add_time));
		holder.desc.setText(bid.description);
		// 出价状态：1 已出价，2 已采纳，3 未采纳，4 已撤回
		String status = "";
		if ("2".equals(bid.status)) {
			status = "  已采纳";
		} else if ("3".equals(bid.status)) {
			status = "  未采纳";
		} else if ("4".equals(bid.status)) {
			status = "  已撤回";
		}
		// For example, price "50" with status "2" gives "出价：50元  已采纳"; status "1" or any unknown
		// value adds nothing.
		holder.price.setText("出价：" + bid.price + "元" + status);

		boolean buyer = mode == 1;
		// Accept needs all of these: buyer mode, this bid still at status "1", the question's
		// order_status "0" and is_cancel not "1". Visibility is set on every bind because recycled
		// rows keep their previous setting.
		boolean canAccept = buyer && "1".equals(bid.status) && "0".equals(require.order_status)
				&& !"1".equals(require.is_cancel);
		holder.acceptBtn.setVisibility(canAccept ? View.VISIBLE : View.GONE);
		holder.contactBtn.setVisibility(buyer ? View.VISIBLE : View.GONE);
		// Listeners are set on every bind, so a recycled row acts on its current bid, which is
		// captured as final.
		holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 采纳出价：到支付页输入支付密码，提交 requirement_submit
				Intent it = new Intent(mContext, DemandPayActivity.class);
				it.putExtra("user_id", LiveApplication.INSTANCE.getUserModel().user_id);
				it.putExtra("auction", bid.id);
				it.putExtra("requirement_id", require.goods_id);
				it.putExtra("auc_price", bid.price);
				it.putExtra("type", "1");
				mContext.startActivity(it);
			}
		});
		holder.contactBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in XMPP user there is no JID for myAvatar, so the chat is not
				// opened.
				if (LiveApplication.xmpp == null || LiveApplication.xmpp.getUser() == null) {
					T.showShort(mContext, "咨询服务用户验证失败，请重新登录");
					return;
				}
				Intent it = new Intent(mContext, ChatActivity.class);
				// The bidder's JID is their user name at a fixed chat host; the same string is
				// also passed as the avatar key.
				String jid = bid.username + "@" + "203.0.113.10";
				it.putExtra("jid", jid);
				it.putExtra("avatar", jid);
				// getUser gives a full JID with a resource after "/", and only the bare part is
				// kept: "a@host/res" becomes "a@host".
				it.putExtra("myAvatar", LiveApplication.xmpp.getUser().split("/")[0]);
				mContext.startActivity(it);
			}
		});
		return cellView;
	}

	@Override
	public View createCellView() {
		// Inflated with no parent, so report_item_1's root layout params are not applied.
		return mInflater.inflate(R.layout.report_item_1, null);
	}

	public class BidHolder extends CeeCellHolder {
		TextView name, date, desc, price;
		Button acceptBtn, contactBtn;
	}
}
