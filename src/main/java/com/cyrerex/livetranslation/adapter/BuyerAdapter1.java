/*
 * Binds buyer request rows into a list for a base adapter that reuses cell views: createCellView
 * inflates a row, createCellHolder looks up its child views once, and bindData fills them from a
 * RequireModel for each position. Each bind sets the text fields, a countdown to the request's end
 * time, the requirement badges, and a goods image and buyer avatar through a shared ImageLoader.
 * It also sets a click listener on the want-buy view. That listener sends a signed-out user to
 * login, shows a toast to the buyer who posted the request, and opens the quote screen for anyone
 * else.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.cee.CeeBaseAdapter;
import com.external.view.TimeTextView;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.require.DemandQuoteActivity;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

public class BuyerAdapter1 extends CeeBaseAdapter {

	private Context context;

	public BuyerAdapter1(Context context, ArrayList dataList) {
		super(context, dataList);
		this.context = context;
		// One loader per adapter, shared by every row it binds.
		imageLoader = new ImageLoader(context);
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.rqu_name = (TextView) cellView.findViewById(R.id.rqu_name);
		holder.rqu_money = (TextView) cellView.findViewById(R.id.rqu_money);
		holder.rqu_time = (TextView) cellView.findViewById(R.id.rqu_time);
		holder.rqu_content = (TextView) cellView.findViewById(R.id.rqu_content);
		holder.rqu_has_time = (TimeTextView) cellView.findViewById(R.id.rqu_has_time);
		holder.rqu_status = (TextView) cellView.findViewById(R.id.rqu_status);
		holder.rqu_count = (TextView) cellView.findViewById(R.id.rqu_count);
		holder.buyer_name = (TextView) cellView.findViewById(R.id.buyer_name);
		holder.want_buy_tv = (TextView) cellView.findViewById(R.id.want_buy_tv);
		holder.require_img = (ImageView) cellView.findViewById(R.id.require_img);
		holder.buyer_head_img = (ImageView) cellView.findViewById(R.id.buyer_head_img);
		holder.need_fap_tv = (TextView) cellView.findViewById(R.id.need_fap_tv);
		holder.is_company_tv = (TextView) cellView.findViewById(R.id.is_company_tv);
		holder.is_v = (TextView) cellView.findViewById(R.id.is_v);
		holder.needs_layout = (LinearLayout) cellView.findViewById(R.id.needs_layout);

		return holder;
	}

	private ImageLoader imageLoader;

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, CeeCellHolder h) {
		// The holder comes from a reused cell, so every view is set on each bind; anything left
		// unset would show the previous row's data.
		final RequireModel model = (RequireModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;
		String end_time;
		holder.rqu_name.setText(model.goods_name);
		holder.rqu_money.setText(model.price);
		holder.rqu_time.setText(TimeUtil.parseTime(model.add_time));
		if (model.requirement_description != null) {
			// The description is cut to 30 characters; when it is null the view keeps whatever
			// text the reused cell had.
			holder.rqu_content.setText(StringUtils.subString(model.requirement_description, 30));
		}
		String status = model.order_status;
		// Status "1" shows as solved, any other status shows no text. order_status must be non-null.
		if (status.equals("1"))
			holder.rqu_status.setText("已解决");
		else
			holder.rqu_status.setText("");
		// Null or empty quote counts both display as "0".
		if (model.requirement_chjia_count != null &&! "".equals(model.requirement_chjia_count))
			holder.rqu_count.setText(model.requirement_chjia_count);
		else
			holder.rqu_count.setText("0");
		holder.buyer_name.setText(model.buyer_name);
		// The string "null" marks a request with no end time. In that case the countdown is set to zero.
		if (!"null".equals(model.end_time)) {
			// end_time is in seconds; convert to milliseconds
			end_time = model.end_time + "000";
			// Throws NumberFormatException unless end_time is digits, so a null field ("null000")
			// fails here.
			long endTime = Long.parseLong(end_time);
			Date curDate = new Date();
			long curTimeStamp = curDate.getTime();
			// Seconds until the end, negative once it has passed.
			long disparity = (endTime - curTimeStamp) / 1000;
			long distime[] = new long[4];

			// Example: disparity 90061 gives 1 day, 1 hour, 1 minute, 1 second. Math.abs drops the
			// sign, so an end 90061 seconds in the past shows the same four values.
			distime[0] = Math.abs(disparity / (24 * 3600));
			distime[1] = Math.abs(disparity % (24 * 3600) / 3600);
			distime[2] = Math.abs(disparity % (24 * 3600) % 3600 / 60);
			distime[3] = Math.abs(disparity % (24 * 3600) % 3600 % 60);

			holder.rqu_has_time.setTimes(distime);
		} else {
			holder.rqu_has_time.setTimes(new long[4]);
		}
		// Start the countdown only once per view, since reused cells may already be ticking.
		if (!holder.rqu_has_time.isRun()) {
			holder.rqu_has_time.run();
		}
		// Each flag counts as set unless it is exactly "0"; an unset flag shows no text. The flags
		// must be non-null.
		if (!model.requirement_is_fap.equals("0")) {
			holder.need_fap_tv.setText(mContext.getResources().getString(R.string.need_invoice));
		} else {
			holder.need_fap_tv.setText("");
		}
		if (!model.requirement_is_company.equals("0")) {
			holder.is_company_tv.setText(mContext.getResources().getString(R.string.need_company));
		} else {
			holder.is_company_tv.setText("");
		}
		if (!model.requirement_is_v.equals("0")) {
			holder.is_v.setText(mContext.getResources().getString(R.string.need_big_v));
		} else {
			holder.is_v.setText("");
		}
		// Reset to visible first because a reused cell may have been hidden by an earlier row.
		holder.needs_layout.setVisibility(View.VISIBLE);
		if (model.requirement_is_fap.equals("0") && model.requirement_is_company.equals("0") && model.requirement_is_v.equals("0")) {
			holder.needs_layout.setVisibility(View.GONE);
		}
		String urlpath = "https://www.images.example/attms/upload/web/";
		// Images whose path already contains the upload folder get the shorter host prefix, so
		// that folder is not repeated in the URL.
		if (org.apache.commons.lang.StringUtils.isNotBlank(model.goods_image) && model.goods_image.indexOf("attms/upload") >= 0) {
			urlpath = "https://www.images.example/";
		}
		
		String goods_img_url = urlpath + model.goods_image;
		imageLoader.DisplayImage(goods_img_url, holder.require_img, R.drawable.default_good);

		WindowManager wm = (WindowManager) cellView.getContext().getSystemService(Context.WINDOW_SERVICE);
		int W = wm.getDefaultDisplay().getWidth();
		// Square thumbnail a quarter of the display width, e.g. 1080 px wide gives 270×270.
		holder.require_img.getLayoutParams().height = W / 4;
		holder.require_img.getLayoutParams().width = W / 4;
		String head_img_url = "https://www.images.example/" + model.buyer_avatar;
		imageLoader.DisplayImage(head_img_url, holder.buyer_head_img, R.drawable.buyer_head);
		final String order_id = model.order_id;
		final String requirement_is_fap = model.requirement_is_fap;
		// Captured at bind time so the listener compares against this row's buyer, not whatever
		// the cell shows later.
		final String uname = model.buyer_name;
		holder.want_buy_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (LiveApplication.INSTANCE.getUserModel() == null) {
					Intent it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				} else {
					// Posting to one's own request is refused by matching the signed-in username
					// against the row's buyer name.
					if (LiveApplication.INSTANCE.getUserModel().username.equals(uname)) {
						Toast.makeText(context, "此问题是您自己发布的哦", Toast.LENGTH_SHORT).show();
					} else {
						Intent it = new Intent(context, DemandQuoteActivity.class);
						// The quote screen receives the goods id and the invoice flag, not the
						// order id.
						it.putExtra("id", model.goods_id);
						it.putExtra("is_fap", model.requirement_is_fap);
						context.startActivity(it);
					}
				}

			}
		});
		return cellView;
	}

	@Override
	public View createCellView() {
		// Inflated without a parent; the list view supplies layout params when the row is
		// attached.
		View cellView = mInflater.inflate(R.layout.buyer_item_1, null);
		return cellView;
	}

	/**
	 * Child views of one row, found once per inflated cell and reused on every later bind.
	 */
	public class CategoryHolder extends CeeCellHolder {

		TextView rqu_name;
		TextView rqu_money;
		TextView rqu_time;
		TextView rqu_content;
		TimeTextView rqu_has_time;
		TextView rqu_status;
		TextView rqu_count;
		TextView buyer_name;
		TextView want_buy_tv;
		ImageView require_img;
		ImageView buyer_head_img;
		TextView need_fap_tv;
		TextView is_company_tv;
		TextView is_v;
		LinearLayout needs_layout;
	}

}
