/*
 * Renders parsed tokens back to text: strings pass through, tag elements give their output string,
 * and any other value, null included, adds nothing.
 */
package jp.co.alnevik.docbuild.exp;

import jp.co.alnevik.docbuild.html.exp.SmartyExp;

/**
 * マークアップ出力writer
 * 
 *
 */
public class SmartyExpWriter {

	/**
	 * トークン列を連結した文字列を返す
	 * 
	 * @param tokens
	 * @return
	 */
	public static String getResponse(Object[] tokens) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < tokens.length; i++) {
			// Each token goes through the single-token overload, so an empty array gives an empty
			// string.
			buf.append(SmartyExpWriter.getResponse(tokens[i]));
		}
		return buf.toString();
	}

	/**
	 * Object型からString型の変数文字列を取得
	 * 
	 * @param token
	 * @return
	 */
	public static String getResponse(Object token) {
		if (token instanceof String) {
			return token.toString();
		} else if (token instanceof SmartyExp) {
			return ((SmartyExp) token).getOutputString();
		} else {
			return "";
		}
	}
}
