/*
 * Collects a rating and a text review for an order and posts it. onCreate reads the order id and a
 * view flag from the Intent extras, and initComponent binds the radio group to a score string.
 * onClickCmt validates the text and submits through LoginModel. OnMessageResponse closes the
 * progress dialog and, on success, broadcasts a data change and finishes. The view flag
 * "order_comment" hides the star layout and sends the score as seller_score.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.Constants;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealCommentActivity extends BaseActivity implements BusinessResponse{
	private TextView orderIdTv;
	private RadioGroup cmtRate;
	private EditText commentContent;

	private LoginModel loginModel;
	private Dialog mLoginDialog;
	private String orderId;
	/**
	 * Three levels kept as strings ("0" bad, "1" neutral, "2" good), sent in the request
	 * unchanged.
	 */
	private String score="1";//默认中间一个。差评0，中评1，好评2
	private String commentView;//通过该变量控制添加打分模块-星星评级
	private LinearLayout star_layout;
	
	private void initComponent(){
		orderIdTv=(TextView)findViewById(R.id.order_id_tv);
		cmtRate=(RadioGroup)findViewById(R.id.cmt_rate);
		commentContent=(EditText)findViewById(R.id.comment_content);
		star_layout=(LinearLayout)findViewById(R.id.star_layout);
		orderIdTv.setText(orderId);
		cmtRate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.radioHao){
					score="2";
				}else if(checkedId==R.id.radioZh){
					score="1";
				}else if(checkedId==R.id.radioCha){
					score="0";
				}
			}
		});
		// Checking the neutral button after the listener is attached fires it, so score is "1"
		// before any user choice.
		cmtRate.check(R.id.radioZh);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_comment_page); 
        PushManager.getInstance().initialize(this.getApplicationContext()); 
        try {
        	Intent intent=getIntent();    
            Bundle extra=intent.getExtras();
            orderId=extra.getString("commentdetails");
            commentView=extra.getString("view");
		} catch (Exception e) {
			e.printStackTrace();
		} 
        
        initTitleNav();
        initComponent();
        // The star layout is visible by default; only the "order_comment" flag hides it.
        star_layout.setVisibility(View.VISIBLE);
        if("order_comment".equals(commentView)){
        	star_layout.setVisibility(View.GONE);
        }
        loginModel=new LoginModel(this);
        loginModel.addResponseListener(this);
	}

	public void initTitleNav(){
		//左侧Button响应事件处理
		super.initNav(this,"交易评价",true,false,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}},null,0);
	}
	
	//点击评价完成，提交评价
	public void onClickCmt(View v){
		// The order id is read back from the label that initComponent filled, not from the field.
		String orderId=orderIdTv.getText().toString();
		String content=commentContent.getText().toString();
		if(StringUtils.isEmpty(content)){
			T.showShort(this, "内容不能为空");
			return;
		}
		
		mLoginDialog=DialogUtil.getLoginDialog(this, "加载中...");
		if(mLoginDialog!=null && !mLoginDialog.isShowing())
			mLoginDialog.show();
		
		// Without a logged-in user model, the user id falls back to Constants.test_UID.
		String user_id=Constants.test_UID;
		if(getLApp().getUserModel()!=null)
			user_id=getLApp().getUserModel().user_id;
		String url="https://www.service.example/index.php?flow=api&ac=order_comment";
		Map<String,String> params=Request.getOrderComment(user_id,orderId, null, content);
		params.put("user", getLApp().getUserCookie());
		try {
			// The "order_comment" flag sends seller_score plus a view marker; any other flag sends
			// plain score.
			if("order_comment".equals(commentView)){
				params.put("seller_score", score);
				params.put("view", "order_comment");
	        }else{
	        	params.put("score", score);
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
		loginModel.doLoginAction(url,params);
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)throws JSONException {
		// The progress dialog is closed on every reply, whether it succeeded or not.
		if(mLoginDialog!=null && mLoginDialog.isShowing())
			mLoginDialog.dismiss();
		STATUS statusInfo=STATUS.fromJson(jo);
		if(statusInfo.result==0){
			T.showShort(this, statusInfo.message);
			// The broadcast goes out before finish so that screens listening for
			// DATA_CHANGED_EVENT reload their data.
			sendBroadcast(new Intent("DATA_CHANGED_EVENT"));//发送广播，更新数据
			finish();
  		}else{
  			T.showShort(this, statusInfo.message);
  		}
	}
	
	@Override
	public void onBackPressed(){
		// Dismissing here means the progress dialog is not left showing when the user backs out
		// during a pending request.
		if(mLoginDialog!=null && mLoginDialog.isShowing())
			mLoginDialog.dismiss();
		super.onBackPressed();
	}
	
	@Override
	public LiveApplication getLApp(){
		return (LiveApplication)super.getApplication();
	}
	
}
