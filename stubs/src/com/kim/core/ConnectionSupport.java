/* Stand-in for the IM client core's ConnectionSupport (stubs/, not the real library): registers the Smack fork's IQ providers
   and prepares a connection for the features the app uses (service discovery for offline messages, subscriptions). */
package com.kim.core;

import org.jivesoftware.smack.CompanyLogo;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.ServerArgs;
import org.jivesoftware.smack.SipAccount;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.Structure;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.ElectronalertPacket;

public class ConnectionSupport {
	private static Connection connection;

	public static void configure(ProviderManager pm) {
		SmackConfiguration.setLocalSocks5ProxyEnabled(false);
		pm.addIQProvider("sip", "kim:sip", new SipAccount.Provider());
		pm.addIQProvider("structure", "kim:structure", new Structure.Provider());
		pm.addIQProvider("serverargs", "kim:serverargs", new ServerArgs.Provider());
		pm.addIQProvider("logo", "kim:logo", new CompanyLogo.Provider());
		pm.addIQProvider("electronalert", "kim:electronalert", new ElectronalertPacket.Provider());
	}

	/** OfflineMessageManager asks through the connection's ServiceDiscoveryManager: make sure it has one. */
	public static void initFeatures(Connection xmpp) {
		connection = xmpp;
		if (ServiceDiscoveryManager.getInstanceFor(xmpp) == null)
			new ServiceDiscoveryManager(xmpp);
	}

	/** Accepts every subscription request made to the logged-in member. */
	public static void addSubscriptionListener() {
		connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
	}
}
