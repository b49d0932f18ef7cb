package kr.nordedor.android.omok.computer;

import java.util.ArrayList;
import java.util.Random;

import kr.nordedor.android.omok.rule.Is33;
import kr.nordedor.android.omok.rule.Is44;
import kr.nordedor.android.omok.rule.Is5;
import kr.nordedor.android.omok.rule.IsDefence1Offence2;
import kr.nordedor.android.omok.rule.IsDefence2;
import kr.nordedor.android.omok.rule.IsDefence3;
import kr.nordedor.android.omok.rule.IsDefence4;
import kr.nordedor.android.omok.rule.IsDefenceClose3;
import kr.nordedor.android.omok.rule.IsDefenceCloseStraight3;
import kr.nordedor.android.omok.rule.Over5;
import kr.nordedor.android.omok.rule.Over6;
import kr.nordedor.android.omok.rule.Rule;
import kr.nordedor.android.omok.stone.Stone;

public class AI {
	
	// 주변 2칸 이내(가로, 세로, 대각선)에 돌이 있는지 확인
	public static boolean needCheck(int x, int y, boolean isBlack, int widthCount, int heightCount, ArrayList<Stone> list, int rule, int level) {
		boolean is = false;
		is = is || Rule.is(x-2, y,	widthCount, heightCount, list);
		is = is || Rule.is(x-1, y,	widthCount, heightCount, list);
		is = is || Rule.is(x+1, y,	widthCount, heightCount, list);
		is = is || Rule.is(x+2, y,	widthCount, heightCount, list);
		is = is || Rule.is(x, y-2,	widthCount, heightCount, list);
		is = is || Rule.is(x, y-1,	widthCount, heightCount, list);
		is = is || Rule.is(x, y+1,	widthCount, heightCount, list);
		is = is || Rule.is(x, y+2,	widthCount, heightCount, list);
		is = is || Rule.is(x-2, y-2,	widthCount, heightCount, list);
		is = is || Rule.is(x-1, y-1,	widthCount, heightCount, list);
		is = is || Rule.is(x+1, y+1,	widthCount, heightCount, list);
		is = is || Rule.is(x+2, y+2,	widthCount, heightCount, list);
		is = is || Rule.is(x-2, y+2,	widthCount, heightCount, list);
		is = is || Rule.is(x-1, y+1,	widthCount, heightCount, list);
		is = is || Rule.is(x+1, y-1,	widthCount, heightCount, list);
		is = is || Rule.is(x+2, y-2,	widthCount, heightCount, list);
		return is;
	}
	
	// 금수인지 판단
	public static boolean ban(int x, int y, boolean isBlack, int widthCount, int heightCount, ArrayList<Stone> list, int rule, int level) {
		// 금수 체크에 필요한 변수
		int type = (isBlack) ? Stone.BLACK : Stone.WHITE;
		
		// Rule 0 bans 33 for both colors; rule 1 bans 33, 44 and Over6 for Black only, leaving
		// White unrestricted. Any other rule value bans nothing.
		if (isBlack) {
			// 흑돌의 경우
			if (rule == 0) {
				// 삼삼
				// 자신의 차례이고, 흑돌 차례이고, 놓은 돌이 금수에 해당하면 다시 원상복귀 한다.
				if (Is33.check33(x, y, type, widthCount, heightCount, list)) {
					return true;
				}
			}
			else if (rule == 1) {
				// 삼삼
				// 사사
				// 육목
				// 자신의 차례이고, 흑돌 차례이고, 놓은 돌이 금수에 해당하면 다시 원상복귀 한다.
				if (Is33.check33(x, y, type, widthCount, heightCount, list)
					|| Is44.check44(x, y, type, widthCount, heightCount, list)
					|| Over6.check(x, y, type, list)) {
					return true;
				}
			}
		}
		else {
			// 백돌의 경우
			if (rule == 0) {
				// 삼삼 여부 확인
				// 자신의 차례이고, 백돌 차례이고, 놓은 돌이 금수에 해당하면 다시 원상복귀 한다.
				if (Is33.check33(x, y, type, widthCount, heightCount, list)) {
					return true;
				}
			}
		}
		
		// 금수가 아닌 경우
		return false;
	}

	// 5목 여부 확인
	public static boolean win(int x, int y, boolean isBlack, int widthCount, int heightCount, ArrayList<Stone> list, int rule, int level) {
		// 5목 여부 변수
		boolean win = false;
		// 금수 체크에 필요한 변수
		int type = (isBlack) ? Stone.BLACK : Stone.WHITE;
		
		// Under rule 1 Black is judged by Is5 and White by Over5; a rule other than 0 or 1 never
		// yields a win.
		if (rule == 0) {
			// 5로 끝나는 5목였는지 여부 확인
			// 자신의 차례이고, 흑돌 차례이고, 놓은 돌이 5목인 경우 승리가 되고 바둑판의 다른 곳에 돌을 놓을 수 없다.
			if (Is5.check(x, y, type, list)) {
				win = true;
			}
		}
		else if (rule == 1) {
			// 6목이 아닌 5목일 경우
			// 자신의 차례이고, 흑돌 차례이고, 놓은 돌이 6목인 경우 패배가 되고 바둑판의 다른 곳에 돌을 놓을 수 없다.
			if (isBlack) {
				// 6목이 아닌 5목
				if (Is5.check(x, y, type, list)) {
					win = true;
				}
			}
			else {
				// 5목
				if (Over5.check(x, y, type, list)) {
					win = true;
				}
			}
		}
		
		return win;
	}

	// 상대방이 4를 둔 경우
	public static boolean defence4(int x, int y, boolean isBlack, int widthCount, int heightCount, ArrayList<Stone> list, int rule, int level) {
		// 금수 체크에 필요한 변수
		int type = (isBlack) ? Stone.BLACK : Stone.WHITE;
		
		// 4 여부 확인, 4이면 true 반환
		return IsDefence4.check(x, y, type, widthCount, heightCount, list, rule);
	}
	
	// 4목을 자신의 차례에 두며 자신의 4 수비가 되는지 확인
	public static int offence4defence3(int x, int y, boolean isBlack, int widthCount, int heightCount, ArrayList<Stone> list, int rule, int level, Random random) {
		// 금수 체크에 필요한 변수
		int type = (isBlack) ? Stone.BLACK : Stone.WHITE;
		
		int offence4 = Is44.check4(x, y, type, widthCount, heightCount, list);
		int defence3 = IsDefence3.check(x, y, type, widthCount, heightCount, list, rule);
		
		// The 4 count weighs double: check4 of 1 and a defence-3 count of 2 give 1*2 + 2 = 4.
		return offence4 * 2 + defence3;
	}
	
	// 44 수비 가되는 경우 escort, oblique, bar 수비가 되는 경우 43
	public static boolean defence44_43(int x, int y, boolean isBlack, int widthCount, int heightCount, ArrayList<Stone> list, int rule, int level, Random random) {
		// 금수 체크에 필요한 변수
		int type = (isBlack) ? Stone.BLACK : Stone.WHITE;
		
		// Level 0 runs these checks on about one call in three, levels 1 and 2 always, other
		// levels never and return false. random is drawn only at level 0.
		if ((level == 0 && random.nextInt(3) == 0) || level == 1 || level == 2) {
			int check3 = IsDefenceClose3.check(x, y, type, widthCount, heightCount, list, rule);
			// Two or more close-3 defences suffice; exactly one also needs at least one 2 defence.
			if (check3 >= 2) {
				return true;
			}
			else if (check3 == 1) {
				int check2 = IsDefence2.check(x, y, type, widthCount, heightCount, list);
				if (check2 >= 1) {
					return true;
				}
			}
		}
		
		return false;
	}

	// 3목을 자신의 차례에 두며 자신의 33, 2목, 닫힌 3목을 수비할 수 있는 경우
	public static int offence3defence2closeStraight3(int x, int y, boolean isBlack, int widthCount, int heightCount, ArrayList<Stone> list, int rule, int level, Random random) {
		// 금수 체크에 필요한 변수
		int type = isBlack ? Stone.BLACK : Stone.WHITE;
		
		int offence33 = 0, defence2 = 0, closeStraight3 = 0;
		
		// Same level gate as defence44_43; when skipped the result is 0.
		if ((level == 0 && random.nextInt(3) == 0) || level == 1 || level == 2) {
			offence33 = Is33.check3(x, y, type, widthCount, heightCount, list);
			defence2 = IsDefence2.check(x, y, type, widthCount, heightCount, list);
			closeStraight3 = IsDefenceCloseStraight3.check(x, y, type, widthCount, heightCount, list);
		}
		
		// The 3 count weighs five times: 1, 2 and 1 give 5 + 2 + 1 = 8.
		return offence33 * 5 + defence2 + closeStraight3;
	}

	// 2목 수비 가되는 경우와 2목을 자신의 차례에 두며 자신의 1, 2목 수비가 되는 경우
	public static int offence2defence1(int x, int y, boolean isBlack, int widthCount, int heightCount, ArrayList<Stone> list, int rule, int level) {
		// 금수 체크에 필요한 변수
		int type = isBlack ? Stone.BLACK : Stone.WHITE;
		
		// level, not rule, is passed on here.
		return IsDefence1Offence2.check(x, y, type, widthCount, heightCount, list, level);
	}
	
}
