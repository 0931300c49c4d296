/*
 * Lists the service category names from the string array resource mores in a ListView through
 * DemandClassesAdapter2, below a nav bar whose back button finishes the activity. Taps on list
 * items do nothing. The layout-bound handlers open the buyer, registration or demand-publishing
 * screens.
 */
package com.cyrerex.livetranslation.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.DemandClassesAdapter2;
import com.cyrerex.livetranslation.ui.general.RegisterActivity;
import com.cyrerex.livetranslation.ui.index.BuyerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求 分类
 *
 */
public class DemandClasseshActivity2 extends BaseActivity {
	private ListView listview1;

	/**
	 * Filled by loadData() before the adapter is created, so the first draw already shows every
	 * entry.
	 */
	private List<String> data = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_classes);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initTitleNav();

		loadData();
		listview1 = (ListView) findViewById(R.id.listView1_demand1);

		listview1.setAdapter(new DemandClassesAdapter2(this, R.layout.demand_classes_item2, data));
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}
	private void loadData(){
		// Cleared first so a repeated call does not duplicate entries.
		data.clear();
		String[] mores = getResources().getStringArray(R.array.mores);
		int len = mores.length;
		for(int i=0;i<len;i++){
			data.add(mores[i]);
		}
	}
	public void initTitleNav() {
		super.initNav(this, "服务分类", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		},null,0);	
	}
	/**
	 * Layout-bound handlers: each one starts its screen without extras and leaves this activity on
	 * the back stack.
	 */
	public void onLoginClick(View v) {
		Intent it = new Intent(DemandClasseshActivity2.this, BuyerActivity.class);
		startActivity(it);

	}

	public void onRegisterClick(View v) {
		Intent it = new Intent(DemandClasseshActivity2.this, RegisterActivity.class);
		startActivity(it);
	}

	public void onClick1(View v) {
		Intent it = new Intent(DemandClasseshActivity2.this, DemandPublishOrderActivity.class);
		startActivity(it);
	}
}
