/*
 * Picks the computer's next move on a width-by-height board by scoring every cell. getBestScore
 * rates each cell for the side to move through the AI checks in computeScore, sorts the shared
 * per-cell Score list and returns one of the cells tied for the top score, or the centre cell when
 * no stone has been placed yet. At level 2 with two or more ties it calls expectNext instead.
 * expectNext plays the first two tied candidates onto a scratch copy of the stones, calls
 * getBestScore again for the replies and keeps the candidate whose follow-up scores highest.
 */
package kr.nordedor.android.omok.computer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import kr.nordedor.android.omok.rule.Rule;
import kr.nordedor.android.omok.stone.Black;
import kr.nordedor.android.omok.stone.Stone;
import kr.nordedor.android.omok.stone.White;

/**
 * 100000000 = Defence 4 (Deny others Five at Once)
 */
public class ScoreBoard {
	// Common
	private Context mContext = null;
	/**
	 * Both values are passed unchanged to every AI check, and mLevel 2 also turns on the
	 * look-ahead in getBestScore.
	 */
	private int mRule = 0;
	private int mLevel = 0;
	private ArrayList<Stone> mList = null;
	private int mWidthCount = 0;
	private int mHeightCount = 0;
	/**
	 * This is the number of cells and also the length of mScoreList, so computeScore and the
	 * tie-count loop run over exactly this many entries.
	 */
	private int mSize = 0;

	// Score normal
	private ArrayList<Score> mScoreList = null;

	// Score expect next
	private Random mRandom = null;
	/**
	 * Scratch copies reused by expectNext, so a look-ahead never changes the caller's stone list
	 * or the order of its candidates.
	 */
	private ArrayList<Stone> mTempList = null;
	private ArrayList<Score> mTempScoreList = null;

	public ScoreBoard(Context context, int rule, int level, ArrayList<Stone> list, int widthCount, int heightCount) {
		mContext = context;
		mRule = rule;
		mLevel = level;
		mList = list;
		mWidthCount = widthCount;
		mHeightCount = heightCount;
		mSize = mWidthCount * mHeightCount;

		// Score normal
		mScoreList = new ArrayList<Score>();

		// Score expect next
		mRandom = new Random(System.currentTimeMillis());
		mTempList = new ArrayList<Stone>();
		mTempScoreList = new ArrayList<Score>();

		// Score
		for (int y = 0; y < heightCount; ++y) {
			for (int x = 0; x < widthCount; ++x) {
				mScoreList.add(new Score(x, y));
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// Score normal
	// ///////////////////////////////////////////////////////////////////////

	// Common; one thread at a time, as a new think may start while an earlier thread still computes
	public synchronized Score getBestScore(boolean isBlack, boolean isExpectNext, int gridSize, ArrayList<Stone> list) {
		// No stone which has been placed
		Score score = null;
		// The empty-board test uses the list given to the constructor, while scoring uses the list
		// argument. On a 15 by 15 board the opening move is (7, 7).
		if (mList.size() == 0) {
			// Center Position
			int x = mWidthCount / 2;
			int y = mHeightCount / 2;
			score = new Score(x, y);
		} else {
			// Compute Score
			computeScore(isBlack, list, mScoreList);

			// Sort Score
			Collections.sort(mScoreList);

			// Search Score
			int s = mScoreList.get(0).getScore();
			// A top score of 0 means computeScore skipped every cell, and null is returned.
			if (s > 0) {
				// Count the leading scores equal to the best one
				int i = 1;
				// The code treats index 0 as the highest after sorting, so i ends as the number of
				// entries equal to the top. For example, scores 1010, 1010 and 30 give i = 2, and
				// if every cell ties, i = mSize.
				for (; i < mSize; ++i) {
					if (s > mScoreList.get(i).getScore()) {
						break;
					}
				}
				// The look-ahead needs two candidates to compare and at least two stones on the
				// board. The nested calls pass isExpectNext as false, so the search goes only one
				// level deep.
				if (mLevel == 2 && isExpectNext && i >= 2 && mList.size() >= 2) {
					// Score expect next
					score = expectNext(mScoreList, i, isBlack, gridSize, list);
				} else {
					// Chooses uniformly among the i tied cells.
					int r = mRandom.nextInt(i);
					score = mScoreList.get(r);
				}
			}
		}

		return score;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Score expect next
	// ///////////////////////////////////////////////////////////////////////

	// Common
	private Score expectNext(ArrayList<Score> scoreList, int equalCount, boolean isBlack, int gridSize, ArrayList<Stone> list) {
		// Value
		int maxScore = 0;
		Score score = null;

		// Init
		mTempList.clear();
		// mTempScoreList holds the same Score objects. The copy keeps the current order of
		// candidates, because the nested getBestScore calls re-sort mScoreList.
		mTempList.addAll(list);
		mTempScoreList.clear();
		mTempScoreList.addAll(scoreList);

		// Check at most two candidates
		if (equalCount > 2) {
			equalCount = 2;
		}
		Score s;
		for (int i = 0; i < equalCount; ++i) {
			s = mTempScoreList.get(i);
			// First a stone of the other colour goes on the candidate and that colour's best reply
			// is found. Then a stone of isBlack's colour goes on that reply, and isBlack's best
			// score there becomes the candidate's value.
			s = getNextBestScore(s, isBlack, true, gridSize, mTempList);
			// A null best score means no playable point is left; that reply scores 0
			if (s != null) {
				s = getNextBestScore(s, isBlack, false, gridSize, mTempList);
			}
			int nextScore = (s != null) ? s.getScore() : 0;
			// maxScore starts at 0 and score starts at null, so the first candidate is kept even
			// when its value is 0. On an equal value, a later candidate replaces the current one
			// on a coin flip.
			if (nextScore > maxScore) {
				maxScore = nextScore;
				score = mTempScoreList.get(i);
			} else if (nextScore == maxScore) {
				if (score == null || mRandom.nextBoolean()) {
					maxScore = nextScore;
					score = mTempScoreList.get(i);
				}
			}

			// Undo the one or two stones placed above
			while (mTempList.size() > list.size()) {
				mTempList.remove(mTempList.size() - 1);
			}
		}

		return score;
	}

	private Score getNextBestScore(Score score, boolean isBlack, boolean isOpponent, int gridSize, ArrayList<Stone> list) {
		// Parameters
		int x = score.getX();
		int y = score.getY();
		// The new stone's order number follows the stones already in the list.
		int orderNumber = list.size() + 1;

		// isNextBlack
		boolean isNextBlack = isBlack;
		if (isOpponent) {
			if (isBlack == false) {
				isNextBlack = true;
			} else {
				isNextBlack = false;
			}
		}

		// Do
		Stone s;
		if (isNextBlack) {
			s = new Black(mContext, x, y, orderNumber, gridSize);
		} else {
			s = new White(mContext, x, y, orderNumber, gridSize);
		}
		// The stone stays in the list, and expectNext removes it after reading the result.
		list.add(s);

		return getBestScore(isNextBlack, false, gridSize, list);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Common
	// ///////////////////////////////////////////////////////////////////////
	private void computeScore(boolean isBlack, ArrayList<Stone> list, ArrayList<Score> scoreList) {
		for (int i = 0; i < mSize; ++i) {
			Score score = scoreList.get(i);
			int x = score.getX();
			int y = score.getY();
			// A cell is scored only when Rule.is and AI.ban return false and AI.needCheck returns
			// true. Any other cell gets 0 and so is never chosen.
			if (Rule.is(x, y, mWidthCount, mHeightCount, list) == false && AI.needCheck(x, y, isBlack, mWidthCount, mHeightCount, list, mRule, mLevel) && AI.ban(x, y, isBlack, mWidthCount, mHeightCount, list, mRule, mLevel) == false) {
				// The base of 1 keeps a checked cell above the skipped ones. The weights fall by
				// powers of ten from AI.win down to offence2defence1. For example, a cell where
				// AI.win holds and offence2defence1 returns 3 scores 1 + 1000000000 + 30 =
				// 1000000031.
				score.setScore(1);

				// Offence
				if (AI.win(x, y, isBlack, mWidthCount, mHeightCount, list, mRule, mLevel)) {
					score.addScore(1000000000);
				}

				// Defence
				if (AI.defence4(x, y, isBlack, mWidthCount, mHeightCount, list, mRule, mLevel)) {
					score.addScore(100000000);
				}
				// This check and the later ones return a count that multiplies the weight, so n =
				// 2 here adds 2000000.
				int n = AI.offence4defence3(x, y, isBlack, mWidthCount, mHeightCount, list, mRule, mLevel, mRandom);
				if (n > 0) {
					score.addScore(1000000 * n);
				}
				if (AI.defence44_43(x, y, isBlack, mWidthCount, mHeightCount, list, mRule, mLevel, mRandom)) {
					score.addScore(100000);
				}

				// Offence and Defence
				n = AI.offence3defence2closeStraight3(x, y, isBlack, mWidthCount, mHeightCount, list, mRule, mLevel, mRandom);
				if (n > 0) {
					score.addScore(n * 1000);
				}
				n = AI.offence2defence1(x, y, isBlack, mWidthCount, mHeightCount, list, mRule, mLevel);
				if (n > 0) {
					score.addScore(n * 10);
				}

			} else {
				score.setScore(0);
			}
		}
	}

}
