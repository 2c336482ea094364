/*
 * Holds the markers of the Smarty-style syntax used in Excel template cells, along with three
 * string tests on cell text; the class cannot be instantiated.
 */
package jp.co.alnevik.docbuild.excel.cxp;

/**
 * EXCELテンプレートで使用される式です。
 * HTMLで利用するSmarty式に準拠しています。<BR>
 * ただし、セルの中身にそのまま表示許可可能な文字を保ちたいためにSmarty式をそのまま用いています。<BR>
 * セルの中にテンプレートタグを直書きしている時点でに中身に直接出力可能な文字列が残せません。<BR>
 *
 *
 */
public final class Cxp {

	public final static String VAR_FR		 		= "$";
	public final static String FOREACH_FR 		 	= "foreach";

	public final static String SMARTY_FR 			= "{";
	public final static String SMARTY_TO 			= "}";

	public final static char SMARTYC_VAR_FR	 = '$';
	public final static char SL 			= '/';

	private Cxp(){}

	/**
	 * 評価対象の文字列がテンプレート変数の式を含むかの評価を行います
	 * @param text
	 * @return
	 */
	public static boolean isSmartyable(String text){
		// True when "{" appears anywhere in the text, not only at its start; a null text throws
		// NullPointerException.
		if(text.indexOf(SMARTY_FR) != -1){
			return true;
		}
		return false;
	}

	/**
	 * 評価対象の文字列がテンプレート開始タグで始まっているかの評価を行います。<br>
	 * テンプレート式以外の文字列から始まっている場合はfalseを返却します。
	 * @param text
	 * @return
	 */
	public static boolean isStartWithSmarty(String text){
		return text.startsWith(SMARTY_FR);
	}

	/**
	 * リスト変数参照用の変数であるかの判定を行います
	 * @param cellval
	 * @return
	 */
	public static boolean isSmartyList(String cellval){
		// Example: "{$item.name}" splits on dots into "{$item" and "name}", which is two parts, so
		// it is a list reference; "{$x}" gives one part and "{$a.b.c}" gives three, so both return
		// false.
		if(cellval.startsWith(SMARTY_FR + VAR_FR)
				&& cellval.endsWith(SMARTY_TO)
				&& cellval.split("\\.").length == 2){

			return true;
		}
		return false;
	}



}
