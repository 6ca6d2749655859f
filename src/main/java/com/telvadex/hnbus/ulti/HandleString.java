package com.telvadex.hnbus.ulti;

import java.text.Normalizer;

/**
 * Text helpers for the searches: Vietnamese without accents, and normalised input.
 */
public class HandleString {
	/**
	 * Strips the Vietnamese diacritics and turns đ into d and Đ into D; case and every other
	 * character stay.
	 */
	public static String removeAccent(String s) {
		String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
				.replace('đ', 'd').replace('Đ', 'D');
	}

	/**
	 * The form both a query and the searched text take before they are compared: trimmed, lower
	 * case, without accents; null becomes "".
	 */
	public static String handleInputString(String s) {
		if (s == null) {
			return "";
		}
		return removeAccent(s.trim().toLowerCase());
	}

	/**
	 * True when the text is one or more digits.
	 */
	public static boolean isNumeric(String s) {
		return s.matches("\\d+");
	}
}
