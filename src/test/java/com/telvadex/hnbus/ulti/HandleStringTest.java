/*
 * Exercises HandleString's text helpers without the app: accent removal, search-input
 * normalization and the digit-only check.
 */
package com.telvadex.hnbus.ulti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandleStringTest {
	@Test
	public void removeAccentStripsVietnameseMarksAndKeepsCase() {
		assertEquals("Duong Buoi - Ho Guom", HandleString.removeAccent("Đường Bưởi - Hồ Gươm"));
		// Lowercase đ maps to d, just as Đ maps to D.
		assertEquals("ao khoac dd", HandleString.removeAccent("áo khoác đđ"));
		assertEquals("Cau Giay 32", HandleString.removeAccent("Cầu Giấy 32"));
	}

	@Test
	public void handleInputStringTrimsLowersAndStripsAccents() {
		assertEquals("ben xe my dinh", HandleString.handleInputString("  Bến Xe Mỹ Đình "));
		// Null input yields an empty string instead of throwing.
		assertEquals("", HandleString.handleInputString(null));
	}

	@Test
	public void isNumericTakesDigitsOnly() {
		assertTrue(HandleString.isNumeric("0"));
		assertTrue(HandleString.isNumeric("32"));
		assertFalse(HandleString.isNumeric("32a"));
		// An empty string is not numeric, so at least one digit is needed.
		assertFalse(HandleString.isNumeric(""));
	}
}
