/*
 * Shows the user's reports for one status tab, ten per page. onCreate derives the status from the
 * tab position and sends the first request through a LoginModel with this fragment as listener.
 * onCreateView builds a ReportAdapter over the shared data list and wires the list view's refresh
 * and load-more callbacks. Replies in OnMessageResponse append parsed rows to data and notify the
 * adapter.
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
import com.cyrerex.livetranslation.adapter.ReportAdapter;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.ReportModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAwesomeCardFragmentReport extends Fragment implements BusinessResponse,XListView.IXListViewListener{

	private ArrayList data = new ArrayList();

	private XListView collectView;

	private static final String ARG_POSITION = "position";

	private int position;

	private String reqType = "0";

	private String uid = "";
	/**
	 * Holds the "user" argument and is passed to the request builder for every page.
	 */
	private String cookie;
	private LoginModel dataModel;
	private ReportAdapter mlistAdapter;

	private ArrayList loads = new ArrayList();

	private int page = 1;

	public static SuperAwesomeCardFragmentReport newInstance(int position,String uid,String cookie) {
		SuperAwesomeCardFragmentReport f = new SuperAwesomeCardFragmentReport();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("userid", uid);
		b.putString("user", cookie);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		uid = getArguments().getString("userid");
		cookie = getArguments().getString("user");
		if (!loads.contains(position)) {
			dataModel = new LoginModel(getActivity());

			dataModel.addResponseListener(this);
			// The status is one more than the position, so position 0 sends "1" and position 2
			// sends "3".
			reqType = (position+1)+"";
			loadData(reqType);
			loads.add(position);
		}

	}

	@Override
	public void onRefresh(int id) {
		collectView.setRefreshTime();
		data.clear();
		// Notifying right after the clear empties the list on screen before the new page arrives.
		mlistAdapter.notifyDataSetChanged();
		page = 1;
		loadData(reqType);
	}

	@Override
	public void onLoadMore(int id) {
		// loadData reads this field, so it has to be incremented before the call.
		page = page + 1;
		loadData(reqType);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		collectView = (XListView)inflater.inflate(R.layout.collect_item, null);
		// onCreate has already set reqType by now, because it runs before onCreateView.
		mlistAdapter = new ReportAdapter(getActivity(), data,reqType);
		collectView.setPullLoadEnable(true); 
		collectView.setPullRefreshEnable(true); 
		collectView.setXListViewListener(this, 1);
		collectView.setAdapter(mlistAdapter);
		return collectView;
	}

	protected void loadData(String status) {
		String url = "https://www.shopapi.example/index.php?flow=api&ac=my_report";
		String user_id = uid;
		// Ten rows per page; page is converted to a string for the parameter map.
		String page_size = "10";
		Map<String, String> params = Request.getMyReport(user_id, status,page+"", page_size,cookie);
		dataModel.doLoginAction(url, params);
	}


	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		collectView.stopRefresh();
		collectView.stopLoadMore();
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			JSONArray simpleGoodsJsonArray = jo.getJSONObject("data")
					.getJSONArray("list");
			// An empty list leaves the current rows in place, which is what the user sees once
			// every page has loaded.
			if (simpleGoodsJsonArray != null
					&& simpleGoodsJsonArray.length() > 0) {
				
				// Prints the tab position and the number of rows received to standard output.
				System.out.println("------"+position+"--------"+simpleGoodsJsonArray.length());
				
				for (int i = 0; i < simpleGoodsJsonArray.length(); i++) {
					JSONObject simpleGoodsJsonObject = simpleGoodsJsonArray
							.getJSONObject(i);
					ReportModel simplegoods = Response
							.parseReportModel(simpleGoodsJsonObject);
					data.add(simplegoods);
				}
				// Invalidating and then changing makes the list view redraw with the appended
				// rows.
				mlistAdapter.notifyDataSetInvalidated();
				mlistAdapter.notifyDataSetChanged();
			}
		}else{
			// A non-zero result shows the server's message as a short toast.
			T.showShort(getActivity(), sta.message);
		}

	}

}
