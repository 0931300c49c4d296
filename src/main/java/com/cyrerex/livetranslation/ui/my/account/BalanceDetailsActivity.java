/*
 * Displays one income or expense record whose fields arrive as string extras from the screen that
 * launched it. onCreate sets up the navigation bar and looks up the views in initView. It then
 * replaces the default Bundle with the intent's extras, and setView copies each extra into its
 * TextView. The income or expense label is worked out here from type_exp and is not passed in by
 * the caller.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;

/**
 * 收支明细  详情页
 */

public class BalanceDetailsActivity extends BaseActivity {
	TextView dingdan_num;		//订单号

	TextView shouru_money; 	//收入金额
	
	TextView deal_id;		//交易编号
	TextView shouru_status;  //类型说明
	TextView deal_time; 	//交易时间
	TextView goods_name;
	TextView money_type; 	//收支情况 收入还是支出
	
	/**
	 * This empty Bundle is kept if reading the extras throws, and setView reads from whatever this
	 * field holds.
	 */
	Bundle m = new Bundle();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_details);//收支明细布局
		PushManager.getInstance().initialize(this.getApplicationContext());//个推

		super.initNav(this, "收支明细-详情", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
		
		initView();//此方法用于获取界面内的控件实例
		
		try{//接收上一个界面传递过来的数据
		Intent it = getIntent();	//收支明细的列表 传过来的数据
		m = it.getExtras();
	
		}catch(Exception e){
			e.printStackTrace();
		}
		// setView must run after initView, because it writes into the views that initView looks
		// up.
		setView();

		
	}

	protected void initView() {
		
		goods_name = (TextView) findViewById(R.id.goods_name);
		
		dingdan_num = (TextView) findViewById(R.id.dingdan_num);//订单号
		shouru_money = (TextView) findViewById(R.id.shouru_money);//收入金额
		deal_id = (TextView) findViewById(R.id.deal_id);//交易编号
		shouru_status =(TextView) findViewById(R.id.shouru_status);//类型说明
		deal_time =(TextView) findViewById(R.id.deal_time);//交易时间
		
		money_type = (TextView) findViewById(R.id.money_type);//资金流向 收入还是支出
		
	}
	
	protected void setView() { //具体传过来的数据如何赋值给界面上对应的控件
		
		dingdan_num.setText(m.getString("order_sn"));//订单号
		shouru_money.setText(m.getString("user_money"));//金额
		deal_id.setText(m.getString("order_id"));//交易编号
		shouru_status.setText(m.getString("type_exp"));//类型说明
		deal_time.setText(m.getString("time"));//交易时间
		
		// Only the five listed type descriptions count as income; any other value, including a
		// missing one, is shown as expense. For example, 充值 gives 收入, while an unlisted type gives
		// 支出.
		String model = m.getString("type_exp");//根据类型说明判断收入还是支出
		if(model!=null&&(model.equals("退款")||model.equals("申请退款")||model.equals("分红")||model.equals("充值")||model.equals("收入"))){
			money_type.setText("收入");
		}else{
			money_type.setText("支出");
		}
		
	}

	/**
	 * Finishes the screen, the same as the navigation back button.
	 */
	public void onClickBack(View view){
		finish();
	}
}
