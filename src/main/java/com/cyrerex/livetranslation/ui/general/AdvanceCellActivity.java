/*
 * Shows the advanced-search layout and lets the user fold and unfold its detail panel by tapping a
 * header row, with an arrow icon showing which state it is in.
 */
package com.cyrerex.livetranslation.ui.general;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;

public class AdvanceCellActivity extends BaseActivity{
	LinearLayout detailPanel;
	ImageView showIcon;
	LinearLayout showPanel;
	/**
	 * Tracks whether the detail panel is open; it starts true, so the first tap collapses the
	 * panel and shows the down arrow.
	 */
	boolean show=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_search_activity);
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		// Views are looked up only after setContentView, because findViewById searches the layout
		// that was just set.
		ctrlPanel();
	}
	
	protected void ctrlPanel(){
		
		detailPanel=(LinearLayout) findViewById(R.id.detailPanel);
		
		showPanel= (LinearLayout) findViewById(R.id.showPanel);
		showIcon=(ImageView) findViewById(R.id.showIcon);
		
		showPanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (show) {
					detailPanel.setVisibility(View.GONE);
					showIcon.setImageResource(R.drawable.item_info_body_down_arrow);
					show = false;
				} else {
					detailPanel.setVisibility(View.VISIBLE);
					showIcon.setImageResource(R.drawable.item_info_body_up_arrow);
					show = true;
				}
				
			}
		});
	}
}
