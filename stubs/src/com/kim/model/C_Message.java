/* Stand-in for the IM client core's chat message com.kim.model.C_Message (stubs/, not the real library). */
package com.kim.model;

public class C_Message {
	public final String content;
	public final long from, to, time;
	public final int type;
	public final String jid;

	public C_Message(String content, long from, long to, long time, int type) {
		this(content, from, to, time, type, null);
	}

	public C_Message(String content, long from, long to, long time, int type, String jid) {
		this.content = content;
		this.from = from;
		this.to = to;
		this.time = time;
		this.type = type;
		this.jid = jid;
	}
}
