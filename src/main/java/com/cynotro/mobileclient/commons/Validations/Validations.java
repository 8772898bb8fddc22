/*
 * Holds two separate sets of validation limits, Real and Demo, each read and replaced whole
 * through its own getter and setter.
 */
package com.cynotro.mobileclient.commons.Validations;

public class Validations{

	private ValidationsProperties Real;
	private ValidationsProperties Demo;
	
	
	public ValidationsProperties getReal() {
		return Real;
	}
	public void setReal(ValidationsProperties Real) {
		this.Real = Real;
	}
	public ValidationsProperties getDemo() {
		return Demo;
	}
	public void setDemo(ValidationsProperties Demo) {
		this.Demo = Demo;
	}
	
	
	
	
}
