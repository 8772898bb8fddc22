package com.cynotro.mobileclient.Helpers;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String.format for styled text: a Spanned argument given to a plain %s (or %1$s) is inserted
 * with its spans; every other specifier is formatted by String.format.
 */
public class SpanFormatter {

	private static final Pattern FORMAT_SEQUENCE = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-Z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

	/**
	 * Throws like String.format for a bad specifier or a missing argument.
	 */
	public static SpannedString format(String format, Object... args) {
		SpannableStringBuilder out = new SpannableStringBuilder(format);

		int position = 0;
		int nextArg = 0;
		int lastArg = -1;
		Matcher m = FORMAT_SEQUENCE.matcher(out);
		while (m.find(position)) {
			String argTerm = m.group(1);
			String modifier = m.group(2);
			String type = m.group(3);
			String replacement = null;
			CharSequence spanned = null;

			if (type.equals("%")) {
				replacement = "%";
			} else if (type.equals("n")) {
				replacement = "\n";
			} else {
				int argIndex;
				if (argTerm.equals("<"))
					argIndex = lastArg;
				else if (argTerm.length() > 0)
					argIndex = Integer.parseInt(argTerm.substring(0, argTerm.length() - 1)) - 1;
				else
					argIndex = nextArg++;
				lastArg = argIndex;

				Object arg = args[argIndex];
				if (type.equals("s") && modifier.length() == 0 && arg instanceof Spanned)
					spanned = (Spanned) arg;
				else
					replacement = String.format(Locale.getDefault(), "%" + modifier + type, arg);
			}

			CharSequence value = spanned != null ? spanned : replacement;
			out.replace(m.start(), m.end(), value);
			// continue after what was inserted, so '%' inside an argument is not read again
			position = m.start() + value.length();
			m = FORMAT_SEQUENCE.matcher(out);
		}

		return new SpannedString(out);
	}
}
