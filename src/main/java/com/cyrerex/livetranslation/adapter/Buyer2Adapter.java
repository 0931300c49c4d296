/*
 * Lists service goods as rows showing a thumbnail, bold name, price with an optional per-minute
 * unit, a rating image, sales count, seller online state and a big-V grade icon. Tapping a row
 * opens GoodsInfoActivity for that GoodsModel. The adapter also implements BusinessResponse and
 * registers on its own LoginModel. Its handler looks for the default mark category in a
 * getMarkGoodsType reply and then sends an add_mark request. The add_mark request and order() go
 * through the dataModel supplied by the caller, so their replies reach that model's listeners, not
 * this adapter.
 */
package com.cyrerex.livetranslation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.goods.GoodsInfoActivity;
import com.cyrerex.livetranslation.ui.goods.shop.ShopCenterActivity;
import com.cyrerex.livetranslation.util.ImageUtils;
import com.cyrerex.livetranslation.util.PraisImageUrl;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mini.LinphoneMiniManager;

public class Buyer2Adapter extends ArrayAdapter<Object> implements BusinessResponse{
	private int resouceViewId;
	private ImageLoader imageLoader ;
	private Context context ;
    private LoginModel dataModel;
	/**
	 * Stays empty unless a user model exists when the four-argument constructor runs.
	 */
	String user_id = "";
	private LoginModel loginModel;
	private String desc;
	/**
	 * Field initializers run during construction, right after the super call, so the cookie is
	 * read once and kept for later requests.
	 */
	String user = getLApp().getUserCookie();
	private String cate = null;
	private String clickId = null;
	
	LinphoneMiniManager mManager;
	/**
	 * This constructor sets only the layout and image loader; dataModel, mManager and loginModel
	 * stay null unless the four-argument constructor is used.
	 */
	public Buyer2Adapter(Context context, int resource, ArrayList objects) {
		super(context, resource, objects);
		this.resouceViewId = resource;
		imageLoader  = new ImageLoader(context);
		this.context = context ;
	}
	
	public Buyer2Adapter(Context context, ArrayList objects, LoginModel dataModel,LinphoneMiniManager manager){
		this(context, R.layout.services_list_item_layout, objects);
		this.dataModel = dataModel;
		this.mManager = manager;
		if(getLApp().getUserModel() != null){
			user_id = getLApp().getUserModel().user_id;
		}
		
		loginModel = new LoginModel(context);
		// Registering here makes OnMessageResponse receive this LoginModel's replies.
		loginModel.addResponseListener(this);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int pos, final View cellView, ViewGroup parent) {
		ViewHolder holder;
		View convertView = cellView;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(resouceViewId, null);

			holder = new ViewHolder();
			holder.servicesImageView = (ImageView) convertView
					.findViewById(R.id.services_image_view);
			holder.servicesNameTv = (TextView) convertView
					.findViewById(R.id.goods_name_tv);

			holder.priceTv = (TextView) convertView
					.findViewById(R.id.price_value);

			holder.priceUnit = (TextView) convertView
					.findViewById(R.id.price_unit);
			holder.haopingTv = (ImageView) convertView.findViewById(R.id.haoping_tv);
			holder.goods_count = (TextView) convertView
					.findViewById(R.id.sales_value);

			holder.is_online_img = (ImageView) convertView.findViewById(R.id.is_online_img);

			holder.is_online_txt = (TextView) convertView
					.findViewById(R.id.is_online_txt);

            holder.bigVGrade = (ImageView) convertView.findViewById(R.id.big_v_grade);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsModel model = (GoodsModel)getItem(pos);
		String rate = model.prais_rate;
		holder.servicesNameTv.setText(model.good_name);
		holder.servicesNameTv.getPaint().setFakeBoldText(true);
		// An a_price of "1", after trimming, shows no unit; any other value shows the per-minute
		// unit after the price.
		if(model.a_price.trim().equals("1")){
			holder.priceUnit.setText("");
		}else{
			holder.priceUnit.setText("/分钟");
		}
		holder.priceTv.setText("￥"+model.price);
		// Compared as a string, so only exactly "0.00" hides the rating image; "0" or "0.0" would
		// still show it.
		if(!rate.equals("0.00")){
		
			PraisImageUrl.setPraisimage(holder.haopingTv, rate,true);
			holder.haopingTv.setVisibility(View.VISIBLE);
		}else{

			holder.haopingTv.setVisibility(View.GONE);
		}

		holder.goods_count.setText(model.selled);
		// Null or the literal text "null" counts as offline. Otherwise the trimmed value is
		// parsed: "2" gives blue online text and "0" gives grey offline text. A non-numeric value
		// throws NumberFormatException out of getView.
		if (model.im_online != null && !"null".equals(model.im_online) ) {
			if(Integer.parseInt(model.im_online.trim()) > 0){
				holder.is_online_txt.setText("卖家在线");
				holder.is_online_txt.setTextColor(Color.BLUE);
			}else {
				holder.is_online_txt.setText("卖家不在线");
				holder.is_online_txt.setTextColor(Color.GRAY);
			}

		}else {
			holder.is_online_txt.setText("卖家不在线");
			holder.is_online_txt.setTextColor(Color.GRAY);
		}
        holder.bigVGrade.setImageDrawable(ImageUtils.getDrawableByBigVGrade(context,model.v_certification));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toGoodsDetailPage(model);
			}
		}); 

		// With no thumbnail no image is loaded, so the image view keeps whatever it currently
		// shows.
		if (model.good_thumb == null || "".equals(model.good_thumb) ) {

		}else{
			String goods_img_url = "";
			String urlpath = "https://www.api-host.example/attms/upload/web/";
			// Paths already containing attms/upload are joined to the host root, others to the web
			// upload folder. Example: "a.jpg" becomes .../attms/upload/web/a.jpg, and
			// "attms/upload/b.jpg" becomes host/attms/upload/b.jpg.
			if(StringUtils.isNotBlank(model.good_thumb) && model.good_thumb.indexOf("attms/upload")>=0){
	
				urlpath = "https://www.api-host.example/";
			}
			goods_img_url =urlpath +model.good_thumb;
			imageLoader.DisplayImage(goods_img_url,
					holder.servicesImageView,R.drawable.default_good);
		}
		// The thumbnail is forced square at a fifth of the display width, e.g. 1080 px wide gives
		// 216 by 216.
		WindowManager wm = (WindowManager) convertView.getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		holder.servicesImageView.getLayoutParams().height=width/5;
		holder.servicesImageView.getLayoutParams().width=width/5;

		return convertView;
	}

	class ViewHolder {
		ImageView servicesImageView;
		TextView servicesNameTv;
		TextView priceTv;
		TextView priceUnit;
		ImageView haopingTv;
		TextView goods_count;
		ImageView is_online_img;
		TextView is_online_txt;
        ImageView bigVGrade;
	}
	/**
	 * 强制转向到这个commodity商品的详细页面
	 *
	 * @param commodity
	 */
	private void toGoodsDetailPage(GoodsModel commodity) {
		Intent intent = new Intent(context, GoodsInfoActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("goods", commodity);
		// Tells the details page it was opened from the shop center.
		if (context instanceof ShopCenterActivity) {
			intent.putExtra("is_from_shop_center", true);
		}
		intent.putExtras(data);
		context.startActivity(intent);
	}

	public  LiveApplication getLApp(){
		return LiveApplication.INSTANCE;
	}

	/**
	 * Sends a buy request for one unit, only when a user model exists. The reply goes to
	 * dataModel's listeners, not to this adapter.
	 */
	private void order(GoodsModel model)
	{
		String url = "https://www.api-host.example/index.php?flow=api&ac=buy";

		if(getLApp().getUserModel() != null){

			String cookie = getLApp().getUserCookie();
			String number = "1";
			Map<String, String> params = Request.getBuy(model.good_id, number, cookie);

			dataModel.doLoginAction(url, params);
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// A result of 0 takes the success path; any other result only shows the server message.
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result ==0){
			if(url.equals("https://www.api-host.example/index.php?flow=api&ac=getMarkGoodsType")) {
				// getJSONArray throws JSONException when "data" is missing, and that exception
				// leaves this method.
				JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
				if(simpleGoodsJsonArray != null && simpleGoodsJsonArray .length() >0){
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
						JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
						// optString gives "" for a missing name, and contains already covers the
						// exact match. The first matching entry wins and the loop stops there.
						if ("默认分类".equals(simpleGoodsJsonObject.optString("mark_name")) || simpleGoodsJsonObject.optString("mark_name").contains("默认分类")) {
							cate = simpleGoodsJsonObject.optString("id");
							if (cate != null) {
								String type = "good";
								Map<String, String> params = Request.getAddMark(user_id, type, cate, clickId, user);
								dataModel.doLoginAction("https://www.api-host.example/index.php?flow=api&ac=add_mark", params);
							}
							break;
						}
					}
					// cate is a field, so it stays null only if no earlier reply set it and
					// nothing matched in this one.
					if (cate == null)
						T.showShort(context, "Error:无法获得默认分类，收藏失败！");
				}
			}
		}else{
			T.showShort(context, sta.message);
		}
	}
}
