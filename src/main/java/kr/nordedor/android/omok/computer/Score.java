package kr.nordedor.android.omok.computer;

/**
 * @class Score
 * 
 * 돌을 놓는데 대한 점수를 가진다.
 * */
public class Score implements Comparable<Score> {
	private int mX = 0;	// 점수의 X 좌표
	private int mY = 0;	// 점수의 Y 좌표
	private int mScore = 0;	// 점수
	
	// 생성자
	public Score(int x, int y) {
		mX = x;
		mY = y;
		mScore = 0;
	}
	
	// 점수 설정
	public void setScore(int score) {
		mScore = score;
	}

	// 점수 반환
	public int getScore() {
		return mScore;
	}
	
	// 점수 추가
	public void addScore(int score) {
		mScore += score;
	}
	
	// 좌표 확인
	public boolean is(int x, int y) {
		// Matches on coordinates only; the score is ignored.
		return (mX == x && mY == y);
	}
	
	// x 좌표 반환
	public int getX() {
		return mX;
	}

	// y 좌표 반환
	public int getY() {
		return mY;
	}

	// 점수 내림차순 정렬
	@Override
	public int compareTo(Score score) {
		int scoreInputed = score.getScore();
		// Descending by score: this 3 against other 7 gives 4, so 7 sorts first.
		return scoreInputed - mScore;
	}
	
}
