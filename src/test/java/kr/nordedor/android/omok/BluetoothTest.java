/*
 * Plays both sides of a Bluetooth game under Robolectric: the peer is a shadow device, and the
 * test reads and writes the shadow socket's streams in its place. setUp enables the adapter and
 * bonds one device named "Peer", so the picker lists it. One test takes the connecting side from
 * the device picker through the settings message and an exchange of moves. The other listens,
 * takes a connection on the service's own server socket, follows the peer's settings, moves, pass
 * and restart, chats, and then loses the link. fromApp and toApp move the UTF-8 text of one
 * message at a time.
 */
package kr.nordedor.android.omok;

import static kr.nordedor.android.omok.Games.board;
import static kr.nordedor.android.omok.Games.stones;
import static kr.nordedor.android.omok.Games.tap;
import static kr.nordedor.android.omok.Games.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import kr.nordedor.android.omok.bluetooth.DeviceListActivity;
import kr.nordedor.android.omok.stone.Stone;

/** A Bluetooth game between the app and a peer on Robolectric's Bluetooth sockets. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	private BluetoothDevice mPeer;
	/**
	 * What the app writes to its socket is read here; what the test writes to mToApp is what the
	 * app reads.
	 */
	private InputStream mFromApp;
	private OutputStream mToApp;

	@Before
	public void setUp() throws Exception {
		// Robolectric runs the tests in one JVM, so singletons an earlier test set are cleared
		// first.
		Games.freshProcess();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		mPeer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(mPeer).setName("Peer");
		shadowOf(adapter).setBondedDevices(Collections.singleton(mPeer));
	}

	@After
	public void tearDown() {
		Games.endAll();
	}

	private static OmokActivity game() {
		// Rule 0, board 2, timer 0, level 1 and mode 2, with the Bluetooth flag set; the
		// connecting test later sees the first three sent as 0|2|0.
		return Games.start(Games.extras(0, 2, 0, 1, 2).putExtra(SettingActivity.PREF_KEY_BLUETOOTH, true));
	}

	private static AlertDialog bluetoothDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms this is the Bluetooth choice dialog before a test clicks one of its buttons.
		assertEquals("Bluetooth game", String.valueOf(shadowOf(dialog).getTitle()));
		return dialog;
	}

	private void connect(BluetoothSocket socket) {
		mFromApp = shadowOf(socket).getOutputStreamSink();
		mToApp = shadowOf(socket).getInputStreamFeeder();
	}

	private String fromApp() throws Exception {
		// waitFor turns the main looper while the service's writer works; then one read takes
		// whatever has arrived, up to 1024 bytes.
		waitFor(() -> mFromApp.available() > 0);
		byte[] buffer = new byte[1024];
		return new String(buffer, 0, mFromApp.read(buffer), "UTF-8");
	}

	private void toApp(String message) throws Exception {
		mToApp.write(message.getBytes("UTF-8"));
		mToApp.flush();
	}

	@Test
	public void theConnectingSidePicksTheDeviceSendsItsSettingsAndMovesFirst() throws Exception {
		OmokActivity game = game();
		// The negative button makes this the connecting side: the app then starts the device
		// picker for a result.
		bluetoothDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Games.idle();
		Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
		DeviceListActivity list = Games.launch(DeviceListActivity.class, pick);
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		assertEquals("Peer\n00:11:22:33:44:55", paired.getAdapter().getItem(0));
		shadowOf(paired).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals("00:11:22:33:44:55", picked.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));

		connect(mPeer.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		shadowOf(game).receiveResult(pick, Activity.RESULT_OK, picked);
		// The connecting side sends its settings first: the rule, board and timer given to game(),
		// joined by bars.
		assertEquals("ⓢⓔⓣ0|2|0", fromApp());
		waitFor(() -> board(game).isMyTurn());
		tap(game, 5, 5);
		assertEquals("ⓟⓞⓢ5|5", fromApp());
		toApp("ⓟⓞⓢ6|6");
		waitFor(() -> board(game).isMyTurn());
		// The peer's move is the second stone and white, since the connecting side moved first as
		// black.
		assertTrue(stones(game).get(1).is(6, 6, Stone.WHITE));
	}

	@Test
	public void theWaitingSideFollowsThePeerChatsAndClosesOnALostConnection() throws Exception {
		OmokActivity game = game();
		bluetoothDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Games.idle();
		Object service = Games.get(game, "mBluetoothService");
		// Reflection reaches the server socket the accept thread listens on, so the shadow peer
		// can connect to it.
		BluetoothServerSocket server = (BluetoothServerSocket) Games.get(Games.get(service, "mAcceptThread"), "mServerSocket");
		connect(shadowOf(server).deviceConnected(mPeer));
		// Waits for the hand-off to the reader thread before the peer sends anything.
		waitFor(() -> Games.get(service, "mConnectedThread") != null);

		toApp("ⓢⓔⓣ1|1|1");
		// The rule tag in the title and the 15-wide board show the app adopted the peer's rule 1
		// and board 1.
		waitFor(() -> game.getTitle().toString().startsWith("[Renju]"));
		assertEquals(15, Games.get(board(game), "mWidthCount"));
		toApp("ⓟⓞⓢ7|7");
		waitFor(() -> board(game).isMyTurn());
		tap(game, 8, 8);
		assertEquals("ⓟⓞⓢ8|8", fromApp());
		// A pass from the peer hands the turn back and shows the pass toast.
		toApp("ⓟⓐⓢⓢ0");
		waitFor(() -> board(game).isMyTurn());
		assertEquals(game.getString(R.string.pass), ShadowToast.getTextOfLatestToast());
		toApp("ⓐⓖⓐⓘⓝ");
		waitFor(() -> stones(game).isEmpty());

		// Plain text shows up in the chat list under the peer's name, as checked below.
		toApp("hello");
		ListView chat = (ListView) game.findViewById(R.id.chat_list);
		waitFor(() -> chat.getAdapter().getCount() == 1);
		EditText text = (EditText) game.findViewById(R.id.edit_text_out);
		Games.touch(text, 1, 1);
		text.setText("hi");
		Games.touch(game.findViewById(R.id.button_send), 1, 1);
		assertEquals("hi", fromApp());
		waitFor(() -> chat.getAdapter().getCount() == 2);
		assertEquals("[Peer] hello", chat.getAdapter().getItem(0));
		assertEquals("[Me] hi", chat.getAdapter().getItem(1));

		// Closing the feed gives the reader end of stream, which the service reports as a lost
		// connection; the app shows that toast and finishes.
		mToApp.close();
		waitFor(() -> game.isFinishing());
		assertEquals(game.getString(R.string.device_connection_was_lost), ShadowToast.getTextOfLatestToast());
	}
}
