/*
 * Maps a SmartyAttr name to a SmartyExp class and creates an unparsed instance; parsing is left to
 * the caller.
 */
package jp.co.alnevik.docbuild.html.exp;

import java.util.HashMap;
import java.util.Map;

import jp.co.alnevik.docbuild.html.SmartyAttr;

/**
 * SmartyExp生成クラスです。
 *
 */
public class SmartyExpFactory {

	static Map implmap = new HashMap();
	static{
		implmap.put(Exp.VAR_FR, VarExp.class);// 変数
		implmap.put(Exp.FOREACH_FR, ForeachExp.class);// foreach
	}

	/**
	 * 対応するSmartyExpオブジェクトを返します。
	 */
	public static SmartyExp getInstance(SmartyAttr attr){
		try{
			// An unregistered name gives null; any failure during instantiation is wrapped in a
			// RuntimeException.
			Class cls = (Class)implmap.get(attr.getName());
			if(cls == null)return null;

			return (SmartyExp)cls.newInstance();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

}
