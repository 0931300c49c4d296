/*
 * Lists the goods in the seller's own shop, one GoodsShopModel per row. Each row shows the name,
 * the pricing mode, the price, the sold count and a thumbnail sized to a quarter of the screen
 * width. Tapping the row copies the model into a GoodsModel and opens GoodsInfoActivity. The row's
 * buttons open the edit screen, or send a take-down or delete request after a confirm dialog.
 * Those requests go through the LoginModel supplied by SellerShopActivity, and this adapter
 * registers no listener on it, so replies and list refreshes are handled wherever that model's
 * listener lives.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.GoodsShopModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.ui.goods.GoodsInfoActivity;
import com.cyrerex.livetranslation.ui.my.seller.SellerAddGoodsActivity;
import com.cyrerex.livetranslation.ui.my.seller.SellerShopActivity;
import com.cyrerex.livetranslation.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SalerShopAdapter extends CeeBaseAdapter {
	private ImageLoader imageLoader;
	/**
	 * This field hides the base class's mContext with the activity type, so dialogs and
	 * startActivity calls here use the activity itself.
	 */
	private SellerShopActivity mContext;
	private LoginModel loginModel;
	
	public SalerShopAdapter(SellerShopActivity c, ArrayList dataList, LoginModel loginModel) {
		super(c, dataList);
		imageLoader = new ImageLoader(c);
		mContext = c;
		this.loginModel = loginModel;
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.imageView1 = (ImageView) cellView.findViewById(R.id.imageView1);
		holder.category_name = (TextView) cellView.findViewById(R.id.category_name);
		holder.order_type = (TextView) cellView.findViewById(R.id.order_type);
		holder.price =  (TextView) cellView.findViewById(R.id.price);
		holder.textView4 = (TextView) cellView.findViewById(R.id.textView4);
		
		holder.TextView06 = (TextView) cellView.findViewById(R.id.TextView06);
		
		holder.imBtn = (Button) cellView.findViewById(R.id.imBtn);
		holder.callBtn = (Button) cellView.findViewById(R.id.callBtn);
		
		holder.delBtn = (Button) cellView.findViewById(R.id.delBtn);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			CeeCellHolder h) {
		final GoodsShopModel model = (GoodsShopModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;
		
		holder.category_name.setText(model.good_name);
			
		// a_price "1" means a fixed price shown in 元, and "2" means billing by time in 元/分钟. Any
		// other value leaves both labels unchanged, so a recycled cell keeps its old text.
		if("1".equals(model.a_price)) {
			holder.order_type.setText("一口价");
			holder.TextView06.setText("元");
		}
		else if("2".equals(model.a_price)) {
			holder.order_type.setText("按时计费");
			holder.TextView06.setText("元/分钟");
		}
		
		holder.price.setText(model.price1);
		holder.textView4.setText(model.selled);
		
		String urlpath = "https://www.app.example/attms/upload/web/";
		if(StringUtils.isNotBlank(model.good_thumb) && model.good_thumb.indexOf("attms/upload") >= 0){
			urlpath  = "https://www.app.example/";
		}
		String goods_img_url = urlpath+model.good_thumb;
		
		imageLoader.DisplayImage(goods_img_url,holder.imageView1, R.drawable.default_good);
		
		//获取屏幕宽度
		WindowManager wm = (WindowManager) cellView.getContext().getSystemService(Context.WINDOW_SERVICE);
		// The thumbnail is made a square a quarter of the screen width. For example, a 1080 px
		// screen gives 270 x 270.
		int W = wm.getDefaultDisplay().getWidth(); 
		holder.imageView1.getLayoutParams().height=W/4;
		holder.imageView1.getLayoutParams().width=W/4;

		setListener(holder, model);
		final GoodsShopModel model1 = model;
		cellView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, GoodsInfoActivity.class);
				Bundle b1 = new Bundle();
				// GoodsInfoActivity reads a GoodsModel under the "goods" key, so the shop model is
				// copied field by field. Both user_name and username get the shop model's
				// user_name.
				GoodsModel goodsModel = new GoodsModel();
				goodsModel.collects = model1.collects;
				goodsModel.telephoneExt = model1.telephoneExt;
				goodsModel.selled = model1.selled;
				goodsModel.price = model1.price;
				goodsModel.good_thumb = model1.good_thumb;
				goodsModel.user_name = model1.user_name;
				goodsModel.im_online = model1.im_online;
				goodsModel.if_phone = model1.if_phone;
				goodsModel.phone = model1.phone;
				goodsModel.good_id = model1.good_id;
				goodsModel.user_id = model1.user_id;
				goodsModel.username = model1.user_name;
				goodsModel.a_price = model1.a_price;
				goodsModel.sipPass = model1.sipPass;
				goodsModel.good_name = model1.good_name;
				goodsModel.description = model1.description;
				goodsModel.store_name = model1.store_name;
				goodsModel.score = model1.score;
				goodsModel.prais_rate = model1.prais_rate;
				goodsModel.is_company = model1.is_company;
				goodsModel.is_fap = model1.is_fap;
				goodsModel.credit_value = model1.credit_value;
				goodsModel.v_certification = model1.v_certification;
				goodsModel.store_logo = model1.store_logo;
				goodsModel.store_id = model1.store_id;
				goodsModel.gooddescription = model1.gooddescription;
				
				b1.putSerializable("goods", goodsModel);
				it.putExtras(b1);
				mContext.startActivity(it);
			}
		});
		return cellView;
	}
	
	private void setListener(CategoryHolder holder, final GoodsShopModel model) {
		holder.imBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The edit screen receives the shop model itself under "model".
				Intent it1 = new Intent(mContext, SellerAddGoodsActivity.class);
				it1.putExtra("model", model);
				mContext.startActivity(it1);
			}
		});
		
		holder.callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				DialogUtil.showConfirmDialog(
						mContext, 
						"提示", 
						"你确定要下架该服务吗?", 
						true, 
						new DialogInterface.OnClickListener() {										
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								dialog.dismiss();
								// The take-down request sends the user cookie and good_id to
								// return_draft. The row stays in the list here, because nothing on
								// this side removes it.
								String cookie = LiveApplication.INSTANCE.getUserCookie();
								
								String url = "https://www.shop-platform.example/index.php?flow=api&ac=return_draft";
								Map<String, String> params = new HashMap<String, String>();
								params.put("user", cookie);
								params.put("good_id", model.good_id);
								
								loginModel.doLoginAction(url, params);
								
							}
						}, 
						new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
			}
		});
		
		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				DialogUtil.showConfirmDialog(
						mContext, 
						"提示", 
						"您确定要删除该服务吗?", 
						true, 
						new DialogInterface.OnClickListener() {										
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								dialog.dismiss();
								String cookie = LiveApplication.INSTANCE.getUserCookie();
								
								// Delete uses the same parameters as take-down but calls
								// good_delete. As with take-down, the row is not removed locally.
								String url = "https://www.shop-platform.example/index.php?flow=api&ac=good_delete";
								Map<String, String> params = new HashMap<String, String>();
								params.put("user", cookie);
								params.put("good_id", model.good_id);
								
								loginModel.doLoginAction(url, params);								
							}
						}, 
						new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
			}
		});
		
	}

	public class CategoryHolder extends CeeCellHolder {
		ImageView imageView1;
		TextView category_name, order_type, price, textView4, TextView06;
		Button imBtn, callBtn, delBtn;
	}
	
	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.seller_shop_goods_item, null);
		return cellView;
	}
	
}
