/* Stand-in for the Linphone VoIP engine's PayloadType (stubs/, not the real library): a codec by its MIME name. */
package org.linphone.core;

public class PayloadType {
	private String mime;

	public PayloadType(String mime) {
		this.mime = mime;
	}

	public String getMime() {
		return mime;
	}
}
