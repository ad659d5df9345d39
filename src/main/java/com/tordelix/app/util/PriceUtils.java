/*
 * Formats prices for display by dropping a zero-only fraction, and prefixes the fullwidth yen sign
 * U+FFE5.
 */
package com.tordelix.app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceUtils {
	private static Pattern DECIMAL_ZERO_PATTERN = Pattern.compile("[0-9]*(\\.)0+$");
	
	/**
	 * Example: 12.0 prints as "12.0", matches ".0" at the end and becomes "12"; 12.5 stays "12.5".
	 * Exponent forms like "1.0E10" do not end in zeros and are kept.
	 */
	public static String formatPrice(double price) {
        String priceString = String.valueOf(price);
        Matcher m = DECIMAL_ZERO_PATTERN.matcher(priceString);
        if (m.find()) {
            priceString = String.valueOf((long) price);
        }
        return priceString;
	} 

	public static String addYenSign(String price) {
		return "\uFFE5" + price;
	}

}
