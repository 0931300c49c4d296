package com.cyrerex.livetranslation.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.BannerPageAdapter;

import java.util.ArrayList;

/**
 * 软件帮助切换：第一次使用时滑动浏览的帮助页，最后一页“立即体验”进入主界面
 */
public class GuideViewActivity extends BaseActivity {

	private String[] texts = { "遇到问题？\n发布需求，专业人士为您解答",
			"去咨询\n找到合适的服务，在线沟通", "去赚钱\n用您的专业知识帮助他人" };
	private int[] colors = { 0xFF2E8BD8, 0xFF3CB371, 0xFFF0A030 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page);

		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < texts.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.guide_item, null);
			page.setBackgroundColor(colors[i]);
			((TextView) page.findViewById(R.id.guide_text)).setText(texts[i]);
			pages.add(page);
		}
		View start = pages.get(pages.size() - 1).findViewById(R.id.guide_start);
		start.setVisibility(View.VISIBLE);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LiveApplication.getSp().edit().putString("FIRST_LOGIN", "ok").commit();
				startActivity(new Intent(GuideViewActivity.this, TabIndexActivity.class));
				finish();
			}
		});
		((ViewPager) findViewById(R.id.guide_pager)).setAdapter(new BannerPageAdapter(pages));
	}
}
