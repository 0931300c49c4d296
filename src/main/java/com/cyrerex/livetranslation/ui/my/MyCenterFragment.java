/*
 * Builds the personal-center menu for either the buyer or the seller role. newInstance stores the
 * role in the fragment arguments, and onCreate reads it back. onCreateView then inflates the
 * matching layout and fills one or more list views, each backed by a MoreAdapter over a label
 * array. Every list gets a FwdListener tagged with a list type. On a click, the listener uses the
 * row position as an index into the parallel Activity class array and starts that screen, adding
 * extras for some rows.
 */
package com.cyrerex.livetranslation.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.external.cee.view.MyListView1;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.MoreAdapter;
import com.cyrerex.livetranslation.ui.my.account.AccountSecurityActivity;
import com.cyrerex.livetranslation.ui.my.account.ChatHistoryActivity;
import com.cyrerex.livetranslation.ui.my.account.FinanceCenterActivity;
import com.cyrerex.livetranslation.ui.my.account.ModifyUserActivity;
import com.cyrerex.livetranslation.ui.my.account.ReportActivity;
import com.cyrerex.livetranslation.ui.my.collect.CollectActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealGoodsActivity;
import com.cyrerex.livetranslation.ui.my.deal.DemandMyDealActivity;
import com.cyrerex.livetranslation.ui.my.deal.MyDealCommentActivity;
import com.cyrerex.livetranslation.ui.my.seller.DemandReportActivity;
import com.cyrerex.livetranslation.ui.my.seller.OrderGoodsActivity;
import com.cyrerex.livetranslation.ui.my.seller.SellerAddGoodsActivity;
import com.cyrerex.livetranslation.ui.my.seller.SellerShopActivity;
import com.cyrerex.livetranslation.ui.require.DemandPublishActivity;
import com.cyrerex.livetranslation.util.DialogUtil;

/**
 * 我的中心界面切换的Fragment
 * 
 * 此版本由买家，卖家的分界
 * 
 */

public class MyCenterFragment extends Fragment {
	/**
	 * Root view from onCreateView; the init methods look up their list views in it, so they must
	 * run after inflation.
	 */
	private View layout = null;
	private MyListView1 dealLv; // 我的事务菜单表
	private MyListView1 accountLv; // 账户菜单表
	private MyListView1 collectLv;// 我的收藏
	private MyListView1 sellerLv; // 卖家菜单表

	/**
	 * Each label array is indexed in step with its class array below, so reordering one without
	 * the other opens the wrong screen for a row.
	 */
	private String[] deals = { "已买到的服务", "已发布的问题", "发布问题", "评价管理" };
	private String[] accounts = { "我的聊天记录", "账户安全", "基本资料", "资金管理","举报管理"};
	private String[] collects = { "服务收藏", "店铺收藏" };
	/**
	 * Seven labels against six seller classes; the seventh row (position 6) opens no Activity and
	 * is answered with a dialog in FwdListener.
	 */
	private String[] sellers = { "我的店铺", "发布服务", "已卖出的服务", "我参与的问题", "已发布的服务",
			"评价管理", "我的邀请码" };

	private Class<?>[] dealCls = { DealGoodsActivity.class,
			// 已买到的服务
			DemandMyDealActivity.class, // 已发布的问题
			DemandPublishActivity.class, // 发布问题
			MyDealCommentActivity.class // 评价管理
	};
	private Class<?>[] accountCls = { ChatHistoryActivity.class, // 我的聊天记录
			AccountSecurityActivity.class, // 账户安全
			ModifyUserActivity.class, // 基本资料
			FinanceCenterActivity.class,//资金管理
			ReportActivity.class,//举报管理
	};
	/**
	 * Both collection rows open the same Activity; the row position, 0 or 1, is passed as the
	 * "collectType" extra to tell services from shops.
	 */
	private Class<?>[] collectCls = { CollectActivity.class, CollectActivity.class };
	/**
	 * 0 selects the buyer layout; onCreateView treats every other value as seller.
	 */
	private int pos;

	/**
	 * Indexes 0 and 4 both open SellerShopActivity; row 4 also sends "showStore" = "0".
	 */
	private Class<?>[] sellerCls = { SellerShopActivity.class, // 我的店铺
			SellerAddGoodsActivity.class, // 发布服务
			OrderGoodsActivity.class, // 已卖出的服务
			DemandReportActivity.class, // 我参与的问题
			SellerShopActivity.class, // 卖家已发布服务
			MyDealCommentActivity.class // 评价管理
	};

	/**
	 * 功能描述：产生新的Fragment的实例 参数描述：position： 0表示买家 1表示卖家
	 */
	public static MyCenterFragment newInstance(int position) {
		MyCenterFragment cf = new MyCenterFragment();
		// The role travels in the arguments Bundle rather than a constructor field, so it is still
		// available when the framework re-creates the fragment.
		Bundle b = new Bundle();
		b.putInt("pos", position);
		cf.setArguments(b);
		return cf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the fragment must come from newInstance, because getArguments() is null
		// otherwise.
		pos = getArguments().getInt("pos");
	}

	/**
	 * 功能描述：产生Fragment的布局视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (pos == 0) {
			layout = inflater.inflate(R.layout.buyer_center_layout, null);
			initBuyerComp();
		} else {
			layout = inflater.inflate(R.layout.seller_center_layout, null);
			initSellerComp();
		}
		return layout;
	}

	/**
	 * 功能描述：初始化买家的控件
	 */
	private void initBuyerComp() {
		dealLv = (MyListView1) layout.findViewById(R.id.ListView01);
		dealLv.setAdapter(new MoreAdapter(getActivity(), deals));
		// Type codes 1 to 4 tell the shared listener which class array to index: 1 deal, 2
		// account, 3 collect, 4 seller.
		dealLv.setOnItemClickListener(new FwdListener(1));

		accountLv = (MyListView1) layout.findViewById(R.id.ListView02);
		accountLv.setAdapter(new MoreAdapter(getActivity(), accounts));
		accountLv.setOnItemClickListener(new FwdListener(2));

		collectLv = (MyListView1) layout.findViewById(R.id.ListView03);
		collectLv.setAdapter(new MoreAdapter(getActivity(), collects));
		collectLv.setOnItemClickListener(new FwdListener(3));
	}

	/**
	 * 功能描述：初始化卖家的控件
	 */
	private void initSellerComp() {
		sellerLv = (MyListView1) layout.findViewById(R.id.ListView04);
		sellerLv.setAdapter(new MoreAdapter(getActivity(), sellers));
		sellerLv.setOnItemClickListener(new FwdListener(4));
	}

	class FwdListener implements AdapterView.OnItemClickListener {
		int type = 0;

		public FwdListener(int itype) {
			type = itype;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			switch (type) {
			case 1:
				// Row 3 opens MyDealCommentActivity with identity "b"; the seller list opens the
				// same Activity with "s", so it can tell which side's reviews are wanted.
				if (position == 3) {
					Intent it = new Intent(getActivity(), dealCls[position]);
					it.putExtra("identity", "b");
					startActivity(it);
				} else {
					Class<?> dealClass = dealCls[position];
					forward(dealClass);
				}
				break;
			case 2:
				// The row position is used directly as the array index, which relies on the
				// adapter row count matching the array length.
				Class<?> accountClass = accountCls[position];
				forward(accountClass);
				break;
			case 3:
				Class<?> cls = collectCls[position];
				Intent collectIntent = new Intent(getActivity(), cls);
				collectIntent.putExtra("collectType", position);
				startActivity(collectIntent);
				break;
			case 4:
				if (position == 4) {
					Intent it = new Intent(getActivity(), sellerCls[position]);
					it.putExtra("showStore", "0");
					startActivity(it);
				} else if (position == 5) {
					Intent it = new Intent(getActivity(), sellerCls[position]);
					it.putExtra("identity", "s");
					startActivity(it);
				}else if(position==6){
					// No class entry exists for this row; instead, the invitation code held on
					// LiveApplication.INSTANCE is shown in a tip dialog.
					DialogUtil.showTipDialog(getActivity(), null, "您的邀请码为:"+LiveApplication.INSTANCE.ex_invitation_code);
				} 
				else {
					// Only positions 0 to 3 reach here.
					Class<?> sellerClass = sellerCls[position];
					forward(sellerClass);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Plain launch with no extras, for rows whose target needs no parameters.
	 */
	void forward(Class<?> fwdClass) {
		Intent it = new Intent(getActivity(), fwdClass);
		startActivity(it);
	}
}
