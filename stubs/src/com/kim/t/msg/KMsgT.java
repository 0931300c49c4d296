/* Stand-in for the IM client core's chat activity com.kim.t.msg.KMsgT (stubs/, not the real library): the AppT task API plus
   the messages shown by the chat screen. */
package com.kim.t.msg;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.kim.core.AppT;
import com.kim.model.C_Message;

public class KMsgT extends AppT {
	protected List<C_Message> datas = new ArrayList<C_Message>();

	/** ChatActivity declares View.OnClickListener and takes onClick from here; no view it sets up clicks through it. */
	public void onClick(View v) {
	}
}
