/* The start command (stubs/, not part of the app): starts the backend replacement, then runs the app's launcher (or the
 * activity named by -Dactivity=...) in Robolectric and prints what each screen shows, following the screens it opens.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=ui.EnterActivity] */
package server;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Main.start();
		String name = System.getProperty("activity", "ui.start.SplashActivity");
		Intent it = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.cyrerex.livetranslation." + name);
		for (int step = 0; it != null && step < 5; step++) {
			Activity a = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it)
					.setup().get();
			for (int i = 0; i < 100 && !a.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(30);
			}
			List<String> texts = new ArrayList<String>();
			collect(a.getWindow().getDecorView(), texts);
			System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finished)" : "") + ": " + texts);
			it = a.isFinishing() ? shadowOf(a).getNextStartedActivity() : null;
		}
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
