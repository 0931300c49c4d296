/*
 * Entry screen that lists top-level service categories, read from the application by parent id "0"
 * and loaded from the local database if absent. Tapping a category opens GoodsListActivity with
 * that CateModel when the network is up. The search button opens SearchActivity in forwarding
 * mode, and the publish button opens DemandPublishActivity, or login first when there is no
 * cookie. Unless the isFromIndex extra is "y", the back key needs two presses within two seconds
 * and then clears login state and ends the process.
 */
package com.cyrerex.livetranslation.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.ConstantsClazz;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.GoodsCateAdapter;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.ui.general.LoginActivity;
import com.cyrerex.livetranslation.ui.general.SearchActivity;
import com.cyrerex.livetranslation.ui.require.DemandPublishActivity;
import com.cyrerex.livetranslation.util.NetUtil;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.List;

public class GoodsIndexActivity extends BaseActivity {
	private ListView cate_list ;
	private TextView cate_tv ;
	private GoodsCateAdapter cateAdapter ;
	private Button publish_btn ;
	private TextView navi_bar ;
	private Button searchLayout ;
	private TextView desc_tv ;
	private boolean isFromIndex = false ;
	/**
	 * Names shown by the adapter, filled in the same order as cates_level1, so one list position
	 * indexes both.
	 */
	private List<String> cateNames = new ArrayList<String>();

	ArrayList<CateModel> cates_level1 = new ArrayList<CateModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_cate_list);
		PushManager.getInstance().initialize(this.getApplicationContext());
		navi_bar = (TextView) findViewById(R.id.navigationbar_title);
		navi_bar.setText("去咨询");
		searchLayout = (Button)findViewById(R.id.search_layout) ;
		searchLayout.setText("搜索符合你要求的卖家服务");
		searchLayout.setBackgroundResource(R.drawable.search_back);
		desc_tv = (TextView) findViewById(R.id.desc_tv) ;
		desc_tv.setText("你可以发布你的问题，等待能解答此问题的卖家们来联系你。或者在下面的卖家服务列表中搜索符合你要求的卖家直接咨询。");
		publish_btn = (Button) findViewById(R.id.publish_btn);
		publish_btn.setText("发布我要咨询的问题");
		cate_tv = (TextView) findViewById(R.id.cate_tv) ;
		cate_tv.setText("服务分类");
		// Fills cateNames before the adapter is made, so no change notice is needed.
		loadCates();

		cate_list = (ListView) findViewById(R.id.cate_list);
		cate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps while offline are ignored without a message.
				if (NetUtil.isConnnected(GoodsIndexActivity.this)) {
					Intent it2 = new Intent(GoodsIndexActivity.this,GoodsListActivity.class);
					it2.putExtra("cate", cates_level1.get(position));
					startActivity(it2);
				}
			}
		});

		cateAdapter = new GoodsCateAdapter(this, R.layout.demand_classes_item1, cateNames,true);
		cate_list.setAdapter(cateAdapter);

		String fromIndex = getIntent().getStringExtra("isFromIndex");
		if(fromIndex != null && "y".equals(fromIndex)){
			isFromIndex = true ;
		}
	}

	private void loadCates(){
		//从数据库读取数据
		cates_level1 = getLApp().getCatesByPid("0");
		// A null result means the category cache is not loaded yet. After loadLocalFormDB the
		// lookup is repeated once.
		if(cates_level1==null){
			getLApp().loadLocalFormDB();
			cates_level1 = getLApp().getCatesByPid("0");
		}
		for(CateModel model : cates_level1){
			cateNames.add(model.name);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}



	public void onClickAdd(View v){
		if(getLApp().getUserCookie() == null){
			Intent it = new Intent(this, LoginActivity.class);
			// Request code 110 marks the login result.
			startActivityForResult(it, 110);
		} else {
			Intent it1 = new Intent(GoodsIndexActivity.this, DemandPublishActivity.class);
			startActivity(it1);
		}
	}


	public void onClickSearch(View v){
		Intent it = new Intent(this, SearchActivity.class);
		// isIndex true makes SearchActivity open a result list itself instead of returning the
		// keyword.
		it.putExtra("isIndex", true);
		startActivity(it);
	}

	/**
	 * 第一次退出Activity时的时间。
	 */
	private long exitTime = 0;

	/**
	 * 自定义返回键逻辑，返回键将退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击的是返回键
		if (!isFromIndex && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 两秒以内按返回键，则退出程序——当前操作与上次操作之间时间差小于2秒。
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				// With exitTime at 0, the first press always lands here. For example, a press at
				// 10000 ms stores 10000; a second press at 11500 ms gives a gap of 1500, not over
				// 2000, so the else branch exits.
				T.showShort(this, "再按一次退出程序");
				// 把当前时间赋值给exitTime
				exitTime = System.currentTimeMillis();
			} else {
				// 退出前清除登录状态
				ConstantsClazz.isCheckUpdate = true;
				// commit writes the preferences synchronously, so the cleared password, reset host
				// and FIRST_LOGIN flag are stored before System.exit(0) stops the process.
				LiveApplication.INSTANCE.setUserCookie(null);
				LiveApplication.INSTANCE.setUserModel(null);
				LiveApplication.getSp().edit().putString("C_S_PASSWORD", "").putString("C_S_HOST", com.cyrerex.livetranslation.net.UrlProperty.IM_HOST).putString("FIRST_LOGIN","ok").commit();
				System.exit(0);
			}
			return true;
		} else {
			// When the screen was opened with isFromIndex, or for other keys and actions, the
			// inherited handling applies.
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public LiveApplication getLApp() {
		// Casts the Application to LiveApplication, which this class uses for the category cache
		// and the user cookie.
		return (LiveApplication)super.getApplication();
	}
}
