/*
 * Expands a loop block. parse keeps the tokens between the start tag and the end tag, and
 * getOutputString writes them once per element of the list named by the from attribute. Before
 * each write, the element's bean properties go into the builder's inner value map as item.property
 * keys. A directly nested loop whose from points into the current item is expanded inline.
 */
package jp.co.alnevik.docbuild.html.exp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.alnevik.common.bean.PBBeanUtil;
import jp.co.alnevik.docbuild.PBDocumentBuilder;
import jp.co.alnevik.docbuild.html.SmartyAttr;
import jp.co.alnevik.docbuild.html.SmartyParser;

import org.apache.commons.beanutils.BeanUtils;

/**
 * foreach要素
 * 
 *
 */
public class ForeachExp implements SmartyExp {

	private PBDocumentBuilder builder;

	/** foreach要素下紐要素を含む全docment */
	private String subhtml;

	/** foreach要素下要素のみ */
	private String innerHtml;

	/** 出力トークンリスト */
	private Object[] tokens;

	/** foreach要素の詳細属性 */
	private SmartyAttr attr;

	public void parse(PBDocumentBuilder builder, SmartyAttr attr, String subhtml) {
		this.builder = builder;
		this.attr = attr;
		this.subhtml = subhtml;

		// Subtracting the start tag's left turns parent offsets into offsets within subhtml. If
		// "{foreach from=$a item=x}BODY{/foreach}" starts at 0, the start tag ends at 24 and the
		// end tag begins at 28, leaving "BODY".
		this.innerHtml = subhtml.substring(attr.getStartTagRight() - attr.getStartTagLeft(), attr.getEndTagLeft() - attr.getStartTagLeft());

		tokens = SmartyParser.parseTags(innerHtml, this.builder);
	}

	public String getOutputString() {
		StringBuffer html = new StringBuffer();

		String from = attr.get("from");
		String item = attr.get("item");

		// Example: from "$list" looks up "list"; if there is no such list, the output is an empty
		// string.
		String key = from.replaceFirst("\\" + Exp.VAR_FR, "");
		List list = (List) builder.getAssignedListMap().get(key);
		if (list == null) {
			return "";
		}

		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object bean = iter.next();
			// The map is cleared for each element so that the previous element's values do not
			// carry over.
			builder.getInnerValMap().clear();
			// ネストしたforeachごとの出力。１階層目の展開時にその位置へ出力する
			Map nested_html = new HashMap();
			try {
				// itemに対応したBeanをルックアップに配置しなおす
				Map bean_map = BeanUtils.describe(bean);
				for (Iterator iterator = bean_map.keySet().iterator(); iterator.hasNext();) {
					String prop = (String) iterator.next();
					builder.getInnerValMap().put(item + "." + prop, bean_map.get(prop));

					// ネストしてるtokenを検索
					for (int i = 0; i < tokens.length; i++) {
						if (tokens[i] instanceof ForeachExp) {
							ForeachExp exp = (ForeachExp) tokens[i];
							// Example: with item "row", a nested from "$row.cells" matches the
							// property "cells".
							if ((item.equals(exp.getAttrFromBase())) && (prop.equals(exp.getAttrFromProperty()))) {

								// itemとpropertyが一致したネスト要素のitemに対応したBeanをルックアップに配置しなおす
								Object inlistobj = PBBeanUtil.getProperty(bean, exp.getAttrFromProperty());
								if (inlistobj != null) {
									List inlist = null;
									// Object arrays are wrapped as lists; any other value skips
									// this nested token.
									if (inlistobj.getClass().isArray()) {
										inlist = (inlistobj instanceof Object[]) ? Arrays.asList((Object[]) inlistobj)
												: Arrays.asList(inlistobj);
									} else if (inlistobj instanceof List) {
										inlist = (List) inlistobj;
									} else {
										continue;
									}

									for (Iterator inliterator = inlist.iterator(); inliterator.hasNext();) {
										Object obj = inliterator.next();
										// Listが取得出来たので対応したbeanをルックアップに配置しなおす
										Map inbean_map = BeanUtils.describe(obj);
										for (Iterator initerator = inbean_map.keySet().iterator(); initerator.hasNext();) {
											String inprop = (String) initerator.next();
											builder.getInnerValMap().put(exp.getAttrItem() + "." + inprop, inbean_map.get(inprop));
										}
										// 取得が成功したらhtml文字列生成
										StringBuffer nested = (StringBuffer) nested_html.get(exp);
										if (nested == null) {
											nested = new StringBuffer();
											nested_html.put(exp, nested);
										}
										// The nested tokens are written directly, not through the
										// nested getOutputString, and the output for all its
										// elements collects in one buffer per nested loop.
										nested.append(SmartyExpWriter.getResponse(exp.tokens));
									}
								}
							}
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while reading properties drops this whole element from the output.
				continue;
			}

			// １階層目のトークンを展開
			for (int i = 0; i < tokens.length; i++) {
				// A nested foreach writes, at its own place, what the property loop above made for it.
				if (tokens[i] instanceof ForeachExp) {
					Object nested = nested_html.get(tokens[i]);
					html.append(nested == null ? "" : nested);
				} else {
					html.append(SmartyExpWriter.getResponse(tokens[i]));
				}
			}

		}
		return html.toString();
	}

	/**
	 * foreach要素のitem要素を返す
	 * 
	 * @return
	 */
	private String getAttrItem() {
		return attr.get("item");
	}

	/**
	 * foreach要素のfrom要素の{$pBaseKeys.inKey1} のinKey1の部分だけを返す
	 * 
	 * @return
	 */
	private String getAttrFromProperty() {
		String prop = attr.get("from");
		if (prop == null) {
			return "";
		}
		// Example: "$row.cells" gives "cells"; a from with no dot gives an empty string.
		String[] froms = prop.replaceFirst("\\" + Exp.VAR_FR, "").split("\\.");
		return (froms.length > 1) ? froms[1] : "";
	}

	/**
	 * foreach要素のfrom要素の{$pBaseKeys.inKey1} のpBaseKeysの部分だけを返す
	 * 
	 * @return
	 */
	private Object getAttrFromBase() {
		String prop = attr.get("from");
		// Example: "$row.cells" gives "row"; without a dot, the whole name minus the marker is
		// returned.
		return (prop == null) ? "" : prop.replaceFirst("\\" + Exp.VAR_FR, "").split("\\.")[0];
	}

}
