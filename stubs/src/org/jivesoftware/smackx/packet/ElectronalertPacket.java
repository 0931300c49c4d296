/* Stand-in for the customised Smack fork's ElectronalertPacket (stubs/, not the real library): a notice IQ the server pushes,
   <electronalert xmlns="kim:electronalert" id title created createdate(ms) read received>content</electronalert>;
   the client answers it with a result carrying the notice id and received="true". */
package org.jivesoftware.smackx.packet;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class ElectronalertPacket extends IQ {
	private String id, title, content, created;
	private Date createdate;
	private boolean read, received;

	public ElectronalertPacket(String id, String title, String content, String created, Date createdate, Boolean read) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.created = created;
		this.createdate = createdate;
		this.read = read != null && read;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreated() {
		return created;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public boolean isRead() {
		return read;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	public String getChildElementXML() {
		return "<electronalert xmlns=\"kim:electronalert\" id=\"" + StringUtils.escapeForXML(id) + "\" received=\"" + received + "\">"
				+ (content == null ? "" : StringUtils.escapeForXML(content)) + "</electronalert>";
	}

	public static class Provider implements IQProvider {
		public IQ parseIQ(XmlPullParser p) throws Exception {
			String date = p.getAttributeValue("", "createdate");
			ElectronalertPacket a = new ElectronalertPacket(p.getAttributeValue("", "id"), p.getAttributeValue("", "title"), null,
					p.getAttributeValue("", "created"), date == null ? new Date() : new Date(Long.parseLong(date)),
					"true".equals(p.getAttributeValue("", "read")));
			a.content = p.nextText();
			return a;
		}
	}
}
