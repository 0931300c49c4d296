/*
 * Uploads one local file to the app server through HttpUtil and reports the outcome to a caller's
 * Handler. Static helpers load server images into views, request a prais URL by user type,
 * percent-escape strings and configure a progress dialog. An instance holds the upload target.
 * uploadFile builds the query from its fields, waits for HttpUtil's response, then sends message
 * what 3 for images or 9 for files with the response text, or what 0 with no payload when the
 * result is null.
 */
package com.cyrerex.livetranslation.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.LoginModel;

import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FileUploadUtil {
	private Handler uploadHandler; //activity传入的Handler
	private String uploadFilePath; //上传图片路径	
	private String uploadType; //上传类型
	private String uploadValueId; //id
	/**
	 * This fixed name is sent as the img parameter and also passed to HttpUtil as the upload file
	 * name.
	 */
	private String newName = "myuserfile";
	private Boolean isFile = false;
	private String user = "";

	/**
	 * This constructor leaves isFile false and user empty, so uploadFile targets the image
	 * endpoint.
	 */
	public FileUploadUtil(final Handler uploadHandler, final String uploadFilePath
			, final String uploadType, final String uploadValueId) {
		super();
		this.uploadHandler = uploadHandler;
		this.uploadFilePath = uploadFilePath;
		this.uploadType = uploadType;
		this.uploadValueId = uploadValueId;
	}	

	public FileUploadUtil(final Handler uploadHandler, final String uploadFilePath
			, final String uploadType, final String uploadValueId
			, final Boolean isFile, final String user) {
		super();
		this.uploadHandler = uploadHandler;
		this.uploadFilePath = uploadFilePath;
		this.uploadType = uploadType;
		this.uploadValueId = uploadValueId;
		this.isFile = isFile;
		this.user = user;
	}		
	
    public void uploadFile(ProgressDialog ...m_pDialog) {
    	String actionUrl = "https://www.appserver.example/index.php?flow=api&ac=my_upload_img";
    	int what = 3;
    	if(isFile)
    	{
    		actionUrl="https://www.appserver.example/index.php?flow=api&ac=upLoadCallRecording";
    		what = 9;    		
    	}
    	
    	HttpUtil http = new HttpUtil ();
    	actionUrl += "&img=" + newName
    			+ "&imageType=" + uploadType
    			+ "&id=" + uploadValueId;
    	// Only user is escaped with stringChang; the type and id are appended as they are.
    	actionUrl += "&user=" + stringChang(user);
    	
    	String result = http.uploadFile(uploadFilePath, newName, actionUrl, m_pDialog);
    	System.out.println("---上传路径-------"+uploadFilePath);
    	Message msg = new Message();

		// A null response is the only failure signal, reported as what 0.
		if (result != null) {
			msg.what = what;
			msg.obj = result;
			uploadHandler.sendMessage(msg);
		} else {
			msg.what = 0;
			uploadHandler.sendMessage(msg);
		}    	
    }     
    
	/**
	 * 加载图片，加载前显示默认图片
	 * @param imageUrl
	 * @param imageView
	 * @param context
	 */
	public static void setImage(final String imageUrl, final ImageView imageView,final Context context){
 		ImageLoader imageLoader = new ImageLoader(context);
		String urlpath="https://www.appserver.example/attms/upload/web/";
		//图片字段含有attms/upload,认为是本地
		if(StringUtils.isNotBlank(imageUrl)&&imageUrl.indexOf("attms/upload")>=0){
			urlpath="https://www.appserver.example/";	
		}
		String goods_img_url =urlpath+imageUrl; // 图片地址
		imageLoader.DisplayImage(goods_img_url, imageView, R.drawable.default_image);   
	}	
	
	public static void getPraisImage(final LoginModel loginModel,final String prais,final int userType) {
		String url="https://www.appserver.example/index.php?flow=api&ac=getSellerPraisUrl";
       // userType 1 selects the buyer URL; 2 and any other value keep the seller URL.
       if(userType==1){
    	   url="https://www.appserver.example/index.php?flow=api&ac=getBuyerPraisUrl";
		}
        if(userType==2){
        	url="https://www.appserver.example/index.php?flow=api&ac=getSellerPraisUrl";
        }
        Map<String, String> params = new HashMap<String, String>();
		params.put("prais", prais);
		loginModel.doLoginAction(url, params);
	}
	
	/**
	 * 字符转换
	 * 
	 * @param str
	 * @return
	 */
	public static String stringChang(String str) {
		if (str != null) {
			if(StringUtils.isNotEmpty(str)){
				// "%" is replaced first so the "%" in the escapes added later is not escaped
				// again. For example, "a b&c" becomes "a%20b%26c".
				str = str.replaceAll("%", "%25");// %
				// "+" and "?" are regex metacharacters, so they are wrapped in a character class.
				str = str.replaceAll("[+]", "%2B");// +
				str = str.replaceAll(" ", "%20");// 空格
				str = str.replaceAll("/", "%2F");// /
				str = str.replaceAll("[?]", "%3F");// ?
				str = str.replaceAll("#", "%23");// #
				str = str.replaceAll("&", "%26");// &
				str = str.replaceAll("=", "%3D");// =
			}
		}
		return str;
	}

	public static void setDiaLog(ProgressDialog m_pDialog) {
		// 准备在画面上输出进度提示信息，设置成水平进度条的类型
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		/* 设置ProgressDialog的标题 */
		m_pDialog.setTitle("提示");
		/* 设置ProgressDialog显示的信息 */
		m_pDialog.setMessage("图片正在努力上传中请稍后...");
		// The progress bar starts full instead of tracking upload bytes.
		m_pDialog.setProgress(100);
		/* 设置ProgressDialog的进度条是否不明确 */
		m_pDialog.setIndeterminate(false);
		/* 设置ProgressDialog 的进度条是否可以按退回键取消 */
		m_pDialog.setCancelable(false);

		// show() comes after all settings so the dialog opens already configured.
		m_pDialog.show();
	}	
}
