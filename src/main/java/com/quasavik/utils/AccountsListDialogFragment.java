/*
 * Shows a dialog that lists either device accounts or plain strings. Which list it shows depends
 * on which newInstance factory put its array into the arguments bundle. onCreate reads the bundle,
 * sets isEmails when the string array is present and picks a dialog theme. onCreateView then
 * builds the matching adapter and wires a click listener. A tap hands the chosen Account or String
 * to the attached activity if it implements DataPicker, and then always dismisses the dialog. Both
 * adapters reuse row views through a ViewHolder stored as the row tag.
 */
package com.quasavik.utils;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavik.main.R;

/**
 * A dialog fragment to display a list of accounts associated with a device or a
 * list of strings. The activity which is attached to the fragment needs to
 * implement the DataPicker interface to receive the data selected in the list
 * view. The return type of that interface will be either the Accounts or
 * Strings depending upon the version of onItemSelected() implementation.
 * Use newInstance(Account[] accounts) to display the accounts and use
 * newInstance(String[] emails) to display the strings
 */
@SuppressLint("NewApi")
public class AccountsListDialogFragment extends DialogFragment {
	/**
	 * Bundle keys for the two lists; each factory writes only one of them, and onCreate tests
	 * ACCOUNTS before EMAILS.
	 */
	private static final String ACCOUNTS = "accounts";
	private static final String EMAILS = "emails";
	private Account[] mAccounts;
	private String[] mEmails;

	/**
	 * Stays null when the activity does not implement DataPicker; a tap then only closes the
	 * dialog.
	 */
	private DataPicker mListener;
	/**
	 * Selects the title, the adapter and the cast applied to the clicked item; it stays false
	 * unless the EMAILS key was found.
	 */
	private boolean isEmails = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The instanceof check lets the fragment attach to any activity without a cast failure.
		if(activity instanceof DataPicker) {
			mListener = (DataPicker) activity;
		}
	}

	/**
	 * Public interface of the activity to be implemented to receive the return
	 * type.
	 */
	public interface DataPicker<T> {
		/**
		 * The fragment calls this through the raw type with either a String or an Account, so T
		 * must match the factory that was used.
		 */
		public void onItemSelected(T data);
	}

	/**
	 * Stores the accounts as a parcelable array; onCreate reads them back under the same key.
	 */
	public static AccountsListDialogFragment newInstance(Account[] accounts) {
		AccountsListDialogFragment fragment = new AccountsListDialogFragment();
		Bundle args = new Bundle();
		args.putParcelableArray(ACCOUNTS, accounts);
		fragment.setArguments(args);
		return fragment;
	}

	public static AccountsListDialogFragment newInstance(String[] emails) {
		AccountsListDialogFragment fragment = new AccountsListDialogFragment();
		Bundle args = new Bundle();
		args.putStringArray(EMAILS, emails);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			if(bundle.containsKey(ACCOUNTS)) {
				mAccounts = (Account[]) bundle.getParcelableArray(ACCOUNTS);
			} else if(bundle.containsKey(EMAILS)) {
				mEmails = bundle.getStringArray(EMAILS);
				isEmails = true;
			}

			int theme;
			// Holo themes exist from API 11; older devices fall back to the plain dialog theme.
			if(Build.VERSION.SDK_INT >= 11) {
				theme = android.R.style.Theme_Holo_Light_Dialog_MinWidth;
			} else {
				theme = android.R.style.Theme_Dialog;
			}

			// Runs in onCreate so the style is in place before the dialog is built; with no
			// arguments, the default style is kept.
			setStyle(DialogFragment.STYLE_NORMAL, theme);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.accounts_list, container, false);

		// getDialog() is non-null here because the fragment is shown as a dialog.
		getDialog().setTitle(isEmails ? getString(R.string.dialog_picker_choose_email) : getString(R.string.dialog_picker_accounts_title));
		final ListView list = (ListView) v.findViewById(R.id.accountsList);

		if(isEmails) {
			EmailsAdapter adapter = new EmailsAdapter(getActivity(), android.R.layout.simple_list_item_1, mEmails);
			list.setAdapter(adapter);
		} else {
			AccountsAdapter adapter = new AccountsAdapter(getActivity(), android.R.layout.simple_list_item_1, mAccounts);
			list.setAdapter(adapter);
		}

		// getItemAtPosition returns the array element at the tapped row, so position 2 yields the
		// third account or string.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

				if(mListener != null) {
					if(isEmails) {
						mListener.onItemSelected((String) adapter.getItemAtPosition(pos));
					} else {
						mListener.onItemSelected((Account) adapter.getItemAtPosition(pos));
					}
				}

				// Dismisses whether or not a listener received the item.
				getDialog().dismiss();
			}

		});

		return v;
	}

	// ================================================
	// ADAPTER CLASSES
	// ================================================

	private class AccountsAdapter extends ArrayAdapter<Account> {

		private Context mContext;
		/**
		 * Keeps its own reference to the array so getView can index it directly by position.
		 */
		private Account[] mAccounts;

		public AccountsAdapter(Context context, int textViewResourceId, Account[] accounts) {
			super(context, textViewResourceId, accounts);
			mContext = context;
			mAccounts = accounts;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder;

			// Inflates a row only when no recycled view is offered, and sets the text colour once
			// per inflated row; recycled rows reuse the cached TextView from the tag.
			if(row == null) {
				row = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
				holder = new ViewHolder();
				holder.txtTitle = (TextView) row.findViewById(android.R.id.text1);
				holder.txtTitle.setTextColor(getResources().getColor(R.color.alertText));
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			Account account = mAccounts[position];
			holder.txtTitle.setText(account.name);

			return row;
		}

	}

	/**
	 * Mirrors AccountsAdapter, but shows the string itself instead of an account name.
	 */
	private class EmailsAdapter extends ArrayAdapter<String> {

		private Context mContext;
		private String[] mEmails;

		public EmailsAdapter(Context context, int textViewResourceId, String[] emails) {
			super(context, textViewResourceId, emails);
			mContext = context;
			mEmails = emails;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder;

			if(row == null) {
				row = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
				holder = new ViewHolder();
				holder.txtTitle = (TextView) row.findViewById(android.R.id.text1);
				holder.txtTitle.setTextColor(getResources().getColor(R.color.alertText));
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			String email = mEmails[position];
			holder.txtTitle.setText(email);

			return row;
		}

	}

	/**
	 * Static so that one holder type serves both adapters.
	 */
	static class ViewHolder {
		TextView txtTitle;
	}

}
