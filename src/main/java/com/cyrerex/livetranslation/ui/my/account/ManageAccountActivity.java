/*
 * Lets the user add a withdrawal bank account, or edit or delete an existing one, depending on the
 * "type" extra. onCreate reads the extras: "type", a serialized CardModel when the type is
 * "modify", and the list of bank names. initComp then binds the views and the spinner adapter, and
 * setData fills the form. The layout's buttons call saveModify and delCard, which post the form
 * values and the user cookie through LoginModel. Every reply comes back to OnMessageResponse,
 * which closes the screen on result 0.
 */
package com.cyrerex.livetranslation.ui.my.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.CardModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAccountActivity extends BaseActivity implements
		BusinessResponse {
	/**
	 * Sends every request on this screen; this activity is registered as its response listener in
	 * initComp.
	 */
	private LoginModel dataModel;
	private EditText name, card_id;
	private CheckBox cb;
	private Spinner bank;
	private Button edit, del;
	/**
	 * Bank names from the "banks" extra; a card's genus_bank is an index into this list, not a
	 * name.
	 */
	private ArrayList banks;
	/**
	 * Set only when type is "modify"; setData, delUserBank and the update branch of saveModify
	 * read it without a null check.
	 */
	private CardModel model;
	/**
	 * Null when the extra is absent; every test is "modify".equals(type), so null and any other
	 * value both mean add mode.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_edit_detail);
		PushManager.getInstance().initialize(this.getApplicationContext());

		type = getIntent().getStringExtra("type");
		if ("modify".equals(type)) {// 修改
			model = (CardModel) getIntent().getSerializableExtra("cardmodel");
		}
		banks = getIntent().getStringArrayListExtra("banks");
		initComp();
		setData();
	}

	private void initComp() {
		super.initNav(this, "管理取现账号", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
		bank = (Spinner) findViewById(R.id.bank);
		card_id = (EditText) findViewById(R.id.card_id);
		name = (EditText) findViewById(R.id.name);
		cb = (CheckBox) findViewById(R.id.cb);
		edit = (Button) findViewById(R.id.edit);
		del = (Button) findViewById(R.id.del);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, banks);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bank.setAdapter(adapter);
		// In add mode the edit button is relabelled as save and delete is hidden, so delCard can
		// only be reached when model is set.
		if (!"modify".equals(type)) {
			edit.setText("保存");
			del.setVisibility(View.GONE);
		}

	}

	private void setData() {
		if ("modify".equals(type)) {
			card_id.setText(model.bank_number);
			name.setText(model.name);
			// genus_bank holds the spinner position that saveModify sent, e.g. "3" selects the
			// fourth bank; a non-numeric value makes Integer.valueOf throw NumberFormatException.
			bank.setSelection(Integer.valueOf(model.genus_bank));
			if ("1".equals(model.if_default))
				cb.setChecked(true);
			else
				cb.setChecked(false);
		}else{
			// New accounts start on the second entry of the bank list.
			bank.setSelection(1);
		}
	}

	/*
	 * 删除银行卡
	 */
	private void delUserBank() {
		String cookie = getLApp().getUserCookie();
		Map<String, String> params = new HashMap<String, String>();
		params.put("bank_id", model.bank_id);
		params.put("user", cookie);

		String url = "https://www.backend.example/index.php?flow=api&ac=deleteUserBank";
		dataModel.doLoginAction(url, params);
	}

	/*
	 * 更新银行卡信息
	 */
	private void updateUserBank(String bid, String name, String bn, String gb,
			String isDef) {
		String cookie = getLApp().getUserCookie();
		Map<String, String> params = new HashMap<String, String>();
		params.put("bank_id", bid);
		params.put("name", name);
		params.put("bank_number", bn);
		params.put("genus_bank", gb);
		params.put("if_default", isDef);
		params.put("user", cookie);

		String url = "https://www.backend.example/index.php?flow=api&ac=updateUserBank";
		dataModel.doLoginAction(url, params);
	}

	/*
	 * 新增账号
	 */
	private void updateMyBank( String name, String bn, String gb,
			String isDef) {
		// Takes the same parameters as updateUserBank except bank_id, since a card being added has
		// no id yet.
		String cookie = getLApp().getUserCookie();
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("bank_number", bn);
		params.put("genus_bank", gb);
		params.put("if_default", isDef);
		params.put("user", cookie);

		String url = "https://www.backend.example/index.php?flow=api&ac=updateMyBank";
		dataModel.doLoginAction(url, params);
	}

	public void saveModify(View v) {
		// 判断是否设为默认卡
		String def = "0";
		if (cb.isChecked())
			def = "1";

		String cid = card_id.getText().toString();
		String names = name.getText().toString();
		// Card numbers must be 16 to 20 characters long; e.g. 15 digits shows the length error,
		// while 19 digits moves on to the name check.
		if (cid.length() < 16 || cid.length() > 20) {
			T.showShort(this, "卡号填写错误");
		} else if (StringUtils.isEmpty(cid)) {
			T.showShort(this, "卡号不能为空");
		} else if (StringUtils.isEmpty(names)) {
			T.showShort(this, "收款人姓名不能为空");
		} else {
			// For an ArrayAdapter, getSelectedItemId returns the spinner position, so the third
			// bank is sent as genus_bank "2"; modify mode also sends the existing bank_id.
			if("modify".equals(type))
			updateUserBank(model.bank_id, name.getText().toString(), cid,
					String.valueOf(bank.getSelectedItemId()), def);
			else
			updateMyBank( name.getText().toString(), cid,
						String.valueOf(bank.getSelectedItemId()), def);
		}

	}

	public void delCard(View v) {
		delUserBank();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Any reply with result 0 closes the screen; only the update action gets a fixed success
		// text, while add and delete show the server's message. A nonzero result leaves the form
		// open.
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			if (url.equals("https://www.backend.example/index.php?flow=api&ac=updateUserBank")) {
				T.showShort(this, "保存成功");
			} else {
				T.showShort(this, sta.message);
			}
			finish();
		} else {
			T.showShort(this, sta.message);
		}

	}

}
