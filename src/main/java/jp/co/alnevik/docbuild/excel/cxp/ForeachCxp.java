/*
 * Implements CellCxp for foreach cells without any state: parse stores nothing, getAttr and
 * getOutputString return null, and isListVal returns false.
 */
package jp.co.alnevik.docbuild.excel.cxp;

import jp.co.alnevik.docbuild.PBDocumentBuilder;
import jp.co.alnevik.docbuild.excel.CellAttr;

public class ForeachCxp implements CellCxp{
	/**
	 * @return the attr
	 */
	public CellAttr getAttr() {
		return null;
	}

	public String getOutputString() {
		return null;
	}

	public boolean isListVal() {
		return false;
	}

	/**
	 * コンストラクタ
	 */
	public ForeachCxp() {
	}

	/**
	 * 解析を行います。
	 */
	public void parse(PBDocumentBuilder builder, CellAttr attr, String celval){
	}
}
