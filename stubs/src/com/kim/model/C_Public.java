/* Stand-in for the IM client core's com.kim.model.C_Public (stubs/, not the real library): the app only names the type. */
package com.kim.model;

public class C_Public {
}
