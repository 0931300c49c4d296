/* Stand-in for the customised Smack fork's Structure IQ (stubs/, not the real library): the member's company structure.
   Request <structure xmlns="kim:structure"/>, answer with one <colleague id jid name sipExt mobile telephone telephoneExt [user="true"]/>
   per colleague; the one marked user="true" is the member who asks. */
package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.structure.Colleague;
import org.xmlpull.v1.XmlPullParser;

public class Structure extends IQ {
	private Colleague user;
	private List<Colleague> colleagues = new ArrayList<Colleague>();

	public Collection<Colleague> getColleagueEntrys() {
		return colleagues;
	}

	/** The member who asked (null when the server did not mark one). */
	public Colleague getUser() {
		return user;
	}

	public String getChildElementXML() {
		return "<structure xmlns=\"kim:structure\"/>";
	}

	public static class Provider implements IQProvider {
		public IQ parseIQ(XmlPullParser p) throws Exception {
			Structure s = new Structure();
			for (int e = p.next(); !(e == XmlPullParser.END_TAG && "structure".equals(p.getName())); e = p.next())
				if (e == XmlPullParser.START_TAG && "colleague".equals(p.getName())) {
					Colleague c = Colleague.parse(p);
					s.colleagues.add(c);
					if ("true".equals(p.getAttributeValue("", "user")))
						s.user = c;
				}
			return s;
		}
	}
}
