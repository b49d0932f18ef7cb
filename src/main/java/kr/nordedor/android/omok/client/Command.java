/*
 * Integer command codes carried in Data.mCommand. Codes below 1000 are requests from this client;
 * codes from 1000 up come from the server and are dispatched by Parser. The numbers travel in
 * every message, so renumbering one changes which command the receiver sees.
 */
package kr.nordedor.android.omok.client;

public class Command 
{
	//To Server
	public static final int TO_SERVER_DISCONNECT					= 0;
	/**
	 * Sent by the ClientThread constructor before any reply is read.
	 */
	public static final int TO_SERVER_SEND_VERSION_NAME_AND_PHONE_NUMBER = 1;
	public static final int TO_SERVER_SEND_ID_AND_PHONE_NUMBER		= 2;
	public static final int TO_SERVER_REQUEST_REFRESH				= 3;
	public static final int TO_SERVER_REQUEST_RANKING				= 4;
	public static final int TO_SERVER_REQUEST_CREATE_NORMAL_ROOM	= 5;
	public static final int TO_SERVER_REQUEST_ENTER_NORMAL_ROOM		= 6;
	public static final int TO_SERVER_REQUEST_CREATE_SECRET_ROOM	= 7;
	public static final int TO_SERVER_REQUEST_ENTER_SECRET_ROOM	= 8;
	public static final int TO_SERVER_SEND_STONE_POSITION			= 9;
	public static final int TO_SERVER_SEND_PASS						= 10;
	public static final int TO_SERVER_SEND_WIN						= 11;
	public static final int TO_SERVER_SEND_LOSE						= 12;
	public static final int TO_SERVER_SEND_GIVE_UP					= 13;
	public static final int TO_SERVER_REQUEST_WITHDRAW				= 14;
	public static final int TO_SERVER_DISCONNECT_TO_OPPONENT		= 15;
	/**
	 * Sent by ClientThread.iAmAlive in reply to TO_CLIENT_IS_ALIVE.
	 */
	public static final int TO_SERVER_I_AM_ALIVE					= 100;

	//To Client
	public static final int TO_CLIENT_DISCONNECT					= 1000;
	public static final int TO_CLIENT_SEND_NOTICE					= 1001;
	public static final int TO_CLIENT_NEED_UPDATE					= 1002;
	/**
	 * Payload is nine "|"-separated fields that Parser splits into the player's record and the
	 * lobby counts.
	 */
	public static final int TO_CLIENT_SEND_ALL_DATA					= 1003;
	public static final int TO_CLIENT_REQUEST_ID					= 1004;
	public static final int TO_CLIENT_SEND_JOIN_ERROR				= 1005;
	public static final int TO_CLIENT_RESPONSE_RANKING				= 1006;
	public static final int TO_CLIENT_START_NORMAL_GAME				= 1007;
	public static final int TO_CLIENT_START_SECRET_GAME				= 1008;
	public static final int TO_CLIENT_NO_OPPONENT					= 1009;
	/**
	 * Payload is passed unparsed to the game screen's handler.
	 */
	public static final int TO_CLIENT_SEND_STONE_POSITION			= 1010;
	public static final int TO_CLIENT_SET_NEXT_TURN					= 1011;
	public static final int TO_CLIENT_SEND_PASS						= 1012;
	public static final int TO_CLIENT_SEND_WIN						= 1013;
	public static final int TO_CLIENT_RESPONSE_WITHDRAW				= 1014;
	public static final int TO_CLIENT_DISCONNECTED_FROM_OPPONENT	= 1015;
	/**
	 * Parser answers this right away with TO_SERVER_I_AM_ALIVE.
	 */
	public static final int TO_CLIENT_IS_ALIVE						= 1100;
}
