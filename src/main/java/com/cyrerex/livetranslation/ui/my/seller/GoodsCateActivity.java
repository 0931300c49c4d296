/*
 * Lets the user drill down a category tree held by the application and returns the chosen leaf
 * category to the caller. onCreate fills the list with the children of parent id "0". Each tap
 * calls updateData, which raises level and swaps in the tapped item's children; cates and mores
 * are shared with the adapter. When a tapped item has no children, forwardResultActivity packs it
 * and the remembered ancestors into the result intent and closes the screen.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.MoreAdapter;
import com.cyrerex.livetranslation.model.CateModel;

import java.util.ArrayList;

public class GoodsCateActivity extends BaseActivity {

	private ListView morelistView;
	ArrayList<CateModel> cates = new ArrayList<CateModel>();
	private MoreAdapter mAdapter;
	private ArrayList<String> mores = new ArrayList<String>();

	/**
	 * Depth counter; updateData raises it before the click handler reads it.
	 */
	private int level = 1;
	
	CateModel model_1 = null;
	CateModel model_2 = null;
	CateModel model_3 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_cate_list2);
		PushManager.getInstance().initialize(this.getApplicationContext());
		level = 1;
		super.initNav(this, "选择分类", true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsCateActivity.this.finish();
			}
		}, null , 0);
		
		mores.clear();
		String key = "0";
		cates = getLApp().getCatesByPid(key);
		for (CateModel model : cates) {
			mores.add(model.name);
		}

		morelistView = (ListView) findViewById(R.id.cate_list);
		mAdapter = new MoreAdapter(GoodsCateActivity.this, R.layout.demand_classes_item1, mores);

		morelistView.setAdapter(mAdapter);
		morelistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cates, which updateData may replace, so this lookup has to
				// happen before updateData is called.
				CateModel model = cates.get(position);
				boolean isLeaf = updateData(model.id);
				// updateData has already raised level here, so a tap on the first list (level 1 to
				// 2) is stored in model_2 and a tap on the second list in model_3.
				if(level == 1)
					model_1 = model;
				if(level == 2)
					model_2 = model;
				if(level == 3)
					model_3 = model;
				if (isLeaf ) {
					forwardResultActivity(position);
				}
			}
			
		});
	}

	/**
	 * Returns true when pid has no children (null or empty list), leaving the current list and
	 * adapter untouched; level is raised either way.
	 */
	public boolean updateData(String pid) {
		++level;
		System.out.println("--->" + level);
		ArrayList<CateModel> cates1 = getLApp().getCatesByPid(pid);
		if (cates1 != null && cates1.size() > 0) {
			cates = cates1;
			// mores is the same list instance handed to MoreAdapter, so it is refilled in place
			// rather than replaced.
			mores.clear();
			for (CateModel model : cates1) {
				mores.add(model.name);
			}
			mAdapter.notifyDataSetInvalidated();
			mAdapter.notifyDataSetChanged();
		} else {
			return true;
		}
		return false;
	}

	public void forwardResultActivity(int position) {
		
		Intent resultIntent = new Intent();
		// cates still holds the list the user tapped, because a leaf tap leaves it unchanged.
		CateModel cate = cates.get(position);

		Bundle bundle = new Bundle();
		bundle.putSerializable("goods", cate);
		bundle.putSerializable("model_1", model_1);
		bundle.putSerializable("model_2", model_2);
		bundle.putSerializable("model_3", model_3);

		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
}
