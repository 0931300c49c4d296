/*
 * Shows the seller's sold-service orders as eight tabbed pages, one per order state. Each page is
 * a SuperAwesomeCardFragmentDeal built from its position, the user id and the cookie. onCreate
 * resolves the user id and cookie from the application, then schedules runnable one second later.
 * runnable calls content, which builds a fresh MyPagerAdapter and attaches it to the pager and tab
 * strip, then reposts itself every 120 seconds. onDestroy removes the pending callback so the
 * cycle ends with the activity.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.astuetz.SuperAwesomeCardFragmentDeal;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.util.Constants;
import com.umeng.analytics.MobclickAgent;

public class OrderGoodsActivity extends FragmentActivity {
	
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	
	private int currentColor = 0xFFC7392F;
	/**
	 * Stays Constants.test_UID, with cookie left null, when the application has no user model at
	 * onCreate time.
	 */
	private String uid = Constants.test_UID;
	private String cookie = null;
	//每2分钟执行一次



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_goods_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initNav(this, "卖出的服务");
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		changeColor(currentColor);
		if(getLApp().getUserModel() != null) {
			uid = getLApp().getUserModel().user_id;
			cookie = getLApp().getUserCookie();
		}
		// The pager gets its first adapter only when this fires, so the pages stay empty for about
		// the first second.
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Created while the activity object is constructed on the main thread, so posted runs happen
	 * there and may touch views.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			update();
			// Reposting this same runnable keeps a single chain alive, which removeCallbacks in
			// onDestroy can cancel.
			handler.postDelayed(this, 120 * 1000);
		}
		
		void update(){
			content();
		}
	};
	
	public void content() {
		// Rebuilt on every timer run and reattached to both the pager and the tab strip so the
		// tabs follow the new adapter.
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// Converts 2 dp to pixels; at a density of 3.0 the margin is 6 px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
	}

	//标题栏  次要动作按钮
	protected void initNav(Activity ctx, String title , boolean isShowLeft, boolean isShowRight, View.OnClickListener leftLsn, View.OnClickListener rightLsn , int rightR){ 
		// The right button gets rightR and rightLsn only when isShowRight, and the back button
		// gets leftLsn only when isShowLeft; a button not shown is set GONE.
		TextView navTitle = (TextView) ctx.findViewById(R.id.navigationbar_title);
		ImageView navLeft = (ImageView) ctx.findViewById(R.id.nav_back_button);
		ImageView navRight = (ImageView) ctx.findViewById(R.id.item_grid_button);
		
		navTitle.setText(title);
		if(isShowRight)  {
			navRight.setImageResource(rightR);
			navRight.setOnClickListener(rightLsn);
		}else 
			navRight.setVisibility(View.GONE);
		if( isShowLeft ) navLeft.setOnClickListener(leftLsn);
		else navLeft.setVisibility(View.GONE);
	}
	
	/**
	 * Short form used by onCreate: the back button closes this activity and the right button is
	 * hidden.
	 */
	protected void initNav(Activity ctx, String title){
		initNav(ctx,  title , true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderGoodsActivity.this.finish();
			}
		}, null, 0);
	}

	private void changeColor(int newColor) {
		tabs.setIndicatorColor(newColor);
	}

	public void onColorClicked(View v) {
		// The clicked view's tag must hold a colour string that Color.parseColor accepts, such as
		// "#FFC7392F"; otherwise parseColor throws.
		int color = Color.parseColor(v.getTag().toString());
		changeColor(color);
	}
	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Tab order fixes the position each fragment receives: 0 is the all-orders tab and 7 the
		 * completed-trade tab.
		 */
		private final String[] TITLES = { "全部" ,"待买家付款", "待服务", "待买家确认", "退款中", "投诉中" ,"待评价","成功交易" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {

			return SuperAwesomeCardFragmentDeal.newInstance(position,
					uid ,cookie);
		}

	}
	public LiveApplication getLApp(){
		return (LiveApplication) super.getApplication();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so no queued run rebuilds the pager of a destroyed
		// activity.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
