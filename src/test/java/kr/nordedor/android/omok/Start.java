/*
 * Resolves an activity class name and sets that activity up under Robolectric, then lets the main
 * looper run for a few real seconds. Afterwards it walks the window's view tree, and that of any
 * dialog still showing, printing each visible text.
 */
package kr.nordedor.android.omok;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does, with Robolectric as the host, and prints what it shows: the
 * manifest's launcher activity, or the one named by -Dstart.activity (e.g. client.RoomActivity).
 * It is not part of the default test run and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("kr.nordedor.android.omok");
		if (name == null || name.isEmpty()) {
			// With no name given, the first launcher activity the package manager resolves for the
			// package is used; an empty result makes get(0) throw.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
			name = info.activityInfo.name;
		} else if (name.startsWith(".") || !name.contains("kr.")) {
			name = "kr.nordedor.android.omok." + name.replaceFirst("^\\.", "");
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		// The launcher intent is copied with the class set explicitly, so the activity still sees
		// ACTION_MAIN and CATEGORY_LAUNCHER.
		Activity activity = Robolectric.buildActivity(type, new Intent(intent).setClassName("kr.nordedor.android.omok", name)).setup().get();
		// start.seconds defaults to 2, giving about 40 rounds of a 50 ms sleep followed by idling
		// the main looper by 50 ms.
		long end = System.currentTimeMillis() + Long.getLong("start.seconds", 2) * 1000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// Robolectric's clock moves with real time, so delayed messages come due.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		System.out.println("== " + name + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped with its whole subtree, since the recursion below
		// is never reached.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Only text views with non-empty text print, and CompoundButtons also note when
			// checked; the indent is passed down unchanged, so every line prints at the same
			// level.
			boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + (checked ? " (checked)" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
