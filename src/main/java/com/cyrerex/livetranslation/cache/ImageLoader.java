/*
 * Wraps the shared Universal-Image-Loader singleton. The constructor makes sure it is initialised
 * with the app's configuration. DisplayImage builds display options on each call, with one
 * placeholder used while loading, for an empty address and on failure.
 */
package com.cyrerex.livetranslation.cache;

import android.content.Context;
import android.widget.ImageView;

import com.cyrerex.livetranslation.LiveApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络图片异步加载 (Universal-Image-Loader, 内存+磁盘缓存)
 */
public class ImageLoader {

	private final boolean cacheOnDisc;

	public ImageLoader(Context context) {
		this(context, true);
	}

	/** cacheOnDisc 为 false 时只做内存缓存 */
	public ImageLoader(Context context, boolean cacheOnDisc) {
		// The singleton is initialised through LiveApplication only if nothing has done so yet, so
		// repeated construction does not configure it twice.
		this.cacheOnDisc = cacheOnDisc;
		// 未经启动页时用应用的同一配置初始化
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited())
			LiveApplication.initImageLoader(context.getApplicationContext());
	}

	/** 先显示默认图 stubRes, 下载完成后显示图片; 地址为空或失败时保持默认图 */
	public void DisplayImage(String url, ImageView imageView, int stubRes) {
		// Options are rebuilt on every call because the stub resource varies per call; memory
		// caching always applies.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
				.showStubImage(stubRes).showImageForEmptyUri(stubRes).showImageOnFail(stubRes)
				.cacheInMemory();
		// Disc caching is added only for instances built with cacheOnDisc true.
		if (cacheOnDisc) b.cacheOnDisc();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, b.build());
	}
}
