/*
 * Produces sheet names the workbook can accept: forbidden characters are stripped, and the name is
 * cut to 31 characters, with a numeric suffix added when the workbook already has a sheet by that
 * name.
 */
package jp.co.alnevik.docbuild.excel.util;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * EXCEL操作用のUTILです
 *
 */
public class ExcelUtil {

	private static final int SHEETNAME_MAX_CHAR = 31;
	private static final String[] escapes = new String[]{"/", "\\", "?", "*", "[", "]" };

	private ExcelUtil(){}
	/**
	 * シート名をきれいな名前に変換します。<br>
	 * 1.シート名に許可されていない文字が含まれていた場合その文字を削除します。<br>
	 * 2.文字数制限を問題をクリアするためにtruncateします。<br>
	 * 3.対象のワークブックにすでに同じ名称のワークシートが存在していた場合、文字数制限を超えないようにシート名のサフィクスとして連番を付与します。<br>
	 * シート名が空の場合は"default"を元に名称を決定します。
	 * @param raw_sheetname
	 * @param workbook
	 * @return
	 */
	public static String toSafeSheetName(String raw_sheetname, HSSFWorkbook workbook){
		// The empty check runs before stripping, so a name made only of forbidden characters, such
		// as "[]", continues as an empty base rather than as "default".
		if(raw_sheetname == null || raw_sheetname.length() == 0)return getMinSheetName(workbook, "default");
		String sheetname = raw_sheetname;

		for(int i=0; i<escapes.length; i++){
			sheetname = sheetname.replace(escapes[i], "");
		}
		sheetname = getMinSheetName(workbook, sheetname);

		return sheetname;
	}

	/**
	 * 引数を最小の空いたシート名にきりつめて返却します。
	 * @param workbook
	 * @param sheetname
	 * @return
	 */
	private static String getMinSheetName(HSSFWorkbook workbook, String sheetname){

		String suffix = getMinSheetNo(workbook, sheetname);

		return toUnder31(sheetname, suffix);
	}

	private static String getMinSheetNo(HSSFWorkbook workbook, String sheetname){
		if(workbook.getSheet(toUnder31(sheetname, "")) == null)
			return "";

		// Counts up from 1 until a suffixed name is free; e.g. with sheets "aaa" and "aaa1"
		// present, "aaa" gets suffix "2".
		int c=1;
		while(true){
			if(workbook.getSheet(toUnder31(sheetname, c + "")) == null)
				break;
			c++;
		}
		return c + "";
	}

	private static String toUnder31(String sheetname, String suf){
		// The suffix is kept and the base is shortened: a 31-character base with suffix "1" keeps
		// its first 30 characters plus "1".
		if(sheetname.length() + suf.length() > SHEETNAME_MAX_CHAR)
			return sheetname.substring(0, SHEETNAME_MAX_CHAR - suf.length()) + suf;

		return sheetname + suf;
	}

}
