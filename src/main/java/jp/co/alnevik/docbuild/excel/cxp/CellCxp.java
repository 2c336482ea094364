package jp.co.alnevik.docbuild.excel.cxp;

import jp.co.alnevik.docbuild.PBDocumentBuilder;
import jp.co.alnevik.docbuild.excel.CellAttr;

/**
 * セルに格納されているSmarty式を表します。
 * セルはセル内に単変数がそのまま設定されているパターンと、
 * foreachタグのように複数セル構成を取るパターンが存在します。
 * 単変数は1セルで構成される式です。
 * リスト変数をループ処理するパターンは数セル構成の式です。
 *
 */
public interface CellCxp {
	/**
	 * セルに出力する文字列を返します。
	 * @return
	 */
	public String getOutputString();

	/**
	 * 変数の解析を行います。
	 */
	public void parse(PBDocumentBuilder builder, CellAttr attr, String celval);

	/**
	 * リストを参照する変数であるかの判定を行います。
	 * @return
	 */
	public boolean isListVal();

	/**
	 * セルの属性を返します。
	 * @return
	 */
	public CellAttr getAttr();

}
