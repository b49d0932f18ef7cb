/*
 * Runs one game of the board game around a Board view and routes everything around the board to
 * it: button clicks, result dialogs, title text, preferences and traffic with an opponent. Play is
 * local, over Bluetooth (only when mBluetooth is set and mMode is 2), or online through the Client
 * singleton, which posts opponent events to mHandler. Settings arrive as intent extras. Only the
 * board scale is kept across runs, in this activity's private preferences. Over Bluetooth every
 * move travels as a text line: lines starting with one of the HEADER_* prefixes are game commands
 * that parseMessage applies to the board, and any other line is shown as chat. Board calls back
 * into the public methods here (setTitle, win, drew, enableButtons, the sendMessage* senders) to
 * update the screen and the peer.
 */
package kr.nordedor.android.omok;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import kr.nordedor.android.omok.bluetooth.BluetoothService;
import kr.nordedor.android.omok.bluetooth.DeviceListActivity;
import kr.nordedor.android.omok.client.Client;

/**
 * Is both the host of the Board view and the object the board calls back into for title, dialogs,
 * buttons and outgoing Bluetooth commands.
 */
public class OmokActivity extends Activity {
	// Handler
	private Handler mHandler = null;

	// Sound
	private Sound mSoundPlayer = null;

	// StringBuilder for setTitle
	private StringBuilder mStringBuilder = null;

	// InputMethodManager
	private InputMethodManager mInputMethodManager = null;

	// View Component Variables
	private LinearLayout mOmokLayout = null;
	private LinearLayout mOnlineLayout = null;
	private TextView mTextViewBlack = null;
	private TextView mTextViewWhite = null;
	private Button mButtonPlayAgain = null;
	private Button mButtonScale = null;
	private Button mButtonPass = null;
	private Button mButtonUndo = null;
	private FrameLayout mBoardLayout = null;
	/**
	 * Created in initView and added to mBoardLayout. Click listeners and onBackPressed use it
	 * without a null check, so they rely on onCreate having finished.
	 */
	private Board mBoard = null;

	// Preference Variables
	// (Off/On Game Preferences Values)
	private int mRule = 1;
	/**
	 * These defaults apply only when the launching intent has no extras bundle. Otherwise
	 * initVariables overwrites each one, and a missing key then yields 0, false or null rather
	 * than these values.
	 */
	private int mBoardType = 1;
	private boolean mSound = true;
	private boolean mVibration = true;
	private boolean mAutoFocus = false;
	private boolean mTwoTouch = false;
	private int mTimer = 0;
	private int mLevel = 1;
	private int mMode = 0;
	/**
	 * On its own this flag does not select Bluetooth play; isPlayingOnBluetooth also requires
	 * mMode to be 2.
	 */
	private boolean mBluetooth = false;
	private boolean mOnline = false;
	private boolean mOnlineIsBlack = false;
	private boolean mOnlineIsNormalGame = false;
	/**
	 * Expected in the form id|win|lose|score, the same form getInfoFormat parses for both players.
	 */
	private String mOnlineOpponentInfo = null;

	// (On Game Preferences Values)
	private int mScale = DEFAULT_SCALE;
	/**
	 * mScale is read from this key in restorePreference before the board exists, and written back
	 * in onPause after being refreshed from the board.
	 */
	private static final String PREF_KEY_SCALE = "PREF_KEY_SCALE";
	public static final int DEFAULT_SCALE = 0;

	// Dialogs
	private final int DIALOG_WIN = 0;
	/**
	 * Ids passed to showDialog. onCreateDialog builds each dialog once and caches it in the
	 * matching field below, so the win and draw titles must be set again in onPrepareDialog every
	 * time they are shown.
	 */
	private final int DIALOG_DREW = 1;
	private final int DIALOG_BLUETOOTH = 2;
	private final int DIALOG_GIVE_UP = 3;
	private Dialog mDialogWin = null;
	private Dialog mDialogDrew = null;
	private Dialog mDialogBluetooth = null;
	private Dialog mDialogGiveUp = null;
	/**
	 * win() and drew() set these just before showDialog so that onPrepareDialog can pick the right
	 * title.
	 */
	private boolean mIsBlackWin;
	private boolean mIsBoardFull;
	/**
	 * Set by both buttons of the Bluetooth dialog. When the dialog is dismissed without a button
	 * press, for example with the back key, the flag is still false and the dismiss listener
	 * closes the activity.
	 */
	private boolean mDialogBluetoothContinue = false;

	// Request codes for Bluetooth
	private static final int REQUEST_ENABLE_BT = 0;
	/**
	 * Used as request codes with startActivityForResult. onActivityResult has cases only for
	 * enabling Bluetooth and for picking a device, so the result of the discoverable request takes
	 * no action there.
	 */
	private static final int REQUEST_CONNECTABLE_DISCOVERABLE = 1;
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 2;

	// Member object for Bluetooth
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothService mBluetoothService = null;

	// Layout Views for Bluetooth
	private ListView mChatList;
	/**
	 * Created only in initBluetooth, so it stays null unless Bluetooth play was set up.
	 */
	private ArrayAdapter<String> mConversationArrayAdapter;
	private Button mSendButton;
	private LinearLayout mChatInput;
	private EditText mOutEditText;

	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;

	// Name of the connected device
	private String mConnectedDeviceName = null;

	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Values of msg.what that mBluetoothHandler switches on.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_CONNECTION_FAILED = 6;
	public static final int MESSAGE_CONNECTION_LOST = 7;

	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	/**
	 * Read together with DEVICE_NAME in the MESSAGE_DEVICE_NAME case and stored in mIsFirstTurn,
	 * which decides who sends the settings and moves first.
	 */
	public static final String FROM_CONNECT = "from_connect";

	// Scan time: 60 Seconds
	private static final int BLUETOOTH_DISCOVERABLE_TIME = 60;

	// Bluetooth Header
	private static final String HEADER_SET = "ⓢⓔⓣ";
	/**
	 * A line that starts with one of these prefixes and has the shape checkMessage and
	 * parseMessage expect is a game command, not chat. For example, a stone at x 7, y 9 is sent as
	 * HEADER_POS followed by "7|9".
	 */
	private static final String HEADER_POS = "ⓟⓞⓢ";
	private static final String HEADER_PASS = "ⓟⓐⓢⓢ";
	private static final String HEADER_AGAIN = "ⓐⓖⓐⓘⓝ";
	/**
	 * Used as the StringTokenizer delimiter set. Runs of delimiters count as one separator, so an
	 * empty field is skipped rather than read as a token.
	 */
	private static final String DELIMITERS = "|";

	// Handler What
	public static final int HANDLER_SEND_STONE_POSITION = 100;
	/**
	 * Values of msg.what for mHandler, which Client receives in online mode.
	 */
	public static final int HANDLER_SET_NEXT_TURN = 101;
	public static final int HANDLER_SEND_PASS = 102;
	public static final int HANDLER_SEND_WIN = 103;
	public static final int HANDLER_DISCONNECTED_FROM_OPPONENT = 104;

	// AdMob
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting them afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		setContentView(R.layout.omok);

		// The left icon switches to the Bluetooth icon on connect and back to this one when
		// listening or idle.
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		// Black moves first, so the turn indicator starts on the black stone.
		setImageCurrentStone(true);

		// sound
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The order matters: the intent extras and the saved scale must be loaded before initView,
		// because the Board constructor takes mScale and all the mode flags.
		initVariables();
		restorePreference();
		initView();
		initEvent();
		// The handler is only needed online. Client is given it so opponent moves, turns, passes
		// and results reach the board on the main thread.
		if (mOnline) {
			initHandler();
			Client.getInstance().setHandler(mHandler);
		}

		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Creates the handler at most once, so a repeat call keeps the handler already given to
		// Client.
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HANDLER_SEND_STONE_POSITION:
						// The payload is "x|y". For example "3|12" places a stone with
						// positionFromBT(3, 12), while a missing or non-numeric token drops the
						// message silently.
						String data = (String) (msg.obj);
						StringTokenizer st = new StringTokenizer(data, DELIMITERS);
						try {
							int x = Integer.parseInt(st.nextToken());
							int y = Integer.parseInt(st.nextToken());
							mBoard.positionFromBT(x, y);
						} catch (NoSuchElementException e) {
						} catch (NumberFormatException e) {
						}
						break;
					case HANDLER_SET_NEXT_TURN:
						mBoard.setNextTurn();
						break;
					case HANDLER_SEND_PASS:
						mBoard.passFromBT(false);
						break;
					case HANDLER_SEND_WIN:
						// "0" means black won; any other string counts as a white win.
						String winAgainst = (String) (msg.obj);
						boolean isBlackWin;
						if (winAgainst.equals("0")) {
							isBlackWin = true;
						} else {
							isBlackWin = false;
						}
						mBoard.win(isBlackWin);
						break;
					case HANDLER_DISCONNECTED_FROM_OPPONENT:
						showToast(R.string.disconnected_from_opponent);
						// Losing the opponent ends this screen after the toast.
						finish();
						break;
					}
				}
			};
		}
	}

	private void restorePreference() {
		// getPreferences gives a file private to this activity, so the scale is not shared with
		// other screens.
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		mScale = pref.getInt(PREF_KEY_SCALE, DEFAULT_SCALE);
	}

	private void savePreferrence() {
		// Called from onPause. The scale is first pulled from the live board, so zoom changes made
		// during play are the ones saved.
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (mBoard != null) {
			mScale = mBoard.getScale();
		}
		editor.putInt(PREF_KEY_SCALE, mScale);

		// commit writes synchronously, so the value is stored before the pause goes on.
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBoard != null) {
			mBoard.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBoard != null) {
			mBoard.pause();
		}
		savePreferrence();
	}

	@Override
	public void onBackPressed() {
		// While an online game is still running, back asks the player to give up instead of
		// leaving silently. Once the game is over, back behaves normally.
		if (mOnline && !mBoard.isGameOver()) {
			showDialog(DIALOG_GIVE_UP);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each resource is released only if it was created. The Bluetooth service exists only
		// after setupBluetooth has run.
		if (mSoundPlayer != null) {
			mSoundPlayer.release();
		}
		if (mBoard != null) {
			mBoard.destroy();
		}
		if (mBluetoothService != null) {
			mBluetoothService.stop();
		}
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

	private void initVariables() {
		// sound
		mSoundPlayer = new Sound(this);

		// StringBuilder
		mStringBuilder = new StringBuilder();

		// InputMethodManager
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Preference
		Intent intent = getIntent();
		// Keys must match the ones the launching screen puts in. With no bundle, the field
		// defaults stay in place.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mRule = bundle.getInt("PREF_KEY_RULE");
				mBoardType = bundle.getInt("PREF_KEY_BOARD");
				mSound = bundle.getBoolean("PREF_KEY_SOUND");
				mVibration = bundle.getBoolean("PREF_KEY_VIBRATION");
				mAutoFocus = bundle.getBoolean("PREF_KEY_AUTO_FOCUS");
				mTwoTouch = bundle.getBoolean("PREF_KEY_TWO_TOUCH");
				mTimer = bundle.getInt("PREF_KEY_TIMER");
				mLevel = bundle.getInt("PREF_KEY_LEVEL");
				mMode = bundle.getInt("PREF_KEY_MODE");
				mBluetooth = bundle.getBoolean("PREF_KEY_BLUETOOTH");
				mOnline = bundle.getBoolean("PREF_KEY_ONLINE");
				mOnlineIsBlack = bundle.getBoolean("PREF_KEY_ONLINE_IS_BLACK");
				mOnlineIsNormalGame = bundle.getBoolean("PREF_KEY_ONLINE_IS_NORMAL_GAME");
				mOnlineOpponentInfo = bundle.getString("PREF_KEY_ONLINE_OPPONENT_INFO");
			}
		}
	}

	private void initView() {
		mOmokLayout = (LinearLayout) findViewById(R.id.omokLayout);
		mOnlineLayout = (LinearLayout) findViewById(R.id.onlineLayout);
		mTextViewBlack = (TextView) findViewById(R.id.textViewBlack);
		mTextViewWhite = (TextView) findViewById(R.id.textViewWhite);
		// Online, each name label gets "my" info from Client or the opponent's info, placed on the
		// black or white side according to mOnlineIsBlack.
		if (mOnline) {
			mOnlineLayout.setVisibility(View.VISIBLE);
			String myInfo = Client.getInstance().getIDWinLoseScore();
			String opponentInfo = mOnlineOpponentInfo;
			if (mOnlineIsBlack) {
				mTextViewBlack.setText(getInfoFormat(myInfo));
				mTextViewWhite.setText(getInfoFormat(opponentInfo));
			} else {
				mTextViewBlack.setText(getInfoFormat(opponentInfo));
				mTextViewWhite.setText(getInfoFormat(myInfo));
			}
		} else {
			mOnlineLayout.setVisibility(View.GONE);
		}
		mButtonPlayAgain = (Button) findViewById(R.id.button_play_again);
		mButtonScale = (Button) findViewById(R.id.button_scale);
		mButtonPass = (Button) findViewById(R.id.button_pass);
		mButtonUndo = (Button) findViewById(R.id.button_undo);
		mBoardLayout = (FrameLayout) findViewById(R.id.board);
		mChatList = (ListView) findViewById(R.id.chat_list);
		mChatInput = (LinearLayout) findViewById(R.id.chat_input);
		// Chat views are made visible only for Bluetooth play; otherwise they keep the visibility
		// set in the layout.
		if (isPlayingOnBluetooth()) {
			mChatInput.setVisibility(View.VISIBLE);
			mChatList.setVisibility(View.VISIBLE);
		}
		// Built last, after every value its constructor reads has been loaded.
		mBoard = new Board(this, this, mSoundPlayer, mRule, mBoardType, mSound, mVibration, mAutoFocus, mTwoTouch, mTimer, mLevel, mMode,
				mScale, mOnline, mOnlineIsBlack, mOnlineIsNormalGame);
		mBoardLayout.addView(mBoard);
	}

	private String getInfoFormat(String info) {
		// An input such as "p1|10|3|1500" becomes "[p1] 10" + win text + " 3" + lose text + "
		// (1500" + point text + ")". With fewer than four tokens, the tokenizer throws and null is
		// returned instead.
		StringTokenizer st = new StringTokenizer(info, DELIMITERS);
		String infoFormat = null;
		try {
			String id = st.nextToken();
			String win = st.nextToken();
			String lose = st.nextToken();
			String score = st.nextToken();
			infoFormat = "[" + id + "] " + win + getText(R.string.record_win) + " " + lose + getText(R.string.record_lose) + " ("
					+ score + getText(R.string.jum) + ")";
		} catch (NoSuchElementException e) {
		}
		return infoFormat;
	}

	/**
	 * Each button forwards straight to the board. Whether a button can be used is set from the
	 * board through enableButtons.
	 */
	private void initEvent() {
		// play again Button
		mButtonPlayAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBoard.again(false);
			}
		});

		// scale Button
		mButtonScale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBoard.scale();
			}
		});

		// pass Button
		mButtonPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBoard.pass(false, true, false);
			}
		});

		// undo Button
		mButtonUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBoard.undo();
			}
		});
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Both dialogs are cached, so the title must be refreshed from mIsBlackWin and
		// mIsBoardFull each time they are shown.
		if (id == DIALOG_WIN && mDialogWin != null) {
			String winner = (mIsBlackWin ? getString(R.string.black) : getString(R.string.white));
			mDialogWin.setTitle("★ " + winner + " " + getText(R.string.win) + " ★");
		}
		if (id == DIALOG_DREW && mDialogDrew != null) {
			if (mIsBoardFull) {
				mDialogDrew.setTitle("★ " + getText(R.string.drew_of_full) + " ★");
			} else {
				mDialogDrew.setTitle("★ " + getText(R.string.drew_of_pass) + " ★");
			}
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialogs are built only on first request, then reused.
		if (id == DIALOG_WIN) {
			if (mDialogWin == null) {
				mDialogWin = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("★")
						.setPositiveButton(R.string.dialog_ok, null).create();
			}
			dialog = mDialogWin;
		} else if (id == DIALOG_DREW) {
			if (mDialogDrew == null) {
				mDialogDrew = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("★ ")
						.setPositiveButton(R.string.dialog_ok, null).create();
			}
			dialog = mDialogDrew;
		} else if (id == DIALOG_BLUETOOTH) {
			if (mDialogBluetooth == null) {
				mDialogBluetooth = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.dialog_bluetooth)
						.setPositiveButton(R.string.dialog_bluetooth_wait, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ensureDiscoverable();
								mDialogBluetoothContinue = true;
							}
						}).setNegativeButton(R.string.dialog_bluetooth_connect, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								connectDeviceSecure();
								mDialogBluetoothContinue = true;
							}
						}).create();
				// Runs on every dismissal. Only a button press sets the flag that keeps the
				// activity open.
				mDialogBluetooth.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!mDialogBluetoothContinue) {
							finish();
						}
					}
				});
			}
			dialog = mDialogBluetooth;
		} else if (id == DIALOG_GIVE_UP) {
			if (mDialogGiveUp == null) {
				// Yes reports the give-up to the server, asks for a refresh and leaves. No only
				// closes the dialog.
				mDialogGiveUp = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.give_up)
						.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Client.getInstance().sendGiveUp();
								Client.getInstance().requestRefresh();
								finish();
							}
						}).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
			}
			dialog = mDialogGiveUp;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public void setTitle(int blackCount, int whiteCount, int time, int timerValue) {
		// The shared builder is emptied and reused on each call rather than allocated again.
		int length = mStringBuilder.length();
		if (length > 0) {
			mStringBuilder.delete(0, length);
		}
		// For example, rule 0 with black 12, white 11, time 25 and timerValue 1 gives "[normal]
		// [b:12su] [w:11su] [25sec]", with each word taken from string resources. Rule values
		// other than 0 show the renju label.
		mStringBuilder.append("[" + (mRule == 0 ? getText(R.string.normal) : getText(R.string.renju)) + "]");
		mStringBuilder.append(" [" + getText(R.string.b) + ":" + blackCount + getText(R.string.su) + "]");
		mStringBuilder.append(" [" + getText(R.string.w) + ":" + whiteCount + getText(R.string.su) + "]");
		// timer values 1 and 2 show the remaining time
		if (timerValue == 1 || timerValue == 2) {
			mStringBuilder.append(" [" + time + getText(R.string.sec) + "]");
		}
		if (isPlayingOnBluetooth() || mOnline) {
			// The my-turn tag is added only in two-device play, and only after mBoard has been
			// assigned.
			if (mBoard != null && mBoard.isMyTurn()) {
				mStringBuilder.append(" [" + getText(R.string.my_turn) + "]");
			}
		}
		setTitle(mStringBuilder.toString());
	}

	public void setImageCurrentStone(boolean isBlackTurn) {
		if (isBlackTurn) {
			getWindow().setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.black);
		} else {
			getWindow().setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.white);
		}
	}

	public void win(boolean isBlackWin) {
		// The flag is stored before showDialog because onPrepareDialog reads it to build the
		// title.
		mIsBlackWin = isBlackWin;
		showDialog(DIALOG_WIN);
	}

	public void drew(boolean isBoardFull) {
		mIsBoardFull = isBoardFull;
		showDialog(DIALOG_DREW);
	}

	/**
	 * Each button is null-checked, so this can be called before initView has found the views.
	 */
	public void enableButtons(boolean enablePlayAgain, boolean enableScale, boolean enablePass, boolean enableUndo) {
		if (mButtonPlayAgain != null) {
			mButtonPlayAgain.setEnabled(enablePlayAgain);
			// Online, play-again is hidden when disabled rather than just greyed out.
			if (mOnline) {
				if (enablePlayAgain) {
					mButtonPlayAgain.setVisibility(View.VISIBLE);
				} else {
					mButtonPlayAgain.setVisibility(View.GONE);
				}
			}
		}
		if (mButtonScale != null) {
			mButtonScale.setEnabled(enableScale);
		}
		if (mButtonPass != null) {
			mButtonPass.setEnabled(enablePass);
		}
		if (mButtonUndo != null) {
			mButtonUndo.setEnabled(enableUndo);
			// Undo is shown or hidden with its enabled state, except when mMode is 2 with neither
			// Bluetooth nor online play. In that case only its enabled state changes.
			if (mMode != 2 || mBluetooth || mOnline) {
				if (enableUndo) {
					mButtonUndo.setVisibility(View.VISIBLE);
				} else {
					mButtonUndo.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setButtonScaleText(int scale) {
		// Scales 0 to 3 map to their own labels. Every other value, including 4 and any negative,
		// shows the fifth label.
		if (scale == 0) {
			mButtonScale.setText(R.string.scale_1);
		} else if (scale == 1) {
			mButtonScale.setText(R.string.scale_2);
		} else if (scale == 2) {
			mButtonScale.setText(R.string.scale_3);
		} else if (scale == 3) {
			mButtonScale.setText(R.string.scale_4);
		} else {
			mButtonScale.setText(R.string.scale_5);
		}
	}

	private void showToast(int stringId) {
		Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Public. Does its work only on the first call in Bluetooth play, because after that
	 * mBluetoothAdapter is no longer null.
	 */
	public void checkBluetooth() {
		// If the adapter is null, then Bluetooth is not supported
		if (isPlayingOnBluetooth()) {
			if (mBluetoothAdapter == null) {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// The chat views and adapter are set up before Bluetooth is enabled or started, so
				// the adapter exists before any handler message uses it.
				initBluetooth();
				if (mBluetoothAdapter != null) {
					if (!mBluetoothAdapter.isEnabled()) {
						// When Bluetooth is off, onActivityResult continues the setup with
						// REQUEST_ENABLE_BT.
						enableBluetooth();
					} else {
						setupBluetooth();
						showDialog(DIALOG_BLUETOOTH);
					}
				} else {
					showToast(R.string.bluetooth_is_not_available);
					finish();
				}
			}
		}
	}

	private void initBluetooth() {
		if (isPlayingOnBluetooth()) {
			// Initialize the array adapter for the conversation thread
			mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
			mChatList.setAdapter(mConversationArrayAdapter);
			// The board and the chat list overlap in mBoardLayout. Touching the list puts the
			// board back on top, and returning false lets the touch go on to the list as well.
			mChatList.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mBoardLayout.bringChildToFront(mBoard);
						mBoardLayout.invalidate();
						break;
					}
					return false;
				}
			});
			// Initialize the compose field with a listener for the return key
			mOutEditText = (EditText) findViewById(R.id.edit_text_out);
			mOutEditText.setOnEditorActionListener(mWriteListener);
			// Focusing the input field raises the chat list so typed lines can be seen.
			mOutEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						mBoardLayout.bringChildToFront(mChatList);
					}
				}
			});

			// Initialize the send button with a listener that for click events
			mSendButton = (Button) findViewById(R.id.button_send);
			mSendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Send a message using content of the edit text widget
					TextView view = (TextView) findViewById(R.id.edit_text_out);
					String message = view.getText().toString();
					sendMessage(message);
				}
			});

			// Initialize the buffer for outgoing messages
			mOutStringBuffer = new StringBuffer("");
		}
	}

	private void setupBluetooth() {
		if (isPlayingOnBluetooth()) {
			// The service is created once. start is called only when its state is STATE_NONE.
			if (mBluetoothService == null) {
				// Initialize the BluetoothService to perform bluetooth
				// connections
				mBluetoothService = new BluetoothService(this, mBluetoothHandler);
				if (mBluetoothService != null) {
					if (mBluetoothService.getState() == BluetoothService.STATE_NONE) {
						mBluetoothService.start();
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private final Handler mBluetoothHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				// mIsFirstTurn holds whatever the last MESSAGE_DEVICE_NAME carried. The side with
				// it set sends the rule, board and timer, and both sides tell the board whose turn
				// it is.
				case BluetoothService.STATE_CONNECTED:
					mConversationArrayAdapter.clear();
					getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_bt);
					if (mIsFirstTurn) {
						sendMessageSet();
					}
					mBoard.setMyTurn(mIsFirstTurn);
					break;
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				String writeMessage = new String(writeBuf);
				// Outgoing lines that checkMessage counts as commands are not shown. Only chat is
				// echoed as "[me] text".
				if (!checkMessage(writeMessage)) {
					mConversationArrayAdapter.add("[" + getString(R.string.me) + "] " + writeMessage);
					mBoardLayout.bringChildToFront(mChatList);
				}
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				// parseMessage returns true when the line was taken as a command. Otherwise it is
				// shown as chat from the named peer.
				if (!parseMessage(readMessage)) {
					mConversationArrayAdapter.add("[" + mConnectedDeviceName + "] " + readMessage);
					mBoardLayout.bringChildToFront(mChatList);
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				mIsFirstTurn = msg.getData().getBoolean(FROM_CONNECT);
				break;
			case MESSAGE_TOAST:
				showToast(msg.getData().getString(TOAST));
				break;
			case MESSAGE_CONNECTION_FAILED:
				// A failed or lost connection ends the game screen.
				finish();
				break;
			case MESSAGE_CONNECTION_LOST:
				finish();
				break;
			}
		}
	};

	private void enableBluetooth() {
		// If BT is not on, request that it be enabled.
		// setupBluetooth() will then be called during onActivityResult
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	}

	private void ensureDiscoverable() {
		// mBluetoothAdapter is non-null here, because the dialog that calls this is shown only
		// after an adapter was found. Discoverability is requested for BLUETOOTH_DISCOVERABLE_TIME
		// seconds.
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_TIME);
			startActivityForResult(discoverableIntent, REQUEST_CONNECTABLE_DISCOVERABLE);
		} else {
			// Already discoverable: wait for the peer to connect
			mBluetoothService.start();
		}
	}

	private void connectDeviceSecure() {
		// Launch the DeviceListActivity to see devices and do scan
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupBluetooth();
				showDialog(DIALOG_BLUETOOTH);
			} else {
				// User did not enable Bluetooth or an error occurred
				showToast(R.string.bluetooth_was_not_enabled);
				finish();
			}
			break;
		case REQUEST_CONNECT_DEVICE_SECURE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data, true);
			} else {
				finish();
			}
			break;
		}
	}

	private void connectDevice(Intent data, boolean secure) {
		// Get the device MAC address
		String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Attempt to connect to the device
		mBluetoothService.connect(device, secure);
	}

	/**
	 * Written only in the MESSAGE_DEVICE_NAME case of mBluetoothHandler.
	 */
	private boolean mIsFirstTurn;

	private void sendMessage(String message) {
		// The keyboard is hidden and focus moved to the board even when nothing is sent.
		mInputMethodManager.hideSoftInputFromWindow(mOutEditText.getWindowToken(), 0);
		mBoardLayout.requestFocus();
		// Game commands use this same path, so a move made while not connected is dropped, with
		// only the not-connected toast shown.
		if (mBluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
			showToast(R.string.not_connected);
			return;
		}
		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send = message.getBytes();
			mBluetoothService.write(send);

			// Reset out string buffer to zero and clear the edit text field
			mOutStringBuffer.setLength(0);
			mOutEditText.setText(mOutStringBuffer);
		}
	}

	private void sendMessageSet() {
		// For example, mRule 1, mBoardType 1 and mTimer 0 give HEADER_SET followed by "1|1|0".
		String message = HEADER_SET + mRule + DELIMITERS + mBoardType + DELIMITERS + mTimer;
		sendMessage(message);
	}

	public void sendMessagePos(int posX, int posY) {
		String message = HEADER_POS + posX + DELIMITERS + posY;
		sendMessage(message);
	}

	public void sendMessagePass(boolean isTimeOver) {
		// The payload is a single digit: 1 when the pass came from running out of time, 0
		// otherwise.
		int timeOver = (isTimeOver) ? 1 : 0;
		String message = HEADER_PASS + timeOver;
		sendMessage(message);
	}

	public void sendMessageAgain() {
		String message = HEADER_AGAIN;
		sendMessage(message);
	}

	// The action listener for the EditText widget, to listen for the return key
	private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// If the action is a key-up event on the return key, send the
			// message
			if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
				String message = view.getText().toString();
				sendMessage(message);
			}
			return true;
		}
	};

	/**
	 * Uses the same length rules as parseMessage to tell commands from chat when echoing our own
	 * lines. SET, POS and PASS need something after the prefix, and AGAIN must be exactly the
	 * prefix. A bare SET, POS or PASS prefix is therefore echoed as chat.
	 */
	private boolean checkMessage(String message) {
		if (message.startsWith(HEADER_SET)) {
			return message.length() > HEADER_SET.length();
		} else if (message.startsWith(HEADER_POS)) {
			return message.length() > HEADER_POS.length();
		} else if (message.startsWith(HEADER_PASS)) {
			return message.length() > HEADER_PASS.length();
		} else if (message.startsWith(HEADER_AGAIN)) {
			return message.length() == HEADER_AGAIN.length();
		}
		return false;
	}

	private boolean parseMessage(String message) {
		// For set
		if (message.startsWith(HEADER_SET)) {
			if (message.length() > HEADER_SET.length()) {
				String msg = message.substring(HEADER_SET.length());
				StringTokenizer st = new StringTokenizer(msg, DELIMITERS);
				// Each field falls back to its own default. For example, HEADER_SET + "0|x" yields
				// rule 0, board type 1 and timer 0.
				int rule = 1;
				int boardType = 1;
				int timer = 0;
				try {
					rule = Integer.parseInt(st.nextToken());
				} catch (NoSuchElementException e) {
				} catch (NumberFormatException e) {
				}
				try {
					boardType = Integer.parseInt(st.nextToken());
				} catch (NoSuchElementException e) {
				} catch (NumberFormatException e) {
				}
				try {
					timer = Integer.parseInt(st.nextToken());
				} catch (NoSuchElementException e) {
				} catch (NumberFormatException e) {
				}
				// The local fields are overwritten so this side's title and any later SET it sends
				// match the peer's settings.
				mRule = rule;
				mBoardType = boardType;
				mTimer = timer;
				mBoard.settingFromBT(rule, boardType, timer);
				return true;
			}
			return false;
		}
		// For position
		else if (message.startsWith(HEADER_POS)) {
			if (message.length() > HEADER_POS.length()) {
				String msg = message.substring(HEADER_POS.length());
				StringTokenizer st = new StringTokenizer(msg, DELIMITERS);
				// A malformed position still returns true, so the broken command is swallowed
				// rather than shown as chat.
				try {
					int posX = Integer.parseInt(st.nextToken());
					int posY = Integer.parseInt(st.nextToken());
					mBoard.positionFromBT(posX, posY);
					return true;
				} catch (NoSuchElementException e) {
					return true;
				} catch (NumberFormatException e) {
					return true;
				}
			}
			return false;
		}
		// For pass
		else if (message.startsWith(HEADER_PASS)) {
			if (message.length() > HEADER_PASS.length()) {
				String msg = message.substring(HEADER_PASS.length());
				try {
					// A payload of "1" means the pass came from a time-out, and any other number
					// means a normal pass. A non-numeric payload makes no pass but is still
					// consumed.
					boolean isTimeOver = Integer.parseInt(msg) == 1;
					mBoard.passFromBT(isTimeOver);
				} catch (NumberFormatException e) {
				}
				return true;
			}
			return false;
		}
		// For again
		else if (message.startsWith(HEADER_AGAIN)) {
			// Extra text after the AGAIN prefix makes the line chat instead of a restart.
			if (message.length() == HEADER_AGAIN.length()) {
				mBoard.againFromBT();
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Requires both the Bluetooth flag and mode 2; mMode 2 without the flag is handled as a
	 * non-Bluetooth game elsewhere.
	 */
	public boolean isPlayingOnBluetooth() {
		return mBluetooth && mMode == 2;
	}

	private boolean mIsWarning = false;

	public void setWarningBackground(boolean isWarning) {
		// Repeat calls with the same value do nothing, so the background is set again only when
		// the warning state changes.
		if (mIsWarning != isWarning) {
			mIsWarning = isWarning;
			if (isWarning) {
				mOmokLayout.setBackgroundColor(getResources().getColor(R.color.warning_background));
			} else {
				mOmokLayout.setBackgroundColor(getResources().getColor(R.color.background));
			}
		}
	}
}
