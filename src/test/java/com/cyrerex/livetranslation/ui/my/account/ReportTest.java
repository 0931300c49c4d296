/*
 * Checks the report management screen, which lists both reports made against the logged-in member
 * and reports that member made. Two members file reports against each other through the api. When
 * the second one logs in, both lists must show. Reports about the member show the reporter's phone
 * masked, while reports the member made show the reported member's phone in full and have no 联系TA
 * action.
 */
package com.cyrerex.livetranslation.ui.my.account;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

public class ReportTest extends ScreenTest {

	@Test
	public void reportsAboutMeHideTheReporterAndReportsIMadeNameTheMember() throws Exception {
		String other = member("13500000001", "pw"), me = member("13500000002", "pw");
		// The jubao action targets a member by user_id, so both ids are read from the members'
		// info first.
		String otherId = api("get_member_info", "user", other).getJSONObject("data").getString("user_id");
		String myId = api("get_member_info", "user", me).getJSONObject("data").getString("user_id");
		api("jubao", "user", other, "user_id", myId, "good_id", "1", "jb_yuanyin", "虚假服务", "jb_content", "收钱不服务");
		api("jubao", "user", me, "user_id", otherId, "good_id", "2", "jb_yuanyin", "恶意差评", "jb_content", "无理由差评");
		loginAs("13500000002", "pw");
		TabIndexActivity hub = open(TabIndexActivity.class);
		click(hub, R.id.tab_my_tab);
		clickItem(hub, "举报管理");
		final ReportActivity reports = follow(hub, ReportActivity.class);
		waitFor("both lists", () -> texts(reports).contains("虚假服务") && texts(reports).contains("恶意差评"));
		assertTrue(texts(reports), texts(reports).contains("13*******01, ") && texts(reports).contains("13500000001, "));
		assertTrue(texts(reports), texts(reports).contains("举报中") && !texts(reports).contains("联系TA"));
		clickText(reports, "加载更多");
		// After 加载更多, any text containing 正在 disappearing means loading ended, because both
		// reports already fit on the first page.
		waitFor("the end of the list", () -> !texts(reports).contains("正在"));
	}
}
