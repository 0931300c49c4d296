/* Stand-in for the customised Smack fork's SipAccount IQ (stubs/, not the real library): asks the server for the member's SIP account.
   Request <sip xmlns="kim:sip"/>, answer <sip xmlns="kim:sip"><account ext="..."/></sip>. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.voip.SipAccountItem;
import org.xmlpull.v1.XmlPullParser;

public class SipAccount extends IQ {
	private SipAccountItem item;

	public SipAccountItem getSipAccount() {
		return item;
	}

	public String getChildElementXML() {
		return "<sip xmlns=\"kim:sip\"/>";
	}

	public static class Provider implements IQProvider {
		public IQ parseIQ(XmlPullParser p) throws Exception {
			SipAccount a = new SipAccount();
			for (int e = p.next(); !(e == XmlPullParser.END_TAG && "sip".equals(p.getName())); e = p.next())
				if (e == XmlPullParser.START_TAG && "account".equals(p.getName()))
					a.item = new SipAccountItem(p.getAttributeValue("", "ext"));
			return a;
		}
	}
}
