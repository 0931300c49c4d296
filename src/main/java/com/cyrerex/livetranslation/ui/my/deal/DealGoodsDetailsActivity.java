/*
 * Shows the details of one order to either its buyer or its seller, driven by a serialized order
 * and an identity flag ("s" for seller, "b" for buyer) taken from the launching intent. onCreate
 * picks the other party as the contact target, then setView hands off to setBuyerView or
 * setSellerView, which turn the order, refund and complaint status codes into status text, a
 * timestamp and up to three action buttons whose click handlers are attached by small helper
 * methods. Those handlers either open other screens or send requests through one shared
 * LoginModel, and every reply comes back to OnMessageResponse, which tells them apart by request
 * URL. The forward field set during status mapping decides where tapping the status area goes, and
 * callType and callOrderId, set while building the contact menu, decide what kind of outgoing call
 * is placed once the server returns the other party's extension number.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.PayParamModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.goods.shop.ShopCenterActivity;
import com.cyrerex.livetranslation.ui.order.BuyOKActivity;
import com.cyrerex.livetranslation.util.BitmapUtil;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.view.CustomDialog;
import com.cyrerex.livetranslation.view.ViewArea;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class DealGoodsDetailsActivity extends BaseActivity  implements BusinessResponse{
	/**
	 * The order on screen, set once in onCreate from the "goods" extra. Every button handler reads
	 * it when clicked, not when the handler is attached.
	 */
	private MyBuyGoodsModel model;
	private TextView orderStatus,currentStatus,goodName,goodType,goodPrice,goodNum,realMoney,orderSn,shopName,statusTime,identityTip,title;
	private ImageView goodImg,shopImg,forwardImg;
	private LinearLayout numLayout,identityLay;
	private ImageLoader imageLoader;
	private Button leftBtn,midBtn,rightBtn;
	/**
	 * Formats millisecond timestamps for statusTime to the minute. Both status views feed it only
	 * from the time fields after scaling seconds to milliseconds.
	 */
	private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * identity is "s" or "b". The callUser fields describe the other party: the buyer when the
	 * viewer is the seller, otherwise the seller. callOrderId is set by initContactMenu and
	 * cleared once a call has been placed.
	 */
	private String identity,type,callUserId,callUserName,callUserImOnline,callOrderId;
	/**
	 * The single model that sends every request from this screen. This activity registers itself
	 * as its listener, so all replies come to OnMessageResponse.
	 */
	private LoginModel dataModel;
	/**
	 * forward picks the status-area target: -1 none, 0 status page, 1 refund details, 2 complaint
	 * details. callType is passed to newOutgoingCall. A value of 2 means a pay-password check must
	 * pass first, and -1 means a call was just placed.
	 */
	private int forward=0,callType;
	/**
	 * Built lazily on the first showContactBtnMenu call and reused after that.
	 */
	private Dialog mContactMenuDialog;
	private View mMenuView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_details);
		// Starts the push SDK with the application context rather than the activity, so it does
		// not hold on to this screen.
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Sets up the navigation bar titled "order details". The listener passed here closes the
		// screen.
		super.initNav(DealGoodsDetailsActivity.this, "订单详情", true, false,new OnClickListener() {
			@Override
			public void onClick(View view) {
				DealGoodsDetailsActivity.this.finish();
			}
		}, null,0);
		imageLoader=new ImageLoader(this);
		// Must run before setView, which writes into the views looked up here.
		initView();
		// If reading the extras fails, the exception is only printed and setView below still runs
		// with whatever fields were assigned.
		try {
			Intent it=getIntent();
			Bundle extra=it.getExtras();
			model=(MyBuyGoodsModel) extra.getSerializable("goods");
			identity=extra.getString("identity");
			type=extra.getString("type");
			// "s" means the viewer is the seller, so contact goes to the buyer. Any other value,
			// null included, targets the seller.
			if("s".equals(identity)){//判断是卖家还是买家
				callUserId=model.buyer_id;
				callUserName=model.buyer_name;
				callUserImOnline=model.buyer_im_online;
			}else{
				callUserId=model.seller_id;
				callUserImOnline=model.seller_im_online;
				callUserName=model.seller_name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The handlers attached inside setView use dataModel only when clicked, which is after
		// onCreate has created it on the next lines.
		setView();
		dataModel=new LoginModel(this);
		dataModel.addResponseListener(this);
	}
	/**
	 * Looks up every view once. Later code assumes these ids exist in the deal_details layout.
	 */
	protected void initView() {
		orderStatus=(TextView) super.findViewById(R.id.order_status);
		currentStatus=(TextView) super.findViewById(R.id.current_status);
		goodImg=(ImageView) super.findViewById(R.id.good_img);
		goodName=(TextView) super.findViewById(R.id.good_name);
		goodType=(TextView) super.findViewById(R.id.good_type);
		goodPrice=(TextView) super.findViewById(R.id.good_price);
		goodNum=(TextView) super.findViewById(R.id.good_num);
		realMoney=(TextView) super.findViewById(R.id.real_money);
		orderSn=(TextView) super.findViewById(R.id.order_sn);
		shopImg=(ImageView) super.findViewById(R.id.shop_img);
		shopName=(TextView) super.findViewById(R.id.shop_name);
		statusTime=(TextView) super.findViewById(R.id.cur_status_time);
		identityTip=(TextView) super.findViewById(R.id.identity_tip);
		title=(TextView) super.findViewById(R.id.title);
		leftBtn=(Button) super.findViewById(R.id.left_btn);
		midBtn=(Button) super.findViewById(R.id.center_btn);
		rightBtn=(Button) super.findViewById(R.id.right_btn);
		numLayout=(LinearLayout) super.findViewById(R.id.num_layout);
		forwardImg=(ImageView) super.findViewById(R.id.forward_img);
		identityLay=(LinearLayout) super.findViewById(R.id.identity_lay);
	}
	/**
	 * Attaches a handler that opens a pay-password dialog showing the order amount. On confirm
	 * with a non-empty password it calls pay with this order's id and status.
	 */
	private void confirmOrder(Button btn){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts the order id in the app-wide order_id field, which the confirm handler
				// reads back when calling pay. payIt and the call button also write this field.
				LiveApplication.INSTANCE.order_id=model.order_id;
				View dv=LayoutInflater.from(DealGoodsDetailsActivity.this).inflate(R.layout.confirm_dialog, null);
				final EditText pwdInput=(EditText) dv.findViewById(R.id.pwd_input);
				TextView money=(TextView) dv.findViewById(R.id.money);
				String payMoney=model.amount;
				// The status is captured when the button is clicked. pay uses it to choose between
				// the plain pay action and the okorder confirmation action.
				final String st=model.order_status;
				money.setText(payMoney);
				Dialog dialog=new AlertDialog.Builder(DealGoodsDetailsActivity.this)
				.setView(dv)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String payPwd=pwdInput.getText().toString();
						// An empty password only shows a toast, and no request is sent. The
						// AlertDialog still closes, so the user has to tap the button again.
						if(StringUtils.isEmpty(payPwd))
							T.showShort(DealGoodsDetailsActivity.this, "支付密码不能为空");
						else//传入订单ID
							pay(LiveApplication.INSTANCE.order_id,st,payPwd);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.create();
				dialog.show();
			}
		});
	}
	/**
	 * Asks for confirmation, then sends the order id and user cookie to the cancelOrder action. On
	 * success OnMessageResponse shows the server's message as a toast.
	 */
	private void cancelOrder(Button btn){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog=new AlertDialog.Builder(DealGoodsDetailsActivity.this)
				.setMessage("亲，您确认要取消该订单吗？")
				.setPositiveButton("是",new DialogInterface.OnClickListener() {    
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, String> params=new HashMap<String, String>();
						params.put("id", model.order_id);
						params.put("user", LiveApplication.INSTANCE.getUserCookie());
						dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=cancelOrder", params);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.create();
			dialog.show();
			}
		});
	}
	/**
	 * 跳转到支付界面
	 * @param btn
	 */
	private void payIt(Button btn,final MyBuyGoodsModel bm){
		// Copies the order into a PayParamModel. a_price receives the transactions flag (1 is
		// fixed price, as setView shows), and number comes from quantity. The is_from_deal_goods
		// extra tells BuyOKActivity the screen was opened from here.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(DealGoodsDetailsActivity.this, BuyOKActivity.class);
				LiveApplication.INSTANCE.order_id=bm.order_id;
				PayParamModel pm=new PayParamModel();
				pm.a_price=bm.transactions;
				pm.good_name=bm.goods_name;
				pm.good_thumb=bm.goods_image;
				pm.price=bm.price;
				pm.order_id=LiveApplication.INSTANCE.order_id;
				pm.status=bm.order_status;
				pm.number=bm.quantity;
				it.putExtra("goods", pm);
				it.putExtra("is_from_deal_goods",true);
				startActivity(it);
			}
		});
	}
	/**
	 * Sends the whole order as the "order" extra. It is used both for a first refund request and,
	 * after a rejection, for changing it.
	 */
	private void applyForRefund(Button btn){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(DealGoodsDetailsActivity.this,DealRefundActivity.class);
				it.putExtra("order", model);
				startActivity(it);
			}
		});
	}
	/**
	 * Sends the refund record id, not the order id. OnMessageResponse has no branch for this
	 * action, so success shows nothing and only a failure shows the server message.
	 */
	private void cancelRefund(Button btn){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params=new HashMap<String, String>();
				params.put("id", model.order_refund_id);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=cancelRefund", params);
			}
		});
	}
	/**
	 * The extra keys are spelled "oderid" and "odersn". onClickCmt sends the same keys to the same
	 * activity, so both must change together.
	 */
	private void applyArbitration(Button btn){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(DealGoodsDetailsActivity.this,DealComplainActivity.class);
				it.putExtra("oderid", model.order_id);
				it.putExtra("odersn", model.order_sn);
				startActivity(it);
			}
		});
	}
	/**
	 * The seller's agree and reject buttons both use this, so the decision itself is made on
	 * RefundDetailsActivity. Unlike the forward==1 path in toStatusDetailPage, this passes buyer
	 * details and auction_id but not amount or price.
	 */
	private void refundOpt(Button btn){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(DealGoodsDetailsActivity.this,RefundDetailsActivity.class);
				RequireModel rm=new RequireModel();
				rm.order_id=model.order_id;
				rm.order_refund_id=model.order_refund_id;
				rm.buyer_im_online=model.buyer_im_online;
				rm.buyer_id=model.buyer_id;
				rm.buyer_name=model.buyer_name;
				rm.auction_id=model.auction_id;
				it.putExtra("requiremodel", rm);
				it.putExtra("identity", identity);
				startActivity(it);
			}
		});
	}
	/**
	 * complainId is captured when the handler is attached. On success OnMessageResponse shows an
	 * "arbitration cancelled" toast.
	 */
	private void cancelComplain(Button btn,final String complainId){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params=new HashMap<String, String>();
				params.put("id", complainId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=cancelComplain", params);
			}
		});
	}
	/**
	 * The buyer view passes "dd" as the view extra and the seller view passes "order_comment". The
	 * order id travels under the "commentdetails" key.
	 */
	private void doEvaluation(Button btn,final String oid,final String commentView){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(DealGoodsDetailsActivity.this, DealCommentActivity.class);
				it.putExtra("commentdetails", oid);
				it.putExtra("view", commentView);
				startActivity(it);
			}
		});
	}
	/**
	 * Defaults to the pay action. Status "1" (paid) or "2" (shipped) switches to okorder, and only
	 * a successful okorder reply shows the payment-confirmed tip in OnMessageResponse.
	 */
	private void pay(String order_id,String status,String pay_password){
		String url="https://www.shop.example/index.php?flow=api&ac=pay";
		if("1".equals(status)||"2".equals(status))//已付款，已发货
			url="https://www.shop.example/index.php?flow=api&ac=okorder";
		// With no logged-in user the method returns without sending anything or telling the user.
		String user=null;
		if(LiveApplication.INSTANCE.getUserModel()!=null)
			user=LiveApplication.INSTANCE.getUserCookie();
		else
			return;
		// address_id stays empty when no default address is known. It is still sent as a
		// parameter.
		String address_id="";
		if(LiveApplication.INSTANCE.defaultAddress!=null)
			address_id=LiveApplication.INSTANCE.defaultAddress.address_id;
		Map<String,String> params=Request.getPay(order_id,address_id,pay_password,user);
		dataModel.doLoginAction(url, params);
	}
	/**
	 * Maps the buyer's view of the order. is_cancel "1" wins over everything, then order_status 0
	 * to 4 picks the branch, refund status refines paid and shipped orders, and complaint state
	 * refines a rejected refund. Later assignments to str, cs, time, forward and button visibility
	 * override earlier ones within a branch.
	 */
	private void setBuyerView(){
		identityTip.setText("卖家：");
		title.setText("购买流程图");
		// time "0" means no timestamp is written. "未知状态" (unknown status) remains when no branch
		// matches.
		String time="0",str="未知状态",cs="";
		// All three buttons start hidden, so each branch only has to show the ones it uses.
		leftBtn.setVisibility(View.GONE);
		midBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		if("1".equals(model.is_cancel)){//订单取消
			str="订单已取消";
			cs="订单已取消";
			// Cancelled orders set forward to -1, which makes toStatusDetailPage do nothing.
			forward=-1;//无跳转
		}else if("0".equals(model.order_status)){//下单成功
			str="下单成功";
			cs="买家下单成功";
			time=model.add_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("取消订单");
			midBtn.setText("付款");
			cancelOrder(rightBtn);
			// The pay handler is attached even when the button is hidden just below.
			payIt(midBtn,model);
			// Only fixed-price goods (transactions "1") get a pay button. For any other value the
			// middle button is hidden, leaving cancel.
			if("1".equals(model.transactions))//一口价货品才显示付款按钮
				midBtn.setVisibility(View.VISIBLE);
			else
				midBtn.setVisibility(View.GONE);
		}else if("1".equals(model.order_status)){//已付款
			str="已付款";
			cs="买家已付款";
			time=model.pay_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("申请退款");
			// The middle button gets the confirm handler but keeps whatever text the layout gives
			// it, until a refund branch below sets "确认交易" (confirm the deal).
			confirmOrder(midBtn);
			applyForRefund(rightBtn);
			// Refund status "4" (withdrawn refund) keeps only confirm and hides the refund button.
			// The refund block below skips "4".
			if("4".equals(model.order_refund_status)){
				leftBtn.setVisibility(View.VISIBLE);
				midBtn.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.GONE);
				midBtn.setText("确认交易");
				confirmOrder(midBtn);
			}
			// The refund flow runs only for a real refund status: Java null, the text "null", "-1"
			// and "4" all count as no active refund. So only "0" to "3" reach the inner branches.
			if(model.order_refund_status!=null&&!"null".equals(model.order_refund_status)&&!"-1".equals(model.order_refund_status)&&!"4".equals(model.order_refund_status)){//有退款状态
				forward=1;//退款流程
				title.setText("退款流程图");
				if("0".equals(model.order_refund_status)){//已申请退款
					str="已申请退款";
					cs="买家已申请退款";
					// Setting time to "0" keeps the pay time from being shown once a refund is
					// under way.
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("确认交易");
					rightBtn.setText("取消退款");
					confirmOrder(midBtn);
					cancelRefund(rightBtn);
				}else if("1".equals(model.order_refund_status)){//退款成功
					str="退款成功";
					cs="卖家已同意退款";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.GONE);
				}else if("2".equals(model.order_refund_status)){//退款被拒
					str="退款被拒";
					cs="卖家已拒绝退款";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("修改退款");
					rightBtn.setText("申请仲裁");
					// After a rejection the middle button reopens the refund form to change the
					// request, and the right button starts arbitration.
					applyForRefund(midBtn);
					applyArbitration(rightBtn);
					// The arbitration sub-flow runs only when complain_id holds a real id and the
					// complaint was not cancelled (complain_is_cancel "1").
					if(model.complain_id!=null&&!"-1".equals(model.complain_id)&&!"null".equals(model.complain_id)&&!"1".equals(model.complain_is_cancel)){//有仲裁流程
						forward=2;//仲裁流程
						title.setText("仲裁流程图");
						// Who filed is found by comparing complain_user_id with seller_id and then
						// buyer_id. complain_user_id is dereferenced here, so it must be non-null
						// whenever complain_id is set.
						if(model.complain_user_id.equals(model.seller_id)){//是卖家仲裁
							// Complaint status "0" with is_cancel "0" is a pending complaint. "1"
							// and "2" are in progress and finished, matching the branches below.
							if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//卖家申请仲裁
								str="";
								cs="卖家已申请仲裁";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);;
							}else if("1".equals(model.complain_status)){//客服已介入
								str="卖家仲裁处理中";
								cs="卖家仲裁处理中";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}else if("2".equals(model.complain_status)){//仲裁结束
								str="卖家仲裁已结束";
								cs="卖家仲裁已结束";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("评价");
								doEvaluation(rightBtn,model.order_id,"dd");
							}
						}else if(model.complain_user_id.equals(model.buyer_id)){//是买家仲裁
							// When the buyer filed and the complaint is pending, the right button
							// lets them withdraw it through cancelComplain.
							if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//买家申请仲裁
								str="已申请仲裁";
								cs="已申请仲裁";
								leftBtn.setVisibility(View.VISIBLE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("取消仲裁");
								if(LiveApplication.INSTANCE.getUserModel().user_id.equals(model.complain_user_id))
									rightBtn.setVisibility(View.VISIBLE);
								cancelComplain(rightBtn,model.complain_id);
							}else if("1".equals(model.complain_status)){//客服已介入
								str="客服已介入";
								cs="客服介入处理";
								leftBtn.setVisibility(View.VISIBLE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("取消仲裁");
								cancelComplain(rightBtn,model.complain_id);
							}else if("2".equals(model.complain_status)){//仲裁结束
								str="仲裁已结束";
								cs="处理结果";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("评价");
								doEvaluation(rightBtn,model.order_id,"dd");
							}
						}
					}
				}else if("3".equals(model.order_refund_status)){//修改退款申请
					str="已修改退款申请";
					cs="买家修改了退款申请";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("确认交易");
					rightBtn.setText("取消退款");
					confirmOrder(midBtn);
					cancelRefund(rightBtn);
				}else if("4".equals(model.order_refund_status)){//取消退款
					str="已取消退款申请";
					cs="买家取消了退款申请";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.GONE);
					midBtn.setText("确认交易");
					confirmOrder(midBtn);
				}
			}
		}else if("2".equals(model.order_status)){//已发货
			// Fixed-price orders read as "service delivered". Time-billed orders read as "billed
			// by time and paid".
			if("1".equals(model.transactions))
				str="卖家已服务";
			else
				str="已按时计费付款";
			cs=str;
			time=model.ship_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("申请退款");
			confirmOrder(midBtn);
			applyForRefund(rightBtn);
			// Same withdrawn-refund handling as in the paid branch.
			if("4".equals(model.order_refund_status)){//如果取消退款
				leftBtn.setVisibility(View.VISIBLE);
				midBtn.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.GONE);
				midBtn.setText("确认交易");
				confirmOrder(midBtn);
			}
			// This refund and arbitration block repeats the paid-order block. A change to one
			// usually needs the same change in the other and in setSellerView.
			if(model.order_refund_status!=null&&!"null".equals(model.order_refund_status)&&!"-1".equals(model.order_refund_status)&&!"4".equals(model.order_refund_status)){//有退款状态
				title.setText("退款流程图");
				forward=1;//退款流程
				if("0".equals(model.order_refund_status)){//已申请退款
					str="已申请退款";
					cs="买家已申请退款";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("确认交易");
					rightBtn.setText("取消退款");
					confirmOrder(midBtn);
					cancelRefund(rightBtn);
				}else if("1".equals(model.order_refund_status)){//退款成功
					str="退款成功";
					cs="卖家已同意退款";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.GONE);
				}else if("2".equals(model.order_refund_status)){//退款被拒
					str="退款被拒";
					cs="卖家已拒绝退款";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("修改退款");
					rightBtn.setText("申请仲裁");
					applyForRefund(midBtn);
					applyArbitration(rightBtn);
					if(model.complain_id!=null&&!"-1".equals(model.complain_id)&&!"null".equals(model.complain_id)&&!"1".equals(model.complain_is_cancel)){//有仲裁流程
						title.setText("仲裁流程图");
						forward=2;//仲裁流程
						if(model.complain_user_id.equals(model.seller_id)){//是卖家仲裁
							if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//卖家申请仲裁
								str="卖家已申请仲裁";
								cs="卖家已申请仲裁";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);;
							}else if("1".equals(model.complain_status)){//客服已介入
								str="卖家仲裁处理中";
								cs="卖家仲裁处理中";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}else if("2".equals(model.complain_status)){//仲裁结束
								str="卖家仲裁已结束";
								cs="卖家仲裁已结束";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("评价");
								doEvaluation(rightBtn, model.order_id,"dd");
							}
						}else if(model.complain_user_id.equals(model.buyer_id)){//是买家仲裁
							if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//买家申请仲裁
								str="已申请仲裁";
								cs="已申请仲裁";
								leftBtn.setVisibility(View.VISIBLE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("取消仲裁");
								if(LiveApplication.INSTANCE.getUserModel().user_id.equals(model.complain_user_id))
									rightBtn.setVisibility(View.VISIBLE);
								cancelComplain(rightBtn,model.complain_id);
							}else if("1".equals(model.complain_status)){//客服已介入
								str="客服已介入";
								cs="客服介入处理";
								leftBtn.setVisibility(View.VISIBLE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("取消仲裁");
								cancelComplain(rightBtn,model.complain_id);
							}else if("2".equals(model.complain_status)){//仲裁结束
								str="仲裁已结束";
								cs="处理结果";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("评价");
								doEvaluation(rightBtn, model.order_id,"dd");
							}
						}
					}
				}else if("3".equals(model.order_refund_status)){//修改退款申请
					str="已修改退款申请";
					cs="买家修改了退款申请";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("确认交易");
					rightBtn.setText("取消退款");
					confirmOrder(midBtn);
					cancelRefund(rightBtn);
				}else if("4".equals(model.order_refund_status)){//取消退款
					str="已取消退款申请";
					cs="买家取消了退款申请";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.GONE);
					midBtn.setText("确认交易");
					confirmOrder(midBtn);
				}
			}
		}else if("3".equals(model.order_status)){//已确认付款
			// Once payment is confirmed the only action is to leave a review, through the right
			// button.
			str="已确认付款";
			cs="买家已确认付款";
			time=model.receive_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("评价");
			doEvaluation(rightBtn,model.order_id,"dd");
			// comment_status "2" means the buyer has reviewed. The review button is hidden and the
			// time switches to the buyer's review time.
			if("2".equals(model.comment_status)){//买家已评价
				str="已评价，等待对方评价";
				cs="买家已评价";
				time=model.comment_user_time;
				rightBtn.setVisibility(View.GONE);
			}
		}else if("4".equals(model.order_status)){//交易完成
			// A finished trade shows its finish time with only the left button.
			str="交易完成";
			cs="交易完成";
			time=model.finished_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			// Refund "1" on a finished order switches to the refund flow. "-1" means both sides
			// reviewed. Any other value keeps "trade finished" with forward at its default of 0.
			if("1".equals(model.order_refund_status)){
				title.setText("退款流程图");
				forward=1;//退款流程
				str="退款成功";
				cs="卖家已同意退款";
				leftBtn.setVisibility(View.VISIBLE);
				midBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
			}else if("-1".equals(model.order_refund_status)){
				title.setText("购买流程图");
				forward=0;
				str="已评价";
				cs="双方已评价";
				leftBtn.setVisibility(View.VISIBLE);
				midBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
			}
		}
		// Written once, after all branches, so only the final str and cs values appear.
		orderStatus.setText(str);
		currentStatus.setText(cs);
		// Times are Unix seconds as text, and appending "000" scales them to milliseconds: "1500"
		// becomes 1500000. time must be all digits, because a non-numeric value makes parseLong
		// throw.
		if(time!=null&&!"null".equals(time)&&!"0".equals(time))
			statusTime.setText(df.format(Long.parseLong(time+"000")));
		// A logo path that already contains "attms/upload" gets only the site root as prefix. Any
		// other value, including a blank one, gets the longer upload-folder prefix. For example,
		// "a.png" becomes the upload prefix plus "a.png".
		String urlpath1="https://www.shop.example/attms/upload/web/";
		if(StringUtils.isNotBlank(model.seller_store_logo)&&model.seller_store_logo.indexOf("attms/upload")>=0){
			urlpath1="https://www.shop.example/";
		}
		String shop_img_url=urlpath1+model.seller_store_logo;
		// The store logo fills the counterpart slot, with a default store image while loading or
		// on failure.
		imageLoader.DisplayImage(shop_img_url, shopImg,R.drawable.default_store45);
		shopName.setText(model.seller_store_name);
		// Only the buyer view shows the arrow and enables the counterpart row. setSellerView
		// disables it.
		forwardImg.setVisibility(View.VISIBLE);
		identityLay.setEnabled(true);
	}
	/**
	 * Maps the seller's view of the order using the same status tree as setBuyerView, with seller
	 * wording and actions. The seller can cancel an unpaid order, answer a refund through
	 * refundOpt, or file arbitration after rejecting one.
	 */
	private void setSellerView(){
		identityTip.setText("买家：");
		title.setText("购买流程图");
		String time="0",str="未知状态",cs="";
		leftBtn.setVisibility(View.GONE);
		midBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		if("1".equals(model.is_cancel)){//订单取消
			str="订单已取消";
			cs="订单已取消";
			forward=-1;//无跳转
		}else if("0".equals(model.order_status)){//下单成功
			str="买家已下单";
			cs="买家已下单，待付款";
			time=model.add_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("取消订单");
			cancelOrder(rightBtn);
		}else if("1".equals(model.order_status)){//已付款
			str="买家已付款";
			cs="买家已付款";
			time=model.pay_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			
			// Without an active refund a paid order shows no seller actions beyond the left
			// button.
			if(model.order_refund_status!=null&&!"null".equals(model.order_refund_status)&&!"-1".equals(model.order_refund_status)&&!"4".equals(model.order_refund_status)){
				title.setText("退款流程图");
				forward=1;//退款流程
				if("0".equals(model.order_refund_status)){//已申请退款
					str="买家申请退款";
					cs="买家已申请退款";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					// Agree and reject both open the same refund-details screen through refundOpt,
					// where the actual choice is made.
					midBtn.setText("同意退款");
					rightBtn.setText("拒绝退款");
					refundOpt(midBtn);
					refundOpt(rightBtn);
				}else if("1".equals(model.order_refund_status)){//退款成功
					str="已同意退款";
					cs="卖家已同意退款";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.GONE);
				}else if("2".equals(model.order_refund_status)){//退款被拒
					str="已拒绝退款";
					cs="卖家已拒绝退款";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setText("申请仲裁");
					applyArbitration(rightBtn);
					// Same complaint conditions as the buyer view. Here the seller can review only
					// after a complaint they filed has finished.
					if(model.complain_id!=null&&!"-1".equals(model.complain_id)&&!"null".equals(model.complain_id)&&!"1".equals(model.complain_is_cancel)){//有仲裁流程
						title.setText("仲裁流程图");
						forward=2;//仲裁流程
						if(model.complain_user_id.equals(model.seller_id)){//是卖家仲裁
							if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//卖家申请仲裁
								str="已申请仲裁";
								cs="已申请仲裁";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);;
							}else if("1".equals(model.complain_status)){//客服已介入
								str="客服已介入";
								cs="客服介入处理";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}else if("2".equals(model.complain_status)){//仲裁结束
								str="仲裁已结束";
								cs="仲裁已结束";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("评价");
								// The seller review path passes "order_comment" instead of the
								// buyer's "dd".
								doEvaluation(rightBtn,model.order_id,"order_comment");
							}
						}else if(model.complain_user_id.equals(model.buyer_id)){//是买家仲裁
							if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//买家申请仲裁
								str="买家已申请仲裁";
								cs="买家已申请仲裁";
								leftBtn.setVisibility(View.VISIBLE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}else if("1".equals(model.complain_status)){//客服已介入
								str="客服已介入";
								cs="客服介入处理";
								leftBtn.setVisibility(View.VISIBLE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}else if("2".equals(model.complain_status)){//仲裁结束
								str="买家仲裁已结束";
								cs="买家处理结果";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}
						}
					}
				}else if("3".equals(model.order_refund_status)){//修改退款申请
					str="买家已修改退款申请";
					cs="买家修改了退款申请";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("同意退款");
					rightBtn.setText("拒绝退款");
					refundOpt(midBtn);
					refundOpt(rightBtn);
				}else if("4".equals(model.order_refund_status)){//取消退款
					str="已取消退款申请";
					cs="买家取消了退款申请";
					// INVISIBLE keeps the right button's layout space, unlike GONE used elsewhere.
					leftBtn.setVisibility(View.GONE);
					midBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.INVISIBLE);
				}
			}
		}else if("2".equals(model.order_status)){//已发货
			if("1".equals(model.transactions))
				str="已服务";
			else
				str="买家已按时计费付款";
			cs=str;
			time=model.ship_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			
			if(model.order_refund_status!=null&&!"null".equals(model.order_refund_status)&&!"-1".equals(model.order_refund_status)&&!"4".equals(model.order_refund_status)){
				title.setText("退款流程图");
				forward=1;//退款流程
				if("0".equals(model.order_refund_status)){//已申请退款
					str="买家申请退款";
					cs="买家已申请退款";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("同意退款");
					rightBtn.setText("拒绝退款");
					refundOpt(midBtn);
					refundOpt(rightBtn);
				}else if("1".equals(model.order_refund_status)){//退款成功
					str="已同意退款";
					cs="卖家已同意退款";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.GONE);
				}else if("2".equals(model.order_refund_status)){//退款被拒
					str="已拒绝退款";
					cs="卖家已拒绝退款";
					time="0";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setText("申请仲裁");
					applyArbitration(rightBtn);
					if(model.complain_id!=null&&!"-1".equals(model.complain_id)&&!"null".equals(model.complain_id)&&!"1".equals(model.complain_is_cancel)){//有仲裁流程
						title.setText("仲裁流程图");
						forward=2;//仲裁流程
						if(model.complain_user_id.equals(model.seller_id)){//是卖家仲裁
							if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//卖家申请仲裁
								str="已申请仲裁";
								cs="已申请仲裁";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);;
							}else if("1".equals(model.complain_status)){//客服已介入
								str="客服已介入";
								cs="客服介入处理";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}else if("2".equals(model.complain_status)){//仲裁结束
								str="仲裁已结束";
								cs="仲裁已结束";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("评价");
								doEvaluation(rightBtn,model.order_id,"order_comment");
							}
						}else if(model.complain_user_id.equals(model.buyer_id)){//是买家仲裁
							if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//买家申请仲裁
								str="买家已申请仲裁";
								cs="买家已申请仲裁";
								leftBtn.setVisibility(View.VISIBLE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}else if("1".equals(model.complain_status)){//客服已介入
								str="客服已介入";
								cs="客服介入处理";
								leftBtn.setVisibility(View.VISIBLE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}else if("2".equals(model.complain_status)){//仲裁结束
								str="买家仲裁已结束";
								cs="买家处理结果";
								leftBtn.setVisibility(View.GONE);
								midBtn.setVisibility(View.GONE);
								rightBtn.setVisibility(View.GONE);
							}
						}
					}
				}else if("3".equals(model.order_refund_status)){//修改退款申请
					str="买家已修改退款申请";
					cs="买家修改了退款申请";
					leftBtn.setVisibility(View.VISIBLE);
					midBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					midBtn.setText("同意退款");
					rightBtn.setText("拒绝退款");
					refundOpt(midBtn);
					refundOpt(rightBtn);
				}else if("4".equals(model.order_refund_status)){//取消退款
					str="已取消退款申请";
					cs="买家取消了退款申请";
					leftBtn.setVisibility(View.GONE);
					midBtn.setVisibility(View.GONE);
					rightBtn.setVisibility(View.INVISIBLE);
				}
			}
		}else if("3".equals(model.order_status)){//已确认付款
			str="买家已确认付款";
			cs="买家已确认付款";
			time=model.receive_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("评价");
			doEvaluation(rightBtn,model.order_id,"order_comment");
			// comment_status "2" (buyer reviewed) only relabels the status and keeps the review
			// button. "1" (seller reviewed) hides it and shows the seller's review time.
			if("2".equals(model.comment_status)){//买家已评价
				str="买家已评价";
				cs="买家已评价";
			}else if("1".equals(model.comment_status)){//卖家已评价
				str="卖家已评价";
				cs="已评价，等待对方评价";
				time=model.comment_seller_time;
				rightBtn.setVisibility(View.GONE);
			}
		}else if("4".equals(model.order_status)){//交易完成
			str="交易完成";
			cs="交易完成";
			time=model.finished_time;
			leftBtn.setVisibility(View.VISIBLE);
			midBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			// Same finished-order handling as the buyer view, with seller wording for an agreed
			// refund.
			if("1".equals(model.order_refund_status)){
				title.setText("退款流程图");
				forward=1;//退款流程
				str="已同意退款";
				cs="卖家已同意退款";
				leftBtn.setVisibility(View.VISIBLE);
				midBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
			}else if("-1".equals(model.order_refund_status)){
				title.setText("购买流程图");
				forward=0;
				str="已评价";
				cs="双方已评价";
				leftBtn.setVisibility(View.VISIBLE);
				midBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
			}
		}
		orderStatus.setText(str);
		currentStatus.setText(cs);
		if(time!=null&&!"null".equals(time)&&!"0".equals(time))
			statusTime.setText(df.format(Long.parseLong(time+"000")));
		// Same prefix rule as the store logo, applied to the buyer's avatar. A buyer-head
		// placeholder is used until it loads.
		String urlpath1="https://www.shop.example/attms/upload/web/";
		if(StringUtils.isNotBlank(model.buyer_avatar)&&model.buyer_avatar.indexOf("attms/upload")>=0){
			urlpath1="https://www.shop.example/";
		}
		String shop_img_url=urlpath1+model.buyer_avatar;
		imageLoader.DisplayImage(shop_img_url, shopImg,R.drawable.buyer_head);
		shopName.setText(model.buyer_name);
		// The seller cannot open the counterpart row, so the arrow is hidden and the row disabled.
		forwardImg.setVisibility(View.GONE);
		identityLay.setEnabled(false);
	}
	/**
	 * Fills the status part by identity, then the fields both sides share. An identity that is
	 * neither "s" nor "b" only shows an "identity error" toast, and the shared fields are still
	 * filled.
	 */
	protected void setView() {
		if("s".equals(identity))
			setSellerView();
		else if("b".equals(identity))
			setBuyerView();
		else
			T.showShort(this, "身份错误");
		goodName.setText(model.goods_name);
		goodNum.setText(model.quantity);
		realMoney.setText("￥"+model.amount);
		orderSn.setText(model.order_sn);
		
		// Fixed-price orders show the unit price and the quantity row. Others are billed per
		// minute, so price "2" shows as "￥2/分钟" (per minute) and the quantity row is hidden.
		if("1".equals(model.transactions)){
			goodPrice.setText("￥"+model.price);
			goodType.setText("一口价");
			numLayout.setVisibility(View.VISIBLE);
		}else{
			goodPrice.setText("￥"+model.price+"/分钟");
			goodType.setText("按时计费");
			numLayout.setVisibility(View.GONE);
		}
		// Goods images use the same "attms/upload" prefix rule as the logos, with a default goods
		// image as fallback.
		String urlpath="https://www.shop.example/attms/upload/web/";
		if(StringUtils.isNotBlank(model.goods_image)&&model.goods_image.indexOf("attms/upload")>=0){
			urlpath="https://www.shop.example/";
		}
		String goods_img_url=urlpath+model.goods_image;
		imageLoader.DisplayImage(goods_img_url, goodImg,R.drawable.default_good);
		// A tap enlarges whatever drawable the view currently holds, placeholder included. Nothing
		// happens if it holds none.
		goodImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Drawable drawable=goodImg.getDrawable();
				if(drawable!=null){
					Bitmap res=BitmapUtil.drawableToBitmap(drawable);
					showImg(res);
				}
			}
		});
	}
	/**
	 * Shows the bitmap in a CustomDialog whose container holds a ViewArea filling it, centred. The
	 * close icon dismisses through the same builder.
	 */
	private void showImg(Bitmap res){
		final CustomDialog.Builder b=new CustomDialog.Builder(this);
		View view=LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		ImageView closeBtn=(ImageView) view.findViewById(R.id.close_btn);
		LinearLayout ll_viewArea = (LinearLayout) view.findViewById(R.id.ll_viewArea);
		LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
        parm.gravity=Gravity.CENTER;  
        ViewArea viewArea=new ViewArea(DealGoodsDetailsActivity.this,res);  
        ll_viewArea.addView(viewArea, parm);  
		b.setView(view);
		b.show();
		// The listener is attached after show. That works because it is only read when the icon is
		// tapped.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				b.dismiss();
			}
		});
	}
	/**
	 * Its View parameter lets it be named as an onClick handler in XML. The menu is rebuilt before
	 * each show, so callType and the button texts reflect the current order.
	 */
	public void onClickConnTa(View v){
		initContactMenu();
		showContactBtnMenu();
	}
	/**
	 * With forward at -1 nothing opens. Refund and complaint pages also receive the contact fields
	 * so the other party can be reached from there.
	 */
	public void toStatusDetailPage(View v){
		if(forward!=-1){
			if(forward==1){
				Intent it=new Intent(this,RefundDetailsActivity.class);
				RequireModel rm=new RequireModel();
				rm.order_id=model.order_id;
				rm.order_refund_id=model.order_refund_id;
				rm.amount=model.amount;
				rm.price=model.price;
				rm.order_status=model.order_status;
				it.putExtra("requiremodel", rm);
				it.putExtra("identity", identity);
				it.putExtra("callUserId", callUserId);
				it.putExtra("callUserName", callUserName);
				it.putExtra("callUserImOnline", callUserImOnline);
				startActivity(it);
			}else if(forward==2){
				Intent it=new Intent(this,ComplainDetailsActivity.class);
				it.putExtra("complain_id", model.complain_id);
				it.putExtra("complain_status", model.complain_status);
				it.putExtra("complain_is_cancel", model.complain_is_cancel);
				it.putExtra("complain_user_id", model.complain_user_id);
				it.putExtra("callUserId", callUserId);
				it.putExtra("callUserName", callUserName);
				it.putExtra("callUserImOnline", callUserImOnline);
				it.putExtra("buyer", model.buyer_name);
				it.putExtra("seller", model.seller_name);
				it.putExtra("identity", identity);
				startActivity(it);
			}else{
				// forward 0 opens the ordinary status page with the full order.
				Intent it=new Intent(this,DealGoodsStatusActivity.class);
				it.putExtra("goods", model);
				it.putExtra("identity", identity);
				startActivity(it);
			}
		}
	}
	/**
	 * Only the store id and name are filled in the GoodsModel handed to the shop screen.
	 */
	public void enterShop(View v){
		GoodsModel goodsModel=new GoodsModel();
		goodsModel.store_id=model.seller_store_id;
		goodsModel.store_name=model.seller_store_name;
		Intent it=new Intent(DealGoodsDetailsActivity.this,ShopCenterActivity.class);
		it.putExtra("goods", goodsModel);
		startActivity(it);
	}
	public void onClickCmt(View v){
		Intent it=new Intent(this,DealComplainActivity.class);
		it.putExtra("oderid", model.order_id);
		it.putExtra("odersn", model.order_sn);
		startActivity(it);
	}
	/**
	 * The dialog is created from mMenuView only the first time and shown again on later calls.
	 */
	private void showContactBtnMenu(){
		if(mContactMenuDialog==null){
			mContactMenuDialog=DialogUtil.getMenuDialog(DealGoodsDetailsActivity.this, mMenuView);
		}
		mContactMenuDialog.show();
	}
	/**
	 * Inflates the contact menu and wires three buttons: message, cancel and call. The call button
	 * is active only when the other party is online, and its label and callType follow the order
	 * state.
	 */
	private void initContactMenu(){
		mMenuView=this.getLayoutInflater().inflate(R.layout.right_btn_menu_layout, null);
        Button msgBtn=(Button) mMenuView.findViewById(R.id.report_btn);
        msgBtn.setText("文字留言");
        msgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mContactMenuDialog!=null&&mContactMenuDialog.isShowing())
					mContactMenuDialog.dismiss();
				// Not logged in leads to the login screen. Matching usernames block chatting with
				// oneself. callUserName must be non-null here, since it is dereferenced.
				if(getLApp().getUserModel()==null){
					Intent it=new Intent(DealGoodsDetailsActivity.this,LoginActivity.class);
		        	startActivity(it);
				}else if(callUserName.equals(getLApp().getUserModel().username))
					T.showShort(DealGoodsDetailsActivity.this, "不能跟自己聊天");
				else{
					Intent it= new Intent(DealGoodsDetailsActivity.this,ChatActivity.class);
	                 // The chat JID is the other party's username joined to the fixed host by "@",
	                 // and the same string is sent as "avatar".
	                 String jid=callUserName+"@"+"203.0.113.10";
	                 it.putExtra("jid",jid);
	                 it.putExtra("avatar",jid);
	                 XMPPConnection connection = LiveApplication.xmpp;
	                 if(connection != null){
		                 // Keeps the part of the connection's user before "/", so "name@host/res"
		                 // becomes "name@host". Without an XMPP connection the user is asked to
		                 // log in again.
		                 String myAvatar = connection.getUser().split("/")[0];
		                 it.putExtra("myAvatar", myAvatar);
		                 startActivity(it);
	                 }else{
	                	 T.showShort(DealGoodsDetailsActivity.this, "咨询服务用户验证失败，请重新登录");
	                 }
				}
			}
		});
        Button cancelBtn=(Button) mMenuView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mContactMenuDialog!=null&&mContactMenuDialog.isShowing())
					mContactMenuDialog.dismiss();
			}
		});
        Button callBtn = (Button)mMenuView.findViewById(R.id.share_btn);
        // The other party counts as online when callUserImOnline, after trimming, parses to 1 or
        // more. The value must be integer text, since parseInt throws otherwise.
        if(callUserImOnline!=null&&!"null".equals(callUserImOnline)&&Integer.parseInt(callUserImOnline.trim())>=1){
        	msgBtn.setText("文字聊天");
        	callBtn.setTextSize(18);
        	callBtn.setTextColor(Color.RED);
        	callType=1;
        	callBtn.setText("免费咨询");
        	// For unpaid, paid or shipped orders: a fixed-price order gives 1 (pre-sale) while
        	// unpaid and 3 afterwards. Otherwise a pending refund gives 1, and transactions "2"
        	// gives 2, the billed call. transactions is dereferenced here, so it must be non-null.
        	if("0".equals(model.order_status)|| "1".equals(model.order_status) || "2".equals(model.order_status)){
        		if (model.transactions.equals("1") ) {
        			if( "0".equals(model.order_status) ){
        				callType=1;
        				callOrderId=model.order_id;
        				callBtn.setText("售前咨询");
        			} else {
        				callType=3;
        				callOrderId=model.order_id;
        				callBtn.setText("服务咨询");
        			}
    			} else if ("0".equals(model.order_refund_status) ) {
					callType=1;
    				callOrderId=model.order_id;
    				callBtn.setText("免费通话");
    			} else if ( model.transactions.equals("2") ) {
    					callType=2;
        				callOrderId=model.order_id;
        				callBtn.setText("服务咨询");
    			}
        	}
        	// A pending complaint overrides the choice above with type 1. A seller always gets
        	// type 1. For example, a buyer with order_status "1", transactions "2", no refund and
        	// no complaint ends with type 2, which triggers the password dialog.
        	if("0".equals(model.complain_status) && "0".equals(model.complain_is_cancel)){
					callType=1;
    				callOrderId=model.order_id;
    				callBtn.setText("联系卖家 ");
    		}
        	if("s".equals(identity)){
        		callType=1;
        		callBtn.setText("免费咨询");
        	}
	        callBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mContactMenuDialog!=null&&mContactMenuDialog.isShowing())
						mContactMenuDialog.dismiss();
					if(getLApp().getUserModel()==null){
						Intent it=new Intent(DealGoodsDetailsActivity.this,LoginActivity.class);
			        	startActivity(it);
					}else if(callUserName.equals(getLApp().getUserModel().username))
						T.showShort(DealGoodsDetailsActivity.this, "不能跟自己聊天");
					else{
						// The goods name and order id go to app-wide fields before the call
						// request, for use later in the call flow.
						LiveApplication.INSTANCE.call_good_name = model.goods_name;
						LiveApplication.INSTANCE.order_id = model.order_id;
						callRequest(model.price);                    
					}
				}
			});
        }else{
        	// When the other party is offline the call button only gets this text and no listener,
        	// so tapping it does nothing.
        	callBtn.setText("对方不在线，您可以给TA留言");
        	callBtn.setTextSize(13);
			callBtn.setTextColor(getResources().getColor(R.color.lightGrey));
        }
	}
	/**
	 * Type 2 calls first verify the pay password through testPass, and OnMessageResponse then asks
	 * for the extension. Other types ask for the extension right away. price only fills the
	 * per-minute tip.
	 */
	protected void callRequest(String price) {
		 //判断是否按时计费，并且密码正确
		if(callType==2){
			View dv=LayoutInflater.from(this).inflate(R.layout.charge_call_confirm, null);
			final EditText pwdInput=(EditText) dv.findViewById(R.id.pwd_input);
			TextView tip=(TextView) dv.findViewById(R.id.tip);
			tip.setText("本次按时计费为"+price+"元/分钟");
			Dialog dialog=new AlertDialog.Builder(this)
			.setView(dv)
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					String payPwd=pwdInput.getText().toString();
					if(StringUtils.isEmpty(payPwd))
						T.showShort(DealGoodsDetailsActivity.this, "支付密码不能为空");
					else{
						Map<String, String> params=new HashMap<String, String>();
						params.put("username", LiveApplication.INSTANCE.getUserModel().username);
						params.put("pay_password", payPwd);
						params.put("user", LiveApplication.INSTANCE.getUserCookie());
						String url="https://www.shop.example/index.php?flow=api&ac=testPass";
						dataModel.doLoginAction(url, params);
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
			dialog.show();
		}else{
			//获取通话服务用户信息
			Map<String, String> params=Request.getGoodCate();
			params.put("user_id", callUserId);
			params.put("user", LiveApplication.INSTANCE.getUserCookie());
			String url="https://www.shop.example/index.php?flow=api&ac=getSipForUserIdAndName";
			dataModel.doLoginAction(url, params);
		}
	}
	/**
	 * Sends the order id, "0" and the user cookie to the delete_order action. A failure shows the
	 * server message, and success shows nothing.
	 */
	public void onClickDelete(View v){
		String user=LiveApplication.INSTANCE.getUserCookie();
		Map<String,String> params=Request.getOkokorder(model.order_id, "0", user);
		String url="https://www.shop.example/index.php?flow=api&ac=delete_order";
		dataModel.doLoginAction(url, params);
	}
	public void onClickBack(View v){
		DealGoodsDetailsActivity.this.finish();
	}
	/**
	 * result 0 is success, and the request URL picks the follow-up. Any other result shows the
	 * server message.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta=STATUS.fromJson(jo);
		if(sta.result==0){
			if(url.equals("https://www.shop.example/index.php?flow=api&ac=cancelComplain")){
				T.showShort(this, "取消仲裁成功");
			}else{
				// A passed password check continues with the same extension request callRequest
				// sends for the other call types.
				if(url.equals("https://www.shop.example/index.php?flow=api&ac=testPass")){
					Map<String, String> params=Request.getGoodCate();
					params.put("user_id", callUserId);
					params.put("user", LiveApplication.INSTANCE.getUserCookie());
					dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=getSipForUserIdAndName", params);
				}
				if(url.equals("https://www.shop.example/index.php?flow=api&ac=getSipForUserIdAndName")){
					// The reply must carry a "data" object, or getJSONObject throws. A missing
					// telephoneExt becomes an empty string.
					String sipNo = jo.getJSONObject("data").optString("telephoneExt");
					String to = sipNo+"@"+"203.0.113.10";
					if(callUserName!=null)
						LiveApplication.toJID = callUserName+"@"+"203.0.113.10";
		        	// A second extension reply would find callType at -1 and place no call. To
		        	// call again the user must reopen the menu, because callRequest alone then
		        	// only repeats the lookup.
		        	if (callType!=-1) {
		        		LiveApplication.INSTANCE.callManager.newOutgoingCall(to,sipNo,callType,callOrderId);
					}
		        	callType=-1;
					callOrderId="";
				}
				// Cancel-order success is shown with the server's own message.
				if(url.equals("https://www.shop.example/index.php?flow=api&ac=cancelOrder")){
					T.showShort(this, sta.message);
				}
				// Only the okorder action gets a success tip. A successful plain pay reply has no
				// branch here.
				if(url.equals("https://www.shop.example/index.php?flow=api&ac=okorder")){
					DialogUtil.showTipDialog(this, "付款提示", "确认付款成功！");
				}
				if(url.equals("https://www.shop.example/index.php?flow=api&ac=delete_order")){
				}
			}
		}else{
			T.showShort(this, sta.message);
		}
	}
}
