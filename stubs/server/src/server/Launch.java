/* The start command (stubs/, not part of the app): starts the backend replacement, then runs the app's launcher (or the
 * activity named by -Dactivity=...) in Robolectric and prints what each screen shows, following the screens it opens.
 * A screen that stays open is used as a person would: its pages swiped to the last, then the view showing the -Dtap
 * text (default 立即体验, the guide's last button) tapped.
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
import android.support.v4.view.ViewPager;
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
			System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finished)" : "") + ": " + texts(a));
			if (!a.isFinishing() && tap(a.getWindow().getDecorView(), System.getProperty("tap", "立即体验")))
				shadowOf(Looper.getMainLooper()).idle();
			it = shadowOf(a).getNextStartedActivity();
		}
	}

	/** Swipes pagers to their last page and taps the view showing the text; false when none shows it. */
	private static boolean tap(View v, String text) {
		if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			((ViewPager) v).setCurrentItem(((ViewPager) v).getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tap(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** The texts a screen shows. */
	public static List<String> texts(Activity a) {
		List<String> texts = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), texts);
		return texts;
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
