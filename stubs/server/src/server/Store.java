/* Stand-in for the app's backend database (stubs/, not the real server): in-memory tables of JSON rows, shared by Http and the IM/SIP parts. */
package server;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Store {
	static Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	static Map<String, Integer> ids = new HashMap<String, Integer>();
	static Map<String, String> tokens = new HashMap<String, String>(); // token -> user_id
	static Map<String, String> codes = new java.util.LinkedHashMap<String, String>(); // sms code -> phone
	static Map<String, String> telTokens = new HashMap<String, String>(); // token from tel_validate -> phone
	static Set<String> online = new HashSet<String>(); // usernames with IM presence
	static JSONObject ref; // reference data (data.json)

	public static synchronized void reset() {
		tables.clear();
		ids.clear();
		tokens.clear();
		codes.clear();
		telTokens.clear();
		online.clear();
	}

	/** The member with this name (username or phone) and password, or null: the HTTP and IM logins. */
	static synchronized JSONObject login(String username, String password) {
		JSONObject m = member(username);
		return m != null && m.optString("_password").equals(password) ? m : null;
	}

	/** SIP extension of a member (the telephoneExt the HTTP answers give), or null. */
	public static synchronized String sipExt(String username) {
		JSONObject m = member(username);
		return m == null ? null : m.optString("telephoneExt");
	}

	/** The last SMS code sent to a phone (what the person reads on the phone), or null. */
	public static synchronized String smsCode(String phone) {
		String c = null;
		for (Map.Entry<String, String> e : codes.entrySet())
			if (e.getValue().equals(phone))
				c = e.getKey();
		return c;
	}

	/** IM presence, reported by the IM server; read as im_online. */
	public static synchronized void setOnline(String username, boolean on) {
		JSONObject m = member(username);
		if (m == null)
			return;
		if (on)
			online.add(m.optString("username"));
		else
			online.remove(m.optString("username"));
	}

	static JSONObject member(String name) {
		if (name == null || name.length() == 0)
			return null;
		for (JSONObject m : t("member"))
			if (name.equals(m.optString("username")) || name.equals(m.optString("phone")))
				return m;
		return null;
	}

	static List<JSONObject> t(String table) {
		List<JSONObject> l = tables.get(table);
		if (l == null)
			tables.put(table, l = new ArrayList<JSONObject>());
		return l;
	}

	/** Adds a row, giving it the next id of its table under key idKey; returns the row. */
	static JSONObject add(String table, String idKey, JSONObject row) throws Exception {
		Integer n = ids.get(table);
		n = n == null ? 1 : n + 1;
		ids.put(table, n);
		row.put(idKey, String.valueOf(n));
		if (!row.has("add_time"))
			row.put("add_time", now());
		t(table).add(row);
		return row;
	}

	static JSONObject find(String table, String key, String value) {
		for (JSONObject r : t(table))
			if (value != null && value.length() > 0 && value.equals(r.optString(key)))
				return r;
		return null;
	}

	/** Rows whose fields equal the given key/value pairs (an empty or null value matches all). */
	static List<JSONObject> where(String table, String... kv) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : t(table)) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2)
				if (kv[i + 1] != null && kv[i + 1].length() > 0 && !kv[i + 1].equals(r.optString(kv[i])))
					ok = false;
			if (ok)
				out.add(r);
		}
		return out;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static synchronized JSONObject ref() throws Exception {
		if (ref == null)
			ref = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), "UTF-8"));
		return ref;
	}
}
