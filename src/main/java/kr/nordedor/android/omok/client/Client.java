/*
 * A single shared client that opens a non-blocking TCP connection to the game server and hands it
 * to a daemon ClientThread, which receives server messages. Each outgoing request is wrapped in a
 * Data holding a Command code and an optional string, then written to the shared channel through
 * the Sender singleton. connect reports its result through the handler passed to setHandler, so
 * setHandler must come first. disconnect asks the thread to stop and drops the shared instance, so
 * the next getInstance builds a fresh client.
 */
package kr.nordedor.android.omok.client;

import android.content.Context;
import android.os.Handler;

import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import kr.nordedor.android.omok.data.Data;

public class Client 
{
	private final static String SERVER_DOMAIN_NAME = "game-server.example";
	private final static int SERVER_PORT = 5555;
	/**
	 * Shared instance; disconnect sets it back to null so a later getInstance starts over.
	 */
	private static Client mClient = null;

	private SocketChannel mSocketChannel = null;
	private InetSocketAddress mInetSocketAddress = null;
	private ClientThread mThread = null;
	private Selector mReadSelector = null;
	private Handler mHandler = null;
	/**
	 * Set before the socket is opened so a second connect call does not open another channel;
	 * reset when opening fails or through setIsConnected.
	 */
	private boolean mIsConnected = false;

	/**
	 * Creates the instance on the first call and again after disconnect has cleared it.
	 */
	public static Client getInstance()
	{		
		if (mClient == null)
			mClient = new Client();

		return mClient;
	}    

	/**
	 * Also passes the handler to a running thread so the messages it posts reach whichever screen
	 * set it last.
	 */
	public void setHandler(Handler handler)
	{
		mHandler = handler;

		if (mThread != null)
		{
			mThread.setHandler(handler);
		}
	} 

	/**
	 * If already connected, nothing is opened and only the success message is posted; false is
	 * returned only when opening the connection threw.
	 */
	public synchronized boolean connect(Context context, RoomActivity room)
	{
		boolean isSuccess = true;

		try
		{
			if (!mIsConnected)
			{
				mIsConnected = true;

				// The system property omok.server.host points the client at another machine.
				mInetSocketAddress = new InetSocketAddress(System.getProperty("omok.server.host", SERVER_DOMAIN_NAME), SERVER_PORT);
				mSocketChannel = SocketChannel.open(mInetSocketAddress);
				// A channel must be non-blocking before it can be registered with a Selector.
				mSocketChannel.configureBlocking(false);
				// Linger on with a zero timeout makes close reset the connection at once instead
				// of waiting for unsent data.
				mSocketChannel.socket().setSoLinger(true, 0);

				mReadSelector = Selector.open();
				mSocketChannel.register(mReadSelector, SelectionKey.OP_READ);

				// The thread's constructor sends the version data before the thread starts
				// reading.
				mThread = new ClientThread(mSocketChannel, mReadSelector, mHandler, context, room);
				mThread.setDaemon(true);
				mThread.start();
			}

			// Success is posted 500 ms later, on a fresh connect and on a repeated one alike.
			mHandler.sendEmptyMessageDelayed(RoomActivity.HANDLER_SUCCESS_TO_CONNECT, 500);
		}
		catch(Exception e)
		{
			e.printStackTrace();

			// No socket was opened, so the next connect tries again
			mIsConnected = false;

			mHandler.sendEmptyMessage(RoomActivity.HANDLER_FAILED_TO_CONNECT);

			isSuccess = false;
		}

		return isSuccess;
	}

	public synchronized void disconnect()
	{
		if (mIsConnected)
		{
			if (mThread != null)
			{
				// finish(false) sends a disconnect command to the server and wakes the reader,
				// which then closes the selector and socket.
				mThread.finish(false);
			}
		}

		mClient = null;
	}

	public void setIsConnected(boolean isConnected)
	{
		mIsConnected = isConnected;
	}

	public String getID()
	{
		String ID = "";

		if (mThread != null)
		{
			ID = mThread.getID();
		}

		return ID;
	}

	/**
	 * Joins the fields with "|", for example ID abc with 3 wins, 1 loss and score 20 gives
	 * "abc|3|1|20"; empty before a thread exists.
	 */
	public String getIDWinLoseScore()
	{
		String info = "";

		if (mThread != null)
		{
			info = mThread.getID() + "|" + mThread.getWin() + "|" + mThread.getLose() + "|" + mThread.getScore();
		}

		return info;
	}

	public void sendIDAndPhoneNumber(Context context, String currentID)
	{
		Sender sender = Sender.getInstance();
		sender.send(sender.getIDAndPhoneNumberData(context, currentID), mSocketChannel);
	}	

	public void requestRefresh()
	{
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_REQUEST_REFRESH, null), mSocketChannel);
	}

	public void requestRanking()
	{
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_REQUEST_RANKING, null), mSocketChannel);
	}

	public void requestCreateNormalRoom()
	{		
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_REQUEST_CREATE_NORMAL_ROOM, null), mSocketChannel);
	}

	public void requestEnterNormalRoom()
	{		
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_REQUEST_ENTER_NORMAL_ROOM, null), mSocketChannel);
	}

	public void requestCreateSecretRoom()
	{		
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_REQUEST_CREATE_SECRET_ROOM, null), mSocketChannel);
	}

	public void requestEnterSecretRoom(String choiceID)
	{	
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_REQUEST_ENTER_SECRET_ROOM, choiceID), mSocketChannel);
	}

	public void sendStonePosition(int x, int y)
	{
		Sender sender = Sender.getInstance();
		// The position goes as "x|y", so x 7 and y 9 is sent as "7|9".
		sender.send(new Data(Command.TO_SERVER_SEND_STONE_POSITION, x + "|" + y), mSocketChannel);
	}

	public void sendPass()
	{
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_SEND_PASS, null), mSocketChannel);
	}

	public void sendWin()
	{
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_SEND_WIN, null), mSocketChannel);
	}

	public void sendLose()
	{
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_SEND_LOSE, null), mSocketChannel);
	}

	public void sendGiveUp()
	{
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_SEND_GIVE_UP, null), mSocketChannel);
	}

	public void requestWithdraw()
	{
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_REQUEST_WITHDRAW, null), mSocketChannel);
	}

	public void disconnectToOpponent()
	{
		Sender sender = Sender.getInstance();
		sender.send(new Data(Command.TO_SERVER_DISCONNECT_TO_OPPONENT, null), mSocketChannel);
	}
}
