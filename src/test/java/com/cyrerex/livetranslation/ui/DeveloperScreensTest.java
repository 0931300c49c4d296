/*
 * Checks the developer screens: every row of the menu starts the class it names, a test button
 * posts one request after another and prints each answer, and a dialog and a folding panel open
 * and close. The menu test logs in first so that every screen it opens has a member to show.
 */
package com.cyrerex.livetranslation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.adapter.SampleBean;
import com.cyrerex.livetranslation.ui.general.AdvanceCellActivity;

public class DeveloperScreensTest extends ScreenTest {

	@Test
	public void everyRowOfTheMenuOpensItsScreen() throws Exception {
		member("13800000001", "pw");
		loginAs("13800000001", "pw"); // the messages row lists the member's messages
		EnterActivity menu = open(EnterActivity.class);
		ListView list = (ListView) menu.findViewById(R.id.endter_listView1);
		// Each row's bean names the class the row should start.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Class<?> cls = ((SampleBean) list.getAdapter().getItem(i)).getClazz();
			// Clicks by position with no row view; the menu only uses the position.
			list.performItemClick(null, i, i);
			// Takes the intent off the queue, so the next row is checked against its own.
			Intent it = shadowOf(menu).getNextStartedActivity();
			assertEquals(cls.getName(), it.getComponent().getClassName());
			// Opening each screen also proves it can be created and shown without crashing.
			open(cls.asSubclass(android.app.Activity.class), it);
		}
	}

	@Test
	public void eachPressPostsTheNextRequestAndPrintsTheAnswer() throws Exception {
		IndexActivity index = open(IndexActivity.class);
		View press = index.findViewById(R.id.test_next);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Captures what the app prints by swapping System.out; the original is put back in finally
		// even if a wait fails.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			press.performClick();
			// The first request is refused as not logged in and the second succeeds, so the two
			// answers show that each press sends the next request.
			waitFor("the first answer", () -> log.toString("UTF-8").contains("请先登录"));
			press.performClick();
			waitFor("the second answer", () -> log.toString("UTF-8").contains("操作成功"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void theDialogAndTheFoldingPanelOpenAndClose() throws Exception {
		TestDialogActivity dialogs = open(TestDialogActivity.class);
		click(dialogs, R.id.button1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		AdvanceCellActivity cell = open(AdvanceCellActivity.class);
		View panel = cell.findViewById(R.id.detailPanel);
		// The panel starts visible, and each click on showPanel toggles it.
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(cell, R.id.showPanel);
		assertEquals(View.GONE, panel.getVisibility());
		click(cell, R.id.showPanel);
		assertEquals(View.VISIBLE, panel.getVisibility());
	}
}
