/* Stand-in for the customised Smack fork's SipAccountItem (stubs/, not the real library): the member's SIP extension. */
package org.jivesoftware.smackx.voip;

public class SipAccountItem {
	private String ext;

	public SipAccountItem(String ext) {
		this.ext = ext;
	}

	public String getExt() {
		return ext;
	}
}
