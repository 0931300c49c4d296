package com.cyrerex.livetranslation.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.model.PayParamModel;

public class CallOrderTest extends ScreenTest {

	@Test
	public void aCallOrderIsPaidFromTheBalanceAndTheCallScreenShowsItsPrice() throws Exception {
		String good = addService(member("13900000002", "pw"), "日语口语陪练", "2", "2"); // 2 元/分钟
		String buyer = withBalance("13900000001", "100");
		loginAs("13900000001", "pw");
		String order = api("buy", "user", buyer, "good_id", good, "number", "1").getJSONObject("data")
				.getString("order_id");
		LiveApplication.INSTANCE.order_id = order; // as the call's IM message "type|orderId" sets it
		PayParamModel call = new PayParamModel();
		call.good_name = "日语口语陪练";
		call.price = "2.00";
		call.a_price = "2";
		call.order_id = order;
		PayActivity pay = open(PayActivity.class, new Intent().putExtra("payModel", call));
		assertTrue(texts(pay).contains("按时计费"));
		type(pay, R.id.pay_pwd_et, "123456");
		clickText(pay, "付款");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("the payment", () -> "付款成功".equals(toast()));
		assertTrue(texts(follow(pay, PayActivity.class)).contains("日语口语陪练"));
		assertEquals("98.00", api("get_member_info", "user", buyer).getJSONObject("data").getString("user_money"));

		final CallChargePreActivity charge = open(CallChargePreActivity.class);
		clickText(charge, "接听");
		waitFor("the order's price", () -> texts(charge).contains("每分钟2.0元"));
		assertTrue(texts(charge).contains("日语口语陪练"));
		assertTrue(texts(charge).contains("13900000002"));
	}
}
