/*
 * Shows a six-slot grid of share targets and sends a share intent to the one the user taps. At
 * creation it asks the package manager for activities that accept plain-text ACTION_SEND. It keeps
 * only those whose package matches one of six fixed names and stores them by slot in an array that
 * the grid adapter reads, while the grid itself always draws six fixed icons and labels. On a tap,
 * the slot's entry (null when that app was not found) decides between a not-installed toast and an
 * intent carrying the edited text, a prefix message and an image copied from assets to external
 * storage. The icon, label and package arrays share one slot order.
 */
package com.cyrerex.livetranslation.ui.start;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.igexin.sdk.PushManager;
import com.cyrerex.livetranslation.BaseActivity;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Holds one matched share target; creatAppInfo sets only the package and the handler class
	 * name, so the icon and the name stay null.
	 */
	class AppInfo {
		private Drawable appIcon;
		private String appPkgName;
		private String appName;
		private String appLauncherClassName;

		public Drawable getAppIcon() {
			return appIcon;
		}

		public void setAppIcon(Drawable appIcon) {
			this.appIcon = appIcon;
		}

		public String getAppPkgName() {
			return appPkgName;
		}

		public void setAppPkgName(String appPkgName) {
			this.appPkgName = appPkgName;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getAppLauncherClassName() {
			return appLauncherClassName;
		}

		public void setAppLauncherClassName(String appLauncherClassName) {
			this.appLauncherClassName = appLauncherClassName;
		}

	}

	/**
	 * Feeds the grid from the slot array: the count is the array length (six from
	 * getShareAppList), and each cell's picture and label come from iconIds and appNames at the
	 * same position, so a slot with no installed app still gets its cell.
	 */
	class GridViewAdapter extends BaseAdapter {
		private Context mContext;
		private AppInfo[] mList;// 数据源
		private LayoutInflater inflater;
		/**
		 * Index order must match appNames and mPkgNames, so slot 0 here is slot 0 in both.
		 */
		int[] iconIds = { R.drawable.qzone, R.drawable.weixin_pengyouquan,
				R.drawable.sina_weibo, R.drawable.qq,
				R.drawable.tengxun_weibo, R.drawable.renren };
		String[] appNames = { "QQ空间", "微信朋友圈", "新浪微博", "QQ好友", "腾讯微博",
				"人人网" };

		public GridViewAdapter(Context c, AppInfo[] list) {
			mContext = c;
			mList = list;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return mList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GirdHolder holder;
			// Reuses a recycled cell's holder from its tag, so findViewById runs only when a cell
			// is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.share_gridview_item_layout, null);
				holder = new GirdHolder();
				holder.app_icon = (ImageView) convertView
						.findViewById(R.id.item_image);
				holder.app_name = (TextView) convertView
						.findViewById(R.id.item_text);
				convertView.setTag(holder);
			} else {
				holder = (GirdHolder) convertView.getTag();
			}
			AppInfo info = mList[position];
			holder.app_icon.setImageDrawable(getResources().getDrawable(
					iconIds[position]));
			holder.app_name.setText(appNames[position]);
			return convertView;
		}

		private class GirdHolder {
			ImageView app_icon;
			TextView app_name;
		}
	}

	private GridView mGridView;
	private AppInfo[] mGridArrayListData;

	public final static String TAG = ">>>>>ShareActivity<<<<<";
	public static final String APP_NAME_ID = "itemText";
	public static final String APP_ICON_ID = "itemImage";
	public static final String SHARE_URL = "https://www.app-service.example/index.php?flow=index&ac=d&to=mi";

	
	/**
	 * Built when the activity instance is created, so it holds the invitation code as it is at
	 * that moment; later changes to the code are not picked up.
	 */
	private final String indexStr = "强烈推荐一个APP，语音解答别人问题就能赚钱，我已经安 装了，哈哈。赚到钱的记得请我客啊。"
			+ SHARE_URL
			+ "&ex_invitation_code="
			+ LiveApplication.INSTANCE.ex_invitation_code;
	private final String qesStr = "我有个问题需要大家帮助解答，给钱的哦，大家在机器猫口 袋上搜索（里面自动填写发布的问题名称）就能找到了，帮 个忙撒";
	private final String srvStr = "本人提供语音咨询服务，有需要的来机器猫口袋网APP咨询 我啊。另外强烈建议大家也去发布服务来赚钱，哈哈。"
			+ SHARE_URL
			+ "&ex_invitation_code="
			+ LiveApplication.INSTANCE.ex_invitation_code;

	private Button mBackBtn;
	private EditText mShareTextViewValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		PushManager.getInstance().initialize(getApplicationContext());
		// initData must run before setAdapter, which hands mGridArrayListData to the adapter, and
		// initView before initListener, which attaches listeners to the views it found.
		initData();
		initView();// 初始化控件
		initListener();// 初始化监听
		setAdapter();// 初始化数据
	}

	private void initData() {
		mGridArrayListData = getShareAppList();// 获取手机App数据
	}

	/**
	 * Opens the ShareSDK one-key share panel with fixed title, text, image path and links; the
	 * grid click path in onItemClick builds its own intent instead.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		// url
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		// 启动分享GUI
		oks.show(this);

	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.share_gridview);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mShareTextViewValue = (EditText) findViewById(R.id.share_text_value);
		// Pre-fills the editable field with the link plus invitation code; onItemClick reads this
		// field back as the text to share.
		mShareTextViewValue.setText(SHARE_URL + "&ex_invitation_code="
				+ LiveApplication.INSTANCE.ex_invitation_code);
	}

	private void initListener() {
		mGridView.setOnItemClickListener(this);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setAdapter() {
		GridViewAdapter adapter = new GridViewAdapter(ShareActivity.this,
				mGridArrayListData);
		mGridView.setAdapter(adapter);
	}

	/**
	 * The index of each name is the array slot its matched app goes into.
	 */
	private String[] mPkgNames = { "com.qzone", "com.tencent.mm",
			"com.sina.weibo", "com.tencent.mobileqq", "com.tencent.WBlog",
			"com.renren.mobile.android" };

	/**
	 * Returns six slots, each holding a matched app or null. Every plain-text ACTION_SEND handler
	 * is compared case-insensitively against the six names; for example, a handler from the second
	 * package fills slot 1. If one package exposes several handlers, the last one listed
	 * overwrites the earlier ones. With a null query result, all slots stay null.
	 */
	private AppInfo[] getShareAppList() {
		AppInfo[] shareAppInfos = new AppInfo[6];

		List<ResolveInfo> resolveInfos = getShareApps(this);

		if (resolveInfos != null) {
			for (ResolveInfo resolveInfo : resolveInfos) {
				String packageName = resolveInfo.activityInfo.packageName;// 包名
				if (mPkgNames[0].equalsIgnoreCase(packageName)) {
					shareAppInfos[0] = creatAppInfo(resolveInfo, packageName);
				} else if (mPkgNames[1].equalsIgnoreCase(packageName)) {
					shareAppInfos[1] = creatAppInfo(resolveInfo, packageName);
				} else if (mPkgNames[2].equalsIgnoreCase(packageName)) {
					shareAppInfos[2] = creatAppInfo(resolveInfo, packageName);
				} else if (mPkgNames[3].equalsIgnoreCase(packageName)) {
					shareAppInfos[3] = creatAppInfo(resolveInfo, packageName);
				} else if (mPkgNames[4].equalsIgnoreCase(packageName)) {
					shareAppInfos[4] = creatAppInfo(resolveInfo, packageName);
				} else if (mPkgNames[5].equalsIgnoreCase(packageName)) {
					shareAppInfos[5] = creatAppInfo(resolveInfo, packageName);
				}
				Log.d(TAG, "pkgName: " + resolveInfo.activityInfo.packageName
						+ "    name:" + packageName);
			}
			return shareAppInfos;
		}
		return shareAppInfos;
	}

	/**
	 * Records only the package and the handler class name; the icon and the display name are left
	 * unset.
	 */
	private AppInfo creatAppInfo(ResolveInfo resolveInfo, String packageName) {
		AppInfo appInfo = new AppInfo();
		appInfo.setAppPkgName(packageName);
		appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
		return appInfo;
	}

	/**
	 * Flags 0 adds no extra filtering, so the result is every activity that can receive plain
	 * text.
	 */
	public List<ResolveInfo> getShareApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		PackageManager pManager = context.getPackageManager();
		return pManager.queryIntentActivities(intent, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The adapter returns the slot entry, so null here means that app was not found among the
		// handlers.
		AppInfo appInfo = (AppInfo) parent.getItemAtPosition(position);

		if (appInfo != null) {
			// Limits resolution of the intent to activities of that package, so other apps are not
			// offered.
			shareIntent.setPackage(appInfo.getAppPkgName());
			Uri uri = Uri.parse("android.resource://" + getPackageName()
					+ "/2130838151");
			shareIntent.setType("image/*");
			// Trimmed before the length checks, so whitespace-only input counts as empty; for
			// example, 101 characters after trimming is rejected and 100 passes.
			String shareStr = mShareTextViewValue.getText().toString().trim();
			if (shareStr != null) {
				if (shareStr.length() == 0) {
					Toast.makeText(ShareActivity.this, "请输入您要分享的内容...",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (shareStr.length() > 100) {
					Toast.makeText(ShareActivity.this,
							"您分享的内容过长，请控制在100字以内...", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			File file = null;
			// Creates the picture directory only when external storage is mounted; otherwise file
			// stays null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				file = new File("/sdcard/Pictures");
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			// The asset is copied only when the target file is missing, and a failed copy is
			// ignored; the image is then not attached.
			File f = new File("/sdcard/Pictures/ic_launcher.png");
			if (!f.exists()) {
				try {
					copyDataToSD(file);
				} catch (IOException e) {
				}
			}
			// Checks existence again after the copy attempt, so EXTRA_STREAM only carries a file
			// that is actually there.
			if (f != null && f.exists()) {
				Uri u = Uri.fromFile(f);
				shareIntent.putExtra(Intent.EXTRA_STREAM, u);
			}
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "机器猫口袋");

			shareIntent.putExtra(Intent.EXTRA_TITLE, indexStr);
			// The sent text is the fixed prefix followed directly by the user's text, with no
			// separator between them.
			shareIntent.putExtra(Intent.EXTRA_TEXT, indexStr + shareStr);

			// NEW_TASK starts the target activity in its own task.
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(shareIntent);
		} else {
			Toast.makeText(this, "您还没有安装此应用...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the bundled ic_launcher.png asset to the fixed external path in 1024-byte chunks;
	 * read returns -1 at the end of the stream, which ends the loop, and any open or read failure
	 * propagates to the caller.
	 */
	private void copyDataToSD(File file) throws IOException {
		OutputStream myOutput = new FileOutputStream(
				"/sdcard/Pictures/ic_launcher.png");
		InputStream myInput = this.getAssets().open("ic_launcher.png");
		byte[] buffer = new byte[1024];
		int length = myInput.read(buffer);
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}
}
