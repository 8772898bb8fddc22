/*
 * Holds the state of one mirror: identifiers, amounts, stop-loss settings, state flags, and the
 * lists of positions, entry orders and exit orders attached to it. Instances come from the
 * no-argument constructor plus setters, from a Parcel through CREATOR and readFromParcel, or as a
 * deep copy of another ETMirror. writeToParcel and readFromParcel share one fixed field order that
 * differs from the declaration order, so both must change together. Getters and setters hand over
 * the lists themselves without copying them.
 */
package com.cynotro.tapi.commons.mirrors;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.entry_order.ETEntryOrder;
import com.cynotro.tapi.commons.exit_order.ETExitEntryOrder;
import com.cynotro.tapi.commons.positions.ETPosition;

import java.util.ArrayList;
import java.util.List;

public class ETMirror extends ETTapiObject implements Parcelable {

    /**
     * Primitive fields stay 0 or false until they are set, read from a Parcel, or copied from
     * another mirror.
     */
    private int MirrorID;
    private int CID;
    private double AvailableAmount;
    private int ParentCID;
    private double StopLossAmount;
    private double StopLossPercentage;
    private boolean IsPaused;
    private boolean CopyExistingPositions;
    /**
     * The fields from here to MirrorClosedRecived are package-private, unlike those above, so
     * other classes in this package can read them directly.
     */
    double InitialInvestment;
    double DepositSummary;
    double WithdrawalSummary;
    String ParentUsername;
    double ClosedPositionsNetProfit;
    boolean PendingForClosure;
    boolean MirrorClosedRecived; //This is to determine if we have was a mirror closed

    /**
     * These lists can be null: the no-argument constructor leaves them null, and a null list
     * written to a Parcel comes back null. The copy constructor, by contrast, always sets them to
     * non-null lists.
     */
    private List<ETPosition> Positions;
    private List<ETEntryOrder> EntryOrders;
    private List<ETExitEntryOrder> ExitOrders;

    /*---PARCELIZATIN----*/
    public ETMirror() {
    }

    public ETMirror(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies each scalar through the source's getters and rebuilds each list from new element
     * objects, so the new mirror shares no list with the source. A null source leaves every field
     * at its default: numbers 0, flags false, the string and the lists null.
     */
    public ETMirror(ETMirror mirror) {

        if (mirror != null) {
            this.MirrorID = mirror.getMirrorID();
            this.CID = mirror.getCID();
            this.AvailableAmount = mirror.getAvailableAmount();
            this.ParentCID = mirror.getParentCID();
            this.StopLossAmount = mirror.getStopLossAmount();
            this.StopLossPercentage = mirror.getStopLossPercentage();
            this.IsPaused = mirror.isPaused();
            this.CopyExistingPositions = mirror.isCopyExistingPositions();
            this.InitialInvestment = mirror.getInitialInvestment();
            this.DepositSummary = mirror.getDepositSummary();
            this.WithdrawalSummary = mirror.getWithdrawalSummary();
            this.ParentUsername = mirror.getParentUsername();
            this.ClosedPositionsNetProfit = mirror.getClosedPositionsNetProfit();
            this.PendingForClosure = mirror.isPendingForClosure();
            this.MirrorClosedRecived = mirror.isMirrorClosedRecived();

            // A null source list becomes an empty list here, so a copy never holds null lists even
            // when the source does. For example, a source whose Positions is null gives a copy
            // whose Positions has size 0.
            this.Positions = new ArrayList<>();
            if (mirror.getPositions() != null) {
                // Each element goes through the ETPosition constructor that takes an ETPosition,
                // so the copy holds new element objects rather than the source's own.
                for (int i = 0; i < mirror.getPositions().size(); i++) {
                    this.Positions.add(new ETPosition(mirror.getPositions().get(i)));
                }
            }
            this.EntryOrders = new ArrayList<>();
            if (mirror.getEntryOrders() != null) {
                for (int i = 0; i < mirror.getEntryOrders().size(); i++) {
                    this.EntryOrders.add(new ETEntryOrder(mirror.getEntryOrders().get(i)));
                }
            }
            this.ExitOrders = new ArrayList<>();
            if (mirror.getExitOrders() != null) {
                for (int i = 0; i < mirror.getExitOrders().size(); i++) {
                    this.ExitOrders.add(new ETExitEntryOrder(mirror.getExitOrders().get(i)));
                }
            }


        }
    }

    public boolean isMirrorClosedRecived() {
        return MirrorClosedRecived;
    }

    public void setMirrorClosedRecived(boolean mirrorClosedRecived) {
        MirrorClosedRecived = mirrorClosedRecived;
    }

    public boolean isPendingForClosure() {
        return PendingForClosure;
    }

    public void setPendingForClosure(boolean pendingForClosure) {
        PendingForClosure = pendingForClosure;
    }

    /**
     * setIsPaused and setPaused both write IsPaused, and either one may be used.
     */
    public void setIsPaused(boolean isPaused) {
        IsPaused = isPaused;
    }

    public double getClosedPositionsNetProfit() {
        return ClosedPositionsNetProfit;
    }

    public void setClosedPositionsNetProfit(double closedPositionsNetProfit) {
        ClosedPositionsNetProfit = closedPositionsNetProfit;
    }

    public String getParentUsername() {
        return ParentUsername;
    }

    public void setParentUsername(String parentUsername) {
        ParentUsername = parentUsername;
    }

    public double getInitialInvestment() {
        return InitialInvestment;
    }

    public void setInitialInvestment(double initialInvestment) {
        InitialInvestment = initialInvestment;
    }

    /**
     * Returns the list itself, so adding or removing through it changes this mirror.
     */
    public List<ETExitEntryOrder> getExitOrders() {
        return ExitOrders;
    }

    public void setExitOrders(List<ETExitEntryOrder> exitOrders) {
        ExitOrders = exitOrders;
    }

    public double getDepositSummary() {
        return DepositSummary;
    }

    public void setDepositSummary(double depositSummary) {
        DepositSummary = depositSummary;
    }

    public double getWithdrawalSummary() {
        return WithdrawalSummary;
    }

    public void setWithdrawalSummary(double withdrawalSummary) {
        WithdrawalSummary = withdrawalSummary;
    }

    public int getMirrorID() {
        return MirrorID;
    }

    public void setMirrorID(int mirrorID) {
        MirrorID = mirrorID;
    }

    public int getCID() {
        return CID;
    }

    public void setCID(int CID) {
        this.CID = CID;
    }

    public double getAvailableAmount() {
        return AvailableAmount;
    }

    public void setAvailableAmount(double availableAmount) {
        AvailableAmount = availableAmount;
    }

    public int getParentCID() {
        return ParentCID;
    }

    public void setParentCID(int parentCID) {
        ParentCID = parentCID;
    }

    public double getStopLossAmount() {
        return StopLossAmount;
    }

    public void setStopLossAmount(double stopLossAmount) {
        StopLossAmount = stopLossAmount;
    }

    public double getStopLossPercentage() {
        return StopLossPercentage;
    }

    public void setStopLossPercentage(double stopLossPercentage) {
        StopLossPercentage = stopLossPercentage;
    }

    public boolean isPaused() {
        return IsPaused;
    }

    public void setPaused(boolean paused) {
        IsPaused = paused;
    }

    public boolean isCopyExistingPositions() {
        return CopyExistingPositions;
    }

    public void setCopyExistingPositions(boolean copyExistingPositions) {
        CopyExistingPositions = copyExistingPositions;
    }

    public List<ETPosition> getPositions() {
        return Positions;
    }

    /**
     * Stores the given list without copying it, so later changes the caller makes to it show here.
     */
    public void setPositions(List<ETPosition> positions) {
        Positions = positions;
    }

    public List<ETEntryOrder> getEntryOrders() {
        return EntryOrders;
    }

    public void setEntryOrders(List<ETEntryOrder> entryOrders) {
        EntryOrders = entryOrders;
    }

    public static final Parcelable.Creator<ETMirror> CREATOR = new Parcelable.Creator<ETMirror>() {
        public ETMirror createFromParcel(Parcel in) {
            return new ETMirror(in);
        }

        public ETMirror[] newArray(int size) {
            return new ETMirror[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order written here is the parcel format: identity ints and amount and stop-loss doubles,
     * two flags as 1 or 0, Positions, then ClosedPositionsNetProfit and the other totals,
     * ParentUsername, two more flags, EntryOrders and ExitOrders. readFromParcel must read the
     * same types in the same order, since a single swap shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(MirrorID);
        out.writeInt(CID);
        out.writeDouble(AvailableAmount);
        out.writeInt(ParentCID);
        out.writeDouble(StopLossAmount);
        out.writeDouble(StopLossPercentage);
        out.writeInt(IsPaused ? 1 : 0);
        out.writeInt(CopyExistingPositions ? 1 : 0);
        // Positions is written in the middle, before ClosedPositionsNetProfit, not with the other
        // lists at the end; readFromParcel reads it at the same point.
        out.writeTypedList(Positions);
        out.writeDouble(ClosedPositionsNetProfit);
        out.writeDouble(InitialInvestment);
        out.writeDouble(DepositSummary);
        out.writeDouble(WithdrawalSummary);
        // writeString accepts null, and readString returns it as null.
        out.writeString(ParentUsername);
        out.writeInt(PendingForClosure ? 1 : 0);
        out.writeInt(MirrorClosedRecived ? 1 : 0);
        out.writeTypedList(EntryOrders);
        out.writeTypedList(ExitOrders);
    }

    /**
     * Called only from the Parcel constructor. It assigns every field, so nothing from an earlier
     * state remains.
     */
    private void readFromParcel(Parcel in) {
        MirrorID = in.readInt();
        CID = in.readInt();
        AvailableAmount = in.readDouble();
        ParentCID = in.readInt();
        StopLossAmount = in.readDouble();
        StopLossPercentage = in.readDouble();
        // Any int other than 1 reads as false, which matches the 1 or 0 encoding used in
        // writeToParcel.
        IsPaused = in.readInt() == 1;
        CopyExistingPositions = in.readInt() == 1;
        // Typed lists come back as new ArrayLists, or as null when the writer had a null list.
        Positions = in.createTypedArrayList(ETPosition.CREATOR);
        ClosedPositionsNetProfit = in.readDouble();
        InitialInvestment = in.readDouble();
        DepositSummary = in.readDouble();
        WithdrawalSummary = in.readDouble();
        ParentUsername = in.readString();
        PendingForClosure = in.readInt() == 1;
        MirrorClosedRecived = in.readInt() == 1;
        EntryOrders = in.createTypedArrayList(ETEntryOrder.CREATOR);
        ExitOrders = in.createTypedArrayList(ETExitEntryOrder.CREATOR);
    }

}
