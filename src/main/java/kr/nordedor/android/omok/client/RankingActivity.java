/*
 * A screen listing the player ranking. startActivity passes the player's ID, and onCreate builds
 * the list and shows a loading dialog. The ranking arrives later through static setData, which
 * fills the shared list, notifies the adapter and dismisses the dialog. The list, adapter, dialog
 * and destroyed flag are static so setData can reach the current screen without holding a
 * reference to it. Once onDestroy has set the flag, later data is ignored.
 */
package kr.nordedor.android.omok.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import kr.nordedor.android.omok.R;

public class RankingActivity extends Activity
{
	private static final String EXTRA_ID = "EXTRA_ID";
	/**
	 * One Intent is reused, so each call overwrites its ID extra.
	 */
	private static Intent mIntent = null;
	private static ArrayList<RankingData> mArrayList = null;
	private static RankingListAdapter mListAdapter = null;	
	private static boolean mIsDestroy = false;	
	/**
	 * Static so the static setData can dismiss it.
	 */
	private static ProgressDialog mLoadingDialog = null;

	private ListView mListView = null;	
	private String mID = null;

	public static void startActivity(Context context, String id)
	{
		if (mIntent == null)
		{
			mIntent = new Intent(context, RankingActivity.class);
		}
		
		try
		{
			mIntent.putExtra(EXTRA_ID, id);
			context.startActivity(mIntent);
		}
		catch (ActivityNotFoundException e)
		{
			
		}
	}

	private void showLoadingDialog()
	{
		// The dialog is cancelable, and cancelling it closes the screen.
		mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, true, new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				finish();
			}
		});
	}

	private static void dismissLoadingDialog()
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.ranking);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		mIsDestroy = false;		

		Intent intent = getIntent();
		if (intent != null)
		{
			mID = intent.getStringExtra(EXTRA_ID);
		}

		init();
		initControls();
		showLoadingDialog();
	}

	/**
	 * Empties the shared list so old rows do not remain; after onDestroy the adapter is null, so
	 * each new screen builds its own.
	 */
	private void init()
	{		
		if (mArrayList == null)
		{
			mArrayList = new ArrayList<RankingData>();
		}
		else
		{			
			mArrayList.clear();
		}

		if (mListAdapter == null)
		{
			mListAdapter = new RankingListAdapter(this, this, mArrayList);
		}
		else
		{
			mListAdapter.setID(mID);
		}
	}

	private void initControls()
	{
		mListView = (ListView)findViewById(R.id.listView);		
		mListView.setAdapter(mListAdapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		mIsDestroy = true;
		mListAdapter = null;	// the next screen makes its own, so this one is not kept
	}

	public String getID()
	{
		return mID;
	}

	/**
	 * Payload is groups of four fields, "id|win|lose|score". An incomplete group ends the loop
	 * with NoSuchElementException; rows added before it stay, but the adapter is not notified.
	 */
	public static void setData(String data)
	{
		if (mIsDestroy)
			return;

		if (data != null)
		{
			StringTokenizer st = new StringTokenizer(data, "|");
			int rankingNo = 0;

			try
			{
				String oldScore = null;
				int gap = 0;

				while (st.hasMoreTokens())
				{
					final String id = st.nextToken();
					final String win = st.nextToken();
					final String lose = st.nextToken();
					final String score = st.nextToken();

					// Equal scores share a rank; the next score skips the tied places
					if (!score.equals(oldScore))
					{
						rankingNo += gap + 1;
						gap = 0;
					}
					else
					{
						++gap;
					}

					oldScore = score;

					final String ranking = String.valueOf(rankingNo);

					if (mArrayList != null)
					{
						mArrayList.add(new RankingData(ranking, id, win, lose, score));
					}
				}

				if (mListAdapter != null)
				{
					mListAdapter.notifyDataSetChanged();
				}
			}
			catch(NoSuchElementException e)
			{				
			}
		}

		// Reached with null or malformed data too, so the dialog always closes.
		dismissLoadingDialog();
	}
}
