/*
 * Robolectric tests for SettingActivity. One test picks a radio choice in each setting group,
 * closes the screen and opens a new one. It then checks that nine of the ten choices come back
 * checked and that the start button passes them as extras to OmokActivity. The other test drives
 * the how-to, record and information dialogs.
 */
package kr.nordedor.android.omok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The extras asserted after the start click follow these picks: normal gives rule 0, board_11
	 * gives board 2, timer_30 gives timer 2, level_3 gives level 2 and two gives mode 2.
	 */
	private static final int[] CHOICES = { R.id.normal, R.id.board_11, R.id.sound_off, R.id.vibration_off, R.id.auto_focus_on,
			R.id.two_touch_on, R.id.timer_30, R.id.level_3, R.id.two, R.id.bluetooth_on };

	@Before
	public void setUp() throws Exception {
		Games.freshProcess();
	}

	@Test
	public void choicesAreRestoredOnTheNextStartAndHandedToTheGame() throws Exception {
		ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
		for (int id : CHOICES) {
			first.get().findViewById(id).performClick();
		}
		// Taking the first activity through pause, stop and destroy lets its end-of-life callbacks
		// run before the second is built, so what the second shows comes only from what the first
		// kept.
		first.pause().stop().destroy();

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Each choice but bluetooth_on must be checked again, and bluetooth_on must not be, so the
		// expected value is simply id != R.id.bluetooth_on.
		for (int id : CHOICES) {
			// Bluetooth is kept off on purpose.
			assertEquals(id != R.id.bluetooth_on, ((RadioButton) again.findViewById(id)).isChecked());
		}
		again.findViewById(R.id.button_start).performClick();
		// Robolectric records the intent the click asked to start instead of launching it, so its
		// extras can be read here.
		Intent game = shadowOf(again).getNextStartedActivity();
		assertEquals(OmokActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(0, game.getIntExtra(SettingActivity.PREF_KEY_RULE, -1));
		assertEquals(2, game.getIntExtra(SettingActivity.PREF_KEY_BOARD, -1));
		assertFalse(game.getBooleanExtra(SettingActivity.PREF_KEY_SOUND, true));
		assertFalse(game.getBooleanExtra(SettingActivity.PREF_KEY_VIBRATION, true));
		assertTrue(game.getBooleanExtra(SettingActivity.PREF_KEY_AUTO_FOCUS, false));
		assertTrue(game.getBooleanExtra(SettingActivity.PREF_KEY_TWO_TOUCH, false));
		assertEquals(2, game.getIntExtra(SettingActivity.PREF_KEY_TIMER, -1));
		assertEquals(2, game.getIntExtra(SettingActivity.PREF_KEY_LEVEL, -1));
		assertEquals(2, game.getIntExtra(SettingActivity.PREF_KEY_MODE, -1));
		// This comes back false although bluetooth_on was clicked in the first run, matching the
		// unchecked button above.
		assertFalse(game.getBooleanExtra(SettingActivity.PREF_KEY_BLUETOOTH, true));

		// The game built from the captured intent shows the rule and timer in its title, and the
		// board read through Games.get has 11 in mWidthCount, matching board_11 whose extra was 2.
		OmokActivity omok = Games.start(game);
		assertTrue(omok.getTitle().toString().startsWith("[Normal] [흑:0수] [백:0수] [30s]"));
		assertEquals(11, Games.get(Games.board(omok), "mWidthCount"));
	}

	@Test
	public void howToRecordAndInformationDialogs() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.button_how).performClick();
		assertEquals(activity.getString(R.string.how_to_play), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// One recorded win before the record dialog opens makes its text read 1 : 0 for that
		// entry, which the check below looks for.
		Record.getInstance(activity).win(0, true, 0);
		activity.findViewById(R.id.button_record).performClick();
		AlertDialog record = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(record).getMessage().toString().contains("[1P Black] 1 : 0 / 0 : 0"));
		record.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count of three includes the how-to dialog shown first, since ShadowDialog lists
		// every dialog shown so far in the test.
		Games.idle();
		// Initialize clears the record and opens the record dialog again.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		assertTrue(record.isShowing());
		// The stored record itself, not only the dialog text, now reads 0 : 0 for the entry that
		// had one win.
		assertTrue(Record.getInstance(activity).getRecordString().contains("[1P Black] 0 : 0 / 0 : 0"));

		// A RoboMenu lets the test call the menu callbacks directly; onPrepareOptionsMenu fills
		// it, and the Information item is then found by the id Menu.FIRST.
		RoboMenu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Information", menu.getItem(0).getTitle());
		activity.onOptionsItemSelected(menu.findItem(Menu.FIRST));
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Omok v1.0\n\nby Sora", shadowOf(info).getMessage());
		// Pressing OK starts an ACTION_VIEW intent, which Robolectric records instead of opening.
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Games.idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
