/*
 * Shows one refund request on the seller side and lets the seller accept or refuse it. onCreate
 * reads the order from the "refusegoods" extra and fills the views. It then creates the LoginModel
 * that sends requests and reports back through OnMessageResponse. Accepting posts the refund id
 * and cookie to the okrefund endpoint, and the reply closes the screen with a result. Refusing can
 * first upload, on a background thread, any .amr recordings not yet stored in
 * AudioUploadRecordsDBHelper; it then opens RefundResponseActivity, whose return closes this
 * screen with RESULT_OK.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.kim.util.FileUtil;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.data.AudioUploadRecordsDBHelper;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.util.BitmapUtil;
import com.cyrerex.livetranslation.util.FileUploadUtil;
import com.cyrerex.livetranslation.util.HttpUtil;
import com.cyrerex.livetranslation.util.T;
import com.cyrerex.livetranslation.view.CustomDialog;
import com.cyrerex.livetranslation.view.ViewArea;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundDetailsActivity extends BaseActivity implements BusinessResponse {
	
	TextView buyer_id,order_id,goods_info,deal_money,refund_money,refund_reason,refund_info;
	ImageView image_view;
	LinearLayout show_status_layout , btn_layout;
	private LoginModel dataModel;
	RadioButton radioButton;
	/**
	 * Keeps this empty instance if the extra is missing or of another type, because onCreate
	 * catches that failure.
	 */
	MyBuyGoodsModel model = new MyBuyGoodsModel();
	/**
	 * Evaluated when the activity object is created, so LiveApplication.INSTANCE must already hold
	 * a user model; each user's recordings sit in their own directory under "record".
	 */
	private String audioPath =  FileUtil.getDir("record"+File.separator
			+LiveApplication.INSTANCE.getUserModel().username).getAbsolutePath();
	/**
	 * Created only in onClickRefuse; onDestroy closes it when present.
	 */
	private AudioUploadRecordsDBHelper db = null;
	/**
	 * Name of the file whose upload reply is being handled; it is set just before each reply is
	 * passed to uploadHandler.
	 */
	private String mFileName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_details_seller);
		PushManager.getInstance().initialize(this.getApplicationContext());
		super.initNav(this, "待退款详情", true, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RefundDetailsActivity.this.finish();
			}
		}, null, 0);
		try {
			Intent it = getIntent();
			// getExtras() returns null when there are no extras, which throws here and is caught
			// the same way as a wrong cast.
			model = (MyBuyGoodsModel) it.getExtras().get("refusegoods");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		setView();
		// Created after setView, so the views are filled before any response can arrive.
		dataModel = new LoginModel(this);
		dataModel.addResponseListener(this);
	}
	
	protected void initView(){
		buyer_id = (TextView) this.findViewById(R.id.buyer_id);
		order_id = (TextView) this.findViewById(R.id.order_id);
		goods_info = (TextView) this.findViewById(R.id.goods_info);
		deal_money = (TextView) this.findViewById(R.id.deal_money);
		refund_money = (TextView) this.findViewById(R.id.refund_money);
		refund_reason = (TextView) this.findViewById(R.id.refund_reason);
		
		refund_info = (TextView) this.findViewById(R.id.refund_info);
		image_view = (ImageView) this.findViewById(R.id.image_view);
		radioButton = (RadioButton) findViewById(R.id.uploadrecord);
		
		show_status_layout = (LinearLayout) this.findViewById(R.id.show_status_layout);
		btn_layout = (LinearLayout) this.findViewById(R.id.btn_layout);
		
		radioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectRecord(v);
			}
		});
	}
	
	public void selectRecord(View view){
		radioButton.toggle();
	}
	
	protected void setView(){
		buyer_id.setText( model.buyer_name );
		order_id.setText( model.order_id );
		deal_money.setText( model.amount );
		image_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Drawable drawable = image_view.getDrawable();
				if(drawable != null){
					// The picture is enlarged only when the view holds a drawable; the dialog
					// shows it in a ViewArea that fills the dialog layout.
					showImg(BitmapUtil.drawableToBitmap(drawable));
				}
				
			}
		});
		// Status "2" with a refund id switches to the read-only status panel and hides the accept
		// and refuse buttons; every other case shows the buttons.
		if(model.order_refund_id!=null && "2".equals(model.order_refund_status ) ){
			show_status_layout.setVisibility(View.VISIBLE);
			btn_layout.setVisibility(View.GONE);
		}else{
			btn_layout.setVisibility(View.VISIBLE);
			show_status_layout.setVisibility(View.GONE);
		}
	}
	
	private void showImg(Bitmap res){
        final CustomDialog.Builder b = new CustomDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        ImageView mCloseBtn = (ImageView) v.findViewById(R.id.close_btn);
        
        LinearLayout ll_viewArea = (LinearLayout) v.findViewById(R.id.ll_viewArea);
      	android.widget.LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parm.gravity = Gravity.CENTER;
		ViewArea viewArea = new ViewArea(this,res);
		ll_viewArea.addView(viewArea,parm);
        b.setView(v);
        b.show();
        
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				b.dismiss();
			}
		});

	}
	
	/**
	 * Sends the refund id and user cookie; the reply is matched in OnMessageResponse by this same
	 * URL.
	 */
	public void onClickOk(View v){
		String user = LiveApplication.INSTANCE.getUserCookie();
		String refund_id = model.order_refund_id;
		Map<String , String> params = new HashMap<String, String>();
		params.put("id", refund_id);
		params.put("user", user);
		String url = "https://www.app-host.example/index.php?flow=api&ac=okrefund";
		dataModel.doLoginAction(url , params);
	}
	
	public void onClickRefuse(View v){
		
		db = new AudioUploadRecordsDBHelper(this);
		
		// Uploading happens only when the record option is ticked; the refusal screen below opens
		// either way.
		if (radioButton.isChecked()) {
			File file = new File(audioPath);
			if (file.exists()) {

				List<String> toUploadFiles = new ArrayList<String>();
				String[] files = file.list();

				// Each stored row is compared by its "name" key with the bare file name, so a file
				// counts as uploaded only on an exact name match.
				List<Map<String, String>> alreadyUploadedFiles = db.query();
				for (String audioName : files) {
					// Only .amr files are considered; other files in the directory are skipped.
					if (audioName.endsWith(".amr")) {
						boolean uploaded = false;
						if (alreadyUploadedFiles != null
								&& alreadyUploadedFiles.size() > 0) {

							Iterator<Map<String, String>> iterator = alreadyUploadedFiles.iterator();
							while (iterator.hasNext()) {
								
								String name = iterator.next().get("name");
								if (name.equals(audioName)) {

									uploaded = true;
									break;
								}
							}
						}

						if (!uploaded) {
							toUploadFiles.add(audioName);
						}
					}
				}

				if (toUploadFiles.isEmpty()) {
					T.showShort(this, "没有需要上传的录音");
				} else {
					// Passed through a field because the upload Runnable takes no arguments.
					fileList = toUploadFiles;
					new Thread(upload).start();
				}
			} else {
				T.showShort(this, "没有录音记录。");
			}

		}
		// Without a refund id the refusal screen is not opened; only a toast is shown.
		if(model.order_refund_id == null){
			T.showShort(v.getContext(), "退款状态错误");
		}
		else{
			
			Intent it = new Intent(this, RefundResponseActivity.class);
			it.putExtra("refuse", model.order_refund_id);
			// Request code 1 is the one onActivityResult acts on.
			startActivityForResult(it, 1);
		}
	}
	
	private List<String> fileList = null;
	/**
	 * 上传文件
	 * 
	 * @param files
	 */
	public void uploadFile(List<String> files) {
		String cookie = getLApp().getUserCookie();
		new HttpUtil();
		for (final String file : files) {
			// Each file gets its own main-looper handler that captures its name, so mFileName is
			// set on the main thread right before the shared uploadHandler reads it.
			FileUploadUtil fud = new FileUploadUtil(new Handler(getMainLooper()) {
				public void handleMessage(Message msg) {
					mFileName = file;
					uploadHandler.handleMessage(msg);
				}
			}, audioPath
					+ "/" + file, "9", null, true,
					cookie);
			fud.uploadFile();
		}

	}

	private Runnable upload = new Runnable() {
		public void run() {
			uploadFile(fileList);
		}
	};

	Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 3 and 9 carry a server reply string; any other code is shown as a failed
			// upload.
			if (msg.what == 3 || msg.what == 9) {
				String result = (String) msg.obj;
				Log.e("debug", "nimares=" + result);
				try {
					// Cuts out the JSON object; for example "ok{\"flag\":1}\n" becomes
					// "{\"flag\":1}". If there is no brace, substring throws and the exception is
					// only printed, with no toast.
					result = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);
					JSONObject jo = new JSONObject(result);
					int flag = jo.optInt("flag");
					if (flag == 1) {
						// Records the file with a yyyyMMddHHmmss timestamp so later refusals skip
						// it.
						db.insert(mFileName, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
						T.showShort(RefundDetailsActivity.this, "上传成功");
					} else {
						T.showShort(RefundDetailsActivity.this, "上传失败");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				T.showShort(RefundDetailsActivity.this, "上传失败");
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any return from request 1, whatever its resultCode, closes this screen with RESULT_OK.
		switch (requestCode) {
		case 1:
			setResult(RESULT_OK, null);
			this.finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// db stays null unless refuse was clicked.
		if(db != null){
			db.closeDB();
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		// A result of 0 is success, and only the two known URLs then close with RESULT_OK. Any
		// other result shows the message and closes with RESULT_CANCELED.
		if (sta.result == 0) {
			if (url.equals("https://www.app-host.example/index.php?flow=api&ac=okrefund")) {
				T.showShort(this, sta.message);
				setResult(RESULT_OK, null);
				this.finish();
			} else if (url.equals("https://www.app-host.example/index.php?flow=api&ac=object")) {
				T.showShort(this, sta.message);
				setResult(RESULT_OK, null);
				this.finish();
			}
		}else{
			T.showShort(this, sta.message);
			setResult(RESULT_CANCELED, null);
			this.finish();
		}
	}
}
