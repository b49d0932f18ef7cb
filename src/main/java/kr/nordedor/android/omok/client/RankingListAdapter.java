package kr.nordedor.android.omok.client;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.nordedor.android.omok.R;

public class RankingListAdapter extends BaseAdapter {
	
	private RankingActivity mActivity = null;	// 랭킹 목록 액티비티
	private Context mContext = null;	// 컨텍스트
	private ArrayList<RankingData> mArrayList = null;	// 전적 리스트
	private Resources mRes = null;	// 리소스 매니저
	/**
	 * Rows whose ID equals this one get the highlight color; while it is null, row colors are left
	 * untouched.
	 */
	private String mID = null;	// 본인 ID
	
	// 생성자
	public RankingListAdapter(RankingActivity activity, Context context, ArrayList<RankingData> arrayList) {
		mActivity = activity;
		mContext = context;
		mArrayList = arrayList;
		mRes = mContext.getResources();
		
		// Without an activity, mID stays null until setID is called.
		if (mActivity != null) {
			mID = mActivity.getID();
		}
	}
	
	// ID 설정
	public void setID(String id) {
		mID = id;
	}

	// 전적 리스트 사이즈 반환
	@Override
	public int getCount() {
		return mArrayList.size();
	}

	// 전적 리스트 데이터 반환
	@Override
	public RankingData getItem(int position) {
		return mArrayList.get(position);
	}

	// 전적 리스트 포지션 반환
	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs do not follow an item when the list changes.
		return position;
	}

	// 전적 리스트 뷰 생성
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 전적 리스트의 포지션에 해당하는 전적 데이터 반환
		RankingData data = getItem(position);
		// 전적 리스트의 뷰 반환
		View view = convertView;
		
		// 뷰가 존재하지 않을 경우 새로 생성
		if (view == null) {
			// 전적 리스트 항목 레이아웃 inflate
			view = View.inflate(mContext, R.layout.ranking_list_item, null);
		}
		
		// 전적 항목 뷰 가져오기
		TextView ranking = (TextView) view.findViewById(R.id.ranking);
		TextView id = (TextView) view.findViewById(R.id.id);
		TextView win = (TextView) view.findViewById(R.id.win);
		TextView lose = (TextView) view.findViewById(R.id.lose);
		TextView score = (TextView) view.findViewById(R.id.score);
		
		// 전적 항목 뷰에 정보 설정
		ranking.setText(data.mRanking);
		id.setText(data.mID);
		win.setText(data.mWin);
		lose.setText(data.mLose);
		score.setText(data.mScore);
		
		// 본인 전적 표시
		if (mID != null) {
			// Both branches set every color because a recycled convertView keeps the colors of the
			// row it last showed.
			if (mID.equals(data.mID)) {
				ranking.setTextColor(mRes.getColor(R.color.ranking_highlight_text));
				id.setTextColor(mRes.getColor(R.color.ranking_highlight_text));
				win.setTextColor(mRes.getColor(R.color.ranking_highlight_text));
				lose.setTextColor(mRes.getColor(R.color.ranking_highlight_text));
				score.setTextColor(mRes.getColor(R.color.ranking_highlight_text));
			}
			else {
				ranking.setTextColor(mRes.getColor(R.color.room_text));
				id.setTextColor(mRes.getColor(R.color.room_text));
				win.setTextColor(mRes.getColor(R.color.room_text));
				lose.setTextColor(mRes.getColor(R.color.room_text));
				score.setTextColor(mRes.getColor(R.color.room_text));
			}
		}
		
		return view;
	}

}
