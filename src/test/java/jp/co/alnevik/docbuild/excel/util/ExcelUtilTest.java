/*
 * Checks toSafeSheetName against pairs of input and expected name, covering truncation to 31
 * characters and the removal of "[", "]" and "\".
 */
package jp.co.alnevik.docbuild.excel.util;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelUtilTest extends TestCase {
	public void testToSafeSheetName(){

		// テスト名 rawデータ、期待値
		String[][] testnames = new String[][]{
				{"aaa", "aaa"},
				{"a234567890a234567890a2345678901", "a234567890a234567890a2345678901"},
				{"a234567890a234567890a2345678901a", "a234567890a234567890a2345678901"},
				{"abbbbbbbbbbbbbbbbbbbbbbbbbbbbbb", "abbbbbbbbbbbbbbbbbbbbbbbbbbbbbb"},
				{"aa[]", "aa"},
				{"a\\a", "aa"},
		};
		// Each case uses a new, empty workbook, so no numeric suffix is ever expected.
		for(int i=0; i<testnames.length; i++){
			assertEquals(testnames[i][1], ExcelUtil.toSafeSheetName(testnames[i][0], new HSSFWorkbook()));
		}
	}
}
