/*
 * Shows one order's details to a seller. onCreate reads a MyBuyGoodsModel from the commentdetails
 * extra, initView binds the views and setView fills them. If reading the extra throws, the empty
 * model created with the field is shown instead.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;

import org.apache.commons.lang.StringUtils;

public class SellerGoodsDetailsActivity extends BaseActivity {

	TextView goodsName;
	TextView buyer_name;
	TextView price1;
	TextView goodsCount;
	TextView goodsMoney;
	TextView order_type_tv;
	ImageView imageView1;
	MyBuyGoodsModel m = new MyBuyGoodsModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_goods_details);

		PushManager.getInstance().initialize(this.getApplicationContext());

		super.initNav(this, "订单详情", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SellerGoodsDetailsActivity.this.finish();
			}
		}, null, 0);

		// Must run before setView, which writes into the bound views.
		initView();
		try {
			Intent it = getIntent();
			m = (MyBuyGoodsModel) it.getExtras().get("commentdetails");
		} catch (Exception e) {
			e.printStackTrace();
		}

		setView(m);
	}

	protected void initView() {
		buyer_name = (TextView) findViewById(R.id.buyer_name);
		goodsName = (TextView) findViewById(R.id.goods_name);
		price1 = (TextView) findViewById(R.id.price1);
		goodsCount = (TextView) findViewById(R.id.goods_count);
		goodsMoney = (TextView) findViewById(R.id.goods_money);
		order_type_tv = (TextView) findViewById(R.id.order_type_tv);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
	}

	protected void setView(MyBuyGoodsModel m) {
		buyer_name.setText(m.buyer_name);
		goodsName.setText(m.goods_name);
		// Transaction type 2 is priced per minute, so the price gets a per-minute suffix; any
		// other value shows the plain amount, for example ￥5.
		if ("2".equals(m.transactions)) {
			price1.setText("￥" + m.price + "/分钟");
		} else {
			price1.setText("￥" + m.price);
		}

		goodsCount.setText(m.quantity);
		goodsMoney.setText(m.amount);

		// Same rule as the add screen: a bare file name gets the upload-directory prefix, and a
		// path already containing it gets only the site root.
		String urlpath = "https://www.goods-service.example/attms/upload/web/";
		if (StringUtils.isNotBlank(m.goods_image)) {
			if (m.goods_image.indexOf("attms/upload") >= 0) {
				urlpath = "https://www.goods-service.example/";
			}
		}

		String goods_img_url = urlpath + m.goods_image;
		ImageLoader imageLoader = new ImageLoader(this);
		imageLoader.DisplayImage(goods_img_url, imageView1, R.drawable.default_good);
	}

	public void onClickBack(View v) {
		finish();
	}
}
