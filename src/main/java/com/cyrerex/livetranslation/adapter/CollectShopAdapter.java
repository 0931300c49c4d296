/*
 * Lists a user's saved shops, showing logo, verification badge and online state per row, and lets
 * each row open the shop center or remove the saved entry. Tapping the logo or name starts
 * ShopCenterActivity directly with a GoodsModel carrying the store id and name, with no network
 * round trip. Removal goes through the confirm dialog, which sends a delete request via the shared
 * LoginModel and records the row in delItem; OnMessageResponse removes that row once a success
 * result comes back. Responses are routed only by comparing the request URL.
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
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.model.ShopMarkModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.goods.shop.ShopCenterActivity;
import com.cyrerex.livetranslation.ui.goods.shop.ShopInfoActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.ImageUtils;
import com.cyrerex.livetranslation.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectShopAdapter extends CeeBaseAdapter implements BusinessResponse{
	
	private Activity ctx;
	private LoginModel dataModel;
	private ImageLoader imageLoader;//图片加载
	/**
	 * Mark type sent with delete requests; the goods list sends a different value to the same
	 * endpoint.
	 */
	private	String reqType="shop";
	private String userId = "";
	/**
	 * Fills each row's online and offline views from the per-user status URL built in bindData.
	 */
	OnlineLoader2 onlineLoader;
	private Object delItem;//删除中的收藏，服务器确认后移除

	public CollectShopAdapter(Activity c,ArrayList dataArray,String userId) {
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
		// Rows must be ShopMarkModel; any other element type fails here with ClassCastException.
		ShopMarkModel categoryItem = (ShopMarkModel)dataList.get(position);
		CategoryHolder holder = (CategoryHolder)h;
		holder.shop_name.setText(categoryItem.store_name);
		// The badge drawable is picked by ImageUtils from the store's v_certification value.
		holder.bigVGrade.setImageDrawable(ImageUtils.getDrawableByBigVGrade(ctx,categoryItem.v_certification));

		if (!StringUtils.isEmpty(categoryItem.store_logo)) {
			String urlpath="https://www.shop.example/attms/upload/store_logo/";
			
			// A logo path already containing the upload folder is relative to the site root:
			// attms/upload/store_logo/b.png gets the root prefix, while plain b.png gets the
			// store_logo folder prefix.
			if(org.apache.commons.lang.StringUtils.isNotBlank(categoryItem.store_logo) && categoryItem.store_logo.indexOf("attms/upload")>=0){
				urlpath="https://www.shop.example/";
			}
			
			String goods_img_url=urlpath+categoryItem.store_logo;
			
			//图片加载
			imageLoader.DisplayImage(goods_img_url, holder.shop_iv, R.drawable.default_store120);
		}
		
		
		//获取在线的地址
		String url="https://www.shop.example/index.php?flow=api&ac=getUserImOnline&user_id="+categoryItem.user_id;
		Log.e("debug", "uu="+url);
		onlineLoader.DisplayImage(url,holder.online_tv,holder.offline_tv);
		
		// Deletion here uses store_id as the mark id, whereas the goods list deletes by the mark's
		// own id.
		final String id= categoryItem.store_id;
		final String name = categoryItem.store_name;
		final int pos = position;
		
		holder.delete_shop_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doDeleteAction(id,pos);
			}
		});
		
		// Logo and name open the same screen, passing a GoodsModel that holds only the store id
		// and name as an extra under the key goods.
		holder.shop_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoodsModel goodsModel=new GoodsModel();
				goodsModel.store_id=id;
				goodsModel.store_name=name;
				Intent it=new Intent(ctx, ShopCenterActivity.class);
				it.putExtra("goods", goodsModel);
				ctx.startActivity(it);
				
			}
		});
              
		holder.shop_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoodsModel goodsModel=new GoodsModel();
				goodsModel.store_id=id;
				goodsModel.store_name=name;
				Intent it=new Intent(ctx, ShopCenterActivity.class);
				it.putExtra("goods", goodsModel);
				ctx.startActivity(it);
				
			}
		});
		
		
		return convertView;
	}
	
	
    /**
     * Nothing is sent until the user confirms; pos is read from dataList at confirmation time.
     */
    public void doDeleteAction(final String id,final int pos) {
		DialogUtil.showConfirmDialog(ctx,"提示","你确定要删除吗?",true, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String url="https://www.shop.example/index.php?flow=api&ac=del_mark";
				Map<String, String> params = Request.getDeleteMark(userId, reqType, id);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction(url, params);
				dialog.dismiss();
				// Remembered until a success response arrives, then removed by equality in
				// OnMessageResponse.
				delItem = dataList.get(pos);
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		// Each row's views are looked up once here and reused by bindData through the
		// CategoryHolder cast.
		holder.shop_iv = (ImageView)cellView.findViewById(R.id.shop_iv);
		holder.shop_name = (TextView)cellView.findViewById(R.id.shop_name);
		holder.online_tv = (TextView)cellView.findViewById(R.id.online_tv);
		holder.offline_tv = (TextView)cellView.findViewById(R.id.offline_tv);
		holder.delete_shop_btn = (Button)cellView.findViewById(R.id.delete_shop_btn);
		holder.bigVGrade = (ImageView)cellView.findViewById(R.id.big_v_grade);
		return holder;
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.collect_shop_item, null);
		return cellView;
	}

	public class CategoryHolder extends CeeCellHolder {

		ImageView shop_iv;
		ImageView bigVGrade;
		TextView shop_name;	
		TextView online_tv;
		TextView offline_tv;
		Button delete_shop_btn;
		
	}
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException{
		STATUS sta=STATUS.fromJson(jo);
		if(sta.result==0){
			// Only the shop-info URL opens ShopInfoActivity; any other successful response,
			// including the delete reply, goes to the removal branch.
			if(("https://www.shop.example/index.php?flow=api&ac=get_shop_info").equals(url)){
				GoodsModel goods=new GoodsModel();
				Intent it=new Intent(ctx,ShopInfoActivity.class);
				JSONObject goodObject =jo.getJSONObject("data");
				goods=Response.parseObject(goodObject, goods);
				Bundle b1=new Bundle();
				// Only the store id, a String, is put in the bundle under the key goods, so the
				// receiving screen gets that id rather than a GoodsModel.
				b1.putSerializable("goods", goods.store_id);
				it.putExtras(b1);
				ctx.startActivity(it);
			}else{//删除刷新数据
				// The list refresh happens only here, after the server reports success.
				dataList.remove(delItem);
				notifyDataSetChanged();
			}
		}else {
			// Failures are only printed; the row stays and delItem keeps its value until the next
			// confirmation.
			String err="操作失败,原因："+sta.result+"."+sta.message;
			System.out.println("--> "+err);
		}
	}
	

	
}
