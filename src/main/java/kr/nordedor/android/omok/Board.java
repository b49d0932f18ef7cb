/*
 * Board is an Android View that draws an omok grid, turns taps into stone placements, checks each
 * placement against the chosen rule, and runs turns, a per-turn countdown and the end of the game.
 * All placed stones live in mList, which drawing, the rule checks and the Computer all read. Every
 * move goes through checkStone: from a tap in onTouchEvent, from the computer through the handler
 * made in setComputer, or from the remote side through positionFromBT. checkStone calls putOn and
 * then nextTurn, and nextTurn calls checkTurn, which restarts the timer and may ask the computer
 * to think. Size is settled once in onLayout, and setLayout then derives the grid spacing that
 * touch and drawing both use.
 */
package kr.nordedor.android.omok;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import kr.nordedor.android.omok.client.Client;
import kr.nordedor.android.omok.computer.Computer;
import kr.nordedor.android.omok.rule.Is33;
import kr.nordedor.android.omok.rule.Is44;
import kr.nordedor.android.omok.rule.Is5;
import kr.nordedor.android.omok.rule.Over5;
import kr.nordedor.android.omok.rule.Over6;
import kr.nordedor.android.omok.rule.Rule;
import kr.nordedor.android.omok.stone.Black;
import kr.nordedor.android.omok.stone.Stone;
import kr.nordedor.android.omok.stone.White;

public class Board extends View {

	// static constants
	public static final int HANDLER_CHECKING_BOARD_COMPLETED = 0;
	/**
	 * Zoom factors for mScale values 1 to 4; value 0 means the default size. For example, a 720 px
	 * board at scale 2 becomes 1080 px.
	 */
	private static final float DEFAULT_SCALE_2 = 1.25f;
	private static final float DEFAULT_SCALE_3 = 1.50f;
	private static final float DEFAULT_SCALE_4 = 1.75f;
	private static final float DEFAULT_SCALE_5 = 2.00f;
	/**
	 * Countdown lengths in seconds: mTimerValue 1 gives 15 and 2 gives 30. Any other value means
	 * no countdown.
	 */
	private static final int TIME_15_SEC = 15;
	private static final int TIME_30_SEC = 30;
	/**
	 * When the countdown reaches this many seconds, the warning sound, vibration and background
	 * fire, but only online and only on the local player's turn.
	 */
	private static final int WARNING_TIME = 5;
	/**
	 * A finger may drift this many raw pixels on either axis from the down point before the
	 * gesture counts as a drag, which cancels the tap and may pan the board.
	 */
	private static final int TOUCH_TOLERANCE = 4;
	/**
	 * Number of lines per side for mBoardType 0, 1 and 2 respectively.
	 */
	private static final int DEFAULT_BOARD_COUNT_19 = 19;
	private static final int DEFAULT_BOARD_COUNT_15 = 15;
	private static final int DEFAULT_BOARD_COUNT_11 = 11;

	// member variables
	private Context mContext = null;
	private OmokActivity mOmokActivity = null;
	private Sound mSound = null;
	private Record mRecord = null;
	/**
	 * Set by the first onLayout call with a positive size, so the one-time setup there never runs
	 * twice.
	 */
	private boolean mIsMeasured = false;
	/**
	 * Set when a drag has panned the board, so the following ACTION_UP neither places a stone nor
	 * toggles order numbers. It is cleared on every ACTION_DOWN.
	 */
	private boolean mIsBoardMoved = false;
	private int mScale = 0;
	/**
	 * Rule 0 forbids only 3-3 for both colours. Other values apply the black-only 3-3, 4-4 and
	 * overline checks in canPutOn. isWin recognises only rules 0 and 1.
	 */
	private int mRule = 1;
	private int mBoardType = 1;
	private boolean mIsSoundOn = true;
	private boolean mIsVibrationOn = true;
	private boolean mIsAutoFocusOn = false;
	/**
	 * When true, a stone is placed only after two taps on the same point.
	 */
	private boolean mIsTwoTouch = false;
	private int mTimerValue = 0;
	private int mLevel = 1;
	/**
	 * Modes 0 and 1 create a Computer opponent and record results. Mode 2 is the only mode that
	 * can enable undo.
	 */
	private int mMode = 0;
	private boolean mOnline = false;
	private boolean mOnlineIsBlack = false;
	/**
	 * Stones in play order. Its size plus one is the order number given to a new stone, and its
	 * last element is the one ringed as the latest move.
	 */
	private ArrayList<Stone> mList = null; 
	private Paint mPaint = null;
	private Paint mCurrentPaint = null;
	private FrameLayout.LayoutParams mLayoutParams = null;
	/**
	 * Current side length after zooming, in pixels. mVisible* keep the first laid-out size, and
	 * mDefault* keep the square side derived from it.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	private int mVisibleWidth = 0;
	private int mVisibleHeight = 0;
	private int mDefaultWidth = 0;
	private int mDefaultHeight = 0;
	private int mWidthCount = DEFAULT_BOARD_COUNT_19;
	private int mHeightCount = DEFAULT_BOARD_COUNT_19;
	/**
	 * mGridSize is the pixel distance between lines, and mGap is the offset of the first line from
	 * the view edge.
	 */
	private int mGridSize = 0;
	private int mGap = 0;
	/**
	 * Screen position at ACTION_DOWN. mDeltaRaw* hold the finger's offset from the current
	 * margins, so panning keeps that offset constant.
	 */
	private int mRawX = 0;
	private int mRawY = 0;
	private int mDeltaRawX = 0;
	private int mDeltaRawY = 0;
	/**
	 * Grid point under ACTION_DOWN, or -1 when that point was occupied, so the matching ACTION_UP
	 * cannot place a stone.
	 */
	private int mStartX = 0;
	private int mStartY = 0;
	private boolean mIsTouchingDown = false;
	private boolean mIsBlackTurn = true;
	private Stone mCurrentStone = null;
	private boolean mIsGameOver = false;
	private boolean mIsPaused = false;
	/**
	 * Counts passes in a row that were not timeouts. Two in a row end the game as a draw.
	 */
	private int mStraightPassCount = 0;
	private boolean mIsShowOrderNumber = false;
	private int mBlackCount = 0;
	private int mWhiteCount = 0;
	/**
	 * Seconds left in the current turn. It is decreased on the Timer thread and read on the UI
	 * thread.
	 */
	private int mTime = 0;
	private TimerTask mTimerTask = null;
	private Timer mTimer = null;
	private Runnable mRunnable = null;
	private Computer mComputer = null;
	private Handler mHandler = null;
	/**
	 * Meaningful only in Bluetooth or online play. Each nextTurn flips it.
	 */
	private boolean mIsMyTurn = false;
	/**
	 * Holds the two-touch state: whether a first tap is pending, and which point it marked.
	 */
	private boolean mIsFirstTouch = false;
	private int mFirstTouchX = 0;
	private int mFirstTouchY = 0;
	
	//========================================================================================
	public Board(Context context, OmokActivity omok, Sound sound, int rule, int boardType, boolean isSoundOn, boolean isVibrationOn, boolean isAutoFocusOn, boolean isTwoTouch, int timerValue, int level, int mode, int scale, boolean online, boolean onlineIsBlack, boolean onlineIsNormalGame) {
		super(context);
		// set variables
		mContext = context;
		mOmokActivity = omok;
		mSound = sound;
		mRecord = Record.getInstance(omok);
		mRule = rule;
		mBoardType = boardType;
		mIsSoundOn = isSoundOn;
		mIsVibrationOn = isVibrationOn;
		mIsAutoFocusOn = isAutoFocusOn;
		mIsTwoTouch = isTwoTouch;
		mTimerValue = timerValue;
		mLevel = level;
		mMode = mode;
		mScale = scale;
		
		// Only online play seeds the local turn here, with black moving first. Otherwise it stays
		// false until setMyTurn is called.
		mOnline = online;
		mOnlineIsBlack = onlineIsBlack;
		if (mOnline) {
			mIsMyTurn = mOnlineIsBlack;
		}
		
		// initialize
		initVariables();
		// initVariables must run first, because it sets the line counts and creates mList before
		// anything reads them.
		initRunnable();
		
		// set background
		setBackgroundResource(R.color.omok_background);
		
		// set UI
		setTitle();
		
		// execute vibration
		Vibration.vibrate(mContext, mIsVibrationOn);
	}
	
	//========================================================================================
	private void setComputer() {
		// Only modes 0 and 1 get a computer opponent. The Handler is created on the thread that
		// runs onLayout, so the computer's answer arrives there, with the chosen point in arg1 and
		// arg2.
		if (mMode == 0 || mMode == 1) {
			mComputer = new Computer(mContext, mRule, mLevel, mMode, mList, mWidthCount, mHeightCount, mGridSize);
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == HANDLER_CHECKING_BOARD_COMPLETED) {
						// The game may have ended while the computer was working, so a late answer
						// is dropped.
						if (!mIsGameOver) {
							if (mComputer != null) {
								int x = msg.arg1;
								int y = msg.arg2;
								// The computer places its own stone here, so unlike the touch path
								// nothing is added to mList before checkStone runs. A null result
								// is treated as the computer passing.
								Stone stone = mComputer.putOnStone(mIsBlackTurn, x, y, mGridSize);
								if (stone != null) {
									checkStone(x, y, mIsBlackTurn, false);
									invalidate();
								} else {
									// Clearing the thinking flag first lets touches and buttons
									// respond again once the turn has been passed.
									mComputer.setThinking(false);
									pass(false, false, false);
								}
							}
						}
					}
				}
			};
		}
	}
	
	//========================================================================================
	private void initVariables() {
		// set count of board
		setCount();
		
		// initialize array list
		mList = new ArrayList<Stone>();
		
		// initialize paint
		mPaint = new Paint();
		// The paint shared by grid lines and star points.
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(1);
		
		// initialize current paint
		mCurrentPaint = new Paint();
		mCurrentPaint.setAntiAlias(true);
		// A stroke-only ring paint, used both for the latest stone and for the point a finger is
		// holding.
		mCurrentPaint.setColor(mContext.getResources().getColor(R.color.current_stone));
		mCurrentPaint.setStyle(Paint.Style.STROKE);
	}
	
	//========================================================================================
	private void setCount() {
		// set count of board
		if (mBoardType == 0) {
			// Board types other than 0, 1 and 2 leave the previous counts in place.
			mWidthCount = DEFAULT_BOARD_COUNT_19;
			mHeightCount = DEFAULT_BOARD_COUNT_19;
		} else if (mBoardType == 1) {
			mWidthCount = DEFAULT_BOARD_COUNT_15;
			mHeightCount = DEFAULT_BOARD_COUNT_15;
		} else if (mBoardType == 2) {
			mWidthCount = DEFAULT_BOARD_COUNT_11;
			mHeightCount = DEFAULT_BOARD_COUNT_11;
		}
	}
	
	//========================================================================================
	private void initRunnable() {
		// Runs on the UI thread once per tick. At zero it stops the countdown and resets it to
		// full length. Online, the side whose turn it was reports the loss to the server, and
		// otherwise the win is reported. Offline, or on Bluetooth for the device whose turn it is,
		// the turn is passed as a timeout.
		mRunnable = new Runnable() {
			public void run() {
				if (mTime <= 0) {
					cancelTimer(true);
					
					if (mOnline) {
						if (mIsMyTurn) {
							// lose
							Client.getInstance().sendLose();
						} else {
							// win
							Client.getInstance().sendWin();
						}
					} else if (!mOmokActivity.isPlayingOnBluetooth() || mIsMyTurn) {
						pass(true, false, false);
					}
				} else if (mTime == WARNING_TIME) {
					// check online
					if (mOnline && mIsMyTurn) {
						mSound.playWarningSound(mIsSoundOn);
						Vibration.vibrate(mContext, mIsVibrationOn);
						mOmokActivity.setWarningBackground(true);
					}
				}
				
				// Refreshes the title on every tick so it shows the new mTime.
				setTitle();
			}
		};
	}
	
	//========================================================================================
	private void startTimer(boolean initialize) {
		// Does nothing while paused, and nothing when no countdown length is set.
		if (!mIsPaused) {
			if (mTimerValue == 1 || mTimerValue == 2) {
				// timer
				if (!mOmokActivity.isPlayingOnBluetooth() || mIsMyTurn) {
					mTimerTask = new TimerTask() {
						public void run() {
							// The task runs on the Timer's own thread. It only decreases the
							// count, never below zero, and hands all UI work to mRunnable through
							// runOnUiThread.
							if (mTime > 0) {
								mTime--;
							}
							
							mOmokActivity.runOnUiThread(mRunnable);
						}
					};
					mTimer = new Timer();
					// The first tick comes one second after scheduling, then one every second.
					mTimer.schedule(mTimerTask, 1000, 1000);
				}
				
				// Passing false keeps the remaining seconds. resume relies on this to continue a
				// paused turn.
				if (initialize) {
					// init timer value
					if (mTimerValue == 1) {
						mTime = TIME_15_SEC;
					}
					if (mTimerValue == 2) {
						mTime = TIME_30_SEC;
					}
				}
				
				setTitle();
			}
		}
	}
	
	//========================================================================================
	private void cancelTimer(boolean initialize) {
		// cancel timer
		if (mTimer != null) {
			// Cancelling stops further ticks. mTimer still refers to the cancelled Timer until
			// startTimer replaces it.
			mTimer.cancel();
		}
		
		// Passing false keeps mTime, so pause leaves the remaining seconds in place.
		if (initialize) {
			// init timer value
			if (mTimerValue == 1) {
				mTime = TIME_15_SEC;
			}
			if (mTimerValue == 2) {
				mTime = TIME_30_SEC;
			}
		}
	}
	
	//========================================================================================
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// get size
		int width = right - left;
		// The first layout with a positive size fixes the visible area. Later layouts only reach
		// super.
		int height = bottom - top;
		
		if (width > 0 && height > 0) {
			// check measured
			if (!mIsMeasured) {
				mIsMeasured = true;
				
				// get visible width & height
				mVisibleWidth = width;
				mVisibleHeight = height;
				
				// The board is made square from the smaller side. For example, 720x1100 becomes
				// 720x720. At this point mHeight still equals mVisibleHeight.
				mWidth = mVisibleWidth;
				mHeight = mVisibleHeight;
				
				// set square
				if (mVisibleWidth < mHeight) {
					mHeight = mWidth;
				} else {
					mWidth = mHeight;
				}
				
				// set default size
				mDefaultWidth = mWidth;
				mDefaultHeight = mHeight;
				
				// set layout
				post(new Runnable() {
					@Override
					public void run() {
						scaleLayout();
						mOmokActivity.setButtonScaleText(mScale);
					}
				});
				
				// initialize
				setComputer();
				if (!mOmokActivity.isPlayingOnBluetooth()) {
					checkTurn();
				}
				
				// check
				mOmokActivity.checkBluetooth();
			}
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}
	
	//========================================================================================
	private void setLayout(int w, int h) {
		// set grid size and gap
		mGridSize = w / mWidthCount;
		// Spacing comes from integer division, and the leftover is split evenly on both sides. For
		// example, w=720 with 15 lines gives a grid of 48 and a gap of (720-672)/2=24, so the
		// lines run from 24 to 696.
		mGap = (w - (mGridSize * (mWidthCount - 1))) / 2;
		
		// initialize
		if (mLayoutParams == null) {
			// The cast requires the parent to be a FrameLayout. The params object is kept and
			// later modified by setMargin.
			mLayoutParams = (FrameLayout.LayoutParams)getLayoutParams();
		}
		
		// set width
		mLayoutParams.width = w;
		mLayoutParams.height = h;
		
		// clear margins
		mLayoutParams.leftMargin = 0;
		mLayoutParams.topMargin = 0;
		mLayoutParams.rightMargin = 0;
		mLayoutParams.bottomMargin = 0;
		
		// set gravity
		mLayoutParams.gravity = Gravity.CENTER;
		
		// apply parameter
		setLayoutParams(mLayoutParams);
	}
	
	//========================================================================================
	private void scaleLayout() {
		// set layout size
		if (mScale == 0) {
			// Applies the stored zoom level. Values outside 0 to 4 keep the current mWidth and
			// mHeight, which then go to setLayout.
			mWidth = mDefaultWidth;
			mHeight = mDefaultHeight;
		} else if (mScale == 1) {
			mWidth = (int)(mDefaultWidth * DEFAULT_SCALE_2);
			mHeight = (int)(mDefaultHeight * DEFAULT_SCALE_2);
		} else if (mScale == 2) {
			mWidth = (int)(mDefaultWidth * DEFAULT_SCALE_3);
			mHeight = (int)(mDefaultHeight * DEFAULT_SCALE_3);
		} else if (mScale == 3) {
			mWidth = (int)(mDefaultWidth * DEFAULT_SCALE_4);
			mHeight = (int)(mDefaultHeight * DEFAULT_SCALE_4);
		} else if (mScale == 4) {
			mWidth = (int)(mDefaultWidth * DEFAULT_SCALE_5);
			mHeight = (int)(mDefaultHeight * DEFAULT_SCALE_5);
		}
		
		// set layout
		setLayout(mWidth, mHeight);
	}
	
	//========================================================================================
	private void nextScaleLayout() {
		// set layout size
		if (mScale == 0) {
			// Cycles the zoom 0→1→2→3→4→0. Any value other than 0 to 3 goes back to 0.
			mScale = 1;
			mWidth = (int)(mDefaultWidth * DEFAULT_SCALE_2);
			mHeight = (int)(mDefaultHeight * DEFAULT_SCALE_2);
		} else if (mScale == 1) {
			mScale = 2;
			mWidth = (int)(mDefaultWidth * DEFAULT_SCALE_3);
			mHeight = (int)(mDefaultHeight * DEFAULT_SCALE_3);
		} else if (mScale == 2) {
			mScale = 3;
			mWidth = (int)(mDefaultWidth * DEFAULT_SCALE_4);
			mHeight = (int)(mDefaultHeight * DEFAULT_SCALE_4);
		} else if (mScale == 3) {
			mScale = 4;
			mWidth = (int)(mDefaultWidth * DEFAULT_SCALE_5);
			mHeight = (int)(mDefaultHeight * DEFAULT_SCALE_5);
		} else {
			// 4
			mScale = 0;
			mWidth = mDefaultWidth;
			mHeight = mDefaultHeight;
		}
		
		// set layout
		setLayout(mWidth, mHeight);
	}
	
	//========================================================================================
	@Override
	protected void onDraw(Canvas canvas) {
		// Grid and star points are drawn first, then the rings for the latest stone and the
		// pending touch, then the stones last, on top of the rings.
		drawBoard(canvas);
		drawPoints(canvas);
		drawCurrentStone(canvas);
		if (mIsTouchingDown || mIsFirstTouch) {
			drawCurrentFinger(canvas);
		}
		drawStone(canvas);
	}
	
	//========================================================================================
	private void drawBoard(Canvas canvas) {
		// vertical line
		for (int i = 0; i < mWidthCount; i++) {
			int gap = mGridSize * i;
			// The end point is extended by one pixel past the last line.
			canvas.drawLine(mGap + gap, mGap, mGap + gap, mGap + (mGridSize * (mHeightCount - 1)) + 1, mPaint);
		}
		
		// horizontal line
		for (int i = 0; i < mHeightCount; i++) {
			int gap = mGridSize * i;
			canvas.drawLine(mGap, mGap + gap, mGap + (mGridSize * (mWidthCount - 1)) + 1, mGap + gap, mPaint);
		}
	}
	
	//========================================================================================
	private void drawPoints(Canvas canvas) {
		// Star points are grid indices: 3, 9 and 15 on the 19 board, the four 3/11 corners plus
		// the 7,7 centre on the 15 board, and only the centre 5,5 on the 11 board.
		if (mBoardType == 0) {
			// draw point
			drawPoint(canvas, 3, 3);
			drawPoint(canvas, 9, 3);
			drawPoint(canvas, 15, 3);
			drawPoint(canvas, 3, 9);
			drawPoint(canvas, 9, 9);
			drawPoint(canvas, 15, 9);
			drawPoint(canvas, 3, 15);
			drawPoint(canvas, 9, 15);
			drawPoint(canvas, 15, 15);
		} else if (mBoardType == 1) {
			// draw point
			drawPoint(canvas, 3, 3);
			drawPoint(canvas, 3, 11);
			drawPoint(canvas, 7, 7);
			drawPoint(canvas, 11, 3);
			drawPoint(canvas, 11, 11);
		} else if (mBoardType == 2) {
			// draw point
			drawPoint(canvas, 5, 5);
		}
	}
	
	//========================================================================================
	private void drawPoint(Canvas canvas, int x, int y) {
		// calculate x, y
		int posX = mGap + (mGridSize * x);
		int posY = mGap + (mGridSize * y);
		
		// draw circle
		canvas.drawCircle(posX, posY, mGridSize / 8, mPaint);
	}
	
	//========================================================================================
	private void drawCurrentStone(Canvas canvas) {
		int size = mList.size(); 
		if (size > 0) {
			// The last stone in the list is the latest move.
			Stone stone = mList.get(size - 1);
			
			int x = stone.getX();
			int y = stone.getY();
			
			// calculate x, y
			int posX = mGap + (mGridSize * x);
			int posY = mGap + (mGridSize * y);
			
			// set stroke width
			mCurrentPaint.setStrokeWidth(mGridSize / 5);
			
			// draw current stone
			canvas.drawCircle(posX, posY, mGridSize / 2, mCurrentPaint);
		}
	}
	
	//========================================================================================
	private void drawCurrentFinger(Canvas canvas) {
		// calculate x, y
		int posX = mGap + (mGridSize * mStartX);
		int posY = mGap + (mGridSize * mStartY);
		
		// set stroke width
		mCurrentPaint.setStrokeWidth(mGridSize / 5);
		
		// draw current stone
		canvas.drawCircle(posX, posY, mGridSize / 2, mCurrentPaint);
	}
	
	//========================================================================================
	private void drawStone(Canvas canvas) {
		Iterator<Stone> iterator = mList.iterator();
		while (iterator.hasNext()) {
			Stone stone = iterator.next();
			// Each stone draws itself from the grid spacing and gap, with its order number when
			// mIsShowOrderNumber is set.
			stone.draw(canvas, mGridSize, mGap, mIsShowOrderNumber);
		}
	}
	
	//========================================================================================
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// initialize variables
		boolean ifProcessed = false;
		
		// get action
		int action = event.getAction();
		
		// get pos
		int posX = (int)event.getX();
		int posY = (int)event.getY();
		// Raw screen coordinates are used for drag detection and panning, because the view itself
		// moves while it is dragged.
		int rawX = (int)event.getRawX();
		int rawY = (int)event.getRawY();
		
		// calculate x, y
		int x = (posX - mGap + (mGridSize / 2)) / mGridSize;
		// Half a grid is added before integer division, so each coordinate snaps to the nearest
		// line. For example, with grid 48 and gap 24, posX=100 gives (100-24+24)/48=2, the line at
		// 120, which is nearer than the one at 72.
		int y = (posY - mGap + (mGridSize / 2)) / mGridSize;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Every down starts a fresh gesture, storing the start point and the finger's offset
			// from the current margins.
			mIsBoardMoved = false;
			mRawX = rawX;
			mRawY = rawY;
			mDeltaRawX = rawX - mLayoutParams.leftMargin;
			mDeltaRawY = rawY - mLayoutParams.topMargin;
			
			// While the computer is thinking, the down is consumed without selecting a point.
			if (mComputer != null && mComputer.isThinking()) {
				// process down event
				ifProcessed = true;
			} else if (!mIsGameOver) {
				// In Bluetooth or online games a point can only be selected on the local player's
				// turn.
				if (mOmokActivity.isPlayingOnBluetooth() || mOnline) {
					if (mIsMyTurn) {
						// check empty box
						if (Rule.isEmpty(x, y, mWidthCount, mHeightCount, mList)) {
							mStartX = x;
							mStartY = y;
							
							// set
							mIsTouchingDown = true;
							
							// invalidate
							invalidate();
						} else {
							// Tapping an occupied point stores -1, so no later ACTION_UP can match
							// it.
							mStartX = -1;
							mStartY = -1;
						}
					}
				} else {
					// check empty box
					if (Rule.isEmpty(x, y, mWidthCount, mHeightCount, mList)) {
						mStartX = x;
						mStartY = y;
						
						// set
						mIsTouchingDown = true;
						
						// invalidate
						invalidate();
					} else {
						mStartX = -1;
						mStartY = -1;
					}
				}
			}

			// process down event
			ifProcessed = true;
			break;
		case MotionEvent.ACTION_UP:
			mIsTouchingDown = false;
			
			// Returns false while the computer is thinking, so the release is not handled.
			if (mComputer != null && mComputer.isThinking()) {
				// ignore while computer is thinking
				ifProcessed = false;
				break;
			} else if (!mIsGameOver) {
				if (mOmokActivity.isPlayingOnBluetooth() || mOnline) {
					if (!mIsMyTurn) {
						// ignore on opponent's turn
						ifProcessed = false;
						break;
					}
					// The same guards, two-touch handling and placement are repeated in the local
					// branch below, minus the turn check.
					if (!mIsBoardMoved) {
						// A stone is placed only if the finger lifts on the same point where it
						// went down.
						if (x == mStartX && y == mStartY) {
							boolean ifContinue = false;
							// With two-touch on, the first tap marks a point, a tap elsewhere
							// moves the mark, and a tap on the marked point places the stone. For
							// example, taps at 7,7 then 7,8 then 7,8 place at 7,8.
							if (mIsTwoTouch) {
								if (!mIsFirstTouch) {
									mIsFirstTouch = true;
									mFirstTouchX = x;
									mFirstTouchY = y;
									invalidate();
									ifContinue = true;
								} else if (mFirstTouchX != x || mFirstTouchY != y) {
									mFirstTouchX = x;
									mFirstTouchY = y;
									invalidate();
									ifContinue = true;
								} else {
									// second touch
									mIsFirstTouch = false;
								}
							}
							
							if (!ifContinue) {
								
								// Order numbers start at 1. The stone is added before checkStone,
								// which removes it again when the rule forbids the move.
								int index = mList.size() + 1;
								
								// check turn
								if (mIsBlackTurn) {
									mCurrentStone = new Black(mContext, x, y, index, mGridSize);
								} else {
									mCurrentStone = new White(mContext, x, y, index, mGridSize);
								}
								
								// add stone
								mList.add(mCurrentStone);
								
								// check board
								checkStone(x, y, mIsBlackTurn, false);
							}
						}
						
						// invalidate
						invalidate();
					}
				} else {
					// Local play: anyone may place on either colour's turn.
					if (!mIsBoardMoved) {
						if (x == mStartX && y == mStartY) {
							boolean ifContinue = false;
							if (mIsTwoTouch) {
								if (!mIsFirstTouch) {
									mIsFirstTouch = true;
									mFirstTouchX = x;
									mFirstTouchY = y;
									invalidate();
									ifContinue = true;
								} else if (mFirstTouchX != x || mFirstTouchY != y) {
									mFirstTouchX = x;
									mFirstTouchY = y;
									invalidate();
									ifContinue = true;
								} else {
									// second touch
									mIsFirstTouch = false;
								}
							}
							
							if (!ifContinue) {
								
								int index = mList.size() + 1;
								
								// check turn
								if (mIsBlackTurn) {
									mCurrentStone = new Black(mContext, x, y, index, mGridSize);
								} else {
									mCurrentStone = new White(mContext, x, y, index, mGridSize);
								}
								
								// add stone
								mList.add(mCurrentStone);
								
								// check board
								checkStone(x, y, mIsBlackTurn, false);
							}
						}
						
						// invalidate
						invalidate();
					}
				}
			} else {
				// After the game is over, a tap toggles the order numbers on the stones.
				if (!mIsBoardMoved) {
					// set flag
					mIsShowOrderNumber = !mIsShowOrderNumber;
					
					// invalidate
					invalidate();
				}
			}

			// process up event
			ifProcessed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement is measured from the down point in screen pixels on each axis separately.
			int gapX = Math.abs(mRawX - rawX);
			int gapY = Math.abs(mRawY - rawY);
			if (gapX > TOUCH_TOLERANCE || gapY > TOUCH_TOLERANCE) {
				// A drag cancels the held point and any pending two-touch mark.
				if (mIsTouchingDown || mIsFirstTouch) {
					// set
					mIsTouchingDown = false;
					mIsFirstTouch = false;
					
					// invalidate
					invalidate();
				}
				
				// Panning only happens when zoomed. In that case the event is reported as
				// unhandled.
				if (mScale > 0) {
					// calculate margin
					int leftMargin = rawX - mDeltaRawX;
					// The new margin keeps the finger's offset from ACTION_DOWN, so the board
					// follows the finger.
					int topMargin = rawY - mDeltaRawY;
					
					// set margin
					setMargin(leftMargin, topMargin);
					
					mIsBoardMoved = true;
					
					// process move event
					ifProcessed = false;
				} else {
					// process move event
					ifProcessed = true;
				}
			} else {
				// process move event
				ifProcessed = true;
			}
			break;
		// All other actions go to View's default handling.
		default:
			// super
			ifProcessed = super.onTouchEvent(event);
			break;
		}
		
		return ifProcessed;
	}
	
	//========================================================================================
	private void setMargin(int leftMargin, int topMargin) {
		// calculate max size
		int maxMarginWidth = (mWidth - mVisibleWidth) / 2;
		// A margin may move the board at most half of its overflow past the visible area. For
		// example, a 1080 px board in a 720 px view can shift by ±180 on that axis.
		int maxMarginHeight = (mHeight - mVisibleHeight) / 2;
		
		// correct size
		if (leftMargin > 0 && leftMargin > maxMarginWidth) {
			leftMargin = maxMarginWidth;
		} else if (leftMargin < 0 && leftMargin < -maxMarginWidth) {
			leftMargin = -maxMarginWidth;
		}
		
		if (topMargin > 0 && topMargin > maxMarginHeight) {
			topMargin = maxMarginHeight;
		} else if (topMargin < 0 && topMargin < -maxMarginHeight) {
			topMargin = -maxMarginHeight;
		}
		
		mLayoutParams.leftMargin = leftMargin;
		mLayoutParams.topMargin = topMargin;
		
		// apply parameters
		setLayoutParams(mLayoutParams);
	}
	
	//========================================================================================
	private boolean checkStone(int x, int y, boolean isBlackTurn, boolean fromBT) {
		// Returns false and removes mCurrentStone when the move is forbidden, and true otherwise.
		int type;
		if (isBlackTurn) {
			type = Stone.BLACK;
		} else {
			type = Stone.WHITE;
		}
		
		// The win is checked before the forbidden-move rules, so a winning five stands even if it
		// also forms 3-3 or 4-4. A black overline under rule 1 is not a win and falls through to
		// canPutOn, where Over6 rejects it.
		if (isWin(x, y, type, mList)) {
			// put on
			putOn(x, y, fromBT);
			
			// A local online win is only reported to the server. Every other case announces the
			// win here.
			if (mOnline && !fromBT) {
				Client.getInstance().sendWin();
			} else {
				win(mIsBlackTurn);
			}
			
			// Moves made on this device online do not advance the turn here. setNextTurn does that
			// later.
			if (!mOnline || fromBT) {
				// next turn
				nextTurn(false);
			}
		} else {
			// check stone
			if (canPutOn(x, y, type, mWidthCount, mHeightCount, mList)) {
				// put on
				putOn(x, y, fromBT);
				
				if (!mOnline || fromBT) {
					// next turn
					nextTurn(false);
				}
			} else {
				// remove
				mList.remove(mCurrentStone);
				
				// The turn and counts stay unchanged, and mCurrentStone is removed from mList.
				return false;
			}
		}
		
		// focus
		if (mIsAutoFocusOn && mScale > 0) {
			// calculate center
			int centerX = mWidth / 2;
			int centerY = mHeight / 2;
			
			// calculate stone position
			int posX = mGap + (mGridSize * x);
			int posY = mGap + (mGridSize * y);
			
			// calculate margin
			int leftMargin = centerX - posX;
			// The margin is chosen to bring the new stone to the view centre, then clamped. For
			// example, mWidth 1080 with the stone at 900 gives 540-900=-360, clamped to -180 when
			// the visible width is 720.
			int topMargin = centerY - posY;
			
			// set margin
			setMargin(leftMargin, topMargin);
		}
		
		return true;
	}
	
	//========================================================================================
	private void putOn(int x, int y, boolean fromBT) {
		// play sound
		mSound.playTickSound(mIsSoundOn);
		
		// execute vibration
		Vibration.vibrate(mContext, mIsVibrationOn);
		
		// The count goes to the side that just moved, because nextTurn runs after putOn.
		if (mIsBlackTurn) {
			mBlackCount++;
		} else {
			mWhiteCount++;
		}
		
		// set UI
		setTitle();
		
		// Moves that arrived from the other side through positionFromBT are not sent back.
		if (!fromBT) {
			// check bluetooth
			if (mOmokActivity.isPlayingOnBluetooth()) {
				// send message by bluetooth
				mOmokActivity.sendMessagePos(x, y);
			}
			
			// check online
			if (mOnline) {
				Client.getInstance().sendStonePosition(x, y);
			}
		}
	}
	
	//========================================================================================
	private boolean canPutOn(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
		boolean ifCanPutOn = false;
		
		// Rule 0 rejects only 3-3, and for both colours. The first failing check picks the toast.
		if (mRule == 0) {
			if (Is33.check33(x, y, type, widthCount, heightCount, list)) {
				// check 33 in normal
				showToast(R.string.not_33_in_normal);
			} else {
				ifCanPutOn = true;
			}
		} else {
			// Under renju only black is restricted: 3-3, then 4-4, then overline, in that order.
			// White may place anywhere that is empty.
			if (mIsBlackTurn) {
				if (Is33.check33(x, y, type, widthCount, heightCount, list)) {
					// check 33 in renju
					showToast(R.string.not_33_in_renju);
				} else if (Is44.check44(x, y, type, widthCount, heightCount, list)) {
					// check 44 in renju
					showToast(R.string.not_44_in_renju);
				} else if (Over6.check(x, y, type, list)) {
					// check over 6 count in renju
					showToast(R.string.not_over_6_in_renju);
				} else {
					ifCanPutOn = true;
				}
			} else {
				ifCanPutOn = true;
			}
		}
		
		return ifCanPutOn;
	}
	
	//========================================================================================
	private boolean isWin(int x, int y, int type, ArrayList<Stone> list) {
		// Rule 0 wins on Is5.check for both colours.
		if (mRule == 0) {
			if (Is5.check(x, y, type, list)) {
				return true;
			}
		} else if (mRule == 1) {
			if (mIsBlackTurn) {
				// check over 6 count in renju
				if (Over6.check(x, y, type, list)) {
					return false;
				}
				if (Is5.check(x, y, type, list)) {
					return true;
				}
			} else {
				// White's win is judged by Over5.check instead. Rules other than 0 and 1 never
				// produce a win.
				if (Over5.check(x, y, type, list)) {
					return true;
				}
			}
		}
		
		return false;
	}

	//========================================================================================
	private void showToast(int resourceID) {
		Toast.makeText(mContext, resourceID, Toast.LENGTH_SHORT).show();
	}
	
	//========================================================================================
	private void checkButtons() {
		// Scale is always enabled. Pass needs at least 6 stones from each colour, and undo needs
		// mode 2 and at least one stone.
		boolean enablePlayAgain = true;
		boolean enableScale = true;
		boolean enablePass = false;
		boolean enableUndo = false;
		
		if (!mIsGameOver) {
			// enable pass after 6 stones each
			if (mBlackCount >= 6 && mWhiteCount >= 6) {
				enablePass = true;
			}
			
			if (mBlackCount + mWhiteCount > 0 && mList.size() > 0) {
				if (mMode == 2) {
					enableUndo = true;
				}
			}
			
			// In remote games pass is offered only on the local turn, and undo is never offered.
			if (mOmokActivity.isPlayingOnBluetooth() || mOnline) {
				if (!mIsMyTurn) {
					enablePass = false;
				}
			}
			
			if (mOmokActivity.isPlayingOnBluetooth() || mOnline) {
				enableUndo = false;
			}
		}
		
		// check game over flag
		if (mOmokActivity.isPlayingOnBluetooth() || mOnline) {
			// During a remote game play-again is off until the game ends. Online it stays off even
			// after the game ends.
			if (!mIsGameOver) {
				enablePlayAgain = false;
			}
		}
		
		if (mOnline) {
			enablePlayAgain = false;
		}
		
		// enable buttons
		mOmokActivity.enableButtons(enablePlayAgain, enableScale, enablePass, enableUndo);
	}

	//========================================================================================
	public void again(boolean fromBT) {
		// Resets the game state, the countdown, the zoom margins and the turn indicators, then
		// starts black's turn.
		if (mComputer != null) {
			mComputer.setThinking(false);
		}
		
		mIsGameOver = false;
		mIsBlackTurn = true;
		mList.clear();
		mBlackCount = 0;
		mWhiteCount = 0;
		if (mTimerValue == 1) {
			mTime = TIME_15_SEC;
		}
		if (mTimerValue == 2) {
			mTime = TIME_30_SEC;
		}
		mStraightPassCount = 0;
		mIsShowOrderNumber = false;
		
		// invalidate
		invalidate();
		
		// set UI
		setTitle();
		
		// checkTurn below cancels and restarts the timer again, and may start the computer if it
		// plays black.
		cancelTimer(true);
		startTimer(true);
		
		// setLayout then re-centres the board at the current zoom. A restart that came from
		// Bluetooth is not sent back.
		checkTurn();
		
		// reset layout
		setLayout(mWidth, mHeight);
		
		if (!fromBT) {
			// check bluetooth
			if (mOmokActivity.isPlayingOnBluetooth()) {
				// send message by bluetooth
				mOmokActivity.sendMessageAgain();
			}
		}
	}
	
	//========================================================================================
	public void pass(boolean isTimeOver, boolean fromButton, boolean fromBT) {
		// Ignored after game over. A button press is also ignored on the opponent's turn in a
		// remote game, or while the computer thinks. Timeout and remote passes get through.
		if (!mIsGameOver && 
				!((mOmokActivity.isPlayingOnBluetooth() || mOnline) && !mIsMyTurn && fromButton && !fromBT) && 
				!(fromButton && mComputer != null && mComputer.isThinking())) {
			// After the toast, nextTurn(true) flips the turn without clearing the pass streak. A
			// plain pass then adds to the streak, and the second in a row ends the game as a draw.
			// A timeout resets the streak to 0.
			if (isTimeOver) {
				// time over toast
				showToast(R.string.time_over);
			} else {
				// pass toast
				showToast(R.string.pass);
			}
			
			if (isTimeOver) {
				// On a timeout the computer's pending answer is discarded by clearing its thinking
				// flag.
				if (mComputer != null) {
					// check computer thinking
					if (mComputer.isThinking()) {
						mComputer.setThinking(false);
					}
				}
			}

			// change turn
			nextTurn(true);
			
			// check time over
			if (!isTimeOver) {
				// increase pass count
				mStraightPassCount++;
				
				// check dual pass
				if (mStraightPassCount >= 2) {
					// draw
					drew(false);
				}
			} else {
				// reset pass count
				mStraightPassCount = 0;
			}
			
			// A pass that came from the other side is not sent back.
			if (!fromBT) {
				// check bluetooth
				if (mOmokActivity.isPlayingOnBluetooth()) {
					// send message by bluetooth
					mOmokActivity.sendMessagePass(isTimeOver);
				}
				
				// check online
				if (mOnline && fromButton) {
					// Online, only button passes go to the server. Timeouts there are reported as
					// a loss or win by the countdown instead.
					Client.getInstance().sendPass();
				}
			}
		}
	}
	
	//========================================================================================
	public void undo() {
		// Removes only the latest stone, restores its colour's count and hands the turn back to
		// that colour.
		if (!mIsGameOver) {
			if (mList != null && mList.size() > 0) {
				if (mComputer != null) {
					// stop computer thinking
					mComputer.setThinking(false);
				}
				
				// undo toast
				showToast(R.string.undo);
				
				// The removed stone's colour decides both the count to decrease and whose turn
				// follows.
				Stone stone = mList.get(mList.size() - 1);
				int type = stone.getType();
				if (type == Stone.BLACK) {
					mBlackCount--;
				}
				if (type == Stone.WHITE) {
					mWhiteCount--;
				}
				
				// remove last stone
				mList.remove(mList.size() - 1);
				
				// invalidate
				invalidate();
				
				// set UI and turn
				setTitle();
				// setTurn runs checkTurn. If the restored colour is the computer's, it starts
				// thinking again at once.
				setTurn(type);
			}
		}
	}
	
	//========================================================================================
	public void scale() {
		// set scale
		nextScaleLayout();
		
		// scale text
		mOmokActivity.setButtonScaleText(mScale);
	}
	
	//========================================================================================
	private void checkTurn() {
		// Updates the indicator first. A full board ends in a draw; otherwise the countdown
		// restarts and the computer is asked to move when it is its turn.
		mOmokActivity.setImageCurrentStone(mIsBlackTurn);
		
		if (isBoardFull()) {
			// draw
			drew(true);
		} else {
			// Cancelling before starting avoids running two countdown tasks at once.
			cancelTimer(true);

			// The game may already be over, for example after a win in checkStone. In that case
			// neither the timer nor the computer starts.
			if (!mIsGameOver) {
				startTimer(true);

				// check computer turn
				if (mComputer != null && mComputer.isTurn(mIsBlackTurn)) {
					// thinking on computer
					mComputer.think(mHandler, true);
				}
			}
			
			// buttons enable
			checkButtons();
		}
	}
	
	//========================================================================================
	private boolean isBoardFull() {
		// The board is full when the stone count equals the number of points, for example
		// 15×15=225.
		int size = mList.size();
		int count = mWidthCount * mHeightCount;
		if (size == count) {
			return true;
		}
		
		return false;
	}
	
	//========================================================================================
	private void setTurn(int type) {
		// Types other than BLACK and WHITE leave the turn unchanged.
		if (type == Stone.BLACK) {
			mIsBlackTurn = true;
		}
		if (type == Stone.WHITE) {
			mIsBlackTurn = false;
		}
		
		// check turn
		checkTurn();
	}
	
	//========================================================================================
	private void nextTurn(boolean fromPass) {
		// Placing a stone breaks the pass streak. A pass flips the turn without resetting it.
		if (!fromPass) {
			// reset pass count
			mStraightPassCount = 0;
		}
		
		mIsBlackTurn = !mIsBlackTurn;
		// In remote games the local turn flips together with the colour.
		if (mOmokActivity.isPlayingOnBluetooth() || mOnline) {
			mIsMyTurn = !mIsMyTurn;
			setTitle();
		}
		
		// check turn
		checkTurn();
	}
	
	//========================================================================================
	public void setNextTurn() {
		// Clears the warning background that the countdown may have set.
		mOmokActivity.setWarningBackground(false);
		
		nextTurn(false);
	}
	
	//========================================================================================
	private void setTitle() {
		// The title shows both stone counts and the remaining seconds for the current countdown
		// setting.
		mOmokActivity.setTitle(mBlackCount, mWhiteCount, mTime, mTimerValue);
	}
	
	//========================================================================================
	public void win(boolean isBlackWin) {
		// play sound
		mSound.playResultSound(mIsSoundOn);
		
		// omok win
		mOmokActivity.win(isBlackWin);
		
		// game over
		gameOver();
		
		// mIsBlackTurn still names the winner here, because checkStone calls win before nextTurn.
		recordResult();
	}
	
	//========================================================================================
	private void recordResult() {
		// Nothing is recorded online. Mode 0 counts a black win as a win and mode 1 counts a white
		// win as a win. The flag passed to Record is true for mode 0 and false for mode 1, and
		// other modes record nothing.
		if (!mOnline) {
			// set record
			if (mMode == 0) {
				if (mIsBlackTurn) {
					mRecord.win(mLevel, true, mRule);
				} else {
					mRecord.lose(mLevel, true, mRule);
				}
			} else if (mMode == 1) {
				if (!mIsBlackTurn) {
					mRecord.win(mLevel, false, mRule);
				} else {
					mRecord.lose(mLevel, false, mRule);
				}
			}
		}
	}
	
	//========================================================================================
	private void drew(boolean isBoardFull) {
		// play sound
		mSound.playResultSound(mIsSoundOn);
		
		// omok drew
		mOmokActivity.drew(isBoardFull);
		
		// game over
		gameOver();
	}
	
	//========================================================================================
	private void gameOver() {
		// set flag
		mIsGameOver = true;

		// cancel timer
		cancelTimer(true);
		
		// enable buttons
		checkButtons();
		
		// stop computer thinking
		if (mComputer != null) {
			// Stops any pending computer answer. The handler also checks the game-over flag.
			mComputer.setThinking(false);
		}
		
		// set UI
		setTitle();
	}
	
	//========================================================================================
	public void resume() {
		// set flag
		mIsPaused = false;
		
		// Keeps the remaining seconds. Online games neither pause nor resume the countdown.
		if (!mIsGameOver && !mOnline) {
			// start timer
			startTimer(false);

			// enable buttons
			checkButtons();
		}
	}
	
	//========================================================================================
	public void pause() {
		// set flag
		mIsPaused = true;
		
		// Keeps mTime so resume can continue the same turn.
		if (!mIsGameOver && !mOnline) {
			// cancel timer
			cancelTimer(false);
		}
	}
	
	//========================================================================================
	public void destroy() {
		// Ends the game so the countdown and any computer work stop.
		gameOver();
	}
	
	//========================================================================================
	public int getScale() {
		return mScale;
	}
	
	//========================================================================================
	public boolean isGameOver() {
		return mIsGameOver;
	}
	
	//========================================================================================
	public void setMyTurn(boolean isMyTurn) {
		mIsMyTurn = isMyTurn;
		setTitle();
		
		// checkTurn restarts the countdown, which on Bluetooth only ticks on the local turn.
		checkTurn();
	}
	
	//========================================================================================
	public boolean isMyTurn() {
		return mIsMyTurn;
	}
	
	//========================================================================================
	public void settingFromBT(int rule, int boardType, int timer) {
		// set variables
		mRule = rule;
		// Applies the remote side's settings. setCount and setLayout recompute the spacing for the
		// new line count at the current size.
		mBoardType = boardType;
		
		// set count
		setCount();
		
		// set layout
		setLayout(mWidth, mHeight);
		
		// invalidate
		invalidate();
		
		// set timer
		mTimerValue = timer;
		
		// check turn
		checkTurn();
		// mTimerValue is set before checkTurn so the restarted countdown uses the new length.
		setTitle();
	}
	
	//========================================================================================
	public void positionFromBT(int x, int y) {
		if (!mIsGameOver) {
			// The remote stone takes the colour whose turn it is. checkStone runs with fromBT
			// true, so the move is not sent back and the turn advances even online.
			int index = mList.size() + 1;
			
			// check turn
			if (mIsBlackTurn) {
				mCurrentStone = new Black(mContext, x, y, index, mGridSize);
			} else {
				mCurrentStone = new White(mContext, x, y, index, mGridSize);
			}
			
			// add stone
			mList.add(mCurrentStone);
			
			// check board
			checkStone(x, y, mIsBlackTurn, true);
		} else {
			// set flag
			mIsShowOrderNumber = !mIsShowOrderNumber;
		}
		
		// invalidate
		invalidate();
	}

	//========================================================================================
	public void passFromBT(boolean isTimeOver) {
		// fromButton is false, so the local-turn guard in pass does not block a remote pass.
		pass(isTimeOver, false, true);
		
		setTitle();
	}
	
	//========================================================================================
	public void againFromBT() {
		// Passing true keeps the restart from being sent back over Bluetooth.
		again(true);
	}
	
	//========================================================================================

}
