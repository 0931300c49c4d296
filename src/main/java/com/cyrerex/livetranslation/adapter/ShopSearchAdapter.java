/*
 * Binds shop search results, one ShopSearchModel per row. bindData fills the shop name, sold
 * count, seller name, three rating strings and the shop logo. The logo is loaded asynchronously
 * through ImageLoader, with default_good as the placeholder.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.ShopSearchModel;

import java.util.ArrayList;

public class ShopSearchAdapter extends CeeBaseAdapter {
	private ImageLoader imageLoader;
	public ShopSearchAdapter(Context c, ArrayList dataList) {
		super(c, dataList);
		imageLoader = new ImageLoader(c);
	}

	@Override
	protected CeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.shop_img = (ImageView) cellView.findViewById(R.id.shop_img);
		holder.shop_name = (TextView) cellView.findViewById(R.id.shop_name);
		holder.selled_tv = (TextView) cellView.findViewById(R.id.selled_tv);
		holder.saler_username = (TextView) cellView.findViewById(R.id.saler_username);
		holder.zhuanye_tv = (TextView) cellView.findViewById(R.id.zhuanye_tv);
		holder.miaoshu_tv =  (TextView) cellView.findViewById(R.id.miaoshu_tv);
		holder.fuwu_tv =  (TextView) cellView.findViewById(R.id.fuwu_tv);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			CeeCellHolder h) {
		ShopSearchModel model = (ShopSearchModel) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;
		
		holder.shop_name.setText(model.store_name);
		holder.selled_tv.setText(model.selled);
		holder.saler_username.setText(model.username);
		// A rating longer than four characters is cut to its first three. For example, "4.8571"
		// shows as "4.8", while "4.85" (length 4) is shown whole. A null rating throws here, and
		// the same holds for the two checks below.
		if(model.specialization_degree.length()>4){
			holder.zhuanye_tv.setText(model.specialization_degree.substring(0,3));
		}else {
			holder.zhuanye_tv.setText(model.specialization_degree);
		}
		if(model.consistent_degree.length()>4){
			holder.miaoshu_tv.setText(model.consistent_degree.substring(0,3));
		}else {
			holder.miaoshu_tv.setText(model.consistent_degree);
		}
		if(model.service_degree.length()>4){
			holder.fuwu_tv.setText(model.service_degree.substring(0,3));
		}else {
			holder.fuwu_tv.setText(model.service_degree);
		}
		
		// store_logo is treated as a path relative to the site root and is appended unchanged.
		String goods_img_url = "https://www.app.example/"+model.store_logo;
		
		imageLoader.DisplayImage(goods_img_url,holder.shop_img,R.drawable.default_good);
		return cellView;
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.shop_search_item, null);
		
		return cellView;
	}

	public class CategoryHolder extends CeeCellHolder{
		ImageView shop_img;
		TextView shop_name;
		TextView selled_tv;
		TextView saler_username;
		TextView zhuanye_tv;
		TextView miaoshu_tv;
		TextView fuwu_tv;
	}


	
}
