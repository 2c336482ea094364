/*
 * Splits template text into an ordered array of tokens, each either literal text or a parsed
 * SmartyExp, which SmartyExpWriter later joins into output. parseTags scans "{" positions without
 * regular expressions. A "{$...}" tag becomes one expression. A "{foreach" tag is matched to its
 * closing tag by getCloseTagStart, and the whole block goes to one expression.
 */
package jp.co.alnevik.docbuild.html;

import java.util.ArrayList;
import java.util.List;

import jp.co.alnevik.docbuild.PBDocumentBuilder;
import jp.co.alnevik.docbuild.html.exp.Exp;
import jp.co.alnevik.docbuild.html.exp.SmartyExp;
import jp.co.alnevik.docbuild.html.exp.SmartyExpFactory;

/**
 * Smartyタグのパーサーです。<br>
 * 解析した結果ツリー構造の解析結果を生成します。
 * <P>現在対応しているパターン
 * <li>単一変数<br>{$vez}
 * <li>リスト表示<br>{foreach ..}{$vez.hoge}{/foreach}<br>
 * 上記のみ対応済み。
 *
 */
public class SmartyParser {

	/**
	 * 入力文字列に含まれるテンプレート式を解析し、ツリー構造で再現する。<br>
	 * 複雑な解析処理は行っていない<br>
	 * 正規表現の利用を避けて解析を行っている
	 */
	public static Object[]parseTags(String htmlall, PBDocumentBuilder builder){
		if(htmlall == null || htmlall.length() ==0)return new Object[0];
		if(Exp.isSmartyable(htmlall) == false){
			return new Object[]{htmlall};
		}


		List<Object> res = new ArrayList<Object>();

		int left = 0;
		int right = -1;

		if(Exp.isStartWithSmarty(htmlall) == false){
			res.add(htmlall.substring(0, htmlall.indexOf(Exp.SMARTY_FR)));
			left = htmlall.indexOf(Exp.SMARTY_FR);
		}

		// right starts at -1, which indexOf treats as 0, so the first pass finds the first "{"
		// again. Example: "a{$x}b" gives the token "a", a VarExp for "{$x}", and then "b".
		while((left = htmlall.indexOf(Exp.SMARTY_FR, right)) != -1){

			//
			// 開始タグを発見した
			//
			right = htmlall.indexOf(Exp.SMARTY_TO, left + 1);
			if(right == -1){
				// 閉じ括弧が無い「{」以降は本文として残す
				res.add(htmlall.substring(left));
				break;
			}

			// right becomes the exclusive end index just past "}"; charAt(left+1) stays in range
			// because a "}" was found at or after left+1.
			right += 1;
			if(htmlall.charAt(left+1) == Exp.SMARTYC_VAR_FR){
				String exp = htmlall.substring(left, right);
				res.add(parseSmartyNestExp(
						new SmartyAttr(
								exp,
								left,
								right,
								true),
						exp, builder));
			}else if(htmlall.substring(left+1).startsWith(Exp.FOREACH_FR) ){
				SmartyAttr attr = new SmartyAttr(htmlall.substring(left, right), left, right);

				int left2 = getCloseTagStart(htmlall, left);
				int right2 = htmlall.indexOf(Exp.SMARTY_TO, left2) + 1;

				attr.setEndTagLeft(left2);
				attr.setEndTagRight(right2);

				// The foreach expression receives the text from its opening "{" through the
				// closing tag's "}", so the tags inside that block are left to the expression and
				// not to this loop.
				res.add(parseSmartyNestExp(attr, htmlall.substring(left, right2), builder));

				// 次の探索開始位置の指定
				right = right2;

			}else{
				// An escaped "{", or one that starts no tag, is kept as a literal brace.
				res.add(Exp.SMARTY_FR);
				// 次の探索開始位置の指定
				right = left + 1;
			}
			left = htmlall.indexOf(Exp.SMARTY_FR, right);

			if(left != -1){
				res.add(htmlall.substring(right, left));
				right = left;
			}else{
				try{
					res.add(htmlall.substring(right));
				}catch(RuntimeException e){
					e.printStackTrace();
				}
				break;
			}
		}

		return res.toArray(new Object[res.size()]);
	}

	/**
	 * 閉じタグの位置を解析します。
	 */
	private static int getCloseTagStart(String htmlall, int left){
		int segnum = 0;
		int left2 = left;

		// Tracks nesting depth: "{$...}" is skipped by jumping to its "}", "{/" matches at depth 0
		// or else lowers the depth, and any other "{" raises it. The escape test comes after the
		// "$" and "/" tests, so a backslash only exempts a "{" that begins neither.
		while((left2 = htmlall.indexOf(Exp.SMARTY_FR, left2 + 1)) != -1){
			if(htmlall.charAt(left2+1) == Exp.SMARTYC_VAR_FR){
				left2 = htmlall.indexOf(Exp.SMARTY_TO, left2);
				if(left2 == -1)
					break;
				continue;
			}else if(htmlall.charAt(left2+1) == Exp.SL){
				if(segnum == 0){
					return left2;
				}else{
					segnum--;
				}
			} else if(htmlall.charAt(left2-1) == Exp.ESCAPE){
				continue;
			}else{
				segnum++;
			}
		}

		// No matching close tag was found.
		throw new RuntimeException("invalid tag. near["+left+":"+htmlall.substring(left, Math.min(htmlall.length(), left+20))+"]");
	}


	/**
	 * 対象となるsubhtmlをSmartyExpに変換します。<br>
	 */
	private static SmartyExp parseSmartyNestExp(SmartyAttr attr, String subhtml, PBDocumentBuilder builder){
		// The factory returns null for a name it does not know, and in that case exp.parse throws
		// NullPointerException.
		SmartyExp exp = SmartyExpFactory.getInstance(attr);
		exp.parse(builder, attr, subhtml);

		return exp;
	}

}
