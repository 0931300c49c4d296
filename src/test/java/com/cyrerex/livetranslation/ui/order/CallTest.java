/*
 * Tests voice calls from end to end: the app runs under Robolectric against a call server on a
 * local socket. SipPhone plays the other member's phone there: it writes one-line commands and
 * collects the answer lines on a background thread. Each test creates members, and sometimes
 * services, through ScreenTest helpers and registers the phone under the seller's extension. It
 * then drives the app's screens and checks, in strict order, what the phone hears. tick advances
 * the main looper's clock so that call timers and billing fire, connected consumes the service
 * start that marks a connected call, and destroy runs a screen's teardown callbacks. Sockets and
 * IM connections are closed in finally blocks.
 */
package com.cyrerex.livetranslation.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.data.VoiceChatRecordModel;
import com.cyrerex.livetranslation.data.VoiceRecordsDBHelper;
import com.cyrerex.livetranslation.im.FriendsActivity;
import com.cyrerex.livetranslation.im.IMLoginActivity;
import com.cyrerex.livetranslation.sip.CallOutActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsInfoActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsListActivity;
import com.cyrerex.livetranslation.ui.message.CommunicationActivity;
import com.cyrerex.livetranslation.ui.my.account.RecordDetailActivity;
import com.cyrerex.livetranslation.ui.my.account.VoiceChatRecordsActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsDetailsActivity;

public class CallTest extends ScreenTest {
	/**
	 * Fixed buyer and seller phone numbers shared by every test in this class.
	 */
	static final String BUYER = "13700000001", SELLER = "13700000002";

	/** The other member's phone on the call server (stubs/server Sip): one line a command, one line an answer. */
	static class SipPhone {
		final Socket socket;
		final PrintWriter out;
		/**
		 * Filled by the reader thread and drained by hears; the blocking queue passes lines
		 * between the two threads in the order they arrived.
		 */
		final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();

		/**
		 * Connects, starts the reader and only then registers, so the OK answer can't be lost; the
		 * constructor returns only once the server has accepted the registration.
		 */
		SipPhone(String ext) throws Exception {
			socket = new Socket("127.0.0.1", 5070);
			// Autoflush is on, so every println in say is sent at once instead of waiting in a
			// buffer.
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Copies each line into heard until the stream ends; an exception when the socket is
			// closed just ends the thread.
			Thread t = new Thread(() -> {
				try {
					for (String l; (l = in.readLine()) != null;)
						heard.add(l);
				} catch (Exception e) {
				}
			});
			// Daemon, so a reader blocked on an open socket can't keep the JVM alive after the
			// tests.
			t.setDaemon(true);
			t.start();
			say("REGISTER " + ext + " " + ext);
			hears("OK");
		}

		void say(String line) {
			out.println(line);
		}

		/** Waits (letting the app run) until the phone hears this line next. */
		void hears(String line) throws Exception {
			// Waits only for some line to arrive, then requires it to be exactly the expected one:
			// an unexpected line fails at once instead of being skipped, so hears calls must
			// follow the server's answers one by one.
			waitFor("the phone to hear " + line, () -> !heard.isEmpty());
			assertEquals(line, heard.poll());
		}
	}

	static String ext(String phone) throws Exception {
		// The phone registers under this extension, and RING lines name the caller by it.
		return api("get_member_info", "username", phone).getJSONObject("data").getString("telephoneExt");
	}

	static void tick(int seconds) {
		// Advances the main looper's clock and runs every task due in that time; for example,
		// tick(1) after connecting moves the call timer to 00:00:01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Waits until the app takes the call as connected: the screen then starts recording. */
	static void connected() throws Exception {
		// Any service start on the application counts; taking it off the queue lets a later call's
		// start be seen again.
		waitFor("the call to connect", () -> shadowOf(LiveApplication.INSTANCE).peekNextStartedService() != null);
		shadowOf(LiveApplication.INSTANCE).getNextStartedService();
	}

	/** Ends a screen, as Android does when the phone is turned or memory runs short. */
	static void destroy(Activity a) {
		// Calls pause, stop and destroy in Android's order on the given activity, without going
		// through finish.
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnStop(a);
		i.callActivityOnDestroy(a);
	}

	@Test
	public void aCallRingsTheOtherAndEndsOnHangUp() throws Exception {
		addService(member(SELLER, "pw"), "英语口语陪练", "30", "1");
		member(BUYER, "pw");
		// The seller also logs in on IM; its incoming messages are gathered into a list that this
		// test never checks.
		XMPPConnection im = imPhone(SELLER, "pw", new CopyOnWriteArrayList<String>());
		SipPhone seller = new SipPhone(ext(SELLER));
		try {
			loginAs(BUYER, "pw");
			// the buyer calls from the service's page
			final GoodsListActivity list = open(GoodsListActivity.class);
			waitFor("the services", () -> texts(list).contains("英语口语陪练"));
			row(list, R.id.goods_listview, 1).performClick();
			GoodsInfoActivity info = follow(list, GoodsInfoActivity.class);
			click(info, R.id.choose_contact_btn);
			// The contact dialog's button places the call, and idling the looper lets the posted
			// work start the call screen.
			ShadowDialog.getLatestDialog().findViewById(R.id.contact_ta_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			final CallAccpetActivity out = follow(info, CallAccpetActivity.class);
			assertTrue(texts(out), texts(out).contains("拨号中..."));
			// The call is set up only by this exchange: RING with the buyer's extension, ACCEPT
			// from the seller, then CONNECTED.
			seller.hears("RING " + ext(BUYER));
			seller.say("ACCEPT");
			seller.hears("CONNECTED");
			connected();
			// One second after connecting, the screen must read 通话中... and 00:00:01.
			tick(1);
			assertTrue(texts(out), texts(out).contains("通话中...") && texts(out).contains("00:00:01"));
			destroy(out); // the phone is turned: Android ends this screen, and its clock with it
			// Two more seconds pass after the screen is destroyed, but the shown time stays at
			// 00:00:01, so the timer stopped with the screen.
			tick(2);
			assertEquals("00:00:01", text(out, R.id.call_time_tv));
			// Hanging up sends END to the seller's phone and finishes the screen.
			clickText(out, "挂断");
			seller.hears("END");
			assertTrue(out.isFinishing());

			// the seller calls back: the buyer answers, the seller hangs up
			seller.say("CALL " + ext(BUYER));
			waitFor("the phone to ring", () -> shadowOf(info).peekNextStartedActivity() != null);
			final CallAccpetActivity in = follow(info, CallAccpetActivity.class);
			clickText(in, "接听");
			seller.hears("CONNECTED");
			// BYE ends the call from the seller's side, and the screen has to finish on its own.
			seller.say("BYE");
			waitFor("the call to end", () -> in.isFinishing());
		} finally {
			// Runs even after a failed assertion, so the IM login and the registered socket don't
			// linger on the servers.
			disconnect(im);
			seller.socket.close();
		}
	}

	@Test
	public void aMemberCalledFromTheFriendsListRings() throws Exception {
		member(BUYER, "pw");
		member(SELLER, "pw");
		SipPhone seller = new SipPhone(ext(SELLER));
		try {
			loginAs(BUYER, "pw"); // the member's login registers the phone on the call server
			// The buyer logs in again on the IM login screen, which leads to the friends list.
			final IMLoginActivity login = open(IMLoginActivity.class);
			type(login, R.id.account_input, BUYER);
			type(login, R.id.password_input, "pw");
			click(login, R.id.login_btn);
			waitFor("the friends list", () -> shadowOf(login).peekNextStartedActivity() != null);
			FriendsActivity friends = follow(login, FriendsActivity.class);
			// The row's label is matched exactly, including the seller's 离线 status and the literal
			// null under it.
			clickItem(friends, SELLER + "(离线) \n null");
			// Confirming the dialog places the call.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			seller.hears("RING " + ext(BUYER));
			CallAccpetActivity out = follow(friends, CallAccpetActivity.class);
			assertTrue(texts(out), texts(out).contains("拨号中..."));
		} finally {
			seller.socket.close();
		}
	}

	@Test
	public void aCallToAMemberWhosePhoneIsOffEndsWithTheServersMessage() throws Exception {
		member(BUYER, "pw");
		member(SELLER, "pw");
		loginAs(BUYER, "pw");
		CallOutActivity dial = open(CallOutActivity.class);
		// An empty number is refused locally with a toast, before anything is sent to the server.
		click(dial, R.id.call_out_btn);
		assertEquals("号码不能为空", toast());
		type(dial, R.id.call_out_num, ext(SELLER)); // a member, but not registered on the call server
		click(dial, R.id.call_out_btn);
		// The server's refusal comes back as a toast of Error: followed by its reason.
		waitFor("the server's answer", () -> toast().startsWith("Error:"));
		assertEquals("Error:Temporarily Unavailable", toast());
	}

	@Test
	@Config(qualifiers = "de") // a language that writes 0,05
	public void aPaidCallStopsWhenTheBalanceRunsOut() throws Exception {
		String good = addService(member(SELLER, "pw"), "日语口语陪练", "2", "2"); // 2 元/分钟
		// With 2.05 and an order costing 2, the buyer can't pay for a second minute at 2 per
		// minute.
		String buyer = withBalance(BUYER, "2.05");
		// The order is placed and paid through the API, so it already exists when the deals screen
		// loads; its id is checked again in the IM message.
		String order = api("buy", "user", buyer, "good_id", good, "number", "1").getJSONObject("data").getString("order_id");
		api("pay", "user", buyer, "order_id", order, "pay_password", "123456"); // 0.05 元 left
		List<String> chat = new CopyOnWriteArrayList<String>();
		XMPPConnection im = imPhone(SELLER, "pw", chat);
		SipPhone seller = new SipPhone(ext(SELLER));
		try {
			loginAs(BUYER, "pw");
			final DealGoodsActivity deals = open(DealGoodsActivity.class);
			waitFor("the order", () -> texts(deals).contains("日语口语陪练"));
			// Index 1 is the first order, because index 0 is the list's header.
			row(deals, R.id.deal_listview, 1).performClick(); // below the list's header
			DealGoodsDetailsActivity details = follow(deals, DealGoodsDetailsActivity.class);
			// 联系TA opens a dialog whose button starts the call flow, behind a pay-password
			// confirm.
			clickText(details, "联系TA");
			ShadowDialog.getLatestDialog().findViewById(R.id.share_btn).performClick();
			// Kept so the later wait can tell the balance notice apart from this confirm dialog.
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) confirm.findViewById(R.id.pwd_input)).setText("123456");
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor("the call", () -> shadowOf(details).peekNextStartedActivity() != null);
			final CallAccpetActivity out = follow(details, CallAccpetActivity.class);
			// The call screen fetches and shows the price before the seller's phone rings.
			waitFor("the price", () -> texts(out).contains("每分钟2.0元"));
			seller.hears("RING " + ext(BUYER));
			assertEquals("[2|" + order + "]", chat.toString()); // the seller's phone learns the call's type and order
			seller.say("ACCEPT");
			seller.hears("CONNECTED");
			connected();
			tick(1);
			// One second into the call, the screen shows the remaining 0.05 balance.
			assertTrue(texts(out), texts(out).contains("0.05元"));
			tick(1);
			// At the next second the app ends the call by itself, and END reaches the seller.
			seller.hears("END");
			// Waits for a new alert to replace the confirm dialog, then checks that its message is
			// the insufficient-balance notice.
			waitFor("the notice", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
			assertEquals("余额不足，请充值后再操作。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			disconnect(im);
			seller.socket.close();
		}
	}

	@Test
	public void theCallRecordsOpenCallBackAndAreDeletedInEditMode() throws Exception {
		member(BUYER, "pw");
		member(SELLER, "pw");
		XMPPConnection im = imPhone(SELLER, "pw", new CopyOnWriteArrayList<String>());
		SipPhone seller = new SipPhone(ext(SELLER));
		try {
			loginAs(BUYER, "pw");
			VoiceRecordsDBHelper db = new VoiceRecordsDBHelper(LiveApplication.INSTANCE); // two earlier calls
			long now = System.currentTimeMillis();
			// The 1 record shows as 呼出 and the 2 record as 未接来电, each stored with its time in
			// milliseconds as a string.
			db.insert(new VoiceChatRecordModel(BUYER, SELLER, ext(SELLER), "" + (now - 60000), 1));
			db.insert(new VoiceChatRecordModel("13700000003", BUYER, "8099", "" + now, 2));
			// The records are written and the helper closed before the screen that reads them
			// opens.
			db.closeDB();

			CommunicationActivity comm = open(CommunicationActivity.class);
			clickItem(comm, "语音聊天记录");
			final VoiceChatRecordsActivity records = follow(comm, VoiceChatRecordsActivity.class);
			// Newest first: the missed call stored at now comes before the outgoing call a minute
			// older.
			assertTrue(texts(records), texts(records).matches(".*13700000003, 未接来电, .*" + SELLER + ", 呼出, .*"));
			ListView rows = (ListView) records.findViewById(R.id.voice_records_list);
			// The edit button toggles: the first press shows 删除 and row checkboxes; ticking the
			// top row and pressing again deletes it and brings 编辑 back.
			click(records, R.id.voice_edit_btn);
			assertTrue(texts(records), texts(records).contains("删除"));
			rows.getChildAt(0).findViewById(R.id.item_cb).performClick();
			click(records, R.id.voice_edit_btn);
			waitFor("the deletion", () -> !texts(records).contains("13700000003"));
			assertTrue(texts(records), texts(records).contains(SELLER) && texts(records).contains("编辑"));

			rows.getChildAt(0).findViewById(R.id.right_btn).performClick(); // the seller's row
			final Dialog menu = ShadowDialog.getLatestDialog();
			// The menu's call button reads 语音回拨 only once the seller shows online, which depends
			// on the seller's IM login above.
			waitFor("the seller to show online", () -> "语音回拨".equals(((TextView) menu.findViewById(R.id.call_btn)).getText()));
			menu.findViewById(R.id.call_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			final CallAccpetActivity out = follow(records, CallAccpetActivity.class);
			seller.hears("RING " + ext(BUYER));
			// The seller's DECLINE makes the call screen finish.
			seller.say("DECLINE");
			waitFor("the call to end", () -> out.isFinishing());

			// Tapping the remaining row opens its record detail.
			clickItem(records, SELLER);
			RecordDetailActivity detail = follow(records, RecordDetailActivity.class);
			assertTrue(texts(detail), texts(detail).contains(SELLER) && texts(detail).contains("呼出"));
		} finally {
			disconnect(im);
			seller.socket.close();
		}
	}
}
