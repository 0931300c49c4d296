/* Stand-in for the IM client core's com.kim.model.C_Structure (stubs/, not the real library): the company structure the IM
   server sent at login, with the logged-in member as user. */
package com.kim.model;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Structure;
import org.jivesoftware.smackx.structure.Colleague;

public class C_Structure {
	public Colleague user;
	private final List<Colleague> colleagues = new ArrayList<Colleague>();

	/** An empty structure (no user) when the server sent none. */
	public static C_Structure create(Structure raw) {
		C_Structure s = new C_Structure();
		if (raw != null) {
			s.user = raw.getUser();
			s.colleagues.addAll(raw.getColleagueEntrys());
		}
		return s;
	}

	public List<Colleague> getAllChildrenCollegaues() {
		return colleagues;
	}
}
