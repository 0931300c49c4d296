/* Stand-in for the "cee" library's CeeCallback (stubs/, not the real library) */
package com.external.cee;

import com.androidquery.callback.AjaxCallback;

/**
 * The models' request callback: android-query's AjaxCallback (header, callback) as it is.
 */
public class CeeCallback<T> extends AjaxCallback<T> {
}
