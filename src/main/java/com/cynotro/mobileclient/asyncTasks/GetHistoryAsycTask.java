/*
 * Fetches one page of position history off the main thread and hands it to an observer on the UI
 * thread. The constructor turns the number of items already loaded into a one-based page index.
 * doInBackground asks HistoryWS for the last 12 months, sorted by closed date descending.
 * onPostExecute passes the returned list, as is, to the listener.
 */
package com.cynotro.mobileclient.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cynotro.mobileclient.BI.PositionHistoryItem;
import com.cynotro.mobileclient.WebServices.HistoryWS;
import com.cynotro.mobileclient.commons.AppConfig;

import java.util.List;

public class GetHistoryAsycTask extends AsyncTask<Void, Void, List<PositionHistoryItem>> {

	private static final String TAG = "GetHistoryAsycTask";

	public interface IHistoryItemsObserver {
		public void onHistoryItemsLoaded(List<PositionHistoryItem> historyItems);
	}

	private IHistoryItemsObserver mListener;

	private int pageIndex;
	private boolean isReal;

	/**
	 * The page follows from the loaded count by integer division: 0 items gives page 1, 99 gives
	 * page 1, and 250 gives 250/100 + 1 = 3.
	 */
	public GetHistoryAsycTask(int adapterItemsCount, boolean isReal, IHistoryItemsObserver listener) {
		mListener = listener;
		// 100 items per page
		pageIndex = (adapterItemsCount / 100) + 1;
		this.isReal = isReal;
	}
	
	public GetHistoryAsycTask(IHistoryItemsObserver listener, int adapterItemsCount) {
		mListener = listener;
		pageIndex = (adapterItemsCount / 100) + 1;
		// Reads the global AppConfig flag when the task is built, not when it runs.
		this.isReal = AppConfig.isReal;
	}


	@Override
	protected List<PositionHistoryItem> doInBackground(Void... params) {
		// Without a listener, no web request is made.
		if (mListener == null) {
			Log.e(TAG, "listener is not registered");
			return null;
		}

		HistoryWS ws = new HistoryWS();
		return ws.getHistory(HistoryWS.HistoryTimes.LAST_12_MONTHS, HistoryWS.HistorySorts.CLOSED_DATE, HistoryWS.HistorySortType.DESCENDING, pageIndex, isReal);
	}

	@Override
	protected void onPostExecute(List<PositionHistoryItem> result) {
		mListener.onHistoryItemsLoaded(result);
	}
}
