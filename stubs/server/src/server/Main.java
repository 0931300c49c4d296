/* Stand-in for the app's servers (stubs/, not the real ones): starts the HTTPS backend, the IM server and the call signalling on 127.0.0.1. */
package server;

public class Main {
	static boolean started;

	/** Starts everything once: HTTPS on 127.0.0.1:443, IM on 5222, SIP on 5070. */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		Http.start("127.0.0.1", 443);
		Im.start(5222);
		Sip.start(5070);
		started = true;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend replacement running on 127.0.0.1 (HTTPS 443, IM 5222, SIP 5070)");
		Thread.currentThread().join();
	}
}
