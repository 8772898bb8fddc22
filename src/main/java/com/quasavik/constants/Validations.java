package com.quasavik.constants;

/**
 * The sign-up form's field rules, keyed by FormFields name. A length of -1 means the field has
 * no length rule; e-mail is checked by its pattern alone.
 */
public class Validations {
	private static final String USER_NAME = "user_name";
	private static final String PASSWORD = "password";
	private static final String EMAIL = "email";

	public String getRegexForField(String fieldName) {
		if (USER_NAME.equals(fieldName)) {
			// Only ASCII letters, digits and hyphens
			return "[a-zA-Z0-9-]+";
		} else if (PASSWORD.equals(fieldName)) {
			return "\\S+";
		} else if (EMAIL.equals(fieldName)) {
			return "[-a-zA-Z0-9_.]+@(?:[-a-zA-Z0-9]+[.])+[a-zA-Z]{1,6}";
		}
		return null;
	}

	public int getMaxLengthForField(String fieldName) {
		if (USER_NAME.equals(fieldName) || PASSWORD.equals(fieldName)) {
			return 16;
		}
		return -1;
	}

	public int getMinLengthForField(String fieldName) {
		if (USER_NAME.equals(fieldName) || PASSWORD.equals(fieldName)) {
			return 6;
		}
		return -1;
	}
}
