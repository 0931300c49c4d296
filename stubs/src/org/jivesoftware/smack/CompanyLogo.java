/* Stand-in for the customised Smack fork's CompanyLogo IQ (stubs/, not the real library).
   Request <logo xmlns="kim:logo" company="..."/>, answer <logo xmlns="kim:logo"><photo>base64</photo></logo>. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class CompanyLogo extends IQ {
	private String company;
	private Logo logo = new Logo();

	public CompanyLogo(String company) {
		this.company = company;
	}

	public Logo getLogo() {
		return logo;
	}

	public String getChildElementXML() {
		return "<logo xmlns=\"kim:logo\" company=\"" + StringUtils.escapeForXML(company) + "\"/>";
	}

	public static class Logo {
		private String photo;

		public String getPhoto() {
			return photo;
		}
	}

	public static class Provider implements IQProvider {
		public IQ parseIQ(XmlPullParser p) throws Exception {
			CompanyLogo l = new CompanyLogo(null);
			for (int e = p.next(); !(e == XmlPullParser.END_TAG && "logo".equals(p.getName())); e = p.next())
				if (e == XmlPullParser.START_TAG && "photo".equals(p.getName()))
					l.logo.photo = p.nextText();
			return l;
		}
	}
}
