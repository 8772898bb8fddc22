/*
 * Shows a user's closed positions as read-only list rows and loads them in pages through
 * GetHistoryAsycTask. OnIsGettingFocus clears the list and calls getHistoryItems, which shows a
 * progress dialog and starts the task with the current item count. The task reports back through
 * onHistoryItemsLoaded, which dismisses the dialog and appends the results. requestAdditionalItems
 * fetches more only while the count is a multiple of 100 below 1000. OnIsLosingFocus dismisses
 * both dialogs, cancels the running task and clears the selection. The list passed to the
 * constructor is the one ArrayAdapter holds, so add and clear also change item_list.
 */
package com.cynotro.mobileclient.Adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynotro.mobileclient.BI.PositionHistoryItem;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Interfaces.ForexAdapteInterface;
import com.cynotro.mobileclient.Interfaces.IBaseAdapter;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.asyncTasks.GetHistoryAsycTask;
import com.cynotro.mobileclient.commons.AppConfig;

import java.util.List;
import java.util.Locale;

public class PositionHistoryItemsAdapter extends ArrayAdapter<PositionHistoryItem> implements ForexAdapteInterface,
        IBaseAdapter, GetHistoryAsycTask.IHistoryItemsObserver
{
    /**
     * The only view type; getViewTypeCount returns 1 to match it.
     */
    public static final int POSITION_HISTORY_ITEM_TYPE = 0;
    public AlertDialog m_AlertDialog = null;
    /**
     * -1 means no row is selected; getView highlights the row whose position equals this value.
     */
    private int nCurrentlySelectedPosition = -1;
    private ProgressDialog mProgressDialog = null;
    /**
     * Kept so OnIsLosingFocus can cancel a load that is still running.
     */
    private GetHistoryAsycTask mHistoryTask = null;
    public Context mContext;
    private List<PositionHistoryItem> item_list;
    /**
     * Caches the row's TextViews so a recycled row is not searched again with findViewById.
     */
    static class ViewHolder
    {
        TextView CloseDate = null;
        TextView CloseBy = null;
        TextView Action = null;
        TextView Gain = null;
        TextView Amount = null;
        TextView ParentName = null;
        TextView Units = null;
        TextView OpenRate = null;
        TextView CloseRate = null;
        TextView Profit = null;
        int Position = 0;
        int index_position = 0;

    }

    public PositionHistoryItemsAdapter(Context context, int textViewResourceId, List<PositionHistoryItem> items)
    {
        super(context, textViewResourceId, items);
        mContext = context;
        item_list = items;
        mProgressDialog = DialogHelper.getThemedProgressDialog(mContext);
    }

    /**
     * Every row is disabled, so the list never treats a tap as selecting an item.
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;

    }

    @Override
    public PositionHistoryItem getItem(int position)
    {

        // Returns null past the end instead of letting ArrayAdapter throw.
        if (position >= item_list.size())
            return null;
        return super.getItem(position);

    }

    @Override
    public long getItemId(int position)
    {
        // Returns -1 past the end, mirroring getItem.
        if (position >= item_list.size())
            return -1;
        return super.getItemId(position);
    }

    @Override
    public int getViewTypeCount()
    {

        return 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return POSITION_HISTORY_ITEM_TYPE;
    }

    @Override
    public int getCount()
    {
        // Locks on the list itself, so it only guards against code that also synchronizes on
        // item_list.
        synchronized (item_list)
        {
            return item_list.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder v;
        View rowView = convertView;
        // Inflates and tags a new row only when there is nothing to recycle; otherwise the holder
        // comes from the view's tag.
        if (rowView == null)
        {
            LayoutInflater vi;
            vi = LayoutInflater.from(mContext);
            rowView = vi.inflate(R.layout.history_positions_list_item, parent, false);
            v = new ViewHolder();
            v.CloseDate = (TextView) rowView.findViewById(R.id.closeDate);
            v.CloseBy = (TextView) rowView.findViewById(R.id.closeBy);
            v.Action = (TextView) rowView.findViewById(R.id.action);
            v.Gain = (TextView) rowView.findViewById(R.id.gain);
            v.Amount = (TextView) rowView.findViewById(R.id.amount);
            v.OpenRate = (TextView) rowView.findViewById(R.id.openRate);
            v.CloseRate = (TextView) rowView.findViewById(R.id.closeRate);
            v.Profit = (TextView) rowView.findViewById(R.id.profit);
            v.ParentName = (TextView) rowView.findViewById(R.id.guruName);
            v.Position = position;
            v.index_position = position;
            // A non-clickable, non-focusable row leaves touch handling to the list.
            rowView.setClickable(false);
            rowView.setFocusable(false);
            rowView.setFocusableInTouchMode(false);
            rowView.setLongClickable(false);

            rowView.setTag(v);
        }
        else
        {

            v = (ViewHolder) rowView.getTag();

        }

        PositionHistoryItem currentItem;



        currentItem = item_list.get(position);
        v.CloseDate.setText(currentItem.getClosedDate());
        // The order of checks matters: "Copy Stop Loss" must be matched exactly before the generic
        // "stop" test, or it would show as a plain stop loss. Likewise, a reason containing both
        // "week" and "stop" is shown as over-weekend. CloseReason must not be null.
        if (currentItem.CloseReason.equalsIgnoreCase("Copy Stop Loss")){
            v.CloseBy.setText(mContext.getString(R.string.history_copy_stop_loss));
        } else if (currentItem.CloseReason.toLowerCase(Locale.US).contains("week")) {
            v.CloseBy.setText(mContext.getString(R.string.history_over_weekend));
        }else if (currentItem.CloseReason.toLowerCase(Locale.US).contains("hierarchical")) {
            v.CloseBy.setText(mContext.getString(R.string.history_copy));
        }else if (currentItem.CloseReason.toLowerCase(Locale.US).contains("stop")) {
            v.CloseBy.setText(mContext.getString(R.string.history_stop_loss));
        }else if (currentItem.CloseReason.toLowerCase(Locale.US).contains("take")) {
            v.CloseBy.setText(mContext.getString(R.string.history_take_profit));
        }else {
            v.CloseBy.setText(mContext.getString(R.string.history_manual));
        }
        // Every branch sets a background, so a recycled row never keeps another row's highlight.
        if (nCurrentlySelectedPosition >= 0)
        {
            if (position == nCurrentlySelectedPosition)
            {
                rowView.setBackgroundResource(R.color.button_dialog_pressed_color);
            } else
            {
                rowView.setBackgroundResource(R.color.white);
            }
        } else
        {
            rowView.setBackgroundResource(R.color.white);
        }
        // Clears the text explicitly because a recycled row may still show the previous item's
        // name.
        if (TextUtils.isEmpty(currentItem.ParentUserName)) {
            v.ParentName.setText("");
        }else {
            v.ParentName.setText(String.format(mContext.getString(R.string.history_guru), currentItem.ParentUserName));
        }

        v.Action.setText(currentItem.Action);
        // Gain is a string, so its sign is read from the text: "-1.5" shows as "-1.5%" in red, and
        // anything else is green.
        v.Gain.setText(currentItem.Gain + "%");
        if (currentItem.Gain.startsWith("-")){
            v.Gain.setTextColor(mContext.getResources().getColor(R.color.price_red));
        }else {
            v.Gain.setTextColor(mContext.getResources().getColor(R.color.price_green));
        }
        v.Amount.setText("$" + currentItem.Amount);
        v.OpenRate.setText(String.format(mContext.getString(R.string.history_open), currentItem.OpenRate));
        v.CloseRate.setText(String.format(mContext.getString(R.string.history_close), currentItem.CloseRate));
        // A profit of "-12.3" shows as "$-12.3" in red.
        v.Profit.setText("$" + currentItem.NetProfit);
        if (currentItem.NetProfit.startsWith("-")){
            v.Profit.setTextColor(mContext.getResources().getColor(R.color.price_red));
        }else {
            v.Profit.setTextColor(mContext.getResources().getColor(R.color.price_green));
        }
        // Refreshes the stored positions, since a recycled holder still has the position it was
        // created for.
        v.Position = position;
        v.index_position = position;

        return rowView;
    }

    /**
     * Returns the selected item, or null when the selection is -1.
     */
    public Object GetSelectedItem()
    {
        if (nCurrentlySelectedPosition >= 0)
        {
            return item_list.get(nCurrentlySelectedPosition);
        } else
        {
            return null;
        }

    }

    public void setSelected(int pos)
    {
    }

    @Override
    public boolean HasItems()
    {
        return !isEmpty();
    }

    /**
     * Returns true after tearing down the dialogs and any pending load.
     */
    @Override
    public boolean OnIsLosingFocus()
    {
        Log.i("ForexItemsAdapter", " losing Focus");
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) mProgressDialog.dismiss();
        if ((m_AlertDialog != null) && (m_AlertDialog.isShowing())) m_AlertDialog.dismiss();
        if (mHistoryTask != null)
        {
            // cancel(false) does not interrupt work already running; dropping the reference lets a
            // later load start a new task.
            mHistoryTask.cancel(false);
            mHistoryTask = null;
        }

        nCurrentlySelectedPosition = -1;
        return true;
    }

    public void requestAdditionalItems()
    {
        // A count of 0 or 100 triggers a fetch. A count of 150 does not, because a short last page
        // means no more data. 1000 is the cap.
        if ((getCount() < 1000) && (getCount() % 100 == 0)) getHistoryItems();
    }

    @SuppressLint("NewApi")
    private void getHistoryItems()
    {
        // The progress dialog doubles as an in-flight guard: while it is showing, further calls do
        // nothing, and with no dialog nothing loads.
        if (mProgressDialog == null) return;
        if (!mProgressDialog.isShowing())
        {
            try
            {
                mProgressDialog.setTitle(mContext.getString(R.string.dialog_loading_title));
                mProgressDialog.setMessage(mContext.getString(R.string.dialog_loading_message));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                CallHistoryWS();
            } catch (Exception e)
            {
                e.printStackTrace();
                // Failures to show the dialog or start the task are reported through
                // BugSenseHelper rather than rethrown.
                new BugSenseHelper.Builder("historyAdapter", "getHistoryItems", e);
            }

        }
    }

    private void CallHistoryWS()
    {
        // From Honeycomb on, execute() runs tasks one after another on a shared executor, so the
        // thread-pool executor is used to run this load in parallel.
        if (AppConfig.SUPPORTS_HONEYCOMB)
        {
            mHistoryTask = new GetHistoryAsycTask(this, getCount());
            mHistoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
        {
            mHistoryTask = new GetHistoryAsycTask(this, getCount());
            mHistoryTask.execute();
        }
    }

    /**
     * Clearing first makes getCount() zero, so the reload starts from an empty list.
     */
    @Override
    public boolean OnIsGettingFocus()
    {
        clear();
        getHistoryItems();
        return true;
    }

    @Override
    public int GetIndexById(int id)
    {
        // Always 0, whatever the id.
        return 0;
    }

    @Override
    public void onHistoryItemsLoaded(List<PositionHistoryItem> result)
    {
        // Dismissal is wrapped in try because it can throw if the dialog's window is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            try{
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null result leaves the list as it was; otherwise the items are appended in the order
        // received.
        if(result!=null){
            for(PositionHistoryItem positionHistoryItem : result){
                add(positionHistoryItem);
            }
            notifyDataSetChanged();
        }
    }

}
