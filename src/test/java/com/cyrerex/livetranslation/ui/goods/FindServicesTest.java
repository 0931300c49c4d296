/*
 * Screen tests of finding services. A keyword search pages its results ten at a time behind a 加载更多
 * footer row, and a service's detail screen leads to paged buyer comments and to an HTML
 * description. All data is seeded through api calls before any screen opens.
 */
package com.cyrerex.livetranslation.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.ui.general.SearchActivity;

public class FindServicesTest extends ScreenTest {

	@Test
	public void searchFindsServicesByKeywordPageByPage() throws Exception {
		String seller = member("13900000002", "pw");
		// Twelve services match 日语, and one service that does not match is added, so the second
		// page must hold exactly 12 − 10 = 2 rows and never the unmatched one.
		for (int i = 1; i <= 12; i++)
			addService(seller, "日语口语" + i, "20", "2");
		addService(seller, "法律咨询", "50", "1");
		GoodsIndexActivity consult = open(GoodsIndexActivity.class);
		click(consult, R.id.search_layout);
		SearchActivity search = follow(consult, SearchActivity.class);
		type(search, R.id.search_input, "日语");
		click(search, R.id.search_search);
		final GoodsListActivity list = follow(search, GoodsListActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.goods_listview);
		// Ten services plus two extra rows, with the last one, at index 11, being the 加载更多 footer.
		waitFor("the first page", () -> rows.getAdapter().getCount() == 10 + 2);
		assertTrue(texts(list).contains("日语口语12"));
		View more = ((ViewGroup) rows.getAdapter().getView(10 + 1, null, rows)).getChildAt(0); // 加载更多
		more.performClick();
		waitFor("the second page", () -> rows.getAdapter().getCount() == 12 + 2);
		assertFalse(texts(list).contains("法律咨询"));
		// Once all twelve have loaded, the footer hides itself because there is nothing further to
		// fetch.
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void aServiceShowsItsDescriptionAndItsBuyersComments() throws Exception {
		String seller = member("13900000002", "pw");
		String good = addService(seller, "英语口语陪练", "30", "1");
		String buyer = withBalance("13900000001", "400");
		for (int i = 0; i <= 10; i++) { // eleven comments, the first one is the oldest
			// Each comment needs its own completed order: buy, pay, sellerCompleteOrder, then
			// okorder with the pay password. The balance of 400 covers eleven orders of 30 each,
			// 330.
			String order = api("buy", "user", buyer, "good_id", good, "number", "1").getJSONObject("data")
					.getString("order_id");
			api("pay", "user", buyer, "order_id", order, "pay_password", "123456");
			api("sellerCompleteOrder", "user", seller, "order_id", order);
			api("okorder", "user", buyer, "order_id", order, "pay_password", "123456");
			api("order_comment", "user", buyer, "order_id", order, "score", "2", "content", i == 0 ? "发音纠正很耐心" : "陪练" + i);
		}

		GoodsListActivity list = open(GoodsListActivity.class);
		waitFor("the services", () -> texts(list).contains("英语口语陪练"));
		row(list, R.id.goods_listview, 1).performClick();
		GoodsInfoActivity info = follow(list, GoodsInfoActivity.class);
		clickText(info, "查看评价");
		final GoodsInfoCommentActivity comments = follow(info, GoodsInfoCommentActivity.class);
		final ListView rows = (ListView) comments.findViewById(R.id.comment_list);
		// The first page holds ten of the eleven comments, and the commenter shows by phone
		// number.
		waitFor("the first page", () -> rows.getAdapter().getCount() == 10 + 2);
		assertTrue(texts(comments).contains("13900000001"));
		((ViewGroup) rows.getAdapter().getView(10 + 1, null, rows)).getChildAt(0).performClick(); // 加载更多
		// The eleventh comment, the oldest one (i = 0), arrives only with the second page.
		waitFor("the oldest comment", () -> rows.getAdapter().getCount() == 11 + 2);
		clickText(info, "服务描述");
		GoodsDescActivity desc = follow(info, GoodsDescActivity.class);
		WebView web = (WebView) desc.findViewById(R.id.webView1);
		assertEquals("<HTML>英语口语陪练，在线服务</HTML>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
