/*
 * Lets the buyer file a complaint against an order. The title and content are checked, then posted
 * through LoginModel with the order id and an optional uploaded image; the reply arrives in
 * OnMessageResponse. The image path runs selectImg → onActivityResult, which turns the picked
 * content URI into a file path, shows a preview and starts a background upload. The upload reports
 * back through uploadHandler, which stores the server path in cert_image. cert_image is read only
 * when onClickCmt builds the request, so a submit made before the upload reply goes out without
 * the image.
 */
package com.cyrerex.livetranslation.ui.my.deal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.cee.BusinessResponse;
import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.STATUS;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.util.Constants;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.FileUploadUtil;
import com.cyrerex.livetranslation.util.StringUtils;
import com.cyrerex.livetranslation.util.T;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealComplainActivity extends BaseActivity  implements BusinessResponse {
	

	private TextView orderIdTv;
	private EditText titleEt;
	private EditText contentEt;
	/**
	 * Empty until an upload succeeds; it is sent with the complaint as the certificate image.
	 */
	private String cert_image = "";
	private ImageView ImageView01;
	private Dialog mLoginDialog;
	private LoginModel loginModel;

	/**
	 * Holds the local file to upload, and is replaced by the server path once the upload succeeds.
	 */
	private String picPath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_apply_page);
		// Initialises PushManager with the application context on every create.
		PushManager.getInstance().initialize(getApplicationContext());
		initTitleNav();
		initComponent();
		loginModel = new LoginModel(this);
		loginModel.addResponseListener(this);
	}
	
	private void initComponent() {
		orderIdTv = (TextView) findViewById(R.id.order_id_tv);
		titleEt = (EditText) findViewById(R.id.title_et);
		contentEt = (EditText) findViewById(R.id.content_et);
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		// The order id comes from the oderid extra and is only displayed; onClickCmt reads it back
		// from this view.
		orderIdTv.setText(getIntent().getStringExtra("oderid"));
	}

	/**
	 * 初始化标题导航栏
	 */
	public void initTitleNav() {
		super.initNav(this, "交易投诉", true, false,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				}, null, 0);
	}

	public void onClickCmt(View v) {
		String orderId = orderIdTv.getText().toString();
		String title = titleEt.getText().toString();
		String content = contentEt.getText().toString();
		
		// Title and content are checked in that order, and submission stops at the first empty
		// one.
		if (StringUtils.isEmpty(title)) {
			T.showShort(DealComplainActivity.this, "投诉原因不能为空");
			return;
		}
		
		if (StringUtils.isEmpty(content)) {
			T.showShort(DealComplainActivity.this, "内容不能为空");
			return;
		}

		// getLoginDialog may return null, hence the check before showing it.
		mLoginDialog = DialogUtil.getLoginDialog(this, "执行中...");
		if (mLoginDialog != null && !mLoginDialog.isShowing()) {
			mLoginDialog.show();
		}
		
		// Falls back to Constants.test_UID when no user model is loaded.
		String user_id = Constants.test_UID;
		if (getLApp().getUserModel() != null) {
			user_id = getLApp().getUserModel().user_id;
		}
	
		String url = "https://www.app-service.example/index.php?flow=api&ac=my_complain";
		Map<String, String> params = Request.getMyComplain(user_id,orderId,title,content,cert_image);
		params.put("user",getLApp().getUserCookie());//用户登录的cookie值
		loginModel.doLoginAction(url, params);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// The dialog is dismissed before parsing, so it closes on success and failure alike.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		STATUS sta = STATUS.fromJson(jo);
		if (sta.result == 0) {
			T.showShort(DealComplainActivity.this, sta.message);
			// DealGoodsActivity listens for DATA_CHANGED_EVENT and reloads its first page when it
			// arrives.
			sendBroadcast(new Intent("DATA_CHANGED_EVENT"));// 订单列表刷新
			// Resets only the title, content and preview; cert_image keeps the last uploaded path.
			setDefaultInput();
		} else {
			T.showShort(DealComplainActivity.this, sta.message);
		}
	}

	private void setDefaultInput() {
		titleEt.setText("");
		contentEt.setText("");
		ImageView01.setImageResource(R.drawable.uploadimage);
	}

	@Override
	public LiveApplication getLApp() {
		return  (LiveApplication)super.getApplication();
	}
	
	@Override
    public void onBackPressed() {
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
        super.onBackPressed();
    }
	
	 /**
	  * Request code 1 matches selectImg. Only an OK result whose DATA column path ends in jpg, png
	  * or jpeg is previewed and uploaded; other endings, or a URI the query cannot resolve, show
	  * the alert instead.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         if ( requestCode == 1){
          if (resultCode == RESULT_OK) {
           Uri uri = data.getData();
           Log.e(" upload image -- ", "uri = " + uri);
           try {

            String[] pojo = { MediaStore.Images.Media.DATA };

            // managedQuery ties the cursor's lifecycle to this activity.
            Cursor cursor = managedQuery(uri, pojo, null, null, null);
            if (cursor != null) {
             ContentResolver cr = this.getContentResolver();

             int colunm_index = cursor
               .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
             cursor.moveToFirst();
             String path = cursor.getString(colunm_index);
             // The test is case-sensitive, so a path ending in "JPG" is rejected.
             if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg")) {
              picPath = path;
              Bitmap bitmap = BitmapFactory.decodeStream(cr
                .openInputStream(uri));
              ImageView01.setImageBitmap(bitmap);

              // Sizes the preview to a square a quarter of the display width; a 1080 px wide
              // display gives 270 × 270.
              int W = getWindowManager().getDefaultDisplay().getWidth();
              ImageView01.getLayoutParams().height = W / 4;
              ImageView01.getLayoutParams().width = W / 4;
              
              //上传图片
              new Thread() {
               public void run() {
                // The upload runs off the main thread. FileUploadUtil gets uploadHandler, which
                // was created on the main thread, so its result is handled there.
                FileUploadUtil fud = new FileUploadUtil(uploadHandler, picPath, "5", null);
                fud.uploadFile();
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
          if (data == null)
           return;
          if ("".equals(data))
           return;
           

         }
         // super runs for every request code; codes other than 1 skip the block above.
         super.onActivityResult(requestCode, resultCode, data);
        }


      /**
       * The dialog's only button has an empty handler, so tapping it just closes the dialog.
       */
      private void alert() {
       Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(
         "您选择的不是有效的图片")
         .setPositiveButton("确定", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
         }).create();
       dialog.show();
    
      }
      
      
      Handler uploadHandler=new Handler(){

          @Override
           public void handleMessage(Message msg) {

           // Any other what value is reported as a failure.
           if(msg.what==3){
            String result = (String)msg.obj;

             try{
              // Cuts the text down to the span from the first "{" to the last "}", so only the
              // JSON object is parsed.
              result = result.substring(result.indexOf("{"), result.lastIndexOf("}")+1);
                      JSONObject jo = new JSONObject(result);
                      // A flag of 1 means success; the full server path is image_path followed by
                      // image_name.
                      if(jo.optInt("flag")==1){
                       String image_path = jo.optString("image_path");
                       String image_name = jo.optString("image_name");
                       picPath = image_path + image_name;
                       
                       System.out.println("---上传路径-------"+picPath);
                       
                       cert_image=picPath;
                       
                       T.showShort(DealComplainActivity.this, "上传成功");
                       
                      }else{
                       T.showShort(DealComplainActivity.this, "文件失败");   
                      }

             }catch(JSONException e){
              e.printStackTrace();
             }    

            }else{
             T.showShort(DealComplainActivity.this, "文件失败");   
            }   
           }
      };
      
  	/**
  	 * Opens a content picker for any image type; the choice comes back to onActivityResult with
  	 * request code 1.
  	 */
  	public void selectImg(View v){
  		

    	Log.i("agahaqehr", "selectImg");
  		Intent intent = new Intent();    
        intent.setType("image/*");    
        intent.setAction(Intent.ACTION_GET_CONTENT);    
        startActivityForResult(intent, 1); //1是  请求码
  	}
}
