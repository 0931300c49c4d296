/*
 * Shows paged reviews, in a pull-to-refresh XListView, for the goods passed in the goods extra.
 * Requests go through LoginModel.doLoginAction, and every reply comes back to OnMessageResponse.
 * That method appends parsed CommentModel entries to data, the same list the adapter shows. page
 * holds the last page requested: refresh empties data and restarts at page 1, and load-more asks
 * for the next page of 10.
 */
package com.cyrerex.livetranslation.ui.goods;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.GoodsCommentAdapter;
import com.cyrerex.livetranslation.model.CommentModel;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoCommentActivity extends BaseActivity implements
        BusinessResponse, XListView.IXListViewListener {
    
    private LoginModel dataModel;
    private XListView commentlistView;
    private GoodsCommentAdapter listAdapter;
    GoodsModel model;
    private LinearLayout sl ;

    /**
     * 评价列表的数据
     */
    private ArrayList data = new ArrayList();
    /**
     * Starts at 1 because onCreate requests the first page. The local page variable in onCreate is
     * separate and leaves this field unchanged.
     */
    private int page = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.goods_info_comment);
        PushManager.getInstance().initialize(this.getApplicationContext());
        super.initNav(this, "服务评价", true, false, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                GoodsInfoCommentActivity.this.finish();
            }
        }, null, 0);
        sl = (LinearLayout) findViewById(R.id.spinner_lay) ;
        // The spinner row in the shared layout is not used on this screen.
        sl.setVisibility(View.GONE);
        commentlistView = (XListView) findViewById(R.id.comment_list);
        commentlistView.setPullLoadEnable(true);
        commentlistView.setXListViewListener(this, 1);
        commentlistView.setRefreshTime();
        
        listAdapter = new GoodsCommentAdapter(this, data);
        commentlistView.setAdapter(listAdapter);
        model = (GoodsModel) getIntent().getSerializableExtra("goods");
        
        dataModel = new LoginModel(this);
        // Registered before the first request so that its reply reaches OnMessageResponse.
        dataModel.addResponseListener(this); // 添加回调对象
        
        String url = "https://www.market.example/index.php?flow=api&ac=getGoodsComment";
        
        String page = "1";
        String page_size = "10";
        Map<String, String> params = Request.getGoodsComment(model.good_id, page, page_size);
        dataModel.doLoginAction(url, params);
    }
    
    @Override
    public void onRefresh(int id) {
        commentlistView.setRefreshTime();
        data.clear();
        listAdapter.notifyDataSetChanged();
        // Set to 0 so that the increment in onLoadMore requests page 1 again. data was cleared
        // first, so the list is not doubled.
        page = 0;
        onLoadMore(id);
    }
    
    @Override
    public void onLoadMore(int id) {
        // From the initial state page is 1, so the first pull-up requests page 2 with 10 items.
        page++;
        dataModel.doLoginAction("https://www.market.example/index.php?flow=api&ac=getGoodsComment",
                Request.getGoodsComment(model.good_id, page + "", "10"));
    }
    
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Both indicators are stopped on every reply, success or failure.
        commentlistView.stopRefresh();
        commentlistView.stopLoadMore();
        // 根据服务器返回的数据，解析data数据
        STATUS sta = STATUS.fromJson(jo);
        Log.e("debug", "jo-" + jo);
        // A result of 0 is success. Any other value shows the code and message and leaves data
        // unchanged.
        if (sta.result == 0) {
            JSONArray simpleGoodsJsonArray = jo.getJSONObject("data").getJSONArray("list");
            // An empty list adds nothing and skips the adapter notice. A load-more past the last
            // page only stops the footer, and page stays advanced.
            if (simpleGoodsJsonArray != null && simpleGoodsJsonArray.length() > 0) {
                int len = simpleGoodsJsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
                    CommentModel simplegoods = Response
                            .parseCommentModel(simpleGoodsJsonObject);
                    data.add(simplegoods);
                }
                listAdapter.notifyDataSetInvalidated();
                listAdapter.notifyDataSetChanged();
            }
        } else {
            T.showShort(this, "操作失败,原因：" + sta.result + "." + sta.message);
        }
    }
}
