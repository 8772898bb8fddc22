/*
 * Holds one historical position record and flattens it to and from an Android Parcel.
 * writeToParcel and readFromParcel walk the same field sequence, so each read must sit at the same
 * position as its write. The Parcel constructor, reached through CREATOR, runs readFromParcel to
 * fill a new instance.
 */
package com.cynotro.tapi.commons.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

public class ETHistoryPosition extends ETTapiObject implements Parcelable{

	private int PositionID;
	private int CID;
	private double InvestedAmount;
	private String OpenDateTime;
	private String CloseDateTime;
	private double OpenRate;
	private double CloseRate;
	private int InstrumentID;
	private boolean IsBuy;
	private int Leverage;
	private double TakeProfitRate;
	private double StopLossRate;
	private int MirrorID;
	private int OrderID;
	private int ParentPositionID;
	private double Units;
	private double ProfitAmount;
	
	/**
	 * Leaves every field at its Java default; within this class only readFromParcel assigns them.
	 */
	public ETHistoryPosition() {
		
	}
	
    public ETHistoryPosition(Parcel in) {
        readFromParcel(in);
    }


	@Override
	public int describeContents() {
        return 0;
	}


	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(PositionID);
		out.writeInt(CID);
		out.writeDouble(InvestedAmount);
		out.writeString(OpenDateTime);
		out.writeString(CloseDateTime);
		out.writeDouble(OpenRate);
		out.writeDouble(CloseRate);
		out.writeInt(InstrumentID);
		// The flag travels as an int, 1 for true and 0 for false.
		out.writeInt(IsBuy ? 1:0);
		out.writeInt(Leverage);
		out.writeDouble(TakeProfitRate);
		out.writeDouble(StopLossRate);
		out.writeInt(MirrorID);
		out.writeInt(OrderID);
		out.writeInt(ParentPositionID);
		out.writeDouble(Units);
		out.writeDouble(TakeProfitRate);
		out.writeDouble(ProfitAmount);

	}
	
    private void readFromParcel(Parcel in) {
    	// Reads must follow writeToParcel exactly; a Parcel holds no field names, so one missing
    	// or reordered read shifts every value after it, for example an int read where a double
    	// was written.
    	this.PositionID = in.readInt();
    	this.CID = in.readInt();
    	this.InvestedAmount = in.readDouble();
    	this.OpenDateTime = in.readString();
    	this.CloseDateTime = in.readString();
    	this.OpenRate = in.readDouble();
    	this.CloseRate = in.readDouble();
    	this.InstrumentID = in.readInt();
    	// Any int other than 1 reads back as false.
    	this.IsBuy = in.readInt() == 1;
    	this.Leverage = in.readInt();
    	this.TakeProfitRate = in.readDouble();
    	this.StopLossRate = in.readDouble();
    	this.MirrorID = in.readInt();
    	this.OrderID = in.readInt();
    	this.ParentPositionID = in.readInt();
    	this.Units = in.readDouble();
    	this.TakeProfitRate = in.readDouble();
    	this.ProfitAmount = in.readDouble();
    }

    public static final Creator<ETHistoryPosition> CREATOR = new Creator<ETHistoryPosition>() {
        public ETHistoryPosition createFromParcel(Parcel in) {
            return new ETHistoryPosition(in);
        }

        public ETHistoryPosition[] newArray(int size) {
            return new ETHistoryPosition[size];
        }
    };
    
    
}
