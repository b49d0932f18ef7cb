package kr.nordedor.android.omok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import kr.nordedor.android.omok.stone.Stone;

/** Starts games as the settings screen does and plays them through the board's touch events. */
public class Games {
	/** A new process starts with no singletons: clears the ones an earlier test left. */
	public static void freshProcess() throws Exception {
		set(Record.class, "mRecord", null);
		set(Vibration.class, "mVibrator", null);
		set(kr.nordedor.android.omok.client.Client.class, "mClient", null);
	}

	public static Intent extras(int rule, int board, int timer, int level, int mode) {
		return new Intent().putExtra(SettingActivity.PREF_KEY_RULE, rule).putExtra(SettingActivity.PREF_KEY_BOARD, board)
				.putExtra(SettingActivity.PREF_KEY_SOUND, true).putExtra(SettingActivity.PREF_KEY_VIBRATION, true)
				.putExtra(SettingActivity.PREF_KEY_TIMER, timer).putExtra(SettingActivity.PREF_KEY_LEVEL, level)
				.putExtra(SettingActivity.PREF_KEY_MODE, mode);
	}

	private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

	public static OmokActivity start(Intent intent) {
		intent.setClassName("kr.nordedor.android.omok", OmokActivity.class.getName());
		return launch(OmokActivity.class, intent);
	}

	/** Creates, starts and shows the activity; endAll destroys it after the test. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		STARTED.add(controller);
		idle();
		return controller.get();
	}

	public static ActivityController<?> controller(Activity activity) {
		for (ActivityController<?> controller : STARTED) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		return null;
	}

	/** Destroys what the test left running, so no game clock or connection outlives it. */
	public static void endAll() {
		for (ActivityController<?> controller : STARTED) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		STARTED.clear();
	}

	public static Board board(OmokActivity activity) {
		FrameLayout frame = (FrameLayout) activity.findViewById(R.id.board);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof Board) {
				return (Board) frame.getChildAt(i);
			}
		}
		return null;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Runs the main looper until the condition holds, while other threads work. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
	}

	/** A press and a release on the intersection (x, y). */
	public static void tap(OmokActivity activity, int x, int y) throws Exception {
		Board board = board(activity);
		int grid = (Integer) get(board, "mGridSize");
		int gap = (Integer) get(board, "mGap");
		touch(board, gap + grid * x, gap + grid * y);
	}

	/** A press and a release at (x, y) in the view, given to its window as a finger gives it: what covers that place gets it. */
	public static void touch(View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		idle();
	}

	/** Taps each point in turn, so the colours alternate from whoever moves now. */
	public static void play(OmokActivity activity, int[]... points) throws Exception {
		for (int[] p : points) {
			tap(activity, p[0], p[1]);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Stone> stones(OmokActivity activity) throws Exception {
		return (List<Stone>) get(board(activity), "mList");
	}

	public static Object get(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
