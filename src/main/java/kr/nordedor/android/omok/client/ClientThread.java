/*
 * Reads the server connection on its own thread. It waits on the selector, reads up to 8192 bytes
 * at a time, and splits the byte stream into length-prefixed messages; each message is
 * deserialized as one Data object and handed to Parser. When a message, or its 4-byte length, is
 * cut off at the end of a read, the bytes received so far are kept in a PendingDataBuffer for that
 * channel until the next read completes them. finish, called from other threads, sets the stop
 * flag and wakes the selector; the loop then closes the selector and socket and posts
 * HANDLER_SUCCESS_TO_DISCONNECT. The player's ID and record, stored by Parser, are kept here for
 * Client to read.
 */
package kr.nordedor.android.omok.client;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kr.nordedor.android.omok.data.Data;

public class ClientThread extends Thread 
{
	/**
	 * Size of one read; a longer message spans several reads and is completed through the pending
	 * path.
	 */
	private static final int BYTE_BUFFER_SIZE = 8192;

	private SocketChannel mSocketChannel = null;
	private Selector mReadSelector = null;
	private Handler mHandler = null;
	private Context mContext = null;
	private RoomActivity mRoom = null;
	private Parser mParser = null;
	private Sender mSender = null;
	private boolean mFinish = false;	

	private String mID = "";
	private int mWin = 0;
	private int mLose = 0;
	private int mScore = 0;

	/**
	 * Holds at most one unfinished message per channel; the read loop checks this map to choose
	 * between continuing that message and starting a new one.
	 */
	private Map<SocketChannel, PendingDataBuffer> mPendingClients = null;

	// Collects the rest of a message whose bytes arrive over several reads
	private static class PendingDataBuffer 
	{
		/**
		 * Sized to exactly the expected byte count, so the buffer is finished once mDataIndex
		 * reaches its length.
		 */
		final byte[] mData;
		int mDataIndex = 0;
		boolean mIsLength = false;	// holds the 4 bytes of a length, not a message

		PendingDataBuffer(int dataIndex, byte[] data) 
		{
			mDataIndex = dataIndex;
			mData = data;
		}

		boolean isFinished() 
		{
			return mData.length == mDataIndex;
		}

		void fillFrom(ByteBuffer buffer) 
		{
			int readLength = getReadLength(buffer);
			buffer.get(mData, mDataIndex, readLength);
			mDataIndex += readLength;
		}

		private int getReadLength(ByteBuffer buffer) 
		{
			// Takes the smaller of what is left and what is still needed, so bytes of the next
			// message stay in the buffer; needing 10 with 25 remaining copies 10 and leaves 15.
			return buffer.remaining() > amountNeeded() ? amountNeeded() : buffer.remaining();
		}

		private int amountNeeded() 
		{
			return mData.length - mDataIndex;
		}
	}

	public ClientThread(SocketChannel socketChannel, Selector readSelector, Handler handler, Context context, RoomActivity room)
	{
		mSocketChannel = socketChannel;		
		mReadSelector = readSelector;
		mHandler = handler;
		mContext = context;
		mRoom = room;
		mParser = Parser.getInstance();
		mSender = Sender.getInstance();

		// The version and phone data go out first, before any message is read.
		mSender.send(mSender.getVersionNameAndPhoneNumberData(mContext), socketChannel);

		mPendingClients = new HashMap<SocketChannel, PendingDataBuffer>();
	}

	private void parse(SocketChannel socketChannel, byte[] byteArray) throws Exception
	{		
		Data data = null;		

		ObjectInputStream ois = null;

		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
			// resolveClass rejects every class descriptor except Data, so readObject fails for a
			// stream holding any other serializable type.
			ois = new ObjectInputStream(bais)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					if (!Data.class.getName().equals(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(), "Unexpected class in message");
					}

					return super.resolveClass(desc);
				}
			};

			data = (Data)ois.readObject();

			// Parser gets this thread so it can stop it, store the player info, and answer
			// keep-alives.
			mParser.parse(data, socketChannel, mHandler, mSender, ClientThread.this, mRoom);
		} 
		catch (Exception e)
		{
			// Only this message is lost; the next one starts where this one ended
			e.printStackTrace();
		}
		finally 
		{
			if (ois != null)
			{
				try 
				{
					ois.close();
				} 
				catch (IOException e) 
				{

				}
			}
		}
	}

	// Each message is a 4-byte length followed by a serialized Data object
	private void handleRequest(SocketChannel socketChannel, ByteBuffer buffer) throws Exception 
	{
		if (buffer.remaining() < 4)
		{
			// The read ended inside the length: its bytes wait for the rest
			PendingDataBuffer length = new PendingDataBuffer(0, new byte[4]);
			length.mIsLength = true;
			length.fillFrom(buffer);
			mPendingClients.put(socketChannel, length);
			return;
		}

		// ByteBuffer reads big-endian by default, so the length must be sent most significant byte
		// first.
		int expectedSize = buffer.getInt();
		int actualSize = buffer.remaining();

		byte[] data = new byte[expectedSize];

		// With a length of 100 and 130 bytes left, 100 are parsed and the remaining 30 start the
		// next message; with 60 left, those 60 are saved and wait for 40 more.
		if (actualSize >= expectedSize) 
		{
			buffer.get(data, 0, expectedSize);
			parse(socketChannel, data);

			if (actualSize > expectedSize) 
			{
				// Recursing handles several messages that arrive in one read.
				handleRequest(socketChannel, buffer);
			}
		}
		else 
		{
			buffer.get(data, 0, actualSize);
			mPendingClients.put(socketChannel, new PendingDataBuffer(actualSize, data));
		}
	}

	/**
	 * Requires a pending entry for the channel; the read loop calls this only after checking
	 * containsKey.
	 */
	private void handlePendingRequest(SocketChannel socketChannel, ByteBuffer buffer) throws Exception 
	{
		PendingDataBuffer pendingDataBuffer = mPendingClients.get(socketChannel);

		pendingDataBuffer.fillFrom(buffer);

		if (pendingDataBuffer.isFinished()) 
		{
			// Removed before it is replaced or parsed, so the next read starts with no stale
			// entry.
			mPendingClients.remove(socketChannel);

			if (pendingDataBuffer.mIsLength)
			{
				// A completed length is replaced by a buffer of that size, filled from the same
				// read; for example, 2 length bytes saved earlier plus 2 more and 50 message bytes
				// now.
				mPendingClients.put(socketChannel, new PendingDataBuffer(0, new byte[ByteBuffer.wrap(pendingDataBuffer.mData).getInt()]));
				handlePendingRequest(socketChannel, buffer);
				return;
			}

			parse(socketChannel, pendingDataBuffer.mData);

			// Bytes left after the completed message belong to the next message.
			if (buffer.remaining() > 0)
			{
				handleRequest(socketChannel, buffer);
			}
		}
	}	

	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	/**
	 * Only the first call acts. Parser passes true when the server has already said to disconnect,
	 * so no disconnect command is sent back; Client.disconnect passes false.
	 */
	public void finish(boolean finish)
	{
		if (!mFinish)
		{
			mFinish = true;

			if (!finish)
			{
				mSender.send(new Data(Command.TO_SERVER_DISCONNECT, null), mSocketChannel);
			}
			
			// Wakes a blocked select so the loop sees the stop flag.
			mReadSelector.wakeup();
		}
	}

	@Override
	public void run()
	{
		ByteBuffer byteBuffer = ByteBuffer.allocate(BYTE_BUFFER_SIZE);

		try
		{
			while(!mFinish)
			{				
				// select returns 0 after a wakeup, so the loop goes back to check mFinish.
				if (mReadSelector.select() > 0)
				{
					Set<SelectionKey> selectionKeys = mReadSelector.selectedKeys();
					Iterator<SelectionKey> iterator = selectionKeys.iterator();

					while (iterator.hasNext())
					{
						SelectionKey selectionKey = iterator.next();
						// A key left in the selected set would stay selected and be seen again on
						// the next pass.
						iterator.remove();
						SocketChannel socketChannel = (SocketChannel) selectionKey.channel();
						int readyOps = selectionKey.readyOps();

						if ((readyOps & SelectionKey.OP_READ) != 0)
						{
							try
							{
								// Cleared before each read and flipped after it, so parsing sees
								// only the bytes just read.
								byteBuffer.clear();

								int readByteSize = -1;

								readByteSize = socketChannel.read(byteBuffer);								

								// A read of 0 bytes is handled like end of stream (-1) and also
								// ends the thread.
								if(readByteSize > 0)
								{
									byteBuffer.flip();									

									synchronized (mPendingClients) 
									{
										if (mPendingClients.containsKey(socketChannel)) 
										{
											handlePendingRequest(socketChannel, byteBuffer);
										} 
										else 
										{
											handleRequest(socketChannel, byteBuffer);
										}										
									}
								}
								else
								{
									// Connection closed by the server
									return;
								}
							}
							catch (Exception e)
							{
								// A failure while handling one read is printed and the loop keeps
								// going.
								e.printStackTrace();
							}
						}
					} 
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every exit, including the return on a closed connection, so the screen
			// always gets the disconnect message.
			if (mReadSelector != null)
			{
				try 
				{
					mReadSelector.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}

			if (mSocketChannel != null)
			{
				try 
				{
					mSocketChannel.socket().close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}

				try 
				{
					mSocketChannel.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}

			// Goes to the handler most recently set through setHandler.
			mHandler.sendEmptyMessage(RoomActivity.HANDLER_SUCCESS_TO_DISCONNECT);
		}
	}

	/**
	 * Filled by Parser from the server's full-data message and read back through Client.
	 */
	public void setInfo(String ID, int win, int lose, int score)
	{
		mID = ID;
		mWin = win;
		mLose = lose;
		mScore = score;
	}

	public String getID()
	{
		return mID;
	}

	public int getWin()
	{
		return mWin;
	}

	public int getLose()
	{
		return mLose;
	}

	public int getScore()
	{
		return mScore;
	}

	/**
	 * Answers the server's keep-alive check.
	 */
	public void iAmAlive()
	{
		mSender.send(mSender.getIAmAlive(), mSocketChannel);
	}
}
