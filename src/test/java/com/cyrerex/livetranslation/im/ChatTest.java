/*
 * Chat tests in which members are created through api, other members' phones are separate IM
 * connections, and the app logs in as A. They check the IM login and its friends list with online
 * status, that ticks do not carry over between message-picking screens, that the IM reconnects
 * after the network returns without blocking the main thread, and a full chat flow. That flow
 * covers messages kept while A is offline, notices, the unread marks, history, sending, deleting,
 * and freeing observers when a chat closes. Every test disconnects its extra connections in
 * finally, so a failure does not leave sessions behind for the next test.
 */
package com.cyrerex.livetranslation.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.db.RosterProvider;
import com.cyrerex.livetranslation.ui.message.CommunicationActivity;
import com.cyrerex.livetranslation.ui.my.account.ChatHistoryActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class ChatTest extends ScreenTest {
	/**
	 * Phone numbers double as user names; DOMAIN is appended to build the address for the IM
	 * server.
	 */
	static final String A = "13800000001", B = "13800000002", C = "13800000003", D = "13800000004", DOMAIN = "@203.0.113.10";

	static void say(XMPPConnection from, String to, String body) {
		// A chat-type message addressed to the member's full address.
		Message m = new Message(to + DOMAIN, Message.Type.chat);
		m.setBody(body);
		from.sendPacket(m);
	}

	/** The text of the app's latest message notice. */
	static String noticeText(NotificationManager nm) {
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Reads the first notification in the list. With none it returns "", so equality checks
		// simply keep polling.
		return all.isEmpty() ? "" : "" + all.get(0).tickerText;
	}

	/** Ticks the box in the row that shows the text. */
	static void tick(Activity a, String text) {
		ListView l = (ListView) a.findViewById(R.id.msg_listView);
		// Only rows laid out on screen are searched, and every matching row's box is clicked.
		for (int i = 0; i < l.getChildCount(); i++)
			if (((TextView) l.getChildAt(i).findViewById(R.id.textView2)).getText().toString().equals(text))
				l.getChildAt(i).findViewById(R.id.item_cb).performClick();
	}

	@Test
	public void imLoginListsTheMembersWithWhoIsOnline() throws Exception {
		member(A, "pw");
		member(B, "pw");
		XMPPConnection b = imPhone(B, "pw", new CopyOnWriteArrayList<String>());
		try {
			IMLoginActivity login = open(IMLoginActivity.class);
			type(login, R.id.account_input, A);
			type(login, R.id.password_input, "pw");
			click(login, R.id.login_btn);
			// peekNextStartedActivity leaves the intent in the queue, so follow can still take it.
			waitFor("the friends list", () -> shadowOf(login).peekNextStartedActivity() != null);
			FriendsActivity friends = follow(login, FriendsActivity.class);
			assertTrue(texts(friends), texts(friends).contains("2人"));
			// The row text must match exactly, line break included.
			assertTrue(texts(friends), texts(friends).contains(B + "(在线) \n null"));
		} finally {
			disconnect(b);
		}
	}

	@Test
	public void messagesArrivingWhilePickingShowUnpicked() throws Exception {
		member(A, "pw");
		member(B, "pw");
		member(D, "pw");
		XMPPConnection b = imPhone(B, "pw", new CopyOnWriteArrayList<String>()), d = imPhone(D, "pw",
				new CopyOnWriteArrayList<String>());
		try {
			loginAs(A, "pw");
			final ChatDeleteActivity withB = pick(B);
			say(b, A, "在吗");
			say(b, A, "你好");
			// Both messages must be listed before 全选, so that they are the rows it ticks.
			waitFor("B's messages", () -> texts(withB).contains("在吗") && texts(withB).contains("你好"));
			clickText(withB, "全选");
			// Leaves the screen with everything ticked, so the next screen could pick up stale
			// ticks if it shared that state.
			clickText(withB, "关闭"); // without deleting
			final ChatDeleteActivity withD = pick(D);
			say(d, A, "我是D");
			waitFor("D's message", () -> texts(withD).contains("我是D"));
			// A message that arrives on a new picking screen must show unticked.
			assertFalse(ticked(withD, "我是D"));
		} finally {
			disconnect(b);
			disconnect(d);
		}
	}

	/** Opens the screen for picking messages of the chat with that member to delete, once it has read the chat. */
	static ChatDeleteActivity pick(String member) throws Exception {
		final ChatDeleteActivity a = open(ChatDeleteActivity.class,
				new Intent(LiveApplication.INSTANCE, ChatDeleteActivity.class).putExtra("jid", member + DOMAIN));
		// The adapter is set only once the chat has been read, so waiting for it avoids checking
		// an empty list.
		waitFor("the chat", () -> ((ListView) a.findViewById(R.id.msg_listView)).getAdapter() != null);
		return a;
	}

	/** Whether the box in the row that shows the text is ticked. */
	static boolean ticked(Activity a, String text) {
		ListView l = (ListView) a.findViewById(R.id.msg_listView);
		for (int i = 0; i < l.getChildCount(); i++)
			if (((TextView) l.getChildAt(i).findViewById(R.id.textView2)).getText().toString().equals(text))
				return ((android.widget.CheckBox) l.getChildAt(i).findViewById(R.id.item_cb)).isChecked();
		return false;
	}

	@Test
	public void theImComesBackWithTheNetworkWithoutFreezingTheScreen() throws Exception {
		member(A, "pw");
		loginAs(A, "pw");
		ConnectivityManager cm = (ConnectivityManager) LiveApplication.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// With no active network the phone looks offline; the broadcast lets the app react as it
		// would to a real change.
		shadowOf(cm).setActiveNetworkInfo(null);
		LiveApplication.INSTANCE.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Polls the server until it reports A as offline ("0").
		waitFor("A to go offline", () -> "0".equals(api("getUserImOnline", "username", A).getString("data")));
		shadowOf(cm).setActiveNetworkInfo(up);
		// Times only the main-thread handling of the reconnect broadcast: a connect done on the
		// main thread would push this past 2 s.
		long at = System.currentTimeMillis();
		LiveApplication.INSTANCE.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the screen froze for " + (System.currentTimeMillis() - at) + " ms", System.currentTimeMillis() - at < 2000);
		// The reconnect itself still has to finish, in the background.
		waitFor("A back online", () -> "1".equals(api("getUserImOnline", "username", A).getString("data")));
	}

	@Test
	public void twoMembersChat() throws Exception {
		member(A, "pw");
		member(B, "pw");
		member(C, "pw");
		List<String> atB = new CopyOnWriteArrayList<String>();
		XMPPConnection b = imPhone(B, "pw", atB), c = imPhone(C, "pw", new CopyOnWriteArrayList<String>());
		try {
			// A message with no body, sent before A logs in.
			b.sendPacket(new Message(A + DOMAIN, Message.Type.chat)); // a notice without a body, kept as well
			say(b, A, "在吗"); // A is offline: the server keeps it until A logs in
			// Opened before the login so that the hub exists to show the unread dot.
			final TabIndexActivity hub = open(TabIndexActivity.class);
			loginAs(A, "pw");
			say(b, A, "你好"); // no chat is open: stored, notified, marked on the messages tab
			final View dot = hub.findViewById(R.id.tab_msg_dot);
			waitFor("the messages tab to be marked", () -> dot.getVisibility() == View.VISIBLE);
			final NotificationManager nm = (NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor("the notice of 你好", () -> noticeText(nm).equals(B + ":你好"));
			// Takes the intent saved behind the notice's PendingIntent and opens it, as tapping
			// the notice would.
			Intent notice = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
			CommunicationActivity fromNotice = open(CommunicationActivity.class, notice);
			// A volume key must not navigate anywhere.
			fromNotice.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertNull(shadowOf(fromNotice).getNextStartedActivity()); // only back leaves it
			fromNotice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			follow(fromNotice, TabIndexActivity.class); // back from the notice's screen goes to the hub

			click(hub, R.id.tab_msg);
			ActivityController<CommunicationActivity> tab = Robolectric
					.buildActivity(CommunicationActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
			CommunicationActivity comm = tab.get();
			final View list = comm.findViewById(R.id.records_list);
			// The new-chat mark shows before the history has been opened.
			assertEquals(View.VISIBLE, list.findViewById(R.id.is_read).getVisibility());
			clickItem(comm, "文字聊天记录");
			ChatHistoryActivity history = follow(comm, ChatHistoryActivity.class);
			// Pausing and resuming plays the return from the chat list, which is when the mark is
			// expected to refresh.
			tab.pause().resume(); // back from the chat list
			waitFor("the new-chat mark to go", () -> list.findViewById(R.id.is_read).getVisibility() == View.GONE);
			clickItem(history, B);
			final ChatActivity chat = follow(history, ChatActivity.class);
			waitFor("the history", () -> texts(chat).contains("在吗") && texts(chat).contains("你好"));

			// With empty input the tap sends nothing, which the single message B receives below
			// confirms.
			clickText(chat, "发送"); // nothing typed: nothing is sent
			type(chat, R.id.input, "您好，请讲");
			clickText(chat, "发送");
			waitFor("B to get the answer", () -> atB.size() > 0);
			// Line breaks are removed before comparing, so only the message text counts.
			assertEquals("[您好，请讲]", atB.toString().replace("\n", ""));
			say(b, A, "谢谢");
			waitFor("the answer to show", () -> texts(chat).contains("谢谢"));
			assertTrue(texts(chat), texts(chat).contains("您好，请讲"));

			clickText(chat, "删除");
			final ChatDeleteActivity delete = follow(chat, ChatDeleteActivity.class);
			waitFor("the messages to pick from", () -> texts(delete).contains("在吗"));
			clickText(delete, "全选");
			// 全选 followed by 反选 leaves nothing ticked, so the single tick below is the only
			// choice.
			clickText(delete, "反选");
			tick(delete, "在吗");
			click(delete, R.id.btn_delete);
			// Waits for the deleted message to leave the list, then checks that the later one is
			// still there.
			waitFor("the message to go", () -> !texts(delete).contains("在吗"));
			assertTrue(texts(delete), texts(delete).contains("谢谢"));

			say(c, A, "我是C"); // while B's chat is open: stored for C's chat
			waitFor("the notice of C's message", () -> noticeText(nm).equals(C + ":我是C"));
			clickItem(comm, "文字聊天记录");
			ChatHistoryActivity again = follow(comm, ChatHistoryActivity.class);
			clickItem(again, C);
			// The controller is kept so the screen can be taken all the way to destroy.
			ActivityController<ChatActivity> withCScreen = Robolectric.buildActivity(ChatActivity.class,
					shadowOf(again).getNextStartedActivity()).setup();
			final ChatActivity withC = withCScreen.get();
			waitFor("C's message", () -> texts(withC).contains("我是C"));
			say(c, A, "在吗");
			waitFor("C's next message", () -> texts(withC).contains("在吗"));
			// Counts the observers on the roster URI while C's chat is open.
			int watching = shadowOf(withC.getContentResolver()).getContentObservers(RosterProvider.CONTENT_URI).size();
			withCScreen.windowFocusChanged(false).pause().stop().destroy(); // closed
			// Closing the chat must remove exactly one observer.
			assertEquals(watching - 1, shadowOf(withC.getContentResolver()).getContentObservers(RosterProvider.CONTENT_URI).size());
		} finally {
			disconnect(b);
			disconnect(c);
		}
	}
}
