/*
 * Lets the player pick game options with radio groups, keeps them in this activity's preferences,
 * and passes them to the game screen as intent extras. onCreate finds the views and loads the
 * stored values into the int and boolean fields. It then checks the matching buttons and attaches
 * listeners that write each new choice back into those fields. Those fields are the state
 * everything shares: start copies them into a bundle for OmokActivity, and onPause writes them
 * back to preferences. Buttons and the options menu open three managed dialogs, for instructions,
 * the win record and app information.
 */
package kr.nordedor.android.omok;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import kr.nordedor.android.omok.client.RoomActivity;

public class SettingActivity extends Activity {
	
	/**
	 * Both launch intents are built once in initVariables and reused; each launch merges the
	 * bundle into them again, so later values replace earlier ones under the same keys.
	 */
	private Intent mIntent = null;
	private Intent mIntentRoom = null;
	/**
	 * Shared by start and startRoom; every key is rewritten before each launch, so no stale value
	 * from an earlier tap is sent.
	 */
	private Bundle mBundle = null;
	
	private RadioGroup mGroupRule = null;
	private RadioGroup mGroupBoard = null;
	private RadioGroup mGroupSound = null;
	private RadioGroup mGroupVibration = null;
	private RadioGroup mGroupAutoFocus = null;
	private RadioGroup mGroupTwoTouch = null;
	private RadioGroup mGroupTimer = null;
	private RadioGroup mGroupLevel = null;
	private RadioGroup mGroupMode = null;
	private RadioGroup mGroupBluetooth = null;
	
	private Button mButtonOmokRoom = null;
	private Button mButtonHow = null;
	private Button mButtonRecord = null;
	private Button mButtonStart = null;
	
	/**
	 * Choice codes set by the listeners and mapped back to buttons in restorePreference: rule 0
	 * normal, 1 renju; board 0, 1, 2 for the 19, 15 and 11 buttons; timer 0 off, 1 and 2 for the
	 * 15 and 30 buttons; level 0 to 2 for level_1 to level_3; mode 0 one_black, 1 one_white, 2
	 * two.
	 */
	private int mRule = DEFAULT_RULE;
	private int mBoard = DEFAULT_BOARD;
	private boolean mSound = DEFAULT_SOUND;
	private boolean mVibration = DEFAULT_VIBRATION;
	private boolean mAutoFocus = DEFAULT_AUTO_FOCUS;
	private boolean mTwoTouch = DEFAULT_TWO_TOUCH;
	private int mTimer = DEFAULT_TIMER;
	private int mLevel = DEFAULT_LEVEL;
	private int mMode = DEFAULT_MODE;
	private boolean mBluetooth = DEFAULT_BLUETOOTH;
	
	/**
	 * Fallbacks for preference keys that were never written; the field initializers use them too,
	 * though restorePreference overwrites all ten fields during onCreate.
	 */
	public static final int DEFAULT_RULE = 1;
	public static final int DEFAULT_BOARD = 1;
	public static final boolean DEFAULT_SOUND = true;
	public static final boolean DEFAULT_VIBRATION = true;
	public static final boolean DEFAULT_AUTO_FOCUS = false;
	public static final boolean DEFAULT_TWO_TOUCH = false;
	public static final int DEFAULT_TIMER = 0;
	public static final int DEFAULT_LEVEL = 1;
	public static final int DEFAULT_MODE = 0;
	public static final boolean DEFAULT_BLUETOOTH = false;
	
	/**
	 * Each key is used both as the preference name and as the extra name in the launch bundle.
	 */
	public static final String PREF_KEY_RULE = "PREF_KEY_RULE";
	public static final String PREF_KEY_BOARD = "PREF_KEY_BOARD";
	public static final String PREF_KEY_SOUND = "PREF_KEY_SOUND";
	public static final String PREF_KEY_VIBRATION = "PREF_KEY_VIBRATION";
	public static final String PREF_KEY_AUTO_FOCUS = "PREF_KEY_AUTO_FOCUS";
	public static final String PREF_KEY_TWO_TOUCH = "PREF_KEY_TWO_TOUCH";
	public static final String PREF_KEY_TIMER = "PREF_KEY_TIMER";
	public static final String PREF_KEY_LEVEL = "PREF_KEY_LEVEL";
	public static final String PREF_KEY_MODE = "PREF_KEY_MODE";
	public static final String PREF_KEY_BLUETOOTH = "PREF_KEY_BLUETOOTH";
	
	/**
	 * Ids handed to showDialog and matched in onCreateDialog and onPrepareDialog; MENU_INFORMATION
	 * is the item id matched in onOptionsItemSelected.
	 */
	private final int MENU_INFORMATION = Menu.FIRST;
	private final int DIALOG_INFORMATION = 0;
	private final int DIALOG_HOW = 1;
	private final int DIALOG_RECORD = 2;
	
	/**
	 * Cached instances; onCreateDialog builds each one only while its field is null.
	 */
	private Dialog mDialogInformation = null;
	private Dialog mDialogHow = null;
	private Dialog mDialogRecord = null;
	
	private Intent mRatingIntent = null;
	
	private Record mRecord = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and the left icon is set once the
		// content view exists.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.setting);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); // 볼륨 조절 버튼이 기본음악음량으로 조절되게 변경
		
		// Order matters: initView must find the radio groups before restorePreference checks them,
		// and the listeners are attached last so those check calls don't run through them; the
		// fields already hold the restored values.
		initVariables();
		initView();
		restorePreference();
		initEvent();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs whenever the screen leaves the foreground, including when start opens the game, so
		// the choices on screen at that moment are kept for the next launch.
		savePreferrence();
	}
	
	private void initVariables() {
		mIntent = new Intent(SettingActivity.this, OmokActivity.class);
		mIntentRoom = new Intent(SettingActivity.this, RoomActivity.class);
		mBundle = new Bundle();
		mRatingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.omok"));	
		// mRecord supplies the text and the reset action for the record dialog.
		mRecord = Record.getInstance(this);
	}

	private void initView() {
		mGroupRule = (RadioGroup)findViewById(R.id.rule);
		mGroupBoard = (RadioGroup)findViewById(R.id.board);
		mGroupSound = (RadioGroup)findViewById(R.id.sound);
		mGroupVibration = (RadioGroup)findViewById(R.id.vibration);
		mGroupAutoFocus = (RadioGroup)findViewById(R.id.auto_focus);
		mGroupTwoTouch = (RadioGroup)findViewById(R.id.two_touch);
		mGroupTimer = (RadioGroup)findViewById(R.id.timer);
		mGroupLevel = (RadioGroup)findViewById(R.id.level);
		mGroupMode = (RadioGroup)findViewById(R.id.mode);
		mGroupBluetooth = (RadioGroup)findViewById(R.id.bluetooth);
		
		mButtonOmokRoom = (Button)findViewById(R.id.button_omok_room);
		mButtonOmokRoom.setVisibility(View.GONE);
		mButtonHow = (Button)findViewById(R.id.button_how);
		mButtonRecord = (Button)findViewById(R.id.button_record);
		mButtonStart = (Button)findViewById(R.id.button_start);
	}

	private void initEvent() {
		// Each listener maps the checked button id to its choice code in the matching field; an id
		// that matches none leaves the field unchanged.
		mGroupRule.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.normal) {
					mRule = 0;
				}
				if (checkedId == R.id.renju) {
					mRule = 1;
				}
			}
		});
		
		mGroupBoard.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.board_19) {
					mBoard = 0;
				}
				if (checkedId == R.id.board_15) {
					mBoard = 1;
				}
				if (checkedId == R.id.board_11) {
					mBoard = 2;
				}
			}
		});
		
		mGroupSound.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.sound_on) {
					mSound = true;
				}
				if (checkedId == R.id.sound_off) {
					mSound = false;
				}
			}
		});
		
		mGroupVibration.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.vibration_on) {
					mVibration = true;
				}
				if (checkedId == R.id.vibration_off) {
					mVibration = false;
				}
			}
		});
		
		mGroupAutoFocus.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.auto_focus_on) {
					mAutoFocus = true;
				}
				if (checkedId == R.id.auto_focus_off) {
					mAutoFocus = false;
				}
			}
		});
		
		mGroupTwoTouch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.two_touch_on) {
					mTwoTouch = true;
				}
				if (checkedId == R.id.two_touch_off) {
					mTwoTouch = false;
				}
			}
		});
		
		mGroupTimer.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.timer_off) {
					mTimer = 0;
				}
				if (checkedId == R.id.timer_15) {
					mTimer = 1;
				}
				if (checkedId == R.id.timer_30) {
					mTimer = 2;
				}
			}
		});
		
		mGroupLevel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.level_1) {
					mLevel = 0;
				}
				if (checkedId == R.id.level_2) {
					mLevel = 1;
				}
				if (checkedId == R.id.level_3) {
					mLevel = 2;
				}
			}
		});
		mGroupMode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.one_black) {
					mMode = 0;
				}
				if (checkedId == R.id.one_white) {
					mMode = 1;
				}
				if (checkedId == R.id.two) {
					mMode = 2;
				}
			}
		});
		// Bluetooth play is disabled: both choices keep it off.
		mGroupBluetooth.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.bluetooth_on) {
					mBluetooth = false;
				}
				if (checkedId == R.id.bluetooth_off) {
					mBluetooth = false;
				}
			}
		});
		mButtonOmokRoom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRoom();
			}
		});
		mButtonHow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_HOW);
			}
		});
		mButtonRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_RECORD);
			}
		});
		mButtonStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
	}
	
	/**
	 * Copies every current choice into the shared bundle under the PREF_KEY names and launches
	 * OmokActivity with it; if no activity resolves the intent, the exception is caught and the
	 * tap does nothing.
	 */
	private void start() {
		mBundle.putInt(PREF_KEY_RULE, mRule);
		mBundle.putInt(PREF_KEY_BOARD, mBoard);
		mBundle.putBoolean(PREF_KEY_SOUND, mSound);
		mBundle.putBoolean(PREF_KEY_VIBRATION, mVibration);
		mBundle.putBoolean(PREF_KEY_AUTO_FOCUS, mAutoFocus);
		mBundle.putBoolean(PREF_KEY_TWO_TOUCH, mTwoTouch);
		mBundle.putInt(PREF_KEY_TIMER, mTimer);
		mBundle.putInt(PREF_KEY_LEVEL, mLevel);
		mBundle.putInt(PREF_KEY_MODE, mMode);
		mBundle.putBoolean(PREF_KEY_BLUETOOTH, mBluetooth);
		mIntent.putExtras(mBundle);
		try {
			startActivity(mIntent);
		}
		catch (ActivityNotFoundException e) {
		}
	}
	
	/**
	 * Fills the bundle exactly as start does but launches RoomActivity; a missing activity is
	 * likewise caught and ignored.
	 */
	private void startRoom() {
		mBundle.putInt(PREF_KEY_RULE, mRule);
		mBundle.putInt(PREF_KEY_BOARD, mBoard);
		mBundle.putBoolean(PREF_KEY_SOUND, mSound);
		mBundle.putBoolean(PREF_KEY_VIBRATION, mVibration);
		mBundle.putBoolean(PREF_KEY_AUTO_FOCUS, mAutoFocus);
		mBundle.putBoolean(PREF_KEY_TWO_TOUCH, mTwoTouch);
		mBundle.putInt(PREF_KEY_TIMER, mTimer);
		mBundle.putInt(PREF_KEY_LEVEL, mLevel);
		mBundle.putInt(PREF_KEY_MODE, mMode);
		mBundle.putBoolean(PREF_KEY_BLUETOOTH, mBluetooth);
		mIntentRoom.putExtras(mBundle);
		try {
			startActivity(mIntentRoom);
		}
		catch (ActivityNotFoundException e) {
		}
	}

	private void restorePreference() {
		// The file belongs to this activity, so other activities can't read these values through
		// getPreferences.
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		// A key that was never saved yields its DEFAULT_ value; on first launch, for example,
		// mRule is 1, so the renju button gets checked below.
		mRule = pref.getInt(PREF_KEY_RULE, DEFAULT_RULE);
		mBoard = pref.getInt(PREF_KEY_BOARD, DEFAULT_BOARD);
		mSound = pref.getBoolean(PREF_KEY_SOUND, DEFAULT_SOUND);
		mVibration = pref.getBoolean(PREF_KEY_VIBRATION, DEFAULT_VIBRATION);
		mAutoFocus = pref.getBoolean(PREF_KEY_AUTO_FOCUS, DEFAULT_AUTO_FOCUS);
		mTwoTouch = pref.getBoolean(PREF_KEY_TWO_TOUCH, DEFAULT_TWO_TOUCH);
		mTimer = pref.getInt(PREF_KEY_TIMER, DEFAULT_TIMER);
		mLevel = pref.getInt(PREF_KEY_LEVEL, DEFAULT_LEVEL);	
		mMode = pref.getInt(PREF_KEY_MODE, DEFAULT_MODE);
		// The stored Bluetooth value is not read back: the field is reset to the default, so
		// bluetooth_off is the button checked below.
		mBluetooth = DEFAULT_BLUETOOTH;
		
		// Each code maps to its button by exact match; a stored value outside the listed codes,
		// such as a board of 3, checks no button and the field keeps that value until the player
		// picks one.
		if (mRule == 0) {
			mGroupRule.check(R.id.normal);
		}
		if (mRule == 1) {
			mGroupRule.check(R.id.renju);
		}
		
		if (mBoard == 0) {
			mGroupBoard.check(R.id.board_19);
		}
		if (mBoard == 1) {
			mGroupBoard.check(R.id.board_15);
		}
		if (mBoard == 2) {
			mGroupBoard.check(R.id.board_11);
		}
		
		if (mSound == true) {
			mGroupSound.check(R.id.sound_on);
		}
		if (mSound == false) {
			mGroupSound.check(R.id.sound_off);
		}
		
		if (mVibration == true) {
			mGroupVibration.check(R.id.vibration_on);
		}
		if (mVibration == false) {
			mGroupVibration.check(R.id.vibration_off);
		}
		
		if (mAutoFocus == true) {
			mGroupAutoFocus.check(R.id.auto_focus_on);
		}
		if (mAutoFocus == false) {
			mGroupAutoFocus.check(R.id.auto_focus_off);
		}
		
		if (mTwoTouch == true) {
			mGroupTwoTouch.check(R.id.two_touch_on);
		}
		if (mTwoTouch == false) {
			mGroupTwoTouch.check(R.id.two_touch_off);
		}
		
		if (mTimer == 0) {
			mGroupTimer.check(R.id.timer_off);
		}
		if (mTimer == 1) {
			mGroupTimer.check(R.id.timer_15);
		}
		if (mTimer == 2) {
			mGroupTimer.check(R.id.timer_30);
		}
		
		if (mLevel == 0) {
			mGroupLevel.check(R.id.level_1);
		}
		if (mLevel == 1) {
			mGroupLevel.check(R.id.level_2);
		}
		if (mLevel == 2) {
			mGroupLevel.check(R.id.level_3);
		}
		
		if (mMode == 0) {
			mGroupMode.check(R.id.one_black);
		}
		if (mMode == 1) {
			mGroupMode.check(R.id.one_white);
		}
		if (mMode == 2) {
			mGroupMode.check(R.id.two);
		}
		
		if (mBluetooth == true) {
			mGroupBluetooth.check(R.id.bluetooth_on);
		}
		if (mBluetooth == false) {
			mGroupBluetooth.check(R.id.bluetooth_off);
		}
	}
	
	/**
	 * Writes all ten fields under the same keys restorePreference reads; commit writes
	 * synchronously, and its result is not checked.
	 */
	private void savePreferrence() {
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_KEY_RULE, mRule);
		editor.putInt(PREF_KEY_BOARD, mBoard);
		editor.putBoolean(PREF_KEY_SOUND, mSound);
		editor.putBoolean(PREF_KEY_VIBRATION, mVibration);
		editor.putBoolean(PREF_KEY_AUTO_FOCUS, mAutoFocus);
		editor.putBoolean(PREF_KEY_TWO_TOUCH, mTwoTouch);
		editor.putInt(PREF_KEY_TIMER, mTimer);
		editor.putInt(PREF_KEY_LEVEL, mLevel);
		editor.putInt(PREF_KEY_MODE, mMode);
		editor.putBoolean(PREF_KEY_BLUETOOTH, mBluetooth);
		editor.commit();
	}

	
	@Override  
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt each time the menu is about to show; clearing first keeps the information item
		// from being added twice.
		menu.clear();
		
		menu.add(0, MENU_INFORMATION, 1, getResources().getString(R.string.information))
			.setIcon(R.drawable.information);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
	    // Returns true for any selected item, including ids other than MENU_INFORMATION.
	    int id = item.getItemId(); 
	    
	    switch (id) {
		case MENU_INFORMATION:
			showDialog(DIALOG_INFORMATION);
			break;
	    }
		return true;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) { 
		// Drop the cached record dialog so the next one shows the current record.
		if (id == DIALOG_RECORD) {
			removeDialog(DIALOG_RECORD);
			mDialogRecord = null;
			
		}
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_HOW) {
			if (mDialogHow == null) {
				mDialogHow = new AlertDialog.Builder(this)
									.setMessage(getText(R.string.how_to_play))
									.setPositiveButton(R.string.dialog_ok, null)
									.create();
			}
			return mDialogHow;
		}
		else if (id == DIALOG_RECORD) {
			if (mDialogRecord == null) {
				mDialogRecord = new AlertDialog.Builder(this)
									.setTitle(R.string.record)
									.setMessage(mRecord.getRecordString())
									.setPositiveButton(R.string.initialize, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Resets through mRecord.initRecord; the dialog then
											// closes, and the dismiss listener below decides
											// whether to show it again.
											mRecord.initRecord();
										}
									})
									.setNegativeButton(R.string.dialog_ok, null)
									.create();
				mDialogRecord.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Reopens the record dialog only when isInitialized returns true; because
						// mDialogRecord was set to null, showDialog builds a new dialog and reads
						// the record text from mRecord again.
						if (mRecord.isInitialized() == true) {
							showDialog(DIALOG_RECORD);
						}
					}
				});
			}
			return mDialogRecord;
		}
		else if (id == DIALOG_INFORMATION) {
			if (mDialogInformation == null) {
				mDialogInformation = new AlertDialog.Builder(this)
									.setTitle(R.string.information)
									.setMessage(getInfo())
									.setPositiveButton(R.string.rating, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											rating();
										}
									})
									.setNegativeButton(R.string.dialog_ok, null)
									.create();
			}
			return mDialogInformation;
		}
		else {
			return super.onCreateDialog(id);
		}
	}
	
	/**
	 * Builds the dialog text: the app name, then " v" and the version when getVersionName finds
	 * one, then a blank line and a credit line; for example, name Omok with version 1.2 starts
	 * "Omok v1.2", and with a null version just "Omok".
	 */
	private String getInfo(){
		String info = "";
		String appName = getResources().getString(R.string.app_name);
		String versionName = getVersionName();
		
		info += appName;
		if (versionName != null) {
			info += " v" + versionName;
		}
		info += "\n";
		info += "\n";
		info += "by Sora";
		
		return info;
	}
	
	/**
	 * Looks up this package's versionName and returns null when the lookup throws
	 * NameNotFoundException; getInfo then leaves the version out.
	 */
	private String getVersionName() {
		String name = null;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			name = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return name;
	}
	
	/**
	 * Opens the view intent built in initVariables; when no installed app can handle it, the
	 * exception is caught and nothing happens.
	 */
	private void rating() {
		try {
			startActivity(mRatingIntent);
		}
		catch (ActivityNotFoundException e) {
			
		}
	}
}
