/*
 * Base for Robolectric tests that drive the app's activities like a user. The server package is
 * started once per class, and its store, call and IM state are reset before each test. After each
 * test the app's own IM connection is closed and cleared. The helpers open activities, follow the
 * intents they start, type text, click by id, by shown text or by list row, and poll conditions
 * while running the main looper. api posts form requests to the backend, and member, addService
 * and withBalance chain such calls into ready-made accounts. The click helpers idle the main
 * looper after acting, so work the app posted is done before the next assertion.
 */
package com.cyrerex.livetranslation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/** Runs screens of the app against the backend replacement (stubs/server), as a person would use them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once per test class, before any of its tests.
		server.Main.start();
	}

	@Before
	public void cleanState() {
		// Every test starts from an empty store, which lets tests reuse the same phone numbers.
		server.Store.reset();
	}

	/** Phones registered and messages kept by the IM and call servers belong to the members of an earlier test. */
	@Before
	public void hangUpPhones() {
		server.Sip.reset();
		server.Im.reset();
	}

	@org.junit.After
	public void logOut() throws Exception {
		// Only a live connection is ended; the shared field is cleared in every case, so the next
		// test's login builds a new connection.
		if (LiveApplication.xmpp != null && LiveApplication.xmpp.isConnected())
			disconnect(LiveApplication.xmpp);
		LiveApplication.xmpp = null;
	}

	/** Ends an IM connection. Smack 3.2.1's packet writer can miss disconnect()'s wake-up and never end the stream; the
	 *  server then keeps the socket open and disconnect() waits for ever. It gets 5 s; Im.reset() closes what is left. */
	protected static void disconnect(org.jivesoftware.smack.Connection c) throws InterruptedException {
		// A daemon thread means a disconnect that hangs neither holds the test longer than the
		// join allows nor keeps the JVM running.
		Thread t = new Thread(c::disconnect);
		t.setDaemon(true);
		t.start();
		// Returns after at most 5 s even if the thread is still running; the thread is then left
		// behind.
		t.join(5000);
	}

	/** Lets the app's background work and the main looper run until the condition holds (15 s at most). */
	protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs everything queued on the main looper, including results that background threads
			// posted since the last poll.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			// The short pause gives background threads time to progress, so the condition is
			// checked about every 20 ms.
			Thread.sleep(20);
		}
		// Throws an AssertionError, so the calling test stops here.
		fail("timed out waiting for " + what);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent it) {
		// setup takes the activity through create, start, resume and becoming visible, as it would
		// appear on the phone.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		// Default intent names only the class, with no extras.
		return open(cls, new Intent(LiveApplication.INSTANCE, cls));
	}

	/** Opens the screen that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		// Takes the intent off the queue, so a second follow from the same activity sees the one
		// started after it.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull(expected.getSimpleName() + " was not started", it);
		// Compares full class names and reports the class that was actually started.
		if (!expected.getName().equals(it.getComponent().getClassName()))
			fail("started " + it.getComponent().getClassName() + ", not " + expected.getName());
		// Builds a new instance from the started intent, extras included.
		return open(expected, it);
	}

	/** The text of the view with that id. */
	protected static String text(Activity a, int id) {
		// The view must be a TextView or a subclass; any other view throws ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view to click", v);
		v.performClick();
		// Idles the main looper so that work posted by the click handler runs before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the visible view that shows the given text (a button without an id, a button in a list row), or the
	 * clickable view around it (a list row, a clickable panel). */
	protected static void clickText(Activity a, String text) {
		// Searches depth-first from the window's root; the first visible match in child order
		// wins.
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, v);
		// Walks up to the nearest clickable ancestor, and stops at the root when there is none.
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the row of a list (a menu, a list of records) that shows the given text. */
	protected static void clickItem(Activity a, String text) {
		// Fails the test when no visible list has a row with that text.
		if (!clickItem(a.getWindow().getDecorView(), text))
			fail("no row shows " + text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean clickItem(View v, String text) {
		// Skips invisible and gone subtrees, so rows that are hidden never match.
		if (v.getVisibility() != View.VISIBLE)
			return false;
		// A list's children are only the rows on screen, so the adapter position is the first
		// visible position plus the child index. Child 2 with first visible position 10 is
		// position 12. performItemClick goes through the list's item-click listener, like a tap on
		// the row.
		if (v instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) v;
			for (int i = 0; i < l.getChildCount(); i++)
				if (withText(l.getChildAt(i), text) != null) {
					int pos = l.getFirstVisiblePosition() + i;
					l.performItemClick(l.getChildAt(i), pos, l.getItemIdAtPosition(pos));
					return true;
				}
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickItem(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Needs an exact match with the whole text, not a part of it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts the screen shows. */
	protected static String texts(Activity a) {
		// The text gathering is done by server.Launch.
		return server.Launch.texts(a).toString();
	}

	/** Posts one action to the backend replacement, as another member's phone would. */
	protected static JSONObject api(String ac, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// kv alternates names and values, and only the values are URL-encoded. api("login",
		// "username", "a b") sends username=a+b. An odd number of arguments throws when kv[i + 1]
		// is read.
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.shop.example/index.php?flow=api&ac=" + ac)
				.openConnection();
		c.setDoOutput(true);
		// Without a kept-alive connection, a test cannot pick up a socket that an earlier test
		// left open.
		c.setRequestProperty("Connection", "close"); // no stale kept-alive connection between tests
		OutputStream os = c.getOutputStream();
		os.write(body.toString().getBytes("UTF-8"));
		os.close();
		InputStream in = c.getInputStream();
		// The delimiter \A matches only at the start of input, so next() returns the whole
		// response in one piece.
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The response must be a JSON object; callers read its result and data fields.
		return new JSONObject(s);
	}

	/** Logs the app in through its login screen (HTTP, member info, IM and SIP), as a person would. */
	protected static void loginAs(String name, String password) throws Exception {
		logIn(open(com.cyrerex.livetranslation.ui.general.LoginActivity.class), name, password);
	}

	/** Fills the login screen shown, taps 登录 and waits until the screen closes. */
	protected static void logIn(final Activity login, String name, String password) throws Exception {
		type(login, R.id.account_input, name);
		type(login, R.id.password_input, password);
		click(login, R.id.login_btn);
		// The login screen finishes itself once the whole login is done, so that is what the
		// helper waits for.
		waitFor("the login to finish", () -> login.isFinishing());
	}

	/** A code other than the one sent. */
	protected static String wrong(String code) {
		// Always differs from its input: "123456" gives "654321", and anything else gives
		// "123456".
		return code.equals("123456") ? "654321" : "123456";
	}

	/** Taps 选择分类, chooses the path (语言翻译, 英语, 口语翻译...) in the category screen it opens, and hands the choice back. */
	protected static void pickCategory(Activity a, String... path) throws Exception {
		clickText(a, "选择分类");
		// follow also asserts that the category screen was the one started.
		com.cyrerex.livetranslation.ui.my.seller.GoodsCateActivity cate = follow(a,
				com.cyrerex.livetranslation.ui.my.seller.GoodsCateActivity.class);
		for (String name : path)
			clickItem(cate, name);
		// Hands the category screen's result code and data back to the calling screen, as Android
		// would on return.
		shadowOf(a).receiveResult(cate.getIntent(), shadowOf(cate).getResultCode(), shadowOf(cate).getResultIntent());
	}

	/** The row view at a list position (0 is the refresh header), as the list shows it. */
	protected static View row(Activity a, int listId, int position) {
		android.widget.ListView l = (android.widget.ListView) a.findViewById(listId);
		// Asks the adapter for a new row with no view to reuse, so the result does not depend on
		// what is scrolled into view.
		return l.getAdapter().getView(position, null, l);
	}

	/** A verified member with the given phone (also the user name) and password; returns the login token. */
	protected static String member(String phone, String password) throws Exception {
		// send_phone returns the code itself in data, so the test can use it directly.
		String code = api("send_phone", "phone", phone).getString("data");
		// Registering with that code makes the account verified, and login then returns the token
		// in data.user.
		api("register_member", "username", "", "password", password, "phone", phone, "code", code, "rz_type", "2");
		return api("login", "username", phone, "password", password).getJSONObject("data").getString("user");
	}

	/** Opens the member's store if needed and publishes a service in 语言翻译>英语>口语翻译 (aPrice 1 fixed, 2 per minute); returns its id. */
	protected static String addService(String token, String name, String price, String aPrice) throws Exception {
		api("creat_store", "user", token);
		// The data field of the answer is returned as the new service's id.
		return api("goods_edit", "user", token, "fa_bu", "fa_bu", "good_name", name, "description", name + "，在线服务",
				"price1", price, "a_price", aPrice, "cate_id", "1", "type_id", "2", "three_id", "3", "is_fap", "0",
				"if_phone", "0", "goods_num", "1").getString("data");
	}

	/** A verified member (password "pw") with pay password 123456 and the balance recharged through charge/chargeOk; returns its token. */
	protected static String withBalance(String phone, String money) throws Exception {
		String tk = member(phone, "pw");
		String code = api("send_phone", "phone", phone).getString("data");
		// A new code is needed for the pay password reset; the first one was used up by
		// registering.
		api("reset_pay_password", "user", tk, "code", code, "pay_password", "123456", "confirm_pay_password", "123456");
		// charge returns an order number in data, and chargeOk confirms it at once so the money is
		// credited.
		api("chargeOk", "user", tk, "out_trade_no", api("charge", "user", tk, "charge_money", money).getString("data"));
		return tk;
	}

	/** Another member's phone on the IM server: a second connection (SASL off) logged in with the member's phone and password and
	 *  shown online; the bodies of the chat messages it gets go to received. Disconnect it at the end. */
	protected static org.jivesoftware.smack.XMPPConnection imPhone(String phone, String password, final List<String> received)
			throws Exception {
		org.jivesoftware.smack.ConnectionConfiguration config = new org.jivesoftware.smack.ConnectionConfiguration("127.0.0.1", 5222);
		// With SASL off, login falls back to the older non-SASL authentication.
		config.setSASLAuthenticationEnabled(false);
		org.jivesoftware.smack.XMPPConnection c = new org.jivesoftware.smack.XMPPConnection(config);
		c.connect();
		// The resource "phone" marks this session apart from the app's own session for the same
		// account.
		c.login(phone, password, "phone");
		// The listener is registered before the presence below, so nothing sent once the phone
		// shows as online is missed. It runs on the library's thread, which is why callers pass
		// thread-safe lists.
		c.addPacketListener(p -> received.add(((org.jivesoftware.smack.packet.Message) p).getBody()),
				new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
		c.sendPacket(new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available));
		return c;
	}
}
