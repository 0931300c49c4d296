/*
 * Android Application object that holds app-wide state in static fields and coordinates the IM,
 * call and shop features. login or tryReconnection builds the XMPP connection, loads the
 * organisation structure and attaches packet listeners. From then on, incoming chat messages go to
 * the chat-list database, the chat provider, UI handlers and notifications, and alert IQs are
 * acknowledged and grouped by day. handleMessage turns SIP status messages from
 * LinphoneMiniManager into call screens, broadcasts and toasts. Order matters: onCreate must set
 * INSTANCE first, and a successful login must set xmpp and structure before the chat, colleague
 * and message helpers are used, since they dereference both without checks.
 */
package com.cyrerex.livetranslation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.external.activeandroid.ActiveAndroid;
import com.external.activeandroid.app.Application;
import com.igexin.sdk.PushManager;
import com.kim.chat.FTM;
import com.kim.core.ALog;
import com.kim.core.ConnectionSupport;
import com.kim.core.LogInfo;
import com.kim.dao.DBAdapter;
import com.kim.dao.NumberDao;
import com.kim.local.LocalContact;
import com.kim.model.C_Collegaue;
import com.kim.model.C_Message;
import com.kim.model.C_Public;
import com.kim.model.C_Structure;
import com.kim.t.TabMessageT;
import com.kim.util.AndroidUtil;
import com.kim.util.DateUtil;
import com.cyrerex.livetranslation.data.CateCache;
import com.cyrerex.livetranslation.data.CateCacheDao;
import com.cyrerex.livetranslation.data.ChatListDBHelper;
import com.cyrerex.livetranslation.data.ChatListModel;
import com.cyrerex.livetranslation.db.ChatProvider;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.CityModel;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.model.SearchLog;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.net.UrlProperty;
import com.cyrerex.livetranslation.service.GlobalDialogService;
import com.cyrerex.livetranslation.ui.message.CommunicationActivity;
import com.cyrerex.livetranslation.ui.order.CallAccpetActivity;
import com.cyrerex.livetranslation.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.CompanyLogo;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SipAccount;
import org.jivesoftware.smack.Structure;
import com.kim.core.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.packet.ElectronalertPacket;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.structure.Colleague;
import org.jivesoftware.smackx.voip.SipAccountItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCoreException;
import org.linphone.mini.LinphoneMiniManager;

/**
 * Acts as the Handler.Callback for both handler and callHandler, as the ConnectionListener of the
 * live connection (only connectionClosed does anything) and as the PacketListener that receives
 * ElectronalertPacket IQs.
 */
public class LiveApplication extends Application implements  Handler.Callback, ConnectionListener, PacketListener{

	public static final boolean DEVELOPER_MODE = false;
	public static final boolean DEBUG = true;
	
	/**
	 * Replaced by every login and tryReconnection call and null until the first one, so static
	 * helpers that dereference it need a prior login.
	 */
	public static XMPPConnection xmpp;
	/**
	 * Assigned in onCreate; static helpers use it as their Context and for broadcasts, so none of
	 * them may run before onCreate.
	 */
	public static LiveApplication INSTANCE;
	public static String PHPSESSID;
	
	public static boolean isConnted = false;
	public static boolean isLoginMenu = true;
	
	public static boolean hasNewMsg = false;
	public static boolean hasUnreadMail = false;
	public static boolean hasStore = false;
	
	/**
	 * Holds the last handled SIP statusID (3 outgoing, 1 incoming, 6 connected); -1 until a call
	 * event arrives.
	 */
	public static int callStatus = -1;
	public static ArrayList<SearchLog> slist = new ArrayList<SearchLog>();
	
	/**
	 * 点击的联系人 先用这个临时变量保存
	 */
	public static C_Collegaue currentContact = new C_Collegaue();
	
	private static ContentResolver mContentResolver;

	/**
	 * Maps a numeric key to a LocalContact; final, so its contents change but the map itself is
	 * never replaced.
	 */
	public static final Map<Long, LocalContact> localContacts = new HashMap<Long, LocalContact>();
	public static Map<String, Object> args = new HashMap<String, Object>();
	/**
	 * Keyed by the JID passed to createChat; getChat adds an entry only on its null branch, logout
	 * and tryReconnection empty it, and clearChat detaches listeners before removing one entry.
	 */
	private static Map<String, Chat> chats = new HashMap<String, Chat>();

	public static FTM ftm = new FTM();
	
	/**
	 * Limits INSTANCE's processPacket to ElectronalertPacket instances, which is what makes the
	 * unchecked cast there hold.
	 */
	private static PacketFilter electronAlertpacketFilter =  new PacketTypeFilter(ElectronalertPacket.class);

	/**
	 * Created in onCreate with this as its callback, so every message posted to it ends up in
	 * handleMessage.
	 */
	public Handler handler;
	/** ===== SUB Handler =========*/ 
	public static Handler tab0Handler;
	/**
	 * Screen handlers registered from outside: notifyNewMsg prefers chatHandler (what 1 with the
	 * message) over tab0Handler (empty what 1), and processPacket sends tabNoticeHandler an empty
	 * what 3.
	 */
	public static Handler tabNoticeHandler;
	public static Handler chatHandler;
	// ===========================
	public static LogInfo logInfo = new LogInfo();

	/**
	 * Capacity of one stream, so playSound can only ever have a single sound playing at a time.
	 */
	private static SoundPool soundPool = null;
	private int soundID;
	public static DBAdapter dbAdapter;

	public static C_Structure structure;

	public static String fromUser, toUser, toJID;

	public static String current_im_user;

	public static String chatPartner; // the open chat's partner (bare JID), null when no chat is open

	/**
	 * Copy of logInfo.connectFlag taken right after a successful login.
	 */
	public static int connectFlag = 0;

	/**
	 * True after a connect succeeds; cleared by connectionClosed, by a failed tryReconnection, and
	 * by the connectivity receiver when the network drops.
	 */
	public static boolean connectioned;

	private ConnectionReceiver connectionReceiver;


	public static SipAccount  sipAccount;
	public static SQLiteDatabase numberDB;

	public static String sipNo;
	
	public static C_Public contacts;

	public  Handler callHandler;
	
	public  LinphoneMiniManager callManager ;

	/**
	 * Key is the alert's creation date formatted with DateUtil.MM_dd; filled only with unread
	 * alerts by processPacket and summed by getUnreadNotice.
	 */
	public static Map<String, List<ElectronalertPacket>> electronalertPacketGroupByDay = new HashMap<String, List<ElectronalertPacket>>();

	public static Map<String, String> sourceMap = new HashMap<String, String>();
	
// 选购物品的信息---------------------------START----------------------------

	public  GoodsModel selectGoodsModel;//记录外卖的商品

	public  MyAddressModel defaultAddress;//默认地址

	public  String user_cur_money = "";//用户余额

	public  String ex_invitation_code = "";//用户邀请码

	public String is_money = "";

	public String phone = "";//话费充值的电话号码
	
	public String call_good_name="";
// ---------------------------------------------------END----------------------------	
	
	public static ArrayList<CityModel> pData = new ArrayList<CityModel>();

	public static ArrayList<CityModel> cData = new ArrayList<CityModel>();

    public static ArrayList<CityModel> dData = new ArrayList<CityModel>();

    /**
     * Filled by myListener from call-signal message bodies of the form "type|orderId".
     */
    public String order_id="";
    public String revCallType="";
    
    public String call_from="";
    public String call_to="";
    
    
    /**
     * Sent as the "callType" extra of the call-end broadcast for statusID 13, then reset to -1.
     */
    public int sendCallType=-1;
	
	
	@Override
	public void onCreate() {
		// The steps below depend on order: INSTANCE is set before any static helper can run, the
		// databases are set up before handlers can deliver messages that write to them, and
		// callManager is given callHandler, whose callback is this, so SIP state changes arrive at
		// handleMessage.
		super.onCreate();
		PushManager.getInstance().initialize(this.getApplicationContext());
		ALog.e("================ application start ====================");
		
		INSTANCE = this;
		//========= ORM ============ 
		ActiveAndroid.initialize(this);
		dao=new CateCacheDao(this);
		dbAdapter = DBAdapter.setup(this);
		NumberDao.setup(this);

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// SoundPool.load is asynchronous, so a playSound call made before loading finishes may
		// stay silent.
		soundID = soundPool.load(this, R.raw.im_msg_sound, 1);
		handler = new Handler(this);
		
		callHandler= new Handler(this);
		callManager=new LinphoneMiniManager(this);
		callManager.setHandler(this, callHandler);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Priority 1000 asks for this receiver to be run ahead of lower-priority receivers of the
		// same ordered broadcast.
		filter.setPriority(1000);
		connectionReceiver = new ConnectionReceiver();
		this.registerReceiver(connectionReceiver, filter);
	}

	private CateCacheDao dao;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private ImageLoadingListener animateFirstListener;

	/**
	 * Must run before asyncLoadImage, because the ImageLoader singleton fetched in the constructor
	 * cannot display images until init is given a configuration. LIFO processing serves the most
	 * recently requested image first, and denyCacheImageMultipleSizesInMemory keeps one decoded
	 * size per URI in memory.
	 */
	public  static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging() // Not necessary in common
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Runs before onCreate, so it only prepares display options (disc caching, ARGB_8888) and
	 * takes the ImageLoader singleton reference; nothing here needs a Context.
	 */
	public LiveApplication() {
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		imageLoader = ImageLoader.getInstance();

		animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	/**
	 * Loads through the shared options; AnimateFirstDisplayListener fades in an image only the
	 * first time its URI is shown.
	 */
	public void asyncLoadImage(String imageUrl, ImageView imageView){
		imageLoader.displayImage(imageUrl, imageView, options,
				animateFirstListener);
	}

	/**
	 * Scales the sound to the current music volume: with volume 5 of a maximum of 15 both channels
	 * play at 0.333, priority 1, no loop, normal rate.
	 */
	public void playSound() {
		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent/streamVolumeMax ;
		soundPool.play(soundID, volume, volume, 1, 0, 1.0f);
	}

	public static SharedPreferences getSp() {
		// Mode 0 is private mode; this "SHARE_PREFER" file holds the last login name, company name
		// and logo, the C_S_HOST fallback and the cared-colleague ids.
		return INSTANCE.getSharedPreferences("SHARE_PREFER", 0);
	}
	
	//通知新的信息
	public static void notifyNewMsg(C_Message newMsg) {
		System.out.println(" notify-----");
		if(chatHandler != null) {
			System.out.println("--- chat Handler ok--");
			android.os.Message osMsg  = new android.os.Message();
			osMsg.what = 1;
			osMsg.obj = newMsg;
			chatHandler.sendMessage(osMsg);
		}else if(tab0Handler != null) {
			System.out.println("--- chat Handler null ");
			tab0Handler.sendEmptyMessage(1);
		}
	}
	
	public static Chat getChat(){
		String key = xmpp.getUser();
		// Opens a chat addressed to the logged-in user's own JID with no listener attached.
		Chat exist = xmpp.getChatManager().createChat(key, null);
		if(exist == null){
			exist  = xmpp.getChatManager().createChat(key, null);
			ALog.i("===== create chat ["+key+"]" + exist);
			chats.put(key, exist);
		}
		return exist;
	}
	public static Chat getChat(String key){
		key = key + "/Smack";  //对应RECEIVE消息的JID区分，(名字+"/Smack") 用于区分绑定多个客户端的同一个用户
		// With key "alice@host" the chat is opened for "alice@host/Smack".
		Chat exist = xmpp.getChatManager().createChat(key, null);
		if(exist == null){
			exist  = xmpp.getChatManager().createChat(key, null);
			ALog.i("===== create chat ["+key+"]" + exist);
			chats.put(key, exist);
		}
		return exist;
	}
	/**
	 * Detaches every listener from the removed chat; an unknown key does nothing.
	 */
	public static void clearChat(String key){
		Chat exist = chats.get(key);
		if(exist != null){
			chats.remove(key);
			Collection<MessageListener> ls  = exist.getListeners();
			for(MessageListener each : ls){
				exist.removeMessageListener(each);
			}
		}
	}

	/**
	 * 登出xmpp服务器
	 */
	public static void logout(){
		// Clears the stored credentials and bumps connectFlag so a later tryReconnection finds no
		// stored login; any exception is only printed, so logout never throws.
		try{
			logInfo.ip=null;
			logInfo.username = null;
			logInfo.password = null;
			logInfo.connectFlag++;
			
			xmpp.removePacketListener(INSTANCE);
			xmpp.removeConnectionListener(INSTANCE);
			if(chats != null){
				chats.clear();
			}
			structure = null;
			chatHandler = null;
			if(xmpp!=null){
				xmpp.disconnect();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 创建新消息，通知
	 * @param content 消息内容
	 * @param c 发送人
	 * @param type 消息类型
	 */
	public static void handleNewReceive(String content, Colleague c, int type) {
		C_Message newMsg = new C_Message(content, c.getId(), structure.user.getId(), System.currentTimeMillis(), type,c.getJid());
		System.out.println("---- handleNewReceive --执行了--->"+ content);
		dbAdapter.insertMsg(newMsg);
		notifyNewMsg(newMsg);

		notifyRecieveNewMsg(content, c);

		Intent intent = new Intent("com.kim.msg_receive_insert");
		INSTANCE.sendBroadcast(intent);
	}

	/**
	 * Linear search over every colleague in structure; returns the first with a matching id or
	 * null. structure must already be set.
	 */
	public static Colleague getColleagueById(long id) {
		Colleague c = null;
		Iterator<Colleague> iterator=structure.getAllChildrenCollegaues().iterator();
			while (iterator.hasNext()) {
			c = iterator.next();
			if(c.getId() == id)
				return c;
		}
		return null;
	}

	/**
	 * Exact, case-insensitive match of number against the extension, SIP extension, mobile and
	 * telephone fields; the first hit wins, and null is returned when nothing matches or no
	 * structure is loaded. number must be non-null.
	 */
	public static Colleague getColleagueByTelNumber(String number) {
		Colleague c = null;
		if(structure != null){
			Iterator<Colleague> iterator=structure.getAllChildrenCollegaues().iterator();
			while (iterator.hasNext()) {
				c = iterator.next();
				if(number.equalsIgnoreCase(c.getTelephoneExt()) || number.equalsIgnoreCase(c.getSipExt()) || number.equalsIgnoreCase(c.getMobile()) || number.equalsIgnoreCase(c.getTelephone()))
					return c;
			}
		}
		return null;
	}

	/**
	 * Substring variant of the lookup: number "123" matches a mobile of "13812345678". Blank
	 * fields are skipped, and the first matching colleague is returned.
	 */
	public static Colleague searchColleagueByTelNumber(String number) {
		Colleague c = null;
		if(structure != null){
			Iterator<Colleague> iterator=structure.getAllChildrenCollegaues().iterator();
			while (iterator.hasNext()) {
				c = iterator.next();
				if((StringUtils.isNotBlank(c.getTelephoneExt()) && c.getTelephoneExt().contains(number)) || (StringUtils.isNotBlank(c.getSipExt()) && c.getSipExt().contains(number)) || (StringUtils.isNotBlank(c.getMobile()) && c.getMobile().contains(number)) ||(StringUtils.isNotBlank(c.getTelephone()) && c.getTelephone().contains(number)))
					return c;
			}
		}
		return null;
	}

	@Override
	public void connectionClosed() {
		// The only ConnectionListener callback that acts; the reconnect callbacks below are empty,
		// so reconnection is driven by ConnectionReceiver instead.
		connectioned = false;
	}

	
	/**
	 * Returns null on success or a user-facing error message when connecting or authenticating
	 * fails. Any previous connection is disconnected first. Initial presence is held back here and
	 * only sent at the end of getOfflineMsg, after stored offline messages have been read and
	 * deleted.
	 */
	public static String login(String ip,String username,String password) {
		if(xmpp!=null){
			try{
				xmpp.disconnect();
			}catch(Exception ex){
				ALog.e(ex);
			}
		}

		ConnectionConfiguration config = new ConnectionConfiguration(
				ip, UrlProperty.IM_PORT);
		config.setSASLAuthenticationEnabled(false);		
		config.setSendPresence(false);
		
		ProviderManager pm = ProviderManager.getInstance();
		
		ConnectionSupport.configure(pm);
		xmpp = new XMPPConnection(config); 

		try {
			xmpp.connect();
			connectioned = true;
		} catch (Exception e) {
			e.printStackTrace();
			return "登陆失败,链接服务器错误";
		}
		xmpp.addConnectionListener(INSTANCE);



		ConnectionSupport.initFeatures(xmpp);


		logInfo.ip = ip;
		try {
			// The resource is fixed to "android", and any "@" is stripped from the name, so "a@b"
			// logs in as "ab" while logInfo keeps the original text.
			String formatedUserName = username.replace("@", "");
			
			xmpp.login(formatedUserName, password, "android");

			logInfo.username = username;
			logInfo.password = password;
			logInfo.connectFlag++;
			connectFlag = logInfo.connectFlag;
		} catch (Exception e) {
			e.printStackTrace();
			return "用户名和密码出错";
		}

		// Kept for updateSipAuth, which writes the SIP extension into the Linphone configuration.
		sipAccount = xmpp.getSipAccount();

		ftm.setup(xmpp);
		Structure rawStructure = xmpp.getStructure();
		structure = C_Structure.create(rawStructure);
		
		// Only with a known user are the last login name, company short name and base64 logo
		// saved; a failure while reading the logo stores an empty string instead.
		if(structure.user!=null){
			//保存最后登录用户名
			getSp().edit().putString("C_S_LAST_LOGIN_USERNAME", structure.user.getName()).commit();
			
			String companyShortName = StringUtils.defaultIfEmpty(xmpp.getServerArgs()
					.GetServerArgsEntrys().GetCompanyShortName(), "");
			getSp().edit().putString("C_S_LAST_LOGIN_COMPANYNAME", companyShortName).commit();
			//保存最后登录处公司图标
			CompanyLogo logo = xmpp.getCompanyLogo(logInfo.getCompanyId());
			try{
				String photoBase64 = logo.getLogo().getPhoto();
				getSp().edit().putString("C_S_LAST_LOGIN_COMPANYIMAGE",
						photoBase64).commit();
			}catch(Exception ex){
				getSp().edit().putString("C_S_LAST_LOGIN_COMPANYIMAGE",
						"").commit();
			}
		
		}

		ALog.i("login name:" + xmpp.getUser());

		// Two listeners: INSTANCE gets only alert IQs through its type filter, while myListener
		// sees every packet and picks out messages itself.
		xmpp.addPacketListener(INSTANCE, electronAlertpacketFilter);
		
		// add listener for message received
		xmpp.addPacketListener(myListener, packetFilter);
		
		ConnectionSupport.addSubscriptionListener();

		// Offline-message failures are printed but do not fail the login.
		try{
			getOfflineMsg();
		}catch(Exception e){
			e.printStackTrace();
		}
		

		return null;
	}

	/**
	 * Rebuilds the session from logInfo without prompting, falling back to the C_S_HOST preference
	 * when no address is held. Returns false for a blank host, a failed connect or login, or a
	 * missing structure. Unlike login it saves no preferences and leaves sipAccount untouched. It
	 * is run off the main thread by ConnectionReceiver.
	 */
	public static boolean tryReconnection(){
		connectioned = false;

		if(xmpp != null){
			// Detaches this from the old connection before dropping the reference; that connection
			// is not explicitly disconnected here.
			xmpp.removeConnectionListener(INSTANCE);
			xmpp = null;
		}
		
		chats.clear();
		
		if(StringUtils.isBlank(logInfo.ip))
			logInfo.ip = getSp().getString("C_S_HOST", null);
		if(StringUtils.isBlank(logInfo.ip))
			return false;
		
		ConnectionConfiguration config = new ConnectionConfiguration(
				logInfo.ip, UrlProperty.IM_PORT);
		config.setSASLAuthenticationEnabled(false);		
		config.setSendPresence(false);
		ProviderManager pm = ProviderManager.getInstance();
		ConnectionSupport.configure(pm);
		xmpp = new XMPPConnection(config); 

		try {			
			xmpp.connect();
			connectioned = true;
		} catch (Exception e) {
			e.printStackTrace();
			connectioned = false;
			return false;
		}

		try{
			xmpp.addConnectionListener(INSTANCE);
		}catch(Exception e){
			e.printStackTrace();
		}
		ConnectionSupport.initFeatures(xmpp);

		try {
			xmpp.login(logInfo.username, logInfo.password, "android");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		ftm.setup(xmpp);
		
		Structure rawStructure = xmpp.getStructure();
		if(rawStructure == null)
			return false;
		structure = C_Structure.create(rawStructure);

		ALog.i("login name:" + xmpp.getUser());

		ConnectionSupport.addSubscriptionListener();

		xmpp.addPacketListener(INSTANCE, electronAlertpacketFilter);
		xmpp.addPacketListener(myListener,packetFilter);

		try{
			getOfflineMsg();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		return true;
	}
	
	@Override
	public void onTerminate() {
		unregisterReceiver(connectionReceiver);
		super.onTerminate();
	}

	@Override
	public void connectionClosedOnError(Exception arg0) {
	}

	@Override
	public void reconnectingIn(int arg0) {
	}

	@Override
	public void reconnectionFailed(Exception arg0) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void processPacket(Packet packet) {
		ElectronalertPacket electronalert = (ElectronalertPacket) packet;
		ALog.i("title:" + electronalert.getTitle() + " content:"
				+ electronalert.getChildElementXML());
		
		//设置已经接受
		electronalert.setReceived(true);

		//需要返回一个已接收收的然后服务器会删除
		String toJID = electronalert.getFrom();
		ElectronalertPacket returnpacket = new ElectronalertPacket( electronalert.getId(), null, null, null, null, null);
		returnpacket.setTo(toJID);
		returnpacket.setType(IQ.Type.RESULT);
		returnpacket.setReceived(true);
		xmpp.sendPacket(returnpacket);
		
		if(electronalert.isRead())
			return ;
	
		boolean isExistedDay = false;
		for (Map.Entry<String,List<ElectronalertPacket>> entry :  electronalertPacketGroupByDay.entrySet()) {
			// Keys are unique, so at most one entry matches; two alerts created on the same day
			// end up in the same list.
			if(StringUtils.equals(entry.getKey(), DateUtil.MM_dd.format(electronalert.getCreatedate()))){
				entry.getValue().add(electronalert);
				isExistedDay = true;
				break;
			}
		}
		
		if(!isExistedDay){
			List<ElectronalertPacket> electronalertPacketToday = new ArrayList<ElectronalertPacket>();
			electronalertPacketToday.add(electronalert);
			electronalertPacketGroupByDay.put(
					DateUtil.MM_dd.format(electronalert.getCreatedate()), electronalertPacketToday);
		}
		
		if(tabNoticeHandler != null)
			tabNoticeHandler.sendEmptyMessage(3);
		
		Intent intent = new Intent("com.kim.notice_receive_insert");
		INSTANCE.sendBroadcast(intent);
	}
	
	/**
	 * Counts alerts whose read flag is false across all day lists; since processPacket stores only
	 * unread alerts, the count drops only when something marks them read.
	 */
	public static int getUnreadNotice(){
		int unReadNoticeCount = 0;
		for (Map.Entry<String,List<ElectronalertPacket>> entry : electronalertPacketGroupByDay.entrySet()) {
			for(ElectronalertPacket each : entry.getValue()){
				if(!each.isRead())
					unReadNoticeCount++;
			}
		}
		return unReadNoticeCount;
	}
	
	
	/**
	 * Uses R.string.app_name as the notification id, so each new message replaces the previous
	 * notification instead of stacking. Tapping it opens TabMessageT, and FLAG_UPDATE_CURRENT
	 * reuses the pending intent.
	 */
	private static void notifyRecieveNewMsg(String content, Colleague c) {
		NotificationManager nm = (NotificationManager) INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.ic_launcher,  c.getName()+":"+content, System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent(INSTANCE, TabMessageT.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(INSTANCE,
				R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(INSTANCE, INSTANCE.getString(R.string.notify_new_message), c.getName()+":"+content, contentIntent);
		nm.notify(R.string.app_name, n);
	}
	
	/**
	 * Prefixes the title with the current unread count, so 3 unread alerts give "3" followed by
	 * the new-message string. It shares the notification id with message notifications.
	 */
	private void notifyNewNotice(final ElectronalertPacket electronalert) {
		NotificationManager nm = (NotificationManager) INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.ic_launcher,electronalert.getCreated() +":" + electronalert.getTitle(), System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent(INSTANCE, TabMessageT.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(INSTANCE,
				R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(INSTANCE, getUnreadNotice() + INSTANCE.getString(R.string.notify_new_message), electronalert.getCreated() +":" + electronalert.getTitle(), contentIntent);
		nm.notify(R.string.app_name, n);
	}
	
	/** 获取关心的同事ids */
	public static List<String> getCareColleaguageIds(){
		// Ids are stored as one ";"-joined string: "12;34;" and "12;34" both give ["12", "34"],
		// and a blank value gives an empty list.
		List<String> careIds = new ArrayList<String>();
		String careColleagueIds = getSp().getString("colleagueCareIds", "");
		if(!StringUtils.isBlank(careColleagueIds)){
			careIds.addAll(Arrays.asList(StringUtils.removeEnd(careColleagueIds, ";").split(";")));
		}
		return careIds;
	}

	/** 初始化载入关心的同事ids */
	public static void initCareColleaguageIds(List<String> careIds){
		StringBuilder careIdStr = new StringBuilder();
		for(String s : careIds){
			careIdStr.append(s).append(";");
		}
		String saveCareStr = StringUtils.removeEnd(careIdStr.toString(), ";");
		getSp().edit().putString("colleagueCareIds", saveCareStr).commit();
	}
	/**
	 * 通过jid获取个人头像
	 */
	public static byte[] getUserImage(String jid)
	{
		byte[] avatar=null;
		try { 
	        VCard vcard = new VCard(); 
	        // Registers the vCard provider on every call before loading the card; any failure is
	        // printed and null is returned, as it is when the card has no avatar.
	        ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp", new VCardProvider()); 
	        vcard.load(xmpp, jid); 
	        if (vcard == null || vcard.getAvatar() == null) {
	        	avatar=null;
	        } else {
	        	avatar=vcard.getAvatar();        
	        }
	    } catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
		return avatar;
	}
	
	/**
	 * Accepts every packet, so myListener itself must check for Message instances.
	 */
	private static PacketFilter packetFilter =new PacketFilter() {
	public boolean accept(Packet packet) {
		return true;
		}
	};
	
	private static PacketListener myListener = new PacketListener() {
		// Parses call signals, records the sender and receiver, stores unseen chat messages,
		// starts the global dialog for "droppingMessage" bodies and raises a notification for
		// every chat-type message.
		public void processPacket(Packet packet) {
			if(packet instanceof Message) {
				Message revMsg=(Message) packet;  
				Log.e("debug", "dox="+revMsg.toXML());
				
				String body=revMsg.getBody();
				Log.e("debug", "doo="+(body!=null ? body.indexOf("pushMessage") : -1));
				 // A body containing "1|", "2|" or "3|" is read as a call signal: "2|889" sets
				 // revCallType "2" and order_id "889", and call_from becomes the part of the
				 // sender before "@".
				 if(body!=null && (body.contains("1|") || body.contains("2|") || body.contains("3|"))){
					 String[] bodys=revMsg.getBody().split("\\|");
					 if(bodys.length>1){
						 INSTANCE.revCallType=bodys[0];
						 INSTANCE.order_id=bodys[1];
						 INSTANCE.call_from=revMsg.getFrom().split("@")[0];
						 fromUser = revMsg.getFrom().split("@")[0]; 
						 toUser = revMsg.getTo().split("@")[0];
						 toJID = packet.getFrom();
					 }
					 
				}
				// Set for every message, call signal or not, so these always reflect the most
				// recent sender and receiver.
				fromUser = revMsg.getFrom().split("@")[0]; 
				toUser = revMsg.getTo().split("@")[0];
				
				if("chat".equals(revMsg.getType().name())) {
					// A message is stored only when its sender's bare JID is not the open
					// chatPartner, its XML does not mention "offline" and its body is not a
					// pushMessage.
					if (!revMsg.getFrom().split("/")[0].equalsIgnoreCase(chatPartner) && !revMsg.toXML().contains("offline") && body!=null && body.indexOf("pushMessage")<0) {
						String chatContext = revMsg.getBody();
						ChatListDBHelper chatListHelper = new ChatListDBHelper(INSTANCE);
						String to = revMsg.getTo();
						String from = revMsg.getFrom();
						// ifHasSameData gives -1 when no row exists for this bare sender and
						// receiver, so the chat list is updated in place or gets a new row.
						int id=chatListHelper.ifHasSameData(from.split("/")[0],from.split("/")[0],to.split("/")[0]);
						if (id!=-1) {
							// 数据库已存在，更新CHATTIME即可
							chatListHelper.updateChatTime(String.valueOf(id),String.valueOf(System.currentTimeMillis()));
						} else {
							// 不存在，添加数据到数据库
							ChatListModel model = new ChatListModel(from.split("/")[0],from.split("/")[0],to.split("/")[0],String.valueOf(System.currentTimeMillis()));
							chatListHelper.insert(model);
							Log.d("debug", "Not in chatview-添加ChatList成功.");
						}
						Message newMessage = new Message(from.split("/")[0], Message.Type.chat);
						newMessage.setBody(chatContext);
						// Stored as direction 0 with delivery status 2, the same values
						// getOfflineMsg uses; the packet id comes from a freshly built Message.
						addChatMessageToDB(0, from.split("/")[0], chatContext, 2, System.currentTimeMillis(), newMessage.getPacketID());
						Log.e("debug", "Not in chatview-addtodb.");
						chatListHelper.closeDB();
						hasNewMsg=true;
						if (tab0Handler != null) tab0Handler.sendEmptyMessage(1);
					}
				
					// The test is greater than 0, so a body that starts with "droppingMessage"
					// does not start the service.
					if (body!=null && body.indexOf("droppingMessage")>0) {
						
						Intent ri=new Intent(INSTANCE, GlobalDialogService.class);
						INSTANCE.startService(ri);
					}
					// For push messages the first character and everything from the last quote on
					// are cut, so a quoted JSON string becomes plain JSON. Its pushMessage field
					// then becomes the text and a fixed label replaces the sender. A JSONException
					// is swallowed and no notification is shown.
					try {
						
						String created=revMsg.getFrom().substring(0,revMsg.getFrom().indexOf("@"));
						if (body!=null && body.indexOf("pushMessage")>=0 && body.lastIndexOf("\"")>0) {
							body=body.substring(1,body.lastIndexOf("\""));
							JSONObject jo=new JSONObject(body);
							String pushMessage=jo.optString("pushMessage");
							body=pushMessage;
							
							created="机器猫口袋";
						}
						
						
						NotificationManager nm = (NotificationManager) INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification n = new Notification(R.drawable.ic_launcher,  created+":"+body, System.currentTimeMillis());
						// Adds the default vibration and sound to this notification, unlike the
						// ones built by notifyRecieveNewMsg.
						n.defaults |= Notification.DEFAULT_VIBRATE;
						n.defaults |= Notification.DEFAULT_SOUND;
						n.flags = Notification.FLAG_AUTO_CANCEL;

						Intent i = new Intent(INSTANCE, CommunicationActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
						// Tells CommunicationActivity, via the "isQuit" extra set to "n", how it
						// was opened.
						i.putExtra("isQuit", "n");
						PendingIntent contentIntent = PendingIntent.getActivity(INSTANCE,
								R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
						n.setLatestEventInfo(INSTANCE, "来了1"+ INSTANCE.getString(R.string.notify_new_message), created+":"+body, contentIntent);
						nm.notify(R.string.app_name, n);
						} catch (JSONException e) {
						}
					
				}
			}
		}
	};
	
	
	/**
	 * sip用户认证免登陆
     * @param basePath 对应（/data/data/包名/files/）路径
     */
	public static boolean updateSipAuth(String basePath) {
		// Writes an [auth_info_0] section into basePath/.linphonerc using the account's SIP
		// extension and a fixed domain; returns false when no SIP account or account item is
		// available.
		boolean setSipConfigOk=false;
		if (sipAccount!=null) {
			String mLinphoneConfigFile=basePath+"/"+".linphonerc";
			SipAccountItem sai=sipAccount.getSipAccount();
			if (sipAccount.getSipAccount()!=null) {
				String username=sai.getExt();
				String password=sai.getExt();
				String domain="203.0.113.10";
				String content="[auth_info_0]"+"\r\n"+
								"username="+username+"\r\n"+
								"password="+password+"\r\n"+
								"domain="+domain;
				saveFile(mLinphoneConfigFile,content);
				setSipConfigOk=true;
			}
		}
		return setSipConfigOk;
	}
	
	/**
	 * 更新.linphonerc配置文件注册号码信息
	 * @param filePath 路径
	 * @param content  数据内容
	 */
	public static void saveFile(String filePath, String content) {
		// When the file cannot be read, or "[auth_info_0]" is not found after its first character,
		// content is written with the flag true. Otherwise the text before the header is kept and
		// everything from the header on is replaced: "A\n[auth_info_0]old" becomes "A\n" plus
		// content, written with the flag false.
		StringBuilder srcAuth= FileUtils.readFile(filePath);
		StringBuilder sb=new StringBuilder();
		if(srcAuth==null || srcAuth.indexOf("[auth_info_0]")<=0)
		{
			FileUtils.writeFile(filePath, content, true);
		}else {
			String s1=srcAuth.substring(0, srcAuth.indexOf("[auth_info_0]"));
			sb.append(s1);
			sb.append(content);
			FileUtils.writeFile(filePath, sb.toString(), false);
		}
		System.out.println("数据已保存到文件："+filePath);
	}
	
	
	public void destroyCallManager(){
		// Releases the Linphone core held by callManager; callManager is not recreated afterwards
		// in this class.
		callManager.destroy();
	}

	
	//注册SIP通讯函数
	public boolean regSipUser(String username,String password){
		boolean flag=false;
		try {
			callManager.reRegisters(username,password,UrlProperty.IM_HOST);
			System.out.println("注册["+username+"]"+"系统写入成功");
			flag=true;
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	
	
	/**
	 * Sends "CALL_END_EVENT" with no extras, unlike the statusID 13 branch, which adds isCallEnd
	 * and callType.
	 */
	private void sendCallEndBroadcast(){
		Intent intent=new Intent("CALL_END_EVENT");
		sendBroadcast(intent);
	}
	@Override
	public boolean handleMessage(android.os.Message msg) {
		Bundle bd = msg.getData();
		
		if(bd.getString("statusStr") != null){
			String text = bd.getString("statusStr") + ":";
			
			Log.e("debug", "statusID="+bd.getInt("statusID"));
			
			// A statusID of -1 marks a status update that is not tied to a call state.
			if(bd.getInt("statusID") != -1){
				switch (bd.getInt("statusID")) {
				case 3: //呼出
					Log.e("debug", "outgoing");
					callStatus = 3;
					LinphoneCall outgo = callManager.getCurCall();
					Intent outIntent = new Intent(this, CallAccpetActivity.class);
					outIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					outIntent.putExtra("isCall", "1");
					outIntent.putExtra("sipno", outgo.getRemoteAddress().asString().split("@")[0]);
					startActivity(outIntent);
					break;
				case 1:
					Log.e("debug", "IncomingReceived");
					callStatus = 1;
					LinphoneCall inCall = callManager.getCurCall();
					if(INSTANCE.getUserModel()!=null){
						System.out.println("-sip->"+ text);
						Intent aIntent = new Intent(this, CallAccpetActivity.class);
						aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						aIntent.putExtra("sipno", inCall.getRemoteAddress().asString().split("@")[0]);
						startActivity(aIntent);
					}else{
						return false;
					}
					break;
				case 6://Connected
					Log.e("debug", "Connected");
					isConnted = true;
					callStatus = 6;
					sendBroadcast(new Intent("CALL_CONNECTED_EVENT"));
					LinphoneCall connect = callManager.getCurCall();
					text = text + connect.getRemoteAddress().asString();
					System.out.println("-sip->"+ text);
					break;
					
				case 13://End offhook
					Intent ceIntent = new Intent("CALL_END_EVENT");
					ceIntent.putExtra("isCallEnd", "1");
					ceIntent.putExtra("callType", sendCallType);
					sendBroadcast(ceIntent);
					sendCallType=-1;
					break;
				case 12:
					sendCallEndBroadcast();
					callManager.getCurCall();
					text=text + bd.getString("msg");
					// Remote status text containing "Forbidden" or "Busy" shows a busy message,
					// "Service Unavailable" a server message, and anything else is shown as it is.
					if(text.contains("Forbidden")||text.contains("Busy")){
						Toast.makeText(this, "对方正忙", Toast.LENGTH_LONG).show();
					}else if(text.contains("Service Unavailable")){
						Toast.makeText(this, "暂连不上服务器，请稍后再拨", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, text, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}else{
				bd.getString("statusStr").equalsIgnoreCase("RegistrationOk");
			}
			return true;
		}
		return false;
	}
	
	// 获取离线消息
	public static void getOfflineMsg() {
		ChatListDBHelper chatListHelper = new ChatListDBHelper(INSTANCE);
		OfflineMessageManager offlineManager = new OfflineMessageManager(xmpp);
		try {
			Log.e("debug", "离线消息数量: " + offlineManager.getMessageCount());
			if (offlineManager.getMessageCount()!=0) {
				hasNewMsg=true;
				if (tab0Handler != null) tab0Handler.sendEmptyMessage(1);
			} 
			Iterator<Message> it = offlineManager.getMessages();
			Map<String,List<Message>> msgs=new HashMap<String, List<Message>>();
			HashSet<String> offlineChatUsers = new HashSet<String>();
			while (it.hasNext()) {
				Message message = it.next();
				Log.e("debug", "离线消息体->"+message.toXML());
				String to = message.getTo();
				String from = message.getFrom();
				offlineChatUsers.add(from+"|"+to);
				String chatContext = message.getBody();
				// 创建Message
				Message newMessage = new Message(from.split("/")[0], Message.Type.chat);
				newMessage.setBody(chatContext);
				// 添加数据到聊天记录
				Log.e("debug", "offline-addtodb.");
				
				if (chatContext != null && chatContext.indexOf("pushMessage")<0) {
					addChatMessageToDB(0, from.split("/")[0], chatContext, 2, System.currentTimeMillis(),newMessage.getPacketID());
				}
				
			}
			if(!offlineChatUsers.isEmpty()){
				Iterator<String>users = offlineChatUsers.iterator();
				while (users.hasNext()) {
					String user = users.next();
					// The pair was joined with "|", so splitting on an escaped pipe recovers the
					// full sender and receiver JIDs; their bare parts form the chat-list key.
					String fuser=user.split("\\|")[0];
					String tuser=user.split("\\|")[1];
					int id=chatListHelper.ifHasSameData(fuser.split("/")[0], fuser.split("/")[0], tuser.split("/")[0]);
					Log.e("debug", "离线消息ID="+id);
					if (id!=-1) {
						// 数据库已存在，更新CHATTIME即可
						chatListHelper.updateChatTime(String.valueOf(id),String.valueOf(System.currentTimeMillis()));
					} else {
						// 不存在，添加数据到数据库
						ChatListModel model = new ChatListModel(fuser.split("/")[0],fuser.split("/")[0],tuser.split("/")[0],String.valueOf(System.currentTimeMillis()));
						chatListHelper.insert(model);
						Log.d("debug", "离线消息-添加ChatList成功.");
					}
					
				}
			}
			// 删除离线消息
			offlineManager.deleteMessages();
			// 发送上线状态
			Presence presence = new Presence(Presence.Type.available);

			xmpp.sendPacket(presence);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			chatListHelper.closeDB();
		}

	}
	
		// 新增聊天数据到数据库内
		// 1.direction to INCOMING,OUTGOING
		// 2.jid
		// 3.message
		// 4.SendReceive CONSTANT
		// 5.time long now
		// 6.PacketID -> use Message Object get PacketID()
			private static void addChatMessageToDB(int direction, String JID,
					String message, int delivery_status, long ts, String packetID) {

				mContentResolver = INSTANCE.getContentResolver();
				ContentValues values = new ContentValues();

				values.put("from_me", direction);
				values.put("jid", JID);
				values.put("message", message);
				values.put("read", delivery_status);
				values.put("date", ts);
				values.put("pid", packetID);

				mContentResolver.insert(ChatProvider.CONTENT_URI, values);
			}
			
	/**
	 * Fades an image in only the first time its URI is displayed during the process lifetime. The
	 * URI list is synchronized because all loads share it, and it grows by one entry per distinct
	 * URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 0);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * On a connectivity change, a lost network disconnects the existing connection and clears
	 * connectioned, while a restored network with a dropped connection starts tryReconnection on a
	 * new thread so its network calls stay off the main thread. With no connection object yet,
	 * nothing happens.
	 */
	public class ConnectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			ALog.i("ConnectionReceiver receive action " + action);
			if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
				ALog.i("网络变化了");
				if (!AndroidUtil.netOk(INSTANCE)) {
					if (xmpp != null) {
						xmpp.disconnect();
					}
					connectioned = false;
				} else {
					if (xmpp != null && !xmpp.isConnected()) {
						// tryReconnection resets this flag to false at its start and sets it back
						// only once connect succeeds.
						connectioned = true;
						new Thread() {
							public void run() {
								tryReconnection();//尝试自动重连
							}
						}.start();
					}
				}
			}
		}
	}

	//	定制外卖的数据缓存--------------------------------------------------START-------------------------------------------------------------------------
	private MemberModel userModel;

	private String userCookie;

	public MemberModel getUserModel() {
		return userModel;
	}

	public void setUserModel(MemberModel userModel) {
		this.userModel = userModel;
	}

	/**
	 * Category id to name, filled by loadCateMap.
	 */
	public HashMap<String, String> cateMap = new HashMap<String, String>();

	public String password_rzq;
	
	public String pay_password;

	private ArrayList<CateModel> cates = new ArrayList<CateModel>();
	private ArrayList<MyAddressModel> addressList = new ArrayList<MyAddressModel>();

	public ArrayList<CateModel> getCates() {
		return this.cates;
	}

	public void setCates(ArrayList<CateModel> cates) {
		this.cates = cates;
	}

	public ArrayList<MyAddressModel> getAddressList() {
		return this.addressList;
	}

	public void setAddressList(ArrayList<MyAddressModel> addressList) {
		this.addressList = addressList;
	}
	
	public void clearAddress(){
		addressList.clear();
	}

	/**
	 * Linear filter on parent_id; returns null only when cates was set to null, and every model's
	 * parent_id must be non-null.
	 */
	public ArrayList<CateModel> getCatesByPid(String parent_id) {
		ArrayList<CateModel> cate_childs = new ArrayList<CateModel>();
		if (this.cates != null) {
			Iterator<CateModel> iter = cates.iterator();
			while (iter.hasNext()) {
				CateModel model = iter.next();
				if (model.parent_id.equals(parent_id)) {
					cate_childs.add(model);
				}
			}
			return cate_childs;
		} else {
			return null;
		}
	}

	/**
	 * Walks three levels from the root parent id "0": root "5" named Food and its child "51" are
	 * both added to cateMap. Requires cates to be non-null.
	 */
	public void loadCateMap() {
		ArrayList<CateModel> cates_level1 = getCatesByPid("0");
		for(int i=0;i<cates_level1.size();i++){
			String id = cates_level1.get(i).id;
			String val =cates_level1.get(i).name;
			cateMap.put(id, val);
			ArrayList<CateModel>cates_level_2 = getCatesByPid(id);   //二级的id
			for(int j=0;j<cates_level_2.size();j++){
				String id1 = cates_level_2.get(j).id;
				cateMap.put(id1, cates_level_2.get(j).name);
				ArrayList<CateModel>cates_level_3 = getCatesByPid(id1);                    //三级的id
				for(int k=0;k<cates_level_3.size();k++){
					cateMap.put(cates_level_3.get(k).id, cates_level_3.get(k).name);
				}
			}
		}
	}

	//从本地缓存载入分类数据
	public void loadLocalFormDB() {
		// Uses the last element getLog returns for "goods", parses its "data" array into CateModel
		// objects and appends them to cates, keeping entries already present; a JSON error leaves
		// the items parsed so far.
		System.out.println("------- load data from local ------->");
		List<CateCache> goodsCCs = dao.getLog("goods");
		if (goodsCCs != null && goodsCCs.size() >= 1) {
			CateCache goodsCC = goodsCCs.get(goodsCCs.size() - 1);			
			try {
				JSONObject simpleGoodsJsonObject;

				JSONObject goodsJsonObject = new JSONObject(goodsCC.getContent());
				JSONArray simpleGoodsJsonArray = goodsJsonObject.getJSONArray("data");

				if (simpleGoodsJsonArray != null && simpleGoodsJsonArray.length() > 0) {
					for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
						simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
						CateModel subModel = Response.parseCateModel(simpleGoodsJsonObject);
						this.cates.add(subModel);
					}			
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public String getUserCookie() {
		return userCookie;
	}

	/**
	 * Also copied into the static current_im_user so static code can read it.
	 */
	public void setUserCookie(String userCookie) {
		this.userCookie = userCookie;
		current_im_user = userCookie;
	}
	
//	定制外卖的数据缓存--------------------------------------------------END-------------------------------------------------------------------------

}
