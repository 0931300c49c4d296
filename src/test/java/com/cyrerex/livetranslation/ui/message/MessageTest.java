/*
 * A screen test of site messages. One member sends a message to another through the api, and the
 * receiver's message tab shows an unread mark, a list, a detail view, a reply and a deletion. The
 * reply and the deletion are then checked against the server's message lists.
 */
package com.cyrerex.livetranslation.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;

import android.widget.ImageView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class MessageTest extends ScreenTest {

	@Test
	public void aSiteMessageIsReadAnsweredAndDeleted() throws Exception {
		String a = member("13800000001", "pw");
		String b = member("13800000002", "pw");
		// The receiver is addressed by the username it registered with, the phone number.
		api("send_message", "user", b, "recept_username", "13800000001", "content", "您的订单已发货");
		loginAs("13800000001", "pw");

		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_msg);
		final CommunicationActivity comm = follow(hub, CommunicationActivity.class);
		final ImageView mail = (ImageView) comm.findViewById(R.id.top_msg_icon);
		// The unread state shows only as the drawable resource the icon was created from, so the
		// test compares resource ids.
		waitFor("the unread mark", () -> shadowOf(mail.getDrawable()).getCreatedFromResId() == R.drawable.comm_top_msg_unread_selector);
		click(comm, R.id.top_msg_icon);
		final MessageActivity list = follow(comm, MessageActivity.class);
		waitFor("the message", () -> texts(list).contains("您的订单已发货"));
		assertTrue(texts(list), texts(list).contains("13800000002"));
		clickText(list, "点击刷新"); // on the first page: nothing older to load
		clickText(list, "加载更多"); // a single page: nothing more to load
		assertTrue(texts(list), !texts(list).contains("正在刷新") && !texts(list).contains("正在加载"));
		clickItem(list, "您的订单已发货");
		MessageDetailActivity detail = follow(list, MessageDetailActivity.class);
		// The detail must show the sender, then a yyyy-MM-dd HH:mm time, then the content, in that
		// order.
		assertTrue(texts(detail), texts(detail).matches(".*13800000002.*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*您的订单已发货.*"));

		clickText(detail, "回复");
		MessageAddActivity reply = follow(detail, MessageAddActivity.class);
		clickText(reply, "发送");
		assertEquals("发送内容不能为空", toast());
		type(reply, R.id.content_et, "收到，谢谢");
		reply.onClick1(null); // 发送; the answer is handled only when the main looper runs next
		assertTrue("closed before the answer", !reply.isFinishing());
		waitFor("the answer", () -> "发送成功".equals(toast()) && reply.isFinishing());
		// The reply must reach the sender's inbox as the newest message, showing the replier's
		// username.
		JSONArray atB = api("get_message", "user", b).getJSONObject("data").getJSONArray("list");
		assertEquals("收到，谢谢", atB.getJSONObject(0).getString("content"));
		assertEquals("13800000001", atB.getJSONObject(0).getString("username"));

		clickText(detail, "删除");
		// The detail screen finishes after the server confirms the deletion. The receiver's list
		// must then be empty.
		waitFor("the deletion", () -> detail.isFinishing());
		assertEquals("删除成功", toast());
		assertEquals(0, api("get_message", "user", a).getJSONObject("data").getJSONArray("list").length());
	}
}
