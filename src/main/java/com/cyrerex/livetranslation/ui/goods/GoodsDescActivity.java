/*
 * Shows a goods description from the GoodsModel passed in the goods extra, titled with its
 * good_name. It decodes escaped entities and loads the result as HTML into a WebView. initComp
 * must run after setContentView so that findViewById can find webView1.
 */
package com.cyrerex.livetranslation.ui.goods;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.GoodsModel;

import org.apache.commons.lang.StringUtils;

public class GoodsDescActivity extends BaseActivity {
  
  private WebView webView1;
  WebSettings webSettings;

  private void initComp() {
    webView1 = (WebView) findViewById(R.id.webView1);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.info_page);
    PushManager.getInstance().initialize(this.getApplicationContext());
    initComp();
    GoodsModel model = (GoodsModel) getIntent().getSerializableExtra(
        "goods");
    initTitleNav(model.good_name);
    webView1.getSettings().setDefaultTextEncodingName("utf-8");

    // A blank description loads nothing, leaving the WebView empty under the title.
    if (StringUtils.isNotBlank(model.gooddescription)) {

      String data = htmldecode(model.gooddescription);
      String mimeType = "text/html";
      String encoding = "utf-8";

      webView1.loadDataWithBaseURL("about:blank", "<HTML>" + data + "</HTML>", mimeType, encoding, null);

    }
  }

  /**
   * Performs the same replacements as WebViewPageActivity. replaceAll takes regexes, but none of
   * these patterns contain metacharacters, so each step is a literal substitution. The last step
   * makes the editor path absolute because the page is loaded with an about:blank base.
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
        GoodsDescActivity.this.finish();
      }
    }, null, 0);
  }
}
