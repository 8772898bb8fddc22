/*
 * Builds the side navigation menu: a header with the user's name, trading mode and avatar, then a
 * list of section rows. onAttach fills three static collections from string resources, so they are
 * ready before onCreateView hands the section list to a NavigationAdapter. Each row finds its icon
 * and destination by looking up its name in two SparseArrays keyed by drawable ids and switcher
 * view positions. Tapping a row passes that position to the host through SlidingNavigation.moveTo.
 * The avatar arrives later through an asynchronous user-details callback.
 */
package com.cynotro.mobileclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynotro.mobileclient.Helpers.ViewSwitcherHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.tapi.commons.user_api.ETAvatar;
import com.cynotro.tapi.commons.user_api.ETUSerDetails;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.managers.interfaces.IUserDetailsCallBack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuFragment extends Fragment {

	/**
	 * Marker value: a list entry equal to it is drawn as a disabled spacer row with a shadow
	 * instead of a section.
	 */
	private static final String EMPTY_BAR = "EmptyBar";

	/**
	 * Static, so every instance shares it. Keys are drawable resource ids and values are section
	 * names, so an icon is found by searching for the name.
	 */
	private static final SparseArray<String> mNavigationMap = new SparseArray<String>();
	private static final ArrayList<String> mSectionsNameList = new ArrayList<String>();

	/**
	 * Keys are ViewSwitcherHelper view positions and values are section names; the click handler
	 * looks up a tapped row's name here to find where to navigate.
	 */
	public static final SparseArray<String> mSwitcherViewsMap = new SparseArray<String>();

	private NavigationAdapter mAdapter;

	private ListView mListView;
  /**
   * Stays null if the host activity does not implement SlidingNavigation, and then row taps do
   * nothing.
   */
  private SlidingNavigation mListener;
  private ImageView mUserImage;

  /** The activity that creates an instance of this fragment must
   * implement this interface in order to receive navigation callbacks. */
  public interface SlidingNavigation {
      public void moveTo(int viewPagerPosition, boolean isToScrollDownward);
  }

  // Override the Fragment.onAttach() method to instantiate the SlidingNavigation listener
  @Override
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Keep the host activity as listener only if it implements the callback interface
      if (activity instanceof SlidingNavigation) {
          mListener = (SlidingNavigation) activity;
      }
      // Must run before onCreateView, because the adapter is built over mSectionsNameList and the
      // maps are read while rows are drawn.
      initStaticLists();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.navigation_menu_layout, container, false);
      String userName = AppConfig.mUserName;

      mUserImage = (ImageView)v.findViewById(R.id.menuCurrentUserPhoto);

      mListView = (ListView) v.findViewById(R.id.navigationList);
      mAdapter = new NavigationAdapter(getActivity(), R.layout.navigation_list_item,  mSectionsNameList);
      mListView.setAdapter(mAdapter);
      mListView.setCacheColorHint(0);
      mListView.getDrawingCache(false);
      mListView.setScrollingCacheEnabled(false);
      TextView tvMenuTitle = (TextView) v.findViewById(R.id.menuUserName);
      tvMenuTitle.setText(userName);
      tvMenuTitle = (TextView) v.findViewById(R.id.menuUserTradingMode);
      String  tradeMode = getTradingModeText();
      tvMenuTitle.setText(tradeMode);

      // The request is asynchronous. Until it succeeds, the avatar view keeps what the layout
      // gives it, and an error leaves it unchanged.
      ETCommonManager.INSTANCE.GetUserDetail(ETNetworkManager.INSTANCE.GetMyCid(), new IUserDetailsCallBack(){

				@Override
				public void GetUserDetailsSuccess(
						ETUSerDetails eTUSerDetails) {
					// The reply may arrive after the fragment has left its activity, and then
					// nothing is touched.
					if (getActivity() != null){
						String avatarUrl = null;
						//Use the avatar at index 1 if it exists, otherwise the last one
						if (eTUSerDetails != null && eTUSerDetails.getAvatars() != null
								&& eTUSerDetails.getAvatars().size() > 1 && eTUSerDetails.getAvatars().get(1) != null
								&& eTUSerDetails.getAvatars().get(1).getUrl() != null){
							avatarUrl = eTUSerDetails.getAvatars().get(1).getUrl();
						}
						else if (eTUSerDetails != null && eTUSerDetails.getAvatars() != null
								&& eTUSerDetails.getAvatars() != null 
								&& !eTUSerDetails.getAvatars().isEmpty()
								&& eTUSerDetails.getAvatars().get(eTUSerDetails.getAvatars().size()-1) != null
								&& eTUSerDetails.getAvatars().get(eTUSerDetails.getAvatars().size()-1).getUrl() != null){
							avatarUrl = eTUSerDetails.getAvatars().get(eTUSerDetails.getAvatars().size()-1).getUrl();
						}
						if (avatarUrl == null){//Default user icon
							mUserImage.setImageResource(R.drawable.default_avatar);
						}
						else if (getActivity() != null){
							// Picasso shows the default avatar while loading and on failure, and
							// fit() scales the image to the view's bounds.
							Picasso.with(getActivity())
							.load(avatarUrl)
							.placeholder(R.drawable.default_avatar)
							.error(R.drawable.default_avatar)
							.fit()
							.into(mUserImage);
						}
					}

				}

				@Override
				public void GetUserDetailsError() {

				}
      });
      return v;
  }

  /**
   * Picks the real or practice label from AppConfig.isReal and inserts it into the
   * navigation_trade_mode format string.
   */
  private String getTradingModeText() {
	  String tradeMode = null;
	  boolean isReal = AppConfig.isReal;
	  if (isReal){
		  tradeMode = getString(R.string.dynamic_real_trading_mode);
	  }
	  else{
		  tradeMode = getString(R.string.dynamic_practice_trading_mode);
	  }
	  tradeMode = String.format(getString(R.string.navigation_trade_mode), tradeMode);
	  return tradeMode;
}

/**
 * Spacer entries become disabled shadow rows, and every other entry becomes a clickable title with
 * an icon.
 */
public class NavigationAdapter extends ArrayAdapter<String> {

      private Context mContext;
      private List<String> mData;
      private boolean isChanged = false;

      public NavigationAdapter(Context context, int textViewResourceId, List<String> objects) {
          super(context, textViewResourceId, objects);
          this.mContext = context;
          this.mData = objects;
      }

      public boolean isChanged() {
          return isChanged;
      }

      @Override
      public boolean isEnabled(int position) {
          return !mData.get(position).equals(EMPTY_BAR);
      }

      public List<String> getUpdatedInstruments() {
          return mData;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
          View row = LayoutInflater.from(mContext).inflate(R.layout.navigation_list_item, parent, false);

          if (mData.get(position).equals(EMPTY_BAR)) {
        	  // Fallback height in pixels, kept if the 20dp conversion below throws, for example
        	  // when getResources() is called while the fragment is detached. At a density of 2.0
        	  // the conversion gives 40.
        	  int finalHeight = 30;
        	  try{
			      finalHeight = (int) TypedValue.applyDimension(
			               TypedValue.COMPLEX_UNIT_DIP,
			               20,
			               getResources().getDisplayMetrics()
			            );
        	  }
        	  catch (Exception e){
        		  e.printStackTrace();
        	  }
              AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, finalHeight);
              row.setLayoutParams(params);
              row.setBackgroundResource(R.drawable.shadow_gradient);
          }
          else {
              ViewHolder holder = new ViewHolder();
              holder.txtTitle = (TextView) row.findViewById(R.id.navigation_item);
              row.setTag(holder);

              if (!mData.get(position).equals(EMPTY_BAR)) {
      	        // The listener reads the section name back from the view's tag, set below, so it
      	        // resolves the destination at click time.
      	        holder.txtTitle.setOnClickListener(new View.OnClickListener() {
      	            @Override
      	            public void onClick(View v) {
      	            	if (mListener!=null){
      	            		int position = getViewId((String) v.getTag());

                				// -1 means the name has no entry in mSwitcherViewsMap, so no
                				// navigation happens.
                				if (position != -1){
                					mListener.moveTo(position,false);
                				}
      	            	}
      	            }
      	        });
              }



              String instName = mData.get(position);
              holder.txtTitle.setTag(instName);
              holder.txtTitle.setText(instName);

              // -1 means no icon is mapped to this name, and the row is shown as text only.
              int iconId = getItemDrawableResource(instName);
              if (iconId != -1) {
                  try {
                      holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
                  }
                  catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }

         return row;
      }

      /**
       * SparseArray.indexOfValue compares with ==, which matches here because the row text and the
       * map values are the same String objects taken from mSectionsNameList. Returns the drawable
       * id, or -1 after logging.
       */
      private int getItemDrawableResource(String itemName) {
          int resId = -1;
          int idx = mNavigationMap.indexOfValue(itemName);
          if (idx != -1) {
              resId = mNavigationMap.keyAt(idx);
          }
          else {
              Log.e("SlidingMenuFragment", "error finding icon for section called " + itemName);
          }
          return resId;
      }

      /**
       * Same value search as getItemDrawableResource, over mSwitcherViewsMap; returns the view
       * position, or -1 after logging.
       */
      private int getViewId(String itemName) {
          int id = -1;
          int idx = mSwitcherViewsMap.indexOfValue(itemName);
          if (idx != -1) {
              id = mSwitcherViewsMap.keyAt(idx);
          }
          else {
              Log.e("SlidingMenuFragment", "error finding viewId in SwitcherHelper for section called " + itemName);
          }
          return id;
      }
  }

  /**
   * getString needs an attached fragment, which is why this runs from onAttach.
   */
  private void initStaticLists() {
      // Only the list is cleared. The maps need no clearing, because each put below reuses the
      // same key and replaces the earlier name.
      mSectionsNameList.clear();

      mSectionsNameList.add(getString(R.string.watchlists_label)); //first item must be "my WatchList"
      mSectionsNameList.add(getString(R.string.navigation_open_trades)); //second item must be "Trades"
      mSectionsNameList.add(getString(R.string.navigation_open_orders));
      mSectionsNameList.add(getString(R.string.navigation_history));
      mSectionsNameList.add(getString(R.string.my_portfolio_filter_show_markets));
      mSectionsNameList.add(getString(R.string.title_people_fragment));
      mSectionsNameList.add(getString(R.string.navigation_fund_account));
      mSectionsNameList.add(getString(R.string.navigation_blog));
      mSectionsNameList.add(getString(R.string.navigation_settings));
      mSectionsNameList.add(getString(R.string.raf_invite_friends));
      mSectionsNameList.add(getString(R.string.navigation_logout));

      // Index i of the list pairs with the ith icon here and the ith view below, so adding,
      // removing or reordering a section means changing all three blocks together.
      mNavigationMap.put(R.drawable.watchlist_icon, mSectionsNameList.get(0));
      mNavigationMap.put(R.drawable.ic_navigation_trades, mSectionsNameList.get(1));
      mNavigationMap.put(R.drawable.ic_navigation_orders, mSectionsNameList.get(2));
      mNavigationMap.put(R.drawable.ic_navigation_history, mSectionsNameList.get(3));
      mNavigationMap.put(R.drawable.ic_markets, mSectionsNameList.get(4));
      mNavigationMap.put(R.drawable.ic_people, mSectionsNameList.get(5));
      mNavigationMap.put(R.drawable.ic_navigation_fund_account, mSectionsNameList.get(6));
      mNavigationMap.put(R.drawable.ic_navigation_blog, mSectionsNameList.get(7));
      mNavigationMap.put(R.drawable.ic_navigation_settings, mSectionsNameList.get(8));
      mNavigationMap.put(R.drawable.ic_navigation_invite_friend, mSectionsNameList.get(9));
      mNavigationMap.put(R.drawable.ic_navigation_logout, mSectionsNameList.get(10));

      // Keys are the view positions used by the host's switcher
      mSwitcherViewsMap.put(ViewSwitcherHelper.RATES_VIEW, mSectionsNameList.get(0));
      mSwitcherViewsMap.put(ViewSwitcherHelper.OPEN_TRADES_VIEW, mSectionsNameList.get(1));
      mSwitcherViewsMap.put(ViewSwitcherHelper.OPEN_ORDERS_VIEW, mSectionsNameList.get(2));
      mSwitcherViewsMap.put(ViewSwitcherHelper.HISTORY_VIEW, mSectionsNameList.get(3));
      mSwitcherViewsMap.put(ViewSwitcherHelper.OPENBOOK_VIEW_MARKETS, mSectionsNameList.get(4));
      mSwitcherViewsMap.put(ViewSwitcherHelper.OPENBOOK_VIEW_PEOPLE, mSectionsNameList.get(5));
      mSwitcherViewsMap.put(ViewSwitcherHelper.FUND_ACCOUNT_VIEW, mSectionsNameList.get(6));
      mSwitcherViewsMap.put(ViewSwitcherHelper.BLOG_VIEW, mSectionsNameList.get(7));
      mSwitcherViewsMap.put(ViewSwitcherHelper.SETTINGS_VIEW, mSectionsNameList.get(8));
      mSwitcherViewsMap.put(ViewSwitcherHelper.RAF_VIEW, mSectionsNameList.get(9));
      mSwitcherViewsMap.put(ViewSwitcherHelper.LOGOUT_VIEW, mSectionsNameList.get(10));
  }

  static class ViewHolder {
      TextView txtTitle;
      ImageView imgIcon;
  }

}
