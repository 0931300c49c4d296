/* Stand-in for the Linphone VoIP engine's LinphoneCore (stubs/, not the real library): keeps the video policy and the current
   call. There is no audio or video on this host, so the media settings and windows have nothing to act on. */
package org.linphone.core;

public class LinphoneCore {
	private boolean autoInitiate, autoAccept;
	private PayloadType[] videoCodecs = { new PayloadType("VP8"), new PayloadType("H263") };
	private LinphoneCall call;

	/**
	 * This is empty, whereas in Linphone it switches video capture and display on or off.
	 */
	public void enableVideo(boolean capture, boolean display) {
	}

	public boolean getVideoAutoInitiatePolicy() {
		return autoInitiate;
	}

	public boolean getVideoAutoAcceptPolicy() {
		return autoAccept;
	}

	public void setVideoPolicy(boolean autoInitiate, boolean autoAccept) {
		this.autoInitiate = autoInitiate;
		this.autoAccept = autoAccept;
	}

	public void setPreferredVideoSizeByName(String name) {
	}

	public void setUploadBandwidth(int kbps) {
	}

	public void setDownloadBandwidth(int kbps) {
	}

	/**
	 * This is always the same fixed pair, whereas Linphone lists the video payload types its core
	 * is set up with.
	 */
	public PayloadType[] getVideoCodecs() {
		return videoCodecs;
	}

	public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
	}

	public void setVideoWindow(Object window) {
	}

	public void setPreviewWindow(Object window) {
	}

	/** The call being rung or held; null once it ended or failed. */
	public LinphoneCall getCurrentCall() {
		LinphoneCall c = call;
		return c == null || c.getState() == 12 || c.getState() == 13 ? null : c;
	}

	public void setCurrentCall(LinphoneCall call) {
		this.call = call;
	}
}
