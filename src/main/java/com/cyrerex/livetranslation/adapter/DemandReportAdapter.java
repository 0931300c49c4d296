/*
 * Binds a seller-side list of RequireModel rows into demand_report_item cells, showing title,
 * price, category path, image, a countdown and a status label with up to two action buttons.
 * bindData picks the label and buttons from the row's order, auction, refund and complaint codes,
 * then attaches listeners built by the small helper methods; some listeners open other screens,
 * others send requests through the shared LoginModel. The constructor registers the adapter as
 * that model's response listener, so OnMessageResponse receives the replies and picks a toast,
 * broadcast, call or refresh by comparing the request URL. The contact menu needs initContactMenu
 * to fill mMenuView before showContactBtnMenu builds and caches mContactMenuDialog from it.
 */
package com.cyrerex.livetranslation.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.cee.CeeBaseAdapter;
import com.external.view.TimeTextView;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealCommentActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealComplainActivity;
import com.cyrerex.livetranslation.ui.my.deal.RefundDetailsActivity;
import com.cyrerex.livetranslation.ui.my.seller.DemandReportActivity;
import com.cyrerex.livetranslation.ui.require.DemandDetailActivity1;
import com.cyrerex.livetranslation.ui.require.DemandDetailActivity3;
import com.cyrerex.livetranslation.ui.require.DemandQuoteActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandReportAdapter extends CeeBaseAdapter implements BusinessResponse {

	
	private static final String TAG = ">>>>>DemandReportAdapter<<<<<";
	private Context context;
	/**
	 * Shared request model; every network action in this adapter goes through it, and its replies
	 * come back to OnMessageResponse.
	 */
	private LoginModel dataModel;
	/**
	 * Cached menu dialog; it is set back to null on cancel and when a menu button dismisses it, so
	 * the next showContactBtnMenu builds a fresh one.
	 */
	private Dialog mContactMenuDialog;
	/**
	 * Inflated contact menu layout, filled by initContactMenu and handed to DialogUtil when the
	 * dialog is first built.
	 */
	private View mMenuView;
	/**
	 * Starts at 0 in the constructor and changes only through setReportType; nothing else in this
	 * adapter reads it.
	 */
	private int reportType;

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	/**
	 * dm must be non-null, because the adapter registers itself on it here; after that, replies to
	 * requests sent through dm arrive in OnMessageResponse.
	 */
	public DemandReportAdapter(Context ctx, ArrayList dataList, int reportType, LoginModel dm) {
		super(ctx, dataList);
		this.context = ctx;
		this.reportType = 0;
		this.dataModel = dm;
		dataModel.addResponseListener(this);
	}

	/**
	 * Caches a cell's child views so bindData can set them without searching the view tree on
	 * every bind.
	 */
	public class CategoryHolder extends CeeCellHolder {
		TextView rqu_title;
		TextView rqu_money;
		TextView rqu_time;
		TextView rqu_content;
		TimeTextView rqu_has_time;
		TextView rqu_username;
		TextView rqu_offer;
		TextView rqu_offer_count;
		TextView rqu_status;
		TextView cate;
		Button left_btn;
		Button right_btn;
		ImageView buyer_imge;
		ImageView rqu_imge;
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		// Looks up each child of a cell inflated from demand_report_item; buyer_imge is not looked
		// up here.
		CategoryHolder holder = new CategoryHolder();
		holder.rqu_title = (TextView) cellView
				.findViewById(R.id.rqu_title);
		holder.rqu_money = (TextView) cellView
				.findViewById(R.id.rqu_money);
		holder.rqu_time = (TextView) cellView
				.findViewById(R.id.rqu_time);
		holder.rqu_content = (TextView) cellView
				.findViewById(R.id.rqu_content);
		holder.rqu_has_time = (TimeTextView) cellView
				.findViewById(R.id.rqu_has_time);
		holder.rqu_username = (TextView) cellView
				.findViewById(R.id.rqu_username);
		holder.rqu_offer = (TextView) cellView
				.findViewById(R.id.rqu_offer);
		holder.rqu_offer_count = (TextView) cellView
				.findViewById(R.id.rqu_offer_count);
		holder.rqu_status = (TextView) cellView
				.findViewById(R.id.rqu_status);
		holder.cate = (TextView) cellView.findViewById(R.id.cate);
		holder.rqu_imge = (ImageView) cellView.findViewById(R.id.rqu_imge);
		holder.left_btn = (Button) cellView.findViewById(R.id.left_btn);
		holder.right_btn = (Button) cellView.findViewById(R.id.right_btn);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			CeeCellHolder cellHolder) {
		
		// Every dataList entry must be a RequireModel, or this cast throws ClassCastException.
		final RequireModel model = (RequireModel) dataList.get(position);
		final CategoryHolder holder = (CategoryHolder) cellHolder;
		
		holder.rqu_title.setText(model.goods_name);
		// Transaction type "2" appends a per-unit suffix to the price; "1", any other value and
		// null all show the plain price.
		if ("1".equals(model.transactions)) {
			holder.rqu_money.setText("￥" + model.price);
		} else if ("2".equals(model.transactions)) {
			holder.rqu_money.setText("￥" + model.price + "/分");
		} else {
			holder.rqu_money.setText("￥" + model.price);
		}
		holder.rqu_time.setText(TimeUtil.parseTime(model.add_time));
		holder.rqu_content.setText(model.requirement_description);
		holder.rqu_username.setText(model.buyer_name);
		// Integer.valueOf runs outside the try below, so a null or non-numeric count throws out of
		// bindData; a negative count is shown as "0".
		if (Integer.valueOf(model.requirement_chjia_count) >= 0) {
			holder.rqu_offer_count.setText(model.requirement_chjia_count);
		} else {
			holder.rqu_offer_count.setText("0");
		}

		

		// Joins three category names from the application's cateMap; a missing id is concatenated
		// as "null", so an unknown third id shows "A>B>null".
		holder.cate.setText(LiveApplication.INSTANCE.cateMap
				.get(model.requirement_cate_id)
				+ ">"
				+ LiveApplication.INSTANCE.cateMap.get(model.requirement_type_id)
				+ ">"
				+ LiveApplication.INSTANCE.cateMap.get(model.requirement_three_id));

		// A new ImageLoader is created for every bind, with default_good shown as the placeholder.
		ImageLoader imageLoader = new ImageLoader(context);
		// By default the stored image name is appended to the upload directory base.
		String urlpath="https://www.app-host.example/attms/upload/web/";
		//绝对路径
		if(StringUtils.isNotBlank(model.goods_image)&&model.goods_image.indexOf("attms/upload")>=0){
			        urlpath="https://www.app-host.example/";	
		}
		String goods_img_url = urlpath+model.goods_image;;
	
		imageLoader.DisplayImage(goods_img_url, holder.rqu_imge, R.drawable.default_good);
		
		// Sizes the image as a square a quarter of the display width; for example, a 1080 px wide
		// display gives 270 x 270.
		int W=((WindowManager) cellView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();//屏幕宽度
		holder.rqu_imge.getLayoutParams().height=W/4;  
		holder.rqu_imge.getLayoutParams().width=W/4;  


		// end_time holds seconds, and appending "000" turns it into milliseconds before parsing,
		// so "1000" becomes 1000000; a non-numeric value throws, since this runs outside the try.
		if (model.end_time != null && !"null".equals(model.end_time)) {
			long time1 = Long.parseLong(model.end_time + "000");
			long currentTimeStamp = new Date().getTime();
			// Splits the remaining seconds into days, hours, minutes and seconds; for example,
			// 90061 seconds becomes 1, 1, 1, 1. A past end_time gives negative parts, because Java
			// division truncates toward zero.
			long total_seconds = (time1 - currentTimeStamp) / 1000;
			long days = total_seconds / (24 * 60 * 60);// days
			long hours = (total_seconds - 24l * days * 60l * 60l) / (60l * 60l);// hours
			long minutes = (total_seconds - 24l * days * 60l * 60l - hours * 60l * 60l) / 60l;// minutes
			long seconds = total_seconds - 24l * days * 60 * 60 - 60l * hours * 60 - 60 * minutes;// seconds
			holder.rqu_has_time.setTimes(new long[] { days, hours, minutes, seconds });
			// A reused cell's TimeTextView may already be counting, so it is started only when it
			// is not running; setTimes above still loads the new values.
			if (!holder.rqu_has_time.isRun()) {
				holder.rqu_has_time.run();
			}
		}
		
		Log.e( "debug","model.order_status="+ model.order_status);
		Log.e( "debug","model.order_refnd="+ model.order_refund_status);
		
		//is_cancel
		if("1".equals(model.is_cancel)){
			// A cancelled row overrides every other status code and shows no usable buttons.
			holder.rqu_status.setText("已放弃服务");
			holder.left_btn.setVisibility(View.GONE);
			holder.right_btn.setVisibility(View.INVISIBLE);
		}else{
			// Any exception in the status branches is only printed, which leaves the label and
			// buttons as far as they had been set.
			try{
			// Order status 0 first hides both buttons, then auction status 1 offers cancel
			// participation and modify bid, 3 shows not adopted, and 4 shows participation
			// cancelled.
			if ("0".equals(model.order_status)){
				
				holder.left_btn.setVisibility(View.INVISIBLE);
				holder.right_btn.setVisibility(View.INVISIBLE);	
				
				if("1".equals(model.auction_status)){//参与人状态已参与
					holder.rqu_status.setText("已参与");
					holder.left_btn.setVisibility(View.VISIBLE);
					holder.right_btn.setVisibility(View.VISIBLE);
					holder.left_btn.setText("取消参与");
					holder.right_btn.setText("修改出价");
					cancelPartIn(holder.left_btn,model);//取消参与
					fixQuote(holder.right_btn,model.goods_id,model.order_id);//修改出价
				}else if("3".equals(model.auction_status)){//参与人状态未被采纳
					holder.rqu_status.setText("未被采纳");
					holder.left_btn.setVisibility(View.INVISIBLE);
					holder.right_btn.setVisibility(View.INVISIBLE);
				}else if("4".equals(model.auction_status)){
					holder.rqu_status.setText("已取消参与");
					holder.left_btn.setVisibility(View.INVISIBLE);
					holder.right_btn.setVisibility(View.INVISIBLE);
				}
				
			}else 
				if ("1".equals(model.order_status)){
				// Order status 1 first shows participating with no buttons; an adopted bid
				// (auction status 2) adds the resolved and give-up buttons. The refund checks come
				// after, so a refund state replaces both the label and the buttons.
				holder.rqu_status.setText("已参与");
				holder.left_btn.setVisibility(View.INVISIBLE);
				holder.right_btn.setVisibility(View.INVISIBLE);
				if("2".equals(model.auction_status)){//参与人状态已采纳
					holder.rqu_status.setText("已被采纳");
					holder.left_btn.setVisibility(View.VISIBLE);
					holder.right_btn.setVisibility(View.VISIBLE);
					holder.left_btn.setText("已解决问题");
					holder.right_btn.setText("放弃服务");	
					requireDone(holder.left_btn,model);
					giveUpSvc(holder.right_btn,model);
				}
				
				// A null refund status, "-1" or the literal text "null" all mean no refund is in
				// progress, so the label and buttons set above stay.
				if(model.order_refund_status==null||"-1".equals(model.order_refund_status)||"null".equals(model.order_refund_status)){
					//空闲状态
					
				}else{
				// Refund status 0 (requested) and 3 (modified) both offer agree and refuse, and
				// both buttons lead to the same refund page.
				if("0".equals(model.order_refund_status)){//买家已申请退款
					holder.rqu_status.setText("买家已申请退款");
					holder.left_btn.setVisibility(View.VISIBLE);
					holder.right_btn.setVisibility(View.VISIBLE);
					holder.left_btn.setText("同意退款");
					holder.right_btn.setText("拒绝退款");
					agree2Refund(holder.left_btn,model);
					refuse2Refund(holder.right_btn,model);
				}else if("1".equals(model.order_refund_status)){//已同意退款
					holder.rqu_status.setText("已同意退款");
					holder.left_btn.setVisibility(View.INVISIBLE);
					holder.right_btn.setVisibility(View.INVISIBLE);
				}else if("2".equals(model.order_refund_status)){//已拒绝退款
					// After a refused refund, the apply-arbitration button shows first, and an
					// existing complaint then overrides it.
					holder.rqu_status.setText("已拒绝退款");
					holder.left_btn.setVisibility(View.GONE);
					holder.right_btn.setVisibility(View.VISIBLE);
					holder.right_btn.setText("申请仲裁");
					applyArbitration(holder.right_btn,model.order_id,model.order_sn);//申请仲裁
					// With no complaint user the apply-arbitration button stays; otherwise the
					// complaint owner is matched against seller_id and then buyer_id.
					if(model.complain_user_id!=null){
					if(model.complain_user_id.equals(model.seller_id)){
						// A seller complaint that is pending (status 0, not cancelled) or in
						// progress (status 1) offers cancel arbitration; status 2 shows it
						// finished with no buttons.
						if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//商家已申请仲裁
							holder.rqu_status.setText("已申请仲裁");
							holder.left_btn.setVisibility(View.INVISIBLE);
							holder.right_btn.setVisibility(View.VISIBLE);
							holder.right_btn.setText("取消仲裁");
							cancelComplain(holder.right_btn,model.complain_id);
						}else if("1".equals(model.complain_status)){//仲裁中
							holder.rqu_status.setText("仲裁处理中");
							holder.left_btn.setVisibility(View.INVISIBLE);
							holder.right_btn.setVisibility(View.VISIBLE);
							holder.right_btn.setText("取消仲裁");
							cancelComplain(holder.right_btn,model.complain_id);
						}else if("2".equals(model.complain_status)){//仲裁结束
							holder.rqu_status.setText("仲裁已结束");
							holder.left_btn.setVisibility(View.INVISIBLE);
							holder.right_btn.setVisibility(View.INVISIBLE);
						}
					}else if(model.complain_user_id.equals(model.buyer_id)){
						// A buyer's complaint only changes the label, because the seller cannot
						// act on it here.
						if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//买家已申请仲裁
							holder.rqu_status.setText("买家已申请仲裁");
							holder.left_btn.setVisibility(View.GONE);
							holder.right_btn.setVisibility(View.INVISIBLE);
						}else if("1".equals(model.complain_status)){//仲裁中
							holder.rqu_status.setText("买家仲裁处理中");
							holder.left_btn.setVisibility(View.GONE);
							holder.right_btn.setVisibility(View.INVISIBLE);
						}else if("2".equals(model.complain_status)){//仲裁结束
							holder.rqu_status.setText("买家仲裁已结束");
							holder.left_btn.setVisibility(View.INVISIBLE);
							holder.right_btn.setVisibility(View.INVISIBLE);
						}
					}
					}
				}else if("3".equals(model.order_refund_status)){//买家已修改退款
					holder.rqu_status.setText("买家已修改退款");
					holder.left_btn.setVisibility(View.VISIBLE);
					holder.right_btn.setVisibility(View.VISIBLE);
					holder.left_btn.setText("同意退款");
					holder.right_btn.setText("拒绝退款");
					agree2Refund(holder.left_btn,model);
					refuse2Refund(holder.right_btn,model);
				}else if("4".equals(model.order_refund_status)){//已取消退款
					holder.rqu_status.setText("已取消退款");
					holder.left_btn.setVisibility(View.INVISIBLE);
					holder.right_btn.setVisibility(View.INVISIBLE);
				}
				}
				
				
			}else if ("2".equals(model.order_status)){
				// Order status 2 repeats the refund and complaint logic of status 1, starting from
				// the resolved label with no buttons; a change to one branch has to be mirrored in
				// the other.
				holder.rqu_status.setText("已解决问题");
				holder.left_btn.setVisibility(View.INVISIBLE);
				holder.right_btn.setVisibility(View.INVISIBLE);
				if(model.order_refund_status==null||"-1".equals(model.order_refund_status)||"null".equals(model.order_refund_status)){
					//空闲状态
					
				}else{
				if("0".equals(model.order_refund_status)){//买家已申请退款
					holder.rqu_status.setText("买家已申请退款");
					holder.left_btn.setVisibility(View.VISIBLE);
					holder.right_btn.setVisibility(View.VISIBLE);
					holder.left_btn.setText("同意退款");
					holder.right_btn.setText("拒绝退款");
					agree2Refund(holder.left_btn,model);
					refuse2Refund(holder.right_btn,model);
				}else if("1".equals(model.order_refund_status)){//已同意退款
					holder.rqu_status.setText("已同意退款");
					holder.left_btn.setVisibility(View.INVISIBLE);
					holder.right_btn.setVisibility(View.INVISIBLE);
				}else if("2".equals(model.order_refund_status)){//已拒绝退款
					holder.rqu_status.setText("已拒绝退款");
					holder.left_btn.setVisibility(View.GONE);
					holder.right_btn.setVisibility(View.VISIBLE);
					holder.right_btn.setText("申请仲裁");
					applyArbitration(holder.right_btn,model.order_id,model.order_sn);//申请仲裁
					
					if(model.complain_user_id!=null){
					if(model.complain_user_id.equals(model.seller_id)){
						if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//商家已申请仲裁
							holder.rqu_status.setText("已申请仲裁");
							holder.left_btn.setVisibility(View.INVISIBLE);
							holder.right_btn.setVisibility(View.VISIBLE);
							holder.right_btn.setText("取消仲裁");
							cancelComplain(holder.right_btn,model.complain_id);
						}else if("1".equals(model.complain_status)){//仲裁中
							holder.rqu_status.setText("仲裁处理中");
							holder.left_btn.setVisibility(View.INVISIBLE);
							holder.right_btn.setVisibility(View.VISIBLE);
							holder.right_btn.setText("取消仲裁");
							cancelComplain(holder.right_btn,model.complain_id);
						}else if("2".equals(model.complain_status)){//仲裁结束
							holder.rqu_status.setText("仲裁已结束");
							holder.left_btn.setVisibility(View.INVISIBLE);
							holder.right_btn.setVisibility(View.INVISIBLE);
						}
					}else if(model.complain_user_id.equals(model.buyer_id)){
						if("0".equals(model.complain_status)&&"0".equals(model.complain_is_cancel)){//买家已申请仲裁
							holder.rqu_status.setText("买家已申请仲裁");
							holder.left_btn.setVisibility(View.GONE);
							holder.right_btn.setVisibility(View.INVISIBLE);
						}else if("1".equals(model.complain_status)){//仲裁中
							holder.rqu_status.setText("买家仲裁处理中");
							holder.left_btn.setVisibility(View.GONE);
							holder.right_btn.setVisibility(View.INVISIBLE);
						}else if("2".equals(model.complain_status)){//仲裁结束
							holder.rqu_status.setText("买家仲裁已结束");
							holder.left_btn.setVisibility(View.INVISIBLE);
							holder.right_btn.setVisibility(View.INVISIBLE);
						}
					}
					}
					
				}else if("3".equals(model.order_refund_status)){//买家已修改退款
					holder.rqu_status.setText("买家已修改退款");
					holder.left_btn.setVisibility(View.VISIBLE);
					holder.right_btn.setVisibility(View.VISIBLE);
					holder.left_btn.setText("同意退款");
					holder.right_btn.setText("拒绝退款");
					agree2Refund(holder.left_btn,model);
					refuse2Refund(holder.right_btn,model);
				}else if("4".equals(model.order_refund_status)){//已取消退款
					holder.rqu_status.setText("已取消退款");
					holder.left_btn.setVisibility(View.INVISIBLE);
					holder.right_btn.setVisibility(View.INVISIBLE);
				}
				}
				
				
			}else if ("3".equals(model.order_status)){
				// Order status 3 offers the evaluation button, and the button is hidden again once
				// comment_status is "1".
				holder.rqu_status.setText("待评价");
				holder.left_btn.setVisibility(View.GONE);
				holder.right_btn.setVisibility(View.VISIBLE);
				holder.right_btn.setText("评价");
				doEvaluation(holder.right_btn,model.order_id);
				
				if("1".equals(model.comment_status)){
					holder.rqu_status.setText("已评价");
					holder.right_btn.setVisibility(View.GONE);
				}
			}else if ("4".equals(model.order_status)){
				// Order status 4 is final: the label shows the deal as complete and no buttons are
				// offered.
				holder.rqu_status.setText("交易完成");	
				holder.left_btn.setVisibility(View.INVISIBLE);
				holder.right_btn.setVisibility(View.INVISIBLE);
			}
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		// A tap anywhere on the cell opens DemandDetailActivity3 for this row, with identity "s".
		cellView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, DemandDetailActivity3.class);
				    it.putExtra("identity", "s");
					it.putExtra("requiremodel", model);	
					mContext.startActivity(it);
			}
		});

		return cellView;

	}

	/**
	 * Sends price_delete with the row's auction_id when a user is logged in, otherwise opens
	 * login; a successful reply shows a toast in OnMessageResponse.
	 */
	private void cancelPartIn(Button btn,final RequireModel rm){//取消参与
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LiveApplication.INSTANCE.getUserModel() == null) {
					Intent it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				} else {
					String url = "https://www.app-host.example/index.php?flow=api&ac=price_delete";
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("au_id", rm.auction_id);
					params.put("user",getLApp().getUserCookie());
					dataModel.doLoginAction(url, params);// 执行访问接口
				}
			}
		});
	}
	
	/**
	 * Sends cancelOrder with the order id under key "id"; a successful reply only shows a toast
	 * and does not refresh the list.
	 */
	private void giveUpSvc(Button btn,final RequireModel rm){//放弃服务
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LiveApplication.INSTANCE.getUserModel() == null) {
					Intent it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				} else {
					String url = "https://www.app-host.example/index.php?flow=api&ac=cancelOrder";
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", rm.order_id);
					params.put("user",getLApp().getUserCookie());
					dataModel.doLoginAction(url, params);// 执行访问接口
				}
			}
		});
	}
	
	/**
	 * Sends sellerCompleteOrder; on success OnMessageResponse broadcasts DEMAND_DATA_CHANGED_EVENT
	 * so receivers can reload their data.
	 */
	private void requireDone(Button btn,final RequireModel rm){//已解决问题
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LiveApplication.INSTANCE.getUserModel() == null) {
					Intent it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				} else {
					String url = "https://www.app-host.example/index.php?flow=api&ac=sellerCompleteOrder";
					Map<String, String> params = new HashMap<String, String>();
					params.put("order_id", rm.order_id);
					params.put("user",getLApp().getUserCookie());
					dataModel.doLoginAction(url, params);// 执行访问接口
				}
			}
		});
	}

	/**
	 * Opens DealComplainActivity with the order id and serial; the extra keys are spelled "oderid"
	 * and "odersn", and a reader must use that spelling.
	 */
	private void applyArbitration(Button btn,final String orderId,final String orderSn){//申请仲裁
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,DealComplainActivity.class);
				it.putExtra("oderid", orderId);
				it.putExtra("odersn", orderSn);
				context.startActivity(it);
			}
		});
	}
	
	/**
	 * Unlike the other request buttons, this one sends without checking for a logged-in user,
	 * using the application's user cookie.
	 */
	private void cancelComplain(Button btn,final String complainId){//取消仲裁
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				  
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", complainId);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction("https://www.app-host.example/index.php?flow=api&ac=cancelComplain", params);// 执行访问接口
				
			}
		});
	}
	
	/**
	 * Agree and refuse both open the same refund page, and the decision is made there.
	 */
	private void agree2Refund(Button btn,final RequireModel rm){//同意退款
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toRefundPage(rm);
			}
		});
	}
	
	private void refuse2Refund(Button btn,final RequireModel rm){//拒绝退款
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toRefundPage(rm);
			}
		});
	}
	
/**
 * Opens DealCommentActivity for the order, with view set to "order_comment".
 */
private void doEvaluation(Button btn,final String oid) {//评价交易
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,DealCommentActivity.class);
				it.putExtra("commentdetails", oid);
				it.putExtra("view", "order_comment");
				context.startActivity(it);
			}
		});
	}

/**
 * Opens DemandQuoteActivity with the goods id under "id" and the order id, so the existing bid can
 * be changed; without a user it opens login.
 */
private void fixQuote(Button btn,final String id,final String oid){
	
	btn.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (LiveApplication.INSTANCE.getUserModel() == null) {
				Intent it = new Intent(context, LoginActivity.class);
				context.startActivity(it);
			} else {
				 Intent it=new Intent(context,DemandQuoteActivity.class);
				  it.putExtra("id", id);
				  it.putExtra("order_id", oid);
				  context.startActivity(it);
			}
		}
	});
}


	
	
    /**
     * Passes the whole row plus the buyer's id, name and online flag, so the refund page can
     * contact the buyer.
     */
    private void toRefundPage(RequireModel rm){
		
		Intent it = new Intent(mContext,RefundDetailsActivity.class);
			it.putExtra("requiremodel", rm);					
			it.putExtra("callUserId", rm.buyer_id);
			it.putExtra("callUserName", rm.buyer_name);
			it.putExtra("callUserImOnline", rm.buyer_im_online);
			mContext.startActivity(it);
	}
	
	/**
	 * Builds on the base parameter map from Request.getGoodCate, adds the target user id and
	 * cookie, and asks for that user's SIP extension; OnMessageResponse places the call.
	 */
	protected void callRequest(String user_id) {
		Map<String, String> params = Request.getGoodCate();
		params.put("user_id", user_id);
		params.put("user", LiveApplication.INSTANCE.getUserCookie());		
		String url = "https://www.app-host.example/index.php?flow=api&ac=getSipForUserIdAndName";
		dataModel.doLoginAction(url, params);// 执行访问接口
	}
	
	/**
	 * Casts the application context, so the app's Application class must be LiveApplication.
	 */
	public LiveApplication getLApp() {
		return (LiveApplication) context.getApplicationContext();
	}

	/**
	 * Opens DemandDetailActivity1 for the given row; nothing in this adapter calls it.
	 */
	public void forward(final RequireModel model) {
		Intent it = new Intent(mContext, DemandDetailActivity1.class);
		it.putExtra("requiremodel", model);
		mContext.startActivity(it);
	}

	@Override
	public View createCellView() {
		// Inflated with no parent, so the layout's root layout parameters are not applied at
		// inflation.
		View cellView = mInflater.inflate(R.layout.demand_report_item, null);
		return cellView;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A result of 0 means success; the request is then identified by its full URL, so a URL
		// changed in a sender must change here too. Any unmatched successful URL refreshes the
		// list, and any failure shows the server's message.
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			if(url.equals("https://www.app-host.example/index.php?flow=api&ac=cancelComplain")){
				T.showShort(context, "取消仲裁成功");
			}else 
			if (url.equals("https://www.app-host.example/index.php?flow=api&ac=price_delete")) {
				T.showShort(context, "取消参与成功");
			}else
			if (url.equals("https://www.app-host.example/index.php?flow=api&ac=getSipForUserIdAndName")) {
				// The telephoneExt value serves as both the SIP user part and the display name;
				// optString gives an empty string if the field is missing.
				JSONObject ext = jo.getJSONObject("data");
				String sipNo = ext.optString("telephoneExt");
				String to = sipNo + "@" + "203.0.113.10";
				
				String displayName = sipNo;// 第一通话对外显示的信息
				LiveApplication.INSTANCE.callManager.newOutgoingCall(to, displayName, 1, "");
			}else
				if (url.equals("https://www.app-host.example/index.php?flow=api&ac=sellerCompleteOrder")) {
					context.sendBroadcast(new Intent("DEMAND_DATA_CHANGED_EVENT"));
					T.showShort(context, sta.message);
					
					
			}else 
				if (url.equals("https://www.app-host.example/index.php?flow=api&ac=cancelOrder")) {
					T.showShort(context, "放弃服务成功");
					
			}else 
			{
				notifyDataSetChanged();
			}			
		} else {
			T.showShort(context,sta.message);
		}
	}

	private void showContactBtnMenu() {
		// The cached dialog is reused while it exists; building it casts context to
		// DemandReportActivity, so the adapter must be created with that activity.
		if (mContactMenuDialog == null) {
			mContactMenuDialog = DialogUtil.getMenuDialog((DemandReportActivity) context, mMenuView);
		}
		// Clearing the cache on cancel makes the next call build the dialog again.
		mContactMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mContactMenuDialog = null;
			}
		});
		mContactMenuDialog.show();
	}

	
	private void initContactMenu(final RequireModel model) {
		// Must run before showContactBtnMenu, because it inflates the view the dialog is built
		// from and binds the buttons to this row.
		mMenuView = mInflater.inflate(R.layout.right_btn_menu_layout, null);// 初始化view

		Button msgBtn = (Button) mMenuView.findViewById(R.id.report_btn);
		msgBtn.setText("给TA留言");
		msgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the menu before acting, so the dialog is not left open behind the next
				// screen.
				if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
					mContactMenuDialog.dismiss();
					mContactMenuDialog = null;
				}

				if (getLApp().getUserModel() == null) {
					Intent it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				} else if (model.buyer_name.equals(getLApp().getUserModel().username)) {
					T.showShort(context, "不能跟自己聊天");
				} else {
					Intent it = new Intent(mContext, ChatActivity.class);
					// The chat partner id is the buyer name joined to the chat server host, and
					// the same value is passed as the avatar key.
					String jid = model.buyer_name + "@" + "203.0.113.10";
					it.putExtra("jid", jid);
					it.putExtra("avatar", jid);
					XMPPConnection connection = LiveApplication.xmpp;
					if (connection != null) {
						String user = connection.getUser();
						// Keeps only the part before "/", turning a full XMPP user such as
						// "name@host/res" into "name@host".
						String myAvatar = user.split("/")[0];
						it.putExtra("myAvatar", myAvatar);
						mContext.startActivity(it);
					} else {
						T.showShort(mContext, "咨询服务用户验证失败，请重新登录");
					}
				}
			}
		});

		Button cancelBtn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
					mContactMenuDialog.dismiss();
					mContactMenuDialog = null;
				}
			}
		});

		Button callBtn = (Button) mMenuView.findViewById(R.id.share_btn);
		// The buyer counts as online only when buyer_im_online is present, is not the text "null"
		// and parses to at least 1; non-numeric text throws NumberFormatException.
		if (model.buyer_im_online!=null&&!"null".equals(model.buyer_im_online)&&Integer.parseInt(model.buyer_im_online.trim()) >= 1) {// 在线
			msgBtn.setText("文字聊天");
			callBtn.setText("联系买家");
			callBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContactMenuDialog != null && mContactMenuDialog.isShowing()) {
						mContactMenuDialog.dismiss();
						mContactMenuDialog = null;
					}

					if (getLApp().getUserModel() == null) {
						Intent it = new Intent(context, LoginActivity.class);
						context.startActivity(it);
					} else if (model.buyer_name.equals(getLApp().getUserModel().username)) {
						T.showShort(context, "不能跟自己聊天");
					} else {
						// Stores the peer address in the shared toJID field before requesting the
						// SIP extension; the call itself starts only once that reply arrives.
						LiveApplication.toJID = model.buyer_name + "@" + "203.0.113.10";
						callRequest(model.buyer_id);
					}
				}
			});
		} else {// 不在线
			// When the buyer is offline the call button only shows a smaller grey hint, and no
			// click listener is set for it here.
			callBtn.setText("买家不在线，您可以给TA留言或电话联系");
			callBtn.setTextSize(13);
			callBtn.setTextColor(context.getResources().getColor(R.color.lightGrey));
		}
	}
}
