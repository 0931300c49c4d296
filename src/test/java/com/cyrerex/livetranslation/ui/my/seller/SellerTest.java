/*
 * Drives the seller's screens from the hub's seller tab. These cover publishing, editing and
 * drafting services, editing the shop and its logo, applying for a grade, refusing refunds,
 * uploading call recordings, and the questions the seller has quoted on. Members, stores, orders
 * and questions are created through the api before the seller logs in. Picture picking goes
 * through Gallery, a content provider registered under the gallery authority that serves one
 * temporary JPEG file. pickPicture() records that file's bytes in picture, so assertPictureKept()
 * can check that the screen left the file unchanged.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.ui.goods.GoodsInfoActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealComplainActivity;
import com.cyrerex.livetranslation.ui.my.deal.RefundDetailsActivity;
import com.cyrerex.livetranslation.ui.my.more.GuruRequestActivity;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class SellerTest extends ScreenTest {
	static final String SELLER = "13700000001", BUYER = "13700000002";

	@Test
	public void sellerPublishesAServiceWithAPictureAndEditsIt() throws Exception {
		// storeOwner leaves the seller logged in with a store, so the seller tab offers the shop
		// items.
		String tk = storeOwner();
		TabIndexActivity hub = sellerTab();
		final SellerAddGoodsActivity add = item(hub, "发布服务", SellerAddGoodsActivity.class);
		fill(add, "英语口语陪练", "30");
		pickPicture(add, R.id.imageView2);
		// Picking must not alter the picked file on disk.
		assertPictureKept();
		clickText(add, "发布");
		waitFor("the service and its picture", () -> add.isFinishing());

		final SellerShopActivity mine = item(hub, "已发布的服务", SellerShopActivity.class);
		waitFor("the service", () -> texts(mine).contains("英语口语陪练"));
		assertTrue(texts(mine), texts(mine).contains("一口价"));
		JSONObject good = api("getshopgoods", "user", tk).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		// The service's thumbnail points to an uploaded path, so the picture was sent along with
		// the service.
		assertTrue(good.toString(), good.getString("good_thumb").startsWith("attms/upload/web/"));

		clickText(mine, "编辑");
		final SellerAddGoodsActivity edit = follow(mine, SellerAddGoodsActivity.class);
		// Editing loads the stored price formatted with two decimals.
		assertEquals("30.00", text(edit, R.id.price1_input));
		type(edit, R.id.price1_input, "45");
		clickText(edit, "发布");
		waitFor("the change", () -> edit.isFinishing());
		final SellerShopActivity again = item(hub, "已发布的服务", SellerShopActivity.class);
		waitFor("the new price", () -> texts(again).contains("45.00"));
	}

	@Test
	public void aDraftIsSavedReopenedAndPublished() throws Exception {
		String tk = storeOwner();
		TabIndexActivity hub = sellerTab();
		final SellerShopActivity shop = item(hub, "我的店铺", SellerShopActivity.class);
		// A new store is named after the seller's phone with 的店铺 appended.
		waitFor("the store", () -> texts(shop).contains(SELLER + "的店铺"));
		click(shop, R.id.button2);
		final SellerAddGoodsActivity add = follow(shop, SellerAddGoodsActivity.class);
		fill(add, "日语文档翻译", "80");
		clickText(add, "存为草稿");
		waitFor("the draft", () -> add.isFinishing());
		assertEquals("已保存到草稿箱", toast());

		click(shop, R.id.button3);
		final DraftGoodsActivity drafts = follow(shop, DraftGoodsActivity.class);
		waitFor("the draft", () -> texts(drafts).contains("日语文档翻译"));
		final SellerAddGoodsActivity draft = item(drafts, "日语文档翻译", SellerAddGoodsActivity.class);
		// A draft opens the publish screen with fromDraft set to "1".
		assertEquals("1", draft.getIntent().getStringExtra("fromDraft"));
		clickText(draft, "发布");
		waitFor("the publication", () -> draft.isFinishing());
		assertEquals("发布成功", toast());
		// Publishing a draft must remove it from the draft list on the server.
		waitFor("the draft to go", () -> api("draft", "user", tk).getJSONObject("data")
				.getJSONArray("list").length() == 0);
		final SellerShopActivity mine = item(hub, "已发布的服务", SellerShopActivity.class);
		waitFor("the published service", () -> texts(mine).contains("日语文档翻译"));
	}

	@Test
	public void aServiceNeedsACategoryTitlePriceDescriptionAndType() throws Exception {
		storeOwner();
		SellerAddGoodsActivity add = open(SellerAddGoodsActivity.class);
		// Each tap fills one more field and checks the next message, so the checks run in this
		// order: category, title, price, description, trade type.
		clickText(add, "发布");
		assertEquals("分类不能为空", toast());
		pickCategory(add, "语言翻译", "英语", "口语翻译");
		clickText(add, "发布");
		assertEquals("标题不能为空", toast());
		type(add, R.id.goods_name_input, "英语口语陪练");
		clickText(add, "发布");
		assertEquals("价格不能为空", toast());
		type(add, R.id.price1_input, "30");
		clickText(add, "发布");
		assertEquals("服务描述不能为空", toast());
		type(add, R.id.goods_desc_input, "每次一小时");
		clickText(add, "发布");
		assertEquals("请选择交易类型", toast());
	}

	@Test
	public void sellerEditsTheShopWithALogoAndAppliesForTheNextGrade() throws Exception {
		String tk = storeOwner();
		TabIndexActivity hub = sellerTab();
		SellerShopActivity shop = item(hub, "我的店铺", SellerShopActivity.class);
		click(shop, R.id.button1);
		final ShopEditActivity edit = follow(shop, ShopEditActivity.class);
		// The name field becomes enabled once the store has loaded, so typing before this would be
		// overwritten.
		waitFor("the store", () -> edit.findViewById(R.id.shop_name).isEnabled());
		type(edit, R.id.shop_name, "小王翻译社");
		type(edit, R.id.tel_input, "02166668888");
		pickPicture(edit, R.id.imageView2);
		// The logo is uploaded as soon as it is picked, before 保存.
		waitFor("the logo", () -> "店铺LOGO设置成功".equals(toast()));
		assertPictureKept();
		clickText(edit, "保存");
		waitFor("the saving", () -> edit.isFinishing());
		assertEquals("商铺修改成功!", toast());
		JSONObject st = api("getStoreInfo", "user", tk).getJSONObject("data");
		assertEquals("02166668888", st.getString("tel"));
		assertTrue(st.getString("store_logo"), st.getString("store_logo").startsWith("attms/upload/web/"));

		final SellerShopActivity again = item(hub, "我的店铺", SellerShopActivity.class);
		waitFor("the new name", () -> texts(again).contains("小王翻译社"));
		click(again, R.id.request_big_v_btn);
		final GuruRequestActivity guru = follow(again, GuruRequestActivity.class);
		waitFor("the grade", () -> texts(guru).contains("当前等级：未认证"));
		clickText(guru, "申请大V认证");
		waitFor("the application", () -> guru.isFinishing());
		assertEquals("申请已提交，请等待审核", toast());
		final SellerShopActivity third = item(hub, "我的店铺", SellerShopActivity.class);
		waitFor("the review", () -> texts(third).contains("大V审核中"));
		// While the review is pending, the grade button can no longer be clicked.
		assertFalse(third.findViewById(R.id.request_big_v_btn).isClickable());
	}

	@Test
	public void aSellerAtTheTopGradeIsToldSoAtHisShop() throws Exception {
		String tk = storeOwner();
		// find is static, so it is invoked on null with the store table, its id column and the id
		// creat_store answers with.
		Method find = server.Store.class.getDeclaredMethod("find", String.class, String.class, String.class);
		find.setAccessible(true); // the site grants grades; the backend replacement has no action for it
		((JSONObject) find.invoke(null, "store", "store_id", api("creat_store", "user", tk).getString("data")))
				.put("v_certification", "10");
		// With v_certification at 10, the grade button only toasts and starts no screen.
		final SellerShopActivity shop = item(sellerTab(), "我的店铺", SellerShopActivity.class);
		waitFor("the store", () -> texts(shop).contains(SELLER + "的店铺"));
		click(shop, R.id.request_big_v_btn);
		assertEquals("您已是最高等级", toast());
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void eachCallRecordingIsUploadedOnce() throws Exception {
		storeOwner();
		// Two three-byte recordings are put in the seller's record folder, so one refusal has two
		// files to upload.
		File dir = com.kim.util.FileUtil.getDir("record" + File.separator + SELLER);
		dir.mkdirs();
		for (String name : new String[] { "1.amr", "2.amr" })
			java.nio.file.Files.write(new File(dir, name).toPath(), new byte[] { 1, 2, 3 });
		MyBuyGoodsModel m = new MyBuyGoodsModel();
		m.order_refund_id = "1";
		Class<com.cyrerex.livetranslation.ui.my.seller.RefundDetailsActivity> cls =
				com.cyrerex.livetranslation.ui.my.seller.RefundDetailsActivity.class; // the seller's own refund screen
		// The refund screen is opened directly with a model that carries only the refund id.
		final Activity refund = open(cls, new Intent(LiveApplication.INSTANCE, cls).putExtra("refusegoods", m));
		clickText(refund, "上传通话录音作为凭证");
		// The toast count is taken before the refusal; two more toasts mean both files went up.
		final int shown = ShadowToast.shownToastCount();
		clickText(refund, "拒绝退款");
		waitFor("both uploads", () -> ShadowToast.shownToastCount() == shown + 2);
		clickText(refund, "拒绝退款");
		// A second refusal finds no recording left to send, so each file goes up only once.
		assertEquals("没有需要上传的录音", toast());
	}

	@Test
	public void sellerRefusesARefundOnlyWithAReason() throws Exception {
		// One order for 50, paid and with a refund of 20 requested, then ten orders for 1; eleven
		// orders in all.
		String s = member(SELLER, "pw"), gid = addService(s, "英语口语陪练", "50", "1");
		String b = withBalance(BUYER, "100");
		String oid = api("buy", "user", b, "good_id", gid, "number", "1").getJSONObject("data").getString("order_id");
		api("pay", "user", b, "order_id", oid, "pay_password", "123456");
		api("refund", "user", b, "order_id", oid, "money", "20", "reason", "没有按时服务");
		String cheap = addService(s, "日语口语陪练", "1", "1");
		for (int i = 0; i < 10; i++) // ten later orders: 全部 has two pages
			api("buy", "user", b, "good_id", cheap, "number", "1");
		loginAs(SELLER, "pw");
		TabIndexActivity hub = sellerTab();
		final OrderGoodsActivity sales = item(hub, "已卖出的服务", OrderGoodsActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		final ListView all = tab(sales, 0);
		// The first page shows 10 orders and the list adds two more entries, 12 in all; the
		// load-more row is at position 11.
		waitFor("the first page", () -> all.getAdapter().getCount() == 10 + 2);
		((ViewGroup) all.getAdapter().getView(10 + 1, null, all)).getChildAt(0).performClick(); // 加载更多
		// The second page adds the eleventh order: 11 + 2 = 13.
		waitFor("the second page", () -> all.getAdapter().getCount() == 11 + 2);
		clickText(sales, "退款中");
		waitFor("the refund request", () -> texts(sales).contains("买家已申请退款"));
		clickText(sales, "拒绝退款");
		final RefundDetailsActivity refund = follow(sales, RefundDetailsActivity.class);
		waitFor("the refund", () -> texts(refund).contains("退款原因：没有按时服务"));
		clickText(refund, "拒绝退款");
		final RefundResponseActivity answer = follow(refund, RefundResponseActivity.class);
		clickText(answer, "提交");
		assertEquals("请填写拒绝退款的理由", toast());
		type(answer, R.id.refuse_reason_et, "已按约定完成服务");
		clickText(answer, "提交");
		waitFor("the refusal", () -> answer.isFinishing());
		assertEquals("已拒绝退款", toast());
		// The refusal must reach every tab of the sales screen, not only the refund tab.
		waitFor("every tab to show it", () -> texts(sales).contains("已拒绝退款") && !texts(sales).contains("买家已申请退款"));
		assertEquals("已按约定完成服务", api("refundDetail", "user", b, "order_id", oid).getJSONObject("data")
				.getString("refund_reply"));
		clickText(sales, "全部");
		// Going back to 全部 reloads from page one, so the count returns to 10 + 2.
		waitFor("全部 reloaded from its first page", () -> tab(sales, 0).getAdapter().getCount() == 10 + 2);
	}

	@Test
	@Config(qualifiers = "h1200dp") // both rows on the screen
	public void sellerSeesTheQuestionsHeQuotedWithdrawsABidAndGivesUpAChosenOne() throws Exception {
		String b = withBalance(BUYER, "100"), s = member(SELLER, "pw");
		api("creat_store", "user", s);
		String[] bids = new String[2];
		for (int i = 0; i < 2; i++) {
			// The seller bids on two questions, and the buyer accepts only the second bid, so one
			// row can be withdrawn and the other given up.
			String rid = api("requirement_add", "user", b, "title", i == 0 ? "英语合同翻译" : "日语邮件翻译", "description",
					"两页", "price", "30", "days", "3", "cate_id", "3", "pay_password", "123456").getString("data");
			bids[i] = api("offer_price", "user", s, "requirement_id", rid, "price", "40", "description", "今天完成")
					.getString("data");
			if (i == 1)
				api("requirement_submit", "user", b, "requirement_id", rid, "auction_id", bids[i], "pay_password", "123456");
		}
		loginAs(SELLER, "pw");
		TabIndexActivity hub = sellerTab();
		final DemandReportActivity quoted = item(hub, "我参与的问题", DemandReportActivity.class);
		waitFor("the quoted questions", () -> texts(quoted).contains("英语合同翻译") && texts(quoted).contains("已被采纳"));
		clickText(quoted, "取消参与");
		waitFor("the withdrawal", () -> "取消参与成功".equals(toast()));
		clickText(quoted, "放弃服务");
		waitFor("the give-up", () -> "放弃服务成功".equals(toast()));
		// Withdrawing and giving up only toast; the ended states appear after 点击刷新 reloads the
		// list.
		clickText(quoted, "点击刷新");
		waitFor("both ended", () -> texts(quoted).contains("已取消参与") && texts(quoted).contains("已放弃服务"));
	}

	@Test
	public void aPublishedServiceOpensItsDetail() throws Exception {
		addService(storeOwner(), "英语口语陪练", "30", "1");
		final SellerShopActivity mine = item(sellerTab(), "已发布的服务", SellerShopActivity.class);
		waitFor("the service", () -> texts(mine).contains("英语口语陪练"));
		clickText(mine, "英语口语陪练");
		GoodsInfoActivity info = follow(mine, GoodsInfoActivity.class);
		assertEquals("", text(info, R.id.emailaddr_tv)); // no address chosen: not the service's favourites count
	}

	@Test
	public void sellerTakesARefusedRefundOnAQuestionToArbitration() throws Exception {
		String b = withBalance(BUYER, "100"), s = member(SELLER, "pw");
		api("creat_store", "user", s);
		String rid = api("requirement_add", "user", b, "title", "英语合同翻译", "description", "两页", "price", "30",
				"days", "3", "cate_id", "3", "pay_password", "123456").getString("data");
		String bid = api("offer_price", "user", s, "requirement_id", rid, "price", "30").getString("data");
		api("requirement_submit", "user", b, "requirement_id", rid, "auction_id", bid, "pay_password", "123456");
		// question reads the buyer's first listed question, which holds the order id and, after
		// the refund, its refund id.
		String order = question(b).getString("order_id");
		api("refund", "user", b, "order_id", order, "money", "30", "reason", "没有解决");
		api("object", "user", s, "id", question(b).getString("order_refund_id"), "reason", "已经解决");
		loginAs(SELLER, "pw");
		final DemandReportActivity quoted = item(sellerTab(), "我参与的问题", DemandReportActivity.class);
		waitFor("the refused refund", () -> texts(quoted).contains("已拒绝退款"));
		clickText(quoted, "申请仲裁");
		// The arbitration screen gets the question's order id in the extra named oderid.
		assertEquals(order, follow(quoted, DealComplainActivity.class).getIntent().getStringExtra("oderid"));
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void aSolvedQuestionStaysListedAfterLoadingMore() throws Exception {
		String b = withBalance(BUYER, "100"), s = member(SELLER, "pw");
		api("creat_store", "user", s);
		String rid = api("requirement_add", "user", b, "title", "英语合同翻译", "description", "两页", "price", "30",
				"days", "3", "cate_id", "3", "pay_password", "123456").getString("data");
		api("requirement_submit", "user", b, "requirement_id", rid, "auction_id", api("offer_price", "user", s,
				"requirement_id", rid, "price", "40", "description", "今天完成").getString("data"), "pay_password", "123456");
		loginAs(SELLER, "pw");
		final DemandReportActivity quoted = item(sellerTab(), "我参与的问题", DemandReportActivity.class);
		waitFor("the chosen question", () -> texts(quoted).contains("已被采纳"));
		clickText(quoted, "加载更多");
		// Loading more must not drop the chosen question from the list.
		waitFor("the next page", () -> !texts(quoted).contains("正在加载..."));
		clickText(quoted, "已解决问题");
		waitFor("全部 to show it solved, 待服务 to drop it",
				() -> texts(quoted).contains("已解决问题") && !texts(quoted).contains("已被采纳"));
	}

	/** The gallery's picture file is as it was made. */
	static void assertPictureKept() throws Exception {
		// Only valid after pickPicture, which sets both picture and Gallery.path.
		assertTrue(java.util.Arrays.equals(picture, java.nio.file.Files.readAllBytes(new File(Gallery.path).toPath())));
	}

	/**
	 * Bytes of the file pickPicture last made; assertPictureKept compares against them.
	 */
	static byte[] picture;

	/** Taps the picture, and picks a picture file in the gallery the screen opens. */
	static void pickPicture(Activity a, int id) throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		// A blank 640×640 picture saved as JPEG at quality 80 gives the screen a real image file
		// to read.
		Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		picture = java.nio.file.Files.readAllBytes(f.toPath());
		Gallery.path = f.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("gallery");
		click(a, id);
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The gallery's answer is handed straight back as a result for the intent the tap started.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
	}

	/** Fills the publish screen with a one-price service in 语言翻译 > 英语 > 口语翻译. */
	static void fill(Activity add, String name, String price) throws Exception {
		type(add, R.id.goods_name_input, name);
		pickCategory(add, "语言翻译", "英语", "口语翻译");
		// The second order-type box selects 一口价, which the trade-type check needs.
		click(add, R.id.order_type_cb2); // 一口价
		type(add, R.id.price1_input, price);
		type(add, R.id.goods_desc_input, name + "，当天完成");
	}

	/** The buyer's first question as his list shows it. */
	private static JSONObject question(String buyer) throws Exception {
		// Reads the first entry of the buyer's requirement list, which the tests create as the
		// only one.
		return api("requirement_list", "user", buyer).getJSONObject("data").getJSONArray("list").getJSONObject(0);
	}

	/** The seller, with a store, logged in; returns his token. */
	private static String storeOwner() throws Exception {
		String tk = member(SELLER, "pw");
		api("creat_store", "user", tk);
		loginAs(SELLER, "pw");
		return tk;
	}

	/** The hub on its seller tab. */
	private static TabIndexActivity sellerTab() {
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_seller);
		return hub;
	}

	/** The list on the tab at that position. */
	private static ListView tab(OrderGoodsActivity sales, int position) {
		// FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
		// this finds the fragment for that tab.
		View v = sales.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
				.getView();
		// The fragment's view is either the list itself or a group whose first child is the list.
		return (ListView) (v instanceof ListView ? v : ((ViewGroup) v).getChildAt(0));
	}

	/** Taps the item with that text and returns the screen it opens. */
	private static <T extends Activity> T item(Activity from, String text, Class<T> screen) throws Exception {
		clickItem(from, text);
		return follow(from, screen);
	}

	/** The phone's picture gallery: one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by pickPicture before the provider is queried; it is static and shared by every
		 * query.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// Whatever the uri or selection, one row is returned with the file path in the DATA
			// column, so the screen resolves any picked uri to that file.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
