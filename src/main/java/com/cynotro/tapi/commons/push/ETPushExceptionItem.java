/*
 * Holds an error message and error type as two strings, with toString joining them into one line
 * for output.
 */
package com.cynotro.tapi.commons.push;

public class ETPushExceptionItem {

	String ErrorMessage;
	String ErrorType;
	
	public ETPushExceptionItem(){
		
	}
	
	public String getErrorMessage() {
		return ErrorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	
	@Override
	public String toString(){
		// With message "x" and type "y" this gives "         ErrorMessage;x         ErrorType;y";
		// a null field prints as null.
		return "         ErrorMessage;" +  ErrorMessage +
		"         ErrorType;" +  ErrorType ;
	}
}
