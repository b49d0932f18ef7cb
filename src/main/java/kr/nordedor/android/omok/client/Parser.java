/*
 * A single shared dispatcher that acts on each received Data according to its command code. It is
 * called from the ClientThread read loop, so it runs on the network thread. Lobby commands are
 * posted to the RoomActivity's UI thread with runOnUiThread. Game commands go as messages to the
 * handler the thread holds, which is the one last set through Client.setHandler. Disconnect and
 * keep-alive act directly on the ClientThread, and unknown codes are ignored.
 */
package kr.nordedor.android.omok.client;

import android.os.Handler;

import java.nio.channels.SocketChannel;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import kr.nordedor.android.omok.OmokActivity;
import kr.nordedor.android.omok.R;
import kr.nordedor.android.omok.data.Data;

public class Parser
{
	private static Parser mParser = null;

	public static Parser getInstance()
	{
		if (mParser == null) 
		{
			mParser = new Parser();
		}

		return mParser;
	}

	public void parse(final Data data, final SocketChannel socketChannel, final Handler handler, final Sender sender, final ClientThread clientThread, final RoomActivity room)
	{
		// A message with any missing argument is dropped without a trace.
		if (data == null || socketChannel == null || handler == null || sender == null || clientThread == null || room == null)
			return;

		switch(data.mCommand)
		{
		case Command.TO_CLIENT_DISCONNECT:
			// true stops the read loop without sending a disconnect command back to the server.
			clientThread.finish(true);

			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					room.showToast(R.string.disconnected_to_server);				
				}
			});
			break;

		case Command.TO_CLIENT_SEND_NOTICE:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					room.setNotice(data.getData());
				}
			});
			break;

		case Command.TO_CLIENT_NEED_UPDATE:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					room.needUpdate();
				}
			});
			break;			

		case Command.TO_CLIENT_SEND_ALL_DATA:
			try
			{
				// Payload is "id|win|lose|score|ranking|totalUser|playing|normalRoom|secretRoom",
				// for example "abc|3|1|20|5|40|6|2|1". A missing field or a non-number is
				// swallowed and nothing is updated. StringTokenizer merges repeated separators, so
				// an empty field shifts every field after it.
				StringTokenizer st = new StringTokenizer(data.getData(), "|");

				final String id = st.nextToken();
				final int win = Integer.parseInt(st.nextToken());
				final int lose = Integer.parseInt(st.nextToken());
				final int score = Integer.parseInt(st.nextToken());
				final int ranking = Integer.parseInt(st.nextToken());
				final int totalUser = Integer.parseInt(st.nextToken());
				final int playing = Integer.parseInt(st.nextToken());
				final int normalRoom = Integer.parseInt(st.nextToken());
				final int secretRoom = Integer.parseInt(st.nextToken());

				// Stored before the UI refresh so Client.getIDWinLoseScore returns the new values.
				clientThread.setInfo(id, win, lose, score);

				room.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						room.refreshRoom(id, win, lose, score, ranking, totalUser, playing, normalRoom, secretRoom);
					}
				});
			}
			catch(NoSuchElementException e)
			{				
			}
			catch(NumberFormatException e)
			{		
			}
			break;

		case Command.TO_CLIENT_REQUEST_ID:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					room.showJoinDialog();
				}
			});
			break;

		case Command.TO_CLIENT_SEND_JOIN_ERROR:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{					
					room.dismissLoadingDialog();
					room.showToast(R.string.join_error);
					room.showJoinDialog();
				}
			});
			break;

		case Command.TO_CLIENT_RESPONSE_RANKING:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					room.showRanking(data.getData());
				}
			});			
			break;			

		case Command.TO_CLIENT_START_NORMAL_GAME:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The first character 0 means black, and the opponent info starts at index 2;
					// "1|abc|3|1|20" gives white and "abc|3|1|20". The inner runOnUiThread runs
					// immediately, since this code is already on the UI thread.
					final boolean isBlack = data.getData().startsWith("0");
					String opponentInfo = "";

					if (data.getData().length() > 2)
					{
						opponentInfo = data.getData().substring(2);
					}

					final String paramOpponentInfo = opponentInfo;

					room.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							room.startNormalGame(isBlack, paramOpponentInfo);
						}
					});
				}
			});
			break;

		case Command.TO_CLIENT_START_SECRET_GAME:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					final boolean isBlack = data.getData().startsWith("0");
					String opponentInfo = "";

					if (data.getData().length() > 2)
					{
						opponentInfo = data.getData().substring(2);
					}

					final String paramOpponentInfo = opponentInfo;

					room.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							room.startSecretGame(isBlack, paramOpponentInfo);
						}
					});
				}
			});
			break;

		case Command.TO_CLIENT_NO_OPPONENT:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					room.noOpponent();
				}
			});
			break;

		case Command.TO_CLIENT_SEND_STONE_POSITION:
			// The raw payload is passed as the message object for the game screen to parse.
			handler.sendMessage(handler.obtainMessage(OmokActivity.HANDLER_SEND_STONE_POSITION, data.getData()));
			break;

		case Command.TO_CLIENT_SET_NEXT_TURN:
			handler.sendEmptyMessage(OmokActivity.HANDLER_SET_NEXT_TURN);
			break;

		case Command.TO_CLIENT_SEND_PASS:
			handler.sendEmptyMessage(OmokActivity.HANDLER_SEND_PASS);
			break;

		case Command.TO_CLIENT_SEND_WIN:
			handler.sendMessage(handler.obtainMessage(OmokActivity.HANDLER_SEND_WIN, data.getData()));
			break;

		case Command.TO_CLIENT_RESPONSE_WITHDRAW:
			room.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					room.withdrew();
				}
			});
			break;

		case Command.TO_CLIENT_DISCONNECTED_FROM_OPPONENT:
			handler.sendEmptyMessage(OmokActivity.HANDLER_DISCONNECTED_FROM_OPPONENT);
			break;

		case Command.TO_CLIENT_IS_ALIVE:
			// Answered on the network thread without involving the UI.
			clientThread.iAmAlive();
			break;
		}
	}
}
