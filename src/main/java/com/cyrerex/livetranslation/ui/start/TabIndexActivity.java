/*
 * Main screen with a bottom tab bar. Most tabs launch their own activity, while the My tab is
 * shown in place by swapping a MyCenterFragment into this layout once the user is logged in. The
 * activity publishes its handler through LiveApplication.tab0Handler so new messages can light the
 * message dot, and withdraws it on destroy. Intent extras can open the My area directly at launch.
 */
package com.cyrerex.livetranslation.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.goods.GoodsIndexActivity;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;
import com.cyrerex.livetranslation.ui.message.CommunicationActivity;
import com.cyrerex.livetranslation.ui.my.MorePageActivity;
import com.cyrerex.livetranslation.ui.my.MyCenterFragment;
import com.cyrerex.livetranslation.ui.my.MyFeedbackActivity;
import com.cyrerex.livetranslation.ui.require.DemandIndexActivity;

/**
 * 主界面：底部五个标签（首页、去咨询、去赚钱、消息、我的）。
 * 前四个打开各自的页面，“我的”在本界面显示 MyCenterFragment（买家/卖家）和“更多”、“意见反馈”按钮，需要登录。
 * 
 * intent: isFromCharge（任意值）显示“我的”；index="seller" 显示“我的”卖家页
 */
public class TabIndexActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * tabIds and tabCls are parallel: the button at index i opens the class at index i, so both
	 * arrays must keep the same order and length.
	 */
	private int[] tabIds = { R.id.tab_home, R.id.tab_consult, R.id.tab_earn, R.id.tab_msg, R.id.tab_my_more,
			R.id.tab_my_feedback };
	private Class<?>[] tabCls = { BuyerActivity.class, GoodsIndexActivity.class,
			DemandIndexActivity.class, CommunicationActivity.class, MorePageActivity.class, MyFeedbackActivity.class };

	private View msgDot;

	// 新消息提示（LiveApplication.notifyNewMsg 在没有聊天窗口时发送 what=1）
	private Handler tabHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				msgDot.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_index);
		msgDot = findViewById(R.id.tab_msg_dot);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tab_my_tab).setOnClickListener(this);
		findViewById(R.id.tab_my_buyer).setOnClickListener(this);
		findViewById(R.id.tab_my_seller).setOnClickListener(this);
		LiveApplication.tab0Handler = tabHandler;

		Intent it = getIntent();
		// When both extras are present, index="seller" takes precedence over isFromCharge.
		if ("seller".equals(it.getStringExtra("index"))) {
			showMy(1);
		} else if (it.getStringExtra("isFromCharge") != null) {
			showMy(0);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_my_tab || id == R.id.tab_my_buyer) {
			showMy(0);
		} else if (id == R.id.tab_my_seller) {
			showMy(1);
		} else {
			// Opening the message tab hides the unread dot until the handler receives another
			// what=1.
			for (int i = 0; i < tabIds.length; i++) {
				if (tabIds[i] == id) {
					if (id == R.id.tab_msg) {
						msgDot.setVisibility(View.GONE);
					}
					startActivity(new Intent(this, tabCls[i]));
				}
			}
		}
	}

	// 我的：0 买家，1 卖家；未登录先登录，登录后 LoginActivity 以 isFromCharge="0" 回到这里
	private void showMy(int page) {
		// A null cookie is taken as logged out: the login page opens instead and the My area stays
		// hidden.
		if (((LiveApplication) getApplication()).getUserCookie() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			it.putExtra("fromIndex", "1");
			startActivity(it);
			return;
		}
		findViewById(R.id.tab_welcome).setVisibility(View.GONE);
		findViewById(R.id.tab_my).setVisibility(View.VISIBLE);
		// replace drops any earlier fragment, so each switch between buyer and seller creates a
		// fresh MyCenterFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.tab_my_frame, MyCenterFragment.newInstance(page)).commit();
	}

	@Override
	protected void onDestroy() {
		// The handler is cleared only if it is still this instance's, so a newer TabIndexActivity
		// that already installed its own keeps it.
		if (LiveApplication.tab0Handler == tabHandler) {
			LiveApplication.tab0Handler = null;
		}
		super.onDestroy();
	}
}
