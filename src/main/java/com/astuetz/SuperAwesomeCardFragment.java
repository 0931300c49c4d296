/*
 * Shows one tab of a paged list of marked goods or marked shops, chosen by the tab position.
 * onCreate reads the factory arguments, picks the request type and sends the first page request
 * through a LoginModel that has this fragment registered as its listener. Pull-to-refresh and
 * load-more on the XListView send further page requests. Every reply arrives in OnMessageResponse,
 * which appends the parsed rows to the shared data list and attaches a new adapter over it.
 */
package com.astuetz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.CollectGoodsAdapter;
import com.cyrerex.livetranslation.adapter.CollectShopAdapter;
import com.cyrerex.livetranslation.model.GoodsMarkModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.model.ShopMarkModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAwesomeCardFragment extends Fragment implements BusinessResponse,XListView.IXListViewListener{

	/**
	 * Holds GoodsMarkModel or ShopMarkModel rows, depending on reqType; replies append to it and
	 * each new adapter is built over it.
	 */
	ArrayList data = new ArrayList();
	
    private CollectGoodsAdapter listAdapter;
    private CollectShopAdapter mlistAdapter;

    private XListView collectView;

    private static final String ARG_POSITION = "position";

    private int position;

     /**
      * "good" for position 0 and "shop" for any other position; it is sent as the request type and
      * also picks the parser in OnMessageResponse.
      */
     private String reqType="good";
     
     private String uid = "";
     private String user = "";
     private LoginModel dataModel; 
     
     /**
      * Positions already requested, stored as boxed Integer values; onCreate checks it before
      * sending the first request.
      */
     private ArrayList loads = new ArrayList();
     /**
      * Kept as a string because it goes straight into the request parameters; onLoadMore parses it
      * and adds one, so "1" becomes "2".
      */
     private String curPage = "1";
     
     private int collectType;
     
    /**
     * Stores the arguments in a Bundle under the keys that onCreate reads back, so they are still
     * there when the system recreates the fragment.
     */
    public static SuperAwesomeCardFragment newInstance(int position,String uid,String user,int collectType) {
    	 SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("user", user);
        b.putString("userid", uid);
       b.putInt("collectType", collectType);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by newInstance; without them getArguments returns null and these
        // reads throw.
        position = getArguments().getInt(ARG_POSITION);
        uid = getArguments().getString("userid");
     user = getArguments().getString("user");
     collectType = getArguments().getInt("collectType");
     if(position==0){
    	 reqType="good";
     }else{
    	 reqType="shop";
     }
        // The listener must be registered before the request is sent, or the reply would not reach
        // OnMessageResponse.
        if(!loads.contains(position)){
            dataModel = new LoginModel(getActivity());
           dataModel.addResponseListener(this);
          loadData( reqType);
          loads.add(position);
        }
      
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
        collectView = (XListView)inflater.inflate(R.layout.collect_item, null);
        collectView.setPullLoadEnable(true);
        // The id 1 passed here is ignored by onRefresh and onLoadMore.
        collectView.setXListViewListener(this, 1);
        
        return collectView;
    }

	@Override
	public void onRefresh(int id) {
		 collectView.setRefreshTime();
		 curPage = "1";
		 // Without this reset, page 1 would be appended below the rows already shown.
		 data = new ArrayList(); // the first page replaces the rows shown
		 loadMoreData(reqType,curPage);
	}

	@Override
	public void onLoadMore(int id) {
		// There is no upper bound; a reply with an empty list leaves the rows and adapter as they
		// were.
		curPage = String.valueOf(Integer.parseInt(curPage) + 1);
		 loadMoreData(reqType,curPage);
	}
	protected void loadData(String type) {
		String url = "https://www.shopapi.example/index.php?flow=api&ac=get_goods_mark";
		String userId = uid;
		// The first load always asks for page 1 with five rows, whatever curPage holds.
		String page="1";
		String page_size = "5";
		Map<String, String> params = Request.getGoodsMark(userId, type,page,page_size,user);

		dataModel.doLoginAction(url,params );
	}
	private void loadMoreData(String type,String page) {
		String url = "https://www.shopapi.example/index.php?flow=api&ac=get_goods_mark";
		String userId = uid;
		String page_size = "5";
		Map<String, String> params = Request.getGoodsMark(userId, type,page,page_size,user);

		dataModel.doLoginAction(url,params );
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Both indicators are stopped before the status check, so a failed reply still ends the
		// spinner.
		collectView.stopRefresh();
		collectView.stopLoadMore();
		STATUS sta = STATUS.fromJson(jo);
		// A result of 0 means success; any other result is dropped without a message.
		if(sta.result==0){
			JSONArray simpleGoodsJsonArray = jo.getJSONObject("data").getJSONArray("list");
			if (simpleGoodsJsonArray != null
					&& simpleGoodsJsonArray.length() > 0) {
				if(reqType.equals("good")){
		   		      for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
			   		         JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
			   		         GoodsMarkModel simplegoods = Response.parseGoodsMarkModel(simpleGoodsJsonObject);
			   		         data.add(simplegoods);
			   		     }
		   		       // A new adapter is made on every page over the same growing list, so all
		   		       // rows loaded so far are shown.
		   		       listAdapter = new CollectGoodsAdapter(getActivity(),data,uid);
		                collectView.setAdapter(listAdapter);
		   		     }else{
		   		      for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
			   	         JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray.getJSONObject(i);
			   	         ShopMarkModel simplegoods = Response.parseShopMarkModel(simpleGoodsJsonObject);
			   	         data.add(simplegoods);
			   	     }
		   		     mlistAdapter = new CollectShopAdapter(getActivity(),data,uid);
		                collectView.setAdapter(mlistAdapter);
		   		     }
			}
		}
		
	}
	

    
}
