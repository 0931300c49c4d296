/*
 * Binds a buyer's list of service orders to rows and wires each row's three action buttons to the
 * actions that fit the order's state. bindData reads the order's cancel, order, refund and
 * complaint status fields to choose the status label, which buttons show and which helper attaches
 * each click listener. Helpers either open another activity with the order as extras or post a
 * form to the shop API through the shared LoginModel. Every reply comes back to OnMessageResponse,
 * which dispatches on the exact request URL. Fields such as callType, call_order_id, sname,
 * callUserId and delPos carry state from a click to the later reply, so a paid call runs as a
 * password check, then a SIP lookup, then the call manager.
 */
package com.cyrerex.livetranslation.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.cache.OnlineLoader;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.PayParamModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealCommentActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealComplainActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsDetailsActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealRefundActivity;
import com.cyrerex.livetranslation.ui.order.BuyOKActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mini.LinphoneMiniManager;

/**
 * Registers itself as the LoginModel's response listener, so every request sent through dataModel
 * here, whatever button started it, returns to the single OnMessageResponse below.
 */
public class DealAdapter extends CeeBaseAdapter implements
		BusinessResponse {

	Context context;
	OnlineLoader onlineLoader;

	/**
	 * Shared request channel: all network actions call doLoginAction on it, and only the URL
	 * passed in tells the replies apart later.
	 */
	private LoginModel dataModel;

	/**
	 * Call manager from the application; used only when a SIP extension reply arrives and a call
	 * is pending.
	 */
	private LinphoneMiniManager mManager;

	/**
	 * Picks the call button wording and callType in initContactMenu; nothing in this class assigns
	 * it, so it stays 0 unless changed from outside.
	 */
	int type = 0;

	/**
	 * Built on first use in showContactBtnMenu and then reused; the menu's own buttons dismiss it
	 * before acting.
	 */
	private Dialog mContactMenuDialog;
	/**
	 * Replaced with a fresh inflation on every createCellView call, so it holds the menu view from
	 * the most recently created row.
	 */
	private View mMenuView;

	/**
	 * Seller name saved when a call is clicked; the SIP reply uses it to set
	 * LiveApplication.toJID, and a null value leaves toJID unchanged.
	 */
	private String sname = null;
	/**
	 * -1 means no call is pending; the SIP reply places a call only when this is set and then
	 * resets it to -1, while 2 makes callRequest ask for the pay password first.
	 */
	private int callType = -1;
	/**
	 * Order id handed to the call manager with the call; cleared to empty after each SIP reply.
	 */
	private String call_order_id = "";
	/**
	 * Row index to drop from dataList after a successful okorder reply; -1 means none, and the
	 * reply resets it to -1 either way.
	 */
	private int delPos = -1;

	/**
	 * The listener is registered before getUserInfo is sent, otherwise the member-info reply,
	 * which fills the balance used by the per-minute call check, would not reach this adapter.
	 */
	public DealAdapter(Context c, ArrayList dataList, LoginModel dataModel) {
		super(c, dataList);
		this.context = c;
		this.dataModel = dataModel;
		this.dataModel.addResponseListener(this);
		onlineLoader = new OnlineLoader(context);
		this.mManager = LiveApplication.INSTANCE.callManager;
		getUserInfo(LiveApplication.INSTANCE.getUserModel().username,
				LiveApplication.INSTANCE.getUserCookie());
	}

	/**
	 * Holds one row's views; the left, middle and right buttons are reused for different actions
	 * depending on the order's state.
	 */
	public class CategoryHolder extends CeeBaseAdapter.CeeCellHolder {

		ImageView shopImg;// 店铺头像
		ImageView svcImg;
		Button leftBtn;// 左边，最低级
		Button midBtn;// 中间，中级
		Button rightBtn;// 最右侧。最高级
		TextView shopName;// 店铺名称
		TextView svcName;// 服务名称
		TextView svcType;// 计费类型
		TextView svcPrice;// 计费价格
		TextView svcStatus;// 服务状态
		TextView payMoney;
		LinearLayout realPay;
	}

	/**
	 * bindData casts the holder back to CategoryHolder, so every id looked up here must exist in
	 * the row layout inflated by createCellView, or the later setText and setVisibility calls
	 * fail.
	 */
	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.shopImg = (ImageView) cellView.findViewById(R.id.shop_img);
		holder.svcImg = (ImageView) cellView.findViewById(R.id.svc_img);
		holder.leftBtn = (Button) cellView.findViewById(R.id.left_btn);
		holder.midBtn = (Button) cellView.findViewById(R.id.mid_btn);
		holder.rightBtn = (Button) cellView.findViewById(R.id.right_btn);
		holder.shopName = (TextView) cellView.findViewById(R.id.shop_name);
		holder.svcName = (TextView) cellView.findViewById(R.id.svc_name);
		holder.svcType = (TextView) cellView.findViewById(R.id.svc_type);
		holder.svcPrice = (TextView) cellView.findViewById(R.id.svc_price);
		holder.svcStatus = (TextView) cellView.findViewById(R.id.svc_status);
		holder.payMoney = (TextView) cellView.findViewById(R.id.pay_money);
		holder.realPay = (LinearLayout) cellView.findViewById(R.id.real_pay);
		return holder;
	}

	/**
	 * The click stores the order id in the application first, then copies price, name, image,
	 * status and quantity into a PayParamModel so BuyOKActivity can show the payment without
	 * refetching the order.
	 */
	private void payIt(Button btn, final MyBuyGoodsModel bm) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 支付
				Intent it = new Intent(context, BuyOKActivity.class);
				LiveApplication.INSTANCE.order_id = bm.order_id;
				PayParamModel pm = new PayParamModel();
				pm.a_price = bm.transactions;
				pm.good_name = bm.goods_name;
				pm.good_thumb = bm.goods_image;
				pm.price = bm.price;
				pm.order_id = LiveApplication.INSTANCE.order_id;
				pm.status = bm.order_status;
				pm.number = bm.quantity;
				it.putExtra("goods", pm);
				it.putExtra("is_from_deal_goods", true);
				context.startActivity(it);
			}
		});
	}

	/**
	 * The dialog shows the order amount and asks for the pay password; order_status is captured
	 * now so pay can choose its endpoint when the dialog is confirmed.
	 */
	private void confirmOrder(Button btn, final MyBuyGoodsModel fbm) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LiveApplication.INSTANCE.order_id = fbm.order_id;
				View dv = LayoutInflater.from(context).inflate(
						R.layout.confirm_dialog, null);
				final EditText pwdInput = (EditText) dv
						.findViewById(R.id.pwd_input);
				TextView money = (TextView) dv.findViewById(R.id.money);
				String payMoney = fbm.amount;
				final String st = fbm.order_status;
				money.setText(payMoney);
				Dialog dialog = new AlertDialog.Builder(context)
						.setView(dv)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String payPwd = pwdInput.getText()
												.toString();
										// An empty password only shows a toast; AlertDialog
										// buttons dismiss the dialog, so the buyer must tap the
										// button again to retry.
										if (StringUtils.isEmpty(payPwd)) {
											T.showShort(context, "支付密码不能为空");
										} else {
											// Uses the order id stored in the application at the
											// start of this click rather than fbm.order_id.
											pay(LiveApplication.INSTANCE.order_id,
													st, payPwd);
										}

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				dialog.show();
			}
		});
	}

	// 取消订单
	private void cancelOrder(Button btn, final String order_id) {
		// Asks for confirmation, then posts the order id and user cookie; on success
		// OnMessageResponse toasts the server message and broadcasts SVC_DATA_CHANGED, and this
		// adapter does not remove the row itself.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(context).setMessage("亲，您确认要取消该订单吗？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// 取消订单
								Map<String, String> params = new HashMap<String, String>();
								params.put("id", order_id);
								params.put("user", LiveApplication.INSTANCE.getUserCookie());
								String url = "https://api.shop.example/index.php?flow=api&ac=cancelOrder";
								dataModel.doLoginAction(url, params);
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
				dialog.show();
			}
		});
	}

	// 申请退款
	private void applyForRefund(Button btn, final MyBuyGoodsModel fbm) {
		// Passes the whole order as the "order" extra, so MyBuyGoodsModel must be a type putExtra
		// accepts, such as Serializable or Parcelable.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, DealRefundActivity.class);
				it.putExtra("order", fbm);
				context.startActivity(it);
			}
		});
	}

	// 取消退款
	private void cancelRefund(Button btn, final String refundId) {
		// Posts at once with no confirmation dialog; the refund id comes from order_refund_id, and
		// success is shown as a toast plus a SVC_DATA_CHANGED broadcast.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", refundId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				String url = "https://api.shop.example/index.php?flow=api&ac=cancelRefund";
				dataModel.doLoginAction(url, params);
			}
		});
	}

	// 申请仲裁
	private void applyArbitration(Button btn, final String orderId,
			final String orderSn) {
		// The extra keys are "oderid" and "odersn" exactly as written; the complaint screen must
		// read the same keys.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, DealComplainActivity.class);
				it.putExtra("oderid", orderId);
				it.putExtra("odersn", orderSn);
				context.startActivity(it);
			}
		});
	}

	// 取消申诉
	private void cancelComplain(Button btn, final String complainId) {
		// Posts the complaint id with no confirmation; a success reply toasts and broadcasts
		// SVC_DATA_CHANGED.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", complainId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				String url = "https://api.shop.example/index.php?flow=api&ac=cancelComplain";
				dataModel.doLoginAction(url, params);
			}
		});
	}

	// 评价
	private void doEvaluation(Button btn, final String oid) {
		// Sends the order id under "commentdetails" with "view" set to "dd" for the comment
		// screen.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, DealCommentActivity.class);
				it.putExtra("commentdetails", oid);
				it.putExtra("view", "dd");
				context.startActivity(it);
			}
		});
	}

	/**
	 * Rows are recycled, so each branch must set the visibility, text and listener of every button
	 * it relies on; anything a branch leaves alone keeps the value from the order last shown in
	 * that view. The checks run in order: cancel flag first, then order_status 0 to 4. A status
	 * outside those values only gets the shared fields filled.
	 */
	@Override
	protected View bindData(final int position, View cellView, ViewGroup parent,
			CeeCellHolder h) {
		final MyBuyGoodsModel model = (MyBuyGoodsModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;
		holder.svcName.setText(model.goods_name);// 服务名称
		// transactions "1" is the fixed-price case; any other value is shown as billed per minute,
		// so price "5" displays as "￥5/分钟".
		if ("1".equals(model.transactions)) {
			holder.svcType.setText("一口价");// 计费类型
			holder.svcPrice.setText("￥" + model.price);// 服务价格
		} else {
			holder.svcType.setText("按时计费");
			holder.svcPrice.setText("￥" + model.price + "/分钟");
		}
		// The paid amount sits in realPay, which is reset to visible below and hidden for unpaid
		// orders; INVISIBLE there keeps the row's layout size unchanged.
		holder.payMoney.setText("￥" + model.amount);
		holder.shopName.setText(model.seller_store_name);// 店铺名称
		ImageLoader imageLoader = new ImageLoader(context);
		// A logo path that already contains "attms/upload" is joined to the host root, any other
		// to the upload/web directory: "attms/upload/web/a.png" becomes root plus that path,
		// "a.png" becomes the directory plus "a.png".
		String store_logo_path = "https://api.shop.example/attms/upload/web/";
		if (StringUtils.isNotBlank(model.seller_store_logo)
				&& model.seller_store_logo.indexOf("attms/upload") >= 0) {
			store_logo_path = "https://api.shop.example/";
		}
		// A blank logo still yields a URL, the bare directory, which is passed to DisplayImage
		// together with the default store drawable.
		String store_logo_url = store_logo_path + model.seller_store_logo;
		imageLoader.DisplayImage(store_logo_url, holder.shopImg,
				R.drawable.default_store45);// 店铺头像
		// Same prefix rule as the store logo, applied to the goods image with the default goods
		// drawable.
		String urlpath = "https://api.shop.example/attms/upload/web/";
		if (StringUtils.isNotBlank(model.goods_image)
				&& model.goods_image.indexOf("attms/upload") >= 0) {
			urlpath = "https://api.shop.example/";
		}
		String good_img_url = urlpath + model.goods_image;
		imageLoader.DisplayImage(good_img_url, holder.svcImg,
				R.drawable.default_good);// 服务图片
		// Reset on every bind because the unpaid branch hides it and the view may be recycled.
		holder.realPay.setVisibility(View.VISIBLE);
		// Checked before order_status, so a cancelled order hides all three buttons whatever
		// status it reached.
		if ("1".equals(model.is_cancel)) {
			holder.svcStatus.setText("订单已取消");// 服务状态
			holder.leftBtn.setVisibility(View.GONE);// 最低级按钮
			holder.midBtn.setVisibility(View.GONE);
			holder.rightBtn.setVisibility(View.GONE);// 最右侧
		} else if ("0".equals(model.order_status)) {// 待付款
			holder.svcStatus.setText("待付款");// 服务状态
			holder.realPay.setVisibility(View.INVISIBLE);
			holder.leftBtn.setText("付款");
			holder.midBtn.setText("取消订单");
			holder.midBtn.setVisibility(View.VISIBLE);
			holder.rightBtn.setVisibility(View.GONE);
			// Only fixed-price orders can be paid from the list; a per-minute unpaid order offers
			// only cancellation, though the pay listener is attached either way.
			if ("1".equals(model.transactions)) {
				holder.leftBtn.setVisibility(View.VISIBLE);
			} else {
				holder.leftBtn.setVisibility(View.GONE);
			}
			payIt(holder.leftBtn, model);
			cancelOrder(holder.midBtn, model.order_id);
		} else if ("1".equals(model.order_status)) {// 付款
			// Paid fixed-price orders show as paid; per-minute orders show as awaiting
			// confirmation because billing follows the call.
			if ("1".equals(model.transactions)) {
				holder.svcStatus.setText("已付款");
			} else {
				holder.svcStatus.setText("待确认交易");// 服务状态
			}
			holder.leftBtn.setText("确认交易");
			holder.midBtn.setText("申请退款");
			holder.midBtn.setVisibility(View.VISIBLE);
			holder.leftBtn.setVisibility(View.VISIBLE);
			// A null, empty or "2" auction_status keeps the refund button; any other value hides
			// it.
			if (model.auction_status == null || "".equals(model.auction_status)
					|| "2".equals(model.auction_status)) {

			} else {
				holder.midBtn.setVisibility(View.GONE);
			}
			holder.rightBtn.setVisibility(View.GONE);
			confirmOrder(holder.leftBtn, model);
			applyForRefund(holder.midBtn, model);
			// A null refund status, "-1" or the text "null" all mean no refund exists, so the
			// confirm and refund buttons set above stay as they are.
			if (model.order_refund_status == null
					|| "-1".equals(model.order_refund_status)
					|| "null".equals(model.order_refund_status)) {
				// 交易按钮
			} else {
				// 等待老板确认
				if ("0".equals(model.order_refund_status)) {
					// setOnClickListener replaces the listeners attached above, so the middle
					// button now cancels the refund by order_refund_id instead of opening the
					// refund screen.
					holder.svcStatus.setText("已申请退款");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setText("取消退款");
					holder.midBtn.setVisibility(View.VISIBLE);
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.GONE);
					confirmOrder(holder.leftBtn, model);
					cancelRefund(holder.midBtn, model.order_refund_id);
				} else if ("2".equals(model.order_refund_status)) {// 卖家拒绝
					// After a refused refund the middle button reopens the refund screen to change
					// the request, and the right button offers arbitration.
					holder.svcStatus.setText("退款被拒");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setText("修改退款");
					holder.midBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.GONE);
					// Inside the status "1" branch the order_status test always passes, so only
					// auction_status decides whether arbitration is shown.
					if (("1".equals(model.order_status) || "2"
							.equals(model.order_status))
							&& (model.auction_status == null || "".equals(model.auction_status)
                                || "2".equals(model.auction_status))) {
						holder.rightBtn.setVisibility(View.VISIBLE);
					}
					// The text is set even when the button stays hidden, so a later branch that
					// only changes visibility shows the right label.
					holder.rightBtn.setText("申请仲裁");
					confirmOrder(holder.leftBtn, model);
					applyForRefund(holder.midBtn, model);
					applyArbitration(holder.rightBtn, model.order_id,
							model.order_sn);
					// A null or "-1" complain_id means no complaint, so the arbitration buttons
					// above stand; otherwise complain_user_id must be non-null, because it is
					// compared against seller_id and then buyer_id.
					if (model.complain_id == null
							|| "-1".equals(model.complain_id)) {
						// 交易按钮和停留在退款
					} else {
						// 表示存在仲裁信息
						if (model.complain_user_id.equals(model.seller_id)) {
							// 卖家申请的仲裁
							if ("0".equals(model.complain_status)
									&& "0".equals(model.complain_is_cancel)) {// 申请仲裁中
								// A seller-raised complaint that is pending and not cancelled
								// leaves the buyer no visible action.
								holder.svcStatus.setText("卖家已申请仲裁");
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
								cancelComplain(holder.rightBtn,
										model.complain_id);
							} else if ("1".equals(model.complain_status)) {// 仲裁中
								holder.svcStatus.setText("卖家仲裁处理中");// 服务状态
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
								cancelComplain(holder.rightBtn,
										model.complain_id);
							} else if ("2".equals(model.complain_status)) {// 仲裁结束
								// When the seller's complaint has ended, the right button becomes
								// evaluation; its visibility is whatever the auction_status test
								// set above.
								holder.svcStatus.setText("卖家仲裁已结束");// 服务状态
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setText("评价");
								doEvaluation(holder.rightBtn, model.order_id);
							}
						} else if (model.complain_user_id.equals(model.buyer_id)) {
							// 买家申请的仲裁
							if ("0".equals(model.complain_status)
									&& "0".equals(model.complain_is_cancel)) {// 申请仲裁中
								// The cancel-arbitration button is made visible only when the
								// logged-in user raised the complaint; otherwise it keeps the
								// visibility set by the auction_status test.
								holder.svcStatus.setText("已申请仲裁");
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setText("取消仲裁");
								if (LiveApplication.INSTANCE.getUserModel().user_id
										.equals(model.complain_user_id))
									holder.rightBtn.setVisibility(View.VISIBLE);
								cancelComplain(holder.rightBtn,
										model.complain_id);
							} else if ("1".equals(model.complain_status)) {// 仲裁中
								// During processing the buyer can still cancel; visibility again
								// comes from the auction_status test.
								holder.svcStatus.setText("仲裁处理中");// 服务状态
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setText("取消仲裁");
								cancelComplain(holder.rightBtn,
										model.complain_id);
							} else if ("2".equals(model.complain_status)) {// 仲裁结束
								holder.svcStatus.setText("仲裁已结束");// 服务状态
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setText("评价");
								doEvaluation(holder.rightBtn, model.order_id);
							}
						}
					}
				} else if ("1".equals(model.order_refund_status)) {// 老板同意
					// Once a refund is granted nothing is left to do, so all buttons are hidden.
					holder.svcStatus.setText("退款成功");
					holder.leftBtn.setVisibility(View.GONE);
					holder.midBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.GONE);
				} else if ("3".equals(model.order_refund_status)) {// 已修改退款
					// A modified refund request is handled like a fresh one: confirm the deal or
					// cancel the refund.
					holder.svcStatus.setText("已修改退款");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setText("取消退款");
					holder.midBtn.setVisibility(View.VISIBLE);
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.GONE);
					confirmOrder(holder.leftBtn, model);
					cancelRefund(holder.midBtn, model.order_refund_id);
				} else if ("4".equals(model.order_refund_status)) {// 买家取消
					// After the buyer withdraws the refund only confirmation remains; the middle
					// button keeps its refund listener but is hidden.
					holder.svcStatus.setText("已取消退款");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setVisibility(View.GONE);
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.GONE);
					confirmOrder(holder.leftBtn, model);
				}
			}
		} else if ("2".equals(model.order_status)) {// 已服务
			// The status "2" branch repeats the status "1" logic except for the label and for
			// seller-raised complaints, where no cancel-complaint listener is bound; keep both
			// branches in step when changing either.
			if ("1".equals(model.transactions)) {
				holder.svcStatus.setText("已服务");
			} else {
				holder.svcStatus.setText("待确认交易");// 服务状态
			}
			holder.leftBtn.setText("确认交易");
			holder.midBtn.setText("申请退款");
			holder.midBtn.setVisibility(View.VISIBLE);
			holder.leftBtn.setVisibility(View.VISIBLE);
			if (model.auction_status == null || "".equals(model.auction_status)
					|| "2".equals(model.auction_status)) {

			} else {
				holder.midBtn.setVisibility(View.GONE);
			}
			holder.rightBtn.setVisibility(View.GONE);
			confirmOrder(holder.leftBtn, model);
			applyForRefund(holder.midBtn, model);
			if (model.order_refund_status == null
					|| "-1".equals(model.order_refund_status)
					|| "null".equals(model.order_refund_status)) {
				// 交易按钮
			} else {
				// 等待老板确认
				if ("0".equals(model.order_refund_status)) {
					holder.svcStatus.setText("已申请退款");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setText("取消退款");
					holder.midBtn.setVisibility(View.VISIBLE);
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.GONE);
					confirmOrder(holder.leftBtn, model);
					cancelRefund(holder.midBtn, model.order_refund_id);
				} else if ("2".equals(model.order_refund_status)) {
					holder.svcStatus.setText("退款被拒");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setText("修改退款");
					holder.midBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.GONE);
					// As in the status "1" branch, the order_status part of this test always
					// passes here, leaving auction_status to decide.
					if (("1".equals(model.order_status) || "2"
							.equals(model.order_status))	&& (model.auction_status == null || "".equals(model.auction_status)
                            || "2".equals(model.auction_status))) {
						holder.rightBtn.setVisibility(View.VISIBLE);
					}
					holder.rightBtn.setText("申请仲裁");
					confirmOrder(holder.leftBtn, model);
					applyForRefund(holder.midBtn, model);
					applyArbitration(holder.rightBtn, model.order_id,
							model.order_sn);
					if (model.complain_id == null
							|| "-1".equals(model.complain_id)) {
						// 交易按钮和停留在退款
					} else {
						// 表示存在仲裁信息
						if (model.complain_user_id.equals(model.seller_id)) {
							// 卖家申请的仲裁
							if ("0".equals(model.complain_status)
									&& "0".equals(model.complain_is_cancel)) {// 申请仲裁中
								holder.svcStatus.setText("卖家已申请仲裁");
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
							} else if ("1".equals(model.complain_status)) {// 仲裁中
								holder.svcStatus.setText("卖家仲裁处理中");// 服务状态
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
							} else if ("2".equals(model.complain_status)) {// 仲裁结束
								holder.svcStatus.setText("卖家仲裁已结束");// 服务状态
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setText("评价");
								doEvaluation(holder.rightBtn, model.order_id);
							}
						} else if (model.complain_user_id.equals(model.buyer_id)) {
							// 买家申请的仲裁
							if ("0".equals(model.complain_status)
									&& "0".equals(model.complain_is_cancel)) {// 申请仲裁中
								holder.svcStatus.setText("已申请仲裁");
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setText("取消仲裁");
								if (LiveApplication.INSTANCE.getUserModel().user_id
										.equals(model.complain_user_id))
									holder.rightBtn.setVisibility(View.VISIBLE);
								cancelComplain(holder.rightBtn,
										model.complain_id);
							} else if ("1".equals(model.complain_status)) {// 仲裁中
								holder.svcStatus.setText("仲裁处理中");// 服务状态
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setText("取消仲裁");
								cancelComplain(holder.rightBtn,
										model.complain_id);
							} else if ("2".equals(model.complain_status)) {// 仲裁结束
								holder.svcStatus.setText("仲裁已结束");// 服务状态
								holder.leftBtn.setVisibility(View.GONE);
								holder.midBtn.setVisibility(View.GONE);
								holder.rightBtn.setText("评价");
								doEvaluation(holder.rightBtn, model.order_id);
							}
						}
					}
				} else if ("1".equals(model.order_refund_status)) {
					holder.svcStatus.setText("退款成功");
					holder.leftBtn.setVisibility(View.GONE);
					holder.midBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.GONE);
				} else if ("3".equals(model.order_refund_status)) {
					holder.svcStatus.setText("已修改退款");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setText("取消退款");
					holder.midBtn.setVisibility(View.VISIBLE);
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.GONE);
					confirmOrder(holder.leftBtn, model);
					cancelRefund(holder.midBtn, model.order_refund_id);
				} else if ("4".equals(model.order_refund_status)) {
					holder.svcStatus.setText("已取消退款");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setVisibility(View.GONE);
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.GONE);
					confirmOrder(holder.leftBtn, model);
				}
			}
		} else if ("3".equals(model.order_status)) {// 待评价
			// Awaiting review: only the right button shows, as evaluation.
			holder.svcStatus.setText("待评价");
			holder.leftBtn.setVisibility(View.GONE);
            holder.midBtn.setVisibility(View.GONE);
			holder.rightBtn.setText("评价");
			holder.rightBtn.setVisibility(View.VISIBLE);
			// comment_status "1" only changes the label; "2" also hides the button, though the
			// evaluation listener is still attached below.
			if ("1".equals(model.comment_status)) {// 卖家已评价
				holder.svcStatus.setText("卖家已评价");
			} else if ("2".equals(model.comment_status)) {// 已评价
				holder.svcStatus.setText("已评价");
				holder.rightBtn.setVisibility(View.GONE);
			}
			doEvaluation(holder.rightBtn, model.order_id);
		} else if ("4".equals(model.order_status)) {// 交易完成
			// A finished deal hides all buttons by default, and the refund sub-branches below
			// never make one visible.
			holder.svcStatus.setText("交易完成");
			holder.leftBtn.setVisibility(View.GONE);
			holder.midBtn.setVisibility(View.GONE);
			holder.rightBtn.setVisibility(View.GONE);
			if (model.order_refund_status == null
					|| "-1".equals(model.order_refund_status)
					|| "null".equals(model.order_refund_status)) {
				// 交易按钮
			} else {
				if ("1".equals(model.order_refund_status)) {
					holder.svcStatus.setText("退款成功");
					holder.leftBtn.setVisibility(View.GONE);
					holder.midBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.GONE);
				} else if ("2".equals(model.order_refund_status)) {
					// For refund status "2" the order_status test cannot pass inside status "4",
					// so both the middle and right buttons stay hidden even though their listeners
					// are bound.
					holder.svcStatus.setText("已评价");
					holder.leftBtn.setText("确认交易");
					holder.midBtn.setText("修改退款");
					holder.midBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.GONE);
					if (("1".equals(model.order_status) || "2".equals(model.order_status))
							&& (model.auction_status == null || "".equals(model.auction_status) || "2".equals(model.auction_status))) {
						holder.rightBtn.setVisibility(View.VISIBLE);
					}
					holder.rightBtn.setText("申请仲裁");
					confirmOrder(holder.leftBtn, model);
					applyForRefund(holder.midBtn, model);
					applyArbitration(holder.rightBtn, model.order_id,
							model.order_sn);
				}
			}
		}
		// Re-set on every bind so a recycled row opens its current order; the details screen gets
		// the order, identity "b" and the static DealGoodsActivity.type.
		cellView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, DealGoodsDetailsActivity.class);
				it.putExtra("goods", model);
				it.putExtra("identity", "b");
				it.putExtra("type", DealGoodsActivity.type);
				context.startActivity(it);
			}
		});
		return cellView;
	}

	/**
	 * The reply is handled in OnMessageResponse, which parses the returned data as an integer and
	 * only logs when it is above zero.
	 */
	protected void updateOnlineStatus(String user_id) {
		Map<String, String> params = Request.getDeleteMessage("0", user_id);
		String url = "https://api.shop.example/index.php?flow=api&ac=getUserImOnline";
		dataModel.doLoginAction(url, params);
	}

	/**
	 * Remembers whom to call between the password check and the SIP lookup that follows its
	 * success.
	 */
	private String callUserId = null;

	/**
	 * Per-minute calls (callType 2) first verify the pay password; e.g. price "2" shows
	 * "本次按时计费为2元/分钟", and a successful testPass reply then asks for the seller's SIP extension
	 * using callUserId. Any other callType goes straight to that lookup.
	 */
	protected void callRequest(String user_id, String price) {
		if (callType == 2) {
			callUserId = user_id;
			View dv = LayoutInflater.from(context).inflate(
					R.layout.charge_call_confirm, null);
			final EditText pwdInput = (EditText) dv
					.findViewById(R.id.pwd_input);
			TextView tip = (TextView) dv.findViewById(R.id.tip);
			tip.setText("本次按时计费为" + price + "元/分钟");
			Dialog dialog = new AlertDialog.Builder(context)
					.setView(dv)
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String payPwd = pwdInput.getText()
											.toString();
									// An empty password stops here with a toast, so no request is
									// sent and no call follows.
									if (StringUtils.isEmpty(payPwd)) {
										T.showShort(context, "支付密码不能为空");
									} else {
										Map<String, String> params = new HashMap<String, String>();
										params.put(
												"username",
												LiveApplication.INSTANCE
														.getUserModel().username);
										params.put("pay_password", payPwd);
										params.put("user", LiveApplication.INSTANCE
												.getUserCookie());
										String url = "https://api.shop.example/index.php?flow=api&ac=testPass";
										dataModel.doLoginAction(url, params);
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			dialog.show();
		} else {
			Map<String, String> params = Request.getGoodCate();
			params.put("user_id", user_id);
			params.put("user", LiveApplication.INSTANCE.getUserCookie());
			String url = "https://api.shop.example/index.php?flow=api&ac=getSipForUserIdAndName";
			dataModel.doLoginAction(url, params);
		}
	}

	/**
	 * The reply stores the member's money in LiveApplication.user_cur_money, which the per-minute
	 * call check reads.
	 */
	private void getUserInfo(String username, String user) {
		String url = "https://api.shop.example/index.php?flow=api&ac=get_member_info";
		Map<String, String> params = Request.getMemeberInfo(username, user);
		dataModel.doLoginAction(url, params);

	}

	// 删除订单
	protected void deleteOrder(String order_id) {
		String user = LiveApplication.INSTANCE.getUserCookie();
		Map<String, String> params = Request.getOkokorder(order_id, "0", user);
		String url = "https://api.shop.example/index.php?flow=api&ac=delete_order";
		dataModel.doLoginAction(url, params);
	}

	/**
	 * Every call also inflates a new contact menu and replaces mMenuView, so the menu always
	 * belongs to the latest created row view.
	 */
	@Override
	public View createCellView() {
		// 菜单内容
		mMenuView = mInflater.inflate(R.layout.right_btn_menu_layout, null);
		View cellView = mInflater.inflate(R.layout.deal_goods_item, null);
		return cellView;
	}

	public LiveApplication getLApp() {
		return LiveApplication.INSTANCE;
	}

	/**
	 * Replies are told apart only by comparing the request URL with the exact strings used when
	 * sending, so a changed endpoint string must change in both places. A non-zero result toasts
	 * the server message for every endpoint.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			if (url.equals("https://api.shop.example/index.php?flow=api&ac=cancelRefund")) {
				T.showShort(context, "取消退款成功");
				context.sendBroadcast(new Intent("SVC_DATA_CHANGED"));
			} else if (url.equals("https://api.shop.example/index.php?flow=api&ac=cancelOrder")) {
				T.showShort(context, sta.message);
				context.sendBroadcast(new Intent("SVC_DATA_CHANGED"));
			} else if (url.equals("https://api.shop.example/index.php?flow=api&ac=cancelComplain")) {
				T.showShort(context, "取消仲裁成功");
				context.sendBroadcast(new Intent("SVC_DATA_CHANGED"));
			} else if (url.equals("https://api.shop.example/index.php?flow=api&ac=getSipForUserIdAndName")) {
				// The extension is joined to the fixed host to form the call address; toJID is set
				// only if a call button set sname earlier.
				String sipNo = jo.getJSONObject("data").optString(
						"telephoneExt");
				String to = sipNo + "@" + "203.0.113.10";
				if (sname != null) {
					LiveApplication.toJID = sname + "@"+ "203.0.113.10";
				}
				// Placing the call only when callType is set and then clearing it means a repeated
				// or unrelated SIP reply starts no second call.
				if (callType != -1) {
					mManager.newOutgoingCall(to, sipNo, callType, call_order_id);
				}
				callType = -1;
				call_order_id = "";
			}
			if(url.equals("https://api.shop.example/index.php?flow=api&ac=getUserImOnline")){
				// sta.data must parse as an integer here, otherwise Integer.parseInt throws
				// NumberFormatException.
				if((Integer.parseInt(sta.data)) >0){
					System.out.println("--在线--");
				}
			}
			if (url.equals("https://api.shop.example/index.php?flow=api&ac=delete_order")) {
				T.showShort(context, "删除成功");
				notifyDataSetChanged();
			}
			// Refreshes the cached balance used by the per-minute call check.
			if (url.equals("https://api.shop.example/index.php?flow=api&ac=get_member_info")) {
				JSONObject m1 = jo.getJSONObject("data");
				MemberModel mm = Response.parseMemberModel(m1);
				LiveApplication.INSTANCE.user_cur_money = mm.user_money;
			}
			// Only the okorder reply gets a success handler; a successful pay reply matches no
			// branch and shows nothing. The row at delPos is removed only if one was recorded.
			if (url.equals("https://api.shop.example/index.php?flow=api&ac=okorder")) {
				DialogUtil.showTipDialog(context, "付款提示", "确认付款成功！");
				context.sendBroadcast(new Intent("SVC_DATA_CHANGED"));
				if (delPos != -1) {
					dataList.remove(delPos);
					notifyDataSetChanged();
				}
				delPos = -1;
			} else if (url.equals("https://api.shop.example/index.php?flow=api&ac=testPass")) {
				Map<String, String> params = Request.getGoodCate();
				params.put("user_id", callUserId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction(
						"https://api.shop.example/index.php?flow=api&ac=getSipForUserIdAndName",
						params);
			}
		} else {
			T.showShort(context, sta.message);
		}
	}

	/**
	 * Status "1" or "2" uses the okorder endpoint and any other status uses pay, so "1" confirms a
	 * deal while "0" pays. Nothing is sent when no user is logged in, and address_id stays empty
	 * without a default address.
	 */
	private void pay(String order_id, String status, String pay_password) {
		String url = "https://api.shop.example/index.php?flow=api&ac=pay";
		if ("1".equals(status) || "2".equals(status)) {
			url = "https://api.shop.example/index.php?flow=api&ac=okorder";
		}
		if (LiveApplication.INSTANCE.getUserModel() != null) {
			String cookie = LiveApplication.INSTANCE.getUserCookie();
			String address_id = "";
			if (LiveApplication.INSTANCE.defaultAddress != null) {
				address_id = LiveApplication.INSTANCE.defaultAddress.address_id;
			}
			Map<String, String> params = Request.getPay(order_id, address_id,
					pay_password, cookie);
			dataModel.doLoginAction(url, params);
		}
	}

	/**
	 * Casts context to DealGoodsActivity, so the adapter must have been built with that activity;
	 * the dialog is created once and reused on later calls.
	 */
	private void showContactBtnMenu() {
		if (null == mContactMenuDialog) {
			mContactMenuDialog = DialogUtil.getMenuDialog(
					(DealGoodsActivity) context, mMenuView);
		}
		mContactMenuDialog.show();
	}

	/**
	 * Rebinds the shared menu buttons for the order at pos: text chat with the seller, cancel, and
	 * a call button that works only when the seller is shown as online.
	 */
	private void initContactMenu(int pos) {
		final MyBuyGoodsModel model = (MyBuyGoodsModel) dataList.get(pos);
		Button msgBtn = (Button) mMenuView.findViewById(R.id.report_btn);
		msgBtn.setText("文字留言");
		msgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
					mContactMenuDialog.dismiss();
				}
				if (getLApp().getUserModel() == null) {
					Intent it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				} else {
					// Compares the seller name with the logged-in username to stop a user from
					// contacting themselves.
					if (model.seller_name.equals(getLApp().getUserModel().username)) {
						T.showShort(context, "不能跟自己聊天");
					} else {
						Intent it = new Intent(context, ChatActivity.class);
						// The same JID is passed as both the chat target and its avatar key.
						String jid = model.seller_name + "@"+ "203.0.113.10";
						it.putExtra("jid", jid);
						it.putExtra("avatar", jid);
						XMPPConnection connection = LiveApplication.xmpp;
						if (null != connection) {
							// Drops the resource part of the connected user's JID, so
							// "user@host/res" becomes "user@host".
							String myAvatar = connection.getUser().split(
									"/")[0];
							it.putExtra("myAvatar", myAvatar);
							context.startActivity(it);
						} else {
							T.showShort(context, "咨询服务用户验证失败，请重新登录");
						}						
					}
				}
			}
		});
		Button cancelBtn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
					mContactMenuDialog.dismiss();
				}
			}
		});
		Button callBtn = (Button) mMenuView.findViewById(R.id.share_btn);
		// A null value or the text "null" counts as offline; otherwise the trimmed value must
		// parse as an integer, and 1 or more means online.
		if(model.seller_im_online != null && !"null".equals(model.seller_im_online) && Integer.parseInt(model.seller_im_online.trim()) >= 1){
			
			msgBtn.setText("文字聊天");
			callBtn.setTextSize(18);
			callBtn.setTextColor(Color.RED);
			// The first pass picks callType from the order status: for status 0 to 2, "1" gives 3
			// and "2" gives 2, both with the order id.
			if ("0".equals(model.order_status)
					|| "1".equals(model.order_status)
					|| "2".equals(model.order_status)) {
				if (model.transactions.equals("1")) {
					callType = 3;
					call_order_id = model.order_id;
					callBtn.setText("服务咨询");
				} else if (model.transactions.equals("2")) {
					callType = 2;
					call_order_id = model.order_id;
					callBtn.setText("服务咨询");
				}
			}
			// The second pass overrides the first: with type 0, "1" gives a pre-sale call
			// (callType 1, call_order_id left as set before) and anything else a per-minute call
			// with the order id; type 1 always gives 3.
			if (type == 0) {
				if (model.transactions.equals("1")) {
					callType = 1;
					callBtn.setText("售前咨询");
				} else {
					callType = 2;
					call_order_id = model.order_id;
					callBtn.setText("服务咨询");
				}
			} else if (type == 1) {
				callType = 3;
				call_order_id = model.order_id;
				callBtn.setText("服务咨询");
			} else if (type == 2 || type == 3){
			}
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
						mContactMenuDialog.dismiss();
					}
					if (getLApp().getUserModel() == null) {
						Intent it = new Intent(context, LoginActivity.class);
						context.startActivity(it);
					} else {
						if (model.seller_name.equals(getLApp().getUserModel().username)) {
							T.showShort(context, "不能跟自己聊天");
						} else {
							// Stores the goods name and order id in the application and the seller
							// name here, for use when the SIP reply places the call.
							LiveApplication.INSTANCE.call_good_name = model.goods_name;
							LiveApplication.INSTANCE.order_id = model.order_id;
							sname = model.seller_name;
							if ("2".equals(model.transactions)) {
								callType = 2;
								call_order_id = model.order_id;
								// 按时计费需要余额足够支付一分钟
								if (Float.parseFloat(LiveApplication.INSTANCE.user_cur_money) <= 0
										|| Float.parseFloat(LiveApplication.INSTANCE.user_cur_money)
										- Float.parseFloat(model.price) < 0) {
									T.showShort(context, "余额不足，请充值。");
									return;
								}
							}
							// The seller id is the user looked up for the SIP extension; the price
							// is only used in the password dialog's tip.
							callRequest(model.seller_id, model.price);
						}
					}
				}
			});
		}else {
			// With the seller offline the call button only shows a hint in smaller grey text, and
			// no click listener is attached in this branch.
			callBtn.setText("卖家不在线，您可以给TA留言");
			callBtn.setTextSize(13);
			callBtn.setTextColor(context.getResources().getColor(R.color.lightGrey));
		}
	}
}
