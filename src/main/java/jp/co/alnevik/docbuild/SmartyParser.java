/*
 * Splits template text into a flat array of text strings and tag elements, finding tags by brace
 * positions only. parseTags scans from left to right. A brace followed by the variable marker
 * becomes a single-tag element. Any other brace is paired with its end tag by getCloseTagStart,
 * and the whole span goes to parseSmartyNestExp, where the element parses itself.
 */
package jp.co.alnevik.docbuild;

import java.util.ArrayList;
import java.util.List;

import jp.co.alnevik.docbuild.exp.Exp;
import jp.co.alnevik.docbuild.html.SmartyAttr;
import jp.co.alnevik.docbuild.html.exp.SmartyExp;
import jp.co.alnevik.docbuild.html.exp.SmartyExpFactory;

/**
 * Smartyタグのパーサ
 * 
 *
 */
public class SmartyParser {

	/**
	 * 「{」を目印にタグ解析をする。
	 * 「{」が無い場合は本文のみ。
	 * 
	 * @param htmlall
	 * @param builder
	 * @return
	 */
	public static Object[] parseTags(String htmlall, PBDocumentBuilder builder) {
		// Null or empty input gives an empty array, not an array holding one empty string.
		if ((htmlall == null) || (htmlall.length() == 0)) {
			return new Object[0];
		}
		if (htmlall.indexOf(Exp.SMARTY_FR) == -1) {
			// 全て本文
			return new Object[] { htmlall };
		}

		List<Object> res = new ArrayList<Object>();
		int left = 0;
		// At -1 the first search below starts from index 0, because String.indexOf treats a
		// negative start as 0.
		int right = -1;

		// {の前にテキスト部分がある場合は
		if (!htmlall.startsWith(Exp.SMARTY_FR)) {
			res.add(htmlall.substring(0, htmlall.indexOf(Exp.SMARTY_FR)));
			left = htmlall.indexOf(Exp.SMARTY_FR);
		}

		// Example: "a{$x}b" yields "a", then a tag for "{$x}" (left 1, right 5), then "b".
		while ((left = htmlall.indexOf(Exp.SMARTY_FR, right)) != -1) {
			right = htmlall.indexOf(Exp.SMARTY_TO, left + 1);
			if (right == -1) {
				// タグ不正。閉じ括弧が無い「{」以降は本文として残す
				res.add(htmlall.substring(left));
				break;
			}
			right = right + 1;
			if (htmlall.charAt(left + 1) == Exp.SMARTYC_VAR_FR) {
				// {$〜} ネストしていない一行タグ。テキスト領域置換
				String exp = htmlall.substring(left, right);
				res.add(parseSmartyNestExp(new SmartyAttr(exp, left, right, true), exp, builder));
			} else {
				// 開始タグ 終了タグを探す
				SmartyAttr attr = new SmartyAttr(htmlall.substring(left, right), left, right);
				// ストリームから終了タグを探す
				int left2 = getCloseTagStart(htmlall, left);
				// right2 points just past the first closing brace after the end tag's start.
				int right2 = htmlall.indexOf(Exp.SMARTY_TO, left2) + 1;
				attr.setEndTagLeft(left2);
				attr.setEndTagRight(right2);
				res.add(parseSmartyNestExp(attr, htmlall.substring(left, right2), builder));
				right = right2;
			}

			left = htmlall.indexOf(Exp.SMARTY_FR, right);
			if (left != -1) {
				// contentがあれば
				res.add(htmlall.substring(right, left));
				// The next loop search then finds this same brace again.
				right = left;
			} else {
				// 以降に{が無い場合はストリームの最後まで抽出

				try {
					res.add(htmlall.substring(right));
				} catch (RuntimeException e) {
					// tag後のbodyが無い場合 NG
					e.printStackTrace();
				}

				break;
			}
		}

		return res.toArray(new Object[res.size()]);

	}

	/**
	 * 開始タグに対応した終了タグを探す
	 * 
	 * @param htmlall
	 * @param left
	 * @return
	 */
	private static int getCloseTagStart(String htmlall, int left) {

		// segnum counts tags that are still open and matches closing tags by depth, not by name.
		// In "{foreach}{if}{/if}{/foreach}" searched from 0, "{if" raises it to 1, "{/if" lowers
		// it to 0, and "{/foreach" at 18 is returned.
		int segnum = 0;
		int left2 = left;
		do {
			left2 = htmlall.indexOf(Exp.SMARTY_FR, left2 + 1);
			if (left2 == -1) {
				break;
			}
			if (htmlall.charAt(left2 + 1) == Exp.SMARTYC_VAR_FR) {
				// {$〜}の場合は飛ばす
				left2 = htmlall.indexOf(Exp.SMARTY_TO, left2);
				if (left2 == -1) {
					break;
				}
			} else if (htmlall.charAt(left2 + 1) == Exp.SL) {
				// 終了タグ
				if (segnum == 0) {
					return left2;
				} else {
					segnum--;
				}
			} else {
				segnum++;
			}
		} while (true);

		// Reached when the input ends before a matching closing tag is found.
		throw new RuntimeException("invalid tag. near[" + left + ":"
				+ htmlall.substring(left, Math.min(htmlall.length(), left + 20)) + "]");
	}

	/**
	 * タグに対応した要素を生成して解析する。
	 * 
	 * @param attr
	 * @param subhtml
	 * @param builder
	 * @return
	 */
	private static SmartyExp parseSmartyNestExp(SmartyAttr attr, String subhtml, PBDocumentBuilder builder) {
		SmartyExp exp = SmartyExpFactory.getInstance(attr);
		exp.parse(builder, attr, subhtml);
		return exp;
	}
}
