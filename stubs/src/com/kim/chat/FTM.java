/* Stand-in for the IM client core's file transfer manager com.kim.chat.FTM (stubs/, not the real library): it is told the
   connection after each login; the app sends no files through it, so there is nothing to set up. */
package com.kim.chat;

import com.kim.core.XMPPConnection;

public class FTM {
	public void setup(XMPPConnection connection) {
	}
}
