/*
 * Keeps one Bluetooth RFCOMM game link and moves it through none, listen, connecting and
 * connected. start() opens a listening thread and connect() an outgoing one; whichever gets a
 * socket first calls connected(), which cancels the other threads and starts a reader thread.
 * Every state change, received or sent buffer, toast text and failure is posted to the handler, so
 * the activity learns of it on its own thread. The service's monitor guards the state and the
 * three thread fields, and the worker threads take it before they change them.
 */
package kr.nordedor.android.omok.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import kr.nordedor.android.omok.OmokActivity;
import kr.nordedor.android.omok.R;

/**
 * One Bluetooth connection between two games: it listens, connects, and then reads and writes
 * the bytes of the connection. Everything it learns goes to the handler as OmokActivity's
 * MESSAGE_* codes.
 */
public class BluetoothService {
	// States, sent as arg1 of MESSAGE_STATE_CHANGE
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private static final String NAME = "Omok";
	/**
	 * Both sides must use this UUID: the listener registers it in its service record and the
	 * connecting side looks it up by it, so a copy with another value can never pair.
	 */
	private static final UUID OMOK_UUID = UUID.fromString("5c1a9e52-3b3f-4d1c-9a0e-6f6d6f6b0001");

	private final Context mContext;
	private final Handler mHandler;
	private final BluetoothAdapter mAdapter;
	private AcceptThread mAcceptThread = null;
	private ConnectThread mConnectThread = null;
	private ConnectedThread mConnectedThread = null;
	/**
	 * Changed only through setState and read under the service lock, because the worker threads
	 * and the UI thread both read it.
	 */
	private int mState = STATE_NONE;

	public BluetoothService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Every change is posted with the new state in arg1, so the handler sees each step the field
	 * went through, in order.
	 */
	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(OmokActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Leaves the accept thread running, so a listening side keeps listening while it also tries an
	 * outgoing link; connected() and stop() cancel it themselves. Callers hold the lock.
	 */
	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/** Drops any connection and waits for a peer to connect. */
	public synchronized void start() {
		cancelThreads();
		// Reuses a running accept thread rather than opening a second server socket on the same
		// UUID.
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/** Connects to the device; the side that connects moves first. */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		cancelThreads();
		// The accept thread is not stopped here, so an incoming connection can still win the race;
		// connected() then cancels this thread.
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, boolean fromConnect) {
		cancelThreads();
		// This may be the calling accept thread: closing its server socket makes its next accept()
		// fail, which ends its loop.
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		// The name comes before the state change: the handler reads who moves first at state 3.
		Message msg = mHandler.obtainMessage(OmokActivity.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(OmokActivity.DEVICE_NAME, device.getName());
		bundle.putBoolean(OmokActivity.FROM_CONNECT, fromConnect);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_CONNECTED);
	}

	/** Ends every thread and socket. */
	public synchronized void stop() {
		cancelThreads();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		setState(STATE_NONE);
	}

	/**
	 * Takes the thread reference under the lock but writes outside it, so a slow socket write does
	 * not hold the lock the worker threads need. In any state but connected the bytes are dropped
	 * without a message.
	 */
	public void write(byte[] out) {
		ConnectedThread thread;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			thread = mConnectedThread;
		}
		thread.write(out);
	}

	/**
	 * The toast text is posted before the bare code, so the handler shows the reason before it
	 * acts on the failure.
	 */
	private void report(int stringId, int what) {
		Message msg = mHandler.obtainMessage(OmokActivity.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(OmokActivity.TOAST, mContext.getString(stringId));
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		mHandler.sendEmptyMessage(what);
	}

	private void connectionFailed() {
		report(R.string.unable_to_connect_device, OmokActivity.MESSAGE_CONNECTION_FAILED);
	}

	private void connectionLost() {
		report(R.string.device_connection_was_lost, OmokActivity.MESSAGE_CONNECTION_LOST);
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mServerSocket;

		AcceptThread() {
			BluetoothServerSocket serverSocket = null;
			try {
				// If this fails, mServerSocket stays null and run() returns at once without
				// telling the handler.
				serverSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, OMOK_UUID);
			} catch (IOException e) {
			}
			mServerSocket = serverSocket;
		}

		@Override
		public void run() {
			// Loops because a socket that arrives while the state is neither listen nor connecting
			// is closed and listening goes on.
			while (mServerSocket != null && BluetoothService.this.getState() != STATE_CONNECTED) {
				BluetoothSocket socket;
				try {
					// Blocks until a peer connects; cancel() closing the server socket ends the
					// wait with an IOException.
					socket = mServerSocket.accept();
				} catch (IOException e) {
					break;
				}
				synchronized (BluetoothService.this) {
					// Checking under the lock settles a race with a ConnectThread that succeeded
					// at the same moment: the second socket is closed instead of replacing the
					// first.
					if (mState == STATE_LISTEN || mState == STATE_CONNECTING) {
						connected(socket, socket.getRemoteDevice(), false);
					} else {
						close(socket);
					}
				}
			}
		}

		void cancel() {
			try {
				if (mServerSocket != null) {
					mServerSocket.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mDevice = device;
			try {
				mSocket = secure ? device.createRfcommSocketToServiceRecord(OMOK_UUID)
						: device.createInsecureRfcommSocketToServiceRecord(OMOK_UUID);
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			// A running discovery scan slows a connection attempt, so it is stopped first.
			mAdapter.cancelDiscovery();
			try {
				mSocket.connect();
			} catch (Exception e) {
				close(mSocket);
				synchronized (BluetoothService.this) {
					// A thread that was cancelled or replaced by a newer connect() returns
					// quietly, so only the current attempt reports a failure.
					if (mConnectThread != this) {
						return;
					}
					mConnectThread = null;
				}
				connectionFailed();
				return;
			}
			synchronized (BluetoothService.this) {
				// Cleared before connected(), whose cancelThreads() would otherwise cancel this
				// thread and close the socket it is handing over.
				mConnectThread = null;
				connected(mSocket, mDevice, true);
			}
		}

		void cancel() {
			close(mSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private InputStream mInStream;
		private OutputStream mOutStream;
		/**
		 * Set before cancel() closes the socket, so the read error that the close causes is not
		 * reported as a lost link; volatile because the reader thread checks it.
		 */
		private volatile boolean mCancelled = false;

		ConnectedThread(BluetoothSocket socket) {
			mSocket = socket;
			try {
				mInStream = socket.getInputStream();
				mOutStream = socket.getOutputStream();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					int bytes = mInStream.read(buffer);
					// -1 means the peer closed its end; raising it as an IOException sends it down
					// the same lost-link path.
					if (bytes < 0) {
						throw new IOException("closed");
					}
					// Posts a copy sized to the bytes read, e.g. a 7-byte read gives 7 in arg1 and
					// a 7-byte array, so the next read can reuse the buffer. A read returns
					// whatever has arrived, so one message may hold part of a peer write or
					// several writes.
					mHandler.obtainMessage(OmokActivity.MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
				} catch (IOException e) {
					if (!mCancelled) {
						connectionLost();
					}
					break;
				}
			}
		}

		void write(byte[] out) {
			try {
				mOutStream.write(out);
				mOutStream.flush();
				// The caller's own array is echoed as MESSAGE_WRITE, and only after the flush
				// succeeds.
				mHandler.obtainMessage(OmokActivity.MESSAGE_WRITE, -1, -1, out).sendToTarget();
			} catch (IOException e) {
			}
		}

		void cancel() {
			mCancelled = true;
			close(mSocket);
		}
	}

	/**
	 * Accepts null and swallows close errors, so cancel paths can call it on a socket that never
	 * opened.
	 */
	private static void close(BluetoothSocket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}
}
