/*
 * Lists the current user's comments, one row per MyCommentModel, and lets the user open or delete
 * each one. bindData fills the row according to the type passed in. The show button opens
 * DealCommentDetailsActivity. The delete button records the row in rmposition and posts a
 * deleteComment request through the shared LoginModel. Because this adapter registers itself as
 * that model's listener, the reply arrives in OnMessageResponse, which removes the recorded row on
 * success.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyCommentModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.my.deal.DealCommentDetailsActivity;
import com.cyrerex.livetranslation.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentAdapter extends CeeBaseAdapter implements BusinessResponse {
	/**
	 * Index of the row whose delete request is pending; -1 means none. It is set in the delete
	 * click and cleared in OnMessageResponse. Only one index is kept, so a second delete tap
	 * before the reply overwrites the first.
	 */
	private int rmposition = -1;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	/**
	 * The field initializer runs after super(c, dataList) returns, so it sees whatever mContext
	 * the base constructor assigned.
	 */
	private LoginModel dataModel =new LoginModel(mContext);
	private String type;
	private String identity;

	public MyCommentAdapter(Context c, ArrayList<?> dataList) {
		super(c, dataList);
		// Registering here is what routes the deleteComment reply back to OnMessageResponse.
		dataModel.addResponseListener(this);
		
	}
	/**
	 * type selects how rows are bound: "1" or "2" shows the rater, and "3" hides the rater and
	 * shows the anonymous marker. With any other value, including the null left by the first
	 * constructor, bindData sets no text and only wires the buttons.
	 */
	public MyCommentAdapter(Context c, ArrayList<?> dataList, String type, String identity) {
		super(c, dataList);
		dataModel.addResponseListener(this);
		this.type = type;
		this.identity = identity;
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.cmt_user = (TextView) cellView.findViewById(R.id.cmt_user);
		holder.cmt_vote = (TextView) cellView.findViewById(R.id.cmt_vote);
		holder.cmt_time = (TextView) cellView.findViewById(R.id.cmt_time);
		holder.cmt_name = (TextView) cellView.findViewById(R.id.cmt_name);
		holder.cmt_content = (TextView) cellView.findViewById(R.id.cmt_content);
		holder.is_anonymous = (TextView) cellView.findViewById(R.id.is_anonymous);
		holder.ut = (TextView) cellView.findViewById(R.id.ut);
		holder.showbtn = (Button) cellView.findViewById(R.id.center_btn);
		holder.deletebtn = (Button) cellView.findViewById(R.id.right_btn);
		
		return holder;
	}

	@Override
	protected View bindData(final int position, View cellView, ViewGroup parent,
			CeeCellHolder h) {

		
		final MyCommentModel m = (MyCommentModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;


		
		if("1".equals(type)||"2".equals(type)) {
			holder.is_anonymous.setVisibility(View.GONE);
			holder.cmt_time.setText(m.comment_time);
			holder.cmt_vote.setText(m.comment_score);
			holder.cmt_content.setText(m.comment_content);
			holder.ut.setText("评价人：");
			holder.cmt_user.setText(m.comment_user_name);
			
			String typeLabel="";
			// A goods_type of "0" prefixes the name with 【服务】 and "1" with 【问题】. Any other value
			// leaves no prefix.
			if("0".equals(m.goods_type)){
				typeLabel="【服务】";
			}else if("1".equals(m.goods_type)){
				typeLabel="【问题】";
			}
			holder.cmt_name.setText( typeLabel + m.goods_name);
		} else if("3".equals(type)) {
			holder.cmt_time.setText(m.comment_time);
			// The marker is hidden first and shown again only when is_anonymous is "1", so a
			// recycled cell never keeps the previous row's visibility.
			holder.is_anonymous.setVisibility(View.GONE);
			if("1".equals(m.is_anonymous)) {
				holder.is_anonymous.setVisibility(View.VISIBLE);
			}
			holder.cmt_vote.setText(m.comment_score);
			holder.cmt_content.setText(m.comment_content);
			holder.ut.setVisibility(View.GONE);
			holder.cmt_user.setVisibility(View.GONE);
			String typeLabel="";
			if("0".equals(m.goods_type)){
				typeLabel="【服务】";
			}else if("1".equals(m.goods_type)){
				typeLabel="【问题】";
			}
			holder.cmt_name.setText(typeLabel+m.goods_name);
		}
		
		holder.showbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, DealCommentDetailsActivity.class);
				it.putExtra("commentdetails", (MyCommentModel)dataList.get(position));
				mContext.startActivity(it);
			}
		});
		
		holder.deletebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url="https://www.app.example/index.php?flow=api&ac=deleteComment";
				MyCommentModel m = (MyCommentModel) dataList.get(position);
				String comment_id = m.comment_id ;
				Map<String, String> params = Request.getAnyId(comment_id);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				// The row is remembered before the request is sent, because the reply carries no
				// position.
				rmposition = position;
				dataModel.doLoginAction(url, params);
				
			}
		});
		return cellView;
	}

	public class CategoryHolder extends CeeCellHolder {
		TextView cmt_user;
		TextView cmt_vote;
		TextView cmt_time;
		TextView cmt_name;
		TextView cmt_content;
		TextView is_anonymous;
		TextView ut;
		Button showbtn;
		Button deletebtn;
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.goods_comment_item, null);
		return cellView;
	}
	

	 public void OnMessageResponse(String url, JSONObject jo,
				AjaxStatus status) throws JSONException {
			STATUS sta = STATUS.fromJson(jo);
			// A result of 0 counts as success. The remembered row is removed and the list
			// refreshed, and the index is reset so a later reply cannot remove a row twice. Any
			// other result shows its code and message, and the row stays.
			if(sta.result == 0) {
				T.showShort(mContext, "删除成功");
				if(rmposition >= 0){
					dataList.remove(rmposition);
					notifyDataSetChanged();
					rmposition = -1;
				}
				
			}
			else {
				T.showShort(mContext, "删除失败 : " +sta.result + "." + sta.message);	
			}			
	}
}
