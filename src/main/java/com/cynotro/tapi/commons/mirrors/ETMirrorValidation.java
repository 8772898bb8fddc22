/*
 * Holds a set of limits tied to a mirror type: absolute and percentage amount bounds, a maximum
 * count of active mirrors, a small-amount range percentage, and minimum and maximum stop-loss
 * percentages. It does no checking itself; values arrive through setters or from a Parcel and
 * leave through getters. Its parcel form is six ints followed by two doubles, written and read in
 * the same order.
 */
package com.cynotro.tapi.commons.mirrors;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

public class ETMirrorValidation extends ETTapiObject implements Parcelable {

    /**
     * Amount limits and counts are whole numbers here, while the stop-loss bounds are doubles;
     * changing a field's type means changing the matching writeInt or writeDouble call and its
     * read call.
     */
    private int MirrorType;
    private int MaxAmountAbsolute;
    private int MaxAmountPercentage;
    private int MaxNumOfActiveMirrors;
    private int MinAmountAbsolute;
    private int SmallAmountsRangePercentage;
    /**
     * Nothing here keeps the minimum at or below the maximum; both values are stored exactly as
     * given.
     */
    private double MaxMirrorStopLossPercentage;
    private double MinMirrorStopLossPercentage;

    /*---PARCELIZATIN----*/
    public ETMirrorValidation() {
    }

    public ETMirrorValidation(Parcel in) {
        readFromParcel(in);
    }


    public int getMirrorType() {
        return MirrorType;
    }

    public void setMirrorType(int mirrorType) {
        MirrorType = mirrorType;
    }

    public int getMaxAmountAbsolute() {
        return MaxAmountAbsolute;
    }

    public void setMaxAmountAbsolute(int maxAmountAbsolute) {
        MaxAmountAbsolute = maxAmountAbsolute;
    }

    public int getMaxAmountPercentage() {
        return MaxAmountPercentage;
    }

    public void setMaxAmountPercentage(int maxAmountPercentage) {
        MaxAmountPercentage = maxAmountPercentage;
    }

    public int getMaxNumOfActiveMirrors() {
        return MaxNumOfActiveMirrors;
    }

    public void setMaxNumOfActiveMirrors(int maxNumOfActiveMirrors) {
        MaxNumOfActiveMirrors = maxNumOfActiveMirrors;
    }

    public int getMinAmountAbsolute() {
        return MinAmountAbsolute;
    }

    public void setMinAmountAbsolute(int minAmountAbsolute) {
        MinAmountAbsolute = minAmountAbsolute;
    }

    public int getSmallAmountsRangePercentage() {
        return SmallAmountsRangePercentage;
    }

    public void setSmallAmountsRangePercentage(int smallAmountsRangePercentage) {
        SmallAmountsRangePercentage = smallAmountsRangePercentage;
    }

    public double getMaxMirrorStopLossPercentage() {
        return MaxMirrorStopLossPercentage;
    }

    public void setMaxMirrorStopLossPercentage(double maxMirrorStopLossPercentage) {
        MaxMirrorStopLossPercentage = maxMirrorStopLossPercentage;
    }

    public double getMinMirrorStopLossPercentage() {
        return MinMirrorStopLossPercentage;
    }

    public void setMinMirrorStopLossPercentage(double minMirrorStopLossPercentage) {
        MinMirrorStopLossPercentage = minMirrorStopLossPercentage;
    }

    public static final Parcelable.Creator<ETMirrorValidation> CREATOR = new Parcelable.Creator<ETMirrorValidation>() {
        public ETMirrorValidation createFromParcel(Parcel in) {
            return new ETMirrorValidation(in);
        }

        public ETMirrorValidation[] newArray(int size) {
            return new ETMirrorValidation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence MirrorType, MaxAmountAbsolute, MaxAmountPercentage, MaxNumOfActiveMirrors,
     * MinAmountAbsolute, SmallAmountsRangePercentage, then the two stop-loss doubles, is the whole
     * format, and readFromParcel must follow it exactly.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(MirrorType);
        out.writeInt(MaxAmountAbsolute);
        out.writeInt(MaxAmountPercentage);
        out.writeInt(MaxNumOfActiveMirrors);
        out.writeInt(MinAmountAbsolute);
        out.writeInt(SmallAmountsRangePercentage);
        out.writeDouble(MaxMirrorStopLossPercentage);
        out.writeDouble(MinMirrorStopLossPercentage);
    }

    /**
     * A Parcel stores values without names, so reading a double where an int was written, or the
     * reverse, would misalign every later field. For example, swapping the two double reads would
     * turn the maximum stop-loss into the minimum and the minimum into the maximum.
     */
    private void readFromParcel(Parcel in) {
        MirrorType = in.readInt();
        MaxAmountAbsolute = in.readInt();
        MaxAmountPercentage = in.readInt();
        MaxNumOfActiveMirrors = in.readInt();
        MinAmountAbsolute = in.readInt();
        SmallAmountsRangePercentage = in.readInt();
        MaxMirrorStopLossPercentage = in.readDouble();
        MinMirrorStopLossPercentage = in.readDouble();

    }

}
