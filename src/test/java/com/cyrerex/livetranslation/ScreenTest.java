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
		server.Main.start();
		org.jivesoftware.smack.SmackConfiguration.setPacketReplyTimeout(1000);
	}

	@Before
	public void cleanState() {
		server.Store.reset();
	}

	@org.junit.After
	public void logOut() {
		if (LiveApplication.xmpp != null && LiveApplication.xmpp.isConnected())
			LiveApplication.xmpp.disconnect();
		LiveApplication.xmpp = null;
	}

	/** Lets the app's background work and the main looper run until the condition holds (15 s at most). */
	protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent it) {
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(LiveApplication.INSTANCE, cls));
	}

	/** Opens the screen that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull(expected.getSimpleName() + " was not started", it);
		if (!expected.getName().equals(it.getComponent().getClassName()))
			fail("started " + it.getComponent().getClassName() + ", not " + expected.getName());
		return open(expected, it);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view to click", v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts the screen shows. */
	protected static String texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Posts one action to the backend replacement, as another member's phone would. */
	protected static JSONObject api(String ac, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/index.php?flow=api&ac=" + ac)
				.openConnection();
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write(body.toString().getBytes("UTF-8"));
		os.close();
		InputStream in = c.getInputStream();
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(s);
	}

	/** Logs the app in through its login screen (HTTP, member info, IM and SIP), as a person would. */
	protected static void loginAs(String name, String password) throws Exception {
		final com.cyrerex.livetranslation.ui.general.LoginActivity login = open(
				com.cyrerex.livetranslation.ui.general.LoginActivity.class);
		type(login, R.id.account_input, name);
		type(login, R.id.password_input, password);
		click(login, R.id.login_btn);
		waitFor("the login to finish", () -> login.isFinishing());
	}

	/** A verified member with the given phone (also the user name) and password; returns the login token. */
	protected static String member(String phone, String password) throws Exception {
		String code = api("send_phone", "phone", phone).getString("data");
		api("register_member", "username", "", "password", password, "phone", phone, "code", code, "rz_type", "2");
		return api("login", "username", phone, "password", password).getJSONObject("data").getString("user");
	}
}
