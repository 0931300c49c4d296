/*
 * Shows one store's goods in a paged pull-to-refresh list and lets the user share or bookmark the
 * store. The store arrives as a serialized GoodsModel extra, and every request goes through
 * mLoginModel, which calls back OnMessageResponse. That method branches on the request URL: it
 * either appends goods and updates mPageModel, or shows the bookmark result. mPageModel keeps the
 * current page, the total page count and the set of pages already received, and onLoadMore and
 * onRefresh check it before asking for another page. A keyword returned from the search screen
 * clears the list and page history, then reloads from page one.
 */
package com.cyrerex.livetranslation.ui.goods.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.Buyer2Adapter;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.PageModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.ui.general.SearchActivity;
import com.cyrerex.livetranslation.ui.require.DemandOverActivity;
import com.cyrerex.livetranslation.util.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺页
 */
public class ShopCenterActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener{
	/**
	 * Extra key for the store's GoodsModel; it is also used to pass the model on to
	 * ShopInfoActivity, and ShopSearchActivity uses it to open this screen.
	 */
	public static final String INTENT_TAG = "goods";
	public static final String TAG = ">>>>>ShopCenterActivity<<<<<";
	/**
	 * Page numbers start at 1; the same constant is the step between pages and the id handed to
	 * the list listener.
	 */
	public static final int FIRST_PAGE_ID = 1;
	
    /**
     * Request code for the search screen; onActivityResult reacts to any code as long as the
     * result is OK and has data.
     */
    public static final int GET_CATE_CODE = 0;
    
	private TextView mPageTitleTV; 
	private XListView mGoodsListView;
	private Buyer2Adapter mGoodsListAdapter;
	private GoodsModel mGoodsModel;
	private LoginModel mLoginModel;
	private PageModel mPageModel;
	/**
	 * Shared with the adapter: responses append to it and a new search clears it, so the adapter
	 * always shows this same list.
	 */
	private ArrayList<GoodsModel> mGoodsListData = new ArrayList<GoodsModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_center_page);
   		PushManager.getInstance().initialize(this.getApplicationContext());
		// initData must run before initView, which reads the store name for the title, and the
		// listener is registered before loadData so the first response reaches this activity.
		initData();
		initView();
		initListener();
		setAdapter();
		loadData(FIRST_PAGE_ID);
        ShareSDK.initSDK(this);
	}

	private void initData() {
		// The extra is required: initView reads store_name from it with no null check.
		mGoodsModel = (GoodsModel) getIntent().getSerializableExtra(INTENT_TAG);
		mLoginModel = new LoginModel(this);
		mPageModel = new PageModel();
		// Starts with no pages recorded, so the first page request is never skipped as a
		// duplicate.
		mPageModel.hasPages.clear();
	}

	private void initView() {
		mPageTitleTV = (TextView) findViewById(R.id.title_tv);
		mPageTitleTV.setText(mGoodsModel.store_name);
		mGoodsListView = (XListView) findViewById(R.id.goods_listview);
		mGoodsListView.setPullLoadEnable(true);
		// The id passed here comes back as the id argument of onRefresh and onLoadMore, which
		// ignore it.
		mGoodsListView.setXListViewListener(this, FIRST_PAGE_ID);
	}

	
	private void initListener() {
		initNav(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoginModel.addResponseListener(this);
	}

	private void setAdapter() {
		// The first call creates the adapter over mGoodsListData; later calls only notify, because
		// the adapter already holds the same list that responses append to.
		if (mGoodsListAdapter == null) {
			mGoodsListAdapter = new Buyer2Adapter(this, mGoodsListData, mLoginModel, LiveApplication.INSTANCE.callManager);
			mGoodsListView.setAdapter(mGoodsListAdapter);
		} else {
			mGoodsListAdapter.notifyDataSetInvalidated();
			mGoodsListAdapter.notifyDataSetChanged();
		}
	}
	
	protected void initNav(View.OnClickListener leftLsn) {
		ImageView navLeft = (ImageView) findViewById(R.id.nav_back_button);
		navLeft.setOnClickListener(leftLsn);
	}

	public void onClickDemandOver(View v) {
		Intent it = new Intent(ShopCenterActivity.this, DemandOverActivity.class);
		startActivity(it);
	}
	
	/** 商铺简介 */
	public void onClickShopInfo(View v) {
		Intent it = new Intent(ShopCenterActivity.this, ShopInfoActivity.class);
		it.putExtra(INTENT_TAG, mGoodsModel);
		startActivity(it);
	}
	
	/** 分享 */
	public void onClickShare(View v) {
		showShare();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	/**
	 * Makes sure the share image exists at its fixed external path, copying it from the assets if
	 * it is missing; if the copy fails it only logs, and the share still uses that path.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); 
		String path = "/sdcard/Pictures/ic_launcher.png";
		File f = new File(path);
		if(!f.exists()){
			try {
				copyDataToSD();
			} catch (IOException e) {
				Log.e("debug", "err-" + e.getMessage());
			}
		}
		
		// 分享标题
		oks.setTitle("机器猫口袋");
		// 标题链接
		oks.setTitleUrl("https://www.shop-service.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code=" + LiveApplication.INSTANCE.ex_invitation_code);
		// 分享文本
		oks.setText("我的新兼职工作！"+
		            "在机器猫口袋上语音解答别人的难题来赚  钱，只要搜索（里面自动填写店铺名称）就能找到我店铺了 ，强烈建议大家也去开个店卖服务赚钱。"+
		            "https://www.shop-service.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code=" + LiveApplication.INSTANCE.ex_invitation_code);
		// 分享图片的本地路径
		oks.setImagePath(path); 
		// 分享链接
		oks.setUrl("https://www.shop-service.example/index.php?flow=index&ac=d&to=mi&ex_invitation_code=" + LiveApplication.INSTANCE.ex_invitation_code);
		// 网站名称
		oks.setSite("机器猫口袋");
		// 网站地址
		oks.setSiteUrl("https://www.shop-service.example");

		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * Copies the asset in 1024-byte chunks; the loop ends when read returns -1 at end of stream.
	 */
	private void copyDataToSD() throws IOException {
		OutputStream myOutput = new FileOutputStream("/sdcard/Pictures/ic_launcher.png");
		InputStream myInput = this.getAssets().open("ic_launcher.png");
		byte[] buffer=new byte[1024];
		int length=myInput.read(buffer);
		while(length>0)
		{   
			myOutput.write(buffer, 0, length); 
			length=myInput.read(buffer);
		}  
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}
	
	/** 收藏商铺 */
	public void onClickGoodsCollect(View v) {
		// Sends a bookmark request for this store's id with type "shop" and cate "16"; the
		// server's message is shown as a toast in OnMessageResponse.
		String url = "https://www.shop-service.example/index.php?flow=api&ac=add_mark";
		String user_id = getLApp().getUserModel().user_id;
		String type = "shop";
		String cate = "16";
		String id = mGoodsModel.store_id;
		String user = getLApp().getUserCookie();
		Map<String, String> params = Request.getAddMark(user_id, type, cate, id, user);
		mLoginModel.doLoginAction(url, params);
	}
	
	public static final String PARAMS_ORDER_ID = "order";
	/**
	 * Put into the map after it is built, so it replaces any entry Request.getShopGoods stored
	 * under the same key.
	 */
	public static final String PARAMS_ORDER_VALUE = "add_time DESC";
	
	/**
	 * Empty until the search screen returns a keyword; it is sent with every later page request.
	 */
	private String keyword = "";
	public void onClickSearch(View v) {
		Intent it = new Intent(ShopCenterActivity.this, SearchActivity.class);
		it.putExtra("stype", "2");
		startActivityForResult(it, ShopCenterActivity.GET_CATE_CODE);
	}
	
	private void loadData(int pageNum) {
		String url = "https://www.shop-service.example/index.php?flow=api&ac=getshopgoods";
        String store_id = "";
        String cate_id = "";
        // Clamps the page to at least 1; for example 0 becomes "1" and 3 stays "3".
        String page = Integer.toString(pageNum < FIRST_PAGE_ID ? FIRST_PAGE_ID : pageNum);
        String page_size = "10";
        String order = "";
        String is_fap = "";
        String lowerprice = "";
        String highprice = "";
        String good_name_description = "";
        String a_price = "";
        String cookie = getLApp().getUserCookie();
        // Only the store id is filled in; every other filter goes out as an empty string.
        if(mGoodsModel!=null){
        	store_id = mGoodsModel.store_id;
        }
        Map<String,String> params = Request.getShopGoods(store_id, cate_id, page, page_size, order,
        		is_fap, lowerprice, highprice, good_name_description, a_price, keyword, cookie);
		params.put(ShopCenterActivity.PARAMS_ORDER_ID, PARAMS_ORDER_VALUE);
		mLoginModel.doLoginAction(url, params);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Both list indicators stop on every response, including failures and bookmark results.
		mGoodsListView.stopRefresh();
		mGoodsListView.stopLoadMore();
		STATUS backStatus = STATUS.fromJson(jo);
		// A result of 0 counts as success; anything else shows the server's message.
		if (backStatus.result == 0) {
			if (url.equalsIgnoreCase("https://www.shop-service.example/index.php?flow=api&ac=getshopgoods")) {
				JSONArray simpleGoodsJsonArray = jo.getJSONObject("data").getJSONArray("list");
				JSONObject pageJo = jo.getJSONObject("data").getJSONObject("page_info");
				// Page info is recorded before the items are added, so the next onLoadMore sees
				// the new total_page.
				PageModel pageModel = PageModel.parseModel(pageJo);
				refreshPageModel(pageModel);
                // An empty list leaves the adapter untouched and nothing is appended.
                if(simpleGoodsJsonArray!=null&&simpleGoodsJsonArray.length()>0){
					for(int i=0;i<simpleGoodsJsonArray.length();i++){
						JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
                		GoodsModel simplegoods = Response.parseGoodsModel(simpleGoodsJsonObject);
						// Items are appended, so pages add up in the order their responses arrive.
						mGoodsListData.add(simplegoods);
					}
					setAdapter();
                }
			}
			if(url.equals("https://www.shop-service.example/index.php?flow=api&ac=add_mark")){
				T.showShort(this, backStatus.message);
			}
		}else{
			T.showShort(this, backStatus.message);
		}
	}
	
	/**
	 * Copies page, total_page and total, and marks the page as received in hasPages so neither
	 * scroll direction asks for it again.
	 */
	private void refreshPageModel(PageModel pageModel) {
		mPageModel.page = pageModel.page;
		mPageModel.hasPages.add(pageModel.page);
		mPageModel.total_page = pageModel.total_page;
		mPageModel.total = pageModel.total;
	}

	@Override
	public void onRefresh(int id) {
		com.external.activeandroid.util.Log.d(TAG, "onRefresh ");
		mGoodsListView.setRefreshTime();
		// Asks for the previous page only when it is above 1 and not yet received; for example
		// page 3 with hasPages {3} requests page 2. Otherwise it just stops the refresh indicator.
		if (mPageModel != null && mPageModel.page > FIRST_PAGE_ID) {
			if (!mPageModel.hasPages.contains(mPageModel.page - FIRST_PAGE_ID)) {
				mPageModel.page = mPageModel.page - FIRST_PAGE_ID;
				com.external.activeandroid.util.Log.d(TAG, "onRefresh loadData page: " + mPageModel.page);
				loadData(mPageModel.page);
				return;
			}
		}
		mGoodsListView.stopRefresh();
	}

	@Override
	public void onLoadMore(int id) {
		com.external.activeandroid.util.Log.d(TAG, "onLoadMore ");
		if (mPageModel != null) {
			// For example, on page 2 of 5 with 3 not yet received, page 3 is requested;
			// mPageModel.page moves ahead before the response, and refreshPageModel sets it again
			// when the response arrives.
			if(mPageModel.total_page > mPageModel.page) {
				if (!mPageModel.hasPages.contains(mPageModel.page + FIRST_PAGE_ID)) {
					mPageModel.page = mPageModel.page + FIRST_PAGE_ID;
					com.external.activeandroid.util.Log.d(TAG, "onLoadMore loadData page: " + mPageModel.page);
					loadData(mPageModel.page);
				}
			} else {
				// Once the last page is reached, pulling up to load is turned off until a new
				// search turns it back on.
				stopLoadDataAnyMore();
				Toast.makeText(ShopCenterActivity.this, R.string.shop_center_no_more_data_toast_text, Toast.LENGTH_SHORT).show();
			}
		}
	}


	private void stopLoadDataAnyMore() {
		mGoodsListView.setPullLoadEnable(false);
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only when the search screen returned data.
        if (data != null && !"".equals(data)) {
        	if(resultCode == Activity.RESULT_OK){
				this.keyword = data.getStringExtra("keyword");
				// Clears the list, the page history and the end-of-data state, then reloads page 1
				// with the new keyword; page and total_page are overwritten by the next response.
				mGoodsListData.clear();
				mGoodsListAdapter.notifyDataSetChanged();
				mPageModel.hasPages.clear();
				mGoodsListView.setPullLoadEnable(true);
				loadData(FIRST_PAGE_ID);
        	}
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
