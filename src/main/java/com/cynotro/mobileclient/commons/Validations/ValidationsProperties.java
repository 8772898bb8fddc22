/*
 * Holds one set of mirror and amount limits as plain values, with a getter and a setter per field
 * and no checks or derived values. Every field is a boxed type, so any limit that was never set
 * reads back as null.
 */
package com.cynotro.mobileclient.commons.Validations;

public class ValidationsProperties {	
	/**
	 * Each field starts as null until its setter runs, and a caller that unboxes an unset value,
	 * such as assigning getMaxNumOfActiveMirrors() to an int, gets a NullPointerException.
	 */
	private Integer MirrorType;
	private Double MaxAmountAbsolute;
	private Double MaxAmountPercentage;
	private Integer MaxNumOfActiveMirrors;
	/**
	 * Unlike MaxAmountAbsolute, which is a Double, the minimum absolute amount is held as a whole
	 * Integer.
	 */
	private Integer MinAmountAbsolute;
	private Double SmallAmountsRangePercentage;

	/**
	 * These three percentages form a maximum, minimum and default group; the setters store
	 * whatever they are given, so keeping the default between the other two is up to the code that
	 * fills them.
	 */
	private Double MaxMirrorSLPercentage;
	private Double MinMirrorSLPercentage;
	private Double DeafultMirrorSLPercentage;
	
	
	public Integer getMirrorType() {
		return MirrorType;
	}
	public void setMirrorType(Integer mirrorType) {
		MirrorType = mirrorType;
	}
	public Double getMaxAmountAbsolute() {
		return MaxAmountAbsolute;
	}
	public void setMaxAmountAbsolute(Double maxAmountAbsolute) {
		MaxAmountAbsolute = maxAmountAbsolute;
	}
	public Double getMaxAmountPercentage() {
		return MaxAmountPercentage;
	}
	public void setMaxAmountPercentage(Double maxAmountPercentage) {
		MaxAmountPercentage = maxAmountPercentage;
	}
	public Integer getMaxNumOfActiveMirrors() {
		return MaxNumOfActiveMirrors;
	}
	public void setMaxNumOfActiveMirrors(Integer maxNumOfActiveMirrors) {
		MaxNumOfActiveMirrors = maxNumOfActiveMirrors;
	}
	public Integer getMinAmountAbsolute() {
		return MinAmountAbsolute;
	}
	public void setMinAmountAbsolute(Integer minAmountAbsolute) {
		MinAmountAbsolute = minAmountAbsolute;
	}
	public Double getSmallAmountsRangePercentage() {
		return SmallAmountsRangePercentage;
	}
	public void setSmallAmountsRangePercentage(Double smallAmountsRangePercentage) {
		SmallAmountsRangePercentage = smallAmountsRangePercentage;
	}
	public Double getMaxMirrorSLPercentage() {
		return MaxMirrorSLPercentage;
	}
	public void setMaxMirrorSLPercentage(Double maxMirrorSLPercentage) {
		MaxMirrorSLPercentage = maxMirrorSLPercentage;
	}
	public Double getMinMirrorSLPercentage() {
		return MinMirrorSLPercentage;
	}
	public void setMinMirrorSLPercentage(Double minMirrorSLPercentage) {
		MinMirrorSLPercentage = minMirrorSLPercentage;
	}
	public Double getDeafultMirrorSLPercentage() {
		return DeafultMirrorSLPercentage;
	}
	public void setDeafultMirrorSLPercentage(Double deafultMirrorSLPercentage) {
		DeafultMirrorSLPercentage = deafultMirrorSLPercentage;
	}
	
	
}
