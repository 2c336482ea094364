package jp.co.alnevik.docbuild.excel.util;

import junit.framework.TestCase;

public class ExcelUtilTestOld extends TestCase{

	
	public void testToSafeSheetName(){
		
		// Pairs of expected and raw name; nothing is asserted, so the test passes regardless.
		String[][] testnames = new String[][]{
			new String[]{"aaa","aaa"},
			new String[]{"a234567890a234567890a2345678901","a234567890a234567890a2345678901"},
			new String[]{"a234567890a234567890a2345678901","a234567890a234567890a2345678901a"},
			new String[]{"abbbbbbbbbbbbbbbbbbbbbbbbbbbbbb","abbbbbbbbbbbbbbbbbbbbbbbbbbbbbb"},
			new String[]{"aa[]", "aa"},
			new String[]{"a\\a", "aa"},
		};
	}

}
