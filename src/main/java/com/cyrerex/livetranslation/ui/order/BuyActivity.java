/*
 * Confirms the purchase of one goods item that arrives as a serialized PayParamModel in the
 * "goods" extra. onCreate shows the quantity and total, and bindData fills in the name, the
 * pricing mode and the thumbnail. The OK handler requires the agreement checkbox before it posts a
 * buy request. OnMessageResponse then stores the returned order id and opens a follow-up screen,
 * which it chooses with isPayByTime. A help request and address selection through
 * MyAddressActivity are also handled here, and the chosen address is saved as the application
 * default.
 */
package com.cyrerex.livetranslation.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.HelpModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.model.PayParamModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.CommentInfoActivity;
import com.cyrerex.livetranslation.ui.my.account.MyAddressActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsActivity;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends BaseActivity implements BusinessResponse {

    /**
     * Set in onCreate, so it holds the most recently created instance.
     */
    public static BuyActivity mInstance;
    private PayParamModel model = null;
    MyAddressModel addrModel;
    private ImageLoader imageLoader;
    private LinearLayout show_price;
    private TextView addressAddr;
    private TextView addressName;
    private CheckBox ck_agree;
    /**
     * Set by bindData from model.a_price. It is read when the buy reply arrives to choose the next
     * screen.
     */
    private boolean isPayByTime = false;

    /**
     * Sends the help and buy requests, binds text views, and routes replies to OnMessageResponse.
     */
    private LoginModel loginModel;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_step1_layout);
        PushManager.getInstance().initialize(this.getApplicationContext());
        mInstance = this;
        loginModel = new LoginModel(this);
        loginModel.addResponseListener(this);

        addressAddr = (TextView) findViewById(R.id.address_addr);

        addressName = (TextView) findViewById(R.id.address_name);
        ck_agree = (CheckBox) findViewById(R.id.ck_agree);

        show_price = (LinearLayout) findViewById(R.id.show_price);
        TextView TextView11 = (TextView) findViewById(R.id.TextView11);
        TextView TextView02 = (TextView) findViewById(R.id.TextView02);
        TextView TextView06 = (TextView) findViewById(R.id.TextView06);

        LinearLayout dizhi = (LinearLayout) findViewById(R.id.dizhi);
        // The address row is hidden, but its text views are still filled from the default address
        // and from onActivityResult.
        dizhi.setVisibility(View.GONE);
        if (LiveApplication.INSTANCE.defaultAddress != null) {
            addrModel = LiveApplication.INSTANCE.defaultAddress;
            addressAddr.setText(addrModel.address);
            addressName.setText(addrModel.receive_username);
        }

        // The extra must be present, because model is used below without a null check.
        model = (PayParamModel) getIntent().getSerializableExtra("goods");
        imageLoader = new ImageLoader(this);

        TextView11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help reply is handled in OnMessageResponse, which opens CommentInfoActivity
                // with the first entry.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "35");
                loginModel.doLoginAction("https://www.shop.example/index.php?flow=api&ac=help", params);
            }
        });
        TextView02.setText(model.number);
        // An empty number counts as 1 and an empty price as 0. For example, number "2" and price
        // "15.5" display "￥31.0". Non-numeric text makes parseDouble throw NumberFormatException.
        double number = 1;
        double price = 0;
        if (StringUtils.isNotEmpty(model.number))
            number = Double.parseDouble(model.number);
        if (StringUtils.isNotEmpty(model.price))
            price = Double.parseDouble(model.price);
        TextView06.setText("￥" + number * price);
        bindData();
    }

    public void bindData() {
        loginModel.bindTextView(this, R.id.goods_name, model.good_name);

        // Only an a_price of exactly "1" selects fixed-price mode. Any other value, including
        // null, selects per-minute billing and hides show_price.
        if ("1".equals(model.a_price)) {
            loginModel.bindTextView(this, R.id.goods_order_type, "一口价");
            show_price.setVisibility(View.VISIBLE);
            isPayByTime = false;
            loginModel.bindTextView(this, R.id.goods_aprice, "￥" + model.price);
        } else {
            loginModel.bindTextView(this, R.id.goods_order_type, "按时计费");
            show_price.setVisibility(View.GONE);
            isPayByTime = true;
            loginModel.bindTextView(this, R.id.goods_aprice, "￥" + model.price
                    + "/分钟");
        }
        ImageView iv = (ImageView) findViewById(R.id.goods_iv);
        // A thumbnail path that already contains "attms/upload" is prefixed with the site root.
        // Any other path is prefixed with the upload directory.
        if (!com.cyrerex.livetranslation.util.StringUtils.isEmpty(model.good_thumb)) {
            String urlpath = "https://www.shop.example/attms/upload/web/";
            if (org.apache.commons.lang.StringUtils
                    .isNotBlank(model.good_thumb)
                    && model.good_thumb.indexOf("attms/upload") >= 0)
                urlpath = "https://www.shop.example/";
            String goods_img_url = new StringBuilder(urlpath).append(
                    model.good_thumb).toString();
            imageLoader.DisplayImage(goods_img_url, iv, R.drawable.default_good);
            // The image is sized to a square a quarter of the screen width. For example, a width
            // of 1080 gives 270 by 270.
            @SuppressWarnings("deprecation")
            int W = getWindowManager().getDefaultDisplay().getWidth();
            iv.getLayoutParams().height = W / 4;
            iv.getLayoutParams().width = W / 4;
        }
    }

    public void onClkCancel(View v) {
        finish();
    }

    public void onClkOK(View v) {
        if (ck_agree.isChecked())
            order();
        else
            T.showLong(this, "必须同意用户协议方可继续交易");
    }

    private void order() {
        Toast t = Toast.makeText(this, "正在生成订单...", Toast.LENGTH_LONG);
        t.show();
        String url = "https://www.shop.example/index.php?flow=api&ac=buy";

        // With no user model the progress toast still appears, but no request is sent.
        if (getLApp().getUserModel() != null) {
            String cookie = getLApp().getUserCookie();
            Map<String, String> params = Request.getBuy(model.good_id,
                    model.number, cookie);
            loginModel.doLoginAction(url, params);
        }
    }

    /**
     * Request code used for the address picker and checked in onActivityResult.
     */
    public static final int GET_CATE_CODE = 0;

    public void onClickSelect(View v) {
        Intent it = new Intent(this, MyAddressActivity.class);
        it.putExtra("select", true);
        // Passes the current address id so the picker can mark it.
        if (addrModel != null)
            it.putExtra("select_id", addrModel.address_id);
        startActivityForResult(it, GET_CATE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult runs only when data is non-null. resultCode is not checked.
        if (data != null && !"".equals(data)) {
            if (requestCode == GET_CATE_CODE) {
                addrModel = (MyAddressModel) data
                        .getSerializableExtra("address");
                // Expects an "address" extra on the returned intent.
                addressAddr.setText(addrModel.address);
                addressName.setText(addrModel.receive_username);
                LiveApplication.INSTANCE.defaultAddress = addrModel;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        STATUS sta = STATUS.fromJson(jo);
        // A result of 0 counts as success, and any other result shows the code and the message in
        // a toast. For the buy reply, optString yields an empty string when order_id is missing.
        if (sta.result == 0) {
            if ("https://www.shop.example/index.php?flow=api&ac=help".equals(url)) {
                JSONArray simpleGoodsJsonArray = jo.getJSONArray("data");
                if (simpleGoodsJsonArray != null
                        && simpleGoodsJsonArray.length() > 0) {
                    JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
                            .getJSONObject(0);
                    HelpModel hm = Response
                            .parseHelpModel(simpleGoodsJsonObject);

					Intent it = new Intent(this, CommentInfoActivity.class);
					Bundle b1 = new Bundle();
					b1.putSerializable("help", hm);
					it.putExtras(b1);
					startActivity(it);
                }

            } else if (url.equals("https://www.shop.example/index.php?flow=api&ac=buy")) {
                T.showShort(this, "订单已生成成功");
                String order_id = jo.getJSONObject("data").optString("order_id");
                // The order id is stored on both application references and on model, so the next
                // screen receives it.
                getLApp().order_id = order_id;
                LiveApplication.INSTANCE.order_id = order_id;
                model.order_id = LiveApplication.INSTANCE.order_id;
                // Per-minute orders go to DealGoodsActivity. Fixed-price orders go to
                // BuyOKActivity with is_from_buy set to true.
                if (isPayByTime) {
					Intent it = new Intent(this, DealGoodsActivity.class);
					it.putExtra("hecked", R.id.rb_1);
					startActivity(it);
				}else{
					Intent it = new Intent(this, BuyOKActivity.class);
					it.putExtra("goods", model);
					it.putExtra("is_from_buy", true);
					startActivity(it);
				}
            } else {
                // Any other successful URL shows the server message and opens BuyOKActivity
                // without is_from_buy.
                T.showShort(this, sta.message);
                Intent it = new Intent(this, BuyOKActivity.class);
                it.putExtra("goods", model);
                startActivity(it);
            }

        } else
            T.showShort(this, "操作失败,原因：" + sta.result + "." + sta.message);
    }
}
