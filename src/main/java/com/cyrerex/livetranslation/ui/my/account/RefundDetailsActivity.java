/*
 * Shows one refund record whose fields arrive as intent extras: goods name, order number, amount,
 * time, reason and an optional certificate image. onCreate finds the views, takes the extras
 * bundle, and then fills the views from it once.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;

import org.apache.commons.lang.StringUtils;

/**
 * 功能描述:退款记录详情
 */
public class RefundDetailsActivity extends BaseActivity {

	/**
	 * Replaced by the intent's extras in onCreate; setView reads every field from it.
	 */
	Bundle bundle = new Bundle();
	
	private ImageLoader imageLoader ;
	
	TextView goods_name;
	TextView dingdan_num;
	TextView shouru_money;
	TextView deal_time;
	TextView refund_reason;
	ImageView img_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_details);
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		super.initNav(this, "退款记录-详情",true,false,new View.OnClickListener() {
			@Override
			public void onClick(View v) {finish();}
		},null,0);
		
		imageLoader = new ImageLoader(this);
		
		// Must run before setView, which writes into these views.
		initView();
		
		try {
			Intent it = getIntent();
			bundle = it.getExtras();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setView();
	}
	
	protected void initView(){
		goods_name = (TextView) findViewById(R.id.goods_name);
		dingdan_num = (TextView) findViewById(R.id.dingdan_num);
		shouru_money = (TextView) findViewById(R.id.shouru_money);
		deal_time = (TextView) findViewById(R.id.deal_time);
		refund_reason = (TextView) findViewById(R.id.refund_reason);
		img_view = (ImageView) findViewById(R.id.img_view);
	}
	
	protected void setView(){
		goods_name.setText(bundle.getString("goods_name"));
		dingdan_num.setText(bundle.getString("order_sn"));
		shouru_money.setText(bundle.getString("user_money"));
		deal_time.setText(bundle.getString("time"));
		refund_reason.setText(bundle.getString("reason"));
		//显示图片
		String img_url = bundle.getString("cert_image");
		// No image is requested when the name is null or empty, and img_view is left untouched.
		if(img_url !=null && !"".equals(img_url)){
			String urlpath = "https://www.shop.example/attms/upload/web/";
			if (StringUtils.isNotBlank(img_url)){
				// A path that already contains the upload folder is joined to the site root. A
				// bare file name such as "a.jpg" is joined to the upload folder instead.
				if(img_url.indexOf("attms/upload") >=0){
					urlpath = "https://www.shop.example/";
				}
			}
			String goods_img_url = urlpath + img_url;
			// The built URL goes to ImageLoader together with img_view and the default_good
			// drawable.
			imageLoader.DisplayImage(goods_img_url, img_view,R.drawable.default_good);
		}
	}
	
	public void onClickBack(View v)
	{
		finish();
	}
}
