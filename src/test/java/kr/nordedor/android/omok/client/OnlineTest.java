package kr.nordedor.android.omok.client;

import static kr.nordedor.android.omok.Games.board;
import static kr.nordedor.android.omok.Games.stones;
import static kr.nordedor.android.omok.Games.tap;
import static kr.nordedor.android.omok.Games.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.nordedor.android.omok.Board;
import kr.nordedor.android.omok.Games;
import kr.nordedor.android.omok.OmokActivity;
import kr.nordedor.android.omok.R;
import kr.nordedor.android.omok.stone.Stone;

/** The lobby and online games against the server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	/**
	 * Stays null in tests that open their own ServerSocket or none, so tearDown closes it only
	 * when set.
	 */
	private GameServer mServer = null;
	/**
	 * Every Peer made through peer() is kept here so tearDown can close its socket.
	 */
	private final List<Peer> mPeers = new ArrayList<Peer>();

	@Before
	public void setUp() throws Exception {
		Games.freshProcess();
		System.setProperty("omok.server.host", "127.0.0.1");
		Context context = RuntimeEnvironment.getApplication();
		// This line number is the app's phone in every test; the peers here use "010" plus their
		// id, so none of them shares it.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01000000001");
	}

	@After
	public void tearDown() throws Exception {
		Games.endAll();
		for (Peer peer : mPeers) {
			peer.close();
		}
		if (mServer != null) {
			mServer.close();
		}
	}

	private void server(String minimumVersion, long aliveMillis) throws Exception {
		// Port 5555 is also the one Peer and the tests' own ServerSockets use; aliveMillis is how
		// often the server asks clients whether they are alive, 60000 in most tests and 200 in the
		// keep-alive test.
		mServer = new GameServer(5555, minimumVersion, "Hello, players", aliveMillis);
	}

	private Peer peer(String id) throws Exception {
		// For example, peer("p1") uses the phone 010p1, and the Peer constructor has logged in by
		// the time it returns.
		Peer peer = new Peer(id, "010" + id);
		mPeers.add(peer);
		return peer;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog(String title) throws Exception {
		// Polls until the latest alert dialog is showing with exactly this title; a dialog with
		// another title keeps it waiting.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the dialog's field and presses OK. */
	private static void answer(AlertDialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.editText)).setText(text);
		// Games.idle after the click lets the work posted by the OK press run before the caller
		// checks results.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Games.idle();
	}

	private RoomActivity lobby(String id) throws Exception {
		RoomActivity room = Games.launch(RoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class));
		answer(dialog("Join"), id);
		// The lobby counts as ready only once room_id shows the id that was typed.
		waitFor(() -> id.equals(text(room, R.id.room_id)));
		return room;
	}

	private static Intent next(Activity activity) throws Exception {
		// A one-element array lets the lambda hand back the intent it found, since a lambda can
		// only capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The lobby makes a normal room, the peer enters it: the app plays black. */
	private OmokActivity normalGame(RoomActivity room, Peer peer) throws Exception {
		room.findViewById(R.id.button_create_normal_room).performClick();
		// awaitNormalRoom refreshes until index 7 of the lobby data, the normal-room count, is
		// nonzero, so the peer enters only after the server holds the room; entering earlier would
		// find no opponent.
		peer.awaitNormalRoom();
		peer.send(Command.TO_SERVER_REQUEST_ENTER_NORMAL_ROOM, null);
		Intent game = next(room);
		// The server makes the room's maker black, so the app, which made it, gets IS_BLACK true.
		assertTrue(game.getBooleanExtra(RoomActivity.PREF_KEY_ONLINE_IS_BLACK, false));
		assertTrue(game.getBooleanExtra(RoomActivity.PREF_KEY_ONLINE_IS_NORMAL_GAME, false));
		return Games.launch(OmokActivity.class, game);
	}

	/** The game is over on the app's board with black's win shown, and the peer was told so. */
	private static void blackWonForBoth(Board board, Peer peer) throws Exception {
		waitFor(() -> board.isGameOver());
		// The server sends "0" to both players when the winner played black.
		assertEquals("0", peer.expect(Command.TO_CLIENT_SEND_WIN));
		assertEquals("★ Black Win ★", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void joinFillsTheLobbyAndATakenIdGivesTheJoinError() throws Exception {
		server("1.0", 60000);
		// "taken" is already registered to another phone, so joining with it gives the join_error
		// toast, after which the Join dialog is shown again.
		peer("taken");
		RoomActivity room = Games.launch(RoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class));
		answer(dialog("Join"), "taken");
		waitFor(() -> room.getString(R.string.join_error).equals(ShadowToast.getTextOfLatestToast()));
		answer(dialog("Join"), "me");
		waitFor(() -> "me".equals(text(room, R.id.room_id)));
		// Rank is 1 plus the number of accounts with a higher score; with both accounts at 0 that
		// gives 1위, and the total user line counts both accounts.
		assertEquals("0승 0패 (0%)", text(room, R.id.room_record));
		assertEquals("0점", text(room, R.id.room_score));
		assertEquals("1위", text(room, R.id.room_ranking));
		assertEquals("2명 (playing 0명)", text(room, R.id.room_total_user));
		assertEquals("0개", text(room, R.id.room_normal_room));
		// The notice comes after the lobby data, so it is waited for separately.
		waitFor(() -> "Hello, players".equals(text(room, R.id.room_notice)));

		// The next start knows the phone and skips the ID.
		Games.endAll();
		// After the activities end and the process state is reset, the server still has an account
		// with this phone, so the lobby shows "me" without a Join dialog.
		Games.freshProcess();
		RoomActivity again = Games.launch(RoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class));
		waitFor(() -> "me".equals(text(again, R.id.room_id)));
	}

	@Test
	public void anOldVersionIsAskedToUpdate() throws Exception {
		server("2.0", 60000);
		RoomActivity room = Games.launch(RoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class));
		// The server's minimum of 2.0 is above the version the app sends, so the Update dialog
		// appears; its negative button finishes the lobby.
		dialog("Update").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Games.idle();
		assertTrue(room.isFinishing());
	}

	@Test
	public void rankingSharesTiedRanksAndHighlightsTheOwnRow() throws Exception {
		server("1.0", 60000);
		Peer winner = peer("p1");
		Peer loser = peer("p2");
		// p1 makes a room, and sync makes sure the server has handled it before p2 enters. p1 then
		// reports a win, which gives p1 10 points and leaves p2 at 0, since a loss takes 5 but
		// never goes below 0.
		winner.send(Command.TO_SERVER_REQUEST_CREATE_NORMAL_ROOM, null);
		winner.sync();
		loser.send(Command.TO_SERVER_REQUEST_ENTER_NORMAL_ROOM, null);
		winner.expect(Command.TO_CLIENT_START_NORMAL_GAME);
		winner.send(Command.TO_SERVER_SEND_WIN, null);
		winner.expect(Command.TO_CLIENT_SEND_WIN);
		RoomActivity room = lobby("me");

		room.findViewById(R.id.button_ranking).performClick();
		RankingActivity ranking = Games.launch(RankingActivity.class, next(room));
		ListView list = (ListView) ranking.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// p1 at 10 is first, while p2 and me, both at 0, share rank 2. The server sorts by score
		// with a stable sort over join order, so p2 comes before me.
		String[] ids = { "p1", "p2", "me" }, ranks = { "1", "2", "2" };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(ids[i], ((TextView) row.findViewById(R.id.id)).getText());
			assertEquals(ranks[i], ((TextView) row.findViewById(R.id.ranking)).getText());
			// Only the app's own row, the third, has its score drawn in the highlight color.
			int color = room.getResources().getColor(i == 2 ? R.color.ranking_highlight_text : R.color.room_text);
			assertEquals(color, ((TextView) row.findViewById(R.id.score)).getCurrentTextColor());
		}

		// Opened again, the list makes its rows for the new screen.
		Games.controller(ranking).pause().stop().destroy();
		room.findViewById(R.id.button_ranking).performClick();
		RankingActivity again = Games.launch(RankingActivity.class, next(room));
		ListView rows = (ListView) again.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertSame(again, rows.getAdapter().getView(0, null, rows).getContext());
	}

	@Test
	public void aMessageLengthSplitBetweenTwoReadsIsJoined() throws Exception {
		// The test listens on 5555 itself and writes raw frames, so it decides where the bytes are
		// cut.
		try (ServerSocket server = new ServerSocket(5555)) {
			RoomActivity room = Games.launch(RoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class));
			try (Socket socket = server.accept()) {
				byte[] notice = Peer.frame(Command.TO_CLIENT_SEND_NOTICE, "Split"), askId = Peer.frame(Command.TO_CLIENT_REQUEST_ID, null);
				// The first write is the whole notice frame plus the first 2 of the ID request's 4
				// length bytes; the rest follows 300 ms later. The Join dialog can only appear if
				// the client joins the two halves of the length.
				byte[] first = Arrays.copyOf(notice, notice.length + 2);
				System.arraycopy(askId, 0, first, notice.length, 2);
				socket.getOutputStream().write(first);
				Thread.sleep(300);
				socket.getOutputStream().write(askId, 2, askId.length - 2);
				dialog("Join");
				assertEquals("Split", text(room, R.id.room_notice));
			}
		}
	}

	@Test
	public void aFailedConnectLeavesTheNextOneToOpenItsSocket() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Client client = Client.getInstance();
		client.setHandler(new Handler(Looper.getMainLooper()));
		// The first connect finds nothing listening on 5555 and must return false. The second,
		// with a listener up, must return true, and its connection is accepted within the 5 s
		// timeout.
		assertFalse(client.connect(context, null));
		try (ServerSocket server = new ServerSocket(5555)) {
			server.setSoTimeout(5000);
			assertTrue(client.connect(context, null));
			server.accept().close();
		}
	}

	@Test
	public void enteringANormalRoomWithNoneWaitingSaysSo() throws Exception {
		server("1.0", 60000);
		RoomActivity room = lobby("me");
		// With no room waiting on the server, entering gets NO_OPPONENT, shown as the no_room
		// toast.
		room.findViewById(R.id.button_enter_normal_room).performClick();
		waitFor(() -> room.getString(R.string.no_room).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNormalGameRelaysMovesAndTheWinEndsItForBoth() throws Exception {
		server("1.0", 60000);
		Peer peer = peer("p1");
		OmokActivity game = normalGame(lobby("me"), peer);
		assertTrue(((TextView) game.findViewById(R.id.textViewBlack)).getText().toString().startsWith("[me] 0승 0패"));
		assertTrue(((TextView) game.findViewById(R.id.textViewWhite)).getText().toString().startsWith("[p1] 0승 0패"));
		Board board = board(game);
		assertTrue(board.isMyTurn());
		// Black taps (3,7) through (6,7) and the peer answers each with white at (i,0). Black's
		// stone comes first in each round, so white's i-th stone sits at index 2*i+1.
		for (int i = 0; i < 4; i++) {
			tap(game, 3 + i, 7);
			assertEquals((3 + i) + "|7", peer.expect(Command.TO_CLIENT_SEND_STONE_POSITION));
			waitFor(() -> !board.isMyTurn());
			peer.send(Command.TO_SERVER_SEND_STONE_POSITION, i + "|0");
			waitFor(() -> board.isMyTurn());
			assertTrue(stones(game).get(2 * i + 1).is(i, 0, Stone.WHITE));
		}
		// The fifth black stone at (7,7) completes five in a row from x 3 to 7 along y 7, ending
		// the game with black's win.
		tap(game, 7, 7);
		blackWonForBoth(board, peer);
	}

	@Test
	public void aSecretGameByTheOpponentsIdEndsOnTheTimer() throws Exception {
		server("1.0", 60000);
		Peer peer = peer("p1");
		RoomActivity room = lobby("me");
		peer.send(Command.TO_SERVER_REQUEST_CREATE_SECRET_ROOM, null);
		// sync waits until the server has the peer's secret room, so the app's entry by the peer's
		// id finds the host.
		peer.sync();
		room.findViewById(R.id.button_enter_secret_room).performClick();
		answer(dialog("Enter secret room"), "p1");
		Intent intent = next(room);
		// The room's maker plays black, so the app plays white and waits for the first move.
		assertFalse(intent.getBooleanExtra(RoomActivity.PREF_KEY_ONLINE_IS_BLACK, true));
		assertFalse(intent.getBooleanExtra(RoomActivity.PREF_KEY_ONLINE_IS_NORMAL_GAME, true));
		OmokActivity game = Games.launch(OmokActivity.class, intent);
		Board board = board(game);
		assertFalse(board.isMyTurn());
		peer.send(Command.TO_SERVER_SEND_STONE_POSITION, "7|7");
		waitFor(() -> board.isMyTurn());

		// Skip to the last second of the white player's 30.
		Field time = Board.class.getDeclaredField("mTime");
		time.setAccessible(true);
		time.setInt(board, 1);
		// The app running out of time as white means black, the peer, won; the server sends "0" to
		// both.
		blackWonForBoth(board, peer);
	}

	@Test
	public void givingUpEndsTheGameAndAnOpponentsDisconnectClosesIt() throws Exception {
		server("1.0", 60000);
		Peer peer = peer("p1");
		RoomActivity room = lobby("me");
		// The lobby's controller is kept so it can be paused and stopped while the game runs, and
		// restarted and resumed afterwards.
		ActivityController<?> lobby = Games.controller(room);
		OmokActivity game = normalGame(room, peer);
		lobby.pause().stop();
		game.onBackPressed();
		dialog("Give up this game?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Games.idle();
		// Giving up counts as the app losing; the app was black, so the peer hears "1" for white's
		// win.
		assertEquals("1", peer.expect(Command.TO_CLIENT_SEND_WIN));
		assertTrue(game.isFinishing());

		// Back in the lobby, a second game starts.
		lobby.restart().resume();
		OmokActivity second = normalGame(room, peer);
		// The peer's DISCONNECT ends its server session, which tells the app its opponent left;
		// the game then finishes and shows the disconnected toast.
		peer.send(Command.TO_SERVER_DISCONNECT, null);
		waitFor(() -> second.isFinishing());
		assertEquals(room.getString(R.string.disconnected_from_opponent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theClientAnswersKeepAliveAndCanWithdraw() throws Exception {
		// At 200 ms the server asks about five times during the second-long sleep and drops a
		// client that missed the previous ask, so the refresh only completes if the app answered
		// every one.
		server("1.0", 200);
		RoomActivity room = lobby("me");
		Thread.sleep(1000);
		room.findViewById(R.id.button_refresh).performClick();
		waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());

		RoboMenu menu = new RoboMenu(room);
		room.onPrepareOptionsMenu(menu);
		// The first options item opens the Withdraw dialog; answering "yes" sends the request, and
		// the response finishes the lobby with the withdrew toast.
		room.onOptionsItemSelected(menu.getItem(0));
		answer(dialog("Withdraw"), "yes");
		waitFor(() -> room.isFinishing());
		assertEquals(room.getString(R.string.withdrew), ShadowToast.getTextOfLatestToast());
	}
}
