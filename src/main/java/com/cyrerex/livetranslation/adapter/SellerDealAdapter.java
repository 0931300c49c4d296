/*
 * Binds the rows of a seller's order list and wires each row's action buttons to server requests
 * or to follow-up screens. bindData picks the status text, button labels and click handlers from
 * the order's cancel, order, refund and complaint codes, and the private helpers each attach one
 * listener to one button. Every request goes through the shared LoginModel, which this adapter
 * listens to, so all replies arrive in OnMessageResponse and are told apart only by their exact
 * request URL. Successful changes broadcast DATA_CHANGED_EVENT instead of editing the list, except
 * the delete reply, which removes the row at rmposition.
 */
package com.cyrerex.livetranslation.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealCommentActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealComplainActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsDetailsActivity;
import com.cyrerex.livetranslation.ui.my.deal.RefundDetailsActivity;
import com.cyrerex.livetranslation.ui.my.seller.OrderGoodsActivity;
import com.cyrerex.livetranslation.ui.my.seller.RefundResponseActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mini.LinphoneMiniManager;

public class SellerDealAdapter extends CeeBaseAdapter implements BusinessResponse {

	/**
	 * Contact menu dialog. It is set back to null whenever it is dismissed or cancelled, so the
	 * next showContactBtnMenu builds a fresh one around the current mMenuView.
	 */
	private Dialog mContactMenuDialog;
	/**
	 * Menu layout inflated by initContactMenu for one buyer; its button listeners capture that
	 * buyer's model.
	 */
	private View mMenuView;
	private LoginModel dataModel;
	private OnlineLoader onlineLoader;
	private ImageLoader imageLoader;
	private int type = 0;
	/**
	 * Index of the row to drop when a sellDeletedOrder reply succeeds. -1 means none, and it is
	 * reset to -1 after each removal.
	 */
	private int rmposition = -1;
	private Context context;
	/**
	 * Minute-precision formatter for the order timestamps, using the device's default locale and
	 * time zone.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Registers this adapter as a response listener on dataModel, so dataModel must not be null,
	 * and the replies to every request sent through it come back to OnMessageResponse.
	 */
	public SellerDealAdapter(Context c,ArrayList dataList,int type,LoginModel dataModel) {
		super(c, dataList);
		this.type = type;
		this.context = c;
		this.dataModel = dataModel;
		this.dataModel.addResponseListener(this);
		onlineLoader = new OnlineLoader(context);
		imageLoader = new ImageLoader(context);
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.timeTv = (TextView) cellView.findViewById(R.id.time_tv);// 订单时间
		holder.svcStatus = (TextView) cellView.findViewById(R.id.svc_status);// 订单状态
		holder.svcName = (TextView) cellView.findViewById(R.id.svc_name);// 名称
		holder.svcType = (TextView) cellView.findViewById(R.id.svc_type);// 收费类型
		holder.svcPrice = (TextView) cellView.findViewById(R.id.svc_price);// 价格
		holder.niceName = (TextView) cellView.findViewById(R.id.nice_name);// 昵称
		holder.payMoney = (TextView) cellView.findViewById(R.id.pay_money);
		holder.svcImg = (ImageView) cellView.findViewById(R.id.svc_img);
		holder.buyerImg = (ImageView) cellView.findViewById(R.id.buyer_img);
		holder.leftBtn = (Button) cellView.findViewById(R.id.left_btn);
		holder.rightBtn = (Button) cellView.findViewById(R.id.right_btn);
		return holder;
	}

	/**
	 * Asks for confirmation before sending cancelOrder with the order id and the user cookie.
	 * Choosing no only closes the dialog. The reply is handled in OnMessageResponse, which
	 * broadcasts a refresh on success.
	 */
	private void cancelOrder(Button btn,final String order_id) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(context)  
				.setMessage("亲，您确认要取消该订单吗？")  
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = "https://www.api-host.example/index.php?flow=api&ac=cancelOrder";
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", order_id);
						params.put("user", getLApp().getUserCookie());
						dataModel.doLoginAction(url, params);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
		
					}
				}).create();  
				dialog.show();	
			}
		});
	}
	
	/**
	 * Marks the order as served. With no user model set it opens the login screen; otherwise it
	 * posts sellerCompleteOrder with the order id.
	 */
	private void serviceDone(Button btn, final MyBuyGoodsModel fm) {
		btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(LiveApplication.INSTANCE.getUserModel() == null) {
					Intent it = new Intent(context, LoginActivity.class);				
					context.startActivity(it);
				}else{
					String url = "https://www.api-host.example/index.php?flow=api&ac=sellerCompleteOrder";
					Map<String, String> params = new HashMap<String, String>();
					params.put("order_id", fm.order_id);
					params.put("user", getLApp().getUserCookie());
					dataModel.doLoginAction(url, params);
				}
			}
		});
	}
	
	/**
	 * Opens the comment screen for this order, passing the order id as commentdetails and
	 * order_comment as the view mode.
	 */
	private void doEvaluation(Button btn, final String oid) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, DealCommentActivity.class);	
				it.putExtra("commentdetails", oid);
				it.putExtra("view", "order_comment");
				context.startActivity(it);
			}
		});
	}
	
	/**
	 * Both the agree and the refuse buttons use this, so either one only opens the refund details
	 * screen and the decision is made there. It copies the refund fields into a RequireModel and
	 * also passes the buyer's id, name and IM online flag as call extras, with identity s marking
	 * the seller side.
	 */
	private void refundOpt(Button btn, final MyBuyGoodsModel fm) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, RefundDetailsActivity.class);	
				RequireModel rm = new RequireModel();
				rm.order_id = fm.order_id;
				rm.order_refund_id = fm.order_refund_id;
				rm.buyer_name = fm.buyer_name;
				rm.amount = fm.amount;
				rm.buyer_id = fm.buyer_id;
				rm.buyer_im_online = fm.buyer_im_online;
				it.putExtra("requiremodel", rm);
				it.putExtra("callUserId", rm.buyer_id);
				it.putExtra("callUserName", rm.buyer_name);
				it.putExtra("callUserImOnline", rm.buyer_im_online);
				it.putExtra("identity", "s");
				context.startActivity(it);
			}
		});
	}
	
	/**
	 * Sends okrefund directly, with no confirmation step. A null refund id shows a status error
	 * toast and sends nothing.
	 */
	private void agree2Refund(Button btn, final String refund_id) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String user = LiveApplication.INSTANCE.getUserCookie();
				if(refund_id == null) {
					T.showShort(context, "退款状态错误");
				}else{
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", refund_id);
					params.put("user", user);
					String url = "https://www.api-host.example/index.php?flow=api&ac=okrefund";
					dataModel.doLoginAction(url, params);
				}
			}
		});
	}
	
	/**
	 * A null refund id shows a status error toast; otherwise the refusal screen opens with the
	 * refund id under the refuse key.
	 */
	private void refuse2Refund(Button btn,final String refund_id) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(refund_id == null) {
					T.showShort(v.getContext(), "退款状态错误");
				}else{
					Intent it = new Intent(context, RefundResponseActivity.class);
					it.putExtra("refuse", refund_id);
					context.startActivity(it);
				}
			}
		});
	}
	
	/**
	 * Opens the complaint screen, passing the order id and order number under the extra keys
	 * spelled here.
	 */
	private void applyArbitration(Button btn,final String orderId,final String orderSn) {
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
	/**
	 * Sends cancelComplain as soon as the button is clicked, with no confirmation. A successful
	 * reply shows a fixed toast and broadcasts a refresh.
	 */
	private void cancelComplain(Button btn, final String complainId) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", complainId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction("https://www.api-host.example/index.php?flow=api&ac=cancelComplain", params);
			}
		});
	}

	@Override
	protected View bindData(final int position, final View cellView, ViewGroup parent,	CeeCellHolder cellHolder) {
		final MyBuyGoodsModel model = (MyBuyGoodsModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) cellHolder;
		//is_cancel   0:正常;1:已取消订单
		//order_status   0:待付款;1.已付款，2.卖家已服务，3.待评价，4.交易成功
		//order_refund_status  -1:正常状态;0.买家申请退款;  1.已同意退款; 2.拒绝退款; 3.买家修改退款; 4.买家取消退款
		//complain_status  -1:正常状态(未申请仲裁);0.已申请仲裁; 1.仲裁处理中；2.仲裁已结束
		//complain_user_id  进行纠纷申请的用户id	
		
		if("1".equals(model.is_cancel)) {
			holder.svcStatus.setText("订单已取消");
			holder.leftBtn.setVisibility(View.GONE);
			holder.rightBtn.setVisibility(View.GONE);
		}else if("0".equals(model.order_status)) {
			// Server times are in seconds, and appending three zeros turns them into milliseconds:
			// 1500000000 becomes 1500000000000 for the formatter. A missing or non-numeric time
			// makes Long.parseLong throw NumberFormatException.
			holder.timeTv.setText(df.format(Long.parseLong(model.add_time+"000")));
			holder.svcStatus.setText("待买家付款");
			holder.leftBtn.setVisibility(View.GONE);
			holder.rightBtn.setVisibility(View.VISIBLE);	
			
			holder.rightBtn.setText("取消订单");
			cancelOrder(holder.rightBtn, model.order_id);
		}else if("1".equals(model.order_status)) {			
			holder.timeTv.setText(df.format(Long.parseLong(model.pay_time+"000")));
			holder.svcStatus.setText("买家已付款");
			holder.leftBtn.setVisibility(View.VISIBLE);
			holder.rightBtn.setVisibility(View.GONE);
			holder.leftBtn.setText("已服务");
			serviceDone(holder.leftBtn,model);		
							
			// Java null, the literal string null and -1 all count as no refund here, which leaves
			// the served button in place.
			if((model.order_refund_status != null) && (!"null".equals(model.order_refund_status)) && (!"-1".equals(model.order_refund_status))) {
				if("0".equals(model.order_refund_status)) {
					holder.timeTv.setText("");
					holder.svcStatus.setText("买家已申请退款");
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.VISIBLE);
					holder.leftBtn.setText("同意退款");
					holder.rightBtn.setText("拒绝退款");
					// Both buttons open the same refund details screen through refundOpt;
					// agree2Refund and refuse2Refund are not used here.
					refundOpt(holder.leftBtn, model);
					refundOpt(holder.rightBtn, model);
				}else if("1".equals(model.order_refund_status)){
					holder.timeTv.setText("");
					holder.svcStatus.setText("已同意退款");
					holder.leftBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.GONE);					
				}else if("2".equals(model.order_refund_status)){
					holder.timeTv.setText("");
					holder.svcStatus.setText("已拒绝退款");					
					holder.leftBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.VISIBLE);
					// After a refusal the seller is offered arbitration, unless an active
					// complaint checked below changes the buttons.
					holder.rightBtn.setText("申请仲裁");
					applyArbitration(holder.rightBtn, model.order_id,model.order_sn);
					
					// A complaint counts only when its status is set and not -1, and
					// complain_is_cancel is not 1. complain_user_id is then dereferenced, so it
					// must be non-null on this path.
					if((model.complain_status != null) && (!"-1".equals(model.complain_status)) 
							&& (!"1".equals(model.complain_is_cancel))) {
						// Complaints raised by the buyer hide both buttons. Only complaints raised
						// by the seller in status 0 or 1 offer cancelling through cancelComplain.
						// A complainant matching neither id keeps the arbitration button.
						if(model.complain_user_id.equals(model.buyer_id)) {
							if("0".equals(model.complain_status)) {
								holder.svcStatus.setText("买家已申请仲裁");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
							}else if("1".equals(model.complain_status)) {
								holder.svcStatus.setText("买家仲裁处理中");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
							}else if("2".equals(model.complain_status)) {
								holder.svcStatus.setText("买家仲裁已结束");
								holder.leftBtn.setVisibility(View.GONE); 
								holder.rightBtn.setVisibility(View.GONE);
							}
						}else if(model.complain_user_id.equals(model.seller_id)) {
							if("0".equals(model.complain_status)) {
								holder.svcStatus.setText("已申请仲裁");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.VISIBLE);
								holder.rightBtn.setText("取消仲裁");
								cancelComplain(holder.rightBtn, model.complain_id);
							}else if("1".equals(model.complain_status)) {
								holder.svcStatus.setText("仲裁处理中");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.VISIBLE);
								holder.rightBtn.setText("取消仲裁");
								cancelComplain(holder.rightBtn, model.complain_id);
							}else if("2".equals(model.complain_status)) {
								holder.svcStatus.setText("仲裁已结束");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
							}
						}					
					}					
				}else if("3".equals(model.order_refund_status)){
					holder.svcStatus.setText("买家修改退款");
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.VISIBLE);
					holder.leftBtn.setText("同意退款");
					holder.rightBtn.setText("拒绝退款");
					refundOpt(holder.leftBtn, model);
					refundOpt(holder.rightBtn, model);
				}else if("4".equals(model.order_refund_status)){
					holder.svcStatus.setText("买家取消退款");
					holder.leftBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.GONE);
				}
			}	
		}
		else if("2".equals(model.order_status)) {
			
			// Uses the ship time. transactions 1 shows the order as served; any other value shows
			// it as waiting for the buyer to confirm.
			holder.timeTv.setText(df.format(Long.parseLong(model.ship_time+"000")));
			if("1".equals(model.transactions)) {
				holder.svcStatus.setText("已服务");
			}else{
				holder.svcStatus.setText("待买家确认交易");
			}
			
			holder.leftBtn.setVisibility(View.GONE);
			holder.rightBtn.setVisibility(View.GONE);
			
			// Unlike the paid branch, the string null is not filtered here. It matches no case, so
			// both buttons stay hidden.
			if((model.order_refund_status != null) && (!"-1".equals(model.order_refund_status))) {
				if("0".equals(model.order_refund_status)) {
					holder.timeTv.setText("");
					holder.svcStatus.setText("买家已申请退款");
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.VISIBLE);
					holder.leftBtn.setText("同意退款");
					holder.rightBtn.setText("拒绝退款");
					refundOpt(holder.leftBtn, model);
					refundOpt(holder.rightBtn, model);
				}else if("1".equals(model.order_refund_status)){
					holder.timeTv.setText("");
					holder.svcStatus.setText("已同意退款");	
					holder.leftBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.GONE);			
				}else if("2".equals(model.order_refund_status)){
					holder.timeTv.setText("");
					holder.svcStatus.setText("已拒绝退款");	
					holder.leftBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setText("申请仲裁");
					applyArbitration(holder.rightBtn, model.order_id,model.order_sn);
					if((model.complain_status != null) && (!"-1".equals(model.complain_status)) 
							&& (!"1".equals(model.complain_is_cancel))) {
						if(model.complain_user_id.equals(model.buyer_id)) {
							if("0".equals(model.complain_status)) {
								holder.svcStatus.setText("买家已申请仲裁");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
							}else if("1".equals(model.complain_status)) {
								holder.svcStatus.setText("买家仲裁处理中");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
							}else if("2".equals(model.complain_status)) {
								holder.svcStatus.setText("买家仲裁已结束");
								holder.leftBtn.setVisibility(View.GONE); 
								holder.rightBtn.setVisibility(View.GONE);
							}
						}else if(model.complain_user_id.equals(model.seller_id)) {
							if("0".equals(model.complain_status)) {
								holder.svcStatus.setText("已申请仲裁");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.VISIBLE);
								holder.rightBtn.setText("取消仲裁");
								cancelComplain(holder.rightBtn, model.complain_id);
							}else if("1".equals(model.complain_status)) {
								holder.svcStatus.setText("仲裁处理中");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.VISIBLE);
								holder.rightBtn.setText("取消仲裁");
								cancelComplain(holder.rightBtn, model.complain_id);
							}else if("2".equals(model.complain_status)) {
								holder.svcStatus.setText("仲裁已结束");
								holder.leftBtn.setVisibility(View.GONE);
								holder.rightBtn.setVisibility(View.GONE);
							}
						}						
					}					
				}else if("3".equals(model.order_refund_status)){
					// Same actions as a fresh refund request, because a changed request needs a
					// new decision from the seller.
					holder.svcStatus.setText("买家已修改退款申请");
					holder.leftBtn.setVisibility(View.VISIBLE);
					holder.rightBtn.setVisibility(View.VISIBLE);
					holder.leftBtn.setText("同意退款");
					holder.rightBtn.setText("拒绝退款");
					refundOpt(holder.leftBtn, model);
					refundOpt(holder.rightBtn, model);
				}else if("4".equals(model.order_refund_status)){
					holder.svcStatus.setText("买家已取消退款申请");
					holder.leftBtn.setVisibility(View.GONE);
					holder.rightBtn.setVisibility(View.GONE);
				}
			}			
		}
		else if("3".equals(model.order_status)) {
			
			// Uses the receive time, and by default offers the seller the evaluate button.
			holder.timeTv.setText(df.format(Long.parseLong(model.receive_time+"000")));
			holder.svcStatus.setText("待评价");
			holder.leftBtn.setVisibility(View.GONE);
			holder.rightBtn.setVisibility(View.VISIBLE);
			holder.rightBtn.setText("评价");		
			doEvaluation(holder.rightBtn, model.order_id);
			
			// comment_status 1 hides the evaluate button; 2 only changes the text and keeps the
			// button.
			if("1".equals(model.comment_status)) {
				holder.svcStatus.setText("已评价");
				holder.leftBtn.setVisibility(View.GONE);
				holder.rightBtn.setVisibility(View.GONE);
			}else if("2".equals(model.comment_status)) {
				holder.svcStatus.setText("买家已评价");
			}
			
		}
		else if("4".equals(model.order_status)) {
			
			// Uses the finish time. Finished orders never show buttons, and only refund codes 1
			// and 2 change the text.
			holder.timeTv.setText(df.format(Long.parseLong(model.finished_time+"000")));
			holder.svcStatus.setText("交易完成");
			holder.leftBtn.setVisibility(View.GONE);
			holder.rightBtn.setVisibility(View.GONE);
			
			if("1".equals(model.order_refund_status)){
				holder.timeTv.setText("");
				holder.svcStatus.setText("已同意退款");	
				holder.leftBtn.setVisibility(View.GONE);
				holder.rightBtn.setVisibility(View.GONE);			
			}
			else if("2".equals(model.order_refund_status)){
				holder.timeTv.setText("");
				holder.svcStatus.setText("已评价");	
				holder.leftBtn.setVisibility(View.GONE);
				holder.rightBtn.setVisibility(View.GONE);			
			}
		}
		
		// These fields are filled for every order, whichever status branch ran above.
		holder.svcName.setText(model.goods_name);
		holder.niceName.setText(model.buyer_name);
		holder.payMoney.setText("￥" + model.amount);
		
		// transactions 1 is a fixed price. Any other value, null included, is shown as per-minute
		// billing.
		if ("1".equals(model.transactions))
		{
			holder.svcType.setText("一口价");
			holder.svcPrice.setText("￥" + model.price );
		}
		else
		{
			holder.svcType.setText("按时计费");
			holder.svcPrice.setText("￥" + model.price + "/分钟");
		}
		// Image paths that already contain attms/upload are joined to the host root, and bare file
		// names get the full upload web directory. For a.jpg the result is the web directory plus
		// a.jpg, while attms/upload/x.jpg is appended to the host root. A blank name keeps the
		// directory prefix.
		String urlpath = "https://www.api-host.example/attms/upload/web/";
		if(StringUtils.isNotBlank(model.goods_image) && model.goods_image.indexOf("attms/upload")>=0) {
			urlpath = "https://www.api-host.example/";
		}
		String goods_img_url = urlpath + model.goods_image;
		imageLoader.DisplayImage(goods_img_url, holder.svcImg, R.drawable.default_good);
		String urlpath1 = "https://www.api-host.example/attms/upload/web/";
		if(StringUtils.isNotBlank(model.buyer_avatar) && model.buyer_avatar.indexOf("attms/upload")>=0) {
			urlpath1 = "https://www.api-host.example/";
		}
		String buyer_img_url = urlpath1 + model.buyer_avatar;
		imageLoader.DisplayImage(buyer_img_url, holder.buyerImg, R.drawable.buyer_head);
		
		// The row click passes the whole order model, identity s and the order status to the
		// details screen. The listener is replaced on each bind, so it always refers to this row's
		// model.
		cellView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, DealGoodsDetailsActivity.class);				
				it.putExtra("goods", model);
				it.putExtra("identity", "s");
				it.putExtra("type", model.order_status);
				context.startActivity(it);
			}
		});
		return cellView;
	}
	
	/**
	 * Asks getUserImOnline about user_id. The reply only prints to the console when the returned
	 * count is above zero.
	 */
	protected void updateOnlineStatus(String user_id) {
		Map<String, String> params = Request.getDeleteMessage("0", user_id);
		String url = "https://www.api-host.example/index.php?flow=api&ac=getUserImOnline";
		dataModel.doLoginAction(url, params);		
	}
	
	@Override
	public View createCellView() {
		// Inflated without a parent, so the list supplies the layout parameters later.
		View cellView = this.mInflater.inflate(R.layout.sell_goods_item, null);
		return cellView;
	}
	
	public LiveApplication getLApp(){
		return LiveApplication.INSTANCE;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			if(url.equals("https://www.api-host.example/index.php?flow=api&ac=sellerCompleteOrder")) {
				context.sendBroadcast(new Intent("DATA_CHANGED_EVENT"));
				T.showShort(context, sta.message);
			}else if(url.equals("https://www.api-host.example/index.php?flow=api&ac=cancelOrder")) {				
				context.sendBroadcast(new Intent("DATA_CHANGED_EVENT"));
				T.showShort(context, sta.message);
			}else if(url.equals("https://www.api-host.example/index.php?flow=api&ac=getSipForUserIdAndName")) {
				// Builds a SIP address from the returned extension and the fixed SIP host, then
				// starts an outgoing call through the application's call manager.
				LinphoneMiniManager mManager = LiveApplication.INSTANCE.callManager;
				String sipNo = jo.getJSONObject("data").optString("telephoneExt");
				String to = sipNo + "@" + "203.0.113.10";
				mManager.newOutgoingCall(to, sipNo, 1,"");	
			}else if(url.equals("https://www.api-host.example/index.php?flow=api&ac=getUserImOnline")) {
				// sta.data must be an integer string here, or parseInt throws
				// NumberFormatException.
				if(Integer.parseInt(sta.data)>0) {
					System.out.println("--在线--");
				}
			}else if(url.equals("https://www.api-host.example/index.php?flow=api&ac=sellDeletedOrder")) {
				System.out.println("--删除成功--");
				T.showShort(context, sta.message);
				// Removes a row only if rmposition was set first, then resets it to -1 so a second
				// reply cannot remove another row.
				if(rmposition>=0) {
					dataList.remove(rmposition);
					notifyDataSetChanged();
					rmposition = -1;
				}
			}else if(url.equals("https://www.api-host.example/index.php?flow=api&ac=okrefund")) {
				context.sendBroadcast(new Intent("DATA_CHANGED_EVENT"));
				T.showShort(context, sta.message);
			}else if(url.equals("https://www.api-host.example/index.php?flow=api&ac=object")) {
				T.showShort(context, sta.message);
			}else if(url.equals("https://www.api-host.example/index.php?flow=api&ac=cancelComplain")) {
				context.sendBroadcast(new Intent("DATA_CHANGED_EVENT"));
				T.showShort(context, "取消仲裁成功");
			}
			
			
		}else{
			T.showShort(context, sta.message);
		}
		
	}
	
	/**
	 * Fetches the SIP extension for user_id, and the reply starts the call in OnMessageResponse.
	 * The base parameters come from Request.getGoodCate and are extended with the user id and the
	 * cookie.
	 */
	protected void callRequest(String user_id) {
		String url = "https://www.api-host.example/index.php?flow=api&ac=getSipForUserIdAndName";
		Map<String, String> params = Request.getGoodCate();
		params.put("user_id", user_id);
		params.put("user", getLApp().getUserCookie());
		dataModel.doLoginAction(url, params);		
	}
	
	/**
	 * Reuses the existing dialog, or else builds one from mMenuView, which initContactMenu must
	 * have set first. The context must be an OrderGoodsActivity for the cast to succeed.
	 * Cancelling clears the reference, so the next call rebuilds the dialog.
	 */
	private void showContactBtnMenu() {
		if(mContactMenuDialog==null)
		{
			mContactMenuDialog=DialogUtil.getMenuDialog((OrderGoodsActivity) context, mMenuView);
		}
		mContactMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mContactMenuDialog=null;							
			}
		});
		mContactMenuDialog.show();
	}
	
	private void initContactMenu(final MyBuyGoodsModel model) {
		// Inflates a fresh menu on each call, so a later showContactBtnMenu shows this buyer only
		// if the earlier dialog was cleared.
		mMenuView = mInflater.inflate(R.layout.right_btn_menu_layout, null);
		Button msgBtn = (Button) mMenuView.findViewById(R.id.report_btn);
		msgBtn.setText("文字留言");
		msgBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 文字留言
				if(mContactMenuDialog != null && mContactMenuDialog.isShowing())
				{
					mContactMenuDialog.dismiss();
					mContactMenuDialog=null;
				}
				// Login is checked after the menu closes. Chatting with oneself is refused by
				// comparing the buyer name with the logged-in username.
				if(getLApp().getUserModel() == null) {
					Intent it = new Intent(context, LoginActivity.class);				
					context.startActivity(it);
				}else{
					if(model.buyer_name.equals(getLApp().getUserModel().username)) {
						T.showShort(context, "不能跟自己聊天");
					}else{
						Intent it = new Intent(mContext, ChatActivity.class);
						// The chat target is the buyer name at the fixed IM host, and the same id
						// is also passed as the avatar.
						String jid = model.buyer_name +"@"+"203.0.113.10";
						it.putExtra("jid", jid);
						it.putExtra("avatar", jid);
						XMPPConnection connection = LiveApplication.xmpp;
						if (connection != null)
						{
							// The user's own id is the connected JID without its resource part.
							// With no XMPP connection the chat is not opened and a relogin toast
							// is shown instead.
							String myAvatar = connection.getUser().split("/")[0];
							it.putExtra("myAvatar", myAvatar);
							mContext.startActivity(it);
						}
						else
						{
							// 重新登录
							T.showShort(mContext, "咨询服务用户验证失败，请重新登录");
						}
					}
				}
			}
		});
		Button cancelBtn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mContactMenuDialog != null && mContactMenuDialog.isShowing())
				{
					mContactMenuDialog.dismiss();
					mContactMenuDialog=null;
				}
			}
		});
		Button callBtn = (Button) mMenuView.findViewById(R.id.share_btn);
		// The buyer counts as online when buyer_im_online parses to 1 or more. Null or the string
		// null means offline, and a non-numeric value makes parseInt throw.
		if (model.buyer_im_online != null && !"null".equals(model.buyer_im_online) && Integer.parseInt(model.buyer_im_online.trim()) >= 1) {
			callBtn.setText("联系买家");
			msgBtn.setText("文字聊天");
			callBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// 语音通话
					if(mContactMenuDialog != null && mContactMenuDialog.isShowing())
					{
						mContactMenuDialog.dismiss();
						mContactMenuDialog=null;
					}
					if(getLApp().getUserModel() == null) {
						Intent it = new Intent(context, LoginActivity.class);				
						context.startActivity(it);
					}else{
						if(model.buyer_name.equals(getLApp().getUserModel().username)) {
							T.showShort(context, "不能跟自己聊天");
						}else{
							// toJID is stored globally before the SIP lookup, whose reply then
							// starts the call.
							LiveApplication.toJID = model.buyer_name + "@" + "203.0.113.10";
							callRequest(model.buyer_id);
						}
					}
				}
			});
		}else {
			// Offline buyers get a greyed call button, and no click listener is set on it here.
			callBtn.setText("买家不在线，您可以给TA留言");
			callBtn.setTextSize(13);
			callBtn.setTextColor(context.getResources().getColor(R.color.lightGrey));
		}
	}
	/**
	 * Row views found once per cell by createCellHolder and filled by bindData.
	 */
	public class CategoryHolder extends CeeCellHolder 
	{
		TextView timeTv,svcStatus, svcName, niceName, svcType, svcPrice, payMoney;
		ImageView svcImg, buyerImg;	
		Button leftBtn, rightBtn;
	}
}
