/*
 * Shared integer codes for default image, goods and store kinds and for three SIP charge types,
 * plus a mutable update-check flag.
 */
package com.cyrerex.livetranslation;

public class ConstantsClazz {
	//默认图片
	public static final int DEFAULT_IMAGE = 0;
	//默认商品
	public static final int DEFAULT_GOODS = 1;
	//默认店铺
	public static final int DEFAULT_STORE = 2;

    public static final int SIP_TYPE_FREE = 1;
    public static final int SIP_TYPE_CHARGE_BY_TIME = 2;
    public static final int SIP_TYPE_FIX_PRICE = 3;
	
   public static boolean isCheckUpdate = true;
}
