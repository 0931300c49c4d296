/*
 * Offers a two-level category picker. The subcategories of the CateModel passed as "cate" become
 * the groups of an ExpandableListView, and each group's own subcategories become its rows. Both
 * levels come from LiveApplication.getCatesByPid, which is called once when the tree is built and
 * again when a child is tapped. Tree positions therefore map back to CateModel objects only while
 * that lookup returns the same order. A tapped child is returned to the caller in a RESULT_OK
 * Intent, and the activity then finishes.
 */
package com.cyrerex.livetranslation.ui.require;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.CateModel;
import com.yhx.expandablelistview.SuperTreeViewAdapter;
import com.yhx.expandablelistview.TreeViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DemandClasseshActivity extends BaseActivity {

	TreeViewAdapter adapter;
	SuperTreeViewAdapter superAdapter;
	/**
	 * Second-level categories, indexed by group position in the tree.
	 */
	ArrayList<CateModel> cates_level_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_cate_list2);
		PushManager.getInstance().initialize(this.getApplicationContext());
		super.initNav(this, "选择分类", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, null, 0);

		adapter = new TreeViewAdapter(this, 0x26);
		superAdapter = new SuperTreeViewAdapter(this, stvClickEvent);
		Intent intent = getIntent();
		// The caller must pass a CateModel under "cate"; its id is the parent id used to look up
		// the groups.
		CateModel key = (CateModel) intent.getSerializableExtra("cate");
		cates_level_2 = getLApp().getCatesByPid(key.id);
		initAdapterData(cates_level_2);
		ExpandableListView tree = (ExpandableListView) findViewById(R.id.cate_tree);
		tree.setAdapter(adapter);
		tree.setOnChildClickListener(stvClickEvent);
	}

	ExpandableListView.OnChildClickListener stvClickEvent = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int parent_id, int child_id,
				long arg4) {
			// parent_id and child_id are tree positions, not category ids; for example, the second
			// row of the first group is getCatesByPid(cates_level_2.get(0).id).get(1).
			CateModel cm1 = cates_level_2.get(parent_id);
			ArrayList<CateModel> cates_level_3 = getLApp().getCatesByPid(cm1.id);
			String msg = "parent_id = " + parent_id + " child_id = " + child_id + "--"
					+ cates_level_3.get(child_id).name;
			Toast.makeText(DemandClasseshActivity.this, msg, Toast.LENGTH_SHORT).show();
			forwardResultActivity(parent_id, child_id);
			return false;
		}
	};

	/**
	 * 初始化数据
	 */
	public void initAdapterData(ArrayList<CateModel> gcates) {
		// 添加数据
		List<TreeViewAdapter.TreeNode> treeNode = adapter.getTreeNode();
		// Each group is labelled with a category name and lists the names of categories whose
		// parent is that category; a category without subcategories gives an empty group.
		for (int i = 0; i < gcates.size(); i++) {
			TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
			CateModel cm1 = gcates.get(i);
			node.parent = cm1.name;
			ArrayList<CateModel> cates_level_3 = getLApp().getCatesByPid(cm1.id);
			for (int j = 0; j < cates_level_3.size(); j++) {
				node.childs.add(cates_level_3.get(j).name);
			}
			treeNode.add(node);
		}
		// New nodes are added to the list the adapter already holds, and that list is then passed
		// back to the adapter.
		adapter.updateTreeNode(treeNode);
	}

	/**
	 * 回传选择结果
	 */
	public void forwardResultActivity(int parent_id, int child_id) {
		Intent cateIntent = new Intent();
		CateModel cm1 = cates_level_2.get(parent_id);
		ArrayList<CateModel> cates_level_3 = getLApp().getCatesByPid(cm1.id);
		CateModel cm3 = cates_level_3.get(child_id);
		Bundle bd = new Bundle();
		// The chosen third-level CateModel is returned under the key "goods".
		bd.putSerializable("goods", cm3);
		cateIntent.putExtras(bd);
		setResult(Activity.RESULT_OK, cateIntent);
		finish();
	}
	
	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}

}
