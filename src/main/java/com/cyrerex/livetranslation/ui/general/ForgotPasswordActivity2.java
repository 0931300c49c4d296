/*
 * Verifies that the user owns the phone tied to an account name before they go on to set a new
 * password. On start it asks the server for that account's phone number and fills it in read-only.
 * The user then requests an SMS code. The reply yields an i_code and starts a one-minute countdown
 * on the resend button. The user then submits the typed code along with that i_code. A valid code
 * opens ForgotPasswordActivity3 with the user value the server returned, and all replies arrive in
 * OnMessageResponse, where they are told apart by URL.
 */
package com.cyrerex.livetranslation.ui.general;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//验证身份
public class ForgotPasswordActivity2 extends BaseActivity implements BusinessResponse{
	private Button loginBtn;
	private EditText mobileEt;
	private EditText codeEt;
	
	
	private Button button1;
	
	private volatile int countTime=60;
	private static final int UPDATE_TIME = 1;
	private static final int STOP_TIME = 0;
	private volatile boolean isExit = true;
	
	
	private LoginModel loginModel;
	/**
	 * Account name from the "username" extra; it is sent in the phone lookup and in the SMS
	 * request, and passed on to the next step.
	 */
	String i_username;
	/**
	 * Set from the send_phone reply; OnClick1 sends it with the typed code, so it stays null until
	 * a code has been requested.
	 */
	String i_code;
	String mobile;
	String code;
	
	private Handler myHandler = new Handler() {  
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {   
     	   
         switch (msg.what) {  
         // Ticks come from countThread about once a second; each one shows the current count and
         // then lowers it, so the display runs from 60 down to 1.
         case UPDATE_TIME: 
        	 button1.setClickable(false);
        	 button1.setText(String.valueOf(countTime--) + " s");
        	 button1.setTextColor(Color.RED);
        	 button1.setBackgroundResource(0);
         break;      
             case STOP_TIME:
            	 // Reached when countTime hits 0: the flag, the count and the button are all reset
            	 // so that another code can be requested.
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
         // isExit is cleared before the thread starts, so the loop is entered; it returns right
         // after posting STOP_TIME.
         while (!isExit)   
         {   
          while (true)   
          {   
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
		setContentView(R.layout.forgot_pwd_page2);
		PushManager.getInstance().initialize(this.getApplicationContext());
		Intent it=this.getIntent();
		i_username=it.getStringExtra("username");
		
		initTitleNav();
		
		initView();
		
		loginModel=new LoginModel(this);
		loginModel.addResponseListener(this);
		// The lookup goes out as soon as the screen opens, so the phone field is filled without
		// any user action.
		String url="https://www.app-host.example/index.php?flow=api&ac=forget_pass1";
		Map<String, String> params= new HashMap<String, String>();
		params.put("username", i_username);
		params.put("fortype","2");
		loginModel.doLoginAction(url, params);
		
	}
	
	private void initView(){
		mobileEt =(EditText) findViewById(R.id.reg_mobile_tv);
		
		codeEt = (EditText) findViewById(R.id.reg_confrim_input);
		
		button1 =(Button) findViewById(R.id.button1);
	}
	
	public void initTitleNav() {
		super.initNav(ForgotPasswordActivity2.this, "验证身份", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgotPasswordActivity2.this.finish();
				
			}
		}, null, 0);
	}
	
	//提交
	public void OnClick1 (View v) {
			mobile=mobileEt.getText().toString();
			code=codeEt.getText().toString();
			// Only emptiness is checked here; the phone number itself is not sent with this
			// request, just i_code and the typed code.
			if (StringUtils.isEmpty(mobile)) {
				T.showShort(this, "手机号不能为空");
			} else if (StringUtils.isEmpty(code)) {
				T.showShort(this, "验证码不能为空");
			} else {
				String url="https://www.app-host.example/index.php?flow=api&ac=tel_validate";
				Map<String, String> params=new HashMap<String, String>();
				params.put("i_code", i_code);
				params.put("code", code);
				loginModel.doLoginAction(url, params);
			}
	}
	public void onClick2 (View v) {
		mobile=mobileEt.getText().toString();
		if (StringUtils.isEmpty(mobile)) {
			T.showShort(this, "手机号不能为空");
		} else {
			String url="https://www.app-host.example/index.php?flow=api&ac=send_phone";
		    // The SMS request carries both the phone number in the field and the account name.
		    Map<String, String> params=Request.getSendSMS(mobile, i_username);
			loginModel.doLoginAction(url, params);
		} 
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		STATUS sta=STATUS.fromJson(jo);
		if(sta.result==0){
			if(url.equals("https://www.app-host.example/index.php?flow=api&ac=validate_resigeter")){
				Intent it=new Intent(ForgotPasswordActivity2.this,RegisterActivity2.class);
				it.putExtra("account",i_username);
				startActivity(it);
			}
			else{
				if (url.equals("https://www.app-host.example/index.php?flow=api&ac=send_phone")) {
					T.showLong(this, "验证码已发送");
					// The server's data field becomes the i_code that the tel_validate request
					// later needs.
					i_code=sta.data;
					isExit = false;
					new Thread(countThread).start();
					Log.i("devlog", "i_code:"+i_code);
				}
				
				if(url.equals("https://www.app-host.example/index.php?flow=api&ac=forget_pass1")){
					
					// The looked-up phone number is shown and made non-focusable so it can't be
					// edited.
					mobileEt.setText(sta.data);
	    			mobileEt.setFocusable(false);
	    			mobileEt.setFocusableInTouchMode(false);
				}
				if(("https://www.app-host.example/index.php?flow=api&ac=tel_validate").equals(url))
				{
					// On a valid code, the reply's data object holds the user value that the reset
					// step sends back to the server.
					JSONObject m1=jo.getJSONObject("data");
					
					Intent it =new Intent(this, ForgotPasswordActivity3.class);
					it.putExtra("username", i_username);
					it.putExtra("user", m1.optString("user"));
					startActivity(it);
				}
			}
		}
		else{
			T.showShort(this, sta.message);
        }
	}
}
