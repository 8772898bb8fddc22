package com.cynotro.tapi.commons.portfolio;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.entry_order.ETEntryOrder;
import com.cynotro.tapi.commons.exit_order.ETExitEntryOrder;
import com.cynotro.tapi.commons.mirrors.ETMirror;
import com.cynotro.tapi.commons.orders.ETOrder;
import com.cynotro.tapi.commons.positions.ETPosition;
import com.cynotro.tapi.commons.stocks.ETStockOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the cynoTro client portfolio. <br>
 * <br>
 * This response will contain the following data:
 * <ul>
 * <li>Credit: Client account credit.
 * <li>Positions: List of user positions open operations. If there is no data, list will be null.
 * <li>Mirrors: List of user mirrors. If there is no data, list will be null.
 * <li>Orders: List of user orders. If there is no data, list will be null.
 * <li>StockOrders: List of user stock orders. If there is no data, list will be null.
 * <li>EntryOrders: List of user entry orders. If there is no data, list will be null.
 * <li>ExitOrders: List of user exit orders. If there is no data, list will be null.
 * </ul>
 *
 */

public class ETClientPortfolio extends ETTapiObject implements Parcelable {

	/**
	 * Defaults to 0 when never set.
	 */
	private double Credit;
	private List<ETPosition> Positions;
	private List<ETMirror> Mirrors;
	private List<ETOrder> Orders;
	private List<ETStockOrder> StockOrders;
	private List<ETEntryOrder> EntryOrders;
	private List<ETExitEntryOrder> ExitOrders;

	/**
	 * Returns the current client credit.
	 */
	public double getCredit() {
		return Credit;
	}

	/**
	 * Sets the current client credit.
	 */
	public void setCredit(double credit) {
		this.Credit = credit;
	}

	/**
	 * Returns the list of ETPosition for the ClientPortfolio.
	 */
	public List<ETPosition> getPositions() {
		return Positions;
	}

	/**
	 * Sets the list of ETPosition for the ETClientPortfolio.
	 */
	public void setPositions(List<ETPosition> positions) {
		this.Positions = positions;
	}

	/**
	 * Returns the list of ETMirror for the ClientPortfolio.
	 */
	public List<ETMirror> getMirrors() {
		return Mirrors;
	}

	/**
	 * Sets the list of ETMirror for the ClientPortfolio.
	 */
	public void setMirrors(List<ETMirror> positions) {
		this.Mirrors = positions;
	}

	/**
	 * Returns the list of ETOrder for the ClientPortfolio.
	 */
	public List<ETOrder> getOrders() {
		return Orders;
	}

	/**
	 * Sets the list of ETOrder for the ClientPortfolio.
	 */
	public void setOrders(List<ETOrder> orders) {
		this.Orders = orders;
	}

	/**
	 * Returns the list of ETStockOrder for the ClientPortfolio.
	 */
	public List<ETStockOrder> getStockOrders() {
		return StockOrders;
	}

	/**
	 * Sets the list of ETStockOrder for the ClientPortfolio.
	 */
	public void setStockOrders(List<ETStockOrder> stockOrders) {
		this.StockOrders = stockOrders;
	}

	/**
	 * Returns the list of ETEntryOrder for the ClientPortfolio.
	 */
	public List<ETEntryOrder> getEntryOrders() {
		return EntryOrders;
	}

	/**
	 * Sets the list of ETEntryOrder for the ClientPortfolio.
	 */
	public void setEntryOrders(List<ETEntryOrder> entryOrders) {
		this.EntryOrders = entryOrders;
	}

	/**
	 * Returns the current client ExitOrders.
	 */
	public List<ETExitEntryOrder> getExitOrders() {
		return ExitOrders;
	}

	/**
	 * Sets the current client ExitOrders.
	 *
	 */
	public void setExitOrders(List<ETExitEntryOrder> exitOrders) {
		this.ExitOrders = exitOrders;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order is Credit, Positions, Mirrors, Orders, StockOrders, EntryOrders, ExitOrders, and
	 * readFromParcel must match it one for one. A null list is written as a null marker and read
	 * back as null.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(Credit);
		out.writeTypedList(Positions);
		out.writeTypedList(Mirrors);
		out.writeTypedList(Orders);
		out.writeTypedList(StockOrders);
		out.writeTypedList(EntryOrders);
		out.writeTypedList(ExitOrders);
	}

	public static final Parcelable.Creator<ETClientPortfolio> CREATOR = new Parcelable.Creator<ETClientPortfolio>() {
		public ETClientPortfolio createFromParcel(Parcel in) {
			return new ETClientPortfolio(in);
		}

		public ETClientPortfolio[] newArray(int size) {
			return new ETClientPortfolio[size];
		}
	};

	/**
	 * Each list is rebuilt through its element type's CREATOR. If any element type reads back a
	 * different amount than it wrote, every list after it is misread.
	 */
	private void readFromParcel(Parcel in) {
		Credit = in.readDouble();
		Positions = in.createTypedArrayList(ETPosition.CREATOR);
		Mirrors = in.createTypedArrayList(ETMirror.CREATOR);
		Orders = in.createTypedArrayList(ETOrder.CREATOR);
		StockOrders = in.createTypedArrayList(ETStockOrder.CREATOR);
		EntryOrders = in.createTypedArrayList(ETEntryOrder.CREATOR);
		ExitOrders = in.createTypedArrayList(ETExitEntryOrder.CREATOR);
	}

	/**
	 * Empty Constructor.
	 */
	public ETClientPortfolio() {
		super();
	}

	/**
	 * Copy constructor
	 */
	public ETClientPortfolio(ETClientPortfolio clientPortfolio) {
		super();
		// A null source gives Credit 0 and all lists null. Otherwise every list in the copy is
		// non-null, because a null list in the source becomes an empty list, so the copy and the
		// source can differ on null checks.
		if (clientPortfolio != null) {
			this.Credit = clientPortfolio.getCredit();
			// A new list is built for each field, so adding or removing items in the copy leaves
			// the source's list unchanged. Elements are passed to their type's copy constructor
			// rather than shared.
			this.Positions = new ArrayList<ETPosition>();
			if (clientPortfolio.getPositions() != null) {
				// The getter is called on every turn of the loop, so the size and items come from
				// the source's current list.
				for (int i = 0; i < clientPortfolio.getPositions().size(); i++)
					this.Positions.add(new ETPosition(clientPortfolio.getPositions().get(i)));
			}
			this.Mirrors = new ArrayList<ETMirror>();
			if (clientPortfolio.getMirrors() != null) {
				for (int i = 0; i < clientPortfolio.getMirrors().size(); i++)
					this.Mirrors.add(new ETMirror(clientPortfolio.getMirrors().get(i)));
			}
			this.Orders = new ArrayList<ETOrder>();
			if (clientPortfolio.getOrders() != null) {
				// A null ETOrder in the source becomes an ETOrder with default fields, because
				// that copy constructor ignores a null argument.
				for (int i = 0; i < clientPortfolio.getOrders().size(); i++)
					this.Orders.add(new ETOrder(clientPortfolio.getOrders().get(i)));
			}
			this.StockOrders = new ArrayList<ETStockOrder>();
			if (clientPortfolio.getStockOrders() != null) {
				for (int i = 0; i < clientPortfolio.getStockOrders().size(); i++)
					this.StockOrders.add(new ETStockOrder(clientPortfolio.getStockOrders().get(i)));
			}
			this.EntryOrders = new ArrayList<ETEntryOrder>();
			if (clientPortfolio.getEntryOrders() != null) {
				for (int i = 0; i < clientPortfolio.getEntryOrders().size(); i++)
					this.EntryOrders.add(new ETEntryOrder(clientPortfolio.getEntryOrders().get(i)));
			}
			this.ExitOrders = new ArrayList<ETExitEntryOrder>();
			if (clientPortfolio.getExitOrders() != null) {
				for (int i = 0; i < clientPortfolio.getExitOrders().size(); i++)
					this.ExitOrders.add(new ETExitEntryOrder(clientPortfolio.getExitOrders().get(i)));
			}
		}
	}

	/**
	 * Constructor from Parcel.
	 */
	public ETClientPortfolio(Parcel in) {
		readFromParcel(in);
	}
}
