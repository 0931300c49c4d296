/*
 * Resets a forgotten login password on one screen: the user asks for an SMS code for a phone
 * number, then submits the code with a new password. Both requests go through the same LoginModel,
 * and their replies come back to OnMessageResponse, which tells them apart by URL. A successful
 * code request starts a worker thread that posts a tick to myHandler each second. The handler runs
 * on the main thread, redraws the button as a countdown and restores it when the count runs out.
 * countTime and isExit are shared between that thread and the handler, hence volatile.
 */
package com.cyrerex.livetranslation.ui.general;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//重置登录密码
public class ForgotPasswordActivity1 extends BaseActivity implements BusinessResponse{

	
	private EditText confirm_pwd;
	private EditText phone_input;
	private EditText vali_code_input;
	private EditText pay_pwd;
	
	private Button button1;
	
	private String i_code;
	private String phone;
	private LoginModel loginModel;
	private Dialog mLoginDialog;
	
	/**
	 * Seconds left in the resend countdown; the handler lowers it and the worker thread reads it,
	 * and STOP_TIME resets it to 60.
	 */
	private volatile int countTime=60;
	private static final int UPDATE_TIME = 1;
	private static final int STOP_TIME = 0;
	/**
	 * True while no countdown is running; it is set false just before a worker thread starts and
	 * set back to true by STOP_TIME.
	 */
	private volatile boolean isExit = true;
	
	private Handler myHandler = new Handler() {  
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {   
     	   
         switch (msg.what) {  
         case UPDATE_TIME: 
        	 button1.setClickable(false);
        	 // Post-decrement shows the value before lowering it, so the first tick reads "60 s"
        	 // and the count reaches 0 after the tick that shows "1 s".
        	 button1.setText(String.valueOf(countTime--) + " s");
        	 button1.setTextColor(Color.GRAY);
        	 button1.setBackground(null);
         break;      
             case STOP_TIME:
            	 isExit = true; 
                 countTime = 60;
                 button1.setText("重新获取");
                 button1.setBackgroundResource(R.drawable.button_normal);
                 button1.setTextColor(getResources().getColor(R.color.button_normal_color));
                 button1.setClickable(true); 
                
                 break;   
                        
        }   
         super.handleMessage(msg);   
        }   
	};
	
	// countdown body; a new Thread runs it for every code request
	private Runnable countThread = new Runnable()   
    {   
        public void run()   
        {   
         while (!isExit)   
         {   
          while (true)   
          {   
           // Once the handler has counted down to 0, a single STOP_TIME message restores the
           // button and the thread ends.
           if (countTime <= 0)   
            {   
            Message message = new Message();   
            message.what = STOP_TIME;   
            myHandler.sendMessage(message);   
            return;   
             } 
          
           try   
           {   
            Message message = new Message();   
            message.what = UPDATE_TIME;   
            myHandler.sendMessage(message);  
            Thread.sleep(1000);   
            } catch (InterruptedException e)   
            {   
             }   
            }   
            
          }   
        }   
      };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pwd_page1);
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		
		initTitleNav();
		
		initView();
	}
	
	private void initView(){
		confirm_pwd =(EditText) findViewById(R.id.confirm_pwd);
		phone_input = (EditText) findViewById(R.id.phone_input);
		vali_code_input = (EditText) findViewById(R.id.vali_code_input);
		pay_pwd = (EditText) findViewById(R.id.pay_pwd);
		button1 =(Button) findViewById(R.id.button1);
	}
	public void initTitleNav() {
		super.initNav(ForgotPasswordActivity1.this, "重置登录密码", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgotPasswordActivity1.this.finish();
				
			}
		}, null, 0);
	}
	
	//获取手机验证码
	public void getVcode (View v) {
			
			phone = phone_input.getText().toString();
			if(StringUtils.isEmpty(phone)) {
				T.showShort(this,"请输入手机号");
				return;
			}
			String url="https://www.app-host.example/index.php?flow=api&ac=send_phone";
			Map<String, String> params= Request.getSendSMS(phone,"");
			loginModel.doLoginAction(url, params);
			
	}
	
	//提交
	public void OnClick1 (View v) {

		phone = phone_input.getText().toString();
		String vcode = vali_code_input.getText().toString();
		String pp = pay_pwd.getText().toString();
		String cp = confirm_pwd.getText().toString();
		
		if (StringUtils.isEmpty(vcode)) {
			T.showShort(this, "请先获取验证码");
			return;
		}

		// Length is checked on the raw text, so 8 to 20 characters are accepted, spaces included;
		// a 7-character entry is refused.
		if(!(pp.length()>=8 && pp.length()<=20)) {
			T.showShort(this, "密码长度不能小于8位且不能大于20位");
			return;
		}
		if (!pp.equals(cp)) {
			T.showShort(this, "2次密码输入不匹配");
			return;
		}

			// The loading dialog is shown only for the reset request, and OnMessageResponse
			// dismisses it on every reply.
			mLoginDialog = DialogUtil.getLoginDialog(this, "加载中...");
		if (mLoginDialog != null && !mLoginDialog.isShowing()) {
			mLoginDialog.show();
		}
			String url="https://www.app-host.example/index.php?flow=api&ac=reset_password_for_unlogin";
			Map<String, String> params=new HashMap<String, String>();
			params.put("phone", phone);
			params.put("code", vcode);
			params.put("newpassword", pp);
			loginModel.doLoginAction(url, params);
	}
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// The dialog is dismissed first so that it closes whatever the reply says, success or
		// failure.
		if (mLoginDialog!=null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		STATUS sta=STATUS.fromJson(jo);
		Log.e("debug", "jo=="+jo);
		// A result of 0 means success; any other value shows the server's message and leaves the
		// screen as it is.
		if(sta.result==0){
			if (url.equals("https://www.app-host.example/index.php?flow=api&ac=send_phone")) {
				T.showLong(this, "验证码已发送");
				i_code=sta.data;
				isExit = false;
				// Each successful code request starts a new thread running countThread, which
				// reports through myHandler.
				new Thread(countThread).start();
			} else {
				T.showShort(this, "密码重置成功!");
				// Any other successful reply is taken as the reset, so the screen closes.
				this.finish();
			}
			
		}
		else{
			T.showShort(this, sta.message);
        }
	}
}
