/* Stand-in for the app's IM server (stubs/, not the real server): the XMPP subset Smack 3.2.1 uses here, on 127.0.0.1.
   A stream without TLS or SASL; jabber:iq:auth against Store.login; an empty roster; presence among the members online;
   messages routed by the local part of the address, kept while the member is offline and handed out by XEP-0013 (disco#info
   count, fetch, purge); a second login of a member ends the first session with a notice; vcard-temp; and the Smack fork's
   IQs as stubs/src org.jivesoftware.smack.* parse them: kim:sip (the member's extension), kim:structure (every member, the
   asker marked user="true"), kim:serverargs, kim:logo. */
package server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.json.JSONObject;

public class Im {
	static final String DOMAIN = "203.0.113.10"; // the domain the app writes its JIDs in: only a name here, never connected to
	static final String OFFLINE = "http://jabber.org/protocol/offline";
	static ServerSocket server;
	static int streams;
	static Map<String, Im> online = new HashMap<String, Im>(); // username -> session
	static Map<String, List<El>> stored = new HashMap<String, List<El>>(); // username -> messages kept while offline
	static Map<String, El> vcards = new HashMap<String, El>();

	Socket socket;
	Writer out;
	String user, jid, presence;

	Im(Socket socket) {
		this.socket = socket;
	}

	public static synchronized void start(int port) {
		if (server == null)
			server = listen(port, s -> new Im(s).run());
	}

	/** Listens on 127.0.0.1:port and serves each connection on its own daemon thread (IM and SIP). */
	static ServerSocket listen(int port, Consumer<Socket> serve) {
		ServerSocket ss;
		try {
			ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		daemon(() -> {
			while (true)
				try {
					Socket s = ss.accept();
					daemon(() -> serve.accept(s));
				} catch (IOException e) {
					return;
				}
		});
		return ss;
	}

	/** Drops the messages kept for offline members and the vCards, and closes the sessions still open (between tests). */
	public static synchronized void reset() {
		stored.clear();
		vcards.clear();
		for (Im s : online.values())
			s.close();
		online.clear();
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	void run() {
		try {
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			while (r.hasNext()) {
				int e = r.next();
				if (e == XMLStreamConstants.START_ELEMENT && r.getLocalName().equals("stream"))
					send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='s"
							+ ++streams + "' from='" + DOMAIN + "' version='1.0'><stream:features/>");
				else if (e == XMLStreamConstants.START_ELEMENT)
					handle(El.read(r));
				else if (e == XMLStreamConstants.END_ELEMENT)
					break;
			}
			send("</stream:stream>");
		} catch (Exception e) {
		} finally {
			leave();
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	void handle(El x) {
		String type = x.a.get("type");
		if (x.name.equals("iq")) {
			if (!"get".equals(type) && !"set".equals(type))
				return; // results and errors: nothing here waits for them
			El q = x.kids.isEmpty() ? new El() : x.kids.get(0);
			// Every get or set is answered here by the server itself, even one addressed to
			// another member (only vcard-temp reads the to address), whereas an XMPP server routes
			// an iq sent to another user's address on to that user.
			String answer = q.ns.equals("jabber:iq:auth") ? auth(type, q) : user == null ? null : answer(x, q);
			if (answer == null)
				send("<iq type='error' id='" + esc(x.a.get("id")) + "'><error code='" + (user == null ? "401' type='auth'><not-authorized"
						: "501' type='cancel'><feature-not-implemented") + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
			else
				send("<iq type='result' id='" + esc(x.a.get("id")) + "'" + (jid == null ? "" : " to='" + esc(jid) + "'")
						+ " from='" + esc(x.a.containsKey("to") ? x.a.get("to") : DOMAIN) + "'>" + answer + "</iq>");
		} else if (user != null && x.name.equals("message") && x.a.get("to") != null)
			route(x);
		else if (user != null && x.name.equals("presence") && x.a.get("to") == null)
			presence(x, type == null);
	}

	/** jabber:iq:auth: plain password against the HTTP login's members; the JID takes the member's username. */
	String auth(String type, El q) {
		// Only the plaintext password child is checked and only that field is advertised on get,
		// so a login that sends the digest, which jabber:iq:auth also allows, finds no password,
		// fails Store.login and gets the not-authorized error.
		if (type.equals("get"))
			return "<query xmlns='jabber:iq:auth'><username>" + esc(q.text("username")) + "</username><password/><resource/></query>";
		JSONObject m = Store.login(q.text("username"), q.text("password"));
		if (m == null)
			return null;
		synchronized (Im.class) {
			user = m.optString("username");
			jid = user + "@" + DOMAIN + "/" + q.text("resource");
			// One session per member: a second login under any resource ends the first, whereas
			// XMPP lets one account hold sessions under several resources and keeps the conflict
			// error for a clash of the same resource.
			Im first = online.put(user, this);
			if (first != null && first != this)
				first.drop();
		}
		return "";
	}

	/** The member logged in elsewhere: the notice the app shows (a chat body containing droppingMessage), then the stream's
	 *  end with a conflict error, after which Smack does not reconnect. */
	void drop() {
		send("<message type='chat' from='admin@" + DOMAIN + "' to='" + esc(jid) + "'><body>{\"droppingMessage\":\"您的账号已在其他设备登录\"}"
				+ "</body></message><stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
		close();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	String answer(El x, El q) {
		switch (q.ns) {
		case "jabber:iq:roster":
			return "<query xmlns='jabber:iq:roster'/>";
		case "http://jabber.org/protocol/disco#info":
			int n;
			synchronized (Im.class) {
				n = stored.containsKey(user) ? stored.get(user).size() : 0;
			}
			String node = q.a.get("node");
			return "<query xmlns='http://jabber.org/protocol/disco#info'" + (node == null ? "" : " node='" + esc(node) + "'")
					+ "><identity category='server' type='im'/><feature var='" + OFFLINE + "'/>" + (!OFFLINE.equals(node) ? ""
							: "<x xmlns='jabber:x:data' type='result'><field var='FORM_TYPE' type='hidden'><value>" + OFFLINE
									+ "</value></field><field var='number_of_messages'><value>" + n + "</value></field></x>")
					+ "</query>";
		case OFFLINE:
			synchronized (Im.class) {
				List<El> l = stored.get(user);
				if (l != null && q.text("fetch") != null)
					for (int i = 0; i < l.size(); i++) {
						String m = l.get(i).xml("jabber:client");
						send(m.substring(0, m.length() - 10) + "<offline xmlns='" + OFFLINE + "'><item node='" + i + "'/></offline></message>");
					}
				if (q.text("purge") != null)
					stored.remove(user);
			}
			return "";
		case "vcard-temp":
			synchronized (Im.class) {
				if (x.a.get("type").equals("set"))
					vcards.put(user, q);
				El v = vcards.get(x.a.containsKey("to") ? local(x.a.get("to")) : user);
				return x.a.get("type").equals("set") ? "" : v == null ? "<vCard xmlns='vcard-temp'/>" : v.xml("");
			}
		case "kim:sip":
			String ext = Store.sipExt(user);
			return "<sip xmlns='kim:sip'>" + (ext == null || ext.isEmpty() ? "" : "<account ext='" + esc(ext) + "'/>") + "</sip>";
		case "kim:structure":
			StringBuilder s = new StringBuilder("<structure xmlns='kim:structure'>");
			synchronized (Store.class) {
				for (JSONObject m : Store.t("member")) {
					String name = m.optString("username");
					s.append("<colleague id='").append(m.optLong("user_id")).append("' jid='").append(esc(name + "@" + DOMAIN))
							.append("' name='").append(esc(name)).append("' sipExt='").append(esc(m.optString("telephoneExt")))
							.append("' mobile='").append(esc(m.optString("phone"))).append(name.equals(user) ? "' user='true'/>" : "'/>");
				}
			}
			return s + "</structure>";
		case "kim:serverargs":
			return "<serverargs xmlns='kim:serverargs'><entry companyShortName='实时翻译'/></serverargs>";
		case "kim:logo":
			return "<logo xmlns='kim:logo'><photo/></logo>";
		}
		return null;
	}

	/** To the member's session, or kept until the member fetches it (members only). */
	void route(El x) {
		// Routing looks only at the local part, ignoring the domain and resource, so an address on
		// any domain reaches the local member of that name, where an XMPP server would pass a
		// foreign domain on to that domain's server.
		String to = local(x.a.get("to"));
		x.a.put("from", jid);
		JSONObject m;
		synchronized (Store.class) {
			m = Store.member(to);
		}
		if (m != null)
			to = m.optString("username");
		synchronized (Im.class) {
			Im s = online.get(to);
			if (s != null)
				s.send(x.xml("jabber:client"));
			else if (m != null) {
				if (!stored.containsKey(to))
					stored.put(to, new ArrayList<El>());
				stored.get(to).add(x);
			}
		}
	}

	/** Broadcast to the other sessions; a member coming online also gets theirs. */
	void presence(El x, boolean available) {
		// Unlike XMPP, where presence goes only to contacts subscribed in the roster, this reaches
		// every other open session, the roster here being always empty.
		x.a.put("from", jid);
		String p = x.xml("jabber:client");
		synchronized (Im.class) {
			presence = available ? p : null;
			for (Im s : online.values())
				if (s != this) {
					s.send(p);
					if (available && s.presence != null)
						send(s.presence);
				}
		}
		Store.setOnline(user, available);
	}

	void leave() {
		synchronized (Im.class) {
			if (user == null || online.get(user) != this)
				return;
			online.remove(user);
			if (presence != null)
				for (Im s : online.values())
					s.send("<presence from='" + esc(jid) + "' type='unavailable'/>");
		}
		Store.setOnline(user, false);
	}

	synchronized void send(String s) {
		try {
			out.write(s);
			out.flush();
		} catch (IOException e) {
		}
	}

	static String local(String jid) {
		return jid.split("@")[0];
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** A stanza read whole: name, namespace, attributes, text and children. */
	static class El {
		String name = "", ns = "", text = "";
		Map<String, String> a = new LinkedHashMap<String, String>();
		List<El> kids = new ArrayList<El>();

		static El read(XMLStreamReader r) throws XMLStreamException {
			El x = new El();
			x.name = r.getLocalName();
			x.ns = r.getNamespaceURI() == null ? "" : r.getNamespaceURI();
			for (int i = 0; i < r.getAttributeCount(); i++) {
				String prefix = r.getAttributePrefix(i);
				x.a.put(prefix == null || prefix.isEmpty() ? r.getAttributeLocalName(i) : prefix + ":" + r.getAttributeLocalName(i),
						r.getAttributeValue(i));
			}
			StringBuilder t = new StringBuilder();
			for (int e = r.next(); e != XMLStreamConstants.END_ELEMENT; e = r.next())
				if (e == XMLStreamConstants.START_ELEMENT)
					x.kids.add(read(r));
				else if (e == XMLStreamConstants.CHARACTERS || e == XMLStreamConstants.CDATA)
					t.append(r.getText());
			x.text = t.toString();
			return x;
		}

		/** The text of the first child so named, null when there is none. */
		String text(String kid) {
			for (El k : kids)
				if (k.name.equals(kid))
					return k.text;
			return null;
		}

		String xml(String parentNs) {
			StringBuilder s = new StringBuilder("<" + name + (ns.equals(parentNs) ? "" : " xmlns='" + esc(ns) + "'"));
			for (Map.Entry<String, String> e : a.entrySet())
				s.append(' ').append(e.getKey()).append("='").append(esc(e.getValue())).append('\'');
			s.append('>').append(esc(text));
			for (El k : kids)
				s.append(k.xml(ns));
			return s + "</" + name + ">";
		}
	}
}
