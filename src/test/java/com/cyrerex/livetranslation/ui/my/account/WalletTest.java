/*
 * Drives the money screens under 资金管理: recharge, bank cards and refund records. The recharge test
 * switches MobileSecurePayer between an unpaid and a paid report to check that the balance changes
 * only once paid. Other state is set up through api calls (stored card, bought, paid and refunded
 * order) before login, so the screens only have to show it. finance() and firstRow() are shared by
 * the tests to open the center and tap its first list row.
 */
package com.cyrerex.livetranslation.ui.my.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.widget.ListView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.alipay.MobileSecurePayer;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class WalletTest extends ScreenTest {
	static final String ME = "13600000001", SELLER = "13600000002";

	@Test
	public void aRechargeAddsNothingUnpaidAndTheAmountOncePaid() throws Exception {
		String tk = member(ME, "pw");
		loginAs(ME, "pw");
		final FinanceCenterActivity money = finance();
		clickText(money, "充值");
		FinanceRechargeActivity recharge = follow(money, FinanceRechargeActivity.class);
		// The amount typed here is shown as 50.00 on the charge screen.
		type(recharge, R.id.amount_et, "50");
		clickText(recharge, "下一步");
		final ChargeActivity charge = follow(recharge, ChargeActivity.class);
		assertEquals("50.00", text(charge, R.id.top_balance));
		assertTrue(texts(charge), texts(charge).contains("招商银行"));
		click(charge, R.id.fast_pay_layout);
		// An unpaid payment ends in an alert with the message 提交失败, and the balance must still
		// read 0.00 afterwards.
		waitFor("the payment's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提交失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals("0.00", api("get_member_info", "user", tk).getJSONObject("data").getString("user_money"));
		click(charge, R.id.more_banks);
		BankListActivity banks = follow(charge, BankListActivity.class);
		clickItem(banks, "中国建设银行");
		// Picking another bank from the full list only toasts its name here.
		assertEquals("中国建设银行", toast());

		// The payer reports paid only between these calls; the finally puts it back even if the
		// wait fails, so later tests see unpaid payments again.
		MobileSecurePayer.reportPaidForTest(true);
		try {
			click(charge, R.id.fast_pay_layout);
			// A paid recharge is recognised by the charge screen starting its next screen, which
			// is then followed as the hub.
			waitFor("the recharge", () -> shadowOf(charge).peekNextStartedActivity() != null);
		} finally {
			MobileSecurePayer.reportPaidForTest(false);
		}
		TabIndexActivity hub = follow(charge, TabIndexActivity.class);
		clickItem(hub, "资金管理");
		final FinanceCenterActivity after = follow(hub, FinanceCenterActivity.class);
		// The record row joins its type and amount with two spaces: 充值  50.00元.
		waitFor("the new balance and its record", () -> "50.00".equals(text(after, R.id.balance_tv))
				&& texts(after).contains("充值  50.00元"));
		firstRow(after);
		BalanceDetailsActivity record = follow(after, BalanceDetailsActivity.class);
		// A recharge record opens as 收入.
		assertEquals("收入", text(record, R.id.money_type));
	}

	@Test
	public void rechargeAmountIsPrefilledAndMustBePositive() throws Exception {
		member(ME, "pw");
		loginAs(ME, "pw");
		FinanceRechargeActivity recharge = open(FinanceRechargeActivity.class,
				new Intent(LiveApplication.INSTANCE, FinanceRechargeActivity.class).putExtra("cashmony", 20f));
		assertEquals("20.00", text(recharge, R.id.amount_et));
		type(recharge, R.id.amount_et, "0");
		clickText(recharge, "下一步");
		// Zero is refused before any screen is started.
		assertEquals("请输入正确的充值金额", toast());
		type(recharge, R.id.amount_et, "20");
		clickText(recharge, "下一步");
		// The next screen gets the amount as the string extra money, formatted with two decimals.
		assertEquals("20.00", shadowOf(recharge).getNextStartedActivity().getStringExtra("money"));
	}

	@Test
	public void aBankCardIsAddedOnlyWithAllItsFields() throws Exception {
		String tk = member(ME, "pw");
		// The card is stored before login, so the card list starts with one entry.
		api("updateMyBank", "user", tk, "name", "王小明", "bank_number", "6222000011112222", "genus_bank", "0", "if_default", "1");
		loginAs(ME, "pw");
		final FinanceCenterActivity money = finance();
		clickText(money, "银行卡");
		final CardEditActivity cards = follow(money, CardEditActivity.class);
		waitFor("the card I had", () -> texts(cards).contains("中国工商银行"));
		clickText(cards, "添加");
		final ManageAccountActivity add = follow(cards, ManageAccountActivity.class);
		type(add, R.id.card_id, "6228");
		clickText(add, "保存");
		// A four-digit number fails the number check before the name is checked; the full number
		// then moves the error to the empty name.
		assertEquals("卡号填写错误", toast());
		type(add, R.id.card_id, "6228480011112222333");
		clickText(add, "保存");
		assertEquals("收款人姓名不能为空", toast());
		type(add, R.id.name, "王小明");
		clickText(add, "保存");
		waitFor("the new card", () -> add.isFinishing());
		clickText(money, "银行卡");
		final CardEditActivity again = follow(money, CardEditActivity.class);
		// The new card shows masked, and its bank name appears without being typed.
		waitFor("both cards", () -> texts(again).contains("6228*********2333") && texts(again).contains("中国农业银行"));
		// The first 编辑 belongs to the card stored before login, since that is the card gone at the
		// end.
		clickText(again, "编辑");
		final ManageAccountActivity first = follow(again, ManageAccountActivity.class);
		clickText(first, "删除");
		waitFor("the deletion", () -> first.isFinishing());
		clickText(money, "银行卡");
		final CardEditActivity left = follow(money, CardEditActivity.class);
		waitFor("one card left", () -> texts(left).contains("中国农业银行") && !texts(left).contains("中国工商银行"));
	}

	@Test
	public void refundRecordsAreListedWithTheirDetails() throws Exception {
		// Seller sells at 50, the buyer has 100, buys, pays and asks for 20 back, so a refund
		// record exists before login.
		String gid = addService(member(SELLER, "pw"), "英语口语陪练", "50", "1");
		String b = withBalance(ME, "100");
		String oid = api("buy", "user", b, "good_id", gid, "number", "1").getJSONObject("data").getString("order_id");
		api("pay", "user", b, "order_id", oid, "pay_password", "123456");
		api("refund", "user", b, "order_id", oid, "money", "20", "reason", "没有按时服务");
		loginAs(ME, "pw");
		final FinanceCenterActivity money = finance();
		clickText(money, "退款记录");
		// A refund row joins the service title and the refunded amount with two spaces.
		waitFor("the refund record", () -> texts(money).contains("英语口语陪练  20.00元"));
		firstRow(money);
		RefundDetailsActivity record = follow(money, RefundDetailsActivity.class);
		assertEquals("没有按时服务", text(record, R.id.refund_reason));
		assertEquals("20.00", text(record, R.id.shouru_money));
	}

	/** Opens 资金管理 from the "my" tab of the hub. */
	static FinanceCenterActivity finance() throws Exception {
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_tab);
		clickItem(hub, "资金管理");
		return follow(hub, FinanceCenterActivity.class);
	}

	/**
	 * Taps the first row of the finance list at position 0 with id 0; the list must already show a
	 * row, so callers wait for it first.
	 */
	static void firstRow(FinanceCenterActivity a) {
		ListView l = (ListView) a.findViewById(R.id.finance_lv);
		l.performItemClick(l.getChildAt(0), 0, 0);
	}
}
