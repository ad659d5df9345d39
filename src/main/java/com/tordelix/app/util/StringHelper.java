/*
 * Returns the uppercased first letter of the pinyin of a text's first character, or that character
 * itself when pinyin4j has no reading, e.g. "北京" gives "B" and "apple" gives "A".
 */
package com.tordelix.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringHelper {
	
	public static String getPinyinInitial(String text) {
		String result = "";
		// An empty string throws here.
		char firstChar = text.charAt(0);
		String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(firstChar);
		if (pinyinArray != null) {
			result = "" + pinyinArray[0].charAt(0);
		} else {
			result = "" + firstChar;
		}
		return result.toUpperCase();
	}
}
