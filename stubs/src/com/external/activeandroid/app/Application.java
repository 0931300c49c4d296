/* Stand-in for ActiveAndroid's app.Application (stubs/, not the real library) */
package com.external.activeandroid.app;

/**
 * The application base class the ORM offers; LiveApplication extends it and initialises the ORM
 * itself.
 */
public class Application extends android.app.Application {
}
