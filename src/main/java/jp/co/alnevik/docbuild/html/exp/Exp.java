/*
 * Defines the markers of the Smarty syntax for HTML templates, including the backslash escape, and
 * the two tests that parseTags uses to find template tags.
 */
package jp.co.alnevik.docbuild.html.exp;

/**
 * HTMLテンプレートで使用されるSmarty式です。
 *
 */
public final class Exp {

	public final static String VAR_FR		 		= "$";
	public final static String FOREACH_FR 		 	= "foreach";

	public final static String SMARTY_FR 			= "{";
	public final static String SMARTY_TO 			= "}";

	public final static char SMARTYC_VAR_FR	 = '$';
	public final static char SL 			= '/';
	public final static char ESCAPE 		= '\\';
	/**
	 * Regex form that matches one literal backslash; SmartyExpWriter uses it to delete every
	 * backslash from the finished output.
	 */
	public final static String ESCAPE_REG_STR 	= "\\\\";

	private Exp(){}

	/**
	 * 評価対象の文字列がテンプレート変数の式を含むかの評価を行います
	 * @param text
	 * @return
	 */
	public static boolean isSmartyable(String text){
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

}
