/*
 * Measures text in whole units: a character above 0xff weighs two halves, any other weighs one,
 * and the halves are summed and rounded up.
 */
package com.belnevia.smcp.util;

/**
 * Text length as the app's limits count it: a Chinese (or other non-Latin-1) character counts as
 * one, two Latin-1 characters (letters, digits, spaces) count as one; a half is rounded up.
 * For example "abc" counts 2 and "中文ab" counts 3.
 */
public class TextLengthUtil {

	public static int count(String text) {
		if (text == null) {
			return 0;
		}
		int halves = 0;
		for (int i = 0; i < text.length(); i++) {
			// The test runs on UTF-16 code units, so a character outside the BMP, stored as two
			// units above 0xff, weighs four halves and counts as two.
			halves += text.charAt(i) > 0xff ? 2 : 1;
		}
		return (halves + 1) / 2;
	}
}
