/*
 * Shows a user's saved goods in a list and handles the two network actions a row can start:
 * opening a goods detail page and removing the saved entry. Every request goes through one
 * LoginModel whose responses all come back to OnMessageResponse, which tells them apart only by
 * URL. Deletion is two-step: the confirm dialog sends the request and records the row object in
 * delItem, and only a later successful response removes that object from dataList and refreshes
 * the list. Because delItem holds a single item, only the most recently confirmed deletion is
 * remembered.
 */
package com.cyrerex.livetranslation.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.cyrerex.livetranslation.cache.OnlineLoader2;
import com.cyrerex.livetranslation.model.GoodsMarkModel;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.goods.GoodsInfoActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectGoodsAdapter extends CeeBaseAdapter implements BusinessResponse{
	
	/**
	 * Used for the confirm dialog and for starting the detail screen; also handed to both loaders.
	 */
	private Activity ctx;
	/**
	 * Shared request model; the constructor registers this adapter as its listener, so every
	 * request made here ends in OnMessageResponse.
	 */
	private LoginModel dataModel;
	private ImageLoader imageLoader;//图片加载
	/**
	 * Sent as the mark type in delete requests; the shop list sends a different value to the same
	 * endpoint.
	 */
	private	String reqType="good";
	/**
	 * Id of the user whose marks are listed; passed to Request.getDeleteMark.
	 */
	private String userId = "";
	OnlineLoader2 onlineLoader;
	private Object delItem;//删除中的收藏，服务器确认后移除

	public CollectGoodsAdapter(Activity c,ArrayList dataArray,String userId) {
		super(c, dataArray);
		this.ctx = c;
		dataModel=new LoginModel(c);
		dataModel.addResponseListener(this);
		this.userId = userId;
		imageLoader=new ImageLoader(c);
		onlineLoader = new OnlineLoader2(c);
	}

	@Override
	protected View bindData(final int position, View convertView, ViewGroup parent,CeeCellHolder h) {
		// Rows must be GoodsMarkModel; any other element type fails here with ClassCastException.
		GoodsMarkModel categoryItem = (GoodsMarkModel)dataList.get(position);
		CategoryHolder holder = (CategoryHolder)h;
		holder.goods_name.setText(categoryItem.good_name);

		// Rows with an empty thumb make no image request at all.
		if (!StringUtils.isEmpty(categoryItem.good_thumb)) {
			String urlpath="https://www.shop.example/attms/upload/web/";
			
			// A thumb that already contains the upload folder is taken as relative to the site
			// root: attms/upload/web/a.jpg gets the root prefix, while plain a.jpg gets the web
			// upload folder prefix, so the folder never appears twice.
			if(org.apache.commons.lang.StringUtils.isNotBlank(categoryItem.good_thumb) && categoryItem.good_thumb.indexOf("attms/upload")>=0){
				urlpath="https://www.shop.example/";
			}
			
			String goods_img_url=urlpath+categoryItem.good_thumb;
			
			//图片加载
			imageLoader.DisplayImage(goods_img_url, holder.goods_iv, R.drawable.default_good);
		}
		
		//获取在线的地址
		String url="https://www.shop.example/index.php?flow=api&ac=getUserImOnline&user_id="+categoryItem.user_id;
		// OnlineLoader2 fetches the user's online state from this URL and fills the online and
		// offline text views.
		onlineLoader.DisplayImage(url,holder.online_tv,holder.offline_tv);
		Log.e("debug", "pp="+categoryItem.user_id);
		// Captured by the listeners created below; each bind sets fresh listeners, so a recycled
		// view always acts on the row it currently shows.
		final String id= categoryItem.id;
		final String goods_id = categoryItem.goods_id;
		final int pos = position;
		
		holder.delete_goods_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doDeleteAction(id,pos);
			}
		});
		
		// Name and image both only request the goods detail; the activity starts later, when that
		// response reaches OnMessageResponse.
		holder.goods_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url="https://www.shop.example/index.php?flow=api&ac=goods_view";
				Map<String, String> params = new HashMap<String, String>();
				params.put("good_id", goods_id);
				dataModel.doLoginAction(url, params);
				
			}
		});
		
		holder.goods_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url="https://www.shop.example/index.php?flow=api&ac=goods_view";
				Map<String, String> params = new HashMap<String, String>();
				params.put("good_id", goods_id);
				dataModel.doLoginAction(url, params);
				
			}
		});
	
		return convertView;
	}
	
	
    /**
     * Nothing is sent until the user confirms; pos is read from dataList at confirmation time, so
     * the item recorded is whatever sits at that index then.
     */
    public void doDeleteAction(final String id,final int pos) {
		DialogUtil.showConfirmDialog(ctx,"提示","你确定要删除吗?",true, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String url="https://www.shop.example/index.php?flow=api&ac=del_mark";
				Map<String, String> params = Request.getDeleteMark(userId, reqType, id);
				// Adds the stored user cookie to the parameters built by Request.getDeleteMark.
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction(url, params);
				dialog.dismiss();
				// The row is only remembered here; it leaves the list after the server reports
				// success, and a failure leaves it in place.
				delItem = dataList.get(pos);
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Looks up each row's views once; bindData reads them back by casting the holder to
	 * CategoryHolder.
	 */
	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.goods_name = (TextView)cellView.findViewById(R.id.goods_name);
		holder.goods_iv = (ImageView)cellView.findViewById(R.id.goods_iv);
		holder.online_tv = (TextView)cellView.findViewById(R.id.online_tv);
		holder.offline_tv = (TextView)cellView.findViewById(R.id.offline_tv);
		holder.delete_goods_btn = (Button)cellView.findViewById(R.id.delete_goods_btn);
				
		return holder;
	}

	@Override
	public View createCellView() {
		// Inflated without a parent, so this call does not apply layout params from the root of
		// collect_goods_item.
		View cellView = mInflater.inflate(R.layout.collect_goods_item, null);
		return cellView;
	}

	public class CategoryHolder extends CeeCellHolder {

		TextView goods_name;
		ImageView goods_iv;	
		TextView online_tv;
		TextView offline_tv;
		Button delete_goods_btn;
		
	}
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException{
		// A result of 0 means success; any other value is only printed together with the server
		// message.
		STATUS sta=STATUS.fromJson(jo);
		if(sta.result==0){
			// Only the goods detail URL is recognised; every other successful response is treated
			// as the delete confirmation.
			if(("https://www.shop.example/index.php?flow=api&ac=goods_view").equals(url)){
				GoodsModel goods=new GoodsModel();
				
				Intent it=new Intent(ctx,GoodsInfoActivity.class);
				// getJSONObject throws JSONException if data, good or store is missing, so no
				// activity is started in that case.
				JSONObject goodObject =jo.getJSONObject("data").getJSONObject("good");
				
				goods.im_online=jo.getJSONObject("data").optString("im_online");
				JSONObject storeObject =jo.getJSONObject("data").getJSONObject("store");
				
				// Both objects are parsed into the same GoodsModel, the good object first and the
				// store object second.
				goods=Response.parseObject(goodObject, goods);
				goods=Response.parseObject(storeObject, goods);
				
				goods.telephoneExt=jo.getJSONObject("data").optString("telephoneExt");
			
				Bundle b1=new Bundle();
				b1.putSerializable("goods", goods);
				it.putExtras(b1);
				ctx.startActivity(it);
				
				
			}else{//删除刷新数据
				// Removes by equality rather than by position, so the confirmed entry is found
				// even if rows shifted after confirmation.
				dataList.remove(delItem);
				notifyDataSetChanged();
			}
		}else {
			String err="操作失败,原因："+sta.result+"."+sta.message;
			System.out.println("--> "+err);
		}
	}
	

	
}
