/*
 * Turns server JSON objects into model instances by reflection. parseObject walks the model's
 * public fields and copies the JSON value of the same name into each non-static String field. The
 * typed parse methods pair a fresh model with that routine; the two requirement parsers also go
 * into a nested object or an array of bids. Models must therefore expose their data as public
 * String fields named exactly like the JSON keys; fields of other types are never filled.
 */
package com.cyrerex.livetranslation.net;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyrerex.livetranslation.model.AuctionModel;
import com.cyrerex.livetranslation.model.BannerModel;
import com.cyrerex.livetranslation.model.CardModel;
import com.cyrerex.livetranslation.model.CateModel;
import com.cyrerex.livetranslation.model.CommentModel;
import com.cyrerex.livetranslation.model.ComplainDetailsModel;
import com.cyrerex.livetranslation.model.GoodsMarkModel;
import com.cyrerex.livetranslation.model.GoodsModel;
import com.cyrerex.livetranslation.model.GoodsShopModel;
import com.cyrerex.livetranslation.model.HelpModel;
import com.cyrerex.livetranslation.model.MemberModel;
import com.cyrerex.livetranslation.model.MessageModel;
import com.cyrerex.livetranslation.model.MyAddressModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.ReportModel;
import com.cyrerex.livetranslation.model.RequireDetailModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.model.ShopInfoModel;
import com.cyrerex.livetranslation.model.ShopMarkModel;
import com.cyrerex.livetranslation.model.ShopSearchModel;

/**
 * Fills the models from the server's JSON: each public String field takes the value of the key with its name.
 */
public class Response {

	/** Sets the public String fields whose keys are present in jo; other fields are left as they are. */
	public static <T> T parseObject(JSONObject jo, T model) {
		// getFields() returns only public fields, including inherited ones, so private and
		// protected fields are never touched.
		for (Field f : model.getClass().getFields()) {
			// Keys absent from jo are skipped, so those fields keep their initial values; a key
			// that is present is always written.
			if (f.getType() != String.class || Modifier.isStatic(f.getModifiers()) || !jo.has(f.getName()))
				continue;
			try {
				// optString turns non-string JSON values into text, so {"id": 5} sets id to "5".
				f.set(model, jo.optString(f.getName()));
			} catch (IllegalAccessException e) {
				// IllegalAccessException is a checked exception; wrapping it keeps parseObject and
				// every parse method free of a throws clause.
				throw new IllegalStateException(e);
			}
		}
		return model;
	}

	public static MemberModel parseMemberModel(JSONObject jo) {
		return parseObject(jo, new MemberModel());
	}

	public static CateModel parseCateModel(JSONObject jo) {
		return parseObject(jo, new CateModel());
	}

	public static HelpModel parseHelpModel(JSONObject jo) {
		return parseObject(jo, new HelpModel());
	}

	public static BannerModel parseBannerModel(JSONObject jo) {
		return parseObject(jo, new BannerModel());
	}

	public static MyAddressModel parseMyAddressModel(JSONObject jo) {
		return parseObject(jo, new MyAddressModel());
	}

	public static GoodsModel parseGoodsModel(JSONObject jo) {
		return parseObject(jo, new GoodsModel());
	}

	public static GoodsShopModel parseGoodsShopModel(JSONObject jo) {
		return parseObject(jo, new GoodsShopModel());
	}

	public static ShopInfoModel parseShopInfoModel(JSONObject jo) {
		return parseObject(jo, new ShopInfoModel());
	}

	public static ShopSearchModel parseShopSearchModel(JSONObject jo) {
		return parseObject(jo, new ShopSearchModel());
	}

	public static GoodsMarkModel parseGoodsMarkModel(JSONObject jo) {
		return parseObject(jo, new GoodsMarkModel());
	}

	public static ShopMarkModel parseShopMarkModel(JSONObject jo) {
		return parseObject(jo, new ShopMarkModel());
	}

	public static CommentModel parseCommentModel(JSONObject jo) {
		return parseObject(jo, new CommentModel());
	}

	public static MyBuyGoodsModel parseMyBuyGoodsModel(JSONObject jo) {
		return parseObject(jo, new MyBuyGoodsModel());
	}

	/** also the nested "auction" object, when present */
	public static RequireModel parseRequireModel(JSONObject jo) {
		RequireModel m = parseObject(jo, new RequireModel());
		// optJSONObject returns null when "auction" is missing or is not an object; in that case
		// m.auction keeps whatever the model set.
		JSONObject a = jo.optJSONObject("auction");
		if (a != null)
			m.auction = parseObject(a, new AuctionModel());
		return m;
	}

	/** also the bids in the "auction_list" array */
	public static RequireDetailModel parseRequireDetailModel(JSONObject jo) throws JSONException {
		RequireDetailModel m = parseObject(jo, new RequireDetailModel());
		JSONArray list = jo.optJSONArray("auction_list");
		// The null test in the loop condition makes a missing auction_list add zero bids.
		// getJSONObject throws JSONException when an element is not an object, which is why this
		// method declares it.
		for (int i = 0; list != null && i < list.length(); i++)
			m.auction_list.add(parseObject(list.getJSONObject(i), new AuctionModel()));
		return m;
	}

	public static ReportModel parseReportModel(JSONObject jo) {
		return parseObject(jo, new ReportModel());
	}

	public static MessageModel parseMessageModel(JSONObject jo) {
		return parseObject(jo, new MessageModel());
	}

	public static CardModel parseCardModel(JSONObject jo) {
		return parseObject(jo, new CardModel());
	}

	public static ComplainDetailsModel parseComplainDetailModel(JSONObject jo) {
		return parseObject(jo, new ComplainDetailsModel());
	}
}
