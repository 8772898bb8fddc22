/*
 * An ArrayAdapter whose rows walk down an instrument catalogue: instrument types, then their
 * children, then exchanges or industries, then individual instruments that can be toggled in the
 * default watchlist. Tapping a row stores the chosen type, exchange or industry id in
 * ETCommonManager, swaps the adapter contents through one of the init methods and raises the level
 * counter. goBack lowers the counter and rebuilds the previous list from the catalogue and those
 * stored ids. Watchlist toggles send add or delete requests to the server, and the adapter tracks
 * which instrument ids are waiting for a reply so their rows show a spinner.
 */
package com.cynotro.mobileclient.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.CustomUI.CustomCheckBox;
import com.cynotro.mobileclient.Helpers.AddInstrumentHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaDataImages;
import com.cynotro.tapi.commons.login.LoginData.ETLoginResultContainer;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.api_services.ETInstrumentService;
import com.cynotro.tapi.network.newAPI.data.instruments_tree.WLExchange;
import com.cynotro.tapi.network.newAPI.data.instruments_tree.WLInstrument;
import com.cynotro.tapi.network.newAPI.data.instruments_tree.WLInstrumentTypeChild;
import com.cynotro.tapi.network.newAPI.data.instruments_tree.WLStock;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Items are typed Object because one adapter holds WLInstrument, WLInstrumentTypeChild,
 * WLExchange, WLStock or ETInstrumentMetaData rows, and getView picks the layout content by
 * runtime type.
 */
public class NewInstrumentListAdapter extends ArrayAdapter<Object>
{

	/**
	 * Optional header label supplied by the host; every use is null-checked, and drill-down and
	 * goBack rewrite it to the current branch name.
	 */
	private TextView titleView;
	private ImageView backBtn;
	/**
	 * Drill-down depth: 0 is the type list, 1 the children of a type or its instruments, 2
	 * exchanges or industries, 3 instruments of one exchange or industry; goBack reads it to
	 * choose which list to rebuild.
	 */
	private int level = 0;

	/**
	 * Instrument ids with a server request in flight; a key's presence is what counts, the stored
	 * value is always true. Created lazily on the first request.
	 */
	private HashMap<Integer, Boolean> IsLoadingWatchlis = null;
	private Context mContext;

	public NewInstrumentListAdapter(Context context)
	{
		super(context, 0);
		this.mContext = context;
	}
	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public ImageView getBackBtn() {
		return backBtn;
	}

	public void setBackBtn(ImageView backBtn) {
		this.backBtn = backBtn;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Clears the pending flag and redraws so the row swaps its spinner back to the checkbox.
	 */
	private void RemoveItemLoading(int instrumentID)
	{
		if(IsLoadingWatchlis != null)
			IsLoadingWatchlis.remove(instrumentID);
		NewInstrumentListAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Flags an instrument as pending and redraws at once, so getView hides the checkbox before the
	 * reply arrives.
	 */
	private void AddItemLoading(int instrumentID)
	{
		if(IsLoadingWatchlis == null)
			IsLoadingWatchlis = new HashMap<Integer, Boolean>();

		IsLoadingWatchlis.put(instrumentID, true);
		NewInstrumentListAdapter.this.notifyDataSetChanged();
	}

	private boolean IsItemLoading(int instrumentID)
	{
		if(IsLoadingWatchlis != null && IsLoadingWatchlis.get(instrumentID) != null)
			return true;
		return false;
	}

	/**
	 * Steps one level up and rebuilds that level's list from ETCommonManager's parsed catalogue
	 * and the type, exchange and industry ids saved while drilling down; does nothing at level 0.
	 */
	public void goBack() {
		if (level > 0) {
			level--;

			// The root list hides the back button, since initCategories sets it to GONE.
			if (level == 0){
				if (titleView != null)
					titleView.setText(R.string.add_markets_title);
				initCategories(ETCommonManager.INSTANCE.getInstrumentCategoriesParsed().getInstrumentCategories());
			}else if (level == 1) {
				for(WLInstrument item : ETCommonManager.INSTANCE.getInstrumentCategoriesParsed().getInstrumentCategories()){
					if (item != null  && item.getInstrumentTypeID() == ETCommonManager.INSTANCE.getIstrumentTypeId() && item.getChildren() != null){
						if (titleView != null)
							titleView.setText(item.getInstrumentTypeDescription());
						if(!item.getChildren().isEmpty()){
							initCategoriesChildren(item.getChildren());
						}else{
							initInstrumentsWatchList(AddInstrumentHelper.getCurrentInstrumentsListByType(ETCommonManager.INSTANCE.getIstrumentTypeId()));
						}
						break;
					}
				}
			}else if (level == 2){
				// Once a child matches the selected exchange or industry, move on to the next category
				categories:
				for(WLInstrument item : ETCommonManager.INSTANCE.getInstrumentCategoriesParsed().getInstrumentCategories()){
					if (item != null  && item.getInstrumentTypeID() == ETCommonManager.INSTANCE.getIstrumentTypeId()){
						if (item.getChildren() != null){
							for (WLInstrumentTypeChild child : item.getChildren()){
								if (child.ExchangeInfos != null && !child.ExchangeInfos.isEmpty()){
									for (WLExchange exItem : child.ExchangeInfos){
										if (exItem.getExchangeID() == ETCommonManager.INSTANCE.getIstrumentExchangeId()) {
											if (titleView != null)
												titleView.setText(exItem.getExchangeDescription());
											initExchangeInfos(child.ExchangeInfos);
											continue categories;
										}
									}
								}
								if (child.StocksIndustries != null && !child.StocksIndustries.isEmpty()){
									for (WLStock stItem : child.StocksIndustries){
										if (stItem.getStocksIndustryID() == ETCommonManager.INSTANCE.getIstrumentStockId()) {
											if (titleView != null)
												titleView.setText(stItem.getIndustryName());
											initStocks(child.StocksIndustries);
											continue categories;
										}
									}
								}
							}
						}
					}
				}
			}else if (level == 3){

			}
		}
	}

	/**
	 * Looks up a string resource by name in the app package; returns null when there is no context
	 * or getIdentifier finds nothing and returns 0. Callers use the result as a translation when
	 * it exists and keep the raw text otherwise.
	 */
	private String getStringResourceByName(String aString) {
		String result = null;
		if(mContext != null) {
			String packageName = mContext.getPackageName();
			int resId = mContext.getResources().getIdentifier(aString, "string", packageName);
			if(resId != 0)
				result = mContext.getString(resId);
		}
		return result;
	}

	/**
	 * Fills the adapter with the top-level types. Each description is replaced in the model object
	 * itself by its localized string, so titles later read from these objects are already
	 * translated.
	 */
	public void initCategories(List<WLInstrument> children) {
		clear();

		if (backBtn != null)
			backBtn.setVisibility(View.GONE);
		ArrayList<WLInstrument> newList = new ArrayList<WLInstrument>();
		if(children != null) {
			for(int i=0; i<children.size(); i++){
				String name = children.get(i).getInstrumentTypeDescription();
				// Spaces become underscores to form a resource name, e.g. a description "Stock
				// Indices" is looked up as string resource Stock_Indices.
				if (getStringResourceByName(name.replace(' ', '_')) != null)
					name = getStringResourceByName(name.replace(' ', '_'));
				children.get(i).setInstrumentTypeDescription(name);
				newList.add(children.get(i));
			}
		}
		for(int i=0; i<newList.size(); i++)
			add(newList.get(i));


	}

	/**
	 * Shows the children of one type with the back button visible. The display name for the child
	 * at index i comes from element i of that child's names array, and getView reads
	 * names[position] with the same index.
	 */
	public void initCategoriesChildren(List<WLInstrumentTypeChild> children) {
		clear();

		if (backBtn != null)
			backBtn.setVisibility(View.VISIBLE);

		if(children != null) {
			for(int i=0; i<children.size(); i++){
				String name = children.get(i).names[i];
				if (getStringResourceByName(name.replace(' ', '_')) != null)
					name = getStringResourceByName(name.replace(' ', '_'));
				children.get(i).names[i] = name;
				add(children.get(i));
			}
		}
	}

	/**
	 * Replaces the list with exchanges, localizing each description in place.
	 */
	public void initExchangeInfos(List<WLExchange> children) {
		clear();

		if (backBtn != null)
			backBtn.setVisibility(View.VISIBLE);

		if(children != null) {
			for(int i=0; i<children.size(); i++){
				String name = children.get(i).getExchangeDescription();
				if (getStringResourceByName(name.replace(' ', '_')) != null)
					name = getStringResourceByName(name.replace(' ', '_'));
				children.get(i).setExchangeDescription(name);
				add(children.get(i));
			}
		}
	}

	/**
	 * Replaces the list with stock industries, localizing each industry name in place.
	 */
	public void initStocks(List<WLStock> children) {
		clear();

		if (backBtn != null)
			backBtn.setVisibility(View.VISIBLE);

		if(children != null) {
			for(int i=0; i<children.size(); i++){
				String name = children.get(i).getIndustryName();
				if (getStringResourceByName(name.replace(' ', '_')) != null)
					name = getStringResourceByName(name.replace(' ', '_'));
				children.get(i).setIndustryName(name);
				add(children.get(i));
			}
		}
	}


	/**
	 * Deepest list: instrument metadata rows shown without renaming, each with a watchlist
	 * checkbox.
	 */
	public void initInstrumentsWatchList(List<ETInstrumentMetaData> children) {
		clear();

		if (backBtn != null)
			backBtn.setVisibility(View.VISIBLE);

		if(children != null) {
			for(int i=0; i<children.size(); i++)
				add(children.get(i));
		}
	}




	/**
	 * Builds every row from a freshly inflated layout and ignores convertView, so touch listeners
	 * and holder state never carry over from another position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext.getApplicationContext());
		final View view = inflater.inflate(R.layout.forex_list_noflag_oneclick, parent, false);
		final ViewHolder holder = new ViewHolder();

		holder.priceSell = (Button) view.findViewById(R.id.instrument_sell);
		holder.priceBuy = (Button) view.findViewById(R.id.instrument_buy);
		holder.instrumentImage = (ImageView) view.findViewById(R.id.instrument_image);
		holder.instrumentName = (TextView) view.findViewById(R.id.instrument_name);
		holder.instrumentFullName = (TextView) view.findViewById(R.id.instrument_full_name);
		holder.progress = (ProgressBar) view.findViewById(R.id.progrees);
		view.setTag(holder);
		// Name fields are switched to WRAP_CONTENT so short labels don't reserve the layout's
		// fixed width.
		if(holder.instrumentName != null)
		{
			ViewGroup.LayoutParams params = holder.instrumentName.getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.instrumentName.setLayoutParams(params);
		}
		if(holder.instrumentFullName != null)
		{
			ViewGroup.LayoutParams params = holder.instrumentFullName.getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.instrumentFullName.setLayoutParams(params);
		}

		holder.enabled = (CustomCheckBox) view.findViewById(R.id.instrumentEnabled);
		// The shared row layout has price buttons and a spinner that this list does not use; they
		// start hidden and only the pending state below brings the spinner back.
		holder.priceSell.setVisibility(View.GONE);
		holder.priceBuy.setVisibility(View.GONE);
		holder.progress.setVisibility(View.GONE);

		// Catalogue rows show only a name, and their checkbox is hidden because only instrument
		// rows can be added to the watchlist.
		if (getItem(position) instanceof WLInstrument){

			WLInstrument instrument = (WLInstrument) getItem(position);
			holder.instrumentName.setText(instrument.getInstrumentTypeDescription());
			holder.instrumentName.setTextColor(mContext.getResources().getColor(R.color.rates_edit_text_color));
			holder.enabled.setVisibility(View.GONE);
		}

		if (getItem(position) instanceof WLInstrumentTypeChild){
			WLInstrumentTypeChild typeChild = (WLInstrumentTypeChild) getItem(position);
			// Uses the row position as the index into names, matching how initCategoriesChildren
			// localized it.
			holder.instrumentName.setText(typeChild.names[position]);
			holder.instrumentName.setTextColor(mContext.getResources().getColor(R.color.rates_edit_text_color));
			holder.enabled.setVisibility(View.GONE);
		}

		if (getItem(position) instanceof WLExchange){
			WLExchange exchange = (WLExchange) getItem(position);
			holder.instrumentName.setText(exchange.getExchangeDescription());
			holder.instrumentName.setTextColor(mContext.getResources().getColor(R.color.rates_edit_text_color));
			holder.enabled.setVisibility(View.GONE);
		}

		if (getItem(position) instanceof WLStock){
			WLStock stock = (WLStock) getItem(position);
			holder.instrumentName.setText(stock.getIndustryName());
			holder.instrumentName.setTextColor(mContext.getResources().getColor(R.color.rates_edit_text_color));
			holder.enabled.setVisibility(View.GONE);
		}

		{
			if (getItem(position) instanceof ETInstrumentMetaData)
			{

				final ETInstrumentMetaData metaData = (ETInstrumentMetaData) getItem(position);

				holder.instrumentName.setText(metaData.getInstrumentDisplayName());
				holder.instrumentName.setTextColor(mContext.getResources().getColor(R.color.rates_edit_text_color));
				holder.instrumentFullName.setText(metaData.getSymbol());
				holder.instrumentFullName.setVisibility(View.VISIBLE);

				// The checkbox mirrors whether the instrument is already in the default watchlist
				// at bind time.
				if(ETCommonManager.INSTANCE.getDefaultWatchList().isInstrumentHere(metaData.getInstrumentID()))
					holder.enabled.setChecked(true);
				else
					holder.enabled.setChecked(false);
				// Captured once per bind; the touch handler uses it to choose between delete and
				// add. Each completed request calls notifyDataSetChanged, so the row is rebound
				// and this value refreshed.
				final boolean itemIsChecked = holder.enabled.isChecked();
				holder.enabled.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Handling ACTION_DOWN and returning true consumes the gesture, so the
						// checkbox never toggles itself; its state changes only through a rebind
						// after the watchlist is updated.
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							if(itemIsChecked)
							{
								// Removal: mark pending, ask the server to delete with the current
								// access token, then update the local watchlist in the callback.
								ETInstrumentService instService = new ETInstrumentService();
								String token = ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken();
								AddItemLoading(metaData.getInstrumentID());
								instService.deleteInstrumentFromServer(metaData.getInstrumentID(), token, new INetworkCallback<ETLoginResultContainer>() {

									@Override
									public void onRequestFinishSuccess(ETLoginResultContainer response) {
										deleteInstrument();
										RemoveItemLoading(metaData.getInstrumentID());
									}

									@Override
									public void onRequestFinishError(ETErrorObject error) {
										// After a failed request, the local list is changed only
										// when the default watchlist id is empty; otherwise only
										// the spinner is cleared and the item stays.
										if(ETCommonManager.INSTANCE.getDefaultWatchListId().equals(""))
											deleteInstrument();
										RemoveItemLoading(metaData.getInstrumentID());
									}

									// Removes the item locally, redraws this list and asks the
									// main screen's list to refresh. A failed cast or lookup there
									// is caught and ignored, so the watchlist change still stands.
									private void deleteInstrument()
									{

										ETCommonManager.INSTANCE.getDefaultWatchList().deleteItem(metaData.getInstrumentID());
										NewInstrumentListAdapter.this.notifyDataSetChanged();
										try {
											if(((MainFragmentActivity) mContext).getmMainFragment() != null)
												((ForexItemsAdapter) ((MainFragmentActivity) mContext).getmMainFragment().getCurrentListAdapter()).updateItems();
										} catch (Exception e) {
										}
										RemoveItemLoading(metaData.getInstrumentID());
									}
								});
							}
							else
							{
								// Adding is refused when the watchlist already holds the maximum,
								// e.g. 20 items with capacity 20 shows the dialog and sends no
								// request.
								if (ETCommonManager.INSTANCE.getDefaultWatchList().getItems().length >= ETCommonManager.INSTANCE.getWatchlistMaxCapacity()){
									if(mContext != null){
										new AlertDialog.Builder(mContext)
										.setMessage(String.format(mContext.getString(R.string.watchlist_full_text), ETCommonManager.INSTANCE.getWatchlistMaxCapacity()))
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();										}
										})
										.setIcon(R.drawable.cynotro)
										.show();
									}
									// Returning here consumes the touch without marking the row
									// pending.
									return true;
								}
								ETInstrumentService instService = new ETInstrumentService();
								String token = ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken();
								AddItemLoading(metaData.getInstrumentID());
								instService.addInstrumentToServer(metaData.getInstrumentID(), token, new INetworkCallback<ETLoginResultContainer>() {

									@Override
									public void onRequestFinishSuccess(ETLoginResultContainer response) {
										addInstrument();
										RemoveItemLoading(metaData.getInstrumentID());
									}

									@Override
									public void onRequestFinishError(ETErrorObject error) {
										// Same rule as the delete path: a failed add changes the
										// local list only when the default watchlist id is empty.
										if(ETCommonManager.INSTANCE.getDefaultWatchListId().equals(""))
											addInstrument();
										RemoveItemLoading(metaData.getInstrumentID());
									}

									private void addInstrument()
									{
										// Adds the instrument locally with the "instrument" type
										// tag and 0 as the last argument, then subscribes to it so
										// the main list receives its updates.
										ETCommonManager.INSTANCE.getDefaultWatchList().addItem(metaData.getInstrumentID(), "instrument", 0);
										ETCommonManager.INSTANCE.AddSubscription(metaData.getInstrumentID());
										NewInstrumentListAdapter.this.notifyDataSetChanged();
										try {
											if(((MainFragmentActivity) mContext).getmMainFragment() != null)
												((ForexItemsAdapter) ((MainFragmentActivity) mContext).getmMainFragment().getCurrentListAdapter()).updateItems();
										} catch (Exception e) {
										}
										RemoveItemLoading(metaData.getInstrumentID());
									}
								});
							}

							// Any other touch action falls through to false so it is not consumed.
							return true;
						}
						return false;
					}
				});
				holder.enabled.setVisibility(View.VISIBLE);

				// A pending row shows the spinner in place of the checkbox, which keeps a second
				// tap from starting another request for the same id.
				if(IsItemLoading(metaData.getInstrumentID()))
				{
					holder.progress.setVisibility(View.VISIBLE);
					holder.enabled.setVisibility(View.GONE);
				}
				else
				{
					holder.progress.setVisibility(View.GONE);
					holder.enabled.setVisibility(View.VISIBLE);
				}


				if (getItem(position) instanceof ETInstrumentMetaData)
				{
					ETInstrumentMetaData data = (ETInstrumentMetaData) getItem(position);
					if(data != null &&
							data.getImages() != null &&
							data.getImages().size() > 0 )
					{
						float scale = mContext.getResources().getDisplayMetrics().density;

						for(ETInstrumentMetaDataImages image : data.getImages())
						{
							if(image != null)
							{
								// Only an image entry whose height is 150 is used; the loop stops
								// at the first match, and the placeholder covers loading and load
								// errors.
								if(image.getHeight() == 150)
								{
									String url = image.getUri();
									holder.instrumentImage.setVisibility(View.VISIBLE);
									Picasso.with(mContext)
									.load(url)
									.placeholder(R.drawable.insrument_placeholder)
									.error(R.drawable.insrument_placeholder)
									.into(holder.instrumentImage);
									break;
								}
							}

						}
					}
				}
			}
		}

		final int currentPosition = position;
		// Drill-down runs on ACTION_DOWN of the whole row. The id in ETCommonManager is set before
		// the list is rebuilt, and level rises once per successful step so goBack can retrace it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (getItem(currentPosition) instanceof WLInstrument){
						WLInstrument item = (WLInstrument) getItem(currentPosition);
						// A type with a null children list is ignored. An empty list skips the
						// child level and goes straight to that type's instruments, which still
						// counts as one level.
						if (item != null && item.getChildren() != null){
							if (titleView != null)
								titleView.setText(item.getInstrumentTypeDescription());
							if(!item.getChildren().isEmpty()){
								ETCommonManager.INSTANCE.setIstrumentTypeId(item.getInstrumentTypeID());
								initCategoriesChildren(item.getChildren());
								level ++;
							}else{
								ETCommonManager.INSTANCE.setIstrumentTypeId(item.getInstrumentTypeID());
								int typeId = ETCommonManager.INSTANCE.getIstrumentTypeId();
								initInstrumentsWatchList(AddInstrumentHelper.getCurrentInstrumentsListByType(typeId));
								level ++;
							}
						}
					}else if (getItem(currentPosition) instanceof WLInstrumentTypeChild){
						WLInstrumentTypeChild item = (WLInstrumentTypeChild) getItem(currentPosition);
						if (item != null){
							// Exchanges win when that list is non-empty, or when it exists and
							// there are no industries, e.g. an empty exchange list with null
							// industries shows an empty exchange list. Otherwise the industries
							// are shown when present.
							if (item.ExchangeInfos != null && (!item.ExchangeInfos.isEmpty() || item.StocksIndustries == null)){
								if (titleView != null) {
									// Fixed headers are localized through the resource lookup and
									// fall back to the English word.
									String name = "Exchange";
									if (getStringResourceByName(name.replace(' ', '_')) != null)
										name = getStringResourceByName(name.replace(' ', '_'));
									titleView.setText(name);
								}
								initExchangeInfos(item.ExchangeInfos);
								level ++;
							}
							else if (item.StocksIndustries != null){
								if (titleView != null) {
									String name = "Industries";
									if (getStringResourceByName(name.replace(' ', '_')) != null)
										name = getStringResourceByName(name.replace(' ', '_'));
									titleView.setText(name);
								}
								initStocks(item.StocksIndustries);
								level ++;
							}
						}
					}else if (getItem(currentPosition) instanceof WLExchange){
						WLExchange item = (WLExchange) getItem(currentPosition);
						if (item != null){
							// Choosing an exchange resets the industry id to 0, so the saved ids
							// describe one filter only; the industry branch below mirrors this.
							ETCommonManager.INSTANCE.setIstrumentExchangeId(item.getExchangeID());
							ETCommonManager.INSTANCE.setIstrumentStockId(0);
							int typeId = ETCommonManager.INSTANCE.getIstrumentTypeId();
							int exchangeId = ETCommonManager.INSTANCE.getIstrumentExchangeId();

							if (titleView != null)
								titleView.setText(item.getExchangeDescription());
							initInstrumentsWatchList(AddInstrumentHelper.getCurrentInstrumentsListByExchange(typeId, exchangeId));
							level ++;
						}
					}else if (getItem(currentPosition) instanceof WLStock){
						WLStock item = (WLStock) getItem(currentPosition);
						if (item != null){
							ETCommonManager.INSTANCE.setIstrumentStockId(item.getStocksIndustryID());
							ETCommonManager.INSTANCE.setIstrumentExchangeId(0);
							int typeId = ETCommonManager.INSTANCE.getIstrumentTypeId();
							int stockId = ETCommonManager.INSTANCE.getIstrumentStockId();
							if (titleView != null)
								titleView.setText(item.getIndustryName());
							initInstrumentsWatchList(AddInstrumentHelper.getCurrentInstrumentsListByStock(typeId, stockId));
							level ++;
						}
					}
				}
				// Returning false leaves the event unconsumed, so other handlers on the row still
				// receive it.
				return false;
			}
		});

		return view;
	}

	//The "holder" stores refs to the views on the layout for this specific row.
	static class ViewHolder {
		/**
		 * Filled once per inflated row and stored as the view's tag; getView sets each field
		 * through findViewById.
		 */
		TextView instrumentFullName = null;
		ProgressBar progress = null;
		TextView instrumentName = null;
		Button priceBuy = null;
		Button priceSell = null;
		/**
		 * Watchlist membership toggle; only visible on instrument rows that have no request in
		 * flight.
		 */
		CustomCheckBox enabled = null;
		ImageView instrumentImage = null;
	}
}
