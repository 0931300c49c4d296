/*
 * Runs the splash screen through both launch paths. With no FIRST_LOGIN preference it must hand
 * over to the guide pager, whose start button stores "ok" and opens the tab hub. With "ok" already
 * stored, the splash goes straight to the hub, and the categories under pid "0" must already be
 * loaded.
 */
package com.cyrerex.livetranslation.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ScreenTest;
import com.cyrerex.livetranslation.adapter.BannerPageAdapter;

public class StartTest extends ScreenTest {

	@Test
	public void firstRunGoesThroughTheGuideToTheHub() throws Exception {
		final SplashActivity splash = open(SplashActivity.class);
		waitFor("the splash to move on", () -> splash.isFinishing());
		GuideViewActivity guide = follow(splash, GuideViewActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager);
		BannerPageAdapter pages = (BannerPageAdapter) pager.getAdapter();
		// Moves to the last page, whose view holds the start button; the view is taken from the
		// adapter's mListViews at the same index.
		pager.setCurrentItem(pages.getCount() - 1);
		pages.mListViews.get(pages.getCount() - 1).findViewById(R.id.guide_start).performClick();
		assertEquals("ok", LiveApplication.getSp().getString("FIRST_LOGIN", null));
		TabIndexActivity hub = follow(guide, TabIndexActivity.class);
		assertTrue(texts(hub), texts(hub).contains("我的"));
	}

	@Test
	public void laterRunReachesTheHubWithTheCategoriesLoaded() throws Exception {
		LiveApplication.getSp().edit().putString("FIRST_LOGIN", "ok").commit();
		final SplashActivity splash = open(SplashActivity.class);
		waitFor("the splash to move on", () -> splash.isFinishing());
		follow(splash, TabIndexActivity.class);
		assertTrue(splash.getLApp().getCatesByPid("0").size() > 0);
	}
}
