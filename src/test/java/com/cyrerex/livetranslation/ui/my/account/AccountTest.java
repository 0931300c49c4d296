/*
 * Drives the account screens: account security (pay password, login password, bound phone), basic
 * profile, the address list and the account menu. Each test registers a member, logs in and
 * reaches its screen through the hub or by opening it directly. SMS codes are read from
 * server.Store for the phone they were sent to. Results are checked on the screen and, where it
 * matters, again through api calls. security() keeps the AccountSecurityActivity controller, so a
 * test can pause and resume that screen after a child screen finishes and then wait for the
 * refreshed texts.
 */
package com.cyrerex.livetranslation.ui.my.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class AccountTest extends ScreenTest {
	/**
	 * Most tests register and log in this member; screens show the phone masked as 138*****001,
	 * keeping the first three and last three digits.
	 */
	static final String PHONE = "13800000001", PASSWORD = "password1";

	@Test
	public void payPasswordIsSetThenOfferedForChange() throws Exception {
		// The controller is kept, not just the activity, so the screen can be paused and resumed
		// once the pay screen finishes.
		ActivityController<AccountSecurityActivity> c = security();
		final AccountSecurityActivity sec = c.get();
		// The screen's full text is the failure message, so a failed check shows what the screen
		// did show.
		assertTrue(texts(sec), texts(sec).contains("*你还没有设置支付密码。"));
		clickText(sec, "设置支付密码");
		final ModifyPayPwdActivity pay = follow(sec, ModifyPayPwdActivity.class);
		assertTrue(texts(pay), texts(pay).contains("设置支付密码"));
		clickText(pay, "获取验证码");
		// The code is read from the store only after the sent toast, since it exists only once the
		// request has been answered.
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		type(pay, R.id.vali_code_input, server.Store.smsCode(PHONE));
		type(pay, R.id.pay_pwd, "pay12345");
		type(pay, R.id.confirm_pwd, "pay12345");
		clickText(pay, "确定");
		waitFor("the pay password", () -> pay.isFinishing());
		// The strength label 中 is expected only after the security screen goes through pause and
		// resume, as it would when the user comes back to it.
		c.pause().resume();
		waitFor("the strength", () -> texts(sec).contains("中"));
		clickText(sec, "设置支付密码");
		ModifyPayPwdActivity change = follow(sec, ModifyPayPwdActivity.class);
		// The same row now opens the screen titled 修改支付密码, because a pay password has been set.
		assertTrue(texts(change), texts(change).contains("修改支付密码"));
	}

	@Test
	public void loginPasswordIsChangedWithAnSmsCode() throws Exception {
		AccountSecurityActivity sec = security().get();
		clickText(sec, "修改登录密码");
		final ModifyPwdActivity pwd = follow(sec, ModifyPwdActivity.class);
		assertTrue(texts(pwd), texts(pwd).contains("已验证手机：138*****001"));
		clickText(pwd, "获取验证码");
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		type(pwd, R.id.vali_code_input, server.Store.smsCode(PHONE));
		type(pwd, R.id.pay_pwd, "password2");
		type(pwd, R.id.confirm_pwd, "password2");
		clickText(pwd, "确定");
		waitFor("the new password", () -> pwd.isFinishing());
		assertEquals("密码设置成功!", toast());
		// The old password must now fail with result -1 and the new one succeed with 0, so the
		// change really reached the server.
		assertEquals(-1, api("login", "username", PHONE, "password", PASSWORD).getInt("result"));
		assertEquals(0, api("login", "username", PHONE, "password", "password2").getInt("result"));
	}

	@Test
	public void boundPhoneIsChangedAfterBothPhonesAreChecked() throws Exception {
		// A second member owns 13800000009, so that number is refused as the new phone later.
		member("13800000009", "password9");
		ActivityController<AccountSecurityActivity> c = security();
		final AccountSecurityActivity sec = c.get();
		clickText(sec, "修改绑定手机");
		final ChangeBindingPhoneActivity bind = follow(sec, ChangeBindingPhoneActivity.class);
		click(bind, R.id.button1);
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		// The first step has to refuse the code made by wrong(...) from the real one before it
		// accepts the real code.
		type(bind, R.id.vali_code_input, wrong(server.Store.smsCode(PHONE)));
		click(bind, R.id.pdemand_next);
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		type(bind, R.id.vali_code_input, server.Store.smsCode(PHONE));
		click(bind, R.id.pdemand_next);
		// The 确定 text is what marks the screen as having moved to its second step, which asks for
		// the new phone.
		waitFor("the second step", () -> texts(bind).contains("确定"));
		type(bind, R.id.new_phone_input, "13800000009");
		click(bind, R.id.button1);
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		type(bind, R.id.vali_code_input, server.Store.smsCode("13800000009"));
		click(bind, R.id.pdemand_next);
		// The taken number is refused even with a correct SMS code for it, so the check for other
		// accounts runs after the code check.
		waitFor("the refusal", () -> "该手机号已被其他账户使用".equals(toast()));
		type(bind, R.id.new_phone_input, "13800000002");
		click(bind, R.id.button1);
		waitFor("the SMS code", () -> "验证码已发送".equals(toast()));
		type(bind, R.id.vali_code_input, server.Store.smsCode("13800000002"));
		click(bind, R.id.pdemand_next);
		waitFor("the new phone", () -> bind.isFinishing());
		assertEquals("手机号修改成功", toast());
		c.pause().resume();
		// After the resume, the security screen must show the new number masked: 13800000002
		// becomes 138*****002.
		waitFor("the new phone", () -> texts(sec).contains("138*****002"));
		clickText(sec, "修改登录密码");
		ModifyPwdActivity pwd = follow(sec, ModifyPwdActivity.class);
		// The login password screen shows the new number too, so it reads the member's current
		// phone.
		assertTrue(texts(pwd), texts(pwd).contains("已验证手机：138*****002"));
	}

	@Test
	public void basicInfoIsSaved() throws Exception {
		member(PHONE, PASSWORD);
		loginAs(PHONE, PASSWORD);
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_tab);
		clickItem(hub, "基本资料");
		final ModifyUserActivity user = follow(hub, ModifyUserActivity.class);
		assertTrue(texts(user), texts(user).contains(PHONE));
		type(user, R.id.user_real_name_et, "王小明");
		type(user, R.id.user_email_et, "xm@example.com");
		click(user, R.id.user_gender_female);
		clickText(user, "保存");
		waitFor("the save", () -> user.isFinishing());
		JSONObject m = api("get_member_info", "username", PHONE).getJSONObject("data");
		// Joining the three fields into one string lets a single assertion show all of them if any
		// is wrong.
		assertEquals("王小明 xm@example.com 女", m.getString("real_name") + " " + m.getString("email") + " " + m.getString("gender"));
	}

	@Test
	public void addressIsAddedPickedAndDeleted() throws Exception {
		member(PHONE, PASSWORD);
		loginAs(PHONE, PASSWORD);
		// The select extra opens the list in picking mode, where 选择 returns an address to the
		// caller.
		final MyAddressActivity pick = open(MyAddressActivity.class,
				new Intent(com.cyrerex.livetranslation.LiveApplication.INSTANCE, MyAddressActivity.class).putExtra("select", true));
		clickText(pick, "新增");
		// Saving the empty new-address dialog must stop at the name check.
		ShadowDialog.getLatestDialog().findViewById(R.id.register).performClick();
		assertEquals("姓名不能为空", toast());
		address("王小明", "北京市海淀区中关村大街1号");
		waitFor("the new address", () -> texts(pick).contains("北京市海淀区中关村大街1号"));
		clickText(pick, "选择");
		// Picking finishes with RESULT_OK and puts the chosen MyAddressModel in the "address"
		// extra.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("王小明", ((MyAddressModel) shadowOf(pick).getResultIntent().getSerializableExtra("address")).receive_username);
		// Opened without the extra, the list is in plain mode and can add and delete.
		final MyAddressActivity mine = open(MyAddressActivity.class);
		waitFor("the address", () -> texts(mine).contains("王小明"));
		clickText(mine, "新增");
		address("李小红", "上海市浦东新区世纪大道2号");
		waitFor("the second address", () -> texts(mine).contains("李小红"));
		// Exactly one 默认 with text after it splits into two parts; a second 默认 label would give
		// three.
		assertEquals(texts(mine), 2, texts(mine).split("默认").length); // one row only
		// A view made for row 0 and reused for row 1 must have its default label cleared, or a
		// non-default row would still read 默认.
		assertEquals("", ((TextView) reused(mine, 0, 1).findViewById(R.id.addr_default_tv)).getText().toString());
		clickText(mine, "删除");
		// Deletion waits for the confirming dialog; its positive button is what sends the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> "删除成功".equals(toast()));
		waitFor("the empty list", () -> !texts(mine).contains("王小明"));
	}

	@Test
	public void accountScreenRowsOpenPasswordAndProfile() throws Exception {
		member(PHONE, PASSWORD);
		loginAs(PHONE, PASSWORD);
		AccountActivity account = open(AccountActivity.class);
		// texts renders the screen's texts in list form, so this pins exactly these three rows and
		// no others.
		assertEquals("[账号管理, 修改密码, 修改资料]", texts(account));
		clickItem(account, "修改密码");
		// Each row opens its screen while the account screen stays open, so both rows can be
		// followed from the same activity.
		follow(account, ModifyPwdActivity.class);
		clickItem(account, "修改资料");
		follow(account, ModifyUserActivity.class);
	}

	/** The view of the address list's row from, shown again for row to, as the list does when it scrolls. */
	private static View reused(Activity a, int from, int to) {
		// The first getView builds a fresh view for row from; passing it as convertView for row to
		// reproduces how a scrolling list recycles rows.
		ListView l = (ListView) a.findViewById(R.id.cate_list);
		return l.getAdapter().getView(to, l.getAdapter().getView(from, null, l), l);
	}

	/** Fills the new-address dialog shown and saves it. */
	private static void address(String name, String address) {
		// The latest dialog must be the new-address dialog, so the caller taps 新增 just before
		// calling this.
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.name_input)).setText(name);
		((EditText) add.findViewById(R.id.phone_input)).setText(PHONE);
		((EditText) add.findViewById(R.id.address_input)).setText(address);
		// Every address gets PHONE as its phone; only the name and street vary.
		add.findViewById(R.id.register).performClick();
	}

	/** Logs a member in and opens 账户安全 from the "my" tab; waits for the member's data. */
	private static ActivityController<AccountSecurityActivity> security() throws Exception {
		member(PHONE, PASSWORD);
		loginAs(PHONE, PASSWORD);
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_tab);
		clickItem(hub, "账户安全");
		// The started intent is taken by hand instead of through follow, so the screen can be
		// built with a controller that can be paused and resumed later.
		Intent it = shadowOf(hub).getNextStartedActivity();
		assertEquals(AccountSecurityActivity.class.getName(), it.getComponent().getClassName());
		// setup() takes the activity through create, start and resume before the wait.
		final ActivityController<AccountSecurityActivity> c = Robolectric.buildActivity(AccountSecurityActivity.class, it).setup();
		// The masked phone appearing means the member's data has loaded, so callers can read the
		// screen right away.
		waitFor("the member", () -> texts(c.get()).contains("138*****001"));
		return c;
	}
}
