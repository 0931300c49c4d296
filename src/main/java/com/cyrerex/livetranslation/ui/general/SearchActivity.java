/*
 * Collects a search keyword and then either opens a result list or hands the keyword back to the
 * caller. The keyword can be typed and confirmed with the keyboard search action or the search
 * icon, or picked from the history list. The history list and its adapter both use the shared
 * LiveApplication.slist, so saving, clearing and item clicks all work on that one list, and the
 * adapter must be notified after a change. The type popup on Button01 sets stype. Together with
 * the stype extra kept in intentstype, it decides which list activity forward opens when the
 * isIndex extra is true.
 */
package com.cyrerex.livetranslation.ui.general;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.external.activeandroid.Model;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.SearchHistoryAdapter;
import com.cyrerex.livetranslation.model.SearchLog;
import com.cyrerex.livetranslation.ui.goods.GoodsListActivity;
import com.cyrerex.livetranslation.ui.goods.shop.ShopSearchActivity;
import com.cyrerex.livetranslation.ui.require.DemandListActivity;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

public class SearchActivity extends BaseActivity implements
		View.OnClickListener  {

	private ListView searchlistView;
	private SearchHistoryAdapter listAdapter;
	private TextView footer;
	private EditText searchInput;
	private ImageView searchBtn;

	/**
	 * Type chosen in the popup, "0", "1" or "2". It starts at "0", is stored with each saved
	 * keyword, and is checked first in forward.
	 */
	private String stype = "0";
	/**
	 * Type passed in by the caller. It is null when the extra is absent, and then none of the
	 * label or popup branches run.
	 */
	private String intentstype = null;

	/**
	 * True when the isIndex extra is set. It chooses between opening a list activity and returning
	 * the keyword as a result.
	 */
	private boolean isIndexFwd = false;

	PopupWindow popupWindow;
	Button Button01;
	TextView view1,view2,view3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);
		PushManager.getInstance().initialize(this.getApplicationContext());

		isIndexFwd = getIntent().getBooleanExtra("isIndex", false);
		intentstype = getIntent().getStringExtra("stype");

		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String keyword = v.getText().toString();
					if (StringUtils.isBlank(keyword)) {
						T.showShort(SearchActivity.this, "关键字不能为空");
					} else {
						saveKeyword(keyword, stype);
						forward(keyword);
					}

				}
				// Returning true consumes every editor action, not only the search action. Blank
				// input only shows a toast and leaves the screen open.
				return true;
			}
		});

		searchlistView = (ListView) findViewById(R.id.history_list);

		loadKeywords();

		// The adapter is built over the same static list that saveKeyword and clear change, so
		// positions in the list view match indexes in slist.
		listAdapter = new SearchHistoryAdapter(this, R.layout.search_history_item, LiveApplication.slist);
		searchlistView.setAdapter(listAdapter);

		searchlistView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// A history pick is forwarded without calling saveKeyword, so choosing an
						// entry does not add it to the list a second time.
						String kword = LiveApplication.slist.get(pos).keyword;
						forward(kword);
					}
				});

		searchBtn = (ImageView) findViewById(R.id.search_search);
		searchBtn.setOnClickListener(this);

		Button01 = (Button) findViewById(R.id.Button01);
		// Only the label changes here. stype is not set from intentstype until popinit runs, but
		// forward also checks intentstype directly.
		if("0".equals(intentstype)){
			Button01.setText("服务");
			Button01.setCompoundDrawables(null, null, null, null);
		}
		if("1".equals(intentstype)){
			Button01.setText("问题");
			Button01.setCompoundDrawables(null, null, null, null);
		}
		if("2".equals(intentstype)){
			Button01.setText("服务");
			Button01.setCompoundDrawables(null, null, null, null);
		}
		Button01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popinit(v);
			}
		});
	}

	/**
	 * 点击“清楚搜索历史”，清除数据
	 * @param v
	 */
	public void clickClear(View v){
		clear();
		// Invalidated rather than changed, since the whole backing list was emptied.
		listAdapter.notifyDataSetInvalidated();
	}

	private void forward(String keyword) {
		// Within forwarding mode, stype is checked before intentstype in each test, and "1" is
		// tested before "2". For example, stype "0" with intentstype "2" opens ShopSearchActivity,
		// while stype "2" with intentstype "1" opens DemandListActivity. Every other combination
		// opens GoodsListActivity.
		if (isIndexFwd) {
			if(stype.equals("1") ||"1".equals(intentstype)){
				//问题清单
				Intent it1 = new Intent(this, DemandListActivity.class);
				it1.putExtra("keyword", keyword);
				startActivity(it1);
				// Each branch finishes this screen, so the search page is not left on the back
				// stack under the list.
				finish();
			}else if(stype.equals("2") ||"2".equals(intentstype)){
				//店铺清单
				Intent it1 = new Intent(this, ShopSearchActivity.class);
				it1.putExtra("keyword", keyword);
				startActivity(it1);
				finish();
			}else{
				Intent it1 = new Intent(this, GoodsListActivity.class);
				it1.putExtra("keyword", keyword);
				startActivity(it1);
				finish();
			}

		} else {
			Intent it2 = new Intent();
			it2.putExtra("keyword", keyword);
			// The caller receives the keyword under the keyword extra with RESULT_OK. No type is
			// returned.
			setResult(Activity.RESULT_OK, it2);
			finish();
		}
	}

	/**
	 * Appends an in-memory SearchLog to the shared list, and no save call is made here. The stype
	 * parameter shadows the field of the same name.
	 */
	protected void saveKeyword(String key,String stype) {

		com.cyrerex.livetranslation.model.SearchLog slog = new com.cyrerex.livetranslation.model.SearchLog();
		slog.keyword = key;
		slog.stype = stype;
		LiveApplication.slist.add(slog);

	}

	protected void delete(long id) {
		// Removes a SearchLog row by id through Model.delete. It does not touch
		// LiveApplication.slist, so the adapter's data is unaffected.
		Model.delete(com.cyrerex.livetranslation.model.SearchLog.class, id);
	}

	protected void clear() {
		// Callers must notify listAdapter afterwards, as both clickClear and onClick do.
		LiveApplication.slist.clear();

	}

	protected void loadKeywords() {
	}

	@Override
	public void onClick(View v) {
		if (v == footer) {
			clear();
			listAdapter.notifyDataSetInvalidated();
		} else if (v == searchBtn) {
			String keyword = searchInput.getText().toString();
			if (StringUtils.isBlank(keyword)) {
				T.showShort(this, "关键字不能为空");
			} else {
				saveKeyword(keyword, stype);
				forward(keyword);
			}

		} 
	}



	/**
	 * Builds a new popup on every Button01 click, replacing popupWindow and view1 to view3. Its
	 * size follows the anchor: a button 120 px wide gives a popup 240 px wide and 250 px high.
	 */
	protected void popinit(View v) {
		View pop_view = LayoutInflater.from(this).inflate(
				R.layout.search_type_popup, null);
		view1 = (TextView) pop_view.findViewById(R.id.tv1);
		view2 = (TextView) pop_view.findViewById(R.id.tv2);
		view3 = (TextView) pop_view.findViewById(R.id.tv3);
		popupWindow = new PopupWindow(pop_view, v.getWidth() * 2,
				v.getWidth() * 2 + 10);
		// Focusable so the popup takes key input, and a background drawable is set so it can close
		// on outside touches.
		popupWindow.setFocusable(true);
		Drawable dw = new PaintDrawable();
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(Button01);
		
		// When the caller fixed a type, stype is forced to it and only the matching option stays
		// visible: view1 for "0", view2 for "1", view3 for "2".
		if("0".equals(intentstype)){
			Button01.setText("服务");
			stype = "0";
			popupWindow.dismiss();
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		}
		if("1".equals(intentstype)){
			Button01.setText("问题");
			stype = "1";
			popupWindow.dismiss();
			view1.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		}
		if("2".equals(intentstype)){
			Button01.setText("店铺");
			stype = "2";
			popupWindow.dismiss();
			view2.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
		}
		// The option listeners map view1, view2 and view3 to stype "0", "1" and "2" and update the
		// button label to match.
		view1.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				Button01.setText("服务");
				stype = "0";
				popupWindow.dismiss();
			}
		});
		view2.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				Button01.setText("问题");
				stype = "1";
				popupWindow.dismiss();
			}
		});
		view3.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				Button01.setText("店铺");
				stype = "2";
				popupWindow.dismiss();
			}
		});

	}

}
