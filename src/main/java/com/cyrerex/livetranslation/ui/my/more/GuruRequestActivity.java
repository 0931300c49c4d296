/*
 * Shows the shop's current certification level and lets the user apply for an upgrade. onCreate
 * requests the store info at once, and onClickApply posts an application carrying only the user
 * cookie. Both replies reach OnMessageResponse, which tells them apart by URL. The apply reply
 * shows its message and closes the screen, and the store-info reply fills in the level text and
 * image.
 */
package com.cyrerex.livetranslation.ui.my.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.model.ShopInfoModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.ImageUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请大V(高级认证): 显示店铺当前等级, 提交升级申请
 */
public class GuruRequestActivity extends BaseActivity implements BusinessResponse {
	private LoginModel dataModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guru_request_page);
		initNav(this, "申请大V");
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
		Map<String, String> params = Request.getShopInfo(getLApp().getUserModel().user_id, getLApp().getUserCookie());
		dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=getStoreInfo", params);
	}

	public void onClickApply(View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", getLApp().getUserCookie());
		dataModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=apply_v", params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// A non-zero result from either request only shows the server message and leaves the
		// screen as it is.
		if (sta.result != 0) {
			T.showShort(this, sta.message);
		} else if (url.equals("https://www.shop.example/index.php?flow=api&ac=apply_v")) {
			T.showShort(this, sta.message);
			finish();
		} else {
			ShopInfoModel info = Response.parseShopInfoModel(jo.getJSONObject("data"));
			String grade = info.v_certification;
			// Level text: an empty grade or "0" reads as not certified, and "-1" as under review.
			// Any other value is shown with a V prefix, so "2" gives "V2". The image is chosen
			// from the same raw grade string.
			String text = "V" + grade;
			if (TextUtils.isEmpty(grade) || "0".equals(grade)) {
				text = "未认证";
			} else if ("-1".equals(grade)) {
				text = "大V审核中";
			}
			((TextView) findViewById(R.id.grade_tv)).setText("当前等级：" + text);
			((ImageView) findViewById(R.id.grade_iv)).setImageDrawable(ImageUtils.getDrawableByBigVGrade(this, grade));
		}
	}
}
