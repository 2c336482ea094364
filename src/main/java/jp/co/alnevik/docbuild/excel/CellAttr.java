/*
 * Holds a cell's row and column, a name, and two end-tag positions that callers set after
 * construction, along with attribute lookup by name.
 */
package jp.co.alnevik.docbuild.excel;

import java.util.HashMap;
import java.util.Map;

import jp.co.alnevik.docbuild.excel.cxp.Cxp;

/**
 * CellAttr.java<br>
 */
public class CellAttr {

    private Map<String, String> attrmap = new HashMap<String, String>();

    private String name;

    private int row;

    private int col;

    private int endTagLeft;

    private int endTagRight;

    /**
     * Only row and col come from the arguments; name is always Cxp.VAR_FR, and endTagLeft and
     * endTagRight stay 0 until set.
     */
    public CellAttr(String cxp, int row, int col) {
        this.row = row;
        this.col = col;
        this.name = Cxp.VAR_FR;
    }

    public String get(String attribute) {
        // Returns null for any attribute not present in attrmap.
        return attrmap.get(attribute);
    }

    public String getName() {
        return name;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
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
