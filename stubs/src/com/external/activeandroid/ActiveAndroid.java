/* Stand-in for ActiveAndroid (the ORM) (stubs/, not the real library) */
package com.external.activeandroid;

import android.content.Context;

/**
 * Start-up entry of the ORM. The app stores nothing through it (see Model), so there is no
 * database to open.
 */
public final class ActiveAndroid {

	private ActiveAndroid() {
	}

	public static void initialize(Context context) {
	}
}
