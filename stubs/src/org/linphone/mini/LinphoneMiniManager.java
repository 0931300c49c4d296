/* Stand-in for the app's customised Linphone "mini" manager (stubs/, not the real library). There is no audio or video here:
   registration and call signalling go to the backend replacement's call server (stubs/server Sip, 127.0.0.1:5070) as lines
   (REGISTER ext pass, CALL ext, ACCEPT, DECLINE, BYE; answers OK, FAIL why, RING callerExt, CONNECTED, END, ERROR why).
   Each state reaches the Handler given in setHandler as data {statusStr, statusID, msg}: -1 registration ("RegistrationOk"),
   3 outgoing, 1 incoming, 6 connected, 13 ended, 12 error with the server's reason in msg. */
package org.linphone.mini;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyrerex.livetranslation.LiveApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class LinphoneMiniManager {
	private static LinphoneCore lc;
	private Context context;
	private Handler handler;
	private Socket socket;
	private volatile PrintWriter out;
	private String domain = "";
	private LinphoneCall call;
	private ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "sip-writer");
		t.setDaemon(true);
		return t;
	});

	public LinphoneMiniManager(Context context) {
		this.context = context;
		lc = new LinphoneCore();
	}

	public static LinphoneCore getLc() {
		return lc;
	}

	public void setHandler(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public LinphoneCall getCurCall() {
		return call;
	}

	public synchronized void reRegisters(String user, String pass, String domain) throws LinphoneCoreException {
		destroy();
		this.domain = domain;
		try {
			final Socket s = new Socket("127.0.0.1", 5070);
			final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
			socket = s;
			Thread t = new Thread(() -> read(s, in), "sip-reader");
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			throw new LinphoneCoreException(e.toString());
		}
		write("REGISTER " + user + " " + pass);
	}

	private void read(Socket s, BufferedReader in) {
		try {
			for (String line; (line = in.readLine()) != null;) {
				String[] w = line.split(" ", 2);
				String arg = w.length > 1 ? w[1] : null;
				if ("OK".equals(w[0]))
					status(-1, "RegistrationOk", null);
				else if ("FAIL".equals(w[0]))
					status(-1, "RegistrationFailed", arg);
				else if ("RING".equals(w[0])) {
					setCall(new LinphoneCall(new LinphoneAddress(arg + "@" + domain), 1));
					status(1, "IncomingReceived", null);
				} else if ("CONNECTED".equals(w[0]))
					status(6, "Connected", null);
				else if ("END".equals(w[0]))
					status(13, "CallEnd", null);
				else if ("ERROR".equals(w[0]))
					status(12, "Error", arg);
			}
		} catch (IOException e) {
		}
		synchronized (this) {
			if (socket == s)
				out = null;
		}
	}

	/**
	 * Calls the member whose SIP extension begins sipUri ("ext@domain"). The app's charging screen reads the call type from
	 * sendCallType; the callee learns the type and order from a message "type|order" to LiveApplication.toJID, which the callers
	 * set just before (LiveApplication's message listener reads it). It goes as a normal message, not a chat line to store.
	 */
	public void newOutgoingCall(String sipUri, String displayName, int callType, String orderId) {
		String address = sipUri.startsWith("sip:") ? sipUri.substring(4) : sipUri;
		setCall(new LinphoneCall(new LinphoneAddress(address), 3));
		if (LiveApplication.INSTANCE != null)
			LiveApplication.INSTANCE.sendCallType = callType;
		if (orderId != null && orderId.length() > 0 && LiveApplication.toJID != null && LiveApplication.xmpp != null
				&& LiveApplication.xmpp.isConnected()) {
			org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(LiveApplication.toJID,
					org.jivesoftware.smack.packet.Message.Type.normal);
			m.setBody(callType + "|" + orderId);
			LiveApplication.xmpp.sendPacket(m);
		}
		status(3, "OutgoingProgress", null);
		if (out == null)
			status(12, "Error", "Service Unavailable");
		else
			write("CALL " + address.split("@")[0]);
	}

	public void acceptCall() {
		write("ACCEPT");
	}

	public void declineCall() {
		write("DECLINE");
	}

	public void terminateCall() {
		write("BYE");
	}

	public void routeAudioToSpeaker() {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
	}

	public void finSpk() {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
	}

	public synchronized void destroy() {
		out = null;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
		socket = null;
	}

	private void setCall(LinphoneCall c) {
		call = c;
		lc.setCurrentCall(c);
	}

	private void write(final String line) {
		final PrintWriter o = out;
		if (o != null)
			writer.execute(() -> o.println(line));
	}

	private void status(int id, String statusStr, String msg) {
		LinphoneCall c = call;
		if (id >= 0 && c != null)
			c.setState(id);
		if (handler == null)
			return;
		Message m = handler.obtainMessage();
		Bundle b = m.getData();
		b.putString("statusStr", statusStr);
		b.putInt("statusID", id);
		b.putString("msg", msg);
		handler.sendMessage(m);
	}
}
