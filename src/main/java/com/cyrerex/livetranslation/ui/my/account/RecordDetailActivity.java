/*
 * Shows one call-history entry passed in the intent extras and offers to call back or chat with
 * that contact. The call button needs a signed-in user who is not the contact. It then builds a
 * SIP address from sipno and hands it to the call manager. The message button builds a JID from
 * the name and opens ChatActivity only while an XMPP connection exists.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.util.T;

import org.jivesoftware.smack.XMPPConnection;

public class RecordDetailActivity extends BaseActivity{

	private String name;
	private String sipno;
	private TextView nameTv;
	private TextView timeTv;
	private TextView statusTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_detail);
		PushManager.getInstance().initialize(this.getApplicationContext());
		super.initNav(this, "通讯--详情");
		
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		nameTv = (TextView)findViewById(R.id.call_name);
		nameTv.setText(name);
		statusTv = (TextView) findViewById(R.id.call_status);
		statusTv.setText(intent.getStringExtra("status"));
		timeTv = (TextView) findViewById(R.id.call_time);
		timeTv.setText(intent.getStringExtra("time"));
		
		sipno = intent.getStringExtra("sipno");
		// A missed-call status, matched by its exact text, turns the name and status red.
		if("未接来电".equals(intent.getStringExtra("status"))){
			nameTv.setTextColor(Color.RED);
			statusTv.setTextColor(Color.RED);
		}
		
		Button callBtn = (Button) findViewById(R.id.call_btn);	
		callBtn.setOnClickListener(new View.OnClickListener() {		
			@Override			
			public void onClick(View v) {				
				// With no user model, the user is sent to LoginActivity instead of placing a call.
				if (getLApp().getUserModel() == null) {					
					Intent it = new Intent(RecordDetailActivity.this,LoginActivity.class);					
					startActivity(it);				
				}else if (name.equals(getLApp().getUserModel().username)) {						
				Toast.makeText(RecordDetailActivity.this, "不能和自己通话！", Toast.LENGTH_SHORT).show();					
				} else {						
				// The XMPP target and the SIP address both use the same fixed host.
				LiveApplication.toJID = name + "@" + "203.0.113.10";// 设置通话对象						
				if(sipno!=null && sipno.contains("sip:"))						
				{							
				// Example: "sip:1001" becomes "1001". The field itself is overwritten, so later
				// taps see the number already stripped.
				sipno= sipno.split(":")[1];						
				}						
				String sip=sipno+"@"+"203.0.113.10";						
				LiveApplication.INSTANCE.callManager.newOutgoingCall(sip, sipno, 1, "");										
				}									
				}		
			});
		
		Button msgBtn = (Button) findViewById(R.id.msg_btn);
		msgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RecordDetailActivity.this,ChatActivity.class);
				
				String jid  = name+"@"+"203.0.113.10";
				it.putExtra("jid", jid);
				it.putExtra("avatar", jid);
				
				// This is a static connection; when it is null the chat screen is not opened.
				XMPPConnection con = LiveApplication.xmpp;
				if(con != null){
					// Drops the resource part of the full JID, so "user@host/res" gives
					// "user@host".
					String myAvatar = con.getUser().split("/")[0];
					it.putExtra("myAvatar", myAvatar);
					startActivity(it);	
				}else {
					T.showShort(RecordDetailActivity.this, "咨询服务用户验证失败，请重新登录");
				}
					
			}
		});
	}
	
	
}
