/* Stand-in for ActiveAndroid's Model (stubs/, not the real library) */
package com.external.activeandroid;

/**
 * Base of the annotated record classes (@Table, @Column). The app keeps its SearchLog records
 * in memory and never saves one, so there is no stored row to delete.
 */
public abstract class Model {

	public Model() {
	}

	public static void delete(Class<? extends Model> type, long id) {
	}
}
