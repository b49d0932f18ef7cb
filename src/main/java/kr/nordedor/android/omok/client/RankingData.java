/*
 * Holds one ranking row as strings (rank, ID, wins, losses, score), which the ranking list adapter
 * displays field by field.
 */
package kr.nordedor.android.omok.client;

public class RankingData {
	public String mRanking = null;	// 순위
	public String mID = null;	// ID
	public String mWin = null;	// 승 수
	public String mLose = null;	// 패 수
	public String mScore = null;	// 승점
	
	public RankingData(String ranking, String id, String win, String lose, String score) {
		mRanking = ranking;
		mID = id;
		mWin = win;
		mLose = lose;
		mScore = score;
	}
	
}
