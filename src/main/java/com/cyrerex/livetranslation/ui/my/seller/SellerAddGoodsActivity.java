/*
 * Lets a seller create or edit a service listing. loadData pre-fills the form from a
 * GoodsShopModel passed in the intent, and the category and image pickers report back through
 * onActivityResult. publishGoods checks the fields and sends them through loginModel, whose reply
 * arrives in OnMessageResponse. When a new local image was chosen, that reply starts
 * FileUploadUtil on a background thread tagged with the saved id, and uploadHandler closes the
 * screen once the upload succeeds. order_type ties the two exclusive checkboxes to the submitted
 * a_price, and ptype records a publish so that a source draft can be deleted afterwards.
 */
package com.cyrerex.livetranslation.ui.my.seller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.GoodsShopModel;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.BitmapUtil;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.FileUploadUtil;
import com.cyrerex.livetranslation.util.T;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerAddGoodsActivity extends BaseActivity implements BusinessResponse {

	/**
	 * gcModel is the deepest chosen category and is required before submitting; gcModel2 supplies
	 * cate_id and gcModel3 the optional type_id, while gcModel1 is only stored from the picker
	 * result.
	 */
	CateModel gcModel;
	CateModel gcModel1;
	CateModel gcModel2;
	CateModel gcModel3;

	TextView cate_tv;

	private ImageView imageView;
	TextView danwei;

	private EditText goods_name_input;
	private EditText price1_input;
	private CheckBox order_type_cb1;
	private CheckBox order_type_cb2;
	private CheckBox show_mobile_cb;
	private CheckBox fap_cb;
	private EditText goods_desc_input;

	private LoginModel loginModel;

	public static final int GET_CATE_CODE = 0;

	/**
	 * Sent as the upload type string: 0 for a publish and 7 for a draft, set just before
	 * publishGoods runs; it stays -1 until either button is pressed.
	 */
	private int imageType = -1;

	/**
	 * Holds either a full remote URL when editing or a local cache-file path after a new image is
	 * picked; OnMessageResponse checks for "http" to decide whether an upload is needed.
	 */
	private String picPath = null;
	/**
	 * Server-relative thumbnail sent as good_thumb; only loadData sets it.
	 */
	private String imgPath;

	private Dialog mLoginDialog;

	/**
	 * Empty for a new listing; when editing it holds the existing id, which goes to both the edit
	 * request and the draft delete request.
	 */
	private String good_id = "";

	private ArrayAdapter<String> aa;
	private String[] items;

	private void initComp() {
		goods_name_input = (EditText) findViewById(R.id.goods_name_input);
		price1_input = (EditText) findViewById(R.id.price1_input);
		fap_cb = (CheckBox) findViewById(R.id.fap_cb);
		TextView TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView01.setVisibility(View.GONE);
		fap_cb.setVisibility(View.GONE);
		order_type_cb1 = (CheckBox) findViewById(R.id.order_type_cb1);
		order_type_cb2 = (CheckBox) findViewById(R.id.order_type_cb2);
		show_mobile_cb = (CheckBox) findViewById(R.id.show_cb1);
		goods_desc_input = (EditText) findViewById(R.id.goods_desc_input);
		cate_tv = (TextView) findViewById(R.id.cate_tv);
		danwei = (TextView) findViewById(R.id.danwei);
		imageView = (ImageView) findViewById(R.id.imageView2);

		// Checking one box unchecks the other, so at most one order type is active; unchecking
		// does not reset order_type, which keeps its last value until publishGoods re-reads the
		// boxes.
		order_type_cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					order_type_cb2.setChecked(false);
					// 2 means priced per minute and 1 means a fixed price, matching the unit label
					// shown next to the price.
					order_type = "2";
					danwei.setText("元/分钟");
				}
			}
		});

		order_type_cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					order_type_cb1.setChecked(false);
					order_type = "1";
					danwei.setText("元");
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_publish);

		PushManager.getInstance().initialize(this.getApplicationContext());

		this.initComp();
		super.initNav(this, "发布服务", true, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, 0);

		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);

		// Runs after initComp because it writes into the bound views and relies on the checkbox
		// listeners already being attached.
		loadData();

		// Progress dialog shown while the image upload thread runs and dismissed by uploadHandler.
		mLoginDialog = DialogUtil.getLoginDialog(this, "正在上传...");
	}

	private void loadData() {
		// With no model extra the form stays empty and a new listing is created; with one, every
		// field is pre-filled for editing.
		GoodsShopModel model = (GoodsShopModel) getIntent().getSerializableExtra("model");
		if (model != null) {
			good_id = model.good_id;
			// The three category levels are rebuilt holding only ids, so publishGoods can submit
			// them without reopening the picker; names are looked up separately below.
			gcModel2 = new CateModel();
			gcModel2.id = model.cate_id;
			gcModel3 = new CateModel();
			gcModel3.id = model.type_id;
			gcModel = new CateModel();
			gcModel.id = model.three_id;

			order_type = model.a_price;

			// Thumbnails stored as a bare file name get the full upload-directory prefix, while
			// ones already containing that path get only the site root, so for example "x.png" and
			// "attms/upload/web/x.png" resolve to the same address.
			String urlpath = "https://www.goods-service.example/attms/upload/web/";
			if (StringUtils.isNotBlank(model.good_thumb)) {
				if (model.good_thumb.indexOf("attms/upload") >= 0) {
					urlpath = "https://www.goods-service.example/";
				}
			}

			String goods_img_url = urlpath + model.good_thumb;
			// A remote URL here marks the image as already on the server, so saving skips the
			// upload unless a new image is picked.
			picPath = goods_img_url;
			imgPath = model.good_thumb;

			ImageLoader imageLoader = new ImageLoader(this);
			imageLoader.DisplayImage(goods_img_url, imageView, R.drawable.default_good);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The preview is a square one quarter of the screen width; for example, a 1080 px wide
			// screen gives 270 x 270.
			int W = wm.getDefaultDisplay().getWidth();
			imageView.getLayoutParams().height = W / 4;
			imageView.getLayoutParams().width = W / 4;

			goods_name_input.setText(model.good_name);

			String catename = null;
			String typename = null;
			String threename = null;
			// Matches the three stored ids against the application's cached category list; if the
			// list is missing, all names stay null and the label keeps its layout text.
			List<CateModel> types = getLApp().getCates();
			if (types != null) {
				for (CateModel typetemp : types) {
					if (typetemp.id.equals(model.three_id)) {
						threename = typetemp.name;
					}
					if (typetemp.id.equals(model.type_id)) {
						typename = typetemp.name;
					}
					if (typetemp.id.equals(model.cate_id)) {
						catename = typetemp.name;
					}
				}
			}

			// Shows the most specific name found, falling back from three_id to type_id to
			// cate_id.
			if (StringUtils.isNotBlank(threename)) {
				cate_tv.setText(threename);
			} else if (StringUtils.isNotBlank(typename)) {
				cate_tv.setText(typename);
			} else if (StringUtils.isNotBlank(catename)) {
				cate_tv.setText(catename);
			}

			// Checking a box also fires its listener, which sets order_type and the unit label.
			if ("1".equals(model.a_price)) {
				order_type_cb2.setChecked(true);
				order_type_cb1.setChecked(false);
			} else if ("2".equals(model.a_price)) {
				order_type_cb2.setChecked(false);
				order_type_cb1.setChecked(true);
			}

			if (StringUtils.isNotBlank(model.price1)) {
				price1_input.setText(model.price1);
			}

			if ("1".equals(model.if_phone)) {
				show_mobile_cb.setChecked(true);
			} else {
				show_mobile_cb.setChecked(false);
			}

			if ("1".equals(model.is_fap)) {
				fap_cb.setChecked(true);
			}

			if (StringUtils.isNotBlank(model.description)) {
				goods_desc_input.setText(model.description);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request code with an OK result, so the image branch is tried before the
		// category branch below; any exception in this block is ignored.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			Log.e(" upload image -- ", "uri = " + uri);
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				// Resolves the content URI to a file path through the media DATA column.
				Cursor cursor = this.managedQuery(uri, projection, null, null, null);
				if (cursor != null) {
					this.getContentResolver();
					int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(colunm_index);

					// Only paths ending in jpg, png or jpeg are accepted; anything else shows the
					// alert, whose OK button clears picPath.
					if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg")) {
						// The compressed copy is written into the app cache under the same file
						// name, and picPath points at that copy rather than the original.
						picPath = new File(getCacheDir(), new File(path).getName()).getPath();
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int W = wm.getDefaultDisplay().getWidth();
						Bitmap bitmap = BitmapUtil.compressBySize(path, W / 4, W / 4);
						imageView.setImageBitmap(bitmap);
						BitmapUtil.saveImg(bitmap, picPath);
						imageView.getLayoutParams().height = W / 4;
						imageView.getLayoutParams().width = W / 4;
					} else {
						alert();
					}
				} else {
					alert();
				}
			} catch (Exception e) {

			}

		}
		if (data != null && !"".equals(data)) {
			// Category result: gcModel is the shown and required selection, while gcModel2 and
			// gcModel3 supply the second- and third-level ids sent with the listing.
			if (requestCode == GET_CATE_CODE) {
				gcModel = (CateModel) data.getSerializableExtra("goods");
				gcModel1 = (CateModel) data.getSerializableExtra("model_1");
				gcModel2 = (CateModel) data.getSerializableExtra("model_2");// 二级
				gcModel3 = (CateModel) data.getSerializableExtra("model_3");// 三级

				cate_tv.setText(gcModel.name);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clearing picPath makes OnMessageResponse skip the upload after the
						// listing is saved.
						picPath = null;
					}
				}).create();// 创建

		dialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onClickCate(View view) {
		Intent it = new Intent(SellerAddGoodsActivity.this, GoodsCateActivity.class);
		// The result comes back to onActivityResult under GET_CATE_CODE.
		startActivityForResult(it, GET_CATE_CODE);
	}

	public void onClick1(View view) {
		mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Type 0 tags the upload as a publish.
						imageType = 0;
						publishGoods("fa_bu");
						// Records that the last submit was a publish, which OnMessageResponse
						// checks before deleting the source draft.
						ptype = "fa_bu";

					}
				});
	}

	public void onClick2(View view) {
		mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Type 7 tags the upload as a draft; ptype is not set here.
						imageType = 7;
						publishGoods("go_draft");

					}
				});

	}

	public void onClickSeleted(View v) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 1 differs from GET_CATE_CODE, so only the image branch of onActivityResult
		// handles this result.
		startActivityForResult(intent, 1);
	}

	/**
	 * 0 means no order type was chosen and blocks submission; the listeners and publishGoods set
	 * it to 1 or 2.
	 */
	String order_type = "0";

	private String ptype;

	/**
	 * type is fa_bu or go_draft; the matching request field carries its name and the other one is
	 * sent empty.
	 */
	private void publishGoods(String type) {
		String url = "https://www.goods-service.example/index.php?flow=api&ac=goods_edit";
		String goods_name = goods_name_input.getText().toString().trim();
		String description = goods_desc_input.getText().toString().trim();
		String price1 = price1_input.getText().toString();

		// Re-reads the boxes so the submitted value follows their current state; cb1 is checked
		// last and would win, though the listeners keep only one checked.
		if (order_type_cb2.isChecked()) {
			order_type = "1";
		}
		if (order_type_cb1.isChecked()) {
			order_type = "2";
		}

		String a_price = order_type;
		// Checking stops at the first missing item and shows one toast, in this order: category,
		// title, price, description, order type.
		if (gcModel == null) {
			T.showShort(this, "分类不能为空");
		} else if (StringUtils.isEmpty(goods_name)) {
			T.showShort(this, "标题不能为空");
		} else if (StringUtils.isEmpty(price1)) {
			T.showShort(this, "价格不能为空");
		} else if (StringUtils.isEmpty(description)) {
			T.showShort(this, "服务描述不能为空");
		} else if (a_price.equals("0")) {
			T.showShort(this, "请选择交易类型");
		} else {
			String cate = gcModel.id;
			String cate_id = gcModel2.id;// 2级分类
			String type_id = "";// 3级分类

			if (gcModel3 != null) {
				type_id = gcModel3.id;
			}

			String is_fap = "0";
			if (fap_cb.isChecked()) {
				is_fap = "1";
			}

			String good_thumb = imgPath;
			// Fixed values sent with every listing.
			String goods_num = "1000";
			String child_zh_hidden = "0";
			String if_phone = "0";
			if (show_mobile_cb.isChecked()) {
				if_phone = "1";
			}

			String fa_bu = "fa_bu";
			String go_draft = "go_draft";
			if (type.equals(fa_bu)) {
				go_draft = "";
			} else {
				fa_bu = "";
			}

			String cookie = getLApp().getUserCookie();
			// cate_id fills three of the parameter slots.
			Map<String, Object> params = Request.getGoodsEdit(good_id, goods_name, goods_num, description, is_fap, a_price, cate,
					type_id, cate_id, child_zh_hidden, if_phone, cate_id, cate_id, fa_bu, go_draft, price1, cookie, good_thumb);
			// The reply reaches OnMessageResponse with this url.
			this.loginModel.doLoginActionImg(url, params);
		}
	}

	/**
	 * Deletes the draft with good_id after it has been published; the reply comes back through the
	 * same loginModel listener.
	 */
	public void deleteDraftAfterPublish() {
		String url = "https://www.goods-service.example/index.php?flow=api&ac=draft_delete";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", LiveApplication.INSTANCE.getUserCookie());
		params.put("id", good_id);
		this.loginModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// A nonzero result shows the server message and keeps the screen open; on success only the
		// edit reply is acted on, so a draft-delete reply shows nothing.
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			if ("https://www.goods-service.example/index.php?flow=api&ac=goods_edit".equals(url)) {
				String fromDraft = this.getIntent().getStringExtra("fromDraft");

				// Upload is considered only for a real path: an empty thumbnail gives a URL ending
				// in "/" and a null one ends in "null", and both are skipped.
				if (StringUtils.isNotBlank(picPath) && !picPath.endsWith("null") && !picPath.endsWith("/")) { 
					// The server returns the saved listing id in data, and the upload uses it to
					// attach the image.
					final String savedGoodId = jo.optString("data");
					// A remote URL means the image did not change, so the screen closes at once; a
					// local path starts the upload, and uploadHandler closes the screen later.
					if (picPath.contains("http")) {
						T.showShort(this, sta.message);
						finish();
					} else {
						if (mLoginDialog != null && !mLoginDialog.isShowing()) {
							mLoginDialog.show();
						}
						new Thread() {
							public void run() {
								FileUploadUtil fileUploadUtil = new FileUploadUtil(uploadHandler, picPath, "" + imageType, savedGoodId);
								fileUploadUtil.uploadFile();
							}
						}.start();
						
						T.showShort(this, sta.message);
					}
					
					// Publishing a listing that was opened from a draft deletes that draft;
					// clearing ptype keeps it to a single delete.
					if ("1".equals(fromDraft) && "fa_bu".equals(ptype)) {	
						deleteDraftAfterPublish();	
						ptype = "";
					}			
				} else {
					
					if ("1".equals(fromDraft) && "fa_bu".equals(ptype)) {		
						deleteDraftAfterPublish();
						ptype = "";
					}
					
					T.showShort(this, sta.message);
					finish();
				}
			}
		} else {
			T.showShort(this, sta.message);
		}
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}

	/**
	 * Created on the main thread, so upload results are handled there: what 3 carries the raw
	 * response text, and any other code counts as a failure.
	 */
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mLoginDialog != null && mLoginDialog.isShowing()) {
				mLoginDialog.dismiss();
			}

			if (msg.what == 3) {
				String result = (String) msg.obj;
				try {
					// Keeps only the text between the outermost braces before parsing, so
					// "ok{"flag":1}\n" becomes {"flag":1}; with no braces, substring throws and
					// the catch only prints the trace.
					result = result.substring(result.indexOf("{"), (result.lastIndexOf("}") + 1));
					JSONObject jsonObj = new JSONObject(result);
					int flag = jsonObj.optInt("flag");
					System.out.println("--->" + result);
					// flag 1 means the image was stored and the screen closes; otherwise it stays
					// open so the user can try again.
					if (flag == 1) {
						finish();
					} else {
						T.showShort(SellerAddGoodsActivity.this, "图片上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				T.showShort(SellerAddGoodsActivity.this, "操作失败");
			}
		}
	};
}
