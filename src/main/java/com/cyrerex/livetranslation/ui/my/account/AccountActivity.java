/*
 * Shows an account menu as a list built from a string-array resource and opens one of two editing
 * screens when a row is tapped. onCreate sets the layout, starts the push SDK, installs a back
 * button that finishes the activity, binds MoreAdapter to the list and registers this activity as
 * the click listener. onItemClick then picks the target screen by row position, and forward
 * launches it.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.MoreAdapter;

public class AccountActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView morelistView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_classes);
		PushManager.getInstance().initialize(this.getApplicationContext());//个推
		
		super.initNav(this, "账号管理", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
		
		String [] mores = getResources().getStringArray(R.array.access_lists);
		morelistView = (ListView) findViewById(R.id.listView1_demand1);
		morelistView.setAdapter(new MoreAdapter(this, R.layout.demand_classes_item1,mores));//修改密码和修改用户名
		morelistView.setOnItemClickListener(this);
		
	}
	

	/**
	 * Starts the given activity class from this one with a plain intent that carries no extras.
	 */
	void forward(Class<?> fwdClass) //打开指定的界面
	{
		Intent it = new Intent(this, fwdClass); 
		
		startActivity(it);
	}

	/**
	 * 点击条目进入对应的修改界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击了哪一个小条目
		if(position == 0)
		{
			// Only row 0 opens the password screen; every other position opens the user-info
			// screen, whatever the length of the array.
			forward(ModifyPwdActivity.class);// 进入到修改密码界面
		}else{
			forward(ModifyUserActivity.class);  //进入到修改个人信息界面
		}
	}
}
