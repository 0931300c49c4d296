/* Stand-in for the IM client core's com.kim.core.LogInfo (stubs/, not the real library): the IM login in use. */
package com.kim.core;

public class LogInfo {
	public String ip;
	public String username;
	public String password;
	/** Counts logins and logouts, so a reconnection loop can see that the login it serves has ended. */
	public int connectFlag;

	/** One company per IM server here: the company is named by the server's address. */
	public String getCompanyId() {
		return ip;
	}
}
