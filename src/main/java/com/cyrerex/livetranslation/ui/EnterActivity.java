/*
 * Opens a list of sample screens, where tapping a row starts the activity class stored in that
 * row's SampleBean. The rows come from getSampleBeans through AListAdapter, and the activity also
 * reports resume and pause to the Umeng analytics agent.
 */
package com.cyrerex.livetranslation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.AListAdapter;
import com.cyrerex.livetranslation.adapter.SampleBean;
import com.cyrerex.livetranslation.ui.general.AdvanceCellActivity;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.general.RegisterActivity;
import com.cyrerex.livetranslation.ui.general.SearchActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsListActivity;
import com.cyrerex.livetranslation.ui.message.MessageActivity;
import com.cyrerex.livetranslation.ui.my.collect.CollectActivity;
import com.cyrerex.livetranslation.ui.start.GuideViewActivity;
import com.cyrerex.livetranslation.ui.start.SplashActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EnterActivity extends Activity {

	ListView mUserListView;
	SimpleAdapter adapter;
	List<String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_activity);

		// igexin 个推
		PushManager.getInstance().initialize(this.getApplicationContext());

		mUserListView = (ListView) findViewById(R.id.endter_listView1);
		mUserListView.setAdapter(new AListAdapter(this, R.layout.enter_items, getSampleBeans()));
		mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// This cast relies on AListAdapter returning the SampleBean objects it was given
				// as its items.
				SampleBean sampleBean = (SampleBean)mUserListView.getAdapter().getItem(position);
				Intent intent = new Intent(EnterActivity.this, sampleBean.getClazz());
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a new list of ten entries on each call, coded "000" to "009" and ordered the way they
	 * are shown, each pairing a label with the activity class to start.
	 */
	public List<SampleBean> getSampleBeans() {
		List<SampleBean> sampleBeans = new ArrayList<SampleBean>();
		sampleBeans.add(new SampleBean("000", "软件帮助切换", GuideViewActivity.class));
		sampleBeans.add(new SampleBean("001", "启动加载", SplashActivity.class));
		sampleBeans.add(new SampleBean("002", "Iphone风格退出对话框", TestDialogActivity.class));
		sampleBeans.add(new SampleBean("003", "登录", LoginActivity.class));
		sampleBeans.add(new SampleBean("004", "注册", RegisterActivity.class));
		sampleBeans.add(new SampleBean("005", "供应", GoodsListActivity.class));
		sampleBeans.add(new SampleBean("006", "搜索", SearchActivity.class));
		sampleBeans.add(new SampleBean("007", "消息", MessageActivity.class));
		sampleBeans.add(new SampleBean("008", "收藏", CollectActivity.class));
		sampleBeans.add(new SampleBean("009", "服务列表元素", AdvanceCellActivity.class));
		return sampleBeans;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// （必加）集成SDK，一定要调用onResume
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// （必加）集成SDK，一定要调用onPause
		MobclickAgent.onPause(this);
	}

}
