/*
 * End-to-end screen tests of buying a service. Each test seeds a seller's service and a buyer
 * through api calls, then drives the activities by clicks and typing, using follow to reach each
 * activity a screen starts. Results are checked on screen through texts, toasts and dialog
 * messages, and on the server through api reads such as get_member_info and get_goods_mark. The
 * static helpers are shared steps: order takes a shown service to the payment screen, answer
 * returns the dialog a button click produces, and message reads that dialog's text.
 */
package com.cyrerex.livetranslation.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;
import com.cyrerex.livetranslation.ui.my.account.FinanceRechargeActivity;
import com.cyrerex.livetranslation.ui.my.account.ModifyPayPwdActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsActivity;
import com.cyrerex.livetranslation.ui.order.BuyActivity;
import com.cyrerex.livetranslation.ui.order.BuyOKActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class BuyServiceTest extends ScreenTest {

	@Test
	public void buyerFindsAServiceFromHomeFavouritesItBuysItAndPaysFromTheBalance() throws Exception {
		// Every test seeds one service priced 30, and the list row tapped for it is index 1, not
		// 0. This matches the adapter counts elsewhere, which are always two more than the
		// services shown.
		addService(member("13900000002", "pw"), "英语口语陪练", "30", "1");
		String buyer = withBalance("13900000001", "100");
		loginAs("13900000001", "pw");
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_home);
		BuyerActivity home = follow(hub, BuyerActivity.class);
		((ViewGroup) home.findViewById(R.id.lay2)).getChildAt(0).performClick(); // 我要咨询：语言翻译
		final GoodsListActivity list = follow(home, GoodsListActivity.class);
		// The list fills asynchronously, so tapping a row before this wait would find no service
		// row.
		waitFor("the services", () -> texts(list).contains("英语口语陪练"));
		row(list, R.id.goods_listview, 1).performClick();
		GoodsInfoActivity info = follow(list, GoodsInfoActivity.class);
		// Waiting for the rating picture makes sure the details have arrived before 收藏 is tapped.
		waitFor("the rating picture", () -> ((ImageView) info.findViewById(R.id.haoping_tv_tl)).getDrawable() != null);
		clickText(info, "收藏");
		waitFor("the favourite", () -> "收藏成功".equals(toast()));
		// The favourite must exist on the server as exactly one good-type mark, not only as the
		// success toast.
		assertEquals(1, api("get_goods_mark", "user", buyer, "type", "good").getJSONObject("data")
				.getJSONArray("list").length());

		// Orders one piece at 30. The final balance check expects 100 − 30 = 70.00 after paying
		// with 123456.
		BuyOKActivity ok = order(info);
		type(ok, R.id.pay_pwd_et, "123456");
		AlertDialog done = answer(ok, "确认支付");
		assertEquals("赶快联系卖家解决您的问题吧！", message(done));
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Running the main looper lets the activity started by the dialog button be queued before
		// follow looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		final DealGoodsActivity orders = follow(ok, DealGoodsActivity.class);
		waitFor("the paid order", () -> texts(orders).contains("英语口语陪练"));
		assertTrue(texts(orders), texts(orders).contains("已付款"));
		// The server reports money as a two-decimal string, so the comparison is with "70.00" and
		// not 70.
		assertEquals("70.00", api("get_member_info", "user", buyer).getJSONObject("data").getString("user_money"));
	}

	@Test
	public void payingNeedsAPayPasswordTheRightOneAndEnoughBalance() throws Exception {
		addService(member("13900000002", "pw"), "英语口语陪练", "30", "1");
		String buyer = member("13900000001", "pw");
		// Funds the buyer with 40 through charge, whose data is the out_trade_no that chargeOk
		// completes. Unlike withBalance, no pay password is set here, and the first payment dialog
		// below relies on that.
		api("chargeOk", "user", buyer, "out_trade_no", api("charge", "user", buyer, "charge_money", "40").getString("data"));
		loginAs("13900000001", "pw");
		GoodsIndexActivity consult = open(GoodsIndexActivity.class);
		((ListView) consult.findViewById(R.id.cate_list)).performItemClick(null, 0, 0); // 语言翻译
		final GoodsListActivity list = follow(consult, GoodsListActivity.class);
		waitFor("the services", () -> texts(list).contains("英语口语陪练"));
		row(list, R.id.goods_listview, 1).performClick();
		GoodsInfoActivity info = follow(list, GoodsInfoActivity.class);
		final BuyOKActivity ok = order(info);
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The click is repeated inside the wait until a dialog other than the one captured before
		// appears, so an early click on a screen that is not ready is simply retried.
		waitFor("the pay password check", () -> {
			clickText(ok, "确认支付");
			return ShadowAlertDialog.getLatestAlertDialog() != before;
		});
		AlertDialog unset = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未设置支付密码，请先设置支付密码！", message(unset));
		unset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(follow(ok, ModifyPayPwdActivity.class)).contains("设置支付密码"));

		// send_phone returns the verification code in data, and reset_pay_password needs it to set
		// 123456.
		String code = api("send_phone", "phone", "13900000001").getString("data");
		api("reset_pay_password", "user", buyer, "code", code, "pay_password", "123456", "confirm_pay_password", "123456");
		BuyOKActivity again = order(info);
		type(again, R.id.pay_pwd_et, "654321");
		// A wrong password is refused and must leave the balance untouched, so it is still 40.00
		// afterwards.
		assertEquals("支付密码错误！", message(answer(again, "确认支付")));
		assertEquals("40.00", api("get_member_info", "user", buyer).getJSONObject("data").getString("user_money"));

		// Two pieces cost 2 × 30 = 60 against a balance of 40. Buying therefore opens
		// FinanceRechargeActivity, and cashmony carries the shortfall 60 − 40 = 20.
		type(info, R.id.shop_car_item_editNum, "2"); // 60 元, the balance is 40
		click(info, R.id.buy_it_btn);
		Activity recharge = follow(info, FinanceRechargeActivity.class);
		assertEquals(20f, recharge.getIntent().getFloatExtra("cashmony", 0), 0.001);
	}

	@Test
	public void rechargingLoggedOutAsksForTheLoginAndAnEmptyQuantityIsRefused() throws Exception {
		addService(member("13900000002", "pw"), "英语口语陪练", "30", "1");
		member("13900000001", "pw");
		// No loginAs here, so the recharge tap below meets a logged-out session.
		GoodsListActivity list = open(GoodsListActivity.class);
		waitFor("the services", () -> texts(list).contains("英语口语陪练"));
		row(list, R.id.goods_listview, 1).performClick();
		GoodsInfoActivity info = follow(list, GoodsInfoActivity.class);
		type(info, R.id.shop_car_item_editNum, "");
		click(info, R.id.onCashmony);
		// After logging in from the login screen the test returns to the same info screen, where
		// the quantity is still empty.
		logIn(follow(info, LoginActivity.class), "13900000001", "pw");
		click(info, R.id.buy_it_btn);
		assertEquals("购买数量必须大于0，请重新设置购买数量", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void aReportNeedsContentAndThenReachesTheServer() throws Exception {
		addService(member("13900000002", "pw"), "英语口语陪练", "30", "1");
		String buyer = member("13900000001", "pw");
		loginAs("13900000001", "pw");
		GoodsListActivity list = open(GoodsListActivity.class);
		waitFor("the services", () -> texts(list).contains("英语口语陪练"));
		row(list, R.id.goods_listview, 1).performClick();
		GoodsInfoActivity info = follow(list, GoodsInfoActivity.class);
		clickText(info, "举报");
		final ReportAddActivity report = follow(info, ReportAddActivity.class);
		clickText(report, "提交举报");
		// An empty report is refused by a toast before anything is sent.
		assertEquals("请输入举报内容", toast());
		type(report, R.id.report_content_et, "服务与描述不符");
		clickText(report, "提交举报");
		// The report screen finishes only once the server has accepted the report, so finishing
		// marks the point where the server check is valid.
		waitFor("the report", () -> report.isFinishing());
		assertEquals("举报成功", toast());
		// The submitted text must come back from my_report (status "2") as jb_content of the first
		// entry.
		assertEquals("服务与描述不符", api("my_report", "user", buyer, "status", "2").getJSONObject("data")
				.getJSONArray("list").getJSONObject(0).getString("jb_content"));
	}

	/** Orders the service shown (one piece) and returns the payment screen. */
	static BuyOKActivity order(GoodsInfoActivity info) throws Exception {
		// Works on any GoodsInfoActivity, including one reached earlier in the same test, as in
		// the second test, which orders twice from one info screen.
		click(info, R.id.buy_it_btn);
		final BuyActivity buy = follow(info, BuyActivity.class);
		((CheckBox) buy.findViewById(R.id.ck_agree)).setChecked(true);
		clickText(buy, "确认下单");
		// The order is placed asynchronously, and BuyOKActivity is started only after the answer,
		// so the test waits for a started activity before following it.
		waitFor("the order", () -> shadowOf(buy).peekNextStartedActivity() != null);
		return follow(buy, BuyOKActivity.class);
	}

	/** Clicks the button with the given text and returns the dialog the answer shows. */
	static AlertDialog answer(Activity a, String button) throws Exception {
		// Keeps the last dialog seen so far, so that the wait can tell a new dialog apart from an
		// older one that is still the latest.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		clickText(a, button);
		waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		// Reads the message view that AlertDialog keeps under android.R.id.message.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
