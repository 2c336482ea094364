/*
 * Joins parser tokens into the final text: strings are copied, expressions supply their output
 * string, and anything else adds nothing.
 */
package jp.co.alnevik.docbuild.html.exp;

/**
 * 出力値を算出します。
 */
public class SmartyExpWriter {
	/**
	 * Smartyを解決した結果を表す文字列をGETします。
	 * @param tokens
	 * @return
	 */
	public static String getResponse(Object[] tokens){
		StringBuffer buf = new StringBuffer();

		for(int i=0; i<tokens.length; i++){
			buf.append(getResponse(tokens[i]));
		}
		// Backslashes are removed only after joining, so they vanish from variable values as well
		// as from escapes; e.g. "\{" in the template becomes "{".
		return buf.toString().replaceAll(Exp.ESCAPE_REG_STR, "");
	}

	/**
	 * Smartyを解決した結果を表す文字列をGETします。
	 * @param token
	 * @return
	 */
	public static String getResponse(Object token){
		if(token instanceof String){

			return token.toString();

		}else if(token instanceof SmartyExp){

			return ((SmartyExp)token).getOutputString();

		}

		return "";
	}
}
