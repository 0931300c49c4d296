/*
 * Shows a fixed "更多" menu whose entries come from the mores string-array resource. Only the third
 * entry opens MoreActivity; every other entry shows a "暂无实现" toast. The back button closes the
 * page.
 */
package com.cyrerex.livetranslation.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.MoreAdapter;
import com.cyrerex.livetranslation.util.T;

public class MorePageActivity extends BaseActivity {
	private ListView morelistView;
	private MoreAdapter mAdapter;
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_center_page);
        PushManager.getInstance().initialize(this.getApplicationContext()); 
        
        super.initNav(this, "更多", true, false, new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                finish();
                
            } 
		}, null, 0);
        // Declared final so the anonymous click listener could capture it; the same array also
        // feeds the adapter.
        final String[] mores = getResources().getStringArray(R.array.mores);
        
        morelistView = (ListView) findViewById(R.id.more_list);
        mAdapter = new MoreAdapter(this, R.layout.demand_classes_item1, mores);
        morelistView.setAdapter(mAdapter);
        morelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		 @Override
    		 public void onItemClick(AdapterView<?> arg0, View arg1, int position,
    				 long arg3) {
    			 // Positions are zero-based, so 2 is the third string in R.array.mores; reordering
    			 // that resource changes which row opens MoreActivity.
    			 if(position==2) {
    				 Intent it = new Intent(MorePageActivity.this, MoreActivity.class);
    				 startActivity(it);
    			 }else {
    				 T.showShort(MorePageActivity.this, "暂无实现");
    			 }
                
    		 }
    	});
    }
}
