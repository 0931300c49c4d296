/*
 * Lists colleagues from the connection's Structure, each with online or offline status from the
 * roster, and offers to call one on tap. onCreate fills two lists in one pass: beanData holds
 * ImUser objects and data holds the display lines that MoreAdapter shows. Because they share an
 * order, row i of the list maps to beanData.get(i). Tapping a row asks for confirmation, then a
 * CallThread starts the outgoing call with that colleague's SIP extension off the UI thread.
 */
package com.cyrerex.livetranslation.im;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.MoreAdapter;
import com.cyrerex.livetranslation.model.ImUser;
import com.cyrerex.livetranslation.util.DialogUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.Structure;
import com.kim.core.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.structure.Colleague;

public class FriendsActivity extends BaseActivity{

	private Handler mHandler = new Handler();
	private TextView friends_tv;
	private ListView morelistView;
	/**
	 * Filled by the loop in onCreate together with data, so both stay the same length and order.
	 */
	private ArrayList<ImUser> beanData = new ArrayList<ImUser>();
	private ArrayList<String> data = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_friends_page);
		//推送SDK初始化
		PushManager.getInstance().initialize(this.getApplicationContext()); 
		friends_tv = (TextView) findViewById(R.id.friends_tv);
		XMPPConnection connection = LiveApplication.xmpp;
		Structure structure = connection.getStructure();
		int count = structure.getColleagueEntrys().size();
		// Shows the colleague total, e.g. 12 entries show "12人".
		friends_tv.setText(""+count+"人");
		Roster roster = connection.getRoster();
		for(Colleague bean:structure.getColleagueEntrys()){
			ImUser user = parseOnLineStatus(roster, bean.getName(),bean.getJid());//取得在线状态
			user.setSipExt(bean.getSipExt());
			beanData.add(user);
		}
		morelistView = (ListView) findViewById(R.id.more_list);
		MoreAdapter adapter=new MoreAdapter(FriendsActivity.this, R.layout.demand_classes_item1,data);
		morelistView.setAdapter(adapter);
		morelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Relies on beanData and the adapter's data list sharing positions.
				ImUser bean = beanData.get(position);
				callOut(bean.getName(), bean.getSipExt());
			}
		});
	}
	
	
	/**
	 * Builds an ImUser from the roster presence and appends its display line to data, e.g. an
	 * online "A" with status "busy" adds "A(在线) \n busy".
	 */
	private ImUser parseOnLineStatus(Roster roster,String name,String jid){
	  Presence presence = roster.getPresence(jid);
	  boolean online = presence.isAvailable();
	  String note = presence.getStatus();
	  ImUser user = new ImUser();
	  user.setJid(jid);
	  user.setName(name);
	  user.setNote(note);
	  user.setOnline_status(online);
	  if(online){
		  data.add(name+"(在线) \n "+note);
	  }else{
		  data.add(name+"(离线) \n "+note);
	  }
	  return user;
	}
	/**
	 * Runs the outgoing call off the UI thread; sipNum is used both in the SIP address and as the
	 * number passed to newOutgoingCall.
	 */
	class CallThread extends Thread{
		String sipNum;
	  	public CallThread(String sipNum){
	  		this.sipNum=sipNum;
	  	}
		@Override
		public void run(){
			LiveApplication.INSTANCE.callManager.newOutgoingCall(sipNum + "@" + "203.0.113.10", sipNum, 1, "");
		}
	 }
	
	  public void callOut(final String name,final String sipNum){
		  	// Only the positive button starts a call; the negative one cancels the dialog.
		  	DialogUtil.showConfirmDialog(FriendsActivity.this,"提示","你确定要给"+name+"打电话吗?",true , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CallThread ct = new CallThread(sipNum);
					ct.start();
					dialog.dismiss();
				}
			} , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	  }
}
