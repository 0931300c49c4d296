/* Stand-in for the customised Smack fork's Colleague (stubs/, not the real library): one member of the company structure, read from a <colleague/> element. */
package org.jivesoftware.smackx.structure;

import org.xmlpull.v1.XmlPullParser;

public class Colleague {
	private long id;
	private String jid, name, sipExt, mobile, telephone, telephoneExt;

	public Colleague(long id, String jid, String name, String sipExt, String mobile, String telephone, String telephoneExt) {
		this.id = id;
		this.jid = jid;
		this.name = name;
		this.sipExt = sipExt;
		this.mobile = mobile;
		this.telephone = telephone;
		this.telephoneExt = telephoneExt;
	}

	/** From the attributes of the element the parser stands on. */
	public static Colleague parse(XmlPullParser p) {
		String id = p.getAttributeValue("", "id");
		return new Colleague(id == null ? 0 : Long.parseLong(id), p.getAttributeValue("", "jid"), p.getAttributeValue("", "name"),
				p.getAttributeValue("", "sipExt"), p.getAttributeValue("", "mobile"), p.getAttributeValue("", "telephone"),
				p.getAttributeValue("", "telephoneExt"));
	}

	public long getId() {
		return id;
	}

	public String getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}

	public String getSipExt() {
		return sipExt;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTelephoneExt() {
		return telephoneExt;
	}
}
