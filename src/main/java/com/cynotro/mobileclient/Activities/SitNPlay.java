/*
 * Shows a read-only market list to visitors who are not logged in, and sends every attempt to
 * trade to sign-in or sign-up. onCreate shows a blocking progress dialog and requests the
 * instrument list. Once that request ends, it starts a Timer whose task moves to the UI thread and
 * requests all rates at a fixed period. Each rates result goes through setAdapter, which merges it
 * into savedResults, groups rows by instrument type under section headers and rebuilds the
 * adapter. onStop cancels the Timer, and onStart creates a new one, but only after the instrument
 * request has finished.
 */
package com.cynotro.mobileclient.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cynotro.mobileclient.BI.ForexViewItem;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Interfaces.IAdapterView;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Service.FapiRequest;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.tapi.managers.ETCommonManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SitNPlay extends Activity
	{
		private SitNPlayAdapter		mAdapter;
		/**
		 * Progress dialog shown from onCreate until the first rates list reaches the adapter, or
		 * until a request ends with an error or an empty result; setCancelable(false) keeps the
		 * user from closing it.
		 */
		private ProgressDialog		m_pdialog		= null;

		/**
		 * Set when the instrument request ends, whether it succeeded or failed; onStart restarts
		 * polling only once this is true, so a restart before that point starts nothing.
		 */
		private boolean				ratesLoaded		= false;

		/**
		 * A cancelled Timer cannot take new tasks, so onStop sets this to null and
		 * startGettingRates builds a fresh one when it finds null.
		 */
		private Timer				getRatesTimer	= new Timer();
		private ListView			mList;

		private boolean				mIsScrolling;
		private GoogleAnalytics		mGaInstance;
		private Tracker				mGaTracker;

		/**
		 * Merged rate list, kept in the order of the first non-null result; later results only
		 * replace entries whose instrument IDs match.
		 */
		List<ForexViewItem>			savedResults	= null;

		/**
		 * True between onStop and the next onStart; the rate callbacks check it so a stopped
		 * activity does not rebuild its list.
		 */
		private boolean				isDestroyed		= false;

		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.sit_and_play);
				BugSenseHelper.initAndStartSession(getApplicationContext());
				mGaInstance = GoogleAnalytics.getInstance(getApplicationContext());
				mGaTracker = mGaInstance.getTracker("UA-00000000-0");
				m_pdialog = DialogHelper.getThemedProgressDialog(this);
				m_pdialog.setTitle(getString(R.string.dialog_loading_data_title));
				m_pdialog.setMessage(getString(R.string.dialog_loading_data_message));
				m_pdialog.setIndeterminate(true);
				m_pdialog.setCancelable(false);
				m_pdialog.show();
				((ImageView) this.findViewById(R.id.home)).setImageResource(R.drawable.ic_launcher_cynotro);
				mList = (ListView) findViewById(R.id.listMarket);
				Button signIn = (Button) findViewById(R.id.login);
				Button signUp = (Button) findViewById(R.id.signUp);
				mList.setOnScrollListener(new AbsListView.OnScrollListener()
					{
						public void onScrollStateChanged(AbsListView view, int scrollState)
							{
								// Scroll state 0 is idle; any other state records that the list is
								// moving.
								setScrolling(scrollState != 0);
							}

						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
							{
							}
					});

				mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								// Tapping any row, header or instrument, opens the sign-up dialog
								// instead of a trade screen.
								createSignupDialog();
							}
					});

				signIn.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
							{
								startActivity(new Intent(SitNPlay.this, Login.class));
							}
					});

				signUp.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								// Differs from the sign-in button only by the SignUpRequestExtra
								// boolean set to true in the Login intent's extras.
								Bundle bundle = new Bundle();
								Intent signupIntent = new Intent(SitNPlay.this, Login.class);
								bundle.putBoolean("SignUpRequestExtra", true);
								signupIntent.putExtras(bundle);
								startActivity(signupIntent);
							}

					});

				GoogleAnalyticsHelper.sendView("sitplay/open", mGaTracker);

				// Polling starts only when this request ends. On error, polling still starts and
				// the progress dialog is dismissed here; on success, the dialog stays up until the
				// first rates list arrives in setAdapter.
				FapiRequest.getInstance().getFapiInstruments(true, new FapiRequest.IFapiInstrumentsGetter()
					{

						@Override
						public void onError(VolleyError error)
							{
								ratesLoaded = true;
								startGettingRates();
								if (m_pdialog!= null && m_pdialog.isShowing())
									{
										m_pdialog.dismiss();
									}
							}

						@Override
						public void onReceived(Object result)
							{
								ratesLoaded = true;
								if (!isDestroyed)
									{
										startGettingRates();
									}

							}
					});

			}

		@Override
		protected void onPause()
			{
				super.onPause();
				// Starts the shared logout timer while this screen is not in front; onResume kills
				// it again.
				ETCommonManager.INSTANCE.StartLogoutTimer();
			}

		@Override
		protected void onResume()
			{
				super.onResume();
				ETCommonManager.INSTANCE.KillLogoutTimer();
			}

		@Override
		protected void onStart()
			{
				super.onStart();
				// Cleared before polling restarts so the callbacks of the new task update the list
				// again.
				isDestroyed = false;
				if (ratesLoaded)
					{
						startGettingRates();
					}
			}

		@Override
		protected void onStop()
			{
				super.onStop();
				// Set before the Timer is cancelled so that a rates callback for a request already
				// sent finds the activity stopped and leaves the list alone.
				isDestroyed = true;
				if (getRatesTimer != null)
					{
						try
							{
								getRatesTimer.cancel();
								getRatesTimer.purge();
								// Null forces startGettingRates to build a new Timer on the next
								// onStart.
								getRatesTimer = null;
							}
						catch (Exception e)
							{
								e.printStackTrace();
							}
					}
			}

		/**
		 * Builds a themed dialog with no title that offers sign-in or sign-up. Each button logs an
		 * analytics view, dismisses the dialog and opens Login; the sign-up button also sets
		 * SignUpRequestExtra to true. Cancelling the dialog logs a close view.
		 */
		public void createSignupDialog()
			{
				final Dialog SignupDialog = new Dialog(this, R.style.CustomDialogTheme);
				SignupDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				SignupDialog.getWindow().setBackgroundDrawableResource(R.drawable.signup_dialog_gradient);
				SignupDialog.setContentView(R.layout.new_signup_dialog);
				Button buttonSignUp = (Button) SignupDialog.findViewById(R.id.signupButton);
				Button buttonLogIn = (Button) SignupDialog.findViewById(R.id.loginButton);

				buttonLogIn.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
							{
								GoogleAnalyticsHelper.sendView("SitAndPlayAdapter/dialog/sign_in_click", mGaTracker);
								SignupDialog.dismiss();
								startActivity(new Intent(SitNPlay.this, Login.class));
							}
					});

				buttonSignUp.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
							{
								GoogleAnalyticsHelper.sendView("SitAndPlayAdapter/dialog/sign_up_click", mGaTracker);
								SignupDialog.dismiss();
								Intent signupIntent = new Intent(SitNPlay.this, Login.class);
								Bundle bundle = new Bundle();
								bundle.putBoolean("SignUpRequestExtra", true);
								signupIntent.putExtras(bundle);
								startActivity(signupIntent);
							}
					});

				SignupDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
							{
								GoogleAnalyticsHelper.sendView("SitAndPlayAdapter/dialog/close", mGaTracker);
								SignupDialog.cancel();
							}
					});

				GoogleAnalyticsHelper.sendView("SitAndPlayAdapter/dialog/open", mGaTracker);
				SignupDialog.show();

				// The width is applied after show(), through DialogHelper, using the default
				// display.
				WindowManager winman = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
				Display dis = winman.getDefaultDisplay();
				DialogHelper.setDialogWidth(SignupDialog, dis);
			}

		private void setScrolling(boolean IsScrolling)
			{
				mIsScrolling = IsScrolling;
			}

		/**
		 * Schedules a repeating task on getRatesTimer. The Timer thread only posts a Runnable, so
		 * the rates request and its callbacks run on the UI thread, where the adapter, the list
		 * and the progress dialog may be touched.
		 */
		private void startGettingRates()
			{
				if (getRatesTimer == null)
					{
						getRatesTimer = new Timer();
					}

				// The first run comes after the 0x64L millisecond delay, then one every
				// Definitions.getSitNPlayRefreshTime() milliseconds; with scheduleAtFixedRate,
				// runs held up by a slow thread are followed by catch-up runs.
				getRatesTimer.scheduleAtFixedRate(new TimerTask()
					{
						@Override
						public void run()
							{
								runOnUiThread(new Runnable()
									{
										@Override
										public void run()
											{
												try
													{

														FapiRequest.getInstance().getAllRates(true, new FapiRequest.IFapiInstrumentsGetter<List<ForexViewItem>>()
															{
																@Override
																public void onReceived(List<ForexViewItem> result)
																	{
																		// A null result while the screen is visible only
																		// dismisses the dialog and leaves the previous list
																		// on screen.
																		if (result != null && !isDestroyed)
																			{
																				setAdapter(result);
																			}
																		else if (!isDestroyed && m_pdialog != null && m_pdialog.isShowing())
																			{
																				m_pdialog.dismiss();
																			}
																	}

																@Override
																public void onError(VolleyError error)
																	{
																		// An error leaves the list as it was; the next
																		// period sends the request again.
																		if (m_pdialog != null && m_pdialog.isShowing())
																			{
																				m_pdialog.dismiss();
																			}

																	}
															});

													}
												catch (Exception ex)
													{
														ex.printStackTrace();
													}

											}
									});
							}
					}, 0x64L, Definitions.getSitNPlayRefreshTime());

			}

		/**
		 * Rebuilds every row from savedResults on each call. Example: savedResults holds IDs 5 and
		 * 7 and a new result holds 7 and 9; entry 7 is replaced, entry 5 keeps its old prices, and
		 * 9 is not added.
		 */
		private void setAdapter(List<ForexViewItem> result)
			{

				SparseArray<List<IAdapterView>> mViewsArray = new SparseArray<List<IAdapterView>>();

				if (savedResults == null)
					{
						// The first non-null result becomes the saved list and fixes which
						// instruments appear and their order within each section.
						savedResults = result;
					}
				else
					{
						// For each saved entry, the first result entry with the same instrument ID
						// replaces it; the cost is the saved size times the result size.
						for (int i = 0; i < savedResults.size(); i++)
							{
								for (ForexViewItem forex : result)
									{
										if (forex.m_nInstrumentID == savedResults.get(i).m_nInstrumentID)
											{
												savedResults.set(i, forex);
												break;
											}
									}
							}
					}

				for (ForexViewItem forexViewItem : savedResults)
					{
						int instrumentType = forexViewItem.m_nInstrumentType;
						// type 4 is listed in the same section as type 3
						if (instrumentType == 4)
							{
								instrumentType = 3;
							}

						// A section's list is created for its first instrument with a
						// SectionHeader as its first element, so each header comes before its
						// rows.
						if (mViewsArray.get(instrumentType) == null)
							{
								mViewsArray.put(instrumentType, new ArrayList<IAdapterView>());
								mViewsArray.get(instrumentType).add(new SectionHeader(instrumentType));
							}
						mViewsArray.get(instrumentType).add(new InstrumentItem(forexViewItem));
					}

				// The adapter is created only once, for the first list, and the progress dialog is
				// dismissed here at that moment.
				if (mAdapter == null)
					{
						mAdapter = new SitNPlayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1);
						mList.setAdapter(mAdapter);
						if (m_pdialog!= null && m_pdialog.isShowing())
							{
								m_pdialog.dismiss();
							}
					}

				// Sections are added in the order type 3, then 1, then 2; groups of any other type
				// are built but never added to the adapter.
				mAdapter.clear();
				if (mViewsArray.get(3) != null)
					{
						for (IAdapterView view : mViewsArray.get(3))
							{
								mAdapter.add(view);
							}
					}

				if (mViewsArray.get(1) != null)
					{
						for (IAdapterView view : mViewsArray.get(1))
							{
								mAdapter.add(view);
							}
					}

				if (mViewsArray.get(2) != null)
					{
						for (IAdapterView view : mViewsArray.get(2))
							{
								mAdapter.add(view);
							}
					}

				mAdapter.notifyDataSetChanged();

			}

		/*
		 * Difference between the two prices, counted in units of the last
		 * decimal place for the given precision.
		 */
		private int getPriceChange(float oldPrice, float newPrice, int precision)
			{
				// Both prices are scaled and truncated toward zero before the subtraction.
				// Example: precision 2, old 1.25 and new 1.5 give Pers 100 and 150 - 125 = 25.
				int Pers = (int) (Math.pow(10, precision));
				int ForexBidRate = (int) (newPrice * Pers);
				int LastForexBidRate = (int) (oldPrice * Pers);
				return (ForexBidRate) - (LastForexBidRate);
			}

		/**
		 * Hands each row's view and view type to the IAdapterView item at that position, so
		 * headers and instrument rows each build their own views.
		 */
		private class SitNPlayAdapter extends ArrayAdapter<IAdapterView>
			{
				LayoutInflater	inflater;

				public SitNPlayAdapter(Context context, int resource)
					{
						super(context, resource);
						inflater = LayoutInflater.from(context);
					}

				@Override
				public View getView(int position, View convertView, ViewGroup parent)
					{
						return getItem(position).getView(inflater, position, convertView, parent);
					}

				@Override
				public int getItemViewType(int position)
					{
						return getItem(position).getItemViewType(position);
					}

			}

		/**
		 * Row for one instrument, showing its name plus sell and buy buttons; either button opens
		 * the sign-up dialog.
		 */
		private class InstrumentItem implements IAdapterView
			{
				private ForexViewItem	mItem;

				public InstrumentItem(ForexViewItem item)
					{
						this.mItem = item;
					}

				@Override
				public int getItemViewType(int position)
					{
						return RowType.INSTRUMENT.ordinal();
					}

				@Override
				public ForexViewItem getValue()
					{
						return mItem;
					}

				@Override
				public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent)
					{
						ViewHolder holder = null;

						// A recycled view is reused only if its tag is a ViewHolder; a header's
						// view carries a SectionViewHolder, so in that case a new row is inflated
						// instead.
						if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder))
							{
								holder = new ViewHolder();
								convertView = inflater.inflate(R.layout.forex_list_noflag_oneclick, null);
								holder.intrumentName = (TextView) convertView.findViewById(R.id.instrument_name);
								holder.sellButton = (Button) convertView.findViewById(R.id.instrument_sell);
								holder.buyButton = (Button) convertView.findViewById(R.id.instrument_buy);

								holder.priceChangeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
								Animation arrowanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
								arrowanimation.setAnimationListener(new Animation.AnimationListener()
									{

										@Override
										public void onAnimationEnd(Animation anim)
											{
											}

										@Override
										public void onAnimationRepeat(Animation animation)
											{

											}

										@Override
										public void onAnimationStart(Animation animation)
											{
											}
									});
								holder.priceChangeAnimation = arrowanimation;
								convertView.setTag(holder);
							}
						else
							{
								holder = (ViewHolder) convertView.getTag();
							}
						// Both buttons open the sign-up dialog; no trade is placed from this
						// screen.
						holder.buyButton.setOnClickListener(signUpListener);
						holder.sellButton.setOnClickListener(signUpListener);

						if (mIsScrolling)
							{
							}

						// Read before the texts are overwritten below, so these hold what this
						// recycled row last showed; the old buy price is compared only when the
						// row showed the same instrument.
						String lastIndice = holder.intrumentName.getText().toString();
						String lastVal = holder.buyButton.getText().toString();
						if (lastIndice.equalsIgnoreCase(mItem.m_Text) && !TextUtils.isEmpty(lastVal) && !lastVal.equalsIgnoreCase("0"))
							{
								try
									{
										// Parsing fails on text that is not a number, such as the
										// not-available string, and the catch absorbs that.
										float lastBuy = Float.valueOf(lastVal);
										if (lastBuy > 0 && mItem.m_fBuy > 0)
											{
												getPriceChange(lastBuy, mItem.m_fBuy, mItem.m_nPersision);
											}
									}
								catch (NumberFormatException e)
									{
										e.printStackTrace();
									}
							}

						holder.intrumentName.setText(mItem.m_Text);

						// A zero in either price puts the not-available string on both buttons
						// rather than showing one real price.
						if (mItem.m_fSell != 0.0f && mItem.m_fBuy != 0.0f)
							{
								holder.sellButton.setText(Utils.FormatFloat(mItem.m_fSell, mItem.m_nPersision));
								holder.buyButton.setText(Utils.FormatFloat(mItem.m_fBuy, mItem.m_nPersision));
							}
						else
							{
								holder.sellButton.setText(getString(R.string.na));
								holder.buyButton.setText(getString(R.string.na));
							}

						return convertView;
					}

				private View.OnClickListener	signUpListener	= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																			{
																				createSignupDialog();
																			}
																	};

			}

		/**
		 * Header row whose value is the section's type; types 1, 2 and 3 get the currencies,
		 * commodities and indices titles, and any other type leaves the title null.
		 */
		private class SectionHeader implements IAdapterView
			{
				private int		mType;
				private String	mSectionName;

				public SectionHeader(int type)
					{
						mType = type;
						switch (mType)
							{
								case 1:
									mSectionName = getString(R.string.currencies);
									break;
								case 2:
									mSectionName = getString(R.string.commodities);
									break;
								case 3:
									mSectionName = getString(R.string.indices);
									break;
							}
					}

				@Override
				public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent)
					{
						SectionViewHolder holder = null;

						// Same reuse rule as the instrument rows, with SectionViewHolder as the
						// required tag.
						if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof SectionViewHolder))
							{
								holder = new SectionViewHolder();
								convertView = inflater.inflate(R.layout.forex_list_section, null);
								holder.sectionText = (TextView) convertView.findViewById(R.id.section_title);
								convertView.setTag(holder);
							}
						else
							{
								holder = (SectionViewHolder) convertView.getTag();
							}

						holder.sectionText.setText(mSectionName);
						return convertView;

					}

				@Override
				public int getItemViewType(int position)
					{
						return RowType.HEADER.ordinal();
					}

				@Override
				public Integer getValue()
					{
						return mType;
					}
			}

		static class ViewHolder
			{
				TextView		intrumentName;		// The instrument's name.
				Button			sellButton;			// The sell button.
				Button			buyButton;			// The buy button.
				Animation		priceChangeAnimation;
			}

		static class SectionViewHolder
			{
				TextView	sectionText;	// The section's title.
			}

		/**
		 * The ordinals feed getItemViewType: HEADER is 0 and INSTRUMENT is 1.
		 */
		enum RowType
			{
				HEADER, INSTRUMENT
			}

	}
