/*
 * Template expression contract: parse is called first with the builder and the tag's source text,
 * then getOutputString yields the replacement text.
 */
package jp.co.alnevik.docbuild.html.exp;

import jp.co.alnevik.docbuild.PBDocumentBuilder;
import jp.co.alnevik.docbuild.html.SmartyAttr;

public interface SmartyExp {
	/**
	 * 解析を行います。
	 */
	public void parse(PBDocumentBuilder builder, SmartyAttr attr, String subhtml);

	/**
	 * プロセス時の置換文字列を返します。
	 */
	public String getOutputString();

}
