package kr.nordedor.android.omok.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.nordedor.android.omok.data.Data;

/** The opponent's side: a small client speaking the game protocol to the server stand-in. */
class Peer {
	private final Socket mSocket;
	private final DataOutputStream mOut;
	private final LinkedBlockingQueue<Data> mReceived = new LinkedBlockingQueue<Data>();

	Peer(String id, String phone) throws Exception {
		mSocket = new Socket("127.0.0.1", 5555);
		mOut = new DataOutputStream(mSocket.getOutputStream());
		final DataInputStream in = new DataInputStream(mSocket.getInputStream());
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						byte[] bytes = new byte[in.readInt()];
						in.readFully(bytes);
						mReceived.add((Data) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject());
					}
				} catch (Exception e) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		send(Command.TO_SERVER_SEND_VERSION_NAME_AND_PHONE_NUMBER, "1.0|" + phone);
		expect(Command.TO_CLIENT_REQUEST_ID);
		send(Command.TO_SERVER_SEND_ID_AND_PHONE_NUMBER, id + "|" + phone);
		expect(Command.TO_CLIENT_SEND_ALL_DATA);
	}

	/** One message as it goes over the wire: its length, then the serialized Data. */
	static byte[] frame(int command, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new Data(command, text));
		out.flush();
		return ByteBuffer.allocate(4 + bytes.size()).putInt(bytes.size()).put(bytes.toByteArray()).array();
	}

	void send(int command, String text) throws Exception {
		mOut.write(frame(command, text));
		mOut.flush();
	}

	/** Waits for the command, passing over others, and returns its text. */
	String expect(int command) throws Exception {
		while (true) {
			Data data = mReceived.poll(10, TimeUnit.SECONDS);
			if (data == null) {
				throw new AssertionError("no message " + command);
			}
			if (data.mCommand == command) {
				return data.getData();
			}
		}
	}

	/** Returns once the server has handled all this peer sent before. */
	void sync() throws Exception {
		send(Command.TO_SERVER_REQUEST_RANKING, null);
		expect(Command.TO_CLIENT_RESPONSE_RANKING);
	}

	/** Waits until someone waits in a normal room. */
	void awaitNormalRoom() throws Exception {
		do {
			send(Command.TO_SERVER_REQUEST_REFRESH, null);
		} while (expect(Command.TO_CLIENT_SEND_ALL_DATA).split("\\|")[7].equals("0"));
	}

	void close() throws Exception {
		mSocket.close();
	}
}
