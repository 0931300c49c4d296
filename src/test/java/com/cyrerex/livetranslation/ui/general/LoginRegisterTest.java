/*
 * Login, sign-up, logout and password reset tests driven through the app's screens, with the
 * server giving out the SMS codes. Each test makes its own account through api or through the
 * screens, then checks local refusals shown in alert dialogs, server refusals shown as toasts, and
 * the end state: cookie, stored preferences, IM presence and SIP registration. tip reads the
 * latest alert dialog's message.
 */
package com.cyrerex.livetranslation.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.service.GlobalDialogService;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class LoginRegisterTest extends ScreenTest {
	/**
	 * The same phone can serve every test, because the store is emptied before each one.
	 */
	static final String PHONE = "13800000001";

	@Test
	public void logInFromTheMyTab() throws Exception {
		member(PHONE, "password1");
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_tab);
		LoginActivity login = follow(hub, LoginActivity.class);
		logIn(login, PHONE, "password1");
		// A full login also brings IM presence and SIP registration; both are polled on the
		// server.
		waitFor("IM presence", () -> "1".equals(api("getUserImOnline", "username", PHONE).getString("data")));
		waitFor("the SIP registration", () -> server.Sip.isRegistered(server.Store.sipExt(PHONE)));
		TabIndexActivity my = follow(login, TabIndexActivity.class);
		assertTrue(texts(my), texts(my).contains("账户安全"));
		// None of the stored preference values may equal the password.
		assertFalse("the password is kept on the phone", LiveApplication.getSp().getAll().containsValue("password1"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswords() throws Exception {
		member(PHONE, "password1");
		final LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_btn);
		// Empty fields are caught on the phone and shown in an alert dialog, before any request.
		assertEquals("请输入用户名", tip());
		type(login, R.id.account_input, PHONE);
		click(login, R.id.login_btn);
		assertEquals("请输入密码", tip());
		// No cookie means no login has happened.
		assertNull(LiveApplication.INSTANCE.getUserCookie());
		type(login, R.id.password_input, "wrong-password");
		click(login, R.id.login_btn);
		waitFor("the refusal", () -> "用户名或密码错误".equals(tip()));
		assertNull(LiveApplication.INSTANCE.getUserCookie());
	}

	@Test
	public void leavingTheAppLogsOut() throws Exception {
		member(PHONE, "password1");
		loginAs(PHONE, "password1");
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_home);
		BuyerActivity home = follow(hub, BuyerActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only warns.
		assertEquals("再按一次退出程序", toast());
		SecurityManager was = System.getSecurityManager();
		// Allows everything except exiting, which it turns into an exception, so the second back
		// press's exit can be seen without stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reaching this line means exit was never called.
			fail("the app did not exit");
		} catch (SecurityException e) {
		} finally {
			// Put back in every case, so later tests run with the original manager.
			System.setSecurityManager(was);
		}
		assertNull(LiveApplication.INSTANCE.getUserCookie());
		LoginActivity login = open(LoginActivity.class);
		// The account name is remembered after logout, but the password field stays empty.
		assertEquals(PHONE, text(login, R.id.account_input));
		assertEquals("", text(login, R.id.password_input));
	}

	@Test
	public void aLoginOfTheSameAccountElsewhereShowsTheOfflineNotice() throws Exception {
		member(PHONE, "password1");
		loginAs(PHONE, "password1");
		// Logging the same account in on a second session is what triggers the app's offline
		// notice.
		disconnect(imPhone(PHONE, "password1", new java.util.ArrayList<String>())); // the account on another phone
		final Intent[] it = new Intent[1];
		// Loops until a started service is GlobalDialogService, taking any other service intents
		// off the queue on the way. The array lets the lambda hand the intent out.
		waitFor("the notice", () -> (it[0] = shadowOf(LiveApplication.INSTANCE).getNextStartedService()) != null
				&& it[0].getComponent().getClassName().equals(GlobalDialogService.class.getName()));
		// Robolectric only records started services, so the service is built and started by hand.
		Robolectric.buildService(GlobalDialogService.class, it[0]).create().startCommand(0, 1);
		assertEquals("下线通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void signUpWithAnSmsCodeThenLogIn() throws Exception {
		final LoginActivity login = open(LoginActivity.class);
		clickText(login, "注册新用户");
		final RegisterActivity reg = follow(login, RegisterActivity.class);
		clickText(reg, "《用户注册协议》");
		final WebView rules = (WebView) follow(reg, RegProtocolActivity.class).findViewById(R.id.webView1);
		// The rules page is loaded through loadDataWithBaseURL, so its arrival shows up there.
		waitFor("the rules", () -> shadowOf(rules).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("禁止发布违法信息"));
		type(reg, R.id.phone_input, PHONE);
		clickText(reg, "获取验证码");
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		// Reads the code the server sent for that phone.
		type(reg, R.id.vali_code_input, server.Store.smsCode(PHONE));
		type(reg, R.id.login_pwd, "password1");
		clickText(reg, "注册");
		waitFor("the sign-up", () -> reg.isFinishing());
		assertEquals("注册成功", toast());
		LoginActivity again = follow(reg, LoginActivity.class);
		logIn(again, PHONE, "password1");
		follow(again, TabIndexActivity.class);
	}

	@Test
	public void signUpRefusesBadPhonesShortPasswordsWrongCodesAndTakenPhones() throws Exception {
		member(PHONE, "password9");
		final RegisterActivity reg = open(RegisterActivity.class);
		// A 7-digit number is refused on the phone, with no request sent.
		type(reg, R.id.phone_input, "1380000");
		clickText(reg, "获取验证码");
		assertEquals("请输入正确手机号", tip());
		type(reg, R.id.phone_input, PHONE);
		clickText(reg, "获取验证码");
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		type(reg, R.id.vali_code_input, wrong(server.Store.smsCode(PHONE)));
		type(reg, R.id.login_pwd, "short");
		clickText(reg, "注册");
		// A short password is refused on the phone before the wrong code ever reaches the server.
		assertEquals("请输入有效账户密码", tip());
		type(reg, R.id.login_pwd, "password1");
		clickText(reg, "注册");
		// With a valid password the wrong code is sent and the server refuses it.
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		type(reg, R.id.vali_code_input, server.Store.smsCode(PHONE));
		clickText(reg, "注册");
		// A correct code still fails because the phone is already registered, so the screen stays
		// open.
		waitFor("the refusal", () -> "该手机号已注册".equals(toast()));
		assertTrue(!reg.isFinishing());
	}

	@Test
	public void unverifiedAccountChecksItsPhoneBeforeLoggingIn() throws Exception {
		// Registered without a code, so the account's phone is not verified.
		api("register_member", "username", "", "password", "password1", "phone", PHONE, "rz_type", "2"); // the web site's sign-up
		final LoginActivity login = open(LoginActivity.class);
		type(login, R.id.account_input, PHONE);
		type(login, R.id.password_input, "password1");
		click(login, R.id.login_btn);
		waitFor("the phone check", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("您的手机号码还未验证，请先验证", toast());
		final RegisterActivity1 check = follow(login, RegisterActivity1.class);
		waitFor("the phone", () -> texts(check).contains(PHONE));
		clickText(check, "获取验证码");
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		type(check, R.id.vali_code_input, wrong(server.Store.smsCode(PHONE)));
		clickText(check, "下一步");
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		type(check, R.id.vali_code_input, server.Store.smsCode(PHONE));
		clickText(check, "下一步");
		waitFor("the check", () -> shadowOf(check).peekNextStartedActivity() != null);
		RegisterActivity2 done = follow(check, RegisterActivity2.class);
		assertTrue(texts(done), texts(done).contains(PHONE + " 注册成功 !"));
		clickText(done, "去登录");
		LoginActivity again = follow(done, LoginActivity.class);
		logIn(again, PHONE, "password1");
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		member(PHONE, "password1");
		LoginActivity login = open(LoginActivity.class);
		clickText(login, "忘记密码");
		final ForgotPasswordActivity1 reset = follow(login, ForgotPasswordActivity1.class);
		type(reset, R.id.phone_input, PHONE);
		clickText(reset, "获取验证码");
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		type(reset, R.id.vali_code_input, wrong(server.Store.smsCode(PHONE)));
		type(reset, R.id.pay_pwd, "password2");
		type(reset, R.id.confirm_pwd, "password3");
		clickText(reset, "确定");
		// A mismatch between the two passwords is refused on the phone before the code is checked.
		assertEquals("2次密码输入不匹配", toast());
		type(reset, R.id.confirm_pwd, "password2");
		clickText(reset, "确定");
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		type(reset, R.id.vali_code_input, server.Store.smsCode(PHONE));
		clickText(reset, "确定");
		waitFor("the reset", () -> reset.isFinishing());
		assertEquals("密码重置成功!", toast());
		// After the reset the old password fails (-1) and the new one works (0).
		assertEquals(-1, api("login", "username", PHONE, "password", "password1").getInt("result"));
		assertEquals(0, api("login", "username", PHONE, "password", "password2").getInt("result"));
	}

	private static String tip() {
		// The latest alert dialog's message, or null when none has been shown.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
