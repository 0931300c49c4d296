/*
 * Shows a store's profile. It fetches the profile once using the store id and user id from the
 * passed GoodsModel, then fills the views from the parsed ShopInfoModel. initComp binds the views
 * first, then the nav bar and LoginModel listener are set up. The request is posted to mHandler,
 * so it runs after onCreate returns. Only the get_shop_info response fills the screen; any other
 * URL, or a non-zero result, shows the server's message.
 */
package com.cyrerex.livetranslation.ui.goods.shop;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.model.ShopInfoModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.ImageUtils;
import com.cyrerex.livetranslation.util.PraisImageUrl;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoActivity extends BaseActivity implements BusinessResponse {
	private GoodsModel model = null;
	private LoginModel loginModel;
	private ImageView shop_img; //店铺图标
	private ImageView honst_img;//诚信图标
	private TextView seller; 	//卖家姓名
	private TextView shop_name;	//商铺名称
	private TextView create_time; //创建时间
	/**
	 * Bound to the view whose id is good_comment, and it shows the store's telephone.
	 */
	private TextView tel_tv; //联系电话
	private TextView good_rate; //好评数
	private TextView shop_desc;//店铺描述
	private ImageLoader imageLoader;
	/**
	 * Show the specialization, consistency and service scores, each formatted by
	 * StringUtils.subDot2String.
	 */
	private TextView zhuanye_tv,miaoshu_tv,fuwu_tv;
    private ImageView mBigVGrade;
	/**
	 * Must run after setContentView; every lookup comes from the shop_info_page layout.
	 */
	private void initComp(){
		imageLoader = new ImageLoader(this);
		shop_name = (TextView)findViewById(R.id.shop_name);
		mBigVGrade = (ImageView) this.findViewById(R.id.big_v_grade);
		create_time = (TextView)findViewById(R.id.create_time);
		tel_tv = (TextView)findViewById(R.id.good_comment);
		seller = (TextView)findViewById(R.id.seller);
		shop_desc = (TextView)findViewById(R.id.shop_desc);
		good_rate = (TextView)findViewById(R.id.good_rate);
		shop_img = (ImageView)findViewById(R.id.shop_img);
		honst_img = (ImageView)findViewById(R.id.honst_img);
		zhuanye_tv = (TextView)findViewById(R.id.zhuanye_tv);
		miaoshu_tv = (TextView)findViewById(R.id.miaoshu_tv);
		fuwu_tv = (TextView)findViewById(R.id.fuwu_tv);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initComp();
		
		super.initNav(this, "店铺资料", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		}, null,0);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		
		// The key "goods" matches ShopCenterActivity.INTENT_TAG; getShopInfo reads store_id and
		// user_id from this model without a null check, so the extra is required.
		model = (GoodsModel) getIntent().getSerializableExtra("goods");
		
		// Posting delays the request until onCreate has finished and the views and listener are
		// ready.
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				getShopInfo();
			}
			
		});
	}
	private void getShopInfo(){
		String url = "https://www.shop-service.example/index.php?flow=api&ac=get_shop_info";
		String store_id = model.store_id;
		String user = getLApp().getUserCookie();
		// The owner's user id and the cookie go through Request.getShopInfo, and the store id is
		// added to the map afterwards.
		Map<String, String> params = Request.getShopInfo(model.user_id, user);
		params.put("store_id", store_id);
		loginModel.doLoginAction(url, params);
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			if(url.equals("https://www.shop-service.example/index.php?flow=api&ac=get_shop_info")){
				ShopInfoModel showInfo = Response.parseShopInfoModel(jo.getJSONObject("data"));
				// seller is set here and again a few lines down with the same value.
				seller.setText(showInfo.username);
				shop_name.setText(showInfo.store_name);
				// The raw add_time is formatted by TimeUtil.parseTime before display.
				create_time.setText(TimeUtil.parseTime(showInfo.add_time));
                mBigVGrade.setImageDrawable(ImageUtils.getDrawableByBigVGrade(this, showInfo.v_certification));
				tel_tv.setText(showInfo.tel);
				seller.setText(showInfo.username);
				shop_desc.setText(showInfo.description);
				good_rate.setText(showInfo.haopin_num);
				// The honesty icon is chosen by PraisImageUrl from the praise rate.
				PraisImageUrl.setPraisimage(honst_img, showInfo.prais_rate,true);
				zhuanye_tv.setText(StringUtils.subDot2String(showInfo.specialization_degree));
				miaoshu_tv.setText(StringUtils.subDot2String(showInfo.consistent_degree));
				fuwu_tv.setText(StringUtils.subDot2String(showInfo.service_degree));
				// With a blank logo, shop_img keeps its layout image and size.
				if(!StringUtils.isBlank(showInfo.store_logo)){
					String urlpath = "https://www.shop-service.example/attms/upload/web/";
		         	  // A logo path that already contains the upload directory segment is appended
		         	  // to the site root; any other path is appended to the upload directory
		         	  // prefix.
		         	  if(org.apache.commons.lang.StringUtils.isNotBlank(showInfo.store_logo)&&showInfo.store_logo.indexOf("attms/upload")>=0){
		         		  urlpath = "https://www.shop-service.example/";
		         	  }
		         	String goods_img_url = urlpath+showInfo.store_logo ;
		         	// default_store120 is passed as the loader's fallback drawable for this image.
		         	imageLoader.DisplayImage(goods_img_url, shop_img, R.drawable.default_store120);
		         	WindowManager wm = this.getWindowManager();
					// The logo is sized to a square a quarter of the screen width; for example a
					// 1080-pixel screen gives 270 by 270.
					int W = wm.getDefaultDisplay().getWidth();
					shop_img.getLayoutParams().height = W/4;
		         	shop_img.getLayoutParams().width = W/4;
				}
					
			}else{
				// A successful response for any other URL also shows its message.
				T.showShort(this, sta.message);
			}
		}else{
			T.showShort(this, sta.message);
		}
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
	
}
