/*
 * Shared constants for template tags: the brace delimiters, the variable marker, and the
 * closing-tag marker.
 */
package jp.co.alnevik.docbuild.exp;

public final class Exp {
	/** 変数接頭語 */
	public static final String VAR_FR = "$";

	/** foreachタグ名 */
	public static final String FOREACH_FR = "foreach";

	/** smartyタグ接頭語 */
	public static final String SMARTY_FR = "{";

	/** smartyタグ接尾語 */
	public static final String SMARTY_TO = "}";

	public static final char SMARTYC_VAR_FR = '$';

	public static final char SL = '/';

	private Exp() {

	}
}
