/*
 * Drives the purchase of a per-minute service through the app's screens under Robolectric, using
 * the ScreenTest helpers to open, click and follow activities. The buyer orders the service from
 * the goods list. The call-charge screen is then opened directly with a PayParamModel and paid
 * with the pay password. The call screen that follows must show the per-minute price, the service
 * name and the seller's phone. The steps must run in this order, because the payment goes with the
 * order placed just before in the same login.
 */
package com.cyrerex.livetranslation.ui.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.model.PayParamModel;
import com.cyrerex.livetranslation.ui.goods.GoodsInfoActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsListActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsActivity;

public class CallOrderTest extends ScreenTest {

	@Test
	public void aPerMinuteServiceIsOrderedPaidAndTheCallScreenShowsItsPrice() throws Exception {
		addService(member("13900000002", "pw"), "日语口语陪练", "2", "2"); // 2 元/分钟
		// Gives the buyer enough balance that neither the order nor the payment is refused.
		withBalance("13900000001", "100");
		loginAs("13900000001", "pw");
		final GoodsListActivity list = open(GoodsListActivity.class);
		waitFor("the services", () -> texts(list).contains("日语口语陪练"));
		row(list, R.id.goods_listview, 1).performClick();
		GoodsInfoActivity info = follow(list, GoodsInfoActivity.class);
		click(info, R.id.buy_it_btn);
		// The buy button leads to a 继续交易 step that must be pressed before BuyActivity starts.
		clickText(info, "继续交易");
		final BuyActivity buy = follow(info, BuyActivity.class);
		// 按时计费 shows the goods is billed by time, which is what leads to the call-charge payment
		// below.
		assertTrue(texts(buy), texts(buy).contains("按时计费"));
		((CheckBox) buy.findViewById(R.id.ck_agree)).setChecked(true);
		clickText(buy, "确认下单");
		// Ordering waits on the server, so the test polls until the buy screen has started its
		// next activity before following it.
		waitFor("the order", () -> shadowOf(buy).peekNextStartedActivity() != null);
		follow(buy, DealGoodsActivity.class);

		PayParamModel call = new PayParamModel(); // the call order's goods; the app keeps its id since 确认下单
		call.good_name = "日语口语陪练";
		call.price = "2.00";
		call.a_price = "2";
		// The charge screen gets the goods as the payModel extra instead of being reached from the
		// deals list.
		final CallChargeActivity pay = open(CallChargeActivity.class, new Intent().putExtra("payModel", call));
		type(pay, R.id.pay_pwd_et, "123456");
		clickText(pay, "付款");
		// Pressing 付款 raises a confirm dialog, and the payment goes on only after its positive
		// button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the payment", () -> shadowOf(pay).peekNextStartedActivity() != null);
		final CallChargePreActivity charge = follow(pay, CallChargePreActivity.class); // not the payment again
		clickText(charge, "接听");
		// The price 2 given to addService comes back formatted with one decimal, as 2.0.
		waitFor("the order's price", () -> texts(charge).contains("每分钟2.0元"));
		assertTrue(texts(charge), texts(charge).contains("日语口语陪练") && texts(charge).contains("13900000002"));
	}
}
