/*
 * Shows a requirement detail page whose embedded list holds the five strings "No.0" to "No.4",
 * displayed by DemandAdapter3 in an XListViewScroll with both pull gestures off. Buttons on the
 * layout open the map, comment, confirm-pay, delay and other screens, each without extras.
 * setListViewHeightBasedOnChildren sizes a plain ListView to the full height of its rows, and
 * nothing in this class calls it.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.external.maxwin.view.XListViewScroll;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.DemandAdapter3;
import com.cyrerex.livetranslation.ui.general.ForgotPasswordActivity1;
import com.cyrerex.livetranslation.ui.start.TabIndexActivity;

import java.util.ArrayList;

/**
 * 需求大厅 点击一条 需求记录
 * 
 */
public class DemandDetailActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {
	private DemandAdapter3 listAdapter1;
	private XListViewScroll xListView1;
	/**
	 * Raw list shared with the adapter; loadData() fills it before the adapter is constructed.
	 */
	ArrayList data = new ArrayList();

	private ScrollView scrollView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_detail2);
		PushManager.getInstance().initialize(this.getApplicationContext());
		loadData();
		listAdapter1 = new DemandAdapter3(this, data);
		xListView1 = (XListViewScroll) findViewById(R.id.demand_listview);
		
		
		// With pull-to-refresh and pull-to-load both disabled, the list acts as a fixed list.
		xListView1.setPullLoadEnable(false);
		xListView1.setPullRefreshEnable(false);
		xListView1.setAdapter(listAdapter1);
		xListView1.setOnItemClickListener(this);
		
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		
		// Resets the outer ScrollView to its top-left corner when the screen is created.
		scrollView1.smoothScrollTo(0, 0);
	}

	protected void loadData() {
		data.clear();
		// Always exactly five entries, numbered from 0.
		for (int i = 0; i < 5; i++) {
			data.add("No." + i);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	public void onLoginClick(View v) {
		Intent it = new Intent(DemandDetailActivity2.this, TabIndexActivity.class);
		startActivity(it);
		
	}
	public void onClickDemandMap(View v) {
		Intent it = new Intent(DemandDetailActivity2.this, DemandMapActivity.class);
		startActivity(it);
		
	}
	
	public void onClick1(View v) {
		Intent it = new Intent(DemandDetailActivity2.this, ForgotPasswordActivity1.class);
		startActivity(it);
	}
	
	
	/**
	 * Measures each row with an unspecified spec (measure(0, 0)), sums the heights and adds one
	 * divider between each pair of rows; for example, 3 rows of 50px with 2px dividers give 150 +
	 * 2 * 2 = 154. The ListView's layout params must already exist, and a missing adapter leaves
	 * the height untouched.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {  
	        // pre-condition  
	        return;  
	    }  
 
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        // Each row is inflated fresh (no recycled view) only to measure it, so this runs in
	        // time linear in the item count.
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
 
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	        // listView.getDividerHeight()获取子项间分隔符占用的高度  
	        // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}  
	/**
	 * Each of these handlers starts its target screen without extras.
	 */
	public void onClickComment(View v) {
		Intent it = new Intent(DemandDetailActivity2.this, DemandCommentActivity.class);
		startActivity(it);
	}
	public void onClickConfirmPay(View v) {
		Intent it = new Intent(DemandDetailActivity2.this, DemandPayActivity.class);
		startActivity(it);
	}
	public void onClickDelay(View v) {
		Intent it = new Intent(DemandDetailActivity2.this, DemandDelayActivity.class);
		startActivity(it);
	}
	
	
}
