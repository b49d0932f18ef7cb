/*
 * Plays whole games on a Robolectric OmokActivity by tapping board intersections, and checks the
 * result through the stone list, board fields, title, toasts and the result dialog. The tests
 * cover play against the computer on either colour with the loss recorded, the Computer class
 * refusing bad points, two-player undo and a win, Renju's refused moves for black, Normal's
 * double-three rule, passing and drawing, scaling and dragging the board, auto focus, two-touch
 * placement, the move timer, order numbers after the end, and the sound and vibration settings.
 * Every test starts with freshProcess and ends with endAll, so no singleton or running activity
 * carries over.
 */
package kr.nordedor.android.omok;

import static kr.nordedor.android.omok.Games.board;
import static kr.nordedor.android.omok.Games.extras;
import static kr.nordedor.android.omok.Games.play;
import static kr.nordedor.android.omok.Games.start;
import static kr.nordedor.android.omok.Games.stones;
import static kr.nordedor.android.omok.Games.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.nordedor.android.omok.computer.Computer;
import kr.nordedor.android.omok.stone.Black;
import kr.nordedor.android.omok.stone.Stone;
import kr.nordedor.android.omok.stone.White;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Arguments for extras: the rule, the board index (1 for 15 lines, 2 for 11), and mode 2 for
	 * two players; in these tests mode 0 has the user play black against the computer and mode 1
	 * white.
	 */
	private static final int NORMAL = 0, RENJU = 1, BOARD_15 = 1, BOARD_11 = 2, TWO_PLAYERS = 2;

	@Before
	public void setUp() throws Exception {
		Games.freshProcess();
	}

	@After
	public void tearDown() {
		Games.endAll();
	}

	private static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog is showing, so a finished game can be told from one still running.
		return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()) : null;
	}

	private static Button button(OmokActivity activity, int id) {
		return (Button) activity.findViewById(id);
	}

	/** The user plays spread-out stones that make no threat until the computer has five. */
	private static void loseToTheComputer(OmokActivity activity, boolean userIsBlack) throws Exception {
		Board board = board(activity);
		// Steps of three visit x and y of 0, 3, 6 and 9, at most 16 user points; both loops stop
		// once the game is over.
		for (int y = 0; y < 11 && !board.isGameOver(); y += 3) {
			for (int x = 0; x < 11 && !board.isGameOver(); x += 3) {
				ArrayList<Stone> list = new ArrayList<Stone>(stones(activity));
				boolean taken = false;
				// A point the computer already holds is skipped, since tapping it places nothing
				// and the wait below would time out.
				for (Stone s : list) {
					taken |= s.is(x, y);
				}
				if (taken) {
					continue;
				}
				tap(activity, x, y);
				final int count = stones(activity).size();
				// count already includes the user's stone, so one more means the computer has
				// answered; game over also ends the wait.
				Games.waitFor(() -> board.isGameOver() || stones(activity).size() == count + 1);
				// Index count - 1 is the stone the user just placed, so it must have the user's
				// colour.
				assertEquals(userIsBlack, stones(activity).get(count - 1).getType() == Stone.BLACK);
			}
		}
	}

	@Test
	public void theComputerAnswersAsWhiteAndItsFiveIsRecordedAsALoss() throws Exception {
		// Normal rule, 11 lines, no timer, level 1, user as black.
		OmokActivity activity = start(extras(NORMAL, BOARD_11, 0, 1, 0));
		tap(activity, 0, 0);
		Games.waitFor(() -> stones(activity).size() == 2);
		assertEquals(Stone.WHITE, stones(activity).get(1).getType());
		loseToTheComputer(activity, true);
		assertEquals("★ White Win ★", dialogTitle());
		// The loss is counted in the Normal record under 1P Black.
		assertTrue(Record.getInstance(activity).getRecordString().contains("[Normal]\n☞ [1P Black] 0 : 1 / 0 : 0"));
	}

	@Test
	public void theComputerOpensAsBlackAndItsFiveIsRecordedAsALoss() throws Exception {
		OmokActivity activity = start(extras(RENJU, BOARD_11, 0, 0, 1));
		Games.waitFor(() -> stones(activity).size() == 1);
		// The computer's first black stone goes to the centre of 11 lines, (5, 5).
		assertTrue(stones(activity).get(0).is(5, 5, Stone.BLACK));
		loseToTheComputer(activity, false);
		assertEquals("★ Black Win ★", dialogTitle());
		assertTrue(Record.getInstance(activity).getRecordString().contains("☞ [1P White] 0 : 0 / 0 : 1"));
	}

	@Test
	public void anOffBoardOrTakenPointGivesTheComputerNoStone() {
		ArrayList<Stone> list = new ArrayList<Stone>();
		Context context = RuntimeEnvironment.getApplication();
		list.add(new Black(context, 3, 3, 1, 10));
		Computer computer = new Computer(context, RENJU, 1, 0, list, 15, 15, 10);
		// Both an off-board point and the taken (3, 3) give null, and the list still holds its one
		// stone.
		assertNull(computer.putOnStone(false, -1, -1, 10));
		assertNull(computer.putOnStone(false, 3, 3, 10));
		assertEquals(1, list.size());
	}

	@Test
	public void onANearlyFullBoardTheHardComputerStillAnswers() throws Exception {
		OmokActivity activity = start(extras(NORMAL, BOARD_11, 0, 2, 0));
		int grid = (Integer) Games.get(board(activity), "mGridSize");
		List<Stone> list = stones(activity);
		// Stripes two wide make no five; three corners stay empty.
		for (int y = 0; y < 11; y++) {
			for (int x = 0; x < 11; x++) {
				// Skips (0, 0), (0, 10) and (10, 0), so 121 - 3 = 118 stones are laid; (10, 10) is
				// filled.
				if ((x == 0 || y == 0) && (x == 0 || x == 10) && (y == 0 || y == 10)) {
					continue;
				}
				// (x + 2y) % 4 < 2 makes row 0 read B B W W B B... and row 1 W W B B W W..., the
				// pattern moving two places each row.
				list.add((x + 2 * y) % 4 < 2 ? new Black(activity, x, y, list.size() + 1, grid) : new White(activity, x, y, list.size() + 1, grid));
			}
		}
		// The user's stone in (10, 0) makes 119, so reaching 120 needs the hard computer to answer
		// in one of the two empty corners.
		tap(activity, 10, 0);
		Games.waitFor(() -> stones(activity).size() == 120);
	}

	@Test
	public void twoPlayersUndoAndFiveInARowWins() throws Exception {
		OmokActivity activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS));
		play(activity, new int[] { 7, 7 }, new int[] { 0, 0 });
		// Black (7, 7) and white (0, 0) were played; undo removes only the last stone, leaving one
		// stone and white's count at 0 in the title.
		button(activity, R.id.button_undo).performClick();
		assertEquals(1, stones(activity).size());
		assertTrue(activity.getTitle().toString().contains("[백:0수]"));
		// White replays at (0, 1) while black adds (8, 7), (9, 7) and (10, 7) beside (7, 7); the
		// tap at (11, 7) then makes five from 7 to 11.
		play(activity, new int[] { 0, 1 }, new int[] { 8, 7 }, new int[] { 0, 3 }, new int[] { 9, 7 }, new int[] { 0, 5 },
				new int[] { 10, 7 }, new int[] { 0, 7 });
		assertTrue(stones(activity).get(1).is(0, 1, Stone.WHITE));
		assertFalse(board(activity).isGameOver());
		tap(activity, 11, 7);
		assertEquals("★ Black Win ★", dialogTitle());
		assertTrue(board(activity).isGameOver());
	}

	/** Plays black's points with white answering down the far column, then black's last point. */
	private static OmokActivity blackTries(int rule, int[][] black) throws Exception {
		OmokActivity activity = start(extras(rule, BOARD_15, 0, 1, TWO_PLAYERS));
		for (int i = 0; i < black.length - 1; i++) {
			// White answers down column 14 at 0, 2, 4, ... so it never touches black's shapes; n
			// points leave 2(n - 1) stones before the last tap.
			play(activity, black[i], new int[] { 14, 2 * i });
		}
		tap(activity, black[black.length - 1][0], black[black.length - 1][1]);
		return activity;
	}

	@Test
	public void renjuRefusesBlacksDoubleThreeDoubleFourAndOverline() throws Exception {
		// (7, 7) would make threes 5-6-7 in row 7 and in column 7 at once; the count staying at 8
		// shows it was refused.
		OmokActivity activity = blackTries(RENJU, new int[][] { { 5, 7 }, { 6, 7 }, { 7, 5 }, { 7, 6 }, { 7, 7 } });
		assertEquals(activity.getString(R.string.not_33_in_renju), ShadowToast.getTextOfLatestToast());
		assertEquals(8, stones(activity).size());

		// (5, 7) would complete the fours 2-5 in row 7 and 4-7 in column 5 together; 12 stones
		// show it was refused.
		activity = blackTries(RENJU, new int[][] { { 2, 7 }, { 3, 7 }, { 4, 7 }, { 5, 4 }, { 5, 5 }, { 5, 6 }, { 5, 7 } });
		assertEquals(activity.getString(R.string.not_44_in_renju), ShadowToast.getTextOfLatestToast());
		assertEquals(12, stones(activity).size());

		// (4, 9) would join 1-3 and 5-6 in row 9 into six; 10 stones and no game over.
		activity = blackTries(RENJU, new int[][] { { 1, 9 }, { 2, 9 }, { 3, 9 }, { 5, 9 }, { 6, 9 }, { 4, 9 } });
		assertEquals(activity.getString(R.string.not_over_6_in_renju), ShadowToast.getTextOfLatestToast());
		assertEquals(10, stones(activity).size());
		assertFalse(board(activity).isGameOver());

		// The row's gap would make six, so only the column is a four and the point is allowed.
		activity = blackTries(RENJU, new int[][] { { 0, 9 }, { 1, 9 }, { 2, 9 }, { 5, 9 }, { 3, 6 }, { 3, 7 }, { 3, 8 }, { 3, 9 } });
		// 14 stones before the last tap plus the accepted point make 15.
		assertEquals(15, stones(activity).size());
	}

	@Test
	public void normalRefusesADoubleThreeForWhiteToo() throws Exception {
		OmokActivity activity = start(extras(NORMAL, BOARD_15, 0, 1, TWO_PLAYERS));
		// Black plays column 0; white's (11, 3) would make threes 9-11 in row 3 and 1-3 in column
		// 11, so it is refused and 9 stones stay.
		play(activity, new int[] { 0, 0 }, new int[] { 9, 3 }, new int[] { 0, 2 }, new int[] { 10, 3 }, new int[] { 0, 4 },
				new int[] { 11, 1 }, new int[] { 0, 6 }, new int[] { 11, 2 }, new int[] { 0, 8 }, new int[] { 11, 3 });
		assertEquals(activity.getString(R.string.not_33_in_normal), ShadowToast.getTextOfLatestToast());
		assertEquals(9, stones(activity).size());
	}

	@Test
	public void normalWinsOnlyWithExactlyFiveWhileRenjuWhiteWinsWithSix() throws Exception {
		// Under Normal black's six is placed, 11 stones, but it does not end the game.
		OmokActivity activity = blackTries(NORMAL, new int[][] { { 1, 9 }, { 2, 9 }, { 3, 9 }, { 5, 9 }, { 6, 9 }, { 4, 9 } });
		assertEquals(11, stones(activity).size());
		assertFalse(board(activity).isGameOver());

		activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS));
		// Black plays column 14 and (12, 0) while white builds row 9, so white's (4, 9) makes six
		// from 1 to 6 and still wins under Renju.
		play(activity, new int[] { 14, 0 }, new int[] { 1, 9 }, new int[] { 14, 2 }, new int[] { 2, 9 }, new int[] { 14, 4 },
				new int[] { 3, 9 }, new int[] { 14, 6 }, new int[] { 5, 9 }, new int[] { 14, 8 }, new int[] { 6, 9 },
				new int[] { 12, 0 }, new int[] { 4, 9 });
		assertEquals("★ White Win ★", dialogTitle());
	}

	@Test
	public void passAfterSixStonesEachDrawsOnTwoPassesAndPlayAgainClears() throws Exception {
		OmokActivity activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS));
		for (int i = 0; i < 6; i++) {
			play(activity, new int[] { 0, 2 * i }, new int[] { 14, 2 * i });
			// Pass turns on only in the sixth round, once each side has six stones.
			assertEquals(i == 5, button(activity, R.id.button_pass).isEnabled());
		}
		button(activity, R.id.button_pass).performClick();
		assertEquals(activity.getString(R.string.pass), ShadowToast.getTextOfLatestToast());
		assertFalse(board(activity).isGameOver());
		// A second pass in a row ends the game as a draw.
		button(activity, R.id.button_pass).performClick();
		assertEquals("★ Draw: two passes ★", dialogTitle());
		assertTrue(board(activity).isGameOver());

		button(activity, R.id.button_play_again).performClick();
		assertEquals(0, stones(activity).size());
		assertFalse(board(activity).isGameOver());
		// Play again also resets both move counts in the title.
		assertTrue(activity.getTitle().toString().startsWith("[Renju] [흑:0수] [백:0수]"));
	}

	@Test
	public void scaleStepsThroughFiveSizesIsKeptAndLetsTheBoardBeDragged() throws Exception {
		ActivityController<OmokActivity> controller = Robolectric.buildActivity(OmokActivity.class,
				extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS)).setup();
		OmokActivity activity = controller.get();
		Games.idle();
		Button scale = button(activity, R.id.button_scale);
		int size = board(activity).getLayoutParams().width;
		String[] labels = { "x1.25", "x1.50", "x1.75", "x2.00", "x1.00", "x1.25" };
		// Each click adds 0.25 up to 2.00 and then wraps to 1.00; the width follows, e.g. 400
		// becomes (int) (400 * 1.75) = 700.
		float[] factors = { 1.25f, 1.5f, 1.75f, 2f, 1f, 1.25f };
		for (int i = 0; i < labels.length; i++) {
			scale.performClick();
			assertEquals(labels[i], scale.getText());
			assertEquals((int) (size * factors[i]), board(activity).getLayoutParams().width);
		}

		Board board = board(activity);
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 90, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 80, 90, 0));
		// Dragging 20 left and 10 up moves the left margin to -20 and places no stone, so a drag
		// is not taken as a tap.
		assertEquals(-20, ((FrameLayout.LayoutParams) board.getLayoutParams()).leftMargin);
		assertEquals(0, stones(activity).size());

		controller.pause().stop().destroy();
		activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS));
		// A new activity starts at x1.25, the scale last chosen before the destroy.
		assertEquals("x1.25", button(activity, R.id.button_scale).getText());
	}

	@Test
	public void autoFocusCentresTheNewStoneOnAnEnlargedBoard() throws Exception {
		OmokActivity activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS).putExtra(SettingActivity.PREF_KEY_AUTO_FOCUS, true));
		button(activity, R.id.button_scale).performClick();
		tap(activity, 9, 7);
		// A stone right of centre on the enlarged board scrolls the board left, giving a negative
		// margin.
		assertTrue(((FrameLayout.LayoutParams) board(activity).getLayoutParams()).leftMargin < 0);
	}

	@Test
	public void twoTouchMarksFirstAndPlacesOnTheSecondTapOfThePoint() throws Exception {
		OmokActivity activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS).putExtra(SettingActivity.PREF_KEY_TWO_TOUCH, true));
		tap(activity, 7, 7);
		tap(activity, 8, 8);
		// The first tap only marks; a tap on another point moves the mark, and a second tap on the
		// marked point places black there.
		assertEquals(0, stones(activity).size());
		tap(activity, 8, 8);
		assertTrue(stones(activity).get(0).is(8, 8, Stone.BLACK));
	}

	@Test
	public void theTimerCountsDownInTheTitleAndTimeOverPasses() throws Exception {
		OmokActivity activity = start(extras(RENJU, BOARD_15, 1, 1, TWO_PLAYERS));
		// Timer index 1 gives 15 seconds, shown at the end of the title.
		assertTrue(activity.getTitle().toString().endsWith("[15s]"));
		Games.waitFor(() -> activity.getTitle().toString().endsWith("[14s]"));
		Games.waitFor(() -> activity.getString(R.string.time_over).equals(ShadowToast.getTextOfLatestToast()));
		tap(activity, 7, 7);
		// Time over passed black's turn, so the first tap places white.
		assertEquals(Stone.WHITE, stones(activity).get(0).getType());
	}

	@Test
	public void aTapAfterTheEndTogglesTheOrderNumbers() throws Exception {
		OmokActivity activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS));
		tap(activity, 7, 7);
		// During play a tap places a stone and leaves the numbers off.
		assertEquals(false, Games.get(board(activity), "mIsShowOrderNumber"));
		for (int i = 0; i < 6; i++) {
			play(activity, new int[] { 14, 2 * i }, new int[] { 0, 2 * i });
		}
		button(activity, R.id.button_pass).performClick();
		button(activity, R.id.button_pass).performClick();
		// Once two passes end the game, each tap flips the order numbers.
		tap(activity, 7, 7);
		assertEquals(true, Games.get(board(activity), "mIsShowOrderNumber"));
		tap(activity, 7, 7);
		assertEquals(false, Games.get(board(activity), "mIsShowOrderNumber"));
	}

	@Test
	public void soundAndVibrationFollowTheirSettings() throws Exception {
		OmokActivity activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS));
		SoundPool pool = (SoundPool) Games.get(Games.get(activity, "mSoundPlayer"), "mSoundPool");
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		tap(activity, 7, 7);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tock));
		// A placed stone vibrates for 30 ms.
		assertEquals(30, shadowOf(vibrator).getMilliseconds());

		Games.freshProcess();
		activity = start(extras(RENJU, BOARD_15, 0, 1, TWO_PLAYERS).putExtra(SettingActivity.PREF_KEY_SOUND, false)
				.putExtra(SettingActivity.PREF_KEY_VIBRATION, false));
		pool = (SoundPool) Games.get(Games.get(activity, "mSoundPlayer"), "mSoundPool");
		// A second of idling lets any vibration still running end before the check that nothing
		// vibrates.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(shadowOf(vibrator).isVibrating());
		tap(activity, 7, 7);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.tock));
		assertFalse(shadowOf(vibrator).isVibrating());
	}
}
