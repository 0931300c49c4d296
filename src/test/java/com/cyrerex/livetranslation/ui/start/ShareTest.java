/*
 * Logs a registered member in and makes only the com.tencent.mm package answer plain-text sends.
 * It then checks that a share target with no handler shows a not-installed toast. It also checks
 * that the handled target starts an activity for that package, with text holding the member's
 * invitation code as read back through the member-info action.
 */
package com.cyrerex.livetranslation.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.GridView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;

public class ShareTest extends ScreenTest {

	@Test
	public void theInvitationLinkIsSharedThroughAnInstalledAppOnly() throws Exception {
		member("13500000004", "pw");
		loginAs("13500000004", "pw");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no SD card: text only
		ResolveInfo weChat = new ResolveInfo();
		weChat.activityInfo = new ActivityInfo();
		weChat.activityInfo.packageName = "com.tencent.mm";
		weChat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
		// Without this resolve entry no target counts as installed, so the second click would also
		// find no app and there would be no started intent to inspect.
		shadowOf(LiveApplication.INSTANCE.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), weChat);
		ShareActivity share = open(ShareActivity.class);
		clickItem(share, "QQ空间");
		assertEquals("您还没有安装此应用...", toast());
		clickItem(share, "微信朋友圈");
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		String code = api("get_member_info", "username", "13500000004").getJSONObject("data").getString("ex_invitation_code");
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("ex_invitation_code=" + code));
	}
}
