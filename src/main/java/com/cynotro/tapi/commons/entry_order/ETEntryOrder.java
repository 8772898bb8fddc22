/*
 * Holds one entry order as a flat record of public fields with matching getters and setters, and
 * moves it between Android components through Parcelable. writeToParcel and readFromParcel walk
 * the same fourteen fields in the same order, and that shared order is what ties the two together.
 * CREATOR and the Parcel constructor route incoming data into readFromParcel. The copy constructor
 * gives a separate instance whose fields can be changed without touching the source.
 */
package com.cynotro.tapi.commons.entry_order;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

public class ETEntryOrder extends ETTapiObject implements Parcelable {

    /**
     * Fields are public, so callers may read or write them directly as well as through the
     * accessors, and both paths touch the same value.
     */
    public int OrderID;
    public int CID;
    public double Amount;
    public String OpenDateTime;
    public int InstrumentID;
    public boolean IsBuy;
    public int Leverage;
    public double TakeProfitRate;
    public double StopLossRate;
    public double Units;
    public double Rate;
    public int ParentOrderID;
    public int ParentPositionID;
    public int MirrorID;

    /**
     * Leaves every number at zero, IsBuy false and OpenDateTime null until something sets them.
     */
    public ETEntryOrder(){}

    public ETEntryOrder(Parcel in){
        readFromParcel(in);
    }

    /**
     * Copies every field through the getters. All of them are primitives or a String, so later
     * changes to either object do not show in the other. A null source yields the same defaults as
     * the no-arg constructor.
     */
    public ETEntryOrder(ETEntryOrder orgETEntryOrder) {
        if(orgETEntryOrder!=null) {
            this.OrderID = orgETEntryOrder.getOrderID();
            this.CID = orgETEntryOrder.getCID();
            this.Amount = orgETEntryOrder.getAmount();
            this.OpenDateTime = orgETEntryOrder.getOpenDateTime();
            this.InstrumentID = orgETEntryOrder.getInstrumentID();
            this.IsBuy = orgETEntryOrder.isBuy();
            this.Leverage = orgETEntryOrder.getLeverage();
            this.TakeProfitRate = orgETEntryOrder.getTakeProfitRate();
            this.StopLossRate = orgETEntryOrder.getStopLossRate();
            this.Units = orgETEntryOrder.getUnits();
            this.Rate = orgETEntryOrder.getRate();
            this.ParentOrderID = orgETEntryOrder.getParentOrderID();
            this.ParentPositionID = orgETEntryOrder.getParentPositionID();
            this.MirrorID = orgETEntryOrder.getMirrorID();
        }
    }

    public double getUnits() {
        return Units;
    }

    public void setUnits(double units) {
        Units = units;
    }

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int pOrderID) {
        this.OrderID = pOrderID;
    }

    public int getCID() {
        return CID;
    }

    public void setCID(int pCID) {
        this.CID = pCID;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double mAmount) {
        this.Amount = mAmount;
    }

    public String getOpenDateTime() {
        return OpenDateTime;
    }

    public void setOpenDateTime(String mOpenDateTime) {
        this.OpenDateTime = mOpenDateTime;
    }

    public int getInstrumentID() {
        return InstrumentID;
    }

    public void setInstrumentID(int mInstrumentID) {
        this.InstrumentID = mInstrumentID;
    }

    public boolean isBuy() {
        return IsBuy;
    }

    public void setBuy(boolean mIsBuy) {
        this.IsBuy = mIsBuy;
    }

    public int getLeverage() {
        return Leverage;
    }

    public void setLeverage(int mLeverage) {
        this.Leverage = mLeverage;
    }

    public double getTakeProfitRate() {
        return TakeProfitRate;
    }

    public void setTakeProfitRate(double mTakeProfitRate) {
        this.TakeProfitRate = mTakeProfitRate;
    }

    public double getStopLossRate() {
        return StopLossRate;
    }

    public void setStopLossRate(double mStopLossRate) {
        this.StopLossRate = mStopLossRate;
    }

    public double getRate() {
        return Rate;
    }

    public void setRate(double mRate) {
        this.Rate = mRate;
    }

    public int getParentOrderID() {
        return ParentOrderID;
    }

    public void setParentOrderID(int mParentOrderID) {
        this.ParentOrderID = mParentOrderID;
    }

    public int getParentPositionID() {
        return ParentPositionID;
    }

    public void setParentPositionID(int mParentPositionID) {
        this.ParentPositionID = mParentPositionID;
    }

    public int getMirrorID() {
        return MirrorID;
    }

    public void setMirrorID(int mMirrorID) {
        this.MirrorID = mMirrorID;
    }

    /**
     * Zero because no field carries a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format. Rate comes before ParentOrderID and Units, not in declaration
     * order, and readFromParcel must read in exactly this sequence or values land in the wrong
     * fields.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(OrderID);
        out.writeInt(CID);
        out.writeDouble(Amount);
        out.writeString(OpenDateTime);
        out.writeInt(InstrumentID);
        // The flag goes out as an int, 1 for buy and 0 otherwise.
        out.writeInt((IsBuy ? 1 : 0));
        out.writeInt(Leverage);
        out.writeDouble(TakeProfitRate);
        out.writeDouble(StopLossRate);
        out.writeDouble(Rate);
        out.writeInt(ParentOrderID);
        out.writeDouble(Units);
        out.writeInt(ParentPositionID);
        out.writeInt(MirrorID);
    }

    /**
     * Lets Parcel and typed-list calls, such as the one in ETEntryOrdersResponse, rebuild
     * instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ETEntryOrder> CREATOR
            = new Parcelable.Creator<ETEntryOrder>() {
        public ETEntryOrder createFromParcel(Parcel in) {
            return new ETEntryOrder(in);
        }
        public ETEntryOrder[] newArray(int size) {
            return new ETEntryOrder[size];
        }
    };

    private void readFromParcel(Parcel in) {
        OrderID = in.readInt();
        CID = in.readInt();
        Amount = in.readDouble();
        OpenDateTime = in.readString();
        InstrumentID = in.readInt();
        // Only the value 1 turns back into true, so any other int, for example 2, reads as false.
        int tmpIsBuy = in.readInt();
        IsBuy = tmpIsBuy==1 ? true:false;
        Leverage = in.readInt();
        TakeProfitRate = in.readDouble();
        StopLossRate = in.readDouble();
        Rate = in.readDouble();
        ParentOrderID = in.readInt();
        Units = in.readDouble();
        ParentPositionID =  in.readInt();
        MirrorID =  in.readInt();
    }
}
