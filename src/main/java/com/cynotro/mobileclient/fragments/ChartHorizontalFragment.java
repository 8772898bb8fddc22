/*
 * Shows a landscape price chart for one instrument, with pickers for instrument, time frame and
 * indicators, plus crosshair and current-price switches. On attach it takes the shared
 * ChartDataObject and TimeFramesObjects singletons and registers with the host
 * MainFragmentActivity as its price updater. onCreateView builds the chart at once when the cached
 * result is still valid; otherwise LoadGraph asks the host to load data with this fragment as the
 * callback, and onResponse then calls setChartView. The first successful setChartView runs
 * buildView, which wires every picker and dialog. After that, bid updates from the host reach the
 * chart through onHorizontalChartPriceChanged.
 */
package com.cynotro.mobileclient.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.componenet.support.ui.MySwitch;
import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.Activities.NativeChartView;
import com.cynotro.mobileclient.Adapters.HorizontalChartInstrumentAdapter;
import com.cynotro.mobileclient.Adapters.IndicatorAdapter;
import com.cynotro.mobileclient.Adapters.IndicatorFactoryAdapter;
import com.cynotro.mobileclient.Adapters.TimeframeAdapter;
import com.cynotro.mobileclient.BI.ChartTimeFrame;
import com.cynotro.mobileclient.BI.ForexViewItem;
import com.cynotro.mobileclient.CustomUI.CustomDialogNew;
import com.cynotro.mobileclient.CustomUI.CustomHorizontalScrollView;
import com.cynotro.mobileclient.CustomUI.CustomWizardDialogNewFullScreen;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.CachedParams;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.charts.Indicator;
import com.cynotro.mobileclient.commons.ChartDataObject;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.commons.TimeFramesObjects;
import com.cynotro.mobileclient.commons.priceinfo.ChartCandlesResponse;
import com.cynotro.mobileclient.indicators.BaseIndicator.OnAddIndicatorListener;
import com.cynotro.tapi.commons.rates.ETRate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChartHorizontalFragment extends Fragment implements
		IVolleyRequestCallBack<ChartCandlesResponse>, MainFragmentActivity.ChartPriceUpdater {
	/**
	 * Host activity, held weakly and set only when the host is a MainFragmentActivity; callers
	 * check get() != null before using it.
	 */
	private WeakReference<MainFragmentActivity> mParent;

    public CustomDialogNew mInstrumentDialog = null;
    public CustomDialogNew mTimeFrameDialog;
    private ViewGroup mGridViewIndicatorsContainer, mNextContainer, mActiveGridViewIndicatorsContainer;
    private View mView, mViewIndicators, mTimeFrameView;
	private LayoutInflater mLayoutInflater;
	/**
	 * Shared cache; an instrument pick writes the pair's buy and sell ids, its precision and the
	 * chart name into it.
	 */
	public CachedParams mCachedParams = CachedParams.getInstance();
	public NativeChartView mChartView = null;
	/**
	 * Whether the side menu is scrolled open; the more-menu button and a touch on the chart both
	 * flip it.
	 */
	public boolean isMenuOpen = false;
	/**
	 * Instruments from the host; grid item ids are used directly as indexes into this list.
	 */
	private List<ForexViewItem> mIntrumentList = new ArrayList<ForexViewItem>();
    private CustomWizardDialogNewFullScreen mIndicatorDialog = null;
    private Button mTimeSelectButton;
    private GridView mGridViewIndicatorsRemove;
    private ChartDataObject mChartDataObject;
    private TimeFramesObjects mTimeFramesObject;
    private ProgressDialog mProgressDialog = null;
    private TextView mChartInstrumentName = null;
	private SharedPreferences mPrefs;
	/**
	 * Factory index of the indicator last tapped in the add grid, kept so addIndicatorListener
	 * knows which factory builds the new indicator.
	 */
	private int mLastClickedViewId = 0;
    /**
     * Stays true until the first setChartView gets past chart creation; it makes buildView run
     * once and blocks price updates until mChartView exists.
     */
    private boolean isInitailizing  = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // Fetched here, before onCreateView, because onCreateView reads mChartDataObject to decide
        // between cached and fresh data.
        mTimeFramesObject = TimeFramesObjects.getInstance();
        mChartDataObject = ChartDataObject.getInstance();
        if(activity instanceof MainFragmentActivity) {
            // Registration as the chart price listener; onDetach clears it again.
            mParent = new WeakReference<MainFragmentActivity>((MainFragmentActivity) activity);
            ((MainFragmentActivity)activity).setChartUpdateListener(this);
        }

		// This file also stores the ShowCrossHair and ShowCurrentPriceMark switch states.
		mPrefs = activity.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
		// Inflater bound to the activity, used later to build the dialog content views.
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
        // Unregisters so the host stops pushing prices into a fragment whose views are going away.
        if(mParent != null && mParent.get() != null) {
            mParent.get().setChartUpdateListener(null);
        }

        // Dialogs belong to the activity window, so each one still showing is closed before the
        // fragment leaves.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        hideCustomDialog(mInstrumentDialog);
        hideCustomDialog(mTimeFrameDialog);

        if(null!=mIndicatorDialog && mIndicatorDialog.isShowing()) {
            mIndicatorDialog.dismiss();
        }

        // Each indicator container is hidden and emptied only if it is not already GONE;
        // mNextContainer is always cleared.
        if(mGridViewIndicatorsContainer!=null && mGridViewIndicatorsContainer.getVisibility() != View.GONE) {
            mGridViewIndicatorsContainer.setVisibility(View.GONE);
            mGridViewIndicatorsContainer.removeAllViews();
        }

        if(mActiveGridViewIndicatorsContainer!=null && mActiveGridViewIndicatorsContainer.getVisibility() != View.GONE) {
            mActiveGridViewIndicatorsContainer.setVisibility(View.GONE);
            mActiveGridViewIndicatorsContainer.removeAllViews();
        }

        if(null!=mNextContainer) {
            mNextContainer.setVisibility(View.GONE);
            mNextContainer.removeAllViews();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.new_chart_landscape_layout, container, false);
        try {
            // Both the button and the label are found before setTimeFrameDialog, which writes
            // their text.
            if (isAdded() && mParent.get() != null) {
                mTimeSelectButton = (Button) mView.findViewById(R.id.Button01);
                mChartInstrumentName = (TextView) mView.findViewById(R.id.chartLabel);
                mIntrumentList = mParent.get().getInstrumentsList();
                setTimeFrameDialog();

                mTimeSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mTimeFrameDialog.show();
                        mTimeSelectButton.setSelected(true);
                    }
                });

                // A still-valid cached result is drawn straight away; otherwise LoadGraph hides
                // the chart and requests new data.
                if (mChartDataObject.isLastResultStillValid()) {
                    setChartView();
                } else {
                    LoadGraph();
                }
            }
        } catch (Exception e){
            new BugSenseHelper.Builder("ChartHorizontalFragment", "onCreateView", e)
                    .addDescription("client exception")
                    .send();
            e.printStackTrace();
            // After any failure above, the error is reported and a fresh load is requested
            // instead.
            LoadGraph();
        }

        return mView;
	}

    /**
     * Builds an indeterminate, non-cancelable progress dialog and keeps it in mProgressDialog so
     * setChartView and onDetach can dismiss it.
     */
    private ProgressDialog showLoadingDialog(String title,String message){
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * Accepts null, and dismisses only a dialog that is showing.
     */
    private void hideCustomDialog(CustomDialogNew dialog) {
        if(null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Updates the label and hides the chart container until new data arrives; the host gets this
     * fragment as its callback, and onResponse shows the chart again.
     */
    @SuppressLint("NewApi")
	private void LoadGraph() {
        if(mParent.get() != null) {
            mChartInstrumentName.setText(mChartDataObject.getSelectInstrumentName());
            ViewGroup container = (ViewGroup) mView.findViewById(R.id.chart_container);
            container.setVisibility(RelativeLayout.GONE);
            mParent.get().LoadGraph(this);
        }
	}

	/**
	 * Instrument picker dialog; its content is the grid view that buildView builds and passes in.
	 */
	private void setInstrumentDialog(View view) {
        mInstrumentDialog = new CustomDialogNew(getActivity(), (ViewGroup) mView.findViewById(R.id.titleareacontainer), -1, -1);
        mInstrumentDialog.setCancelable(true);
        mInstrumentDialog.setView(view);

        mInstrumentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the label's selected state, which the label's click handler set when it
                // opened the dialog; the isAdded check covers a dismiss that fires after detach.
                if (isAdded() && mParent.get() != null) {
                    mChartInstrumentName.setSelected(false);
                }
            }
        });

        mInstrumentDialog.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mInstrumentDialog.dismiss();
            }
        });
    }

	/**
	 * The more button slides the menu by scrolling the horizontal scroll view by the menu pane's
	 * width. For example, with a 300 px pane, opening scrolls by +300 and closing by -300.
	 */
	private void setMoreMenu() {
		ImageButton ib = (ImageButton) mView.findViewById(R.id.moreMenu);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				final View menu_pane = mView.findViewById(R.id.menu_container);
				menu_pane.setVisibility(View.VISIBLE);
				final CustomHorizontalScrollView scroll = (CustomHorizontalScrollView) mView
						.findViewById(R.id.top_screen_view);
				scroll.setSmoothScrollingEnabled(true);

				scroll.setDrawingCacheEnabled(true);
				scroll.setDrawingCacheQuality(1048576);
				scroll.setPersistentDrawingCache(2);
				scroll.setAlwaysDrawnWithCacheEnabled(true);
				// Read after the pane is made visible, and captured by all the runnables below so
				// open and close move by the same amount.
				final int width = menu_pane.getWidth();
				if (!isMenuOpen) {
					isMenuOpen = true;
					// A touch on the chart closes the open menu
					mChartView.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Posted so the scroll runs on the view's message queue after the
							// current touch event.
							scroll.post(new Runnable() {
								@Override
								public void run() {
									scroll.smoothScrollBy(-width, 0);
									isMenuOpen = false;
								}
							});
							// One-shot listener: it removes itself after the first touch and
							// returns true, so that touch closes the menu and the chart does not
							// handle it.
							mChartView.setOnTouchListener(null);
							return true;
						}
					});
					scroll.post(new Runnable() {
						@Override
						public void run() {
							scroll.smoothScrollBy(width, 0);
						}
					});

				} else {
					isMenuOpen = false;
					// Closing with the button also removes the chart touch listener, so a later
					// touch cannot scroll back a second time.
					mChartView.setOnTouchListener(null);
					scroll.post(new Runnable() {
						@Override
						public void run() {
							scroll.smoothScrollBy(-width, 0);
						}
					});

				}
			}
		});

	}

    /**
     * Called once from onCreateView; it sets the button and label text from the shared chart data
     * and builds the time frame dialog.
     */
    private void setTimeFrameDialog() {
        if(mParent.get() != null) {

            mTimeSelectButton.setText(mChartDataObject.getChartTimeFrame().getShortName(getActivity()));
            mChartInstrumentName.setText(mChartDataObject.getSelectInstrumentName());

            // Builds mTimeFrameView first, because setView below needs it.
            createTimeFrameView(mChartDataObject.getChartTimeFrame().mKey);
            mTimeFrameDialog = new CustomDialogNew(mParent.get(), (ViewGroup) mView.findViewById(R.id.titleareacontainer), -1, -1);
            mTimeFrameDialog.setCancelable(true);
            mTimeFrameDialog.setView(mTimeFrameView);

            mTimeFrameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(isAdded() && mParent.get() != null) {
                        mTimeSelectButton.setSelected(false);
                    }
                }
            });

            mTimeFrameDialog.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mTimeFrameDialog.dismiss();
                }
            });
        }

    }

    private void createTimeFrameView(String interval) {
        if(mParent.get() != null) {
            // Position of the current time frame key, passed to the adapter so that entry shows as
            // selected.
            int timeFrameSelectedIndex = mTimeFramesObject.getTimeFrameByKey(interval).mIndex;

            mTimeFrameView = mLayoutInflater.inflate(R.layout.chart_timeframe_selection, (ViewGroup) mView.findViewById(R.id.main), false);
            GridView timeFrameGrid = (GridView) mTimeFrameView.findViewById(R.id.grid);

            timeFrameGrid.setAdapter(new TimeframeAdapter(mParent.get(), mTimeFramesObject.getTimeFrameList(), timeFrameSelectedIndex));

            timeFrameGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    ((TimeframeAdapter) parent.getAdapter()).setSelectedIndex((int) id);

                    // The item id is used as the index into the time frame list. An unchanged
                    // choice skips the reload, and the dialog closes either way.
                    ChartTimeFrame selectedTimeFrame = mTimeFramesObject.getTimeFrameList().get((int) id);
                    ChartTimeFrame savedTimeFrame = mChartDataObject.getChartTimeFrame();
                    if (!selectedTimeFrame.equals(savedTimeFrame)) {
                        mTimeSelectButton.setText(selectedTimeFrame.getShortName(getActivity()));
                        mChartDataObject.setChartTimeFrame(selectedTimeFrame);
                        LoadGraph();
                    }
                    hideCustomDialog(mTimeFrameDialog);
                }
            });
        }
    }

	/**
	 * Runs once, on the first successful setChartView, and wires the switches, instrument picker,
	 * side menu and indicator wizard to the new chart.
	 */
	private void buildView() {
		MySwitch crosshair = (MySwitch) mView.findViewById(R.id.crosshair);
		View currentPrice = mView.findViewById(R.id.scurrent_price);
		Button indicatorsButton = (Button) mView.findViewById(R.id.indicators);

		// Crosshair defaults to off and the price mark to on. Saved state is applied before the
		// listeners are attached, so setChecked here writes nothing back, and each later toggle is
		// saved with commit().
		boolean showCrossHair = mPrefs.getBoolean("ShowCrossHair", false);
		crosshair.setChecked(showCrossHair);

        if (showCrossHair) {
            mChartView.SetCrosshair(true);
        }

		crosshair.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean isChecked) {
                mChartView.SetCrosshair(isChecked);
                Editor edt = mPrefs.edit();
                edt.putBoolean("ShowCrossHair", isChecked);
                edt.commit();
			}
		});

		boolean showprice = mPrefs.getBoolean("ShowCurrentPriceMark", true);
		((MySwitch) mView.findViewById(R.id.scurrent_price)).setChecked(showprice);
        mChartView.ShowCurrentPriceMarker(showprice);
		((MySwitch) currentPrice).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                mChartView.ShowCurrentPriceMarker(isChecked);
                Editor edt = mPrefs.edit();
                edt.putBoolean("ShowCurrentPriceMark", isChecked);
                edt.commit();
			}
		});


        // Repeats the chart setup that setChartView does for the crosshair case, so it also
        // applies when that branch was skipped.
        mChartView.setOrientation(false);
        mChartView.SetOverlayViewParent(mView.findViewById(R.id.chart_container));
        // Matches the current label text against the list through ForexViewItem equality; indexOf
        // gives -1 when nothing matches.
        int selected_index = mIntrumentList.indexOf(new ForexViewItem(mChartInstrumentName.getText().toString()));
		View view = mLayoutInflater.inflate(R.layout.chart_instrument_selection,  (ViewGroup) mView.findViewById(R.id.main), false);
		GridView gridview = (GridView) view.findViewById(R.id.grid);
		gridview.setAdapter(new HorizontalChartInstrumentAdapter(getActivity(), mIntrumentList, selected_index));

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((HorizontalChartInstrumentAdapter) parent.getAdapter()).setSelectedIndex((int) id);
                // The choice is stored in the shared chart data object and the cache before
                // deciding whether to reload.
                mChartDataObject.setSelectInstrumentName(mIntrumentList.get((int) id).m_Text);
                mChartDataObject.setSelectedInstrumentId(mIntrumentList.get((int) id).m_nInstrumentID);

                mCachedParams.m_CurrentSelectPairBuyId = mIntrumentList.get((int) id).m_TypeBuy;
                mCachedParams.m_CurrentSelectPairSellId = mIntrumentList.get((int) id).m_TypeSell;
                mCachedParams.m_CurrentSelectPairPrecision = String.valueOf(mIntrumentList.get((int) id).m_nPersision);
                // Pairs drop the slash, single symbols are charted against USD
                String chartName;
                // For example, "EUR/USD" becomes "EURUSD" and "GOLD" becomes "GOLDUSD".
                if (mIntrumentList.get((int) id).m_Text.contains("/"))
                    chartName = mIntrumentList.get((int) id).m_Text.replace("/", "");
                else
                    chartName = mIntrumentList.get((int) id).m_Text.concat("USD");

                // The chart name is stored and a reload happens only when the cached result is no
                // longer valid; in that case the dialog also closes.
                if(!mChartDataObject.isLastResultStillValid()) {
                    mCachedParams.m_CurrentChartName = chartName;
                    LoadGraph();
                    hideCustomDialog(mInstrumentDialog);
                }
			}
		});

        setInstrumentDialog(view);
		setMoreMenu();

        mChartInstrumentName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                mInstrumentDialog.show();
                mChartInstrumentName.setSelected(true);
			}
		});

        // Wizard page 0: the active indicator grid and a container for editing one indicator's
        // options.
        final View viewActiveIndicators = mLayoutInflater.inflate(
				R.layout.active_indicators_selection, (ViewGroup) mView.findViewById(R.id.main), false);
        mGridViewIndicatorsRemove = (GridView) viewActiveIndicators.findViewById(R.id.gridview);
        mActiveGridViewIndicatorsContainer = (ViewGroup) viewActiveIndicators.findViewById(R.id.grids_container);
        final ViewGroup nextContainerForActive = (ViewGroup) viewActiveIndicators.findViewById(R.id.options_caontainer);

        // Wizard page 1: the grid of indicator factories and mNextContainer for a new indicator's
        // options.
        mViewIndicators = mLayoutInflater.inflate(
				R.layout.chart_indicator_selection, (ViewGroup) mView.findViewById(R.id.main), false);
        mGridViewIndicatorsContainer = (ViewGroup) mViewIndicators.findViewById(R.id.grids_container);
        mNextContainer = (ViewGroup) mViewIndicators.findViewById(R.id.options_caontainer);
		GridView gridViewIndicatorsAdd = (GridView) mViewIndicators.findViewById(R.id.gridview);

        // Both adapters read the static lists on NativeChartView, so changes made through the
        // chart show up here.
        mGridViewIndicatorsRemove.setAdapter(new IndicatorAdapter(getActivity(),NativeChartView.Indicators));
        gridViewIndicatorsAdd.setAdapter(new IndicatorFactoryAdapter(getActivity(),NativeChartView.IndicatorsFactory));

        // Shows an empty-state background while no indicator is active; the observer below repeats
        // this check on every change or invalidation.
        if(mGridViewIndicatorsRemove.getAdapter().getCount() > 0){
            mActiveGridViewIndicatorsContainer.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mActiveGridViewIndicatorsContainer.setBackgroundResource(R.drawable.grid_empty_state);
        }

        ((IndicatorAdapter)mGridViewIndicatorsRemove.getAdapter()).registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                if (mGridViewIndicatorsRemove.getAdapter().getCount() > 0) {
                    mActiveGridViewIndicatorsContainer.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mActiveGridViewIndicatorsContainer.setBackgroundResource(R.drawable.grid_empty_state);
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                if (mGridViewIndicatorsRemove.getAdapter().getCount() > 0) {
                    mActiveGridViewIndicatorsContainer.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mActiveGridViewIndicatorsContainer.setBackgroundResource(R.drawable.grid_empty_state);
                }
            }
        });

        gridViewIndicatorsAdd.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The id is the factory index; it is stored because addIndicatorListener, a field,
                // reads it later.
                mLastClickedViewId = (int) id;
                // The negative button is relabelled "add" with no listener and handed to the
                // factory's options view.
                mIndicatorDialog.setNegativeButton(getString(R.string.indicator_dialog_add), null);
				View ChildView = NativeChartView.IndicatorsFactory.get(mLastClickedViewId)
						.getView(getActivity(), addIndicatorListener, mIndicatorDialog.getButton(DialogInterface.BUTTON_NEGATIVE));

				// Swaps the factory grid for the options view inside the same wizard page.
				mNextContainer.setVisibility(RelativeLayout.VISIBLE);
                mGridViewIndicatorsContainer.setVisibility(RelativeLayout.GONE);
				mIndicatorDialog.setTitle(NativeChartView.IndicatorsFactory.get(mLastClickedViewId).getIndicatorLongName());

				mNextContainer.addView(ChildView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			}
		});

        mGridViewIndicatorsRemove.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                final int lastid = (int) id;

                // Ignores ids past the end of the active list and indicators that are not visible.
                if (NativeChartView.Indicators.size() <= lastid)
					return;
                if(!NativeChartView.Indicators.get(lastid).visible)
                    return;

                mIndicatorDialog.setNegativeButton(getString(R.string.action_bar_done_item), null);

                final Indicator i = NativeChartView.Indicators.get(lastid);

                // Primes the factory from the chosen indicator before its options view is built.
                NativeChartView.IndicatorsFactory.get(i.getFactoryIndex()).LoadCreatorFromIndicator(i);
				View ChildView = NativeChartView.IndicatorsFactory.get(i.getFactoryIndex()).getView(
						getActivity(), new OnAddIndicatorListener() {
							@Override
							public void addIndicatorListener() {

                                // On confirm, returns to the active grid, drops the options view,
                                // applies the edit, and notifies both the list and the adapter
                                // before reloading the dialog.
                                nextContainerForActive.setVisibility(RelativeLayout.GONE);
                                mActiveGridViewIndicatorsContainer.setVisibility(RelativeLayout.VISIBLE);
                                nextContainerForActive.removeAllViews();

								NativeChartView.IndicatorsFactory.get(i.getFactoryIndex()).EditIndicator(i);
								NativeChartView.Indicators.NotifyDataChanged();
                                ((IndicatorAdapter) mGridViewIndicatorsRemove.getAdapter()).notifyDataSetChanged();
                                mIndicatorDialog.Reload();
							}
						}, mIndicatorDialog.getButton(DialogInterface.BUTTON_NEGATIVE));

                		nextContainerForActive.setVisibility(RelativeLayout.VISIBLE);
                		mActiveGridViewIndicatorsContainer.setVisibility(RelativeLayout.GONE);

                		// Title is the edit prefix followed by the indicator's long name.
                		mIndicatorDialog.setTitle(getString(R.string.title_bar_edit_markets)
                               + NativeChartView.IndicatorsFactory.get(i.getFactoryIndex()).getIndicatorLongName());

				nextContainerForActive.addView(ChildView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			}

		});

        // Created after the click listeners, which is fine because they only read mIndicatorDialog
        // when a click happens.
        mIndicatorDialog = new CustomWizardDialogNewFullScreen(getActivity());
        mIndicatorDialog.setTitle(getString(R.string.indicator_dialog_indicators));
        mIndicatorDialog.setCancelable(true);

        // Page 0's button moves forward to the add page, and page 1's button goes back.
        mIndicatorDialog.addView(viewActiveIndicators, 0, getString(R.string.indicator_dialog_add), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                mIndicatorDialog.Next();
			}
		});

        mIndicatorDialog.addView(mViewIndicators, 1, getString(R.string.action_back), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                mIndicatorDialog.Pervious();
			}
		});

        // Resets both pages to their grids and clears any options views, so the next open starts
        // from a clean state.
        mIndicatorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAdded() && mParent.get() != null) {
                    mIndicatorDialog.setTitle(getString(R.string.indicator_dialog_title));
                    mNextContainer.setVisibility(RelativeLayout.GONE);
                    nextContainerForActive.setVisibility(RelativeLayout.GONE);
                    mGridViewIndicatorsContainer.setVisibility(RelativeLayout.VISIBLE);
                    mActiveGridViewIndicatorsContainer.setVisibility(RelativeLayout.VISIBLE);
                    mNextContainer.removeAllViews();
                    nextContainerForActive.removeAllViews();
                }
            }
        });

        // Default negative button; item clicks replace it with one that has no listener.
        mIndicatorDialog.setNegativeButton(getString(R.string.indicator_dialog_add), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mIndicatorDialog.Next();
			}
		});

		indicatorsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Each open forces the add page back to its grid.
                mNextContainer.setVisibility(RelativeLayout.GONE);
                mGridViewIndicatorsContainer.setVisibility(RelativeLayout.VISIBLE);
                mIndicatorDialog.show();
			}
		});

	}

    /**
     * Runs when a new indicator's options are confirmed. It restores the add grid, asks the
     * factory at mLastClickedViewId to build an indicator, adds a non-null result to the active
     * list and returns to page 0.
     */
    private OnAddIndicatorListener addIndicatorListener = new OnAddIndicatorListener(){
        @Override
        public void addIndicatorListener() {
            mIndicatorDialog.setTitle(getString(R.string.indicator_dialog_title));
            mNextContainer.setVisibility(View.GONE);
            mGridViewIndicatorsContainer.setVisibility(View.VISIBLE);
            mNextContainer.removeAllViews();

            Indicator indicator = NativeChartView.IndicatorsFactory.get(mLastClickedViewId).createOrUpdateIndicator(NativeChartView.Indicators,false);

            if (indicator != null){
                indicator.setOnRemoveFromPlotListener(NativeChartView.mRemoveIndicatorFromPlotListener);
                NativeChartView.Indicators.add(indicator);
                ((IndicatorAdapter)mGridViewIndicatorsRemove.getAdapter()).notifyDataSetChanged();
            }

            mIndicatorDialog.Pervious();
        }
    };


    /**
     * Builds a new NativeChartView from the latest chart data each time and replaces any chart
     * already in the container.
     */
    private void setChartView() {
        if(isAdded()) {
            try {
                ViewGroup container = (ViewGroup) mView.findViewById(R.id.chart_container);
                mChartView = new NativeChartView(getActivity(), mChartDataObject.getLatestChartData());
                if(container.getChildCount()>0){
                    container.removeAllViews();
                }
                container.addView(mChartView);
                container.setVisibility(RelativeLayout.VISIBLE);
                // On rebuilds buildView does not run again, so the crosshair state is taken from
                // the switch here.
                if(mView.findViewById(R.id.crosshair) != null) {
                    mChartView.setOrientation(false);
                    mChartView.SetOverlayViewParent(mView.findViewById(R.id.chart_container));
                    if (mView.findViewById(R.id.crosshair) instanceof MySwitch) {
                        MySwitch crosshair = (MySwitch) mView.findViewById(R.id.crosshair);
                        if (crosshair.isChecked()) {
                            mChartView.SetCrosshair(true);
                        }
                    }
                }

                if (isInitailizing) {
                    buildView();
                }

                if (mProgressDialog != null && mProgressDialog.isShowing() && isAdded()) {
                    mProgressDialog.dismiss();
                }

                // Cleared only after buildView, so price updates can reach the chart from now on.
                isInitailizing = false;

                // Pushes the selected instrument's current rate so the price shows without waiting
                // for the next update.
                onHorizontalChartPriceChanged(ClientParameters.getInstance().m_ForexArray.
                            getByKeys(mChartDataObject.getSelectedInstrumentId()));

            } catch (Exception e) {
                // On a failure, and only while the fallback is allowed and not yet in use,
                // switches the global flag to the old chart service, reports the error and
                // reloads. Because the flag is now set, a second failure does not retry.
                if (Definitions.getShouldTryChartFallBack() && !Definitions.SHOULD_USE_OLD_CHART_SERVICE) {
                    Definitions.SHOULD_USE_OLD_CHART_SERVICE = true;
                    String userCountry = Utils.getUserCountry(getActivity());
                    BugSenseHelper.sendEvent("ChartData-" + "error in setting horizontalView, error: " + (e !=null ? e.getClass().getSimpleName() : "") + (!TextUtils.isEmpty(userCountry) ? ", userCountry: " + userCountry : ""));
                    LoadGraph();
                }

                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty; this fragment reacts only to the horizontal chart updates below.
     */
    @Override
    public void onChartPriceChanged(ETRate changedItem) {

    }

    @Override
    public void onPricesChanged(boolean[] results) {

    }

    /**
     * Skips null rates and updates that arrive before the chart is built, then passes the bid to
     * the chart as a float.
     */
    @Override
    public void onHorizontalChartPriceChanged(ETRate changedItem) {
        if(!isInitailizing && null != changedItem) {
            mChartView.UpdatePrice((float) changedItem.getBid());
        }
    }

    /**
     * The chart is built from ChartDataObject.getLatestChartData() rather than from the response
     * argument.
     */
    @Override
	public void onResponse(ChartCandlesResponse response) {
		setChartView();
	}

	/**
	 * Does nothing, so after a failed load the container that LoadGraph hid stays hidden.
	 */
	@Override
	public void onError() {
	}

}
