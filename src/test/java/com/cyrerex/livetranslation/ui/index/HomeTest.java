/*
 * Screen tests of the home tab and the more pages. The app starts from the splash screen, banners
 * open web pages, help and safety tips open their screens, and a category tile lists only its own
 * services. The more page shows a not-implemented toast for its first item and lists help articles
 * under another item.
 */
package com.cyrerex.livetranslation.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.ui.general.CheckSecurityActivity;
import com.cyrerex.livetranslation.ui.general.CommentInfoActivity;
import com.cyrerex.livetranslation.ui.general.WebViewPageActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsListActivity;
import com.cyrerex.livetranslation.ui.my.MoreActivity;
import com.cyrerex.livetranslation.ui.my.MorePageActivity;
import com.cyrerex.livetranslation.ui.start.SplashActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class HomeTest extends ScreenTest {

	@Test
	public void homeShowsTheBannersAndLeadsToHelpTipsAndTheOtherCategory() throws Exception {
		String seller = member("13900000002", "pw");
		addService(seller, "英语口语陪练", "30", "1");
		// Publishes a second service through goods_edit with ids other than the seeded one. The
		// 其他区 tile below must show only this service.
		api("goods_edit", "user", seller, "fa_bu", "fa_bu", "good_name", "搬家咨询", "description", "搬家建议", "price1",
				"5", "a_price", "1", "cate_id", "12", "type_id", "13", "three_id", "14");
		// With FIRST_LOGIN set, the test expects the splash to finish and open TabIndexActivity.
		LiveApplication.getSp().edit().putString("FIRST_LOGIN", "ok").commit();
		final SplashActivity splash = open(SplashActivity.class);
		waitFor("the splash to move on", () -> splash.isFinishing());
		TabIndexActivity hub = follow(splash, TabIndexActivity.class);
		click(hub, R.id.tab_home);
		BuyerActivity home = follow(hub, BuyerActivity.class);

		final View banner = home.findViewById(R.id.pic1);
		// The banner gets its click listener only after the banner data has loaded, so the test
		// waits for the listener rather than the view.
		waitFor("the banners", () -> banner.hasOnClickListeners());
		banner.performClick();
		WebViewPageActivity page = follow(home, WebViewPageActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>随时随地，语音翻译。</p>"));

		clickText(home, "帮助");
		assertTrue(texts(follow(home, HelpActivity.class)).contains("帮助中心"));
		clickText(home, "安全提示");
		assertTrue(texts(follow(home, CheckSecurityActivity.class)).contains("请勿向任何人透露"));

		((ViewGroup) home.findViewById(R.id.lay2)).getChildAt(2).performClick(); // 我要咨询：其他区
		final GoodsListActivity other = follow(home, GoodsListActivity.class);
		waitFor("the services of 其它", () -> texts(other).contains("搬家咨询"));
		// The list shows the category title 其它 along with its service, and it excludes the service
		// from the other category.
		assertTrue(texts(other).contains("其它"));
		assertFalse(texts(other).contains("英语口语陪练"));
	}

	@Test
	public void morePagesListTheHelpArticles() throws Exception {
		member("13900000001", "pw");
		loginAs("13900000001", "pw");
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_tab);
		clickText(hub, "更多");
		MorePageActivity more = follow(hub, MorePageActivity.class);
		ListView items = (ListView) more.findViewById(R.id.more_list);
		// Item 0 only shows a toast, while item 2 opens MoreActivity. There, article 2 is expected
		// to be 如何充值, with HTML mentioning 完成支付.
		items.performItemClick(null, 0, 0);
		assertEquals("暂无实现", toast());
		items.performItemClick(null, 2, 2);
		final MoreActivity help = follow(more, MoreActivity.class);
		waitFor("the articles", () -> texts(help).contains("如何充值"));
		ListView articles = (ListView) help.findViewById(R.id.more_list);
		articles.performItemClick(null, 2, 2);
		CommentInfoActivity article = follow(help, CommentInfoActivity.class);
		assertTrue(texts(article).contains("如何充值"));
		WebView web = (WebView) article.findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("完成支付"));
	}
}
