/* Stand-in for the app's SIP server (stubs/, not the real server): call signalling for the engine stand-in
   (stubs/src org.linphone.mini.LinphoneMiniManager), one line per command, UTF-8, on 127.0.0.1.
   Client: REGISTER ext pass | CALL ext | ACCEPT | DECLINE | BYE.
   Server: OK | FAIL why | RING callerExt (to the callee) | CONNECTED (both) | END (both) | ERROR why (to the caller). */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Sip {
	static ServerSocket server;
	static Map<String, Sip> registered = new HashMap<String, Sip>(); // ext -> connection

	Socket socket;
	PrintWriter out;
	String ext;
	Sip peer;

	Sip(Socket socket) {
		this.socket = socket;
	}

	public static synchronized void start(int port) {
		if (server == null)
			server = Im.listen(port, s -> new Sip(s).run());
	}

	void run() {
		try {
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;)
				handle(line.trim().split(" +"));
		} catch (IOException e) {
		} finally {
			synchronized (Sip.class) {
				if (ext != null && registered.get(ext) == this)
					registered.remove(ext);
				hangUp();
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	void handle(String[] w) {
		synchronized (Sip.class) {
			switch (w[0]) {
			case "REGISTER": // the app's convention: the SIP password is the extension
				if (w.length > 2 && w[1].equals(w[2]) && member(w[1]) != null) {
					ext = w[1];
					registered.put(ext, this);
					out.println("OK");
				} else
					out.println("FAIL Forbidden");
				break;
			case "CALL":
				Sip callee = w.length > 1 ? registered.get(w[1]) : null;
				if (ext == null)
					out.println("ERROR Unauthorized");
				else if (w.length < 2 || member(w[1]) == null)
					out.println("ERROR Not Found");
				else if (callee == null)
					out.println("ERROR Temporarily Unavailable");
				else if (callee == this || callee.peer != null || peer != null)
					out.println("ERROR Busy Here");
				else {
					peer = callee;
					callee.peer = this;
					callee.out.println("RING " + ext);
				}
				break;
			case "ACCEPT":
				if (peer != null) {
					out.println("CONNECTED");
					peer.out.println("CONNECTED");
				}
				break;
			case "DECLINE":
			case "BYE":
				hangUp();
			}
		}
	}

	void hangUp() {
		if (peer == null)
			return;
		peer.out.println("END");
		peer.peer = null;
		peer = null;
		out.println("END");
	}

	/** Forgets every phone (between tests): their connections are closed. */
	public static synchronized void reset() {
		for (Sip c : registered.values())
			try {
				c.socket.close();
			} catch (IOException e) {
			}
		registered.clear();
	}

	/** Whether a phone is registered under this extension now. */
	public static synchronized boolean isRegistered(String ext) {
		return registered.containsKey(ext);
	}

	/** The member whose SIP extension this is. */
	static JSONObject member(String ext) {
		synchronized (Store.class) {
			return Store.find("member", "telephoneExt", ext);
		}
	}
}
