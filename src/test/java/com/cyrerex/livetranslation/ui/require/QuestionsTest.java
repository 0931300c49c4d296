/*
 * Tests the question flow. A buyer publishes a question whose reward is held from the balance, and
 * sellers quote on it. The buyer chooses a bid and confirms the deal, and the balances are checked
 * after each step. Tests build their state through the server API (requirement_add, offer_price,
 * refund and others), then drive the app's screens and wait for server answers before asserting.
 * The private helpers open the buyer's list of published questions and its detail, publish the
 * standard 合同翻译 question, and read the first listed question and the member's info.
 */
package com.cyrerex.livetranslation.ui.require;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.ui.my.deal.ComplainDetailsActivity;
import com.cyrerex.livetranslation.ui.my.deal.DemandMyDealActivity;
import com.cyrerex.livetranslation.ui.my.seller.DemandReportActivity;

public class QuestionsTest extends ScreenTest {

	@Test
	public void questionIsPublishedQuotedChosenPaidAndFinished() throws Exception {
		String buyer = withBalance("13900000001", "100"), seller = member("13900000002", "pw");
		loginAs("13900000001", "pw");
		DemandPublishActivity pub = open(DemandPublishActivity.class);
		type(pub, R.id.publish_title_et, "合同翻译");
		// Walks the category tree down to the leaf the question is filed under.
		pickCategory(pub, "语言翻译", "英语", "文档翻译");
		type(pub, R.id.publish_desc_et, "两页合同");
		type(pub, R.id.publish_price_et, "30");
		type(pub, R.id.publish_days_et, "3");
		type(pub, R.id.publish_pay_pwd_et, "123456");
		clickText(pub, "下一步");
		final DemandPublishActivity2 pay = follow(pub, DemandPublishActivity2.class);
		clickText(pay, "确认发布");
		waitFor("the publication", () -> pay.isFinishing());
		follow(pay, DemandPublishOrderActivity.class);
		// The 30 reward is taken when the question is published: 100 - 30 = 70.00.
		assertEquals("70.00", me(buyer).getString("user_money"));

		// The session switches to the seller, and back to the buyer later on.
		loginAs("13900000002", "pw");
		DemandIndexActivity earn = open(DemandIndexActivity.class);
		clickItem(earn, "语言翻译");
		final DemandListActivity market = follow(earn, DemandListActivity.class);
		waitFor("the market", () -> texts(market).contains("合同翻译"));
		clickItem(market, "合同翻译");
		DemandDetailActivity detail = follow(market, DemandDetailActivity.class);
		click(detail, R.id.quote_btn);
		final DemandQuoteActivity quote = follow(detail, DemandQuoteActivity.class);
		type(quote, R.id.quote_price_et, "40");
		clickText(quote, "提交报价");
		waitFor("the quote", () -> quote.isFinishing());
		assertEquals("报价成功", toast());
		// The seller's own list marks the question 已参与 once the quote is stored.
		final DemandReportActivity joined = open(DemandReportActivity.class);
		waitFor("the seller's questions", () -> texts(joined).contains("已参与"));

		loginAs("13900000001", "pw");
		DemandMyDealActivity mine = myQuestions("去采纳");
		clickText(mine, "去采纳");
		final DemandDetailActivity1 own = follow(mine, DemandDetailActivity1.class);
		waitFor("the bid", () -> texts(own).contains("出价：40.00元"));
		clickText(own, "采纳");
		final DemandPayActivity choose = follow(own, DemandPayActivity.class);
		type(choose, R.id.pay_password_input, "123456");
		clickText(choose, "确认支付");
		waitFor("the choice", () -> choose.isFinishing());
		assertEquals("已选择该卖家", toast());
		// Choosing the 40 bid takes only the 10 above the 30 already held: 70 - 10 = 60.00.
		assertEquals("60.00", me(buyer).getString("user_money"));

		mine = myQuestions("确认交易");
		assertTrue(texts(mine), texts(mine).contains("2天23小时")); // the question's 3 days, still running
		clickText(mine, "确认交易");
		final DemandPayActivity confirm = follow(mine, DemandPayActivity.class);
		type(confirm, R.id.pay_password_input, "123456");
		clickText(confirm, "确认支付");
		waitFor("the confirmation", () -> confirm.isFinishing());
		assertEquals("交易成功", toast());
		myQuestions("待评价");
		// Confirming the deal pays the seller the whole bid, 40.00.
		assertEquals("40.00", me(seller).getString("user_money"));
		final DemandOverActivity over = open(DemandOverActivity.class);
		waitFor("the finished questions", () -> texts(over).contains("合同翻译"));
		clickItem(over, "合同翻译");
		final DemandDetailActivity3 done = follow(over, DemandDetailActivity3.class);
		// The finished question's detail marks the chosen bid as 已采纳.
		waitFor("its detail", () -> texts(done).contains("出价：40.00元  已采纳"));
	}

	@Test
	public void anOpenQuestionShowsItsQuotesMessagesAndState() throws Exception {
		String id = question(withBalance("13900000001", "100"), "30");
		for (String seller : new String[] { "13900000002", "13900000003" })
			api("offer_price", "user", member(seller, "pw"), "requirement_id", id, "price", "40", "description", "今天完成");
		loginAs("13900000001", "pw");
		final DemandListActivity market = open(DemandListActivity.class);
		waitFor("the market", () -> texts(market).contains("合同翻译"));
		clickItem(market, "合同翻译");
		final DemandDetailActivity detail = follow(market, DemandDetailActivity.class);
		waitFor("the detail", () -> texts(detail).contains("两页合同"));
		// rqu_message counts the quotes, so two sellers give 2.
		assertEquals("2", text(detail, R.id.rqu_message));
		final DemandDetailActivity1 own = fromMyQuestions("去采纳");
		waitFor("the detail", () -> texts(own).contains("已有卖家参与出价"));
		clickText(own, "已有卖家参与出价");
		String status = texts(follow(own, DemandStatusActivity.class));
		// The status screen must name the step and show neither an unfilled null nor the 待付款 step.
		assertTrue(status, status.contains("已有卖家参与出价") && !status.contains("null") && !status.contains("待付款"));
	}

	@Test
	public void aMarketRowShowsOnlyItsOwnQuestionsNeeds() throws Exception {
		String buyer = withBalance("13900000001", "100");
		// is_company and is_v both take q[1], so only 合同翻译 is flagged.
		for (String[] q : new String[][] { { "合同翻译", "1" }, { "邮件翻译", "0" } })
			api("requirement_add", "user", buyer, "title", q[0], "description", "两页", "price", "30", "days", "3",
					"cate_id", "4", "pay_password", "123456", "is_fap", "1", "is_company", q[1], "is_v", q[1]);
		final DemandListActivity market = open(DemandListActivity.class);
		waitFor("the market", () -> texts(market).contains("邮件翻译"));
		ListView l = (ListView) market.findViewById(R.id.demand_listview);
		// The row built for position 2 is handed back as convertView for position 1, the way a
		// scrolled list reuses rows.
		View row = l.getAdapter().getView(1, l.getAdapter().getView(2, null, l), l); // scrolled: 合同翻译's row shows 邮件翻译
		assertEquals("邮件翻译", ((TextView) row.findViewById(R.id.rqu_name)).getText().toString());
		// Both flag texts must be empty, so the reused row must not keep 合同翻译's marks.
		assertEquals("", ((TextView) row.findViewById(R.id.is_company_tv)).getText().toString()
				+ ((TextView) row.findViewById(R.id.is_v)).getText());
	}

	@Test
	public void aQuestionWithoutTitleOrRewardIsRefused() throws Exception {
		member("13900000001", "pw");
		loginAs("13900000001", "pw");
		DemandPublishActivity pub = open(DemandPublishActivity.class);
		type(pub, R.id.publish_price_et, "30");
		// Refused twice, first with no title and then with no reward, each time with the same
		// toast and without reaching the server.
		clickText(pub, "下一步");
		assertEquals("请填写标题和悬赏金额", toast());
		type(pub, R.id.publish_title_et, "合同翻译");
		type(pub, R.id.publish_price_et, "");
		clickText(pub, "下一步");
		assertEquals("请填写标题和悬赏金额", toast());
		// Neither refusal starts the next screen.
		assertNull(shadowOf(pub).getNextStartedActivity());
	}

	@Test
	public void aQuoteWithoutAPriceIsRefused() throws Exception {
		question(withBalance("13900000001", "100"), "30");
		member("13900000002", "pw");
		loginAs("13900000002", "pw");
		// The keyword extra narrows the market to questions matching 合同.
		Intent it = new Intent(LiveApplication.INSTANCE, DemandListActivity.class).putExtra("keyword", "合同");
		final DemandListActivity market = open(DemandListActivity.class, it);
		waitFor("the market", () -> texts(market).contains("合同翻译"));
		clickText(market, "我要抢单");
		DemandQuoteActivity quote = follow(market, DemandQuoteActivity.class);
		// Submitting with no price is refused before anything is sent.
		clickText(quote, "提交报价");
		assertEquals("请输入报价", toast());
	}

	@Test
	public void tooLittleBalanceToChooseABidShowsTheServersAnswer() throws Exception {
		String buyer = withBalance("13900000001", "50");
		// Publishing leaves 50 - 30 = 20 of balance.
		String id = question(buyer, "30");
		api("offer_price", "user", member("13900000002", "pw"), "requirement_id", id, "price", "80");
		loginAs("13900000001", "pw");
		final DemandDetailActivity1 own = fromMyQuestions("去采纳");
		waitFor("the bid", () -> texts(own).contains("出价：80.00元"));
		clickText(own, "采纳");
		final DemandPayActivity choose = follow(own, DemandPayActivity.class);
		type(choose, R.id.pay_password_input, "123456");
		clickText(choose, "确认支付");
		// Choosing the 80 bid needs 50 above the 30 held, but only 20 is left, so the server
		// refuses it.
		waitFor("the server's answer", () -> "余额不足，请先充值".equals(toast()));
		// The screen stays open after the refusal, and the balance stays at 20.00.
		assertFalse(choose.isFinishing());
		assertEquals("20.00", me(buyer).getString("user_money"));
	}

	@Test
	public void cancellingAQuestionReturnsItsReward() throws Exception {
		String buyer = withBalance("13900000001", "50");
		question(buyer, "30");
		loginAs("13900000001", "pw");
		final DemandDetailActivity1 own = fromMyQuestions("已发布");
		waitFor("the detail", () -> texts(own).contains("发布问题成功") && texts(own).contains("发布流程图")
				&& texts(own).contains("取消问题"));
		clickText(own, "取消问题");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the cancellation", () -> texts(own).contains("问题已取消"));
		assertEquals("问题已取消", toast());
		assertFalse(texts(own).contains("取消问题"));
		// Cancelling returns the 30 reward, back to the starting 50.00.
		assertEquals("50.00", me(buyer).getString("user_money"));
	}

	@Test
	public void aRefusedRefundTakenToArbitrationShowsOnTheQuestion() throws Exception {
		String buyer = withBalance("13900000001", "50"), seller = member("13900000002", "pw");
		String id = question(buyer, "30");
		// offer_price answers with the new bid's id in data.
		String bid = api("offer_price", "user", seller, "requirement_id", id, "price", "30").getString("data");
		api("requirement_submit", "user", buyer, "requirement_id", id, "auction_id", bid, "pay_password", "123456");
		// The buyer's only question carries the order created by choosing the bid.
		String order = myRow(buyer).getString("order_id");
		api("refund", "user", buyer, "order_id", order, "money", "30", "reason", "没有解决");
		// The seller objects to the refund, whose id is read from the question row after the
		// refund request.
		api("object", "user", seller, "id", myRow(buyer).getString("order_refund_id"), "reason", "已经解决");
		api("my_complain", "user", buyer, "order_id", order, "title", "仲裁", "content", "没有解决");
		loginAs("13900000001", "pw");
		final DemandDetailActivity1 own = fromMyQuestions("已申请仲裁");
		waitFor("the detail", () -> texts(own).contains("仲裁流程图"));
		clickText(own, "已申请仲裁");
		ComplainDetailsActivity complaint = follow(own, ComplainDetailsActivity.class);
		click(complaint, R.id.left_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.report_btn).performClick();
		// The complaint screen's report button starts a chat whose jid names the seller's phone.
		assertEquals("13900000002@203.0.113.10", shadowOf(complaint).getNextStartedActivity().getStringExtra("jid"));
		// Withdrawn from the question's detail, which is still open under the complaint screen.
		clickText(own, "取消仲裁");
		waitFor("the withdrawal", () -> "取消仲裁成功".equals(toast()));
	}

	@Test
	public void aQuestionIsSharedAsText() throws Exception {
		question(withBalance("13900000001", "50"), "30");
		loginAs("13900000001", "pw");
		DemandDetailActivity1 own = fromMyQuestions("已发布");
		clickText(own, "更多");
		ShadowDialog.getLatestDialog().findViewById(R.id.share_btn).performClick();
		// Sharing goes through a chooser, so the text intent is the one wrapped as EXTRA_INTENT.
		Intent sent = shadowOf(own).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", sent.getType());
		// The shared text is the question's title followed by a bracketed tag.
		assertEquals("合同翻译[来自示例商城]", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aSubCategoryPickedInTheTreeGoesBack() throws Exception {
		member("13900000001", "pw");
		loginAs("13900000001", "pw"); // the login loads the categories
		Intent it = new Intent(LiveApplication.INSTANCE, DemandClasseshActivity.class).putExtra("cate",
				LiveApplication.INSTANCE.getCatesByPid("0").get(0)); // 语言翻译
		DemandClasseshActivity tree = open(DemandClasseshActivity.class, it);
		clickItem(tree, "英语");
		clickItem(tree, "文档翻译");
		// Picking a child and then its leaf ends the tree screen with the chosen CateModel as the
		// goods extra.
		assertEquals("文档翻译", ((CateModel) shadowOf(tree).getResultIntent().getSerializableExtra("goods")).name);
	}

	/** Opens 已发布的问题 and waits until it shows the given text. */
	private static DemandMyDealActivity myQuestions(final String shown) throws Exception {
		final DemandMyDealActivity mine = open(DemandMyDealActivity.class);
		// Waits for both the title and the status, since the list fills from the server after the
		// screen opens.
		waitFor("my question", () -> texts(mine).contains("合同翻译") && texts(mine).contains(shown));
		return mine;
	}

	/** Opens the detail of the question 合同翻译 from 已发布的问题 once its row shows the given status. */
	private static DemandDetailActivity1 fromMyQuestions(String status) throws Exception {
		// The status check makes sure the question has reached that step before its detail is
		// opened.
		DemandMyDealActivity mine = myQuestions(status);
		clickText(mine, "合同翻译");
		return follow(mine, DemandDetailActivity1.class);
	}

	/** A question 合同翻译 (语言翻译>英语>文档翻译) published by the member; returns its id. */
	private static String question(String token, String price) throws Exception {
		// data holds the new question's id, which callers pass to offer_price.
		return api("requirement_add", "user", token, "title", "合同翻译", "description", "两页合同", "price", price,
				"days", "3", "cate_id", "4", "pay_password", "123456").getString("data");
	}

	private static JSONObject myRow(String token) throws Exception {
		// Takes the first listed question, so callers depend on the member having published just
		// one.
		return api("requirement_list", "user", token).getJSONObject("data").getJSONArray("list").getJSONObject(0);
	}

	private static JSONObject me(String token) throws Exception {
		// Looks the member up by login token, unlike ext in CallTest, which goes by username;
		// tests read user_money from it as a two-decimal string.
		return api("get_member_info", "user", token).getJSONObject("data");
	}
}
