/* Stand-in for the Linphone VoIP engine's LinphoneCoreException (stubs/, not the real library). */
package org.linphone.core;

public class LinphoneCoreException extends Exception {
	public LinphoneCoreException(String message) {
		super(message);
	}
}
