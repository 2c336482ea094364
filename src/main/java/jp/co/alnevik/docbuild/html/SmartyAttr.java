/*
 * Holds one template tag's name, its key=value attributes and the character positions of its start
 * tag and, once set, its end tag.
 */
package jp.co.alnevik.docbuild.html;

import java.util.HashMap;
import java.util.Map;

import jp.co.alnevik.docbuild.html.exp.Exp;

/**
 * SmartyAttr.java<br>
 * テンプレートタグの名前、属性と位置を保持します。
 */
public class SmartyAttr {

    /**
     * Attribute values are kept as written in the tag, such as "$list"; a key repeated in one tag
     * keeps its last value.
     */
    private Map<String, String> attrmap = new HashMap<String, String>();

    private String name;

    private int startTagLeft;

    private int startTagRight;

    /**
     * The end tag positions stay 0 until their setters are called.
     */
    private int endTagLeft;

    private int endTagRight;

    /**
     * ブロック開始タグ（{foreach from=$list item=x}）を解析します。
     */
    public SmartyAttr(String tag, int left, int right) {
        this.startTagLeft = left;
        this.startTagRight = right;
        // "{foreach from=$list item=x}" gives the name "foreach" and the attributes from and item.
        String[] words = tag.substring(1, tag.length() - 1).trim().split("\\s+");
        this.name = words[0];
        // Because the words are split on whitespace, an attribute value cannot contain spaces;
        // words without '=' are skipped, and for "a=b=c" the key is "a" and the value "b=c".
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq != -1) {
                attrmap.put(words[i].substring(0, eq), words[i].substring(eq + 1));
            }
        }
    }

    /**
     * 変数タグ（{$var}）の属性を作成します。
     */
    public SmartyAttr(String tag, int left, int right, boolean var) {
        this.startTagLeft = left;
        this.startTagRight = right;
        // The tag text is not parsed here, so get returns null for every attribute of a variable
        // tag.
        this.name = Exp.VAR_FR;
    }

    public String get(String attribute) {
        return attrmap.get(attribute);
    }

    public String getName() {
        return name;
    }

    public int getStartTagLeft() {
        return startTagLeft;
    }

    public int getStartTagRight() {
        return startTagRight;
    }

    public int getEndTagLeft() {
        return endTagLeft;
    }

    public void setEndTagLeft(int endTagLeft) {
        this.endTagLeft = endTagLeft;
    }

    public int getEndTagRight() {
        return endTagRight;
    }

    public void setEndTagRight(int endTagRight) {
        this.endTagRight = endTagRight;
    }
}
