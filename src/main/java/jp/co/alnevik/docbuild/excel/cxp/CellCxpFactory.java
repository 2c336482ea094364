/*
 * Turns one cell's expression text into a parsed CellCxp: a CellAttr built from the text and the
 * cell position supplies a name, the name picks a class from a static table, and the new instance
 * is parsed before it is returned.
 */
package jp.co.alnevik.docbuild.excel.cxp;

import java.util.HashMap;
import java.util.Map;

import jp.co.alnevik.docbuild.PBDocumentBuilder;
import jp.co.alnevik.docbuild.excel.CellAttr;

/**
 * CellCxp生成クラスです。
 *
 */
public class CellCxpFactory {

	/**
	 * Keys are the Cxp marker strings, compared against CellAttr.getName(); values are classes
	 * that are created through their no-argument constructor.
	 */
	static Map implmap = new HashMap();
	static{
		implmap.put(Cxp.VAR_FR, VarCxp.class);// 変数
		implmap.put(Cxp.FOREACH_FR, ForeachCxp.class);// foreach
	}

	/**
	 * 一つのExpressionステートメントを入力とし、
	 * 対応するCellCxpオブジェクトを返します。
	 */
	public static CellCxp getInstance(String cxp, PBDocumentBuilder builder, int row, int col){
		try{
			CellAttr attr = new CellAttr(cxp, row, col);
			Class cls = (Class)implmap.get(attr.getName());
			// A name with no entry in implmap yields null rather than an exception, so callers
			// must check the result.
			if(cls == null)return null;
			CellCxp exp = (CellCxp)cls.newInstance();
			exp.parse(builder, attr, cxp);

			return exp;
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

}
