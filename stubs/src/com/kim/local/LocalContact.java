/* Stand-in for the IM client core's com.kim.local.LocalContact (stubs/, not the real library): a phone-book contact; the app
   only names the type. */
package com.kim.local;

public class LocalContact {
}
