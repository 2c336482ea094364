/*
 * Resolves a single-cell variable such as "{$name}" or "{$item.prop}". parse must run first: it
 * keeps the builder, the attribute and the cell text and derives the lookup key. getOutputString
 * then looks that key up in the builder's maps and falls back to the unchanged cell text.
 */
package jp.co.alnevik.docbuild.excel.cxp;

import jp.co.alnevik.common.string.PBStringUtil;
import jp.co.alnevik.docbuild.Log;
import jp.co.alnevik.docbuild.PBDocumentBuilder;
import jp.co.alnevik.docbuild.excel.CellAttr;

public class VarCxp implements CellCxp{

	private PBDocumentBuilder builder;

	private CellAttr attr;
	private String celval;
	private String key;
	private boolean listVar;
	private String keyBase;
	private String keyProp;


	/**
	 * セルに設定された文字列をGETします。
	 */
	public String getOutputString() {
		// Assigned values win over inner values for the same key; an assigned value must be a
		// String, or the cast throws ClassCastException.
		if(builder.getAssignedValMap().containsKey(key)){
			String val = PBStringUtil.toNotNull((String)builder.getAssignedValMap().get(key));
			Log.debug(" output label:" + celval + " value:" + val);
			return val;
		}
		if(builder.getInnerValMap().containsKey(key)){
			Object oval = builder.getInnerValMap().get(key);
			// Inner values may be any object and are turned into text with toString; a null entry
			// outputs an empty string.
			String val = (oval == null ? "" : PBStringUtil.toNotNull(oval.toString()));
			Log.debug(" output inner:" + celval + " value:" + val);
			return val;
		}
		Log.debug(" warning!! output label:" + celval + " value:(not assigned)");
		return celval;
	}

	/**
	 * 変数の解析を行います。
	 */
	public void parse(PBDocumentBuilder builder, CellAttr attr, String celval){
		this.builder = builder;
		this.attr = attr;
		this.celval = celval;

		// Every "{$" and "}" is removed, not just the outer pair. For example, "{$item.name}"
		// becomes "item.name", which gives key "item.name", keyBase "item" and keyProp "name"; for
		// "{$a.b.c}" the key is "a.b".
		String var = celval.replace(Cxp.SMARTY_FR + Cxp.VAR_FR, "").replace(Cxp.SMARTY_TO, "");
		if(var.indexOf(".") != -1){
			String[] ps = var.split("\\.");
			this.key = ps[0] + "." + ps[1];
			this.keyBase = ps[0];
			this.keyProp = ps[1];
			this.listVar = true;
		}else{
			this.key = var;
			this.keyBase = "";
			this.keyProp = "";
			this.listVar = false;
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.alnevik.docbuild.excel.cxp.CellCxp#isListVal()
	 */
	public boolean isListVal() {
		return listVar;
	}

	/**
	 * @return the attr
	 */
	public CellAttr getAttr() {
		return attr;
	}

	/**
	 * @return the keyBase
	 */
	public String getKeyBase() {
		return keyBase;
	}

	/**
	 * @return the keyProp
	 */
	public String getKeyProp() {
		return keyProp;
	}
}
