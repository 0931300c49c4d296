/*
 * Screen tests of shops and favourites. Shops are found through a search that switches to shop
 * results, then their services, profile and favourite mark are checked. A shop's own service list
 * pages through a 加载更多 footer and restarts from page one when a new keyword comes back from
 * SearchActivity. The favourites screen lists both marked services and shops, is refreshed, opens
 * a service and deletes one. The private helpers find the footer and the service list inside the
 * favourites screen.
 */
package com.cyrerex.livetranslation.ui.goods.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.model.GoodsMarkModel;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.ui.general.SearchActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsInfoActivity;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;
import com.cyrerex.livetranslation.ui.my.collect.CollectActivity;

public class ShopTest extends ScreenTest {

	@Test
	public void buyerFindsAShopSeesItsServicesAndProfileAndFavouritesIt() throws Exception {
		String seller = member("13900000002", "pw");
		addService(seller, "英语口语陪练", "30", "1");
		// Sets the name, phone and description that the shop search and the profile screen are
		// later expected to show.
		api("store_setting", "user", seller, "store_name", "小王翻译工作室", "tel", "010-12345678", "description", "专注口语");
		String buyer = member("13900000001", "pw");
		loginAs("13900000001", "pw");
		BuyerActivity home = open(BuyerActivity.class);
		clickText(home, "搜索");
		SearchActivity search = follow(home, SearchActivity.class);
		click(search, R.id.Button01);
		// Button01 opens a popup, and tv3 in it switches the search type, so the search ends in
		// ShopSearchActivity instead of a service list.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv3).performClick();
		type(search, R.id.search_input, "翻译");
		click(search, R.id.search_search);
		final ShopSearchActivity shops = follow(search, ShopSearchActivity.class);
		waitFor("the shop", () -> texts(shops).contains("小王翻译工作室"));
		ListView rows = (ListView) shops.findViewById(R.id.shop_listview);
		// Position 1, because the shop list also has a row before the first shop.
		rows.performItemClick(null, 1, 1);
		final ShopCenterActivity shop = follow(shops, ShopCenterActivity.class);
		waitFor("the shop's services", () -> texts(shop).contains("英语口语陪练"));
		clickText(shop, "收藏店铺");
		waitFor("the favourite", () -> "收藏成功".equals(toast()));
		assertEquals("小王翻译工作室", api("get_goods_mark", "user", buyer, "type", "shop").getJSONObject("data")
				.getJSONArray("list").getJSONObject(0).getString("store_name"));
		clickText(shop, "店铺简介");
		final ShopInfoActivity info = follow(shop, ShopInfoActivity.class);
		waitFor("the profile", () -> texts(info).contains("010-12345678"));
		// texts joins the shown strings with ", ", so labels and values appear as one
		// comma-separated run.
		assertTrue(texts(info), texts(info).contains("专注口语") && texts(info).contains("联系电话：, 010-12345678, 好评数：, 0"));
	}

	@Test
	public void aNewKeywordInAShopPagesFromItsFirstPage() throws Exception {
		String seller = member("13900000002", "pw");
		for (int i = 1; i <= 12; i++)
			addService(seller, "日语口语" + i, "20", "2");
		GoodsModel store = new GoodsModel();
		store.store_id = "1";
		store.store_name = "13900000002的店铺";
		// The shop screen is opened directly with a hand-built GoodsModel carrying only the store
		// id and name under INTENT_TAG.
		Intent it = new Intent().putExtra(ShopCenterActivity.INTENT_TAG, store);
		ShopCenterActivity shop = open(ShopCenterActivity.class, it);
		final ListView rows = (ListView) shop.findViewById(R.id.goods_listview);
		waitFor("the first page", () -> rows.getAdapter().getCount() == 10 + 2);
		clickText(shop, "点击刷新");
		// 点击刷新 on the first page must finish at once, leaving no 正在刷新 behind.
		assertFalse(texts(shop), texts(shop).contains("正在刷新"));
		loadMore(rows);
		waitFor("the second page", () -> rows.getAdapter().getCount() == 12 + 2);
		loadMore(rows); // no third page: 加载更多 goes

		clickText(shop, "搜索服务");
		SearchActivity search = follow(shop, SearchActivity.class);
		type(search, R.id.search_input, "日语");
		click(search, R.id.search_search);
		// The result that SearchActivity set is delivered to the shop by hand, as if it had
		// returned. The list is then expected to start again at 10 + 2 rather than stay at 12 + 2.
		shadowOf(shop).receiveResult(search.getIntent(), shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
		waitFor("the first page found", () -> rows.getAdapter().getCount() == 10 + 2);
		loadMore(rows);
		waitFor("the second page found", () -> rows.getAdapter().getCount() == 12 + 2);
	}

	@Test
	public void favouritesListBothKindsRefreshAndCanBeRemoved() throws Exception {
		String seller = member("13900000002", "pw");
		String first = addService(seller, "英语口语陪练", "30", "1");
		String second = addService(seller, "日语口语陪练", "20", "1");
		String buyer = member("13900000001", "pw");
		// Marks are added directly on the server, one for a service and one for a shop, so the
		// screen shows both kinds on first load.
		api("add_mark", "user", buyer, "type", "good", "cate", "16", "id", first);
		api("add_mark", "user", buyer, "type", "shop", "cate", "16", "id", "1");
		loginAs("13900000001", "pw");
		// Waits until the server reports the buyer as online on IM before the favourites screen
		// opens.
		waitFor("IM presence", () -> "1".equals(api("getUserImOnline", "username", "13900000001").getString("data")));
		final CollectActivity collect = open(CollectActivity.class, new Intent().putExtra("collectType", 1));
		waitFor("both favourites", () -> texts(collect).contains("英语口语陪练")
				&& texts(collect).contains("13900000002的店铺"));
		waitFor("the seller offline", () -> !server.Launch.texts(collect).contains("在线")); // the rows show 在线 and 离线 until asked
		assertTrue(texts(collect), server.Launch.texts(collect).contains("离线"));

		// Added after the screen has loaded, so only the refresh below can make it appear.
		api("add_mark", "user", buyer, "type", "good", "cate", "16", "id", second);
		final ListView goods = goodsList(collect.getWindow().getDecorView());
		((ViewGroup) goods.getAdapter().getView(0, null, goods)).getChildAt(0).performClick(); // 点击刷新
		// The adapter is checked for null because the refresh can leave the list without one for a
		// moment. Two marks plus two extra rows give 4.
		waitFor("the refreshed list", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2 + 2);

		goods.getAdapter().getView(1, null, goods).findViewById(R.id.goods_name).performClick();
		waitFor("the service", () -> shadowOf(collect).peekNextStartedActivity() != null);
		// The test expects row 1 after the refresh to be the newly added 日语口语陪练.
		assertTrue(texts(follow(collect, GoodsInfoActivity.class)).contains("日语口语陪练"));

		goods.getAdapter().getView(1, null, goods).findViewById(R.id.delete_goods_btn).performClick();
		// Deletion goes through a confirmation dialog. After the main looper runs, the server must
		// list only one service mark.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("the removal", () -> api("get_goods_mark", "user", buyer, "type", "good").getJSONObject("data")
				.getJSONArray("list").length() == 1);
	}

	/** Taps the list's "加载更多" footer, which must be shown. */
	private static void loadMore(ListView rows) {
		// The footer is the adapter's last row, and the 加载更多 view is its first child.
		View more = ((ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
	}

	/** The favourites page that lists services. */
	private static ListView goodsList(View v) {
		// Searches the view tree depth-first and recognises the service list by a GoodsMarkModel
		// at item 1, since the favourites screen also holds a shop list. Returns null when no such
		// list is found.
		if (v instanceof ListView && ((ListView) v).getAdapter().getItem(1) instanceof GoodsMarkModel)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (goodsList(((ViewGroup) v).getChildAt(i)) != null)
					return goodsList(((ViewGroup) v).getChildAt(i));
		return null;
	}
}
