/*
 * Drives the online lobby screen of the Omok game: it connects to the shared Client on a
 * background thread, shows the player's record and the room counts, and turns button presses into
 * client requests. Replies reach the screen two ways: status codes arrive as Handler messages on
 * the main thread, and richer results arrive through the public methods at the bottom
 * (refreshRoom, startNormalGame, noOpponent and so on). Progress dialogs double as state: a game
 * is started only while the loading or waiting dialog that asked for it is still showing. The
 * mIsStarting flag blocks buttons between launching OmokActivity and this activity resuming or
 * pausing.
 */
package kr.nordedor.android.omok.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.regex.Pattern;

import kr.nordedor.android.omok.OmokActivity;
import kr.nordedor.android.omok.R;

public class RoomActivity extends Activity {
    /**
     * Used both to launch OmokActivity in start() and to close it again with finishActivity when
     * the opponent drops, so the two uses must keep the same value.
     */
    private static final int ACTIVITY_REQUEST_CODE = 0;
    
    /**
     * start() writes these keys, with their values, into the extras of the game intent.
     */
    public static final String PREF_KEY_ONLINE = "PREF_KEY_ONLINE";
    public static final String PREF_KEY_ONLINE_IS_BLACK = "PREF_KEY_ONLINE_IS_BLACK";
    public static final String PREF_KEY_ONLINE_IS_NORMAL_GAME = "PREF_KEY_ONLINE_IS_NORMAL_GAME";
    public static final String PREF_KEY_ONLINE_OPPONENT_INFO = "PREF_KEY_ONLINE_OPPONENT_INFO";
    
    /**
     * Enforced by mFilterMaxLength on every ID field built in onCreateDialog, so IDs typed here
     * never exceed 10 characters.
     */
    private static final int MAX_ID_LENGTH = 10; // ID 최대 길이
    
    private AdView mAdView;
    /**
     * Shared instance from Client.getInstance(); its handler is pointed back at this activity in
     * connectToServer and onRestart.
     */
    private Client mClient = null; // 서버와 통신을 함
    private Handler mHandler = null; // Client에서 메시지를 받음
    private ProgressDialog mConnectingDialog = null; // 서버에 접속 중 표시하는 대화상자
    private ProgressDialog mLoadingDialog = null; // 명령 수행 중 표시하는 대화상자
    /**
     * Cancelling either waiting dialog, by the user or by onPause, runs its cancel listener, which
     * asks the client for a refresh.
     */
    private ProgressDialog mWaitingInNormalRoomDialog = null; // 보통 게임 대기 중 표시하는 대화상자
    private ProgressDialog mWaitingInSecretRoomDialog = null; // 비밀 게임 대기 중 표시하는 대화상자
    
    // Handler 메시지 종류
    public static final int HANDLER_SUCCESS_TO_CONNECT = 0;
    /**
     * These codes share one switch with OmokActivity.HANDLER_DISCONNECTED_FROM_OPPONENT, so their
     * values must differ from it or the duplicate case labels will not compile.
     */
    public static final int HANDLER_FAILED_TO_CONNECT = 1;
    public static final int HANDLER_SUCCESS_TO_DISCONNECT = 2;
    // 대화상자 종류
    private final int DIALOG_JOIN = 0;
    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    private final int DIALOG_INPUT_OPPONENT_ID = 1;
    private final int DIALOG_NEED_UPDATE = 2;
    private final int DIALOG_WITHDRAW = 3;
    
    /**
     * Each dialog is built once on first request and kept, so later showDialog calls reuse the
     * same instance and its text field.
     */
    private Dialog mDialogJoin = null;
    private Dialog mDialogInputOpponentID = null; // 상대 ID를 입력
    private Dialog mDialogNeedUpdate = null; // 업데이트 메시지
    private Dialog mDialogWithdraw = null;
    
    // Filter
    private InputFilter mFilterMaxLength = null;
    /**
     * Rejects input that holds anything besides Latin letters, digits, Korean jamo and Korean
     * syllables.
     */
    private InputFilter mFilterAlphaNumKorean = null;
    
    // 방 화면 뷰
    private TextView mTextViewID = null; // 사용자 ID
    private TextView mTextViewRecord = null; // 사용자 승패
    private TextView mTextViewScore = null; // 사용자 점수
    private TextView mTextViewRanking = null; // 사용자 랭킹
    private TextView mTextViewTotalUser = null;
    private TextView mTextViewNormalRoom = null;
    private TextView mTextViewSecretRoom = null;
    private Button mButtonCreateNormalRoom = null;
    private Button mButtonEnterNormalRoom = null;
    private Button mButtonCreateSecretRoom = null;
    private Button mButtonEnterSecretRoom = null;
    private Button mButtonRanking = null;
    private Button mButtonRefresh = null;
    
    /**
     * Reused for every game start; start() keeps putting values into the same bundle and merges it
     * into the same intent.
     */
    private Intent mIntent = null;
    private Bundle mBundle = null;
    /**
     * Opens this app's store page when the user accepts the update dialog.
     */
    private Intent mUpdateIntent = null;
    
    // 옵션 정보
    private boolean mSound = true;
    private boolean mVibration = true;
    private boolean mAutoFocus = false;
    private boolean mTwoTouch = false;
    private int mLevel = 1;
    
    // Menu
    private final int MENU_WITHDRAW = Menu.FIRST;
    
    // 중복 동작 방지
    private boolean mIsStarting = false;
    
    /**
     * Order matters: init must create mClient and mHandler before initControls wires buttons to
     * them and before connectToServer hands the handler to the client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.room);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        init();
        initControls();
        connectToServer();
        
        // The ad request is built and loaded after the connection thread has already started, so
        // ad loading does not delay the connect.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    
    /**
     * Copies game options from the launching intent's extras. A missing key gives false or 0
     * rather than the field defaults, because the getters are called without default values
     * whenever any extras exist.
     */
    private void init(){
        Intent intent = getIntent();
        if(intent != null){
            Bundle extras = intent.getExtras();
            if(extras != null){
                mSound = extras.getBoolean("PREF_KEY_SOUND");
                mVibration = extras.getBoolean("PREF_KEY_VIBRATION");
                mAutoFocus = extras.getBoolean("PREF_KEY_AUTO_FOCUS");
                mTwoTouch = extras.getBoolean("PREF_KEY_TWO_TOUCH");
                mLevel = extras.getInt("PREF_KEY_LEVEL");
                
            }
        }
        
        if(mClient == null){
            mClient = Client.getInstance();
        }
        
        if(mHandler == null){
            // Created on the thread running onCreate, the main thread, so messages the client
            // posts from its worker thread are handled where dialogs and toasts may be touched.
            mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch(msg.what) {
                    case HANDLER_SUCCESS_TO_CONNECT:
                        dismissConnectionDialog(); // 접속 중 대화상자 삭제
                        break;
                    // A failed connect leaves nothing usable on this screen, so the activity
                    // closes after telling the user.
                    case HANDLER_FAILED_TO_CONNECT:
                        dismissConnectionDialog(); // 접속 중 대화상자 삭제
                        showToast(R.string.cannot_connect_to_server); // 접속 실패 메시지 출력
                        finish();
                        break;
                    case HANDLER_SUCCESS_TO_DISCONNECT:
                        // Only records the disconnected state on the shared client; the screen
                        // stays as it is.
                        mClient.setIsConnected(false);
                        break;
                    case OmokActivity.HANDLER_DISCONNECTED_FROM_OPPONENT: // 상대와 연결이 끊김
                        showToast(R.string.disconnected_from_opponent);
                        // Closes the game screen started with ACTIVITY_REQUEST_CODE, returning the
                        // user to this lobby.
                        finishActivity(ACTIVITY_REQUEST_CODE);
                        break;              
                    }
                }                
            };            
        }
        
        if(mFilterMaxLength == null){
            mFilterMaxLength = new InputFilter.LengthFilter(MAX_ID_LENGTH);
        }
        
        if(mFilterAlphaNumKorean == null){
            // Returning "" drops the inserted text and returning null keeps it as typed. The whole
            // source is checked at once, so typing "a" is kept, typing "!" is dropped, and pasting
            // "ab!" drops all three characters.
            mFilterAlphaNumKorean = new InputFilter(){
                @Override
                public CharSequence filter(CharSequence source, int start,
                        int end, Spanned dest, int dstart, int dend) {
                    // Recompiled on every keystroke; the * lets an empty source match, so
                    // deletions pass through.
                    Pattern ps = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅣ가-힣]*$");
                    if (!ps.matcher(source).matches()) {
                        return "";
                    }
                    return null;
                }
            };   
        }
        
        // Built once here and filled in by start() each time a match begins.
        mIntent = new Intent(this, OmokActivity.class);
        mBundle = new Bundle();
        mUpdateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.nordedor.android.omok"));
    }
    
    /**
     * Every button except Ranking and Enter Secret Room shows a dialog first and then sends its
     * request, so the matching reply handler finds the dialog it checks for.
     */
    private void initControls() {
        // TextView
        mTextViewID = (TextView) findViewById(R.id.room_id);
        mTextViewRecord = (TextView) findViewById(R.id.room_record);
        mTextViewScore = (TextView) findViewById(R.id.room_score);
        mTextViewRanking = (TextView) findViewById(R.id.room_ranking);
        mTextViewTotalUser = (TextView) findViewById(R.id.room_total_user);
        mTextViewNormalRoom = (TextView) findViewById(R.id.room_normal_room);
        mTextViewSecretRoom = (TextView) findViewById(R.id.room_secret_room);
        
        // Button
        mButtonCreateNormalRoom = (Button) findViewById(R.id.button_create_normal_room);
        mButtonEnterNormalRoom = (Button) findViewById(R.id.button_enter_normal_room);
        mButtonCreateSecretRoom = (Button) findViewById(R.id.button_create_secret_room);
        mButtonEnterSecretRoom = (Button) findViewById(R.id.button_enter_secret_room);
        mButtonRanking = (Button) findViewById(R.id.button_ranking);
        mButtonRefresh = (Button) findViewById(R.id.button_refresh);
        
        // 보통 게임 만들기 버튼 동작
        mButtonCreateNormalRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps after a game has been launched, until onResume or onPause clears
                // the flag.
                if(!mIsStarting){
                    // Shown before the request, because startNormalGame only starts a game while
                    // this dialog, or the loading dialog, is still showing.
                    showWaitingInNormalRoomDialog();
                    mClient.requestCreateNormalRoom();
                }
            }
        });
        
        // 보통 게임 입장 버튼 동작
        mButtonEnterNormalRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsStarting){
                    showLoadingDialog(true);
                    mClient.requestEnterNormalRoom();
                }
            }
        });
        
        // 비밀 게임 만들기 버튼 동작
        mButtonCreateSecretRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsStarting){
                    showWaitingInSecretRoomDialog();
                    mClient.requestCreateSecretRoom();
                }
            }
        });
        
        // 비밀 게임 입장 버튼 동작
        mButtonEnterSecretRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsStarting){
                    // Does not send anything yet; the request goes out from the dialog's OK button
                    // once an opponent ID is entered.
                    showDialog(DIALOG_INPUT_OPPONENT_ID);
                }
            }
        });
        
        // 랭킹 버튼 동작
        mButtonRanking.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsStarting){
                    // Opens the ranking screen first and asks for data after; the reply reaches it
                    // through showRanking, which stores it in RankingActivity.
                    RankingActivity.startActivity(RoomActivity.this, mClient.getID());
                    mClient.requestRanking();
                }
            } 
        });
        
        // 새로고침 버튼 동작
        mButtonRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsStarting){
                    showLoadingDialog(true);
                    mClient.requestRefresh();
                }
            }
        });
    }
    
    /**
     * The handler is attached before the thread starts so connect results posted by the client
     * reach this activity's Handler; connect runs off the main thread and receives this activity
     * twice as arguments.
     */
    private synchronized void connectToServer() {
        if(mClient != null){
            mClient.setHandler(mHandler);
            // This dialog is not cancelable and is closed only by the connect success or failure
            // message.
            showConnectingDialog();
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    mClient.connect(RoomActivity.this, RoomActivity.this);
                }
            });
            thread.start();            
        }
    }
    
    /**
     * Called from onPause when finishing and again from onDestroy, so the client's disconnect may
     * run twice for one exit.
     */
    private synchronized void disconnectToServer() {
        if(mClient != null){
            mClient.disconnect();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        if(mClient != null){
            mClient.setHandler(mHandler);
            mClient.requestRefresh();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the buttons once this screen is visible again after a game or other screen.
        mIsStarting = false;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The withdraw item is added only once the client has a non-empty ID; clearing first keeps
        // repeated preparations from adding duplicate items.
        String id = mClient.getID();
        if(id != null && id.length() > 0){
            menu.clear();
            menu.add(0, MENU_WITHDRAW, 1, getResources().getString(R.string.withdraw)).setIcon(R.drawable.icon);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
        case MENU_WITHDRAW:
            showDialog(DIALOG_WITHDRAW);
            break;
        }
        // Reports every item as handled, including ids other than MENU_WITHDRAW.
        return true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mIsStarting = false;
        // Leaving the screen cancels any wait for an opponent; cancel, unlike dismiss, runs the
        // cancel listener, so the client also gets a refresh request.
        if (mWaitingInNormalRoomDialog != null && mWaitingInNormalRoomDialog.isShowing())
            mWaitingInNormalRoomDialog.cancel();
        if (mWaitingInSecretRoomDialog != null && mWaitingInSecretRoomDialog.isShowing())
            mWaitingInSecretRoomDialog.cancel();
        // Disconnects only when the activity is really closing, so a pause for the game screen or
        // the ranking screen keeps the connection.
        if (isFinishing())
            disconnectToServer();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view is destroyed and cleared after the disconnect, so a second destroy skips it.
        disconnectToServer();
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each case builds its dialog on first use only; later calls return the cached one,
        // keeping whatever text its field still holds.
        final Dialog dialog;
        switch(id){
        case DIALOG_JOIN:
            if(mDialogJoin == null){
                View inputIDView = View.inflate(this, R.layout.join, null);
                final EditText editText = (EditText) inputIDView.findViewById(R.id.editText);
                // Length is checked first, then characters, so a 10-character limit applies to
                // text that already passed the alphabet check on earlier keystrokes.
                editText.setFilters(new InputFilter[] {mFilterMaxLength, mFilterAlphaNumKorean});
                mDialogJoin = new AlertDialog.Builder(this).setView(inputIDView)
                        .setIcon(R.drawable.icon).setTitle(R.string.join)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty ID is treated like cancelling: the lobby closes,
                                // because it cannot be used without a registered ID.
                                if(editText.length() > 0){
                                    String id = editText.getText().toString();
                                    showLoadingDialog(true);
                                    // Sends the chosen ID; the loading dialog stays up until a
                                    // later reply such as refreshRoom dismisses it.
                                    mClient.sendIDAndPhoneNumber(RoomActivity.this, id);
                                }
                                else {
                                    finish();
                                }
                            }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
                // Back-key cancel also closes the lobby, so every way out of the join dialog
                // without a valid ID ends the activity.
                mDialogJoin.setOnCancelListener(new DialogInterface.OnCancelListener() {              
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                // Opens the soft keyboard together with the dialog so the user can type straight
                // away.
                mDialogJoin.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            dialog = mDialogJoin;
            break;
        case DIALOG_INPUT_OPPONENT_ID:
            if(mDialogInputOpponentID == null){
                View inputIDView = View.inflate(this, R.layout.input_opponent_id, null);
                final EditText editText = (EditText) inputIDView.findViewById(R.id.editText);
                editText.setFilters(new InputFilter[] {mFilterMaxLength, mFilterAlphaNumKorean});
                mDialogInputOpponentID = new AlertDialog.Builder(this).setView(inputIDView)
                            .setIcon(R.drawable.icon).setTitle(R.string.enter_secret_room)
                            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty opponent ID does nothing; a filled one enters the
                                    // secret room, and startSecretGame later checks the loading
                                    // dialog shown here.
                                    if(editText.length() > 0){
                                        String opponentID = editText.getText().toString();
                                        showLoadingDialog(true);
                                        mClient.requestEnterSecretRoom(opponentID);
                                    }
                                }
                    }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do Nothing
                        }
                    }).create();
                mDialogInputOpponentID.setOnCancelListener(new DialogInterface.OnCancelListener() {              
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Do Nothing
                    }
                });
                mDialogInputOpponentID.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            dialog = mDialogInputOpponentID;
            break;
       case DIALOG_NEED_UPDATE:
            if(mDialogNeedUpdate == null){
                mDialogNeedUpdate = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon).setTitle(R.string.update)
                        .setMessage(R.string.update_message)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity finishes whether or not the store could be opened,
                                // since update() ignores a missing store app.
                                update();
                                finish();
                            }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
                mDialogNeedUpdate.setOnCancelListener(new DialogInterface.OnCancelListener() {              
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                mDialogNeedUpdate.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            dialog = mDialogNeedUpdate;
            break;
       case DIALOG_WITHDRAW:
           if(mDialogWithdraw == null){
               View inputIDView = View.inflate(this, R.layout.withdraw, null);
               final EditText editText = (EditText) inputIDView.findViewById(R.id.editText);
               editText.setFilters(new InputFilter[] {mFilterMaxLength, mFilterAlphaNumKorean});
               mDialogWithdraw = new AlertDialog.Builder(this).setView(inputIDView)
                                   .setIcon(R.drawable.icon).setTitle(R.string.withdraw)
                                   .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener(){
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           // Withdrawal needs the exact lowercase text "yes", for
                                           // example "Yes" or "yes " is ignored and nothing is
                                           // sent.
                                           if((editText.length() > 0) && editText.getText().toString().equals("yes")){
                                               showLoadingDialog(true);
                                               mClient.requestWithdraw();
                                           }
                                       }
                           }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener(){
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   // Do Nothing
                               }
                           }).create();
               mDialogWithdraw.setOnCancelListener(new DialogInterface.OnCancelListener() {              
                   @Override
                   public void onCancel(DialogInterface dialog) {
                       // Do Nothing
                   }
               });
               mDialogWithdraw.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
           }
           dialog = mDialogWithdraw;
           break;
       default:
           dialog = super.onCreateDialog(id);
           break;
       }
        return dialog;
    }
    
    private void update(){
        // A device without an app for the store link throws ActivityNotFoundException; it is
        // swallowed so the update button still leads to finish().
        try{
            startActivity(mUpdateIntent);
        }
        catch(ActivityNotFoundException e){}
    }
    
    // 서버에 접속 중 표시하는 대화상자
    private void showConnectingDialog() {
        // Dismissing the old dialog first keeps one connecting dialog per field; the new one
        // replaces the reference.
        if(mConnectingDialog != null){
            mConnectingDialog.dismiss();
        }
        mConnectingDialog = ProgressDialog.show(this,
                null, // title
                getString(R.string.connecting_to_server), // message
                true, // indeterminate
                false, // cancelable
                new OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }            
                });
    }
    
    // 서버에 접속 중 표시하는 대화상자 관리
    private void dismissConnectionDialog() {
        if(mConnectingDialog != null){
            // dismiss can throw IllegalArgumentException once the dialog's window is no longer
            // attached, for example after the activity is gone; the exception is swallowed so late
            // replies cannot crash.
            try{
                mConnectingDialog.dismiss();
            }
            catch(IllegalArgumentException e){}
        }
    }
    
    /**
     * Every caller passes true, so the back key can hide the dialog; its cancel listener does
     * nothing, and the request already sent still runs.
     */
    private void showLoadingDialog(boolean cancelable) {
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = ProgressDialog.show(this,
                null, // title
                getString(R.string.loading), // message
                true, // indeterminate
                cancelable, // cancelable
                new OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Do Nothing
                    }            
                });
    }
    
    /**
     * Public so replies handled outside this class can close the spinner; it only dismisses, so no
     * cancel listener runs.
     */
    public void dismissLoadingDialog() {
        if(mLoadingDialog != null){
            try{
                mLoadingDialog.dismiss();
            }
            catch(IllegalArgumentException e){}
        }
    }
    
    // 보통 게임 대기 중 표시하는 대화상자
    private void showWaitingInNormalRoomDialog() {
        if(mWaitingInNormalRoomDialog != null){
            mWaitingInNormalRoomDialog.dismiss();
        }
        // Cancelable, so the back key or onPause stops the wait and the cancel listener asks for a
        // refresh.
        mWaitingInNormalRoomDialog = ProgressDialog.show(this, null,
                getString(R.string.waiting_in_normal_room), // message
                true,     // indeterminate 
                true,    // cancelable
                new OnCancelListener(){
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        // Refreshing after a cancel updates the room counts, which the create
                        // request may have changed.
                        mClient.requestRefresh();
                    }        
                });
    }
    
    private void dismissWaitingInNormalRoomDialog() {
        if(mWaitingInNormalRoomDialog != null){
            try{
                mWaitingInNormalRoomDialog.dismiss();
            }
            catch(IllegalArgumentException e){}
        }
    }   
    
    // 비밀 게임 대기 중 표시하는 대화상자
    private void showWaitingInSecretRoomDialog() {
        if(mWaitingInSecretRoomDialog != null){
            mWaitingInSecretRoomDialog.dismiss();
        }
        mWaitingInSecretRoomDialog = ProgressDialog.show(this, null,
                getString(R.string.waiting_in_secret_room), // message
                true,     // indeterminate 
                true,    // cancelable
                new OnCancelListener(){
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        mClient.requestRefresh();
                    }        
                });
    }
    
    private void dismissWaitingInSecretRoomDialog() {
        if(mWaitingInSecretRoomDialog != null){
            try{
                mWaitingInSecretRoomDialog.dismiss();
            }
            catch(IllegalArgumentException e){}
        }
    }
    
    // 오목 게임 시작
    private void start(boolean isBlack, boolean isNormalGame, String strOpponentInfo) {
        // 고정 옵션
        mBundle.putInt("PREF_KEY_RULE", 1);
        // Rule, board, timer and mode get fixed values here rather than values from the extras;
        // sound, vibration, auto focus, two touch and level carry over from init.
        mBundle.putInt("PREF_KEY_BOARD", 1);
        mBundle.putBoolean("PREF_KEY_SOUND", mSound);
        mBundle.putBoolean("PREF_KEY_VIBRATION", mVibration);
        mBundle.putBoolean("PREF_KEY_AUTO_FOCUS", mAutoFocus);
        mBundle.putBoolean("PREF_KEY_TWO_TOUCH", mTwoTouch);
        mBundle.putInt("PREF_KEY_TIMER", 2);
        mBundle.putInt("PREF_KEY_LEVEL", mLevel);
        mBundle.putInt("PREF_KEY_MODE", 2);
        
        mBundle.putBoolean("PREF_KEY_BLUETOOTH", false);
        // Marks the game as online, not Bluetooth, and passes the side, game type and opponent
        // text for OmokActivity to read.
        mBundle.putBoolean(PREF_KEY_ONLINE, true);
        
        mBundle.putBoolean(PREF_KEY_ONLINE_IS_BLACK, isBlack);
        mBundle.putBoolean(PREF_KEY_ONLINE_IS_NORMAL_GAME, isNormalGame);
        mBundle.putString(PREF_KEY_ONLINE_OPPONENT_INFO, strOpponentInfo);
        // putExtras copies the bundle's entries into the intent, so each call overwrites the
        // previous game's values under the same keys.
        mIntent.putExtras(mBundle);
        try{
            // mIsStarting is set only after the launch succeeds; if no activity is found, the
            // exception is swallowed and the buttons stay enabled.
            startActivityForResult(mIntent, ACTIVITY_REQUEST_CODE);
            mIsStarting = true;
        }
        catch(ActivityNotFoundException e){}
    }
    
    /**
     * Uses a string resource id, so callers pass R.string values.
     */
    public void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * A null notice leaves the current text unchanged.
     */
    public void setNotice(String notice) {
        if(notice != null){
            TextView textView = (TextView) findViewById(R.id.room_notice);
            textView.setText(notice);
        }
    }
    
    /**
     * Both open managed dialogs through showDialog, which builds them in onCreateDialog on first
     * use.
     */
    public void needUpdate() {
        showDialog(DIALOG_NEED_UPDATE);
    }
    
    public void showJoinDialog() {
        showDialog(DIALOG_JOIN);
    }
    
    /**
     * Dismisses the loading dialog first, so every refresh reply also ends a pending Refresh,
     * Enter or Join spinner.
     */
    public void refreshRoom(String strID, int win, int lose, int score,
            int ranking, int totalUser, int playing, int normalRoom,
            int secretRoom) {
        dismissLoadingDialog();
        // Stays "0" when no games were played, which avoids dividing by zero.
        String percentage = "0";
        if(win + lose != 0){
            // Example: win 3, lose 1 gives 3 / 4 * 100 = 75.0, formatted as "75.00"; the cast
            // keeps integer division from giving 0.
            float value = (float)win / (win + lose) * 100;
            percentage = String.format("%.2f", value);
        
        }
        mTextViewID.setText(strID);
        mTextViewRecord.setText(win + getString(R.string.record_win) + " "
                + lose + getString(R.string.record_lose)
                + " (" + percentage + "%)");
        mTextViewScore.setText(score + getString(R.string.jum));
        mTextViewRanking.setText(ranking + getString(R.string.wi));
        mTextViewTotalUser.setText(totalUser + getString(R.string.myoung)
                + " (" + getString(R.string.playing) + " " + playing
                + getString(R.string.myoung) + ")");
        mTextViewNormalRoom.setText(normalRoom + getString(R.string.gae));
        mTextViewSecretRoom.setText(secretRoom + getString(R.string.gae));
    }
    
    /**
     * Only stores the data on RankingActivity, which the Ranking button opened before requesting
     * it.
     */
    public void showRanking(String data) {
        RankingActivity.setData(data);
    }
    
    public void startNormalGame(boolean isBlack, String opponentInfo){
        // The loading dialog covers the Enter path and the waiting dialog covers the Create path.
        // If neither is still showing, the user cancelled or left, so the match is refused by
        // dropping the opponent instead of starting a game.
        if((mLoadingDialog != null && mLoadingDialog.isShowing()) ||
                (mWaitingInNormalRoomDialog != null && mWaitingInNormalRoomDialog.isShowing())){
            dismissLoadingDialog();
            dismissWaitingInNormalRoomDialog();
            start(isBlack, true, opponentInfo);
        } else {
            // 이미 닫힌 방이라 게임을 시작할 수 없음
            mClient.disconnectToOpponent();
        }
    }
    
    /**
     * Same check as startNormalGame, using the secret waiting dialog and starting with
     * isNormalGame false.
     */
    public void startSecretGame(boolean isBlack, String opponentInfo){
        if((mLoadingDialog != null && mLoadingDialog.isShowing()) ||
                (mWaitingInSecretRoomDialog != null && mWaitingInSecretRoomDialog.isShowing())){
            dismissLoadingDialog();
            dismissWaitingInSecretRoomDialog();
            start(isBlack, false, opponentInfo);
        } else {
            // 이미 닫힌 방이라 게임을 시작할 수 없음
            mClient.disconnectToOpponent();
        }
    }
    
    /**
     * Ends the Enter spinner and reports that no room was found; the user stays in the lobby.
     */
    public void noOpponent() {
        dismissLoadingDialog();
        showToast(R.string.no_room);
    }
    
    public void withdrew() {
        dismissLoadingDialog();
        // finish only schedules the close, so the toast below can still use this activity as its
        // context.
        finish();
        showToast(R.string.withdrew);
    }
}
