/*
 * Builds a swipeable first-run guide with one inflated page per entry in colors, fed to the pager
 * through BannerPageAdapter. Only the last page shows the start button. Pressing it stores
 * FIRST_LOGIN as "ok", which SplashActivity checks so the guide is skipped next time, then opens
 * the main tabs.
 */
package com.cyrerex.livetranslation.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.BannerPageAdapter;

import java.util.ArrayList;

/**
 * 软件帮助切换：第一次使用时滑动浏览的帮助页，最后一页“立即体验”进入主界面
 */
public class GuideViewActivity extends BaseActivity {

	/**
	 * Page backgrounds; the length of this array sets the number of guide pages.
	 */
	private int[] colors = { 0xFF2E8BD8, 0xFF3CB371, 0xFFF0A030 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page);

		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < colors.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.guide_item, null);
			page.setBackgroundColor(colors[i]);
			pages.add(page);
		}
		View start = pages.get(pages.size() - 1).findViewById(R.id.guide_start);
		start.setVisibility(View.VISIBLE);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before this activity
				// finishes.
				LiveApplication.getSp().edit().putString("FIRST_LOGIN", "ok").commit();
				startActivity(new Intent(GuideViewActivity.this, TabIndexActivity.class));
				finish();
			}
		});
		((ViewPager) findViewById(R.id.guide_pager)).setAdapter(new BannerPageAdapter(pages));
	}
}
