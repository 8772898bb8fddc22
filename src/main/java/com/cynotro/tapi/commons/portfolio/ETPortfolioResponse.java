package com.cynotro.tapi.commons.portfolio;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

/**
 * This class represents the response from our server for Portfolio request. <br>
 * <br>
 * This response will contain the following data:
 * <ul>
 * <li>ResponseStatus: try to map the data from request to the server.
 *
 * <li>ClientPortfolio: Client portfolio. If there is no data, this field will be null.
 *
 */

public class ETPortfolioResponse extends ETTapiObject implements Parcelable {

	private ETResponseStatus ResponseStatus;
	private ETClientPortfolio ClientPortfolio;

	/**
	 * Returns the current ETResponseStatus. We recommend to check always first the response status from the server.
	 */
	public ETResponseStatus getResponseStatus() {
		return ResponseStatus;
	}

	/**
	 * Sets the current ETResponseStatus
	 *
	 */
	public void setResponseStatus(ETResponseStatus responseStatus) {
		this.ResponseStatus = responseStatus;
	}

	/**
	 * Returns the current client portfolio.
	 */
	public ETClientPortfolio getClientPortfolio() {
		return ClientPortfolio;
	}

	/**
	 * Sets the client portfolio.
	 *
	 */
	public void setClientPortfolio(ETClientPortfolio clientPortfolio) {
		this.ClientPortfolio = clientPortfolio;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the status, then the portfolio, matching readFromParcel. writeParcelable records the
	 * class name ahead of the portfolio's own fields, so the reader needs a loader that can find
	 * ETClientPortfolio. A null portfolio comes back null.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(ResponseStatus, 0);
		out.writeParcelable(ClientPortfolio, 0);
	}

	public static final Parcelable.Creator<ETPortfolioResponse> CREATOR = new Parcelable.Creator<ETPortfolioResponse>() {
		public ETPortfolioResponse createFromParcel(Parcel in) {
			return new ETPortfolioResponse(in);
		}

		public ETPortfolioResponse[] newArray(int size) {
			return new ETPortfolioResponse[size];
		}
	};

	private void readFromParcel(Parcel in) {
		ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
		// The portfolio is rebuilt from its own parcel format, not through its copy constructor,
		// so its null lists stay null instead of becoming empty.
		ClientPortfolio = in.readParcelable(ETClientPortfolio.class.getClassLoader());
	}

	public ETPortfolioResponse() {
		super();
	}

	public ETPortfolioResponse(Parcel in) {
		readFromParcel(in);
	}

}
