/*
 * Resolves a "{$name}" or "{$item.prop}" tag from the builder's value maps; parse must run before
 * getOutputString.
 */
package jp.co.alnevik.docbuild.html.exp;

import jp.co.alnevik.common.string.PBStringUtil;
import jp.co.alnevik.docbuild.Log;
import jp.co.alnevik.docbuild.PBDocumentBuilder;
import jp.co.alnevik.docbuild.html.SmartyAttr;

public class VarExp implements SmartyExp{

	private PBDocumentBuilder builder;

	private String key;
	private String subhtml;



	/**
	 * 変数の解析を行います。
	 */
	public void parse(PBDocumentBuilder builder, SmartyAttr attr, String subhtml){
		this.builder = builder;
		this.subhtml = subhtml;

		// Drops the first two characters and the last one, which assumes the text is exactly
		// "{$...}"; "{$a.b.c}" yields key "a.b" because only two dotted parts are kept.
		String var = subhtml.substring(2, subhtml.length()-1);
		if(var.indexOf(".") != -1){
			String[] ps = var.split("\\.");
			this.key = ps[0] + "." + ps[1];
		}else{
			this.key = var;
		}
	}

	/**
	 * 変数の値を算出します。
	 */
	public String getOutputString() {
		if(builder.getAssignedValMap().containsKey(key)){
			String val = PBStringUtil.toNotNull((String)builder.getAssignedValMap().get(key));
			Log.debug(" output label:" + subhtml + " value:" + val);
			return val;
		}
		if(builder.getInnerValMap().containsKey(key)){
			// Inner values are cast to String here, so a non-String inner value throws
			// ClassCastException.
			String val = PBStringUtil.toNotNull((String)builder.getInnerValMap().get(key));
			Log.debug(" output inner:" + subhtml + " value:" + val);
			return val;
		}
		Log.debug(" warning!! output label:" + subhtml + " value:(not assigned)");

		// When no map holds the key, the tag text is left in the output unchanged.
		return subhtml;
	}

}
