/*
 * Displays one help entry: it reads a HelpModel passed in the launching Intent, puts its title in
 * the navigation bar and renders its content as HTML in a WebView.
 */
package com.cyrerex.livetranslation.ui.general;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.HelpModel;

public class CommentInfoActivity extends BaseActivity {

	private WebView webView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_page);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initComp();
		
		// The caller must supply a HelpModel under the "help" extra, since the lines below read
		// its fields directly.
		HelpModel help=(HelpModel) this.getIntent().getSerializableExtra("help");
		Log.e("debug", "content="+help.content);
		
		initTitleNav(help.title);
		
		// A base URL is given so that relative links and images in the HTML resolve against the
		// app host.
		webView1.loadDataWithBaseURL("https://www.app-host.example/", help.content, "text/html", "utf-8", null);
		
	}
	
	private void initComp(){
		webView1=(WebView) this.findViewById(R.id.webView1);
	}
	public void initTitleNav(String title) {
		super.initNav(CommentInfoActivity.this, title, true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentInfoActivity.this.finish();
				
			}
		}, null, 0);
	}
}
