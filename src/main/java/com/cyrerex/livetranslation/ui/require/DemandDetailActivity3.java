/*
 * Shows one requirement and its order from the service provider's side. It reads the RequireModel
 * passed in the launching Intent, asks the server for the detail, and on reply fills the status
 * texts, buttons, countdown and auction list. All network calls go through one LoginModel with
 * this activity as listener, so every reply arrives in OnMessageResponse and is routed by the URL
 * it was sent to. bindData decides the state, rewires the three bottom buttons, and records in
 * forward which detail page toStatusDetailPage opens. The left button builds and shows a contact
 * menu for text chat or a SIP call to the buyer.
 */
package com.cyrerex.livetranslation.ui.require;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListViewScroll;
import com.external.view.TimeTextView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.DemandAdapter1;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.AuctionModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.RequireDetailModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.my.deal.ComplainDetailsActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealCommentActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealComplainActivity;
import com.cyrerex.livetranslation.ui.my.deal.RefundDetailsActivity;
import com.cyrerex.livetranslation.util.BitmapUtil;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;
import com.cyrerex.livetranslation.view.CustomDialog;
import com.cyrerex.livetranslation.view.ViewArea;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandDetailActivity3 extends BaseActivity implements
		BusinessResponse {
	/**
	 * rqu_status and current_status both get the state text in every bindData branch; the
	 * arbitration sub-states write the same words into both.
	 */
	private TextView rqu_status, current_status, rqu_people, rqu_title,
			rqu_money, rqu_time, rqu_content, rqu_username, rqu_detail, cate,
			title, cur_status_time;
	/**
	 * Countdown view, fed day, hour, minute and second parts by bindData.
	 */
	private TimeTextView rqu_has_time;
	/**
	 * Holds the auction entries from the require_detail reply; pulling is turned off in onCreate.
	 */
	private XListViewScroll xListView1;//交易信息
	/**
	 * Comes from the launching Intent and is never replaced; bindData reads every state field from
	 * it.
	 */
	private RequireModel requireModel;
	/**
	 * Shared by every request on the page, so all replies come back to OnMessageResponse.
	 */
	private LoginModel loginModel;
	private DemandAdapter1 listAdapter1;
	private ImageView rqu_imge;
	/**
	 * Rewired on every bindData pass; a branch's handler stays only until a later branch sets a
	 * new one.
	 */
	private Button left_btn, mid_btn, right_btn;
	/**
	 * 0标示跳转到详情页，1表示跳转到退款页，2表示跳转到仲裁页,-1不跳转
	 */
	private int forward = 0;
	/**
	 * Formats the millisecond value that bindData builds from a seconds timestamp.
	 */
	private SimpleDateFormat df = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * The listener is registered and every view is looked up before loadDetail runs, because the
	 * reply calls bindData, which writes to these views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_detail3);
		// Starts the push SDK with the application context rather than the activity context.
		PushManager.getInstance().initialize(this.getApplicationContext());
		initNav(this, "问题详情");
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		// Cast of the "requiremodel" extra; bindData reads it without a null check, so callers
		// must supply it.
		requireModel = (RequireModel) getIntent()
				.getSerializableExtra("requiremodel");
		rqu_status = (TextView) this.findViewById(R.id.rqu_status);// 点击按钮状态
		current_status = (TextView) this.findViewById(R.id.current_status);// 当前交易状态
		rqu_people = (TextView) this.findViewById(R.id.rqu_people);
		rqu_title = (TextView) this.findViewById(R.id.rqu_title);
		rqu_money = (TextView) this.findViewById(R.id.rqu_money);
		rqu_time = (TextView) this.findViewById(R.id.rqu_time);
		rqu_content = (TextView) this.findViewById(R.id.rqu_content);
		rqu_has_time = (TimeTextView) this.findViewById(R.id.rqu_has_time);
		rqu_username = (TextView) this.findViewById(R.id.rqu_username);
		rqu_detail = (TextView) this.findViewById(R.id.rqu_detail);
		cate = (TextView) this.findViewById(R.id.cate);
		title = (TextView) this.findViewById(R.id.title);
		rqu_imge = (ImageView) this.findViewById(R.id.rqu_imge);
		left_btn = (Button) this.findViewById(R.id.left_btn);
		mid_btn = (Button) this.findViewById(R.id.mid_btn);
		right_btn = (Button) this.findViewById(R.id.right_btn);

		xListView1 = (XListViewScroll) this.findViewById(R.id.demand_listview);
		// Paging and refresh are off; one reply fills the list once.
		xListView1.setPullLoadEnable(false);
		xListView1.setPullRefreshEnable(false);
		
		this.cur_status_time = (TextView)this.findViewById(R.id.cur_status_time);// 状态时间

		// Sends the request last; nothing is shown in the fields until the reply arrives.
		loadDetail();
		// 点击显示图片
		rqu_imge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enlarges only when the image view already has a drawable, which ImageLoader sets
				// to the loaded image or the default.
				Drawable drawable = rqu_imge.getDrawable();
				if (null != drawable) {
					showImg(BitmapUtil.drawableToBitmap(drawable));
				}
			}
		});
	}
	/**
	 * Shows the bitmap full size in a custom dialog: the inflated layout gets a ViewArea that
	 * fills its container and is centred, and the close icon dismisses the dialog through the
	 * builder.
	 */
	private void showImg(Bitmap res) {
		final CustomDialog.Builder b = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_dialog, null);
		ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
		LinearLayout ll_viewArea = (LinearLayout) view
				.findViewById(R.id.ll_viewArea);
		LinearLayout.LayoutParams parm = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parm.gravity = Gravity.CENTER;

		// ViewArea gets the bitmap; the layout params make it fill the container.
		ViewArea viewArea = new ViewArea(this, res);
		ll_viewArea.addView(viewArea, parm);

		b.setView(view);
		b.show();
		// The listener is set after show(); the builder reference is final so the click handler
		// can dismiss it.
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				b.dismiss();

			}
		});
	}

	/**
	 * Back arrow shown, right button hidden; pressing back finishes this page.
	 */
	@Override
	protected void initNav(Activity ctx, String title) {
		initNav(ctx, title, true, false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
	}

	/**
	 * Asks for the requirement detail by goods_id; the reply is handled in the require_detail
	 * branch of OnMessageResponse.
	 */
	private void loadDetail() {
		String url = "https://www.service.example/index.php?flow=api&ac=require_detail";
		Map<String, String> params = Request.getRequireDetail(requireModel.goods_id);
		loginModel.doLoginAction(url, params);
	}
	/**
	 * Picks one display state from the flags of requireModel and sets texts, button handlers,
	 * forward and time to match. is_cancel is checked before order_status, so a cancelled service
	 * wins over any order state. Inside order_status "1" and "2", an active refund overrides the
	 * order text, and inside refund "2" an active complaint overrides again. After the state chain
	 * come the plain fields: bid count, price, image, category path, and a countdown to end_time.
	 */
	private void bindData() {
		title.setText("出价流程图");
		// Seconds timestamp for the state line; "0", "null" or null leaves cur_status_time
		// untouched.
		String time = "0";
		// 刷新状态
		if ("1".equals(requireModel.is_cancel)) { // 已放弃
			// forward -1 makes toStatusDetailPage do nothing.
			time = "0";
			forward = -1;
			rqu_status.setText("已放弃服务");
			current_status.setText("已放弃服务");
			mid_btn.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
		} else if ("0".equals(requireModel.order_status)) {// 等待买家采纳
			// Waiting for the buyer to pick a bid; auction_status decides what this provider can
			// do with their own bid.
			rqu_status.setText("等待买家采纳");
			current_status.setText("等待买家采纳");
			time = requireModel.add_time;
			// "1": bid placed and still open, so it can be withdrawn or changed.
			if ("1".equals(requireModel.auction_status)) {
				current_status.setText("已参与");
				mid_btn.setText("取消参与");
				right_btn.setText("修改出价");
				
				// Withdraws the bid by auction_id; a successful reply falls into the catch-all
				// branch of OnMessageResponse, which shows the message and closes the page.
				mid_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LiveApplication.INSTANCE.getUserModel() == null) {
							Intent it = new Intent(DemandDetailActivity3.this,
									LoginActivity.class);
							startActivity(it);
						} else {
							// Posted through loginModel, so the reply also reaches
							// OnMessageResponse.
							String url = "https://www.service.example/index.php?flow=api&ac=price_delete";
							Map<String, String> params = new HashMap<String, String>();
							params.put("au_id", requireModel.auction_id);
							params.put("user",
									getLApp().getUserCookie());
							loginModel.doLoginAction(url, params);
						}
					}
				});
				// Opens DemandQuoteActivity with goods_id and order_id to edit the bid.
				right_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LiveApplication.INSTANCE.getUserModel() == null) {
							Intent it = new Intent(DemandDetailActivity3.this,
									LoginActivity.class);
							startActivity(it);
							// Unlike the other login redirects here, this one also closes the
							// page.
							finish();
						} else {
							Intent it = new Intent(DemandDetailActivity3.this,
									DemandQuoteActivity.class);
							it.putExtra("id", requireModel.goods_id);
							it.putExtra("order_id", requireModel.order_id);
							startActivity(it);
						}
					}
				});
			} else if ("3".equals(requireModel.auction_status)) {
				current_status.setText("未被采纳");
				mid_btn.setVisibility(View.GONE);
				right_btn.setVisibility(View.GONE);
			} else if ("4".equals(requireModel.auction_status)) {
				// "4": withdrawn; rqu_status gets its own text only in this and the cancelled
				// branch.
				rqu_status.setText("已取消参与");
				current_status.setText("已取消参与");
				mid_btn.setVisibility(View.GONE);
				right_btn.setVisibility(View.GONE);
			}
		} else if ("1".equals(requireModel.order_status)) {// 买家已采纳
			// Order accepted: buttons start hidden and only the winning bidder ("2") gets actions
			// back.
			time = requireModel.pay_time;
			rqu_status.setText("买家已采纳");
			current_status.setText("买家已采纳");
			mid_btn.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
			// For the chosen provider: complete the order, or give up the service.
			if ("2".equals(requireModel.auction_status)) {// 已被采纳
				rqu_status.setText("已被采纳");
				current_status.setText("已被采纳");
				mid_btn.setVisibility(View.VISIBLE);
				right_btn.setVisibility(View.VISIBLE);
				mid_btn.setText("已解决问题");
				right_btn.setText("放弃服务");
				// A successful sellerCompleteOrder reply shows the server message and closes the
				// page.
				mid_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LiveApplication.INSTANCE.getUserModel() == null) {
							Intent it = new Intent(DemandDetailActivity3.this,
									LoginActivity.class);
							startActivity(it);
						} else {
							String url = "https://www.service.example/index.php?flow=api&ac=sellerCompleteOrder";
							Map<String, String> params = new HashMap<String, String>();
							params.put("order_id", requireModel.order_id);
							params.put("user",
									getLApp().getUserCookie());
							loginModel.doLoginAction(url, params);
						}
					}
				});
				right_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LiveApplication.INSTANCE.getUserModel() == null) {
							Intent it = new Intent(DemandDetailActivity3.this,
									LoginActivity.class);
							startActivity(it);
						} else {
							// Gives up the service with auction_id and the requirement's goods_id.
							String url = "https://www.service.example/index.php?flow=api&ac=accept_delete";
							Map<String, String> params = new HashMap<String, String>();
							params.put("au_id", requireModel.auction_id);
							params.put("requirement_id", requireModel.goods_id);
							params.put("user",
									getLApp().getUserCookie());
							loginModel.doLoginAction(url, params);
						}
					}
				});
			}
			// -1则不是，0买家已经申请退款,1卖家同意退款,2卖家拒绝退款,3买家修改退款，4退款关闭
			if (this.requireModel.order_refund_status != null
					&& !"null".equals(this.requireModel.order_refund_status)
					&& !"-1".equals(this.requireModel.order_refund_status)
					&&!"4".equals(this.requireModel.order_refund_status)) {
				// A refund counts as active unless its status is null, "null", "-1" or "4"; then
				// the refund flow title shows and forward becomes 1.
				title.setText("退款流程图");
				forward = 1;
				// "0" and "3" both show agree and refuse; both buttons open the same refund page,
				// where the choice is made.
				if ("0".equals(requireModel.order_refund_status)) {// 买家已经申请退款
					rqu_status.setText("买家已申请退款");
					current_status.setText("买家已申请退款");
					time = "0";
					mid_btn.setVisibility(View.VISIBLE);
					right_btn.setVisibility(View.VISIBLE);
					mid_btn.setText("同意退款");
					right_btn.setText("拒绝退款");
					refundOpt(mid_btn, requireModel);
					refundOpt(right_btn, requireModel);
				} else if ("1".equals(requireModel.order_refund_status)) {// 卖家同意退款
					rqu_status.setText("已同意退款");
					current_status.setText("卖家已同意退款");
					time = "0";
					mid_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.GONE);
				} else if ("2".equals(requireModel.order_refund_status)) {// 卖家拒绝退款

					rqu_status.setText("已拒绝退款");
					current_status.setText("卖家已拒绝退款");
					time = "0";
					mid_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.VISIBLE);
					right_btn.setText("申请仲裁");
					// After refusal the provider may ask for arbitration; if a complaint already
					// exists the block below replaces this label and handler.
					applyArbitration(right_btn, requireModel.order_id,requireModel.order_sn);
					// A complaint counts as active when complain_id is set, not "null" or "-1",
					// and complain_is_cancel is not "1". Example: order_status "1",
					// order_refund_status "2", complain_id "15", complain_is_cancel "0" gives
					// forward 2 and the arbitration title.
					if (this.requireModel.complain_id != null
							&& !"null"
									.equals(this.requireModel.complain_id)
							&& !"-1"
									.equals(this.requireModel.complain_id)
							&& !"1".equals(requireModel.complain_is_cancel)) {
						// Raised by the provider: while pending or in progress, right_btn cancels
						// it; when finished both buttons are hidden.
						title.setText("仲裁流程图");
						forward = 2;
						// 用户类型
						// 仲裁申请人类型为卖家，买家是无权操作的
						if (requireModel.complain_user_id
								.equals(requireModel.seller_id)) {// 卖家申请仲裁
							// 等待管理员处理但当前用户未放弃
							if ("0".equals(requireModel.complain_status)
									&& "0".equals(requireModel.complain_is_cancel)) {
								rqu_status.setText("已申请仲裁");
								current_status.setText("已申请仲裁");
								time = "0";
								left_btn.setVisibility(View.VISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								// cancelComplain replaces the apply-arbitration handler set above
								// on the same button.
								right_btn.setText("取消仲裁");
								cancelComplain(right_btn,
										requireModel.complain_id);
							} else if ("1".equals(requireModel.complain_status)) {// 处理中
								rqu_status.setText("仲裁处理中");
								current_status.setText("仲裁处理中");
								time = "0";
								left_btn.setVisibility(View.INVISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								right_btn.setText("取消仲裁");
								cancelComplain(right_btn,
										requireModel.complain_id);
							} else if ("2".equals(requireModel.complain_status)) {// 仲裁已结束
								rqu_status.setText("仲裁已结束");
								current_status.setText("仲裁已结束");
								time = "0";
								left_btn.setVisibility(View.INVISIBLE);
								right_btn.setVisibility(View.INVISIBLE);
							}
						} else if (requireModel.complain_user_id
								.equals(requireModel.buyer_id)) {// 买家申请仲裁
							// 等待管理员处理但当前用户未放弃
							if ("0".equals(requireModel.complain_status)
									&& "0".equals(requireModel.complain_is_cancel)) {
								// Raised by the buyer: right_btn stays invisible in every
								// sub-state, so no action is offered here.
								rqu_status.setText("买家已申请仲裁");
								current_status.setText("买家已申请仲裁");
								time = "0";
								left_btn.setVisibility(View.GONE);
								right_btn.setVisibility(View.INVISIBLE);
							} else if ("1".equals(requireModel.complain_status)) {// 处理中
								rqu_status.setText("买家仲裁处理中");
								current_status.setText("买家仲裁处理中");
								time = "0";
								left_btn.setVisibility(View.GONE);
								right_btn.setVisibility(View.INVISIBLE);
							} else if ("2".equals(requireModel.complain_status)) {// 仲裁已结束
								rqu_status.setText("买家仲裁已结束");
								current_status.setText("买家仲裁已结束");
								time = "0";
								left_btn.setVisibility(View.INVISIBLE);
								right_btn.setVisibility(View.INVISIBLE);
							}
						}

					}
				} else if ("3".equals(requireModel.order_refund_status)) {// 买家修改退款申请
					// Buyer changed the refund request; same actions as a new request.
					rqu_status.setText("买家已修改退款申请");
					current_status.setText("买家修改了退款申请");
					time = "0";
					mid_btn.setVisibility(View.VISIBLE);
					right_btn.setVisibility(View.VISIBLE);
					mid_btn.setText("同意退款");
					right_btn.setText("拒绝退款");
					refundOpt(mid_btn, requireModel);
					refundOpt(right_btn, requireModel);
				}
			}
		} else if ("2".equals(requireModel.order_status)) {// 已解决问题
			// Order marked solved; the refund and complaint handling below repeats the
			// order_status "1" block.
			rqu_status.setText("已解决问题");
			current_status.setText("已解决问题");
			time = requireModel.ship_time;
			mid_btn.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
			if (this.requireModel.order_refund_status != null
					&& !"null".equals(this.requireModel.order_refund_status)
					&& !"-1".equals(this.requireModel.order_refund_status)
					&&!"4".equals(this.requireModel.order_refund_status)) {
				title.setText("退款流程图");
				forward = 1;
				if ("0".equals(requireModel.order_refund_status)) {// 买家已经申请退款
					rqu_status.setText("买家已申请退款");
					current_status.setText("买家已申请退款");
					time = "0";
					mid_btn.setVisibility(View.VISIBLE);
					right_btn.setVisibility(View.VISIBLE);
					mid_btn.setText("同意退款");
					right_btn.setText("拒绝退款");
					refundOpt(mid_btn, requireModel);
					refundOpt(right_btn, requireModel);
				} else if ("1".equals(requireModel.order_refund_status)) {// 卖家同意退款
					rqu_status.setText("已同意退款");
					current_status.setText("卖家已同意退款");
					time = "0";
					mid_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.GONE);
				} else if ("2".equals(requireModel.order_refund_status)) {// 卖家拒绝退款

					rqu_status.setText("已拒绝退款");
					current_status.setText("卖家已拒绝退款");
					time = "0";
					mid_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.VISIBLE);
					right_btn.setText("申请仲裁");
					// Same arbitration entry as for accepted orders; an active complaint below
					// rewires the button.
					applyArbitration(right_btn, requireModel.order_id,requireModel.order_sn);
					if (this.requireModel.complain_id != null
							&& !"null"
									.equals(this.requireModel.complain_id)
							&& !"-1"
									.equals(this.requireModel.complain_id)
							&& !"1".equals(requireModel.complain_is_cancel)) {
						forward = 2;
						title.setText("仲裁流程图");
						// 用户类型
						// 仲裁申请人类型为卖家，买家是无权操作的
						if (requireModel.complain_user_id
								.equals(requireModel.seller_id)) {// 卖家申请仲裁
							// 等待管理员处理但当前用户未放弃
							if ("0".equals(requireModel.complain_status)
									&& "0".equals(requireModel.complain_is_cancel)) {
								rqu_status.setText("已申请仲裁");
								current_status.setText("已申请仲裁");
								time = "0";
								// Here the left contact button is made invisible while waiting,
								// where the accepted-order branch made it visible.
								left_btn.setVisibility(View.INVISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								right_btn.setText("取消仲裁");
								cancelComplain(right_btn,
										requireModel.complain_id);
							} else if ("1".equals(requireModel.complain_status)) {// 处理中
								rqu_status.setText("仲裁处理中");
								current_status.setText("仲裁处理中");
								time = "0";
								left_btn.setVisibility(View.INVISIBLE);
								right_btn.setVisibility(View.VISIBLE);
								right_btn.setText("取消仲裁");
								cancelComplain(right_btn,
										requireModel.complain_id);
							} else if ("2".equals(requireModel.complain_status)) {// 仲裁已结束
								rqu_status.setText("仲裁已结束");
								current_status.setText("仲裁已结束");
								time = "0";
								left_btn.setVisibility(View.INVISIBLE);
								right_btn.setVisibility(View.INVISIBLE);
							}
						} else if (requireModel.complain_user_id
								.equals(requireModel.buyer_id)) {// 买家申请仲裁
							// 等待管理员处理但当前用户未放弃
							if ("0".equals(requireModel.complain_status)
									&& "0".equals(requireModel.complain_is_cancel)) {
								rqu_status.setText("买家已申请仲裁");
								current_status.setText("买家已申请仲裁");
								time = "0";
								left_btn.setVisibility(View.GONE);
								right_btn.setVisibility(View.INVISIBLE);
							} else if ("1".equals(requireModel.complain_status)) {// 处理中
								rqu_status.setText("买家仲裁处理中");
								current_status.setText("买家仲裁处理中");
								time = "0";
								left_btn.setVisibility(View.GONE);
								right_btn.setVisibility(View.INVISIBLE);
							} else if ("2".equals(requireModel.complain_status)) {// 仲裁已结束
								rqu_status.setText("买家仲裁已结束");
								current_status.setText("买家仲裁已结束");
								time = "0";
								left_btn.setVisibility(View.INVISIBLE);
								right_btn.setVisibility(View.INVISIBLE);
							}
						}
					}
				} else if ("3".equals(requireModel.order_refund_status)) {// 买家修改退款申请
					rqu_status.setText("买家已修改退款申请");
					current_status.setText("买家修改了退款申请");
					// Only this changed-refund case keeps a time, taken from order_refund_addtime;
					// the same case under order_status "1" sets "0".
					time = requireModel.order_refund_addtime;
					mid_btn.setVisibility(View.VISIBLE);
					right_btn.setVisibility(View.VISIBLE);
					mid_btn.setText("同意退款");
					right_btn.setText("拒绝退款");
					refundOpt(mid_btn, requireModel);
					refundOpt(right_btn, requireModel);
				}
			}
		} else if ("3".equals(requireModel.order_status)) {// 待评价
			// Awaiting reviews; right_btn opens the review page for this order_id.
			rqu_status.setText("待评价");
			current_status.setText("待评价");
			time = requireModel.receive_time;
			mid_btn.setVisibility(View.GONE);
			right_btn.setText("评价");
			right_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(DemandDetailActivity3.this,
							DealCommentActivity.class);
					it.putExtra("commentdetails", requireModel.order_id);
					it.putExtra("view", "order_comment");
					startActivity(it);
				}
			});
			// "1" means this side has already reviewed, so the button is hidden and the review
			// time is shown.
			if ("1".equals(requireModel.comment_status)) {
				rqu_status.setText("已评价，等待对方评价");
				current_status.setText("已评价，等待对方评价");
				time = requireModel.comment_seller_time;
				right_btn.setVisibility(View.GONE);
			}
		} else if ("4".equals(requireModel.order_status)) {// 交易完成
			// Trade finished: no actions, time from finished_time.
			rqu_status.setText("交易完成");
			current_status.setText("交易完成");
			time = requireModel.finished_time;
			mid_btn.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
		}	
		// A negative bid count is shown as "(0)"; otherwise the count is shown in brackets.
		if (Integer.valueOf(requireModel.requirement_chjia_count) >= 0) {
			rqu_people.setText("("
					+ requireModel.requirement_chjia_count
					+ ")");
		} else {
			rqu_people.setText("(0)");
		}
		rqu_title.setText(requireModel.goods_name);
		// transactions "2" appends a per-minute unit to the price; "1" and any other value show
		// the bare price.
		if ("1".equals(requireModel.transactions)) {
			rqu_money.setText("￥" +requireModel.price);
		} else if ("2".equals(requireModel.transactions)) {
			rqu_money.setText("￥" +requireModel.price + "/分");
		} else {
			rqu_money.setText("￥" +requireModel.price);
		}
		// Posting time, formatted by TimeUtil from add_time.
		rqu_time.setText(TimeUtil.parseTime(requireModel.add_time));
		rqu_content.setText(requireModel.requirement_description);
		rqu_username.setText(requireModel.buyer_name);
		if (time != null && !"null".equals(time) && !"0".equals(time)) {
			// Appending "000" turns seconds into milliseconds before formatting, e.g. "1234"
			// becomes 1234000.
			cur_status_time.setText(df.format(Long.parseLong(time +"000")));
		}
		// Starts with "无"; each flag set to "1" appends its label to that text.
		String reqDet = "无";
		if ("1".equals(requireModel.requirement_is_fap)) {
			reqDet += "发票";
		}
		if ("1".equals(requireModel.requirement_is_company)) {
			reqDet += " 企业";
		}
		if ("1".equals(requireModel.requirement_is_v)) {
			reqDet += " 大V";
		}
		rqu_detail.setText(reqDet);
		// Builds a three-level category path by looking each id up in the app-wide cateMap, joined
		// with ">".
		cate.setText(LiveApplication.INSTANCE.cateMap
				.get(requireModel.requirement_cate_id)
				+ ">"
				+ LiveApplication.INSTANCE.cateMap
						.get(requireModel.requirement_type_id)
				+ ">"
				+ LiveApplication.INSTANCE.cateMap
						.get(requireModel.requirement_three_id));
		
		ImageLoader imageLoader = new ImageLoader(this);
		String urlpath = "https://www.service.example/attms/upload/web/";
		// Images whose path already contains the upload directory are loaded from the site root;
		// others get the upload/web prefix, e.g. "a.jpg" becomes the base plus
		// "attms/upload/web/a.jpg".
		if (StringUtils.isNotBlank(requireModel.goods_image)
				&& requireModel.goods_image.indexOf("attms/upload") >= 0) {
			urlpath = "https://www.service.example/";
		}
		String goods_img_url = urlpath + requireModel.goods_image;
		// Shows default_good until the download finishes.
		imageLoader.DisplayImage(goods_img_url, rqu_imge,
				R.drawable.default_good);
		// Thumbnail is a square a quarter of the screen width, e.g. 1080 px gives 270 by 270.
		int W = getWindowManager().getDefaultDisplay().getWidth();
		rqu_imge.getLayoutParams().height = W / 4;
		rqu_imge.getLayoutParams().width = W / 4;
		//倒计时
		// 计算时间差
		if (requireModel.end_time != null
				&& !"null".equals(requireModel.end_time)) {
			// end_time is in seconds; "000" makes it milliseconds to match Date.getTime().
			long time1 = Long
					.parseLong(requireModel.end_time + "000");
			long currentTimeStamp = new Date().getTime();
			// Splits the remaining seconds into parts, e.g. 90061 s gives 1 day, 1 hour, 1 minute,
			// 1 second. If end_time has passed, the parts come out zero or negative.
			long total_seconds = (time1 - currentTimeStamp) / 1000;
			long day = total_seconds / (24 * 3600);
			long hour = (total_seconds - day * 24 * 3600) / 3600;
			long minute = (total_seconds - day * 24 * 3600 - hour * 3600) / 60;
			long second = total_seconds - day * 24 * 3600 - hour * 3600 - minute
					* 60;
			long[] times = { day, hour, minute, second };
			rqu_has_time.setTimes(times);
			// run() is called only when the view reports it is not already counting.
			if (!rqu_has_time.isRun()) {
				rqu_has_time.run();
			}
		}
		// 左下角，联系买家
		left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initContactMenu(requireModel);
				showContactBtnMenu();
			}
		});
	}

	/**
	 * 操作退款结果跳转
	 * 
	 * @param btn
	 * @param rm
	 */
	private void refundOpt(Button btn, final RequireModel rm) {
		// The buyer is passed as the party to contact, and the identity extra "s" is sent to the
		// refund page.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DemandDetailActivity3.this,
						RefundDetailsActivity.class);
				it.putExtra("requiremodel", rm);
				it.putExtra("callUserId", rm.buyer_id);
				it.putExtra("callUserName", rm.buyer_name);
				it.putExtra("callUserImOnline", rm.buyer_im_online);
				// 标识用户，标识是买家还是卖家
				it.putExtra("identity", "s");
				startActivity(it);
			}
		});
	}

	/**
	 * Opens the complaint form; the extra keys are spelled "oderid" and "odersn" and must match
	 * what DealComplainActivity reads.
	 */
	private void applyArbitration(Button btn, final String orderId,final String orderSn) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DemandDetailActivity3.this,
						DealComplainActivity.class);
				it.putExtra("oderid", orderId);
				it.putExtra("odersn", orderSn);
				startActivity(it);
			}
		});
	}

	/**
	 * Sends cancelComplain with the complaint id and user cookie; the reply shows a success toast
	 * without reloading the page.
	 */
	private void cancelComplain(Button btn, final String complainId) {
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", complainId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				loginModel
						.doLoginAction(
								"https://www.service.example/index.php?flow=api&ac=cancelComplain",
								params);
			}
		});
	}
	/**
	 * 外呼接口
	 * @param user_id
	 */
	protected void callRequest(String user_id) {
		// Starts from the map Request.getGoodCate() builds and adds the callee and the cookie; the
		// reply goes to the getSipForUserIdAndName branch, which places the call.
		Map<String, String> params = Request.getGoodCate();
		params.put("user_id",user_id);
		params.put("user",
				LiveApplication.INSTANCE.getUserCookie());
		String url = "https://www.service.example/index.php?flow=api&ac=getSipForUserIdAndName";
		loginModel.doLoginAction(url, params);
	}
	/**
	 * Opens DemandDetailActivity1 with the given model in the same "requiremodel" extra this page
	 * reads.
	 */
	public void forward(RequireModel model) {
		Intent it = new Intent(this, DemandDetailActivity1.class);
		it.putExtra("requiremodel", model);
		startActivity(it);
	}
	/**
	 * 跳转到状态详情页面（退款、仲裁或交易状态）
	 * 
	 * @param v
	 */
	public void toStatusDetailPage(View v) {
		// Reads forward as set by the last bindData; 0, its initial value, falls through to the
		// trade status page.
		if (forward == -1) {
			return;
		}
		if (forward == 1) {
			Intent it = new Intent(this, RefundDetailsActivity.class);
			// The refund page gets a fresh model holding only order_id and order_refund_id, not
			// the full requireModel.
			RequireModel rm=new RequireModel();
			rm.order_id=requireModel.order_id;
			rm.order_refund_id=requireModel.order_refund_id;
			it.putExtra("requiremodel", rm);
			// 标识用户
			it.putExtra("callUserId", requireModel.buyer_id);
			it.putExtra("callUserName", requireModel.buyer_name);
			it.putExtra("callUserImOnline", requireModel.buyer_im_online);
			startActivity(it);
		} else if (forward == 2) {
			// The complaint page gets the complaint fields one by one, plus the buyer as the
			// contact and both party names.
			Intent it = new Intent(this, ComplainDetailsActivity.class);
			it.putExtra("complain_id", requireModel.complain_id);
			it.putExtra("complain_status", requireModel.complain_status);
			it.putExtra("complain_is_cancel", requireModel.complain_is_cancel);
			it.putExtra("complain_user_id", requireModel.complain_user_id);
			// 标识用户
			it.putExtra("callUserId", requireModel.buyer_id);
			it.putExtra("callUserName", requireModel.buyer_name);
			it.putExtra("callUserImOnline", requireModel.buyer_im_online);
			
			it.putExtra("buyer",requireModel.buyer_name);
			it.putExtra("seller",requireModel.seller_name);
			startActivity(it);
		} else {
			// Default trade status page, given the full model and the identity "s".
			Intent it = new Intent(this, DemandStatusActivity.class);
			it.putExtra("require", requireModel);
			it.putExtra("identity", "s");
			startActivity(it);
		}
	}

	/**
	 * Takes a View so it can serve as a click handler.
	 */
	public void onClickBack(View v) {
		this.finish();
	}

	/**
	 * Replies are routed by comparing the URL they were sent to; each request string in this class
	 * must match its branch here exactly.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// result 0 is success; any other result only shows the server message and keeps the page
		// open.
		if (sta.result == 0) {
			if (url.equals("https://www.service.example/index.php?flow=api&ac=cancelComplain")) {
				T.showShort(this, "取消仲裁成功");
			} else if (url.equals("https://www.service.example/index.php?flow=api&ac=require_detail")) {
				// Only the auction list is taken from the reply; bindData still reads the state
				// from the model passed in the Intent.
				RequireDetailModel subModel = Response
						.parseRequireDetailModel(jo.getJSONObject("data"));
				ArrayList<AuctionModel> data = subModel.auction_list;
				// Views are filled before the adapter is created, which gets the same loginModel
				// and requireModel plus the fixed arguments "xuqiushichang" and 3.
				bindData();
				listAdapter1 = new DemandAdapter1(this, data, loginModel,requireModel, "xuqiushichang",3);
				xListView1.setAdapter(listAdapter1);
			} else if (url
					.equals("https://www.service.example/index.php?flow=api&ac=getSipForUserIdAndName")) {// 外呼接口
				// The callee's extension comes from data.telephoneExt; optString gives an empty
				// string if it is absent.
				String sipNo = jo.getJSONObject("data").optString(
						"telephoneExt");
				// The SIP address is the extension at a fixed host, and the extension is also the
				// display name.
				String to = sipNo + "@" + "203.0.113.10";
				String displayName = sipNo;
				LiveApplication.INSTANCE.callManager.newOutgoingCall(to,
						displayName, 1, "");
			}else{
				// Every other successful action (withdraw bid, complete, give up) shows the
				// message and closes the page so stale state is not left on screen.
				T.showShort(this, sta.message);
				DemandDetailActivity3.this.finish();
			}
		} else{
			T.showShort(this, sta.message);
		}
	}
	/**
	 * Null means the dialog must be built again; every close path here resets it to null.
	 */
	private Dialog mContactMenuDialog;
	private View mMenuView;
	/**
	 * Must run after initContactMenu, which sets mMenuView; the dialog is built only when none is
	 * kept.
	 */
	private void showContactBtnMenu() {
		if (mContactMenuDialog == null) {
			mContactMenuDialog = DialogUtil.getMenuDialog(this, mMenuView);
		}
		// Cancelling with back or an outside tap drops the dialog so the next open uses the newly
		// inflated view.
		mContactMenuDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mContactMenuDialog = null;
					}
				});
		mContactMenuDialog.show();
	}

	/**
	 * Fills the menu layout: one button for text chat, one for a call, one to close. The call
	 * button is active only when the buyer's online value parses to 1 or more.
	 */
	private void initContactMenu(final RequireModel model) {
		// Inflated anew on each call; a dialog still held keeps the old view until it is cleared.
		mMenuView = getLayoutInflater().inflate(
				R.layout.right_btn_menu_layout, null);
		Button msgBtn = (Button) mMenuView.findViewById(R.id.report_btn);
		msgBtn.setText("给TA留言");
		msgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every menu action first closes and drops the dialog.
				if (mContactMenuDialog != null
						&& mContactMenuDialog.isShowing()) {
					mContactMenuDialog
							.dismiss();
					mContactMenuDialog = null;
				}
				
				// Not logged in goes to login; chatting with yourself is refused by comparing
				// buyer_name with the logged-in username.
				if (getLApp().getUserModel() == null) {
					Intent it = new Intent(DemandDetailActivity3.this,
							LoginActivity.class);
					startActivity(it);
				} else if (model.buyer_name.equals(getLApp()
						.getUserModel().username)) {
					T.showShort(DemandDetailActivity3.this,
							"不能跟自己聊天");
				} else {
					Intent it = new Intent(DemandDetailActivity3.this,
							ChatActivity.class);
					// The chat partner's JID is the buyer name at a fixed host and is also passed
					// as the avatar key.
					String jid = model.buyer_name + "@"
							+ "203.0.113.10";

					it.putExtra("jid", jid);
					it.putExtra("avatar", jid);
					// Chat opens only while an XMPP connection is held; otherwise the user is
					// asked to log in again.
					if (LiveApplication.xmpp != null) {
						XMPPConnection xmppConnection = LiveApplication.xmpp;
						// Drops the resource part after "/", e.g. "u1@host/res" becomes "u1@host".
						String myAvatar = xmppConnection.getUser().split("/")[0];
						it.putExtra("myAvatar", myAvatar);
						startActivity(it);
					} else {
						T.showShort(DemandDetailActivity3.this,
								"咨询服务用户验证失败，请重新登录");
					}
				}
			}
		});

		// Closes the menu without any other action.
		Button cancelBtn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContactMenuDialog != null
						&& mContactMenuDialog.isShowing()) {
					mContactMenuDialog
							.dismiss();
					mContactMenuDialog = null;
				}
			}
		});

		Button callBtn = (Button) mMenuView.findViewById(R.id.share_btn);
		// 设置外呼sip
		if (model.buyer_im_online != null
				&& !"null".equals(model.buyer_im_online)
				&& Integer.parseInt(model.buyer_im_online
						.trim()) >= 1) {
			// Buyer online: both buttons are relabelled and the second one requests a SIP number
			// for the call.
			msgBtn.setText("文字聊天");
			callBtn.setText("联系买家");
			callBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContactMenuDialog != null
							&& mContactMenuDialog.isShowing()) {
						mContactMenuDialog
								.dismiss();
						mContactMenuDialog = null;
					}
					if (getLApp().getUserModel() == null) {
						Intent it = new Intent(DemandDetailActivity3.this,
								LoginActivity.class);
						startActivity(it);
					} else if (model.buyer_name.equals(getLApp()
							.getUserModel().username)) {
						T.showShort(DemandDetailActivity3.this,
								"不能跟自己聊天");
					} else {
						// Stores the buyer's JID app-wide before requesting the SIP number; the
						// call itself starts in OnMessageResponse.
						LiveApplication.toJID = model.buyer_name
								+ "@" + "203.0.113.10";
						callRequest(model.buyer_id);
					}
				}
			});
		} else {
			// Buyer offline: this button gets a hint text in smaller grey type and no click
			// handler from this method.
			callBtn.setText("买家不在线，您可以给TA留言或电话联系");
			callBtn.setTextSize(13f);
			callBtn.setTextColor(getResources().getColor(R.color.lightGrey));
		}
	}
}
