/*
 * Shows one arbitration complaint. onCreate reads the complaint id, status, cancel flag and the
 * other party's details from the Intent, then requests the complaint detail. OnMessageResponse
 * splits the returned complain_list into the message list and, depending on status, the
 * support-staff and final-ruling entries, then setStatusAndBtns sets the tip text and buttons. One
 * LoginModel carries all three requests (detail, cancel, SIP lookup), and its single callback
 * tells them apart by URL. The contact button opens a menu dialog offering chat over the shared
 * XMPP connection or, when the other user is online, a call placed after their SIP extension is
 * fetched.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListViewScroll;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.im.ChatActivity;
import com.cyrerex.livetranslation.model.ComplainDetailsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainDetailsActivity extends BaseActivity implements BusinessResponse{
	private TextView status_tip;
	private Button left_btn,mid_btn,right_btn;
	private String cid;//投诉ID
	/**
	 * Both arrive as strings from the Intent. A ccancel of "1" makes the detail response skip all
	 * status handling, so no list entries or status text are produced.
	 */
	private String cstatus,ccancel;//投诉当前的状态 0已申请 1客服已介入 2处理完成
	private String cuserid;//投诉发布者ID
	private LinearLayout judge_in,judge_msg,judge_res,judge_res_tip;
	private TextView admin_time,admin_reply;
	private TextView judge_time,judge_reply;
	private Dialog mContactMenuDialog;
	private XListViewScroll complain_listview;
	/**
	 * Rebuilt on every detail response: it is cleared, refilled with the list part of
	 * complain_list, then handed to a fresh ComplainAdapter.
	 */
	private ArrayList<ComplainDetailsModel> data=new ArrayList<ComplainDetailsModel>();
	private ComplainAdapter listAdapter;
	private LoginModel dataModel;//请求模型类
	private ComplainDetailsModel model;
	/**
	 * Only forwarded to LeaveMessageActivity from the right button.
	 */
	private String buyer,seller;
	private String identity;//身份 （b买家）
	private int callType;
	private String callUserId, callUserName, callUserImOnline;//通话对象ID,用户名及在线状态
	/**
	 * add_time holds the complaint creation time in seconds, taken from the detail response.
	 * setStatusAndBtns parses it, so it must be filled before that call.
	 */
	private String callOrderId, add_time;//订单ID,时间戳（投诉）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.complain_details_page);
        PushManager.getInstance().initialize(this.getApplicationContext());
        super.initNav(this,"仲裁详情",true,false,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}},null,0);
        
        // The model is created and this activity registered as its listener before
        // loadComplainDetails, so the first reply reaches OnMessageResponse.
        dataModel=new LoginModel(this);
        dataModel.addResponseListener(this);
		
        //接收传值
        Intent intent=getIntent();
        cid=intent.getStringExtra("complain_id");//投诉ID
        cstatus=intent.getStringExtra("complain_status");
        ccancel=intent.getStringExtra("complain_is_cancel");
        cuserid=intent.getStringExtra("complain_user_id");
        callUserId=intent.getStringExtra("callUserId");//通话对象ID,用户名及在线状态
        callUserName=intent.getStringExtra("callUserName");//通话对象ID,用户名及在线状态
        callUserImOnline=intent.getStringExtra("callUserImOnline");
        buyer=intent.getStringExtra("buyer");
        seller=intent.getStringExtra("seller");
        identity=intent.getStringExtra("identity");
        
        // Views must be bound before the request is sent, because the response writes into them.
        initView();
        loadComplainDetails();
	}

	private void initView(){
		status_tip=(TextView)findViewById(R.id.status_tip);
		left_btn=(Button)findViewById(R.id.left_btn);
		mid_btn=(Button)findViewById(R.id.mid_btn);
		right_btn=(Button)findViewById(R.id.right_btn);
		judge_in=(LinearLayout)findViewById(R.id.judge_in);
		judge_msg=(LinearLayout)findViewById(R.id.judge_msg);
		judge_res_tip=(LinearLayout)findViewById(R.id.judge_res_tip);
		judge_res=(LinearLayout)findViewById(R.id.judge_res);
		admin_time=(TextView)findViewById(R.id.admin_time);
		admin_reply=(TextView)findViewById(R.id.admin_reply);
		judge_time=(TextView)findViewById(R.id.judge_time);
		judge_reply=(TextView)findViewById(R.id.judge_reply);
		complain_listview=(XListViewScroll)findViewById(R.id.complain_listview);
		complain_listview.setNoneFoot();
		
		left_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				initContactMenu();
                showContactBtnMenu();
			}
		});
		
		mid_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancelling sends only the complaint id and the session cookie. The reply shows a
				// toast but does not reload the detail or change the buttons.
				String strUrl="https://www.service.example/index.php?flow=api&ac=cancelComplain";
				Map<String, String> params=new HashMap<String, String>();
				params.put("id", cid);
				params.put("user", LiveApplication.INSTANCE.getUserCookie());
				dataModel.doLoginAction(strUrl, params);
			}
		});
		
		right_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it=new Intent(ComplainDetailsActivity.this,LeaveMessageActivity.class);
				it.putExtra("complain_id", cid);
				it.putExtra("buyer", buyer);
		        it.putExtra("seller", seller);
				startActivity(it);
			}
		});
	}
	
	/**
	 * Chooses the status text and visible buttons from cstatus. "0" counts down a seven-day window
	 * for more evidence. "1" counts down five days for support to act and shows the support entry.
	 * "2" shows both the support entry and the final ruling. Any other status, or a cancelled
	 * complaint, leaves the layout as inflated. adminModel must be non-null for "1" and "2", and
	 * judgeModel for "2".
	 */
	private void setStatusAndBtns(ComplainDetailsModel adminModel,ComplainDetailsModel judgeModel){
		if(!"1".equals(ccancel)){
			if("0".equals(cstatus)){
				// 7天内可补充凭证
				Long tempTime=Long.parseLong(add_time)*1000+604800000L-System.currentTimeMillis();
				String tempStr="0分钟";
				if(tempTime>0){
					long day=tempTime/(1000 * 60 * 60 * 24);  
					long hour=(tempTime%(1000 * 60 * 60 * 24))/(1000* 60 * 60);  
					long min=(tempTime%(1000* 60 * 60))/(1000 * 60);
					tempStr=day+"天"+hour+"小时"+min+"分钟";
				}
				status_tip.setText(Html.fromHtml("已申请仲裁<br/><small>你还有<font color='#FF0000'>"+tempStr+"</font>来补充投诉凭证"));
				// Only the complainant keeps the middle cancel button; cuserid and the user model
				// must be non-null here.
				if(!cuserid.equals(LiveApplication.INSTANCE.getUserModel().user_id)){
					mid_btn.setVisibility(View.GONE);
				}
			}else if("1".equals(cstatus)){
				// 5天内客服处理
				Long tempTime=Long.parseLong(add_time)*1000+432000000L-System.currentTimeMillis();
				String tempStr="0分钟";
				if(tempTime>0){
					long day=tempTime/(1000 * 60 * 60 * 24);  
					long hour=(tempTime%(1000 * 60 * 60 * 24))/(1000* 60 * 60);  
					long min=(tempTime%(1000* 60 * 60))/(1000 * 60);
					tempStr=day+"天"+hour+"小时"+min+"分钟";
				}
				status_tip.setText(Html.fromHtml("客服已介入<br/><small>客服将在"+tempStr+"内进行处理"));
				right_btn.setVisibility(View.GONE);
				if(!cuserid.equals(LiveApplication.INSTANCE.getUserModel().user_id)){
					mid_btn.setVisibility(View.GONE);
				}
				judge_in.setBackgroundResource(R.drawable.status_finished_backview);
				judge_msg.setVisibility(View.VISIBLE);
				// Appending "000" turns the seconds timestamp string into milliseconds before
				// TimeUtil.parseTime formats it.
				admin_time.setText(TimeUtil.parseTime(adminModel.complain_add_time+"000"));
				admin_reply.setText(adminModel.complain_reply);
			}else if("2".equals(cstatus)){
				// Handling is finished, so both action buttons hide and the support and ruling
				// panels are filled.
				status_tip.setText(Html.fromHtml("客服处理完成<br/><small>请查看留言板客服给的处理通知"));
				mid_btn.setVisibility(View.GONE);
				right_btn.setVisibility(View.GONE);
				judge_in.setBackgroundResource(R.drawable.status_finished_backview);
				judge_msg.setVisibility(View.VISIBLE);
				admin_time.setText(TimeUtil.parseTime(adminModel.complain_add_time+"000"));
				admin_reply.setText(adminModel.complain_reply);
				judge_res_tip.setBackgroundResource(R.drawable.status_finished_backview);
				judge_res.setVisibility(View.VISIBLE);
				judge_time.setText(TimeUtil.parseTime(judgeModel.complain_add_time+"000"));
				judge_reply.setText(judgeModel.complain_reply);
			}
		}
	}
	
	private void loadComplainDetails(){
    	String url="https://www.service.example/index.php?flow=api&ac=complainDetail";
    	Map<String, String> params=new HashMap<String, String>();
		params.put("id", cid);
		params.put("user", getLApp().getUserCookie());
		dataModel.doLoginAction(url, params);
    }
	
	//弹出模式对话框，联系
    private void showContactBtnMenu(){
    	// The dialog is built on the first call around the current mMenuView and reused
    	// afterwards.
    	if(mContactMenuDialog==null)
			mContactMenuDialog = DialogUtil.getMenuDialog(ComplainDetailsActivity.this, mMenuView);
		mContactMenuDialog.show();
    }
    
	private View mMenuView;
    /**
     * Inflates the contact menu and wires its three buttons. The message button leads to chat and
     * cancel closes the dialog. The third button either calls or, when the other user is offline,
     * only shows a grey notice with no click handler.
     */
    private void initContactMenu(){
    	mMenuView = LayoutInflater.from(this).inflate(R.layout.right_btn_menu_layout,null); 
    	Button msgBtn=(Button)mMenuView.findViewById(R.id.report_btn);
    	msgBtn.setText("给TA留言");
	    msgBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mContactMenuDialog!=null && mContactMenuDialog.isShowing())
					mContactMenuDialog.dismiss();
				// With no logged-in user the click goes to login; chatting with one's own username
				// is refused with a toast.
				if(LiveApplication.INSTANCE.getUserModel()==null){
					Intent it=new Intent(ComplainDetailsActivity.this,LoginActivity.class);
					startActivity(it);
				}else if(callUserName.equals(LiveApplication.INSTANCE.getUserModel().username)){
					T.showShort(ComplainDetailsActivity.this, "不能跟自己聊天");
				}else{
					Intent it=new Intent(ComplainDetailsActivity.this,ChatActivity.class);
					// The chat partner's JID is their username at the fixed chat host, and the
					// same string is passed as the avatar.
					String jid = callUserName+"@"+"203.0.113.10";
					it.putExtra("jid", jid);
					it.putExtra("avatar", jid);
					XMPPConnection connection = LiveApplication.xmpp;
					if(connection !=null){
						// The local JID comes from the XMPP connection with the resource part
						// after "/" removed. With no connection, the chat screen is not opened.
						String myAvatar=connection.getUser().split("/")[0];
						it.putExtra("myAvatar", myAvatar);
						startActivity(it);
					}else{
						T.showShort(ComplainDetailsActivity.this, "咨询服务用户验证失败，请重新登录");
					}
				}
			}
		});
	    Button cancelBtn=(Button)mMenuView.findViewById(R.id.cancel_btn);
	    cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mContactMenuDialog!=null && mContactMenuDialog.isShowing())
					mContactMenuDialog.dismiss();
			}
		});
	    Button callBtn=(Button)mMenuView.findViewById(R.id.share_btn);
	    // The user counts as offline when the flag is missing, the literal "null", or a number
	    // below 1; "1" or more counts as online.
	    if(callUserImOnline==null || "null".equals(callUserImOnline) || Integer.parseInt(callUserImOnline)<1){
	    	callBtn.setText("卖家不在线，您可以给TA留言");
	    	callBtn.setTextSize(13);
	    	callBtn.setTextColor(getResources().getColor(R.color.lightGrey));
	    }else{
	    	msgBtn.setText("文字聊天");
	    	// identity "b" means the viewer is the buyer, so the button contacts the seller.
	    	if("b".equals(identity)){
				callBtn.setText("联系卖家");
    		}else{
    			callBtn.setText("联系买家");
    		}
	    	callBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(mContactMenuDialog!=null && mContactMenuDialog.isShowing())
						mContactMenuDialog.dismiss();
					if(LiveApplication.INSTANCE.getUserModel()==null){
						Intent it=new Intent(ComplainDetailsActivity.this,LoginActivity.class);
						startActivity(it);
					}else if(callUserName.equals(LiveApplication.INSTANCE.getUserModel().username)){
						T.showShort(ComplainDetailsActivity.this, "不能跟自己聊天");
					}else{
						callRequest(callUserId);//获取对方SIP号后发起通话
					}
				}
			});
	    }
    }
    
    //发起通话请求
  	private void callRequest(String user_id){
  		// Starts from the map returned by Request.getGoodCate and adds the target user and cookie.
  		// The call itself starts only when the reply reaches OnMessageResponse.
  		Map<String, String> params = Request.getGoodCate();
  		params.put("user_id", user_id);
  		params.put("user", LiveApplication.INSTANCE.getUserCookie());
  		String url="https://www.service.example/index.php?flow=api&ac=getSipForUserIdAndName";
  		dataModel.doLoginAction(url, params);
  	}
    
    @Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)throws JSONException{
		STATUS statusInfo=STATUS.fromJson(jo);
		if(statusInfo.result==0){
			if(url.equals("https://www.service.example/index.php?flow=api&ac=getSipForUserIdAndName")){
  				String sipNo = jo.getJSONObject("data").optString("telephoneExt");
  				String to=sipNo+"@"+"203.0.113.10";
  				String displayName=sipNo;
  				LiveApplication.toJID=callUserName+"@"+"203.0.113.10";
  				LiveApplication.INSTANCE.callManager.newOutgoingCall(to,displayName,1,"");
  			}else if("https://www.service.example/index.php?flow=api&ac=cancelComplain".equals(url)){
  				T.showShort(this, "取消仲裁成功");
  			}else if("https://www.service.example/index.php?flow=api&ac=complainDetail".equals(url)){
  			    // Clearing first keeps repeated detail replies from duplicating list entries.
  			    data.clear();
  			    JSONObject dataJSONObject=jo.getJSONObject("data");
  			    add_time=jo.getJSONObject("data").optString("add_time");
				JSONArray complainArray=dataJSONObject.getJSONArray("complain_list");
				JSONObject complainObject;ComplainDetailsModel judgeModel=null,adminModel=null;
				if(!"1".equals(ccancel)){
					if("0".equals(cstatus)){
						for(int i=0;i<complainArray.length();i++){
		  					complainObject=complainArray.getJSONObject(i);
		  					ComplainDetailsModel complainModel=Response.parseComplainDetailModel(complainObject);
		  					data.add(complainModel);
		  				}
					}else if("1".equals(cstatus)){
						// complain_list ends with the support reply, so status "1" lists all but
						// the final entry and parses that one as adminModel. The array needs at
						// least one entry.
						for(int i=0;i<complainArray.length()-1;i++){
		  					complainObject=complainArray.getJSONObject(i);
		  					ComplainDetailsModel complainModel=Response.parseComplainDetailModel(complainObject);
		  					data.add(complainModel);
		  				}
						JSONObject adminObject=complainArray.getJSONObject(complainArray.length()-1);
						adminModel=Response.parseComplainDetailModel(adminObject);
					}else if("2".equals(cstatus)){
						// For status "2" the list ends with the support reply followed by the
						// ruling. With 5 entries, indices 0–2 go to the list, 3 becomes adminModel
						// and 4 judgeModel. At least two entries are needed.
						for(int i=0;i<complainArray.length()-2;i++){
		  					complainObject=complainArray.getJSONObject(i);
		  					ComplainDetailsModel complainModel=Response.parseComplainDetailModel(complainObject);
		  					data.add(complainModel);
		  				}
						JSONObject adminObject=complainArray.getJSONObject(complainArray.length()-2);
						adminModel=Response.parseComplainDetailModel(adminObject);
						JSONObject judgeObject=complainArray.getJSONObject(complainArray.length()-1);
						judgeModel=Response.parseComplainDetailModel(judgeObject);
					}
				}
				// Runs for every detail reply, after add_time is set. For a cancelled complaint or
				// an unknown status both models stay null and setStatusAndBtns changes nothing.
				setStatusAndBtns(adminModel,judgeModel);
				Log.e("debug","dasi="+data.size());
				listAdapter=new ComplainAdapter(this,data);
				complain_listview.setAdapter(listAdapter);
			}
  		}else{
  			T.showShort(this, statusInfo.message);
  		}
	}
	
}
