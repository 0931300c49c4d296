/* Stand-in for the IM client core's com.kim.model.C_Collegaue (stubs/, not the real library): the app only creates one. */
package com.kim.model;

public class C_Collegaue {
}
