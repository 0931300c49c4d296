/* Stand-in for the customised Smack fork's server-arguments IQ (stubs/, not the real library).
   Request <serverargs xmlns="kim:serverargs"/>, answer <serverargs xmlns="kim:serverargs"><entry companyShortName="..."/></serverargs>. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ServerArgs extends IQ {
	private Entry entry = new Entry();

	public Entry GetServerArgsEntrys() {
		return entry;
	}

	public String getChildElementXML() {
		return "<serverargs xmlns=\"kim:serverargs\"/>";
	}

	public static class Entry {
		private String companyShortName;

		public String GetCompanyShortName() {
			return companyShortName;
		}
	}

	public static class Provider implements IQProvider {
		public IQ parseIQ(XmlPullParser p) throws Exception {
			ServerArgs a = new ServerArgs();
			for (int e = p.next(); !(e == XmlPullParser.END_TAG && "serverargs".equals(p.getName())); e = p.next())
				if (e == XmlPullParser.START_TAG && "entry".equals(p.getName()))
					a.entry.companyShortName = p.getAttributeValue("", "companyShortName");
			return a;
		}
	}
}
