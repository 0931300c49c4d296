/*
 * Shows one tab of a paged list of demand records that are fetched from the server. onCreate turns
 * the tab position into a status filter, builds the model and adapter, requests page 1 and
 * registers a broadcast receiver. onCreateView inflates the list, and onResume attaches the
 * adapter and the pull callbacks to it. Every reply lands in OnMessageResponse, which appends
 * parsed rows to the data list that the adapter reads. Refresh, load-more and the broadcast all
 * reset or advance page and then call loadData.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.external.maxwin.view.XListView;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.DemandReportAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAwesomeCardFragmentDemand extends Fragment implements
        BusinessResponse, XListView.IXListViewListener {

    /**
     * Tab index read from the arguments in onCreate. It decides reqType and is also passed to the
     * adapter.
     */
    private int position;
    private XListView collectView;
    private LoginModel dataModel;
    private DemandReportAdapter listAdapter;
    private Dialog mLoginDialog;

    /**
     * This is an instance field, so it starts empty for each fragment built by newInstance. The
     * guard in onCreate only skips work if this same instance has already added its position.
     */
    private ArrayList loads = new ArrayList();

    /**
     * The position is stored in the arguments Bundle, so onCreate can read it back even when the
     * framework re-creates the fragment.
     */
    public static SuperAwesomeCardFragmentDemand newInstance(int position) {
        SuperAwesomeCardFragmentDemand f = new SuperAwesomeCardFragmentDemand();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance, because otherwise getArguments() returns null
        // here.
        position = getArguments().getInt("position");

        mLoginDialog = DialogUtil.getLoginDialog(getActivity(), "加载数据...");

        if (!loads.contains(position)) {
            // dataModel and listAdapter are only created inside this branch, yet onResume, the
            // receiver and the pull callbacks all use them.
            dataModel = new LoginModel(getActivity());
            dataModel.addResponseListener(this);
            listAdapter = new DemandReportAdapter(getActivity(), data, position,
                    dataModel);
            Log.e("debug", "pos=" + position);

            // Map the tab position to the status filter sent to the server
            switch (position) {
            case 0:
                reqType = "";
                break;
            case 1:
                reqType = "1";
                break;
            case 2:
                reqType = "2";
                break;
            // The tab order is not the status order. For example, tab 3 sends status "5" and tab 5
            // sends "3". Any position outside 0–6 leaves reqType null.
            case 3:
                reqType = "5";
                break;
            case 4:
                reqType = "6";
                break;
            case 5:
                reqType = "3";
                break;
            case 6:
                reqType = "4";
                break;
            }

            data.clear();
            loadData(reqType);
            loads.add(position);
        }

        // Registered on the activity each time onCreate runs. onDestroy unregisters it, and the
        // two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEMAND_DATA_CHANGED_EVENT");
        getActivity().registerReceiver(myReceiver, intentFilter);
    }

    /**
     * A DEMAND_DATA_CHANGED_EVENT broadcast reloads page 1 with the current filter. It empties the
     * list first so that stale rows are not shown while the request runs.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            page = "1";
            data.clear();
            listAdapter.notifyDataSetChanged();
            loadData(reqType);
        }
    };

    @Override
    public void onResume() {
        // collectView comes from onCreateView, which runs before onResume.
        collectView.setPullLoadEnable(true);
        collectView.setPullRefreshEnable(true);
        collectView.setXListViewListener(this, 1);
        collectView.setAdapter(listAdapter);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        collectView = (XListView) inflater.inflate(R.layout.collect_item, null);
        return collectView;
    }

    /**
     * The page number is kept as a string. onLoadMore parses it, adds one and stores it back, so
     * "2" becomes "3".
     */
    private String page = "1";
    private String reqType;
    private ArrayList<RequireModel> data = new ArrayList<RequireModel>();

    @Override
    public void onRefresh(int id) {
        collectView.setRefreshTime();
        page = "1";
        data.clear();
        listAdapter.notifyDataSetChanged();
        loadData(reqType);
    }

    @Override
    public void onLoadMore(int id) {
        page = String.valueOf((Integer.parseInt(page) + 1));
        loadData(reqType);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // The dialog and both list indicators are cleared for every reply, whatever its URL or
        // result.
        STATUS sta = STATUS.fromJson(jo);
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        collectView.stopRefresh();
        collectView.stopLoadMore();

        // A result of 0 counts as success. Only the pricing reply, which loadData requests,
        // changes the list.
        if (sta.result == 0) {
            if (url.equals("https://www.app-host.example/index.php?flow=api&ac=sellerCompleteOrder")) {
				T.showShort(getActivity(), sta.message);
			}else if(url.equals("https://www.app-host.example/index.php?flow=api&ac=price_delete"))
			{
				T.showShort(getActivity(), "取消参与成功");
			}else if(url.equals("https://www.shop.example/index.php?flow=api&ac=accept_delete")){
				
			}else if(url.equals("https://www.shop.example/index.php?flow=api&ac=pricing")){
            JSONArray simpleGoodsJsonArray = jo.getJSONObject("data")
                    .getJSONArray("list");
            // An empty list leaves data unchanged, so loading past the last page adds nothing.
            if (simpleGoodsJsonArray != null && simpleGoodsJsonArray.length() > 0) {
                for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
                    JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
                            .getJSONObject(i);
                    RequireModel subModel = Response
                            .parseRequireModel(simpleGoodsJsonObject);
					data.add(subModel);
                }
				listAdapter.notifyDataSetInvalidated();
                listAdapter.notifyDataSetChanged();
            }
			}

        } else {
            T.showShort(getActivity(), sta.message);
        }
    }

    /**
     * Every page is sent with goods_type 1, page_size 10 and the user cookie. The reply arrives in
     * OnMessageResponse because this fragment is registered as the model's listener.
     */
    private void loadData(String status) {
        String url = "https://www.shop.example/index.php?flow=api&ac=pricing";
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("goods_type", "1");
        params.put("page", page);
        params.put("page_size", "10");
        params.put("user", LiveApplication.INSTANCE.getUserCookie());
        dataModel.doLoginAction(url, params);
        Log.e("debug", "params-" + params);
        if (mLoginDialog != null && !mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }
}
