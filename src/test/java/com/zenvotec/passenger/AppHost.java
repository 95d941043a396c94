/*
 * Builds MainActivity through Robolectric's full setup and lets its looper and background work
 * run. It then dumps the decor view tree, one line per view, indented by depth.
 */
package com.zenvotec.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotec.passenger.common.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app in its host: starts the launcher activity, MainActivity, with YXApplication, against the
 * backend on the default address (localhost:8080), lets it run a few seconds and prints the views
 * of the main screen. Started by the README's command (mvn -q test -Dtest=AppHost), not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs fifty rounds of 100 ms looper time plus 100 ms real sleep, so posted work runs and
		// worker threads get real time to answer.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		System.out.println(activity.getApplication().getClass().getName() + " / "
				+ activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Only ids whose top byte is 0x7f, the app package's own resources, are named. Framework
		// ids and unset ids print nothing.
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
