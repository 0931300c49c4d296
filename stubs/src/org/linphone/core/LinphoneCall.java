/* Stand-in for the Linphone VoIP engine's LinphoneCall (stubs/, not the real library): the other party and the call's state
   (the statusID last reported: 1 incoming, 3 outgoing, 6 connected, 12 error, 13 ended). No media. */
package org.linphone.core;

public class LinphoneCall {
	private LinphoneAddress remote;
	private volatile int state;

	public LinphoneCall(LinphoneAddress remote, int state) {
		this.remote = remote;
		this.state = state;
	}

	public LinphoneAddress getRemoteAddress() {
		return remote;
	}

	/**
	 * Here the state is a plain int status ID, whereas Linphone's LinphoneCall.getState returns a
	 * LinphoneCall.State object.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** No video here: nothing to zoom. */
	public void zoomVideo(float factor, float cx, float cy) {
	}
}
