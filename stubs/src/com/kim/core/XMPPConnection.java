/* Stand-in for the customised Smack fork's XMPPConnection (stubs/, not the real library): the real Smack 3.2.1 connection plus the
   fork's four queries, each asked of the server with the fork's IQ (see ConnectionSupport.configure for their providers). */
package com.kim.core;

import org.jivesoftware.smack.CompanyLogo;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.ServerArgs;
import org.jivesoftware.smack.SipAccount;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.Structure;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class XMPPConnection extends org.jivesoftware.smack.XMPPConnection {

	public XMPPConnection(ConnectionConfiguration config) {
		super(config);
	}

	public SipAccount getSipAccount() {
		return ask(new SipAccount());
	}

	public Structure getStructure() {
		return ask(new Structure());
	}

	public ServerArgs getServerArgs() {
		return ask(new ServerArgs());
	}

	public CompanyLogo getCompanyLogo(Object companyId) {
		return ask(new CompanyLogo(String.valueOf(companyId)));
	}

	/** Sends the query and waits for its answer; null when none came or it was not a result of the query's type. */
	@SuppressWarnings("unchecked")
	private <T extends IQ> T ask(T query) {
		PacketCollector collector = createPacketCollector(new PacketIDFilter(query.getPacketID()));
		sendPacket(query);
		Packet answer = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		return query.getClass().isInstance(answer) && ((IQ) answer).getType() == IQ.Type.RESULT ? (T) answer : null;
	}
}
