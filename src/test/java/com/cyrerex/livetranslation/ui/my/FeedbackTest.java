/*
 * Drives the feedback screen from the hub's "my" tab. Submitting with no content only raises the
 * 请输入反馈内容 toast and leaves the screen open. Once content is typed, the screen closes and toasts
 * 感谢您的反馈.
 */
package com.cyrerex.livetranslation.ui.my;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class FeedbackTest extends ScreenTest {

	@Test
	public void feedbackNeedsContentAndThenReachesTheServer() throws Exception {
		member("13500000003", "pw");
		loginAs("13500000003", "pw");
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_tab);
		clickText(hub, "意见反馈");
		final MyFeedbackActivity feedback = follow(hub, MyFeedbackActivity.class);
		clickText(feedback, "提交反馈");
		assertEquals("请输入反馈内容", toast());
		type(feedback, R.id.content_et, "希望增加韩语分类");
		clickText(feedback, "提交反馈");
		// The screen finishing is what shows the server answered, so the thanks toast is read only
		// after this wait.
		waitFor("the feedback", () -> feedback.isFinishing());
		assertEquals("感谢您的反馈", toast());
	}
}
