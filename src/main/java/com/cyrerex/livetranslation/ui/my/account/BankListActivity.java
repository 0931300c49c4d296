/*
 * Shows a fixed local list of banks with icons, with no network request. onCreate runs initData,
 * initView, initListener and setAdapter in that order. The models must exist before the adapter is
 * built, and the list view must be found before the listener and adapter are attached to it.
 * Tapping a row only shows a short toast with that bank's name.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.adapter.BankListAdapter;
import com.cyrerex.livetranslation.model.BankInfoModel;

import java.util.ArrayList;

/**
 * 功能描述:储蓄卡快捷支付页面
 */
public class BankListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final String TAG = ">>>>>BankListActivity<<<<<";
	/**
	 * Names and icons are paired by index, so both arrays must keep the same order and length;
	 * initData reads BANK_ICONS with each name's index.
	 */
	private static final String[] BANK_NAMES = 
			new String[]{"招商银行","中国工商银行","中国银行","中国农业银行",
						"交通银行","中国建设银行","中国邮政储蓄银行","中国光大银行",
						"中国民生银行","浦发银行","北京银行","广发银行","华夏银行","南京银行",
						"宁波银行","平安银行","上海银行","兴业银行","中国人民银行","中信银行"};
	
	private static final int [] BANK_ICONS =
			new int []{	R.drawable.zhaoshangyinhang_icon,//招商 
						R.drawable.zhongguogongshangyinhang_icon,//工商
						R.drawable.zhongguoyinhang_icon,//中国
						R.drawable.zhongguonongyeyinhang_icon,
						R.drawable.jiaotongyinhang_icon,
						R.drawable.zhongguojiansheyinhang_icon,
						R.drawable.zhongguoyouzhengchuxuyinhang_icon,
						R.drawable.zhongguoguangdayinhang_icon,
						R.drawable.zhongguominshengyinhang_icon,
						R.drawable.pufayinhang_icon,
						R.drawable.beijingyinhang_icon,
						R.drawable.guangfayinhang_icon,
						R.drawable.huaxiayinhang_icon,
						R.drawable.nanjingyinhang_icon,
						R.drawable.ningboyinhang_icon,
						R.drawable.pinganyinhang_icon,
						R.drawable.shanghaiyinhang_icon,
						R.drawable.xingyeyinhang_icon,
						R.drawable.zhongguorenminyinhang_icon,//人民
						R.drawable.zhongxinyinhang_icon};//中信
	private BankListAdapter mAdapter;
	private ListView mBankListView;
	/**
	 * Filled once by initData and then passed to the adapter, so it must be complete before
	 * setAdapter runs.
	 */
	private ArrayList<BankInfoModel> mBankInfoModels = new ArrayList<BankInfoModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_list_layout);
		PushManager.getInstance().initialize(this.getApplicationContext());//个推
		initData();
		initView();
		initListener();
		setAdapter();

	}

	private void initData() {
		// Builds one model per name; index 0, for example, pairs the first name with the first
		// icon.
		for(int i=0;i<BANK_NAMES.length;i++){
			BankInfoModel bankInfo = new BankInfoModel();
			bankInfo.setBankName(BANK_NAMES[i]);
			bankInfo.setBankIConID(BANK_ICONS[i]);
			mBankInfoModels.add(bankInfo);
		}
	}

	private void initView() {
		
		super.initNav(this, "储蓄卡快捷支付", true, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
		
		mBankListView = (ListView)findViewById(R.id.bank_list);
	}

	private void initListener() {
		mBankListView.setOnItemClickListener(this);
	}

	private void setAdapter() {
		// The first call creates and attaches the adapter; later calls only tell the existing
		// adapter that the data changed.
		if(mAdapter == null){
			mAdapter = new BankListAdapter(this, mBankInfoModels);
			mBankListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is used directly as an index into mBankInfoModels, and the generic
		// label is shown if that entry is null.
		BankInfoModel bankInfo = mBankInfoModels.get(position);
		if(bankInfo != null)
			Toast.makeText(this, bankInfo.getBankName(), Toast.LENGTH_SHORT).show();
		else 
			Toast.makeText(this, "银行", Toast.LENGTH_SHORT).show();
	}

}
