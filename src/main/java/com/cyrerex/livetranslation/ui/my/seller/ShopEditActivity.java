/*
 * Lets the seller edit the store's phone, postcode, description, name and logo. onCreate requests
 * the store info, and its response fills the fields and remembers store_id and store_logo.
 * onClick1 sends every field plus store_logo to the store-setting endpoint and closes the screen
 * on success. A new logo goes through selectImg, onActivityResult and a background upload thread;
 * the result returns on uploadHandler, which replaces store_logo with the server path so the next
 * save sends the new logo.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.model.ShopInfoModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.net.Response;
import com.cyrerex.livetranslation.util.BitmapUtil;
import com.cyrerex.livetranslation.util.Constants;
import com.cyrerex.livetranslation.util.HttpUtil;
import com.cyrerex.livetranslation.util.ImageUtils;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopEditActivity extends BaseActivity implements BusinessResponse {
	private EditText desc_input;
	private ImageLoader imageLoader;
	private LoginModel loginModel;
	private ImageView mBigVGrade;
	private ImageView select_img;
	private EditText shop_name;
	private String show_img_url;
	/**
	 * Stays null until the store info arrives; it is passed as the id of the logo upload.
	 */
	private String store_id;
	/**
	 * Sent with every save; it starts as the server's logo path and is replaced after a successful
	 * upload.
	 */
	private String store_logo;
	private EditText tel_input;
	private EditText zipcode_input;

	private void initComp() {
		imageLoader = new ImageLoader(this);
		tel_input = (EditText) findViewById(R.id.tel_input);
		zipcode_input = (EditText) findViewById(R.id.zipcode_input);
		desc_input = (EditText) findViewById(R.id.desc_input);
		shop_name = (EditText) findViewById(R.id.shop_name);
		select_img = (ImageView) findViewById(R.id.imageView2);
		mBigVGrade = (ImageView) findViewById(R.id.big_v_grade);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_edit);
		PushManager.getInstance().initialize(
				getApplicationContext());
		initComp();

        super.initNav(this, "店铺详情", true, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, null, 0);
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
		// The fields stay empty until this response arrives.
		getShopInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void getShopInfo() {
		String url = "https://www.shop-platform.example/index.php?flow=api&ac=getStoreInfo";
		String user_id = this.getLApp().getUserModel().user_id;
		String user = this.getLApp().getUserCookie();
		Map<String, String> params = Request.getShopInfo(user_id, user);
		loginModel.doLoginAction(url, params);
	}

	/**
	 * Saves the form as it stands; the fields are not checked first.
	 */
	public void onClick1(View v) {
		this.updateShop();
	}

	private void updateShop() {
		String url = "https://www.shop-platform.example/index.php?flow=api&ac=store_setting";
		// Falls back to Constants.test_UID when no user model is present.
		String user_id = Constants.test_UID;
		if (getLApp().getUserModel() != null) {
			user_id = getLApp().getUserModel().user_id;
		}
		String zipcode = zipcode_input.getText().toString();
		String shopname = shop_name.getText().toString();
		String tel = tel_input.getText().toString();
		String description = desc_input.getText().toString();
		String user = this.getLApp().getUserCookie();
		Map<String, String> params = Request.getStoreSetting(user_id, shopname,
				"", zipcode, tel, description, store_logo);
		// The cookie is added as "user" after the map is built.
		params.put("user", user);
		loginModel.doLoginAction(url, params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			if (url.equals("https://www.shop-platform.example/index.php?flow=api&ac=getStoreInfo")) {
				// 反序列化 刷新商铺信息
				JSONObject dList = jo.getJSONObject("data");
				ShopInfoModel showInfo = Response.parseShopInfoModel(dList);
				tel_input.setText(showInfo.tel);
				zipcode_input.setText(showInfo.zipcode);
				// A Java null or the literal text "null" from the server leaves the description
				// field unchanged.
				if (showInfo.description != null
						&& !("null".equals(showInfo.description)))
					desc_input.setText(showInfo.description);
				show_img_url = showInfo.store_logo;
				// The name field is enabled only while the store still has its default name, the
				// username followed by 的店铺; focusing it then shows a reminder that the name can
				// change once.
				if ((showInfo.username + "的店铺").equals(showInfo.store_name)) {
					shop_name.setEnabled(true);
					shop_name
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v,
										boolean hasFocus) {
									if (hasFocus) {
										T.showLong(ShopEditActivity.this,
												"提醒：店铺名称只能修改一次");
									}
								}
							});
				}
				shop_name.setText(showInfo.store_name);
				store_id = showInfo.store_id;
				store_logo=showInfo.store_logo;
				mBigVGrade.setImageDrawable(ImageUtils
						.getDrawableByBigVGrade(this,
								showInfo.v_certification));
				// The relative logo path gets the site root prepended and is shown as a square a
				// quarter of the screen width.
				if (!StringUtils.isBlank(showInfo.store_logo)) {

					String goods_img_url = "https://www.shop-platform.example/"
							+ store_logo;
					System.out.println("goods_img_url---> "+goods_img_url);
					imageLoader.DisplayImage(goods_img_url, select_img,
							R.drawable.default_store120);
					int W =getWindowManager().getDefaultDisplay().getWidth();

					select_img.getLayoutParams().height = W / 4;
					select_img.getLayoutParams().width = W / 4;
				}

			} else if (url.equals("https://www.shop-platform.example/index.php?flow=api&ac=store_setting")) {
				// Closing returns to the shop screen, which reloads its store info in onResume.
				T.showShort(this, "商铺修改成功!");
				finish();
			} else {
				T.showShort(this, sta.message);
			}
		} else {
			T.showShort(this, sta.message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one used in selectImg.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				Log.e(" upload image -- ", "uri = " + uri);
				try {
					String[] projection = { MediaStore.Images.Media.DATA };
					// Resolves the content URI to a file path through the media DATA column;
					// managedQuery ties the cursor to this activity.
					Cursor cursor = managedQuery(uri, projection, null, null, null);
					if (cursor != null) {
						this.getContentResolver();
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);

						// Only paths ending in jpg, png or jpeg (case-sensitive) are accepted;
						// anything else, or a null cursor, shows the invalid-image dialog.
						if (path.endsWith("jpg") || path.endsWith("png")
								|| path.endsWith("jpeg")) {
							// The compressed copy is written to the cache directory under the
							// original file name, and that copy is what gets uploaded.
							picPath = new File(getCacheDir(), new File(path).getName()).getPath();
							WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

							int W = wm.getDefaultDisplay().getWidth();
							// 高度 = 宽度
							select_img.getLayoutParams().height = W / 4;
							select_img.getLayoutParams().width = W / 4;
							// Scaled down to the quarter-width preview size before saving, so the
							// upload sends this smaller version.
							Bitmap bitmap = BitmapUtil.compressBySize(path,
									W / 4, W / 4);
							ImageUtils.bitmapToByte(bitmap);
							select_img.setImageBitmap(bitmap);
							BitmapUtil.saveImg(bitmap, picPath);
							// uploadFile blocks on HTTP, so it runs off the main thread and
							// reports back through uploadHandler.
							new Thread() {
								public void run() {
									String newName = "myuserfile";
									uploadFile(picPath, newName, "3",
											store_id);
								}
							}.start();

						} else {
							alert();
						}
					} else {
						alert();
					}
				} catch (Exception e) {
				}
			}

			if (data == null) {
				return;
			}
			if ("".equals(data)) {
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the local cache path until an upload succeeds, then the server path.
	 */
	private String picPath = null;

	/**
	 * Runs on the worker thread. The query string carries the image name, type "3" and the store
	 * id, and a null result from HttpUtil is reported as what=0.
	 */
	public void uploadFile(String uploadFilePath, String newName,
			String uploadType, String uploadValueId) {
		String actionUrl = "https://www.shop-platform.example/index.php?flow=api&ac=my_upload_img";// 访问路径
		HttpUtil http = new HttpUtil();
		actionUrl += "&img=" + newName + "&imageType=" + uploadType + "&id="
				+ uploadValueId;
		String result = http.uploadFile(uploadFilePath, newName, actionUrl);
		System.out.println("---上传路径-------" + uploadFilePath);
		Message msg = new Message();
		if (result != null) {
			msg.what = 3;
			msg.obj = result;
			this.uploadHandler.sendMessage(msg);
		} else {
			msg.what = 0;
			this.uploadHandler.sendMessage(msg);
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				String result = (String) msg.obj;
				try {
					// Keeps only the text from the first opening brace to the last closing brace
					// before parsing; without braces substring throws, and the exception is only
					// printed.
					result = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);
					JSONObject jo = new JSONObject(result);
					// flag 1 means success. The new logo path is image_path + image_name, for
					// example "upload/" + "a.jpg" gives "upload/a.jpg", and the next save sends
					// it.
					if (jo.optInt("flag") == 1) {
						String image_path = jo.optString("image_path");
						String image_name = jo.optString("image_name");
						picPath = image_path + image_name;
						System.out.println("---上传路径-------" + picPath);
						store_logo=picPath;
						T.showShort(ShopEditActivity.this, "店铺LOGO设置成功");
					} else {
						T.showShort(ShopEditActivity.this, "头像上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				T.showShort(ShopEditActivity.this, "头像文件失败");
			}
		}
	};

	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	/**
	 * Opens any image picker; the choice comes back to onActivityResult with request code 1.
	 */
	public void selectImg(View v) {
		Log.i("agahaqehr", "selectImg");
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 1);
	}

	@Override
	public LiveApplication getLApp() {
		return (LiveApplication) super.getApplication();
	}
}
