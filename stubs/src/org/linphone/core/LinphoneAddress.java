/* Stand-in for the Linphone VoIP engine's LinphoneAddress (stubs/, not the real library): a SIP address "ext@domain". */
package org.linphone.core;

public class LinphoneAddress {
	private String address;

	public LinphoneAddress(String address) {
		this.address = address;
	}

	/**
	 * Gives back the text exactly as given, with no sip: scheme added, whereas Linphone's asString
	 * writes out a full SIP URI.
	 */
	public String asString() {
		return address;
	}
}
