/*
 * Collects the client's server addresses as string constants: one host root, an API entry point
 * under it, and one action URL per server operation, each formed by adding an ac query parameter
 * to that entry point. Most values are joined from other constants at compile time, so they are
 * fixed strings that other classes read directly. Only the messaging host is chosen at run time,
 * from a system property with a fallback. The ports for messaging and calling sit beside the HTTP
 * addresses. The class has no methods and no state beyond these final fields.
 */
package com.cyrerex.livetranslation.net;

/**
 * Every field is public static final. All but IM_HOST are constant expressions built only from
 * literals and other constants, so the Java compiler copies the finished string or number into
 * each class that uses it. After editing a value, the classes that read it must be recompiled too,
 * or they keep the old value.
 */
public class UrlProperty {
	/**
	 * Root of every HTTP address here. It ends in a slash because the paths joined to it, such as
	 * index.php, start without one. Dropping the slash would yield a host name with index.php
	 * glued straight onto it.
	 */
	public static final String C2C_HOST = "https://www.market.example/";
	/**
	 * Holds the same text as C2C_HOST but is a separate constant, and no address in this class is
	 * built from it. Editing it changes nothing below, and editing C2C_HOST leaves it unchanged.
	 */
	public static final String C2C_HOST_1 = "https://www.market.example/";

	/**
	 * API entry point that nearly all action constants extend. It already carries a query string
	 * (flow=api), so each action joins with an ampersand rather than a question mark. For example,
	 * LOGIN_URL becomes C2C_HOST + "index.php?flow=api&ac=login", and the ac value alone tells the
	 * server which operation is meant.
	 */
	public static final String C2C_URL = C2C_HOST + "index.php?flow=api";
	/**
	 * Prefix for images under attms/upload/web. It is joined to the host, not to C2C_URL, so it
	 * bypasses index.php and the ac parameter. Its trailing slash lets a file name be appended
	 * with no separator.
	 */
	public static final String C2C_IMAGE_URL = C2C_HOST + "attms/upload/web/";
	/**
	 * Also built on the host rather than the API entry point, so it names a static android.xml
	 * file at the root and takes no ac parameter.
	 */
	public static final String CHECK_UPDATE_URL = C2C_HOST + "android.xml";
	/**
	 * Store logo prefix, formed the same way as the image prefix: the host plus a directory that
	 * ends in a slash.
	 */
	public static final String C2C_SHOP_LOGO_URL = C2C_HOST
			+ "attms/upload/store_logo/";
	// 登录接口
	public static final String LOGIN_URL = C2C_URL + "&ac=login";
	// 猜测密码
	public static final String TEST_PASSWORD = C2C_URL + "&ac=testPass";
	// 上传充值日志
	public static final String UPLOAD_CHARGE_LOG = C2C_URL + "&ac=charge";
	// 注册接口
	public static final String REGISTER_URL = C2C_URL + "&ac=register_member";
	// ajax验证的接口
	public static final String VALIDATE_REG_URL = C2C_URL
			+ "&ac=validate_resigeter";
	// 获取验证码的接口
	public static final String GET_PHONE4USER_URL = C2C_URL
			+ "&ac=getPhoneForuser";
	/**
	 * Resolves to C2C_URL followed by &ac=pushMachineCode. As with every action constant, the Java
	 * name can be renamed freely, but the text after ac= is sent exactly as written, mixed case
	 * and underscores included. That text must stay unchanged.
	 */
	public static final String PUSH_MACHINE_CODE = C2C_URL
			+ "&ac=pushMachineCode";
	// 一级分类
	public static final String CATE_URL = C2C_URL + "&ac=getAllCategoryList";
	// 二级分类
	public static final String GET_SC_CATE_URL = C2C_URL + "&ac=getsccate";
	// 获取所有图片url
	public static final String MY_UPLOAD_IMG_URL = C2C_URL + "&ac=my_upload_img";
	// 发布求购的接口
	public static final String REQUIREMENT_SUBMIT_URL = C2C_URL
			+ "&ac=requirement_submit";
	// 获取市级地址的接口
	public static final String GET_CITY_URL = C2C_URL + "&ac=getcitys";
	// 编辑草稿求购的接口
	public static final String REQUIREMENT_ADD_URL = C2C_URL
			+ "&ac=requirement_add";
	// 个人求购 goods_list
	public static final String GET_GOODS_LIST_URL = C2C_URL
			+ "&ac=get_goods_list";
	// 重新编辑 goods_eidt
	public static final String GOODS_EDIT_URL = C2C_URL + "&ac=goods_edit";
	// 个人删除求购商品的接口 good_delete
	public static final String GOODS_DELETE_URL = C2C_URL + "&ac=good_delete";
	// 接单
	public static final String ACCEPT_DELETE = C2C_URL + "&ac=accept_delete";
	// 报价的接口
	public static final String OFFER_PRICE_URL = C2C_URL + "&ac=offer_price";
	// 放弃报价的接口 price_fish_delete
	public static final String PRICE_FISH_DELETE_URL = C2C_URL
			+ "&ac=price_fish_delete";
	// 草稿
	public static final String DRAFT_URL = C2C_URL + "&ac=draft";
	// 删除草稿
	public static final String DRAFT_DELETE_URL = C2C_URL + "&ac=draft_delete";
	// 返回上一步需求确认书
	public static final String RETURN_DRAFT_URL = C2C_URL + "&ac=return_draft";

	// 交易市场
	public static final String REQUIRE_MARKET_URL = C2C_URL
			+ "&ac=require_market";

	// 获取上一次交易记录 get_record
	public static final String GET_RECORD_URL = C2C_URL + "&ac=get_record";

	// 待报价 pricing
	public static final String PRICING_URL = C2C_URL + "&ac=pricing";

	// 比较报价接口
	public static final String GO_REQUIREMENT_URL = C2C_URL
			+ "&ac=go_requirement";

	// 确认购买 bug 交易成功
	public static final String BUY_URL = C2C_URL + "&ac=buy";

	// member_delete_requirement 买家删除 ： requirement_list:买家求购列表
	public static final String MEMBER_DELETE_REQUIREMENT = C2C_URL
			+ "&ac=member_delete_requirement";
	/**
	 * Buyer's requirement list, the requirement_list action named in the comment above. It sits
	 * next to MEMBER_DELETE_REQUIREMENT but is a separate action value.
	 */
	public static final String REQUIREMENT_LIST_URL = C2C_URL
			+ "&ac=requirement_list";
	// 结束求购
	public static final String REQUIREMENT_OVER_URL = C2C_URL
			+ "&ac=requirement_over";
	// 订单详情 order

	public static final String ORDER_URL = C2C_URL + "&ac=order";

	// finished 卖家完成订单
	public static final String FINISHED_URL = C2C_URL + "&ac=finished";

	// 上传通话录音
	public static final String UPLOAD_RECORD_AUDIO_URL = C2C_URL
			+ "&ac=upLoadCallRecording";
	// 求购project_delete,卖家删除
	public static final String REQUIREMENT_DELET_URL = C2C_URL
			+ "&ac=requirement_delete";
	// 求购详情
	public static final String REQUIRE_DETAIL_URL = C2C_URL
			+ "&ac=require_detail";

	// 接收交易或者结束交易
	public static final String OVER_ACCEPT_URL = C2C_URL + "&ac=over_accept";
	/**
	 * Counterpart to OVER_ACCEPT_URL. The two action values differ only by the un prefix,
	 * over_unaccept versus over_accept, which makes them easy to swap by mistake.
	 */
	public static final String OVER_UNACCEPT_URL = C2C_URL
			+ "&ac=over_unaccept";

	// 出售商品
	public static final String TRANS_PAY_URL = C2C_URL + "&ac=trans_pay";

	// 简权提交
	public static final String TRANS_SUBMIT_URL = C2C_URL + "&ac=trans_submit";

	// 获取银行卡列表 bank_id_name
	public static final String BANK_ID_NAME = C2C_URL + "&ac=bank_id_name";

	// 交易成功，提交收货地址
	public static final String ADD_MY_ADDRESS_URL = C2C_URL
			+ "&ac=add_my_address";

	// 获取收货地址
	public static final String GET_MY_ADDRESS_URL = C2C_URL
			+ "&ac=get_my_address";

	// 放弃报价 price_delete
	public static final String GAVE_UP_PRICE = C2C_URL + "&ac=price_delete";

	// 帮助中心
	public static final String HELP_URL = C2C_URL + "&ac=help";

	// 求购下面的求兼区
	public static final String GET_GOODS_MARK_TYPE_URL = C2C_URL
			+ "&ac=getMarkGoodsType";

	// 求购下面的求兼区
	public static final String GET_SHOP_MARK_TYPE_URL = C2C_URL
			+ "&ac=getMarkShopType";

	// 个人求兼
	public static final String GET_GOODS_MARK_URL = C2C_URL
			+ "&ac=get_goods_mark";

	// 兼权区
	public static final String ADD_MARK_URL = C2C_URL + "&ac=add_mark";

	// 删除兼权
	public static final String DEL_MARK_URL = C2C_URL + "&ac=del_mark";

	// feedback
	public static final String FEEDBACK_URL = C2C_URL + "&ac=feedBack";

	// 忘记密码第一步
	public static final String FORGET_PASS1_URL = C2C_URL + "&ac=forget_pass1";

	// 重置验证码
	public static final String CODE_PASSWORD_URL = C2C_URL
			+ "&ac=reset_password_for_unlogin";

	// 提交重置的密码
	public static final String RESET_PASSWORD_URL = C2C_URL
			+ "&ac=reset_password";
	// 充值初始化 : get_account

	public static final String GET_ACCOUNT_URL = C2C_URL + "&ac=get_account";
	// 发送手机验证码 ：
	public static final String SEND_PHONE_URL = C2C_URL + "&ac=send_phone";
	// 提现 ： get_withdraw
	public static final String GET_WITHDRAW_URL = C2C_URL
			+ "&ac=get_withdraw";

	// 验证手机验证码 tel_validate
	public static final String TEL_VALIDATE_URL = C2C_URL + "&ac=tel_validate";

	// 评论：comment
	public static final String COMMENT_URL = C2C_URL + "&ac=comment";

	// 待评价：deleteComment
	public static final String DELETE_COMMENT_URL = C2C_URL
			+ "&ac=deleteComment";
	// 获取我的评论 ：mycomment
	public static final String MYCOMMENT_URL = C2C_URL + "&ac=mycomment";

	// 获取发布个人求购
	public static final String OBJECT_URL = C2C_URL + "&ac=object";
	// order_comment
	public static final String ORDER_COMMENT_URL = C2C_URL
			+ "&ac=order_comment";

	// 评论详情
	public static final String COMMENT_INFO_URL = C2C_URL + "&ac=comment_info";

	// 获取余额清单
	public static final String BALANCE_URL = C2C_URL
			+ "&ac=balance_detail";

	// 提交高级认证
	public static final String APPLY_V_URL = C2C_URL + "&ac=apply_v";

	// 验证用户名
	public static final String ONLY_USERNAME_URL = C2C_URL
			+ "&ac=get_only_username";

	// 判断用户手机号是否存在
	public static final String JUDGE_PHONE_URL = C2C_URL + "&ac=judgePhone";

	// 获取他的求购商店
	public static final String FINDSHOPLIST_URL = C2C_URL + "&ac=findshoplist";

	// 获取商店详情
	public static final String GET_SHOP_URL = C2C_URL + "&ac=get_shop_info";

	// 获取我的买入商店
	public static final String GET_MY_BUY_SHOP_URL = C2C_URL
			+ "&ac=get_my_buy_shop";

	// 获取已售商品
	public static final String SOLD_GOODS_URL = C2C_URL + "&ac=soldGoods";

	// 获取求购消息列表
	public static final String GET_MESSAGE_URL = C2C_URL + "&ac=get_message";

	// 删除消息
	public static final String DELETE_MESSAGE_URL = C2C_URL
			+ "&ac=delete_message";

	// 发送消息
	public static final String SEND_MESSAGE_URL = C2C_URL + "&ac=send_message";

	// 获取用户余额
	public static final String GET_MEMBER_URL = C2C_URL
			+ "&ac=get_member_info";

	// 通知任务完成
	public static final String OKORDER_URL = C2C_URL + "&ac=okorder";

	// 取消完成
	public static final String CANCEL_ORDER = C2C_URL + "&ac=cancelOrder";

	// 卖家申请退款
	public static final String REFUND_URL = C2C_URL + "&ac=refund";
	/**
	 * Uses the action refund_detail, while REFUND_DETAILS further down uses refundDetail. The two
	 * constants hold different strings and so reach different actions, even though their names
	 * differ by one letter.
	 */
	public static final String REFUND_DETAIL_URL = C2C_URL
			+ "&ac=refund_detail";

	// 删除订单
	public static final String DELETE_ORDER_URL = C2C_URL + "&ac=delete_order";

	// 卖家删除订单
	public static final String SELL_DELETED_ORDER = C2C_URL
			+ "&ac=sellDeletedOrder";

	// 同意退款
	public static final String OKREFUND_URL = C2C_URL + "&ac=okrefund";
	// 修改个人信息
	public static final String MODIFY_MEMEBER_URL = C2C_URL
			+ "&ac=modify_member";

	// 修改店铺设置
	public static final String STORE_SETTING_URL = C2C_URL
			+ "&ac=store_setting";

	// 创建商店
	public static final String CREAT_STORE_URL = C2C_URL + "&ac=creat_store";

	// 商店添加商品
	public static final String GOODS_VIEW_URL = C2C_URL + "&ac=goods_view";

	// 获取商品类别
	public static final String GET_SHOP_CATE_URL = C2C_URL
			+ "&ac=getShopCategory";

	// 获取背景照片
	public static final String GET_BANNER_LIST_URL = C2C_URL
			+ "&ac=getBannerList";

	// 获取商店商品
	public static final String GET_SHOP_GOODS_URL = C2C_URL
			+ "&ac=getshopgoods";

	// 个人验证
	public static final String PERSONAL_SHOP_VALIDATE_EDIT_URL = C2C_URL
			+ "&ac=personal_shop_validate_edit";

	// 公司验证
	public static final String COMPANY_VALIDATE_BANK_VIEW_URL = C2C_URL
			+ "&ac=company_validate_bank_view";
	// 我的复购范围
	public static final String PERSONAL_SHOP_VALIDATE_URL = C2C_URL
			+ "&ac=personal_shop_validate_view";

	// 个人认证
	public static final String PERSONAL_SHOP_VIEW02_URL = C2C_URL
			+ "&ac=personal_shop_view02";

	// 个人编辑
	public static final String PERSONAL_SHOP_VIEW03_EDIT_URL = C2C_URL
			+ "&ac=personal_shop_view03_edit";

	// 个人VIEW02*
	public static final String PERSONAL_SHOP_VIEW02_VIEW_URL = C2C_URL
			+ "&ac=personal_shop_view02_view";
	// 个人VIEW03*
	public static final String PERSONAL_SHOP_VIEW03_VIEW_URL = C2C_URL
			+ "&ac=personal_shop_view03_view";

	// 个人上传执照
	public static final String PERSONAL_VALIDATE_UPLOAD_URL = C2C_URL
			+ "&ac=personal_validate_upload";

	// 店铺详情*
	public static final String GET_MY_STORE_URL = C2C_URL
			+ "&ac=getStoreInfo";

	// 获取个人上传执照
	public static final String PERSONAL_VALIDATE_UPLOAD_VIEW_URL = C2C_URL
			+ "&ac=personal_validate_upload_view";

	// 获取银行卡详情
	public static final String COMPANY_VALIDATE_BANK_URL = C2C_URL
			+ "&ac=company_validate_bank";

	// 个人认证view
	public static final String PERSONAL_VALIDATE_URL = C2C_URL
			+ "&ac=personal_validate";
	// 上传公司的执照
	public static final String COMPANY_VALIDATE_UPLOAD_VIEW_URL = C2C_URL
			+ "&ac=company_validate_upload_view";
	// 上传公司的执照
	public static final String COMPANY_VALIDATE_UPLOAD_URL = C2C_URL
			+ "&ac=company_validate_upload";
	// 获取公司
	public static final String COMPANY_VALIDATE_UPLOAD2_URL = C2C_URL
			+ "&ac=company_validate_upload2";

	//上传公司名称
	public static final String COMPANY_VALIDATE_UPLOAD2_VIEW_URL = C2C_URL
			+ "&ac=company_validate_upload2_view";

	// 公司认证
	public static final String COMPANY_VALIDATE_URL = C2C_URL
			+ "&ac=company_validate";
	// 通知完成
	public static final String GO_TASK = C2C_URL + "&ac=sellerCompleteOrder";
	// 取消退款
	public static final String CANCEL_REFUND = C2C_URL + "&ac=cancelRefund";

	// 投诉
	public static final String JUBAO_URL = C2C_URL + "&ac=jubao";

	// 求兼区可以举报
	public static final String QJUBAO_URL = C2C_URL + "&ac=q_jubao";

	// 我的投诉
	public static final String MY_COMPLAIN_URL = C2C_URL + "&ac=my_complain";

	// 取消投诉
	public static final String CANCEL_COMPLAIN = C2C_URL + "&ac=cancelComplain";

	// 投诉回复
	public static final String COMPLAIN_REPLY = C2C_URL + "&ac=complainReply";

	// 我的举报
	public static final String MY_REPORT_URL = C2C_URL + "&ac=my_report";

	// 我的投诉详情
	public static final String COMPLAIN_DETAILS = C2C_URL
			+ "&ac=complainDetail";

	// 退款详情
	public static final String REFUND_DETAILS = C2C_URL + "&ac=refundDetail";

	// 修改之后判断用户名和支付密码
	public static final String CHECK_PAY_PASSWORD_URL = C2C_URL
			+ "&ac=checkPayPassword";
	// 重置支付密码
	public static final String RESET_PAY_PASSWORD_URL = C2C_URL
			+ "&ac=reset_pay_password";

	/**
	 * 获取用户的银行卡信息
	 */
	public static final String GET_MY_BANK = C2C_URL + "&ac=getMyBank";
	/**
	 * 更新用户的银行卡信息
	 */
	public static final String UPDATE_MY_BANK = C2C_URL + "&ac=updateMyBank";

	/**
	 * 更新用户的银行卡信息
	 */
	public static final String UPDATE_USER_BANK = C2C_URL + "&ac=updateUserBank";

	/**
	 * 删除单个用户银行卡
	 */
	public static final String DEL_USER_BANK = C2C_URL + "&ac=deleteUserBank";

	/**
	 * 获取支付宝信息
	 */
	public static final String GET_ALIPAY = C2C_URL + "&ac=getAlipay";

	/**
	 * 删除收货地址
	 */
	public static final String DEL_MY_ADDRESS_URL = C2C_URL
			+ "&ac=del_my_address";
	// 修改用户名和手机号
	public static final String CHANGE_BINDING_PHONE = C2C_URL
			+ "&ac=changeBindingPhone";

	// 绑定新手机号
	public static final String CHANGE_NEW_PHONE = C2C_URL
			+ "&ac=changeNewPhone";

	/**
	 * The action chargeOk is distinct from the charge action of UPLOAD_CHARGE_LOG and the pay
	 * action of PAY_URL. Each is its own string after ac= and is not interchangeable with the
	 * others.
	 */
	public static final String CHARGE_OK = C2C_URL + "&ac=chargeOk";

	/**
	 * 发送邮件
	 */
	public static final String SEND_EMAIL_URL = C2C_URL + "&ac=send_email";

	/**
	 * Asks over the HTTP API, through C2C_URL, whether a user is online for messaging. It does not
	 * use IM_HOST or IM_PORT.
	 */
	public static final String GET_USER_ONLINE_URL = C2C_URL
			+ "&ac=getUserImOnline";

	/**
	 * 获取买手评价
	 */
	public static final String GET_BUYER_PRAIS_URL = C2C_URL
			+ "&ac=getBuyerPraisUrl";

	/**
	 * 获取卖家评价
	 */
	public static final String GET_SELLER_PRAIS_URL = C2C_URL
			+ "&ac=getSellerPraisUrl";

	/**
	 * 获取商店评价
	 */
	public static final String GET_GOODS_COMMENT_URL = C2C_URL
			+ "&ac=getGoodsComment";

	/**
	 * 充值
	 */
	public static final String PAY_URL = C2C_URL + "&ac=pay";

	/**
	 * Port for the messaging connection, a plain int constant that the compiler copies into
	 * callers. It pairs with IM_HOST, which is resolved separately at run time.
	 */
	public static final int IM_PORT = 5222;
	/**
	 * 5060 is the port registered for SIP, the signalling protocol used to set up voice calls.
	 * Like IM_PORT, it is fixed at compile time, and no property can override it.
	 */
	public static final int SIP_PORT = 5060;

	/**
	 * Unlike every other field, this one calls System.getProperty, so it is not a compile-time
	 * constant. It is read once, when the class is first initialized, and holds the im.host system
	 * property if that is set, or the built-in address otherwise. Setting the property after the
	 * class has loaded does not change the value. Because the value is not inlined, every class
	 * that reads it sees the value chosen at that moment.
	 */
	public static final String IM_HOST = System.getProperty("im.host", "203.0.113.10");

	// 拨号就会获取sip
	public static final String GET_SIP_URL = C2C_URL
			+ "&ac=getSipForUserIdAndName";

	// 设置消息为已读或正在处理
	public static final String SET_MESSAGE_STATUS = C2C_URL
			+ "&ac=setMessageStatus";

	// 判断当前账号用户是否为卖家
	public static final String IS_SELLER_URL = C2C_URL + "&ac=ifSeller";

	// 获取未读邮件数
	public static final String GET_UNREAD_MAIL_NUM = C2C_URL
			+ "&ac=getMessageNoreadNum";

	// 上传录音文件
	public static final String UPLOAD_CALL_RECORDING = C2C_URL
			+ "&ac=upLoadCallRecording";

}
