/*
 * Lists a user's saved addresses and lets the user pick one or delete one. A static
 * position-to-boolean map marks which row counts as selected; each constructor call rebuilds it
 * from selectId. getView labels the default row and, as a side effect, writes the app-wide
 * LiveApplication.INSTANCE.defaultAddress. The select button returns the address to the calling
 * activity and finishes it. The delete button asks for confirmation, then posts a delete request
 * through the LoginModel passed in; whatever listeners are registered on that model receive the
 * reply.
 */
package com.cyrerex.livetranslation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.DialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends ArrayAdapter<MyAddressModel> {
	private int resouceViewId;
	/**
	 * Static, so every AddressAdapter shares one map and a newly built adapter replaces the
	 * previous one's entries.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Activity context;
	/**
	 * When true the list is opened for picking, and selecting a row leaves the app-wide default
	 * address unchanged.
	 */
	private boolean isSelect=false;
	private LoginModel loginModel;

	public AddressAdapter(Activity context, int resource,
			List<MyAddressModel> objects, boolean select,LoginModel loginM,int selectId) {
		super(context,resource, objects);
		this.context = context;
		this.resouceViewId = resource;
		this.isSelect = select;
		loginModel=loginM;
		isSelected = new HashMap<Integer, Boolean>();
		initSelected(selectId);
	}

	/**
	 * Marks only the given position true and every other row false. Example: select 2 with four
	 * items gives {0:false, 1:false, 2:true, 3:false}; an index outside 0..count-1 leaves all rows
	 * false.
	 */
	public void initSelected(int select) {
		 isSelected.clear();
		for (int i = 0; i < getCount(); i++) {
			if(select==i){
				getIsSelected().put(i, true);
			}else{
				getIsSelected().put(i, false);
			}
			
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int pos, final View convertView, ViewGroup parent) {
		ViewHolder holder;
		final MyAddressModel model = getItem(pos);
		View cellView = convertView;
		if (cellView == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cellView = vi.inflate(resouceViewId, null);

			holder = new ViewHolder();
			holder.name_tv = (TextView) cellView.findViewById(R.id.name_tv);
			holder.mobile_tv = (TextView) cellView.findViewById(R.id.mobile_tv);
			holder.address_tv = (TextView) cellView
					.findViewById(R.id.address_tv);
			holder.addr_default_tv = (TextView) cellView
					.findViewById(R.id.addr_default_tv);
			holder.select_btn = (Button) cellView
					.findViewById(R.id.select_btn);
			holder.delete_btn = (Button) cellView
					.findViewById(R.id.delete_btn);
			cellView.setTag(holder);
		} else {
			holder = (ViewHolder) cellView.getTag();
		}

		
		holder.select_btn.setVisibility(View.VISIBLE);
		holder.delete_btn.setVisibility(View.VISIBLE);
		holder.name_tv.setText(model.receive_username);
		// A row marked true becomes the app-wide default. Otherwise row 0 claims the default when
		// none exists yet, and any other row is labelled only if it is the very same object as the
		// current default (reference comparison).
		if (getIsSelected() != null
				&& isSelected.size() > 0
				&& (getIsSelected().get(pos) != null 
						&& getIsSelected().get(pos))) {
			holder.addr_default_tv.setText("默认");
			LiveApplication.INSTANCE.defaultAddress=model;
		} else {
			if(LiveApplication.INSTANCE.defaultAddress==null&&pos==0){
				LiveApplication.INSTANCE.defaultAddress=model;
				holder.addr_default_tv.setText("默认");
			}else{
				holder.addr_default_tv.setText(model==LiveApplication.INSTANCE.defaultAddress?"默认":"");
			}
			
		}
		holder.mobile_tv.setText(model.phone);
		holder.address_tv.setText(model.address);
		holder.select_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In picking mode the default is left alone and only the chosen address is
				// returned to the caller.
				if(isSelect){
					
				}else{
					LiveApplication.INSTANCE.defaultAddress=model;
				}
				// Sets this position true without clearing other entries; the activity finishes
				// right after.
				getIsSelected().put(pos, true);
				Intent intent = new Intent();
				Bundle data = new Bundle();

				// The caller reads the chosen address back from the result intent under the key
				// "address".
				data.putSerializable("address", model);
				intent.putExtras(data);
				context.setResult(Activity.RESULT_OK, intent);
				context.finish();
			}
		});
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				DialogUtil.showConfirmDialog(context, "提示", "你确定要删除本条信息?", true, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// This reads user_model.user_id directly, so it needs a logged-in user.
						// The list is not updated here; the outcome arrives through loginModel's
						// listeners.
						String user_id = LiveApplication.INSTANCE.getUserModel().user_id;

						String user = LiveApplication.INSTANCE.getUserCookie();
						final String url = "https://www.api-host.example/index.php?flow=api&ac=del_my_address";
						Map<String, String> param = Request.getDeleteMyAddress(user_id,model.address_id,
								user);
						loginModel.doLoginAction(url, param);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			
					
			}
		});
		return cellView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		AddressAdapter.isSelected = isSelected;
	}

	class ViewHolder {

		TextView name_tv;
		TextView mobile_tv;
		TextView address_tv;
		TextView addr_default_tv;
		Button select_btn;
		Button delete_btn;
	}
}
