/* Stand-in for the app's web backend (index.php?flow=api&ac=..., flow=sip, flow=index, /attms/upload/, /attms/prais/) (stubs/, not the real server): every answer is computed from Store. */
package server;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Http implements HttpHandler {
	static HttpsServer server;
	static File dir; // uploaded files, served under /attms/upload/
	static String msg; // message of the current successful answer
	static Random rnd = new Random();

	/** A refused request: {result:code, message, data}. */
	static class Fail extends Exception {
		int code;
		String data;

		Fail(String m) {
			this(-1, m, "");
		}

		Fail(int code, String m, String data) {
			super(m);
			this.code = code;
			this.data = data;
		}
	}

	static synchronized void start(String host, int port) throws Exception {
		if (server != null)
			return;
		dir = Files.createTempDirectory("attms").toFile();
		server = HttpsServer.create(new InetSocketAddress(host, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault())); // key from -Djavax.net.ssl.keyStore
		server.createContext("/", new Http());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void handle(HttpExchange ex) throws IOException {
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/attms/upload/") || path.startsWith("/attms/prais/")) { // uploads; the rating pictures
				File f = path.startsWith("/attms/prais/") ? new File("stubs/server/prais", path.substring(13))
						: new File(dir, path.substring(14));
				if (path.contains("..") || !f.isFile()) {
					code = 404;
					out = new byte[0];
				} else {
					out = Files.readAllBytes(f.toPath());
					type = URLConnection.guessContentTypeFromName(f.getName());
				}
			} else {
				Map<String, String> p = new HashMap<String, String>();
				form(ex.getRequestURI().getRawQuery(), p);
				byte[] body = readAll(ex.getRequestBody());
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				byte[] file = null;
				if (ct != null && ct.startsWith("multipart/"))
					file = multipart(body, ct, p);
				else
					form(new String(body, "UTF-8"), p);
				Object r;
				synchronized (Store.class) {
					r = answer(p, file);
				}
				if ("index".equals(p.get("flow")))
					type = "text/html; charset=utf-8";
				out = r.toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = o("result", -1, "message", String.valueOf(e), "data", "").toString().getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	static void form(String s, Map<String, String> p) throws Exception {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Puts the text fields into p and returns the bytes of the file part. */
	static byte[] multipart(byte[] body, String ct, Map<String, String> p) throws Exception {
		String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
		byte[] file = null;
		for (String part : new String(body, "ISO-8859-1").split(Pattern.quote(b))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find())
				continue;
			String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
			if (fn.find()) {
				file = v.getBytes("ISO-8859-1");
				p.put("filename", fn.group(1));
			} else
				p.put(m.group(1), new String(v.getBytes("ISO-8859-1"), "UTF-8"));
		}
		return file;
	}

	static Object answer(Map<String, String> p, byte[] file) throws Exception {
		String flow = s(p, "flow"), ac = s(p, "ac");
		if ("sip".equals(flow))
			return sip(p);
		if ("index".equals(flow))
			return "<html><head><meta charset=\"utf-8\"></head><body><h3>下载客户端</h3><p>邀请码："
					+ s(p, "ex_invitation_code").replaceAll("[^0-9A-Za-z]", "") + "</p></body></html>";
		if (ac.equals("my_upload_img") || ac.equals("upLoadCallRecording"))
			return upload(p, file);
		msg = "操作成功";
		try {
			Object d = Api.call(ac, p);
			return o("result", 0, "message", msg, "data", d == null ? "" : d);
		} catch (Fail f) {
			return o("result", f.code, "message", f.getMessage(), "data", f.data);
		}
	}

	/** my_upload_img / upLoadCallRecording: keeps the file; imageType 0/7 sets a service's picture, 3 a store logo. */
	static JSONObject upload(Map<String, String> p, byte[] file) throws Exception {
		if (file == null || file.length == 0)
			return o("flag", 0, "image_path", "", "image_name", "");
		String ext = s(p, "filename").replaceAll(".*(\\.[A-Za-z0-9]{1,5})$|.*", "$1");
		String name = UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? ".jpg" : ext);
		new File(dir, "web").mkdirs();
		Files.write(new File(dir, "web/" + name).toPath(), file);
		String path = "attms/upload/web/", t = s(p, "imageType"), id = s(p, "id");
		JSONObject row = t.equals("0") || t.equals("7") ? Store.find("good", "good_id", id)
				: t.equals("3") ? Store.find("store", "store_id", id) : null;
		if (row != null)
			row.put(t.equals("3") ? "store_logo" : "good_thumb", path + name);
		return o("flag", 1, "image_path", path, "image_name", name);
	}

	/** flow=sip&ac=getGoodForOrderId: the order's goods for the call screens, without envelope. The amount comes wrapped in
	 *  one space each side: CallChargePreActivity strips one character from each end, CallAccpetActivity's parseDouble trims. */
	static JSONObject sip(Map<String, String> p) throws Exception {
		JSONObject r = Store.find("order", "order_id", s(p, "orderId"));
		if (r == null)
			return o("seller_name", "", "goods_name", "", "url", "", "amount", " 0.00 ");
		JSONObject seller = Store.find("member", "user_id", r.optString("seller_id"));
		return o("seller_name", seller == null ? "" : seller.optString("username"), "goods_name",
				r.optString("goods_name"), "url", r.optString("goods_image"), "amount",
				" " + r.optString("2".equals(r.optString("transactions")) ? "price" : "amount") + " ");
	}

	// ---- small helpers shared with Api

	static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || "null".equals(v) ? "" : v.trim();
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return j;
	}

	/** Copies the fields of each source into a new object, later ones winning. */
	static JSONObject merge(JSONObject... src) throws Exception {
		JSONObject j = new JSONObject();
		for (JSONObject s : src)
			if (s != null)
				for (String k : s.keySet())
					j.put(k, s.get(k));
		return j;
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static double num(String s) throws Fail {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			throw new Fail("请输入正确的金额");
		}
	}

	static int integer(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String code() {
		return String.format(Locale.ROOT, "%06d", rnd.nextInt(1000000));
	}

	/** data{list, page_info} of one page of rows, newest first. */
	static JSONObject page(List<JSONObject> rows, Map<String, String> p) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>(rows);
		Collections.reverse(l);
		int page = Math.max(1, integer(s(p, "page"), 1)), size = Math.max(1, integer(s(p, "page_size"), 10));
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++)
			a.put(l.get(i));
		return o("list", a, "page_info", o("page", "" + page, "page_size", "" + size, "total_page",
				"" + (l.size() + size - 1) / size, "total", "" + l.size()));
	}

	static JSONArray arr(List<JSONObject> rows) {
		return new JSONArray(rows);
	}
}
