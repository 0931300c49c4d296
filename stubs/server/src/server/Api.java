/* Stand-in for the app's web backend actions (index.php?flow=api&ac=...) (stubs/, not the real server): one case per action, answers built from Store. */
package server;

import static server.Http.arr;
import static server.Http.code;
import static server.Http.integer;
import static server.Http.merge;
import static server.Http.money;
import static server.Http.num;
import static server.Http.o;
import static server.Http.page;
import static server.Http.s;
import static server.Http.token;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Http.Fail;

public class Api {

	/** Answers one action: returns data (the message goes to Http.msg) or throws Fail. */
	static Object call(String ac, Map<String, String> p) throws Exception {
		JSONObject m, r, t;
		List<JSONObject> l = new ArrayList<JSONObject>();
		switch (ac) {
		// ---- account, login, registration, security
		case "login":
			m = Store.login(s(p, "username"), s(p, "password"));
			if (m == null)
				throw new Fail("用户名或密码错误");
			if (!"1".equals(m.optString("activation")))
				throw new Fail(-3, "您的手机号码还未验证，请先验证", "");
			m.put("last_login", Store.now());
			String tk = token();
			Store.tokens.put(tk, uid(m));
			msg("登录成功");
			return o("username", m.optString("username"), "user", tk);
		case "get_member_info":
			m = Store.member(s(p, "username"));
			return pub(m != null ? m : me(p));
		case "pushMachineCode":
			me(p).put("machine_code", s(p, "machineCode"));
			return "";
		case "register_member": {
			String ph = s(p, "phone"), name = s(p, "username").isEmpty() ? ph : s(p, "username");
			if (!ph.matches("1\\d{10}"))
				throw new Fail("请输入正确的手机号码");
			if (s(p, "password").isEmpty())
				throw new Fail("请输入密码");
			if (!s(p, "code").isEmpty() && !codeOk(ph, s(p, "code"))) // no code (the web site's sign-up): checked at the first login
				throw new Fail("验证码错误");
			if (Store.member(ph) != null || Store.member(name) != null)
				throw new Fail("该手机号已注册");
			m = Store.add("member", "user_id", o("username", name, "name", name, "_password", s(p, "password"), "phone",
					ph, "email", s(p, "email"), "rz_type", s(p, "rz_type"), "re_invitation_code",
					s(p, "re_invitation_code"), "activation", codeOk(ph, s(p, "code")) ? "1" : "0", "user_money",
					"0.00", "frozen_money", "0.00", "points", "0", "password_rzq", "0", "avatar", "", "real_name", "",
					"store_id", "", "is_del", "0"));
			int n = Integer.parseInt(uid(m));
			m.put("reg_time", m.optString("add_time"));
			m.put("ex_invitation_code", "" + (10000 + n));
			m.put("telephoneExt", "" + (8000 + n));
			m.put("sipPass", "" + (8000 + n));
			msg("1".equals(m.optString("activation")) ? "注册成功" : "注册成功，请验证手机号码");
			return uid(m);
		}
		case "send_phone": {
			String ph = s(p, "phone"), c = code();
			if (ph.isEmpty())
				throw new Fail("手机号不能为空");
			Store.codes.remove(c);
			Store.codes.put(c, ph);
			msg("验证码已发送");
			return c;
		}
		case "tel_validate": {
			String ph = Store.codes.get(s(p, "code"));
			if (ph == null || !s(p, "code").equals(s(p, "i_code")))
				throw new Fail("验证码错误");
			Store.telTokens.put(tk = token(), ph);
			return o("user", tk);
		}
		case "validate_resigeter": {
			String ph = Store.telTokens.get(s(p, "user"));
			m = Store.member(s(p, "username"));
			if (ph == null || m == null)
				throw new Fail("验证失败，请重新获取验证码");
			t = Store.member(ph);
			if (t != null && t != m)
				throw new Fail("该手机号已被其他账户使用");
			m.put("phone", ph);
			m.put("activation", "1");
			return done("验证成功");
		}
		case "getPhoneForuser":
			m = Store.login(s(p, "username"), s(p, "password"));
			if (m == null)
				throw new Fail("用户名或密码错误");
			return m.optString("phone");
		case "forget_pass1":
			return known(s(p, "username")).optString("phone");
		case "reset_password_for_unlogin": {
			String ph = p.containsKey("code") ? (codeOk(s(p, "phone"), s(p, "code")) ? s(p, "phone") : null)
					: Store.telTokens.get(s(p, "user"));
			m = Store.member(ph);
			if (m == null)
				throw new Fail("验证码错误");
			if (s(p, "newpassword").isEmpty())
				throw new Fail("请输入新密码");
			m.put("_password", s(p, "newpassword"));
			return done("密码修改成功");
		}
		case "reset_password":
			m = Store.find("member", "user_id", s(p, "user_id"));
			if (m == null || !m.optString("_password").equals(s(p, "password")) || s(p, "newpassword").isEmpty())
				throw new Fail("原密码错误");
			m.put("_password", s(p, "newpassword"));
			return "";
		case "send_email":
			known(s(p, "username")).put("email", s(p, "email"));
			return "";
		case "get_only_username":
			return Store.member(s(p, "username")) == null ? "0" : "1";
		case "changeBindingPhone":
			m = me(p);
			if (!codeOk(m.optString("phone"), s(p, "code")))
				throw new Fail("验证码错误");
			m.put("_yesverificat", tk = token());
			return o("yesverificat", tk);
		case "changeNewPhone": {
			m = me(p);
			String ph = s(p, "phone");
			if (s(p, "yesverificat").isEmpty() || !s(p, "yesverificat").equals(m.optString("_yesverificat")))
				throw new Fail("请先验证原手机号");
			if (!codeOk(ph, s(p, "code")))
				throw new Fail("验证码错误");
			if (Store.member(ph) != null && Store.member(ph) != m)
				throw new Fail("该手机号已被其他账户使用");
			m.put("phone", ph);
			m.remove("_yesverificat");
			return done("手机号修改成功");
		}
		case "reset_pay_password": {
			m = me(p);
			String pp = s(p, "pay_password");
			if (!codeOk(m.optString("phone"), s(p, "code")))
				throw new Fail("验证码错误");
			if (pp.isEmpty() || !pp.equals(s(p, "confirm_pay_password")))
				throw new Fail("两次输入的支付密码不一致");
			m.put("_pay_password", pp);
			m.put("password_rzq", s(p, "password_rzq"));
			return done("支付密码设置成功");
		}
		case "checkPayPassword":
			return me(p).optString("_pay_password").isEmpty() ? "false" : "true";
		case "testPass":
			payOk(me(p), s(p, "pay_password"), -1);
			return "";
		case "modify_member":
			m = me(p);
			for (String k : new String[] { "real_name", "name", "gender", "birthday", "email" })
				m.put(k, s(p, k));
			return done("保存成功");
		case "feedBack":
			if (s(p, "content").isEmpty())
				throw new Fail("请填写反馈内容");
			Store.add("feedback", "id", o("user_id", uid(me(p)), "content", s(p, "content")));
			return done("感谢您的反馈");

		// ---- addresses
		case "get_my_address":
			return arr(Store.where("address", "user_id", uid(me(p))));
		case "add_my_address":
			if (s(p, "receive_username").isEmpty() || s(p, "phone").isEmpty() || s(p, "address").isEmpty())
				throw new Fail("请填写完整的地址信息");
			Store.add("address", "address_id", o("user_id", uid(me(p)), "receive_username", s(p, "receive_username"),
					"phone", s(p, "phone"), "address", s(p, "address"), "region_id", "", "region_name", "", "zipcode",
					"", "tel", ""));
			return done("添加成功");
		case "del_my_address":
			Store.t("address").remove(own("address", "address_id", s(p, "address_id"), "user_id", me(p)));
			return done("删除成功");

		// ---- reference data
		case "getAllCategoryList":
			return Store.ref().getJSONArray("cates");
		case "getBannerList":
			return Store.ref().getJSONArray("banners");
		case "help": {
			JSONArray a = new JSONArray(), all = Store.ref().getJSONArray("help");
			for (int i = 0; i < all.length(); i++)
				if (s(p, "id").isEmpty() || s(p, "id").equals(all.getJSONObject(i).optString("id")))
					a.put(all.getJSONObject(i));
			return a;
		}
		case "bank_id_name":
			return Store.ref().getJSONArray("banks");
		case "getSellerPraisUrl":
		case "getBuyerPraisUrl": { // the level's picture (stubs/server/prais): a rate in percent or a count of good comments
			double v = s(p, "prais").isEmpty() ? 0 : num(s(p, "prais"));
			return "attms/prais/" + (v <= 0 ? 0 : v < 50 ? 1 : v < 90 ? 2 : 3) + ".png";
		}

		// ---- stores
		case "creat_store":
			m = me(p);
			r = Store.find("store", "user_id", uid(m));
			if (r == null) {
				r = Store.add("store", "store_id", o("user_id", uid(m), "store_name", m.optString("username") + "的店铺",
						"store_logo", "", "tel", m.optString("phone"), "zipcode", "", "description", "", "real_name",
						"", "is_v", "0", "is_company", "0", "v_certification", "0", "store_cate_id", "", "end_time", "0"));
				m.put("store_id", r.optString("store_id"));
				msg("开店成功");
			}
			return r.optString("store_id");
		case "getStoreInfo":
			r = Store.find("store", "user_id", s(p, "user_id").isEmpty() ? uid(me(p)) : s(p, "user_id"));
			if (r == null)
				throw new Fail("您还没有开店");
			return storeView(r);
		case "apply_v": // asks for the next big-V grade: under review ("-1") until the site grants it
			r = myStore(me(p));
			if ("-1".equals(r.optString("v_certification")))
				throw new Fail("大V审核中，请耐心等待");
			if (integer(r.optString("v_certification"), 0) >= 10) // the top grade with a badge in the app (res/drawable/big_v1..big_v10)
				throw new Fail("您已是最高等级");
			r.put("v_certification", "-1");
			return done("申请已提交，请等待审核");
		case "get_shop_info":
			r = Store.find("store", "store_id", s(p, "store_id"));
			if (r == null)
				r = Store.find("store", "user_id", s(p, "user_id"));
			if (r == null)
				throw new Fail("店铺不存在");
			return storeView(r);
		case "store_setting":
			r = myStore(me(p));
			if (s(p, "store_name").isEmpty())
				throw new Fail("店铺名称不能为空");
			for (String k : new String[] { "store_name", "real_name", "zipcode", "tel", "description", "store_logo" })
				if (p.containsKey(k) && !(k.equals("store_logo") && s(p, k).isEmpty()))
					r.put(k, s(p, k));
			return done("保存成功");
		case "findshoplist":
			for (JSONObject st : Store.t("store")) {
				JSONObject v = storeView(st);
				if (has(v, s(p, "keyword"), "store_name", "description")
						&& (s(p, "is_company").isEmpty() || s(p, "is_company").equals(v.optString("is_company")))
						&& (s(p, "im_online").isEmpty() || s(p, "im_online").equals(v.optString("im_online"))))
					l.add(v);
			}
			return page(l, p);

		// ---- services (goods), drafts, favourites, comments on services
		case "goods_edit": {
			m = me(p);
			JSONObject st = myStore(m);
			boolean publish = "fa_bu".equals(s(p, "fa_bu"));
			if (s(p, "good_name").isEmpty() || s(p, "description").isEmpty())
				throw new Fail("标题和服务描述不能为空");
			double price = num(s(p, "price1"));
			if (price <= 0 || !Arrays.asList("1", "2").contains(s(p, "a_price")))
				throw new Fail("请填写价格并选择交易类型");
			r = s(p, "good_id").isEmpty() ? null : own("good", "good_id", s(p, "good_id"), "user_id", m);
			if (r != null && publish && "0".equals(r.optString("state"))) { // a published draft becomes a new service
				r = merge(r);
				r.remove("good_id");
				r.remove("add_time");
				r = Store.add("good", "good_id", r);
			}
			if (r == null)
				r = Store.add("good", "good_id", o("user_id", uid(m), "store_id", st.optString("store_id"), "selled",
						"0", "good_type", "0", "good_thumb", ""));
			for (String k : new String[] { "good_name", "description", "is_fap", "a_price", "three_id", "type_id",
					"cate_id", "if_phone", "goods_num" })
				r.put(k, s(p, k));
			if (!s(p, "good_thumb").isEmpty())
				r.put("good_thumb", s(p, "good_thumb"));
			r.put("gooddescription", s(p, "description"));
			r.put("price", money(price));
			r.put("price1", money(price));
			r.put("state", publish ? "1" : "0");
			msg(publish ? "发布成功" : "已保存到草稿箱");
			return r.optString("good_id");
		}
		case "draft_delete":
			Store.t("good").remove(own("good", "good_id", s(p, "id"), "user_id", me(p)));
			return done("删除成功");
		case "good_delete":
		case "return_draft":
			m = me(p);
			r = own("good", "good_id", s(p, "good_id"), "user_id", m);
			if (ac.equals("good_delete"))
				Store.t("good").remove(r);
			else
				r.put("state", "0");
			msg(ac.equals("good_delete") ? "删除成功" : "已下架到草稿箱");
			return storeView(myStore(m));
		case "draft":
			for (JSONObject g : Store.where("good", "user_id", uid(me(p)), "state", "0"))
				l.add(goodView(g));
			return page(l, p);
		case "getshopgoods": {
			String key = s(p, "keyword") + s(p, "good_name_description");
			double lo = s(p, "lowerprice").isEmpty() ? 0 : num(s(p, "lowerprice"));
			double hi = s(p, "highprice").isEmpty() ? Double.MAX_VALUE : num(s(p, "highprice"));
			for (JSONObject g : Store.where("good", "state", "1", "store_id", s(p, "store_id"), "is_fap", s(p, "is_fap"),
					"a_price", s(p, "a_price")))
				if (has(g, key, "good_name", "description") && inCate(g, s(p, "cate_id"))
						&& num(g.optString("price")) >= lo && num(g.optString("price")) <= hi)
					l.add(goodView(g));
			return page(l, p);
		}
		case "goods_view":
			r = Store.find("good", "good_id", s(p, "good_id"));
			if (r == null)
				throw new Fail("服务不存在");
			m = user(r.optString("user_id"));
			return o("good", goodView(r), "store", storeView(Store.find("store", "store_id", r.optString("store_id"))),
					"im_online", im(m), "telephoneExt", m.optString("telephoneExt"));
		case "getGoodsComment":
			for (JSONObject c : Store.where("comment", "good_id", must(p, "good_id")))
				if (!c.optString("user_time").isEmpty())
					l.add(c);
			return page(l, p);
		case "add_mark": {
			m = me(p);
			boolean good = "good".equals(s(p, "type"));
			String key = good ? "goods_id" : "store_id";
			if (Store.find(good ? "good" : "store", good ? "good_id" : "store_id", s(p, "id")) == null)
				throw new Fail("收藏的对象不存在");
			if (!Store.where("mark", "user_id", uid(m), "type", s(p, "type"), key, must(p, "id")).isEmpty())
				throw new Fail("您已经收藏过了");
			Store.add("mark", "id", o("user_id", uid(m), "type", good ? "good" : "shop", "cate_id", s(p, "cate"),
					"cate_name", "默认分类", key, s(p, "id"), "status", "1", "is_del", "0"));
			return done("收藏成功");
		}
		case "del_mark":
			m = me(p);
			l = Store.where("mark", "user_id", uid(m), "type", s(p, "type"),
					"good".equals(s(p, "type")) ? "id" : "store_id", must(p, "id"));
			if (l.isEmpty())
				throw new Fail("收藏不存在");
			Store.t("mark").removeAll(l);
			return done("已取消收藏");
		case "get_goods_mark":
			for (JSONObject k : Store.where("mark", "user_id", uid(me(p)), "type", must(p, "type"))) {
				boolean good = "good".equals(k.optString("type"));
				JSONObject x = good ? Store.find("good", "good_id", k.optString("goods_id"))
						: Store.find("store", "store_id", k.optString("store_id"));
				if (x != null) // the row's user_id stays the seller's: the rows ask whether the seller is online
					l.add(merge(good ? goodView(x) : storeView(x), k, o("user_id", x.optString("user_id"))));
			}
			return page(l, p);

		// ---- service orders
		case "buy": {
			m = me(p);
			JSONObject g = Store.find("good", "good_id", s(p, "good_id"));
			if (g == null || !"1".equals(g.optString("state")))
				throw new Fail("服务不存在或已下架");
			if (uid(m).equals(g.optString("user_id")))
				throw new Fail("不能购买自己的服务");
			int n = Math.max(1, integer(s(p, "number"), 1));
			double price = num(g.optString("price"));
			r = newOrder(m, g.optString("user_id"), g.optString("store_id"), "0", g.optString("good_id"),
					g.optString("good_name"), g.optString("good_thumb"), g.optString("a_price"), n, price,
					"1".equals(g.optString("a_price")) ? price * n : price);
			msg("下单成功");
			return o("order_id", r.optString("order_id"));
		}
		case "pay": {
			m = me(p);
			r = order(s(p, "order_id"), m, "b");
			if (!"0".equals(r.optString("order_status")) || "1".equals(r.optString("is_cancel")))
				throw new Fail("该订单不能付款");
			double a = num(r.optString("amount"));
			payOk(m, s(p, "pay_password"), -1);
			funds(m, a, -1);
			hold(m, r, a);
			r.put("order_status", "1");
			r.put("pay_time", Store.now());
			r.put("address_id", s(p, "address_id"));
			return done("付款成功");
		}
		case "okorder":
			m = me(p);
			r = order(s(p, "order_id"), m, "b");
			if (!in(r.optString("order_status"), "1", "2") || "1".equals(r.optString("is_cancel"))
					|| in(r.optString("order_refund_status"), "0", "3"))
				throw new Fail("该订单不能确认");
			payOk(m, s(p, "pay_password"), -1);
			finish(r, num(r.optString("amount")));
			return done("交易成功，请评价");
		case "cancelOrder": // the buyer, or the seller (for a question: the chosen seller gives up)
			r = order(s(p, "id"), me(p), "bs");
			if (!in(r.optString("order_status"), "0", "1") || "1".equals(r.optString("is_cancel")))
				throw new Fail("该订单不能取消");
			if ("1".equals(r.optString("goods_type")))
				giveUp(r);
			else
				release(r, 0);
			r.put("is_cancel", "1");
			return done("订单已取消");
		case "sellerCompleteOrder":
			r = order(s(p, "order_id"), me(p), "s");
			if (!"1".equals(r.optString("order_status")) || "1".equals(r.optString("is_cancel")))
				throw new Fail("该订单不能完成");
			r.put("order_status", "2");
			r.put("ship_time", Store.now());
			return done("已完成服务，等待买家确认");
		case "delete_order":
			m = me(p);
			r = order(s(p, "order_id"), m, "bs");
			if (!"1".equals(r.optString("is_cancel")) && !"4".equals(r.optString("order_status")))
				throw new Fail("交易未结束，不能删除");
			r.put(uid(m).equals(r.optString("buyer_id")) ? "buyer_del" : "seller_del", "1");
			return done("删除成功");
		case "pricing": // the seller's sales: services, or the bids on questions
			m = me(p);
			if ("1".equals(s(p, "goods_type")))
				for (JSONObject a : Store.where("auction", "user_id", uid(m)))
					l.add(bidRow(a));
			else
				for (JSONObject o : Store.where("order", "seller_id", uid(m), "goods_type", "0"))
					if (!"1".equals(o.optString("seller_del")))
						l.add(orderView(o));
			return page(filter(l, s(p, "status")), p);
		case "get_my_buy_shop": // the buyer's bought services
			for (JSONObject o : Store.where("order", "buyer_id", uid(me(p)), "goods_type",
					s(p, "goods_type").isEmpty() ? "0" : s(p, "goods_type")))
				if (!"1".equals(o.optString("buyer_del")))
					l.add(orderView(o));
			return page(filter(l, s(p, "status")), p);
		case "order_comment": {
			m = me(p);
			boolean seller = !s(p, "seller_score").isEmpty();
			r = order(s(p, "order_id"), m, seller ? "s" : "b");
			String sc = s(p, seller ? "seller_score" : "score");
			if (!in(r.optString("order_status"), "3", "4") && !"2".equals(r.optString("complain_status")))
				throw new Fail("交易完成后才能评价");
			if (!in(sc, "0", "1", "2") || s(p, "content").isEmpty())
				throw new Fail("请选择评价并填写内容");
			JSONObject c = Store.find("comment", "order_id", r.optString("order_id"));
			if (c == null) {
				JSONObject b = user(r.optString("buyer_id")), sl = user(r.optString("seller_id"));
				c = Store.add("comment", "comment_id", o("order_id", r.optString("order_id"), "order_sn",
						r.optString("order_sn"), "good_id", r.optString("goods_id"), "good_name",
						r.optString("goods_name"), "goods_name", r.optString("goods_name"), "goods_type",
						r.optString("goods_type"), "user_id", b.optString("user_id"), "user_name",
						b.optString("username"), "seller_id", sl.optString("user_id"), "seller_name",
						sl.optString("username"), "is_anonymous", "0", "status", "1", "user_time", "", "seller_time", ""));
			}
			if (!c.optString(seller ? "seller_time" : "user_time").isEmpty())
				throw new Fail("您已经评价过了");
			c.put(seller ? "seller_score" : "score", sc);
			c.put(seller ? "seller_content" : "content", s(p, "content"));
			c.put(seller ? "seller_time" : "user_time", Store.now());
			boolean both = !c.optString(seller ? "user_time" : "seller_time").isEmpty();
			r.put("comment_status", both ? "3" : seller ? "1" : "2");
			r.put(seller ? "comment_seller_time" : "comment_user_time", Store.now());
			if (both) {
				r.put("order_status", "4");
				r.put("finished_time", Store.now());
			}
			return done("评价成功");
		}

		// ---- refunds
		case "refund": { // buyer applies for / changes a refund: order_id, money, reason[, cert_image]
			m = me(p);
			r = order(s(p, "order_id"), m, "b");
			double a = num(s(p, "money"));
			if (!in(r.optString("order_status"), "1", "2") || "1".equals(r.optString("is_cancel")))
				throw new Fail("该订单不能申请退款");
			if (a <= 0 || a > num(r.optString("amount")) || s(p, "reason").isEmpty())
				throw new Fail("请填写正确的退款金额和原因");
			t = Store.find("refund", "id", r.optString("order_refund_id"));
			boolean again = t != null && in(t.optString("status"), "0", "2", "3");
			if (!again)
				t = Store.add("refund", "id", o("order_id", r.optString("order_id"), "user_id", uid(m)));
			t.put("amount", money(a));
			t.put("reason", s(p, "reason"));
			t.put("cert_image", s(p, "cert_image"));
			t.put("status", again ? "3" : "0");
			t.put("time", Store.now());
			r.put("order_refund_id", t.optString("id"));
			r.put("order_refund_status", t.optString("status"));
			r.put("order_refund_addtime", Store.now());
			return done("退款申请已提交");
		}
		case "cancelRefund":
		case "okrefund":
		case "object": {
			boolean buyer = ac.equals("cancelRefund");
			t = Store.find("refund", "id", s(p, "id"));
			r = order(t == null ? "" : t.optString("order_id"), me(p), buyer ? "b" : "s");
			if (!in(t.optString("status"), buyer ? new String[] { "0", "2", "3" } : new String[] { "0", "3" }))
				throw new Fail("该退款不能操作");
			if (ac.equals("object") && s(p, "reason").isEmpty())
				throw new Fail("请填写拒绝理由");
			t.put("status", buyer ? "4" : ac.equals("okrefund") ? "1" : "2");
			t.put("reply", s(p, "reason"));
			r.put("order_refund_status", t.optString("status"));
			if (ac.equals("okrefund")) {
				finish(r, num(r.optString("amount")) - num(t.optString("amount")));
				r.put("order_status", "4");
				r.put("finished_time", Store.now());
			}
			return done(buyer ? "已取消退款" : ac.equals("okrefund") ? "已同意退款" : "已拒绝退款");
		}
		case "refund_detail":
		case "refundDetail":
			m = me(p);
			if (s(p, "id").isEmpty() && s(p, "order_id").isEmpty()) { // no id: the member's refund records
				for (JSONObject x : Store.t("refund")) {
					r = Store.find("order", "order_id", x.optString("order_id"));
					if (uid(m).equals(r.optString("buyer_id")) || uid(m).equals(r.optString("seller_id")))
						l.add(merge(x, o("goods_name", r.optString("goods_name"), "order_sn", r.optString("order_sn"), "time",
								date(x.optString("time")))));
				}
				return page(l, p);
			}
			t = Store.find("refund", "id", s(p, "id"));
			r = order(t != null ? t.optString("order_id") : s(p, "order_id"), m, "bs");
			t = Store.find("refund", "id", r.optString("order_refund_id"));
			if (t == null)
				throw new Fail("退款不存在");
			return merge(orderView(r), o("refund_money", t.optString("amount"), "refund_reason", t.optString("reason"),
					"refund_img", t.optString("cert_image"), "refund_reply", t.optString("reply"), "refund_time",
					t.optString("time"), "refund_createtime", t.optString("add_time")));

		// ---- complaints (arbitration)
		case "my_complain":
			m = me(p);
			r = order(s(p, "order_id"), m, "bs");
			if (in(r.optString("complain_status"), "0", "1") && !"1".equals(r.optString("complain_is_cancel")))
				throw new Fail("已经申请过仲裁");
			if (s(p, "content").isEmpty())
				throw new Fail("请填写投诉内容");
			t = Store.add("complain", "complain_id", o("order_id", r.optString("order_id"), "complain_user_id", uid(m),
					"title", s(p, "title"), "status", "0", "is_cancel", "0"));
			entry(t, m, r, s(p, "content"), s(p, "cert_image"));
			r.put("complain_id", t.optString("complain_id"));
			r.put("complain_user_id", uid(m));
			r.put("complain_status", "0");
			r.put("complain_is_cancel", "0");
			return done("仲裁申请已提交");
		case "complainReply": // more evidence: id, content[, complain_image]
			m = me(p);
			t = complaint(s(p, "id"), m);
			if (s(p, "content").isEmpty())
				throw new Fail("请填写留言内容");
			entry(t, m, order(t.optString("order_id"), m, "bs"), s(p, "content"), s(p, "complain_image"));
			return done("留言成功");
		case "cancelComplain":
			m = me(p);
			t = complaint(s(p, "id"), m);
			if (!uid(m).equals(t.optString("complain_user_id")) || "1".equals(t.optString("is_cancel")))
				throw new Fail("不能取消该仲裁");
			t.put("is_cancel", "1");
			r = Store.find("order", "order_id", t.optString("order_id"));
			r.put("complain_is_cancel", "1");
			return done("已取消仲裁");
		case "complainDetail":
			t = complaint(s(p, "id"), me(p));
			return merge(t, o("complain_list", arr(Store.where("complain_list", "complain_id", t.optString("complain_id")))));

		// ---- reports
		case "jubao":
		case "q_jubao": // good_id, user_id (the reported member), jb_yuanyin, jb_content
			m = me(p);
			t = user(s(p, "user_id"));
			if (t == null || t == m || s(p, "jb_content").isEmpty())
				throw new Fail("请填写举报内容");
			Store.add("report", "id", o("jb_user_id", uid(m), "jb_username", m.optString("username"), "bjb_user_id",
					uid(t), "bjb_username", t.optString("username"), "jb_yuanyin", s(p, "jb_yuanyin"), "jb_content",
					s(p, "jb_content"), "jb_info", s(p, "good_id"), "user_id", uid(m), "username",
					m.optString("username"), "status", "0"));
			return done("举报成功");
		case "my_report":
			return page(Store.where("report", "2".equals(s(p, "status")) ? "jb_user_id" : "bjb_user_id", uid(meOr(p))), p);

		// ---- comments
		case "comment": {
			String me = uid(me(p)), dir = s(p, "direction");
			boolean asSeller = "2".equals(s(p, "user_type"));
			for (JSONObject c : Store.t("comment")) {
				boolean b = !c.optString("user_time").isEmpty(), sl = !c.optString("seller_time").isEmpty();
				boolean byBuyer = "1".equals(dir) && me.equals(c.optString("seller_id")) && b
						|| "3".equals(dir) && !asSeller && me.equals(c.optString("user_id")) && b;
				boolean bySeller = "2".equals(dir) && me.equals(c.optString("user_id")) && sl
						|| "3".equals(dir) && asSeller && me.equals(c.optString("seller_id")) && sl;
				if (!byBuyer && !bySeller)
					continue;
				String sc = c.optString(byBuyer ? "score" : "seller_score");
				JSONObject v = merge(c, o("comment_time", date(c.optString(byBuyer ? "user_time" : "seller_time")),
						"comment_score", "2".equals(sc) ? "好评" : "1".equals(sc) ? "中评" : "差评", "comment_content",
						c.optString(byBuyer ? "content" : "seller_content"), "comment_user_name",
						c.optString(byBuyer ? "user_name" : "seller_name"), "comment_is_anonymous",
						c.optString("is_anonymous")));
				if ((s(p, "score").isEmpty() || s(p, "score").equals(sc))
						&& (s(p, "goods_type").isEmpty() || s(p, "goods_type").equals(v.optString("goods_type"))))
					l.add(v);
			}
			return page(l, p);
		}
		case "deleteComment": {
			m = me(p);
			t = Store.find("comment", "comment_id", s(p, "id"));
			boolean b = t != null && uid(m).equals(t.optString("user_id"));
			if (t == null || !b && !uid(m).equals(t.optString("seller_id")))
				throw new Fail("评价不存在");
			for (String k : b ? new String[] { "user_time", "score", "content" }
					: new String[] { "seller_time", "seller_score", "seller_content" })
				t.put(k, "");
			if (t.optString("user_time").isEmpty() && t.optString("seller_time").isEmpty())
				Store.t("comment").remove(t);
			return done("删除成功");
		}

		// ---- site messages
		case "send_message":
			m = me(p);
			t = Store.member(s(p, "recept_username"));
			if (t == null)
				throw new Fail("收信人不存在");
			if (s(p, "content").isEmpty())
				throw new Fail("请填写内容");
			Store.add("message", "id", o("user_id", uid(m), "username", m.optString("username"), "recept_user_id",
					uid(t), "recept_username", t.optString("username"), "content", s(p, "content"), "addtime",
					Store.now(), "message_status", "0", "isdel", "0"));
			return done("发送成功");
		case "get_message":
			for (JSONObject x : Store.where("message", "recept_user_id", uid(me(p)), "isdel", "0"))
				if (has(x, s(p, "message_content"), "content"))
					l.add(merge(x, o("addtime", date(x.optString("addtime")))));
			return page(l, p);
		case "setMessageStatus": // its answer reaches the screen's list parser: an empty page
			own("message", "id", s(p, "message_id"), "recept_user_id", me(p)).put("message_status", "1");
			return page(l, p);
		case "delete_message":
			own("message", "id", s(p, "id"), "recept_user_id", me(p)).put("isdel", "1");
			return done("删除成功");
		case "getMessageNoreadNum":
			return "" + Store.where("message", "recept_user_id", uid(me(p)), "isdel", "0", "message_status", "0").size();

		// ---- money: recharge, ledger, bank cards
		case "charge": {
			m = me(p);
			double a = num(s(p, "charge_money"));
			if (a <= 0)
				throw new Fail("请输入正确的金额");
			return Store.add("charge", "id", o("user_id", uid(m), "user_name", m.optString("username"), "charge_money",
					money(a), "status", "0", "time", Store.now())).optString("id");
		}
		case "getAlipay": // placeholders: the payment app's stand-in never pays
			return o("PARTNER", "2088000000000000", "SELLER", "pay@service.example", "RSA_PRIVATE", "none",
					"RSA_ALIPAY_PUBLIC", "none");
		case "chargeOk":
			m = me(p);
			r = own("charge", "id", s(p, "out_trade_no"), "user_id", m);
			if (!"0".equals(r.optString("status")))
				throw new Fail("该充值已确认");
			r.put("status", "1");
			credit(m, num(r.optString("charge_money")), "充值", null);
			msg("充值成功");
			return m.optString("user_money");
		case "balance_detail":
			for (JSONObject x : Store.where("balance", "user_id", uid(me(p))))
				l.add(merge(x, o("time", date(x.optString("time")))));
			return page(l, p);
		case "getMyBank":
			return arr(Store.where("card", "user_id", uid(me(p))));
		case "updateMyBank":
		case "updateUserBank":
			m = me(p);
			if (s(p, "name").isEmpty() || !s(p, "bank_number").matches("\\d{16,20}")
					|| integer(s(p, "genus_bank"), -1) < 0
					|| integer(s(p, "genus_bank"), -1) >= Store.ref().getJSONArray("banks").length())
				throw new Fail("请填写正确的持卡人、银行和卡号");
			r = ac.equals("updateMyBank") ? Store.add("card", "bank_id", o("user_id", uid(m)))
					: own("card", "bank_id", s(p, "bank_id"), "user_id", m);
			if ("1".equals(s(p, "if_default")))
				for (JSONObject c : Store.where("card", "user_id", uid(m)))
					c.put("if_default", "0");
			for (String k : new String[] { "name", "bank_number", "genus_bank", "if_default" })
				r.put(k, s(p, k));
			return done("保存成功");
		case "deleteUserBank":
			Store.t("card").remove(own("card", "bank_id", s(p, "bank_id"), "user_id", me(p)));
			return done("删除成功");

		// ---- calls and presence
		case "getSipForUserIdAndName":
			t = user(s(p, "user_id"));
			if (t == null)
				t = known(s(p, "username"));
			return o("telephoneExt", t.optString("telephoneExt"), "username", t.optString("username"));
		case "getUserImOnline":
			t = s(p, "username").isEmpty() ? user(s(p, "user_id")) : Store.member(s(p, "username"));
			return im(t);

		// ---- questions (requirements) and bids
		case "requirement_add": {
			m = me(p);
			double a = num(s(p, "price"));
			int days = integer(s(p, "days"), 0);
			if (s(p, "title").isEmpty() || s(p, "description").isEmpty() || a <= 0 || days <= 0)
				throw new Fail("请填写标题、描述、悬赏金额和天数");
			String[] c = catePath(s(p, "cate_id"));
			payOk(m, s(p, "pay_password"), -1);
			funds(m, a, -1);
			r = Store.add("requirement", "id", o("user_id", uid(m), "title", s(p, "title"), "description",
					s(p, "description"), "price", money(a), "cate_id", c[0], "type_id", c[1], "three_id", c[2],
					"phone", s(p, "phone"), "qq", s(p, "qq"), "lat", s(p, "lat"), "lon", s(p, "lon"), "is_fap",
					s(p, "is_fap"), "is_company", s(p, "is_company"), "is_v", s(p, "is_v"), "file_url",
					s(p, "file_url"), "status", "0", "is_cancel", "0", "is_del", "0", "auction_id", "",
					"require_order_id", "", "refund_status", "-1"));
			r.put("end_time", "" + (Long.parseLong(r.optString("add_time")) + days * 86400L));
			hold(m, r, a);
			msg("发布成功");
			return r.optString("id");
		}
		case "require_market":
			for (JSONObject q : Store.where("requirement", "status", "0", "is_cancel", "0"))
				if (has(q, s(p, "keyword"), "title", "description") && (s(p, "cate_id").isEmpty()
						|| in(s(p, "cate_id"), q.optString("cate_id"), q.optString("type_id"), q.optString("three_id"))))
					l.add(reqView(q));
			return page(l, p);
		case "requirement_list":
			for (JSONObject q : Store.where("requirement", "user_id", uid(me(p)), "is_del", "0"))
				l.add(reqView(q));
			return page(filter(l, s(p, "status")), p);
		case "requirement_over":
			for (JSONObject q : Store.where("requirement", "user_id", uid(meOr(p)), "status", "2", "is_del", "0"))
				l.add(reqView(q));
			return page(l, p);
		case "require_detail": {
			r = Store.find("requirement", "id", s(p, "id"));
			if (r == null)
				throw new Fail("问题不存在");
			m = user(r.optString("user_id"));
			JSONObject st = Store.find("store", "user_id", uid(m));
			JSONArray a = new JSONArray();
			int notes = 0; // a_price: the quotes that left a message (留言)
			for (JSONObject b : bids(r)) {
				a.put(bidView(b));
				notes += b.optString("description").isEmpty() ? 0 : 1;
			}
			return merge(r, o("username", m.optString("username"), "avatar", m.optString("avatar"), "im_online", im(m),
					"v_certification", st == null ? "0" : st.optString("v_certification"), "chjia_count",
					"" + a.length(), "a_price", "" + notes, "auction_list", a));
		}
		case "offer_price": { // seller bids or changes the bid: requirement_id, price, description
			m = me(p);
			r = Store.find("requirement", "id", s(p, "requirement_id"));
			double a = num(s(p, "price"));
			if (r == null || !"0".equals(r.optString("status")) || "1".equals(r.optString("is_cancel")))
				throw new Fail("该问题已结束");
			if (uid(m).equals(r.optString("user_id")))
				throw new Fail("不能参与自己的问题");
			if (a <= 0)
				throw new Fail("请输入正确的报价");
			l = Store.where("auction", "requirement_id", r.optString("id"), "user_id", uid(m), "status", "1");
			t = l.isEmpty() ? Store.add("auction", "id", o("requirement_id", r.optString("id"), "user_id", uid(m),
					"status", "1", "reason", "", "is_del", "0")) : l.get(0);
			t.put("store_id", m.optString("store_id"));
			t.put("price", money(a));
			t.put("description", s(p, "description"));
			msg("报价成功");
			return t.optString("id");
		}
		case "price_delete":
			t = own("auction", "id", s(p, "au_id"), "user_id", me(p));
			if (!"1".equals(t.optString("status")))
				throw new Fail("不能取消参与");
			t.put("status", "4");
			return done("已取消参与");
		case "requirement_submit": { // the asker chooses a bid and pays it into escrow
			m = me(p);
			r = own("requirement", "id", s(p, "requirement_id"), "user_id", m);
			t = Store.find("auction", "id", s(p, "auction_id"));
			if (!"0".equals(r.optString("status")) || t == null || !t.optString("requirement_id").equals(r.optString("id"))
					|| !"1".equals(t.optString("status")))
				throw new Fail(-9, "该报价不能选择", "该报价不能选择");
			payOk(m, s(p, "pay_password"), -9);
			double a = num(t.optString("price")), extra = a - num(r.optString("held"));
			if (extra > 0) {
				funds(m, extra, -9);
				hold(m, r, extra);
			}
			JSONObject ord = newOrder(m, t.optString("user_id"), t.optString("store_id"), "1", r.optString("id"),
					r.optString("title"), r.optString("file_url"), "1", 1, a, a);
			ord.put("order_status", "1");
			ord.put("pay_time", Store.now());
			ord.put("auction_id", t.optString("id"));
			ord.put("end_time", r.optString("end_time"));
			ord.put("held", r.optString("held"));
			r.put("held", "0.00");
			for (JSONObject b : bids(r))
				b.put("status", b == t ? "2" : "3");
			r.put("status", "1");
			r.put("auction_id", t.optString("id"));
			r.put("require_order_id", ord.optString("order_id"));
			return done("已选择该卖家");
		}
		case "accept_delete": // the chosen seller gives up: the question is open again
			t = own("auction", "id", s(p, "au_id"), "user_id", me(p));
			r = Store.find("order", "auction_id", t.optString("id"));
			if (!"2".equals(t.optString("status")) || r == null || !"1".equals(r.optString("order_status"))
					|| "1".equals(r.optString("is_cancel")))
				throw new Fail("不能放弃服务");
			giveUp(r);
			return done("已放弃服务");
		case "trans_pay": { // the asker confirms: the seller is paid
			m = me(p);
			r = own("requirement", "id", s(p, "requirement_id"), "user_id", m);
			JSONObject ord = Store.find("order", "order_id", r.optString("require_order_id"));
			if (ord == null || !in(ord.optString("order_status"), "1", "2") || "1".equals(ord.optString("is_cancel")))
				throw new Fail(-9, "该交易不能确认", "该交易不能确认");
			payOk(m, s(p, "pay_password"), -9);
			finish(ord, num(ord.optString("amount")));
			return done("交易成功");
		}
		case "trans_submit": { // more days for an open question
			int days = integer(s(p, "time"), 0);
			r = own("requirement", "id", s(p, "requirement_id"), "user_id", meOr(p));
			if (days <= 0 || !"0".equals(r.optString("status")))
				throw new Fail("请输入正确的延长天数");
			r.put("end_time", "" + (Long.parseLong(r.optString("end_time")) + days * 86400L));
			return done("延时成功");
		}
		case "requirement_delete":
			m = me(p);
			r = own("requirement", "id", s(p, "requirement_id"), "user_id", m);
			if (!"0".equals(r.optString("status")) || "1".equals(r.optString("is_cancel")))
				throw new Fail("交易进行中，不能取消");
			release(r, 0);
			r.put("is_cancel", "1");
			for (JSONObject b : bids(r))
				b.put("status", "3");
			return done("问题已取消");
		case "price_fish_delete": // removes a finished question from the asker's list
			r = own("requirement", "id", s(p, "au_id"), "user_id", meOr(p));
			if (!"2".equals(r.optString("status")))
				throw new Fail("交易未结束，不能删除");
			r.put("is_del", "1");
			return done("删除成功");
		}
		throw new Fail("未知的操作: " + ac);
	}

	// ---- who is asking

	static void msg(String s) {
		Http.msg = s;
	}

	static String done(String s) {
		Http.msg = s;
		return "";
	}

	/** A stored time (unix seconds) as the screens show it: the ledger, refunds, comments, site messages. */
	static String date(String t) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(Long.parseLong(t) * 1000));
	}

	static JSONObject user(String id) {
		return Store.find("member", "user_id", id);
	}

	static String uid(JSONObject m) {
		return m.optString("user_id");
	}

	static JSONObject me(Map<String, String> p) throws Fail {
		JSONObject m = user(Store.tokens.get(s(p, "user")));
		if (m == null)
			throw new Fail("请先登录");
		return m;
	}

	/** The token's member, or for the calls that send no token, the user_id's. */
	static JSONObject meOr(Map<String, String> p) throws Fail {
		JSONObject m = user(Store.tokens.get(s(p, "user")));
		if (m == null)
			m = user(s(p, "user_id"));
		if (m == null)
			throw new Fail("请先登录");
		return m;
	}

	static JSONObject known(String name) throws Fail {
		JSONObject m = Store.member(name);
		if (m == null)
			throw new Fail("用户不存在");
		return m;
	}

	static boolean codeOk(String phone, String code) {
		return !phone.isEmpty() && phone.equals(Store.codes.get(code));
	}

	static String im(JSONObject m) {
		return m != null && Store.online.contains(m.optString("username")) ? "1" : "0";
	}

	static String must(Map<String, String> p, String k) throws Fail {
		if (s(p, k).isEmpty())
			throw new Fail("缺少参数 " + k);
		return s(p, k);
	}

	static JSONObject own(String table, String key, String id, String owner, JSONObject m) throws Fail {
		JSONObject r = Store.find(table, key, id);
		if (r == null || !r.optString(owner).equals(uid(m)))
			throw new Fail("记录不存在");
		return r;
	}

	/** An order of m as buyer ("b") and/or seller ("s"). */
	static JSONObject order(String id, JSONObject m, String role) throws Fail {
		JSONObject r = Store.find("order", "order_id", id);
		if (r == null || !(role.contains("b") && uid(m).equals(r.optString("buyer_id"))
				|| role.contains("s") && uid(m).equals(r.optString("seller_id"))))
			throw new Fail("订单不存在");
		return r;
	}

	static JSONObject complaint(String id, JSONObject m) throws Fail {
		JSONObject t = Store.find("complain", "complain_id", id);
		order(t == null ? "" : t.optString("order_id"), m, "bs");
		return t;
	}

	static JSONObject myStore(JSONObject m) throws Fail {
		JSONObject st = Store.find("store", "user_id", uid(m));
		if (st == null)
			throw new Fail("请先开店");
		return st;
	}

	static boolean in(String v, String... set) {
		return Arrays.asList(set).contains(v);
	}

	static boolean has(JSONObject r, String word, String... keys) {
		for (String k : keys)
			if (r.optString(k).contains(word))
				return true;
		return false;
	}

	// ---- money: balance, escrow (held) and the ledger

	static void add(JSONObject m, String k, double d) throws Exception {
		m.put(k, money(num(m.optString(k, "0")) + d));
	}

	static void credit(JSONObject m, double d, String exp, JSONObject ord) throws Exception {
		add(m, "user_money", d);
		Store.add("balance", "id", o("user_id", uid(m), "user_money", money(d), "remain_money",
				m.optString("user_money"), "type", d >= 0 ? "1" : "2", "type_exp", exp, "order_id",
				ord == null ? "" : ord.optString("order_id"), "order_sn", ord == null ? "" : ord.optString("order_sn"),
				"time", Store.now()));
	}

	static void funds(JSONObject m, double a, int code) throws Fail {
		if (num(m.optString("user_money")) + 0.005 < a)
			throw new Fail(code, "余额不足，请先充值", "余额不足，请先充值");
	}

	static void payOk(JSONObject m, String pw, int code) throws Fail {
		String pp = m.optString("_pay_password"), e = pp.isEmpty() ? "请先设置支付密码" : "支付密码错误";
		if (pp.isEmpty() || !pp.equals(pw))
			throw new Fail(code, e, e);
	}

	/** Moves a from the buyer's balance into escrow on holder h (an order or a question). */
	static void hold(JSONObject buyer, JSONObject h, double a) throws Exception {
		credit(buyer, -a, "支付", h.has("order_id") ? h : null);
		add(buyer, "frozen_money", a);
		add(h, "held", a);
	}

	/** Ends the escrow of h: toSeller to the seller of the order, the rest back to the buyer. */
	static void release(JSONObject h, double toSeller) throws Exception {
		double held = num(h.optString("held", "0"));
		JSONObject buyer = user(h.optString(h.has("buyer_id") ? "buyer_id" : "user_id"));
		add(buyer, "frozen_money", -held);
		if (toSeller > 0)
			credit(user(h.optString("seller_id")), toSeller, "收入", h);
		if (held - toSeller > 0.005)
			credit(buyer, held - toSeller, "退款", h.has("order_id") ? h : null);
		h.put("held", "0.00");
	}

	/** Ends a served order: pays the seller and waits for the comments. */
	static void finish(JSONObject r, double toSeller) throws Exception {
		release(r, Math.max(0, toSeller));
		r.put("order_status", "3");
		r.put("receive_time", Store.now());
		JSONObject g = Store.find("0".equals(r.optString("goods_type")) ? "good" : "requirement",
				"0".equals(r.optString("goods_type")) ? "good_id" : "id", r.optString("goods_id"));
		if (g != null && g.has("good_id"))
			g.put("selled", "" + (integer(g.optString("selled"), 0) + integer(r.optString("quantity"), 1)));
		else if (g != null)
			g.put("status", "2");
	}

	/** The chosen seller leaves a question's order: the escrow goes back to the question, which is open again. */
	static void giveUp(JSONObject ord) throws Exception {
		JSONObject r = Store.find("requirement", "id", ord.optString("goods_id"));
		for (JSONObject b : bids(r))
			b.put("status", b.optString("id").equals(ord.optString("auction_id")) ? "4" : "1");
		ord.put("is_cancel", "1");
		r.put("held", ord.optString("held"));
		ord.put("held", "0.00");
		r.put("status", "0");
		r.put("auction_id", "");
		r.put("require_order_id", "");
	}

	static void entry(JSONObject c, JSONObject m, JSONObject ord, String content, String image) throws Exception {
		Store.add("complain_list", "complain_list_id", o("complain_id", c.optString("complain_id"), "complain_user_id",
				uid(m), "complain_user_name", m.optString("username"), "complain_image", image, "complain_file", "",
				"complain_reply", content, "complain_add_time", Store.now(), "complain_user_type",
				uid(m).equals(ord.optString("buyer_id")) ? "1" : "2", "price", ord.optString("amount")));
	}

	static JSONObject newOrder(JSONObject buyer, String seller, String store, String type, String goods, String name,
			String image, String transactions, int n, double price, double amount) throws Exception {
		return Store.add("order", "order_id", o("order_sn", "" + System.currentTimeMillis() + (Store.t("order").size() + 1),
				"goods_type", type, "goods_id", goods, "goods_name", name, "goods_image", image, "buyer_id", uid(buyer),
				"seller_id", seller, "seller_store_id", store, "quantity", "" + n, "price", money(price), "amount",
				money(amount), "transactions", transactions, "order_status", "0", "is_cancel", "0", "comment_status",
				"0", "order_refund_status", "-1", "order_refund_id", "", "complain_status", "-1", "complain_id", "-1",
				"complain_user_id", "", "complain_is_cancel", "0", "auction_id", "", "held", "0.00", "pay_time", "0",
				"ship_time", "0", "receive_time", "0", "finished_time", "0", "end_time", "0"));
	}

	// ---- views: rows joined the way the screens read them

	static JSONObject pub(JSONObject m) throws Exception {
		JSONObject v = new JSONObject();
		for (String k : m.keySet())
			if (!k.startsWith("_"))
				v.put(k, m.get(k));
		v.put("pay_password", m.optString("_pay_password").isEmpty() ? "" : "1");
		v.put("im_online", im(m));
		return v;
	}

	static JSONObject storeView(JSONObject st) throws Exception {
		JSONObject owner = user(st.optString("user_id"));
		int goods = 0, sold = 0, good = 0, total = 0;
		for (JSONObject g : Store.where("good", "store_id", st.optString("store_id"), "state", "1")) {
			goods++;
			sold += integer(g.optString("selled"), 0);
		}
		for (JSONObject c : Store.where("comment", "seller_id", uid(owner)))
			if (!c.optString("user_time").isEmpty()) {
				total++;
				good += "2".equals(c.optString("score")) ? 1 : 0;
			}
		String deg = money(total == 0 ? 5 : 5.0 * good / total);
		return merge(st, o("username", owner.optString("username"), "count_goods", "" + goods, "selled", "" + sold,
				"comments", "" + total, "haopin_num", "" + good, "credit_value", "" + good, "prais_rate",
				money(total == 0 ? 0 : 100.0 * good / total), "consistent_degree", deg, "specialization_degree", deg,
				"service_degree", deg, "im_online", im(owner)));
	}

	static JSONObject goodView(JSONObject g) throws Exception {
		JSONObject owner = user(g.optString("user_id"));
		int n = 0, sum = 0;
		for (JSONObject c : Store.where("comment", "good_id", g.optString("good_id"), "goods_type", "0"))
			if (!c.optString("user_time").isEmpty()) {
				n++;
				sum += integer(c.optString("score"), 0);
			}
		return merge(storeView(Store.find("store", "store_id", g.optString("store_id"))), g, o("user_name",
				owner.optString("username"), "username", owner.optString("username"), "avatar",
				owner.optString("avatar"), "phone", "1".equals(g.optString("if_phone")) ? owner.optString("phone") : "",
				"telephoneExt", owner.optString("telephoneExt"), "im_online", im(owner), "collects",
				"" + Store.where("mark", "type", "good", "goods_id", g.optString("good_id")).size(), "comments", "" + n,
				"score", money(n == 0 ? 0 : 2.5 * sum / n)));
	}

	static List<JSONObject> bids(JSONObject r) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : Store.where("auction", "requirement_id", r.optString("id")))
			if (!"4".equals(a.optString("status")))
				l.add(a);
		return l;
	}

	static JSONObject bidView(JSONObject a) throws Exception {
		JSONObject u = user(a.optString("user_id")), st = Store.find("store", "user_id", uid(u));
		return merge(st == null ? null : storeView(st), a, o("username", u.optString("username"), "image",
				u.optString("avatar"), "im_online", im(u)));
	}

	/** A question as a RequireModel row, before any order. */
	static JSONObject reqBase(JSONObject r) throws Exception {
		JSONObject b = user(r.optString("user_id"));
		return o("goods_type", "1", "goods_id", r.optString("id"), "goods_name", r.optString("title"), "goods_image",
				r.optString("file_url"), "requirement_description", r.optString("description"), "price",
				r.optString("price"), "amount", r.optString("price"), "add_time", r.optString("add_time"), "end_time",
				r.optString("end_time"), "requirement_cate_id", r.optString("cate_id"), "requirement_type_id",
				r.optString("type_id"), "requirement_three_id", r.optString("three_id"), "requirement_is_v",
				r.optString("is_v"), "requirement_is_company", r.optString("is_company"), "requirement_is_fap",
				r.optString("is_fap"), "requirement_chjia_count", "" + bids(r).size(), "buyer_id", uid(b),
				"buyer_name", b.optString("username"), "buyer_avatar", b.optString("avatar"), "buyer_im_online", im(b),
				"phone", r.optString("phone"), "order_id", "", "order_sn", "", "order_status", "0", "is_cancel",
				r.optString("is_cancel"), "transactions", "1", "order_refund_status", "-1", "complain_status", "-1",
				"complain_id", "-1", "comment_status", "0", "status", r.optString("status"));
	}

	static JSONObject reqView(JSONObject r) throws Exception {
		JSONObject ord = Store.find("order", "order_id", r.optString("require_order_id"));
		return ord == null ? reqBase(r) : orderView(ord);
	}

	/** A seller's bid as a RequireModel row: its order once chosen, else the question with the bid. */
	static JSONObject bidRow(JSONObject a) throws Exception {
		JSONObject ord = Store.find("order", "auction_id", a.optString("id"));
		if (ord != null)
			return orderView(ord);
		return merge(reqBase(Store.find("requirement", "id", a.optString("requirement_id"))), o("auction_id",
				a.optString("id"), "auction_status", a.optString("status"), "auction_add_time",
				a.optString("add_time"), "price", a.optString("price"), "seller_id", a.optString("user_id"), "is_cancel",
				"0"));
	}

	static JSONObject orderView(JSONObject r) throws Exception {
		JSONObject b = user(r.optString("buyer_id")), sl = user(r.optString("seller_id"));
		JSONObject q = "1".equals(r.optString("goods_type")) ? Store.find("requirement", "id", r.optString("goods_id"))
				: null;
		JSONObject st = Store.find("store", "store_id", r.optString("seller_store_id"));
		JSONObject a = Store.find("auction", "id", r.optString("auction_id"));
		JSONObject v = merge(q == null ? null : reqBase(q), r, o("buyer_name", b.optString("username"), "buyer_avatar",
				b.optString("avatar"), "buyer_im_online", im(b), "seller_name", sl.optString("username"),
				"seller_im_online", im(sl)));
		if (st != null) {
			JSONObject sv = storeView(st);
			v.put("seller_store_name", sv.optString("store_name"));
			v.put("seller_store_logo", sv.optString("store_logo"));
			v.put("seller_prais_rate", sv.optString("prais_rate"));
			v.put("v_certification", sv.optString("v_certification"));
		}
		if (a != null) {
			v.put("auction_status", a.optString("status"));
			v.put("auction_add_time", a.optString("add_time"));
		}
		return v;
	}

	/** The status tabs: "" all, 0-4 order_status, 5 refunds, 6 complaints. */
	static List<JSONObject> filter(List<JSONObject> l, String st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : l)
			if (st.isEmpty()
					|| st.equals("5") && in(v.optString("order_refund_status"), "0", "1", "2", "3")
					|| st.equals("6") && in(v.optString("complain_status"), "0", "1")
							&& !"1".equals(v.optString("complain_is_cancel"))
					|| st.equals(v.optString("order_status")) && !"1".equals(v.optString("is_cancel")))
				out.add(v);
		return out;
	}

	/** Whether service g lies in category id (at any level, or under it). */
	static boolean inCate(JSONObject g, String id) throws Exception {
		if (id.isEmpty())
			return true;
		for (String k : new String[] { "three_id", "type_id", "cate_id" })
			for (String c : catePath(g.optString(k)))
				if (id.equals(c))
					return true;
		return false;
	}

	/** The ids from the root down to category id, padded to 3 levels with "". */
	static String[] catePath(String id) throws Exception {
		JSONArray cates = Store.ref().getJSONArray("cates");
		List<String> path = new ArrayList<String>();
		for (int guard = 0; !id.isEmpty() && !"0".equals(id) && guard < 5; guard++) {
			String parent = null;
			for (int i = 0; i < cates.length(); i++)
				if (id.equals(cates.getJSONObject(i).optString("id")))
					parent = cates.getJSONObject(i).optString("parent_id");
			if (parent == null)
				break;
			path.add(0, id);
			id = parent;
		}
		while (path.size() < 3)
			path.add("");
		return path.toArray(new String[0]);
	}
}
