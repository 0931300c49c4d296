/*
 * Walks one order between a seller and a buyer through payment, service, confirmation, comments,
 * refunds and arbitration. The buyer's side is driven on screen. The seller's steps go straight
 * through the api with the seller's token, and the buyer's list is then reloaded with onRefresh(1)
 * or a tab click. order() and paidOrder() create the two members and order 1 and fill the token
 * fields, so every test calls one of them first. Balances are read back through get_member_info to
 * check where the money went.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.ui.my.CommentListActivity;
import com.cyrerex.livetranslation.ui.my.seller.OrderGoodsActivity;
import com.cyrerex.livetranslation.ui.order.BuyOKActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class DealTest extends ScreenTest {
	static final String SELLER = "13900000001", BUYER = "13900000002";
	/**
	 * Both are null until order() runs; api calls using them must come after it.
	 */
	private String seller, buyer; // login tokens for api(...)

	@Test
	public void buyerPaysSellerServesBuyerConfirmsAndComments() throws Exception {
		order();
		loginAs(BUYER, "pw");
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_tab);
		clickItem(hub, "已买到的服务");
		final DealGoodsActivity all = follow(hub, DealGoodsActivity.class);
		waitFor("the new order", () -> texts(all).contains("英语陪同翻译"));
		clickText(all, "付款");
		final BuyOKActivity pay = follow(all, BuyOKActivity.class);
		type(pay, R.id.pay_pwd_et, "123456");
		clickText(pay, "确认支付");
		waitFor("the payment", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "支付成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Dismissing the success alert with its negative button and idling the main looper lets
		// the pay screen open the order list. The old list is finished and the new one starts on
		// the rb_2 tab.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final DealGoodsActivity deals = follow(pay, DealGoodsActivity.class);
		assertTrue(all.isFinishing());
		assertEquals(R.id.rb_2, ((RadioGroup) deals.findViewById(R.id.deal_status_group)).getCheckedRadioButtonId());
		waitFor("the paid order", () -> texts(deals).contains("已付款"));

		// The seller serves through the api; clicking rb_all reloads the list so the new state
		// shows.
		ok(api("sellerCompleteOrder", "user", seller, "order_id", "1"));
		click(deals, R.id.rb_all);
		waitFor("the served order", () -> texts(deals).contains("已服务"));
		clickText(deals, "确认交易");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) confirm.findViewById(R.id.pwd_input)).setText("654321");
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A wrong pay password in the confirm dialog is refused with a toast, and 确认交易 stays
		// available for the second try.
		waitFor("the refusal", () -> "支付密码错误".equals(toast()));
		clickText(deals, "确认交易");
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) confirm.findViewById(R.id.pwd_input)).setText("123456");
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the row to ask for a comment", () -> texts(deals).contains("待评价"));
		// Confirming releases the 50.00 price to the seller.
		assertEquals("50.00", money(SELLER));

		clickText(deals, "评价");
		final DealCommentActivity comment = follow(deals, DealCommentActivity.class);
		click(comment, R.id.radioHao);
		type(comment, R.id.comment_content, "翻译准确，很守时");
		clickText(comment, "提交评价");
		waitFor("the comment", () -> comment.isFinishing());
		assertEquals("评价成功", toast());
		waitFor("the row to show the comment", () -> texts(deals).contains("已评价"));
		clickText(deals, "已评价");
		DealGoodsDetailsActivity order = follow(deals, DealGoodsDetailsActivity.class);
		((View) order.findViewById(R.id.current_status).getParent().getParent()).performClick();
		DealGoodsStatusActivity steps = follow(order, DealGoodsStatusActivity.class);
		// (?s) lets .* cross line breaks; the steps must appear in this order, and the text must
		// end with 买家评价].
		assertTrue(texts(steps), texts(steps).matches("(?s).*待评价.*买家付款.*卖家服务.*买家确认交易.*买家评价]"));
		// The seller's comment is posted through the api, so the list is refreshed by hand before
		// waiting for 交易完成.
		ok(api("order_comment", "user", seller, "order_id", "1", "seller_score", "2", "content", "买家很配合"));
		deals.onRefresh(1);
		waitFor("the finished order", () -> texts(deals).contains("交易完成"));
		clickText(deals, "交易完成");
		order = follow(deals, DealGoodsDetailsActivity.class);
		((View) order.findViewById(R.id.current_status).getParent().getParent()).performClick();
		steps = follow(order, DealGoodsStatusActivity.class);
		assertTrue(texts(steps), texts(steps).contains("交易完成"));

		clickItem(hub, "评价管理");
		MyDealCommentActivity mine = follow(hub, MyDealCommentActivity.class);
		clickText(mine, "给出的评价");
		final CommentListActivity given = follow(mine, CommentListActivity.class);
		waitFor("the given comment", () -> texts(given).contains("翻译准确，很守时"));
		// A given comment shows its grade, its text and a time formatted as yyyy-MM-dd HH:mm.
		assertTrue(texts(given), texts(given).matches(".*好评, .*翻译准确，很守时, \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d, .*"));
		clickText(given, "回复");
		DealCommentDetailsActivity details = follow(given, DealCommentDetailsActivity.class);
		assertTrue(texts(details), texts(details).contains("好评"));
	}

	@Test
	public void buyerAsksForARefundChangesItWhenRefusedAndTheSellerAgrees() throws Exception {
		paidOrder();
		loginAs(BUYER, "pw");
		final DealGoodsActivity deals = open(DealGoodsActivity.class);
		waitFor("the paid order", () -> texts(deals).contains("申请退款"));
		clickText(deals, "英语陪同翻译");
		// A paid order's detail screen offers 确认交易 as its centre button.
		assertEquals("确认交易", text(follow(deals, DealGoodsDetailsActivity.class), R.id.center_btn));
		clickText(deals, "申请退款");
		final DealRefundActivity refund = follow(deals, DealRefundActivity.class);
		type(refund, R.id.refund_money_et, "60");
		type(refund, R.id.refund_reason_et, "只服务了一半时间");
		clickText(refund, "提交");
		// 60 is more than the order's 50, so the request is refused before it is sent.
		assertEquals("退款金额不能大于订单金额", toast());
		type(refund, R.id.refund_money_et, "20");
		clickText(refund, "提交");
		waitFor("the request", () -> refund.isFinishing());
		assertEquals("退款申请已提交", toast());
		waitFor("the row to show it", () -> texts(deals).contains("已申请退款"));

		// The seller refuses refund 1 through the object action; only the list refresh makes the
		// refusal show.
		ok(api("object", "user", seller, "id", "1", "reason", "服务已全部完成"));
		deals.onRefresh(1);
		waitFor("the refusal", () -> texts(deals).contains("退款被拒"));
		clickText(deals, "退款被拒");
		DealGoodsDetailsActivity order = follow(deals, DealGoodsDetailsActivity.class);
		((View) order.findViewById(R.id.current_status).getParent().getParent()).performClick();
		final RefundDetailsActivity refused = follow(order, RefundDetailsActivity.class);
		waitFor("the refusal's details", () -> texts(refused).contains("卖家已拒绝退款"));
		assertTrue(texts(refused), texts(refused).contains("卖家回复：服务已全部完成"));
		clickText(refused, "修改退款");
		final DealRefundActivity change = follow(refused, DealRefundActivity.class);
		type(change, R.id.refund_money_et, "10");
		type(change, R.id.refund_reason_et, "少服务了十分钟");
		clickText(change, "提交");
		waitFor("the change", () -> change.isFinishing());
		waitFor("the row to show it", () -> texts(deals).contains("已修改退款"));

		loginAs(SELLER, "pw");
		final OrderGoodsActivity sales = open(OrderGoodsActivity.class);
		// Running a second of the main looper's delayed work lets the sales screen start its
		// loading.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor("the changed request", () -> texts(sales).contains("买家修改退款"));
		clickText(sales, "同意退款");
		final RefundDetailsActivity agree = follow(sales, RefundDetailsActivity.class);
		waitFor("the request's details", () -> texts(agree).contains("同意退款"));
		clickText(agree, "同意退款");
		waitFor("the agreement", () -> agree.isFinishing());
		assertEquals("已同意退款", toast());
		// The buyer had 200, paid 50 and got 10 back: 160.00. The seller keeps 50 minus 10: 40.00.
		assertEquals("160.00", money(BUYER));
		assertEquals("40.00", money(SELLER));
	}

	@Test
	public void buyerComplainsAboutARefusedRefundAndLeavesAMessage() throws Exception {
		paidOrder();
		// The refund and the seller's refusal are set up through the api, so the list opens
		// straight on 退款被拒.
		ok(api("refund", "user", buyer, "order_id", "1", "money", "20", "reason", "只服务了一半时间"));
		ok(api("object", "user", seller, "id", "1", "reason", "服务已全部完成"));
		loginAs(BUYER, "pw");
		final DealGoodsActivity deals = open(DealGoodsActivity.class);
		waitFor("the refused refund", () -> texts(deals).contains("退款被拒"));
		clickText(deals, "申请仲裁");
		DealComplainActivity complain = follow(deals, DealComplainActivity.class);
		type(complain, R.id.title_et, "服务未完成");
		clickText(complain, "提交申请");
		// With a title but no content, the complaint is refused before sending.
		assertEquals("内容不能为空", toast());
		type(complain, R.id.content_et, "卖家只翻译了半小时");
		clickText(complain, "提交申请");
		waitFor("the complaint", () -> "仲裁申请已提交".equals(toast()));
		waitFor("the row to show it", () -> texts(deals).contains("已申请仲裁"));

		clickText(deals, "已申请仲裁");
		DealGoodsDetailsActivity order = follow(deals, DealGoodsDetailsActivity.class);
		((View) order.findViewById(R.id.current_status).getParent().getParent()).performClick();
		final ComplainDetailsActivity details = follow(order, ComplainDetailsActivity.class);
		waitFor("the complaint's details", () -> texts(details).contains("卖家只翻译了半小时"));
		clickText(details, "补充凭证");
		final LeaveMessageActivity leave = follow(details, LeaveMessageActivity.class);
		type(leave, R.id.leave_content_et, "附上聊天记录截图");
		clickText(leave, "提交");
		waitFor("the message", () -> leave.isFinishing());
		assertEquals("留言成功", toast());
		// The complaint screen is reopened with its own intent, so the message is read back from
		// the server.
		final ComplainDetailsActivity again = open(ComplainDetailsActivity.class, details.getIntent());
		waitFor("the message on the board", () -> texts(again).contains("附上聊天记录截图"));
	}

	@Test
	public void commentFiltersListFromTheFirstPage() throws Exception {
		paidOrder();
		ok(api("sellerCompleteOrder", "user", seller, "order_id", "1"));
		ok(api("okorder", "user", buyer, "order_id", "1", "pay_password", "123456"));
		// The buyer's comment uses score 2, which the filter below lists under 好评 and not under
		// 差评.
		ok(api("order_comment", "user", buyer, "order_id", "1", "score", "2", "content", "翻译准确"));
		loginAs(BUYER, "pw");
		final CommentListActivity given = open(CommentListActivity.class,
				new Intent(LiveApplication.INSTANCE, CommentListActivity.class).putExtra("direction", "3").putExtra("identity", "b"));
		waitFor("the comment", () -> texts(given).contains("翻译准确"));
		clickText(given, "加载更多");
		// Loading more brings an empty second page, and the 加载更多 row stays.
		waitFor("the empty second page", () -> texts(given).contains("加载更多"));
		choose(given, R.id.cmtSpinner, 3); // 差评: none
		waitFor("no bad comment", () -> !texts(given).contains("翻译准确"));
		choose(given, R.id.cmtSpinner, 1); // 好评
		waitFor("the good comment", () -> texts(given).contains("翻译准确"));
		choose(given, R.id.cmtSpinner, 3);
		waitFor("no bad comment", () -> !texts(given).contains("翻译准确"));
		choose(given, R.id.cmtSpinner, 0); // 评价类型: all
		waitFor("all comments", () -> texts(given).contains("翻译准确"));
	}

	/** Chooses the entry at that position of a drop-down filter (Robolectric's own spinner selection reports it twice). */
	private static void choose(Activity a, int spinnerId, int position) {
		// The property is set only for this one selection and cleared after the looper has run the
		// selection listener.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** A seller's one-price service of 50.00, and a buyer with 200.00 (pay password 123456) who has ordered it: order 1. */
	private void order() throws Exception {
		// Seller and buyer tokens are kept in the fields; the buyer gets 200.00, and the single
		// purchase becomes order 1.
		seller = member(SELLER, "pw");
		String good = addService(seller, "英语陪同翻译", "50", "1");
		buyer = withBalance(BUYER, "200");
		ok(api("buy", "user", buyer, "good_id", good, "number", "1"));
	}

	/** Order 1, paid. */
	private void paidOrder() throws Exception {
		order();
		ok(api("pay", "user", buyer, "order_id", "1", "pay_password", "123456"));
	}

	/**
	 * Returns the member's balance as the server formats it, e.g. 50.00.
	 */
	private static String money(String who) throws Exception {
		return api("get_member_info", "username", who).getJSONObject("data").getString("user_money");
	}

	/**
	 * Fails with the full answer unless result is 0, and passes the answer on so a caller can read
	 * its data.
	 */
	private static JSONObject ok(JSONObject answer) throws Exception {
		assertEquals(answer.toString(), 0, answer.getInt("result"));
		return answer;
	}
}
