package kr.nordedor.android.omok.computer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.nordedor.android.omok.Board;
import kr.nordedor.android.omok.rule.Rule;
import kr.nordedor.android.omok.stone.Black;
import kr.nordedor.android.omok.stone.Stone;
import kr.nordedor.android.omok.stone.White;

/**
 * @class Computer
 * 
 * 컴퓨터의 정보를 관리한다.
 * 컴퓨터의 돌을 놓는다.
 * */
public class Computer {
	private Context mContext = null;	// 컨텍스트
	private ArrayList<Stone> mList = null;	// 돌 리스트
	private int mWidthCount = 0;	// 총 오목판의 가로 칸 개수
	private int mHeightCount = 0;	// 총 오목판의 세로 칸 개수
	private int mGridSize = 0;
	private boolean mIsBlack = false;
	private ScoreBoard mScoreBoard = null;	// 점수판
	
	private ComputerThread mThread = null;	// 컴퓨터 쓰레드 관리
	
	private Handler mHandler = null;
	
	public Computer(Context context, int rule, int level, int mode, ArrayList<Stone> list, int widthCount, int heightCount, int gridSize) {
		mContext = context;
		mList = list;
		mWidthCount = widthCount;
		mHeightCount = heightCount;
		mGridSize = gridSize;
		// Mode 0 plays White, mode 1 Black; any other mode leaves the computer as White.
		if (mode == 0) {
			mIsBlack = false;
		}
		if (mode == 1) {
			mIsBlack = true;
		}
		mScoreBoard = new ScoreBoard(context, rule, level, list, widthCount, heightCount);
	}

	// 쓰레드 생성 및 시작
	public void think(Handler handler, boolean isExpectNext) {
		if (handler == null) {
			return;
		}
		
		mHandler = handler;
		
		// 쓰레드가 존재하면 쓰레드를 멈추게 한다.
		if (mThread != null) {
			mThread.setThinking(false);
		}
		
		if (mHandler != null) {
			// Drops any move message an earlier thread already posted.
			mHandler.removeMessages(Board.HANDLER_CHECKING_BOARD_COMPLETED);
		}
		
		// 쓰레드 생성 및 시작
		mThread = new ComputerThread(isExpectNext);
		mThread.setPriority(Thread.MAX_PRIORITY);
		mThread.start();
	}
	
	public Stone putOnStone(boolean isBlackTurn, int x, int y, int gridSize) {
		// 돌 객체
		Stone stone = null;
		// 그려진 돌 개수
		int size = 0;
		
		// 중복 및 판 밖 체크 (no point, (-1, -1), becomes a pass)
		if (!Rule.isEmpty(x, y, mWidthCount, mHeightCount, mList)) {
			return null;
		}
		
		// The new stone's sequence number is one past the current count.
		size = mList.size() + 1;
		
		if (isBlackTurn) {
			stone = new Black(mContext, x, y, size, gridSize);
		}
		else {
			stone = new White(mContext, x, y, size, gridSize);
		}

		// 돌 객체를 추가한다.
		mList.add(stone);
		
		// 놓은 돌 반환
		return stone;
	}
	
	public boolean isThinking() {
		return (mThread != null) ? mThread.isThinking() : false;
	}
	
	public void setThinking(boolean think) {
		// Acts only on a change, and clears pending move messages when stopping.
		if (mThread != null && mThread.isThinking() != think) {
			mThread.setThinking(think);
			if (!think) {
				if (mHandler != null) {
					mHandler.removeMessages(Board.HANDLER_CHECKING_BOARD_COMPLETED);
				}
			}
		}
	}
	
	public boolean isTurn(boolean isBlackTurn) {
		return (mIsBlack == isBlackTurn);
	}
	
	// 생각하는 쓰레드
	private class ComputerThread extends Thread {
		
		// 생각하는 시간
		private static final int THINKING_TIME_MS = 100;	// 0.1초
		
		private volatile boolean mIsThinking = true;	// 생각 가능 여부
		private boolean mIsExpectNext = false;
		
		public ComputerThread(boolean isExpectNext) {
			mIsExpectNext = isExpectNext;
		}
		
		// 생각 가능 여부 설정; waits while a move is being posted, so a stop's removeMessages follows it
		public synchronized void setThinking(boolean isThinking) {
			mIsThinking = isThinking;
		}
		
		// 생각 가능 여부 반환
		public boolean isThinking() {
			return mIsThinking;
		}
		
		// 쓰레드
		@Override
		public void run() {
			try {
				// 생각이 중단된 경우 메시지를 지우고 종료
				if (!mIsThinking) {
					if (mHandler != null) {
						mHandler.removeMessages(Board.HANDLER_CHECKING_BOARD_COMPLETED);
					}
					return;
				}
				
				// 최선의 위치 반환
				Score bestOffence = null;
				
				if (mScoreBoard != null && mList != null) {
					bestOffence = mScoreBoard.getBestScore(mIsBlack, mIsExpectNext, mGridSize, mList);
				}
				
				// -1, -1 are posted when no best score is found.
				int bestX = -1;
				int bestY = -1;
				if (bestOffence != null) {
					bestX = bestOffence.getX();
					bestY = bestOffence.getY();
				}
				
				// 생각하는 시간 쓰레드를 재운다.
				try {
					sleep(THINKING_TIME_MS);
				}
				catch (InterruptedException e) {
				}
				
				// 돌을 놓을 위치 결정 (with the flag held, so no stop comes between its check and the post)
				synchronized (this) {
					if (mIsThinking) {
						if (mHandler != null) {
							mHandler.removeMessages(Board.HANDLER_CHECKING_BOARD_COMPLETED);
							// The move is sent with x in arg1 and y in arg2.
							mHandler.sendMessage(Message.obtain(mHandler, Board.HANDLER_CHECKING_BOARD_COMPLETED, bestX, bestY));
						}
					}
				}
				
			}
			catch (NullPointerException e) {
				
			}
			
			// 생각하기를 끝냈다.
			mIsThinking = false;
		}
		
	}

	
}
