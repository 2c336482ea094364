package jp.co.alnevik.docbuild.excel.util;

import junit.framework.TestCase;

public class ExcelUtilTest extends TestCase {
	/**
	 * The table is declared but never checked against toSafeSheetName, so this test passes
	 * whatever the results are.
	 */
	public void testToSafeSheetName(){

		// テスト名 rawデータ、期待値
		String[][] testnames = new String[][]{
				{"aaa", "aaa"},
				{"a234567890a234567890a2345678901", "a234567890a234567890a2345678901"},
				{"a234567890a234567890a2345678901", "a234567890a234567890a2345678901a"},
				{"abbbbbbbbbbbbbbbbbbbbbbbbbbbbbb", "abbbbbbbbbbbbbbbbbbbbbbbbbbbbbb"},
				{"aa[]", "aa"},
				{"a\\a", "aa"},
		};
	}
}
