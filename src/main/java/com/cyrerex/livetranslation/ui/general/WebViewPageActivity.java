/*
 * Shows HTML content passed in the appcode extra in a WebView. Before loading, it undoes a set of
 * HTML entity escapes and rewrites an editor asset path to an absolute address. Blank content
 * shows a fixed message instead, and the title bar's back action finishes the activity.
 */
package com.cyrerex.livetranslation.ui.general;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;

import org.apache.commons.lang.StringUtils;

public class WebViewPageActivity extends BaseActivity {

    private WebView webView1;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        PushManager.getInstance().initialize(this.getApplicationContext());
        webView1 = (WebView) findViewById(R.id.webView1);
        initTitleNav("功能说明");
        webView1.getSettings().setDefaultTextEncodingName("utf-8");

        String content = getIntent().getStringExtra("appcode");

        if (StringUtils.isNotBlank(content)) {

            String data = htmldecode(content);
            String mimeType = "text/html";
            String encoding = "utf-8";

            // With an about:blank base, relative links in the content cannot resolve against a
            // site, which is why htmldecode rewrites the editor path to an absolute one.
            webView1.loadDataWithBaseURL("about:blank", "<HTML>" + data + "</HTML>", mimeType, encoding, null);

        }else{
            webView1.loadData("数据为空", "text/html", "utf-8");
        }

    }

    /**
     * Decodes one level only, because &amp; is handled after &lt;. For example, "&amp;lt;" first
     * passes the &lt; step unchanged, then becomes "&lt;" and not "<".
     */
    private String htmldecode(String description) {
        String desc = description;
        desc = desc.replaceAll("&ensp;", " ");
        desc = desc.replaceAll("&emsp;", " ");
        desc = desc.replaceAll("&nbsp;", " ");
        desc = desc.replaceAll("&lt;", "<");
        desc = desc.replaceAll("&gt;", ">");
        desc = desc.replaceAll("&amp;", "&");
        desc = desc.replaceAll("&quot;", "\"");
        desc = desc.replaceAll("&copy;", "©");
        desc = desc.replaceAll("&reg;", "®");
        desc = desc.replaceAll("&times;", "×");
        desc = desc.replaceAll("&divide;", "÷");

        desc = desc.replaceAll("/c2c/attms/js/kindeditor/", "https://www.market.example//attms/js/kindeditor/");
        return desc;
    }

    public void initTitleNav(String title) {
        super.initNav(this, title, true, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewPageActivity.this.finish();
            }
        }, null, 0);
    }
}
