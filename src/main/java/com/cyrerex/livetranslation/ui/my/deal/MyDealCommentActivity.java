/*
 * Opens review lists: each button starts CommentListActivity with a direction code and the
 * unchanged identity extra. Identity "s" is treated as seller and anything else as buyer, and this
 * also sets the label of the received-reviews button.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.ui.my.CommentListActivity;

/**
 * 评价管理: identity b买家/s卖家, 打开收到的评价或对他人的评价
 */
public class MyDealCommentActivity extends BaseActivity {
	private String identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_deal_comment_page);
		initNav(this, "评价管理");
		identity = getIntent().getStringExtra("identity");
		((Button) findViewById(R.id.comment_received_btn)).setText("s".equals(identity) ? "作为卖家收到的评价" : "作为买家收到的评价");
	}

	public void onClickReceived(View v) {
		// Received reviews use direction "1" for a seller and "2" for a buyer. Reviews the user
		// has given always use "3", whatever the identity.
		open("s".equals(identity) ? "1" : "2");
	}

	public void onClickGiven(View v) {
		open("3");
	}

	private void open(String direction) {
		Intent it = new Intent(this, CommentListActivity.class);
		it.putExtra("direction", direction);
		it.putExtra("identity", identity);
		startActivity(it);
	}
}
