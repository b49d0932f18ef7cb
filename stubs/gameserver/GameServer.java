package gameserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.nordedor.android.omok.client.Command;
import kr.nordedor.android.omok.data.Data;

/**
 * Stand-in for the online game server, which can't be had here. It speaks the client's protocol
 * (client/Command.java, Sender.java, ClientThread.java): each message is a 4-byte length and a
 * serialized Data. Accounts live in memory, keyed by ID and phone number.
 *
 * Start: java -cp target/classes gameserver.GameServer [port] [minimum version] [notice]
 */
public class GameServer {
	private static final int WIN_POINTS = 10;
	private static final int LOSE_POINTS = 5;

	private static class Account {
		String id;
		String phone;
		int win, lose, score;
	}

	private class Session extends Thread {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		Account account;
		Session opponent;
		boolean black, playing, waitingNormal, waitingSecret, alive = true;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				while (true) {
					byte[] bytes = new byte[in.readInt()];
					in.readFully(bytes);
					Data data = read(bytes);
					synchronized (GameServer.this) {
						if (!handle(this, data.mCommand, data.getData())) {
							break;
						}
					}
				}
			} catch (Exception e) {
				// closed or broken: the session ends
			}
			synchronized (GameServer.this) {
				leave(this);
			}
		}

		void send(int command, String text) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream object = new ObjectOutputStream(bytes);
				object.writeObject(new Data(command, text));
				object.flush();
				synchronized (out) {
					out.writeInt(bytes.size());
					out.write(bytes.toByteArray());
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private final ServerSocket mServerSocket;
	private final String mMinimumVersion;
	private final String mNotice;
	private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
	private final List<Session> mSessions = new ArrayList<Session>();
	private final Timer mTimer = new Timer(true);

	public GameServer(int port, String minimumVersion, String notice, long aliveMillis) throws IOException {
		mServerSocket = new ServerSocket();
		mServerSocket.setReuseAddress(true);
		mServerSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		mMinimumVersion = minimumVersion;
		mNotice = notice;
		// Now and then every client is asked if it is alive; one that did not answer the last
		// question is dropped.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (GameServer.this) {
					for (Session session : new ArrayList<Session>(mSessions)) {
						if (!session.alive) {
							session.close();
						}
						session.alive = false;
						session.send(Command.TO_CLIENT_IS_ALIVE, null);
					}
				}
			}
		}, aliveMillis, aliveMillis);
		Thread accept = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						Session session = new Session(mServerSocket.accept());
						synchronized (GameServer.this) {
							mSessions.add(session);
						}
						session.start();
					}
				} catch (IOException e) {
					// server closed
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public synchronized void close() throws IOException {
		mTimer.cancel();
		mServerSocket.close();
		for (Session session : mSessions) {
			session.close();
		}
	}

	private static Data read(byte[] bytes) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!Data.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in message");
				}
				return super.resolveClass(desc);
			}
		};
		return (Data) in.readObject();
	}

	/** Handles one message; false ends the session. */
	private boolean handle(Session session, int command, String text) {
		String[] parts = text == null ? new String[0] : text.split("\\|", -1);
		switch (command) {
		case Command.TO_SERVER_SEND_VERSION_NAME_AND_PHONE_NUMBER:
			if (compareVersions(parts[0], mMinimumVersion) < 0) {
				session.send(Command.TO_CLIENT_NEED_UPDATE, null);
			} else {
				Account account = findByPhone(parts.length > 1 ? parts[1] : "");
				if (account != null) {
					login(session, account);
				} else {
					session.send(Command.TO_CLIENT_REQUEST_ID, null);
				}
			}
			break;
		case Command.TO_SERVER_SEND_ID_AND_PHONE_NUMBER: {
			Account account = mAccounts.get(parts[0]);
			String phone = parts.length > 1 ? parts[1] : "";
			if (account != null && !account.phone.equals(phone)) {
				session.send(Command.TO_CLIENT_SEND_JOIN_ERROR, null);
			} else {
				if (account == null) {
					account = new Account();
					account.id = parts[0];
					account.phone = phone;
					mAccounts.put(account.id, account);
				}
				login(session, account);
			}
			break;
		}
		case Command.TO_SERVER_REQUEST_REFRESH:
			session.waitingNormal = session.waitingSecret = false;
			sendAllData(session);
			break;
		case Command.TO_SERVER_REQUEST_RANKING: {
			List<Account> accounts = new ArrayList<Account>(mAccounts.values());
			accounts.sort((a, b) -> b.score - a.score);
			StringBuilder ranking = new StringBuilder();
			for (Account a : accounts) {
				ranking.append(ranking.length() > 0 ? "|" : "").append(a.id + "|" + a.win + "|" + a.lose + "|" + a.score);
			}
			session.send(Command.TO_CLIENT_RESPONSE_RANKING, ranking.toString());
			break;
		}
		case Command.TO_SERVER_REQUEST_CREATE_NORMAL_ROOM:
			session.waitingSecret = false;
			session.waitingNormal = true;
			break;
		case Command.TO_SERVER_REQUEST_CREATE_SECRET_ROOM:
			session.waitingNormal = false;
			session.waitingSecret = true;
			break;
		case Command.TO_SERVER_REQUEST_ENTER_NORMAL_ROOM:
		case Command.TO_SERVER_REQUEST_ENTER_SECRET_ROOM: {
			boolean normal = command == Command.TO_SERVER_REQUEST_ENTER_NORMAL_ROOM;
			Session host = null;
			for (Session s : mSessions) {
				if (s != session && (normal ? s.waitingNormal : s.waitingSecret && s.account.id.equals(text))) {
					host = s;
					break;
				}
			}
			if (host == null) {
				session.send(Command.TO_CLIENT_NO_OPPONENT, null);
			} else {
				startGame(host, session, normal ? Command.TO_CLIENT_START_NORMAL_GAME : Command.TO_CLIENT_START_SECRET_GAME);
			}
			break;
		}
		case Command.TO_SERVER_SEND_STONE_POSITION:
			if (session.playing) {
				session.opponent.send(Command.TO_CLIENT_SEND_STONE_POSITION, text);
				session.send(Command.TO_CLIENT_SET_NEXT_TURN, null);
			}
			break;
		case Command.TO_SERVER_SEND_PASS:
			if (session.playing) {
				session.opponent.send(Command.TO_CLIENT_SEND_PASS, null);
			}
			break;
		case Command.TO_SERVER_SEND_WIN:
			endGame(session, true);
			break;
		case Command.TO_SERVER_SEND_LOSE:
		case Command.TO_SERVER_SEND_GIVE_UP:
			endGame(session, false);
			break;
		case Command.TO_SERVER_REQUEST_WITHDRAW:
			if (session.account != null) {
				mAccounts.remove(session.account.id);
				session.account = null;
			}
			session.send(Command.TO_CLIENT_RESPONSE_WITHDRAW, null);
			break;
		case Command.TO_SERVER_DISCONNECT_TO_OPPONENT:
			leaveGame(session);
			break;
		case Command.TO_SERVER_DISCONNECT:
			return false;
		case Command.TO_SERVER_I_AM_ALIVE:
			session.alive = true;
			break;
		}
		return true;
	}

	private void login(Session session, Account account) {
		session.account = account;
		sendAllData(session);
		session.send(Command.TO_CLIENT_SEND_NOTICE, mNotice);
	}

	private Account findByPhone(String phone) {
		for (Account account : mAccounts.values()) {
			if (account.phone.equals(phone)) {
				return account;
			}
		}
		return null;
	}

	private void sendAllData(Session session) {
		Account me = session.account;
		if (me == null) {
			return;
		}
		int ranking = 1, playing = 0, normalRooms = 0, secretRooms = 0;
		for (Account a : mAccounts.values()) {
			ranking += a.score > me.score ? 1 : 0;
		}
		for (Session s : mSessions) {
			playing += s.playing ? 1 : 0;
			normalRooms += s.waitingNormal ? 1 : 0;
			secretRooms += s.waitingSecret ? 1 : 0;
		}
		session.send(Command.TO_CLIENT_SEND_ALL_DATA, me.id + "|" + me.win + "|" + me.lose + "|" + me.score + "|" + ranking + "|"
				+ mAccounts.size() + "|" + playing + "|" + normalRooms + "|" + secretRooms);
	}

	/** The player who made the room plays black. */
	private void startGame(Session host, Session guest, int command) {
		host.waitingNormal = host.waitingSecret = guest.waitingNormal = guest.waitingSecret = false;
		host.opponent = guest;
		guest.opponent = host;
		host.playing = guest.playing = true;
		host.black = true;
		guest.black = false;
		host.send(command, "0|" + info(guest.account));
		guest.send(command, "1|" + info(host.account));
	}

	private static String info(Account account) {
		return account.id + "|" + account.win + "|" + account.lose + "|" + account.score;
	}

	/** Ends a game once: the records change and both sides still in it learn who won. */
	private void endGame(Session session, boolean sessionWon) {
		if (!session.playing) {
			return;
		}
		Session winner = sessionWon ? session : session.opponent;
		Session loser = sessionWon ? session.opponent : session;
		winner.account.win++;
		winner.account.score += WIN_POINTS;
		loser.account.lose++;
		loser.account.score = Math.max(0, loser.account.score - LOSE_POINTS);
		String blackWon = winner.black ? "0" : "1";
		for (Session s : new Session[] { winner, loser }) {
			s.playing = false;
			s.opponent = null;
			s.send(Command.TO_CLIENT_SEND_WIN, blackWon);
		}
	}

	private void leaveGame(Session session) {
		if (session.playing) {
			Session opponent = session.opponent;
			opponent.playing = session.playing = false;
			opponent.opponent = session.opponent = null;
			opponent.send(Command.TO_CLIENT_DISCONNECTED_FROM_OPPONENT, null);
		}
	}

	private void leave(Session session) {
		leaveGame(session);
		mSessions.remove(session);
		session.close();
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return p - q;
			}
		}
		return 0;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
		String minimumVersion = args.length > 1 ? args[1] : "1.0";
		String notice = args.length > 2 ? args[2] : "Welcome to the Omok room";
		new GameServer(port, minimumVersion, notice, 30000);
		System.out.println("Game server stand-in on 127.0.0.1:" + port);
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
