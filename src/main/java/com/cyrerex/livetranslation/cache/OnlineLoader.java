/*
 * Keeps the OnlineLoader name for callers; all querying and display come from OnlineLoader2
 * unchanged.
 */
package com.cyrerex.livetranslation.cache;

import android.content.Context;

/**
 * 在线状态加载器 (旧版); 调用者只创建它, 实际查询见 OnlineLoader2
 */
public class OnlineLoader extends OnlineLoader2 {

	public OnlineLoader(Context context) {
		super(context);
	}
}
