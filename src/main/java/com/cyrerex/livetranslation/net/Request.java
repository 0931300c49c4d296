/*
 * Builds the form parameters for each server action, one factory per action, all through the
 * private map() helper, which pairs alternating keys and values. Every call returns a new mutable
 * HashMap. A caller can add or overwrite keys, such as the login token under "user" or a changed
 * "order", without affecting any other request. Values pass through unchanged: nothing is
 * validated, trimmed or encoded here.
 */
package com.cyrerex.livetranslation.net;

import java.util.HashMap;
import java.util.Map;

/**
 * POST parameters for the api actions (flow=api&ac=...). The keys are the contract with the server;
 * callers may put() more keys (usually the token "user") into the returned map.
 */
public class Request {

	/**
	 * Takes keys and values alternately: kv[0] is the first key, kv[1] its value, and so on, so
	 * the array length must be even. With an odd length, kv[i + 1] runs past the end and throws
	 * ArrayIndexOutOfBoundsException. With no arguments it returns an empty map.
	 */
	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		// A later pair with the same key overwrites the earlier one, because put() replaces:
		// map("a", "1", "a", "2") yields {a=2}. A null value is stored as a key mapped to null,
		// not skipped.
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** login, getPhoneForuser */
	public static Map<String, String> getLogin(String username, String password) {
		return map("username", username, "password", password);
	}

	/** get_member_info */
	public static Map<String, String> getMemeberInfo(String username, String user) {
		return map("username", username, "user", user);
	}

	/** register_member; icode = inviter's invitation code */
	public static Map<String, String> getRegisterMember(String username, String password, String email, String phone,
			String rz_type, String code, String icode) {
		// The icode argument goes out under the key re_invitation_code. The server sees only the
		// key strings written here, so renaming a Java parameter is harmless but editing a key
		// string changes the request.
		return map("username", username, "password", password, "email", email, "phone", phone, "rz_type", rz_type,
				"code", code, "re_invitation_code", icode);
	}

	/** send_phone */
	public static Map<String, String> getSendSMS(String phone, String username) {
		return map("phone", phone, "username", username);
	}

	/** validate_resigeter */
	public static Map<String, String> getValidateReg(String username, String rz_type, String email, String phone) {
		return map("username", username, "rz_type", rz_type, "email", email, "phone", phone);
	}

	/** reset_password */
	public static Map<String, String> getResetPassword(String user_id, String password, String newpassword) {
		return map("user_id", user_id, "password", password, "newpassword", newpassword);
	}

	/** send_email */
	public static Map<String, String> getSendEmail(String email, String username) {
		return map("email", email, "username", username);
	}

	/** get_only_username, help */
	public static Map<String, String> getOnlyUsername(String username) {
		return map("username", username);
	}

	/** reset_pay_password */
	public static Map<String, String> getResetPayPassword(String code, String password_rzq, String old_pay_password,
			String pay_password, String confirm_pay_password) {
		return map("code", code, "password_rzq", password_rzq, "old_pay_password", old_pay_password, "pay_password",
				pay_password, "confirm_pay_password", confirm_pay_password);
	}

	/** checkPayPassword */
	public static Map<String, String> getCheckPayPassword(String user) {
		// Sends only the user key, which the screens in this code fill from getUserCookie().
		return map("user", user);
	}

	/** feedBack */
	public static Map<String, String> getFeedbck(String content) {
		return map("content", content);
	}

	/** get_my_address */
	public static Map<String, String> getMyAddress(String user_id, String user) {
		return map("user_id", user_id, "user", user);
	}

	/** add_my_address */
	public static Map<String, String> getAddMyAddress(String user_id, String receive_username, String phone,
			String address, String user) {
		return map("user_id", user_id, "receive_username", receive_username, "phone", phone, "address", address,
				"user", user);
	}

	/** del_my_address */
	public static Map<String, String> getDeleteMyAddress(String user_id, String address_id, String user) {
		return map("user_id", user_id, "address_id", address_id, "user", user);
	}

	/** getAllCategoryList (no parameters) */
	public static Map<String, String> getRequireMarketCate() {
		return map();
	}

	/** getBannerList; also the empty base of getSipForUserIdAndName */
	public static Map<String, String> getGoodCate() {
		// Returns a new empty map rather than a shared constant, so a caller that put()s into the
		// result never leaks keys into other requests.
		return map();
	}

	/** getshopgoods */
	public static Map<String, String> getShopGoods(String store_id, String cate_id, String page, String page_size,
			String order, String is_fap, String lowerprice, String highprice, String good_name_description,
			String a_price, String keyword, String user) {
		// Twelve pairs in argument order. Passing "" for a filter still sends its key, with an
		// empty value. GoodsListActivity passes "" for order and then put()s "add_time DESC",
		// which replaces it because the key already exists.
		return map("store_id", store_id, "cate_id", cate_id, "page", page, "page_size", page_size, "order", order,
				"is_fap", is_fap, "lowerprice", lowerprice, "highprice", highprice, "good_name_description",
				good_name_description, "a_price", a_price, "keyword", keyword, "user", user);
	}

	/** findshoplist */
	public static Map<String, String> getShopList(String page, String page_size, String order, String is_company,
			String im_online, String keyword) {
		return map("page", page, "page_size", page_size, "order", order, "is_company", is_company, "im_online",
				im_online, "keyword", keyword);
	}

	/** get_shop_info, getStoreInfo */
	public static Map<String, String> getShopInfo(String user_id, String user) {
		// Builds the same user_id and user pair as getMyAddress; only the action the caller posts
		// to differs.
		return map("user_id", user_id, "user", user);
	}

	/** store_setting */
	public static Map<String, String> getStoreSetting(String user_id, String store_name, String real_name,
			String zipcode, String tel, String description, String store_logo) {
		return map("user_id", user_id, "store_name", store_name, "real_name", real_name, "zipcode", zipcode, "tel",
				tel, "description", description, "store_logo", store_logo);
	}

	/** creat_store */
	public static Map<String, String> getCreateStore(String type, String user) {
		return map("type", type, "user", user);
	}

	/** goods_edit (posted with doLoginActionImg); fa_bu="fa_bu" publishes, go_draft="go_draft" saves a draft */
	public static Map<String, Object> getGoodsEdit(String good_id, String good_name, String goods_num,
			String description, String is_fap, String a_price, String three_id, String type_id, String cate_id,
			String child_zh_hidden, String if_phone, String store_cate_id, String child_zh, String fa_bu,
			String go_draft, String price1, String user, String good_thumb) {
		// Copied into a Map<String, Object> so the caller can add non-String values next to these
		// eighteen String entries. The temporary map from map() is dropped after the copy.
		Map<String, Object> m = new HashMap<String, Object>();
		m.putAll(map("good_id", good_id, "good_name", good_name, "goods_num", goods_num, "description", description,
				"is_fap", is_fap, "a_price", a_price, "three_id", three_id, "type_id", type_id, "cate_id", cate_id,
				"child_zh_hidden", child_zh_hidden, "if_phone", if_phone, "store_cate_id", store_cate_id, "child_zh",
				child_zh, "fa_bu", fa_bu, "go_draft", go_draft, "price1", price1, "user", user, "good_thumb",
				good_thumb));
		return m;
	}

	/** getGoodsComment */
	public static Map<String, String> getGoodsComment(String good_id, String page, String page_size) {
		return map("good_id", good_id, "page", page, "page_size", page_size);
	}

	/** add_mark; type "good"/"shop", cate = favourite folder id, id = good_id or store_id */
	public static Map<String, String> getAddMark(String user_id, String type, String cate, String id, String user) {
		return map("user_id", user_id, "type", type, "cate", cate, "id", id, "user", user);
	}

	/** del_mark */
	public static Map<String, String> getDeleteMark(String user_id, String type, String id) {
		return map("user_id", user_id, "type", type, "id", id);
	}

	/** get_goods_mark */
	public static Map<String, String> getGoodsMark(String user_id, String type, String page, String page_size,
			String user) {
		return map("user_id", user_id, "type", type, "page", page, "page_size", page_size, "user", user);
	}

	/** buy */
	public static Map<String, String> getBuy(String good_id, String number, String user) {
		return map("good_id", good_id, "number", number, "user", user);
	}

	/** pay, okorder */
	public static Map<String, String> getPay(String order_id, String address_id, String pay_password, String user) {
		return map("order_id", order_id, "address_id", address_id, "pay_password", pay_password, "user", user);
	}

	/** delete_order */
	public static Map<String, String> getOkokorder(String order_id, String status, String user) {
		return map("order_id", order_id, "status", status, "user", user);
	}

	/** order_comment; a null score is left out (the caller puts score or seller_score) */
	public static Map<String, String> getOrderComment(String user_id, String order_id, String score, String content) {
		return map("user_id", user_id, "order_id", order_id, "score", score, "content", content);
	}

	/** my_complain */
	public static Map<String, String> getMyComplain(String user_id, String order_id, String title, String content,
			String cert_image) {
		return map("user_id", user_id, "order_id", order_id, "title", title, "content", content, "cert_image",
				cert_image);
	}

	/** my_report */
	public static Map<String, String> getMyReport(String user_id, String status, String page, String page_size,
			String user) {
		return map("user_id", user_id, "status", status, "page", page, "page_size", page_size, "user", user);
	}

	/** deleteComment */
	public static Map<String, String> getAnyId(String id) {
		// Same shape as getRequireDetail: a single id entry.
		return map("id", id);
	}

	/** get_message */
	public static Map<String, String> getLoadMessage(String user_id, String username, String recept_username,
			String recept_user_type, String page, String page_size, String user) {
		return map("user_id", user_id, "username", username, "recept_username", recept_username,
				"recept_user_type", recept_user_type, "page", page, "page_size", page_size, "user", user);
	}

	/** delete_message, getUserImOnline */
	public static Map<String, String> getDeleteMessage(String id, String user_id) {
		return map("id", id, "user_id", user_id);
	}

	/** send_message */
	public static Map<String, String> getSendMessage(String user_id, String username, String recept_username,
			String content, String user) {
		return map("user_id", user_id, "username", username, "recept_username", recept_username, "content", content,
				"user", user);
	}

	/** requirement_add */
	public static Map<String, String> getRequirementAdd(String user_id, String cate_id, String description,
			String lon, String lat, String price, String days, String phone, String qq, String is_fap,
			String is_company, String pay_password, String file_url, String user, String title, String is_v) {
		// Sixteen pairs. lon, lat, price and days travel as Strings, so their number format is
		// whatever the caller's conversion produced.
		return map("user_id", user_id, "cate_id", cate_id, "description", description, "lon", lon, "lat", lat,
				"price", price, "days", days, "phone", phone, "qq", qq, "is_fap", is_fap, "is_company", is_company,
				"pay_password", pay_password, "file_url", file_url, "user", user, "title", title, "is_v", is_v);
	}

	/** require_detail */
	public static Map<String, String> getRequireDetail(String id) {
		return map("id", id);
	}

	/** requirement_over */
	public static Map<String, String> getRequirementOver(String type, String user_id, String time1, String time2,
			String description, String is_fap, String is_company, String user) {
		// time1 and time2 are sent exactly as given, so their format is decided by the caller.
		return map("type", type, "user_id", user_id, "time1", time1, "time2", time2, "description", description,
				"is_fap", is_fap, "is_company", is_company, "user", user);
	}

	/** requirement_submit; auction_id = the adopted bid */
	public static Map<String, String> getRequirementSubmit(String user_id, String requirement_id, String pay_password,
			String auction_id) {
		return map("user_id", user_id, "requirement_id", requirement_id, "pay_password", pay_password, "auction_id",
				auction_id);
	}

	/** trans_pay */
	public static Map<String, String> getTransPay(String user_id, String requirement_id, String pay_password) {
		return map("user_id", user_id, "requirement_id", requirement_id, "pay_password", pay_password);
	}

	/** trans_submit */
	public static Map<String, String> getTransSubmit(String user_id, String requirement_id, String time) {
		return map("user_id", user_id, "requirement_id", requirement_id, "time", time);
	}

	/** price_fish_delete */
	public static Map<String, String> getPriceFishDelete(String au_id, String user_id) {
		// The bid key here is au_id, not auction_id as in getRequirementSubmit.
		return map("au_id", au_id, "user_id", user_id);
	}
}
