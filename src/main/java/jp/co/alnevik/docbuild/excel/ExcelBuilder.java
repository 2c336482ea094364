/*
 * Fills an HSSF workbook from a template sheet named "template", using one bean per output sheet.
 * output loads the template file and copies that sheet, with its styles and fonts, into a new
 * workbook. For each object in the list assigned under PAR_SHEET_LIST, it clones that copy into a
 * new sheet, repeats each list row once per list element, and replaces every string cell with its
 * VarCxp output. innerValMap is shared state: it is reset to each bean's properties before the
 * sheet is filled and receives list element values as cells are rendered. The working template
 * copy at index 0 is removed before the file is written.
 */
package jp.co.alnevik.docbuild.excel;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.alnevik.docbuild.PBDocumentBuilderBase;
import jp.co.alnevik.docbuild.excel.cxp.CellCxpFactory;
import jp.co.alnevik.docbuild.excel.cxp.Cxp;
import jp.co.alnevik.docbuild.excel.cxp.VarCxp;
import jp.co.alnevik.docbuild.excel.util.ExcelUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Excel builder
 *
 */
public class ExcelBuilder extends PBDocumentBuilderBase {
    /** シート名を取得するプロパティ名 */
    private static final String SHEET_NAME = "sheetName";

    /**
     * Key in assignedListMap whose list supplies one object per output sheet; it must be assigned
     * before output runs.
     */
    public static final String PAR_SHEET_LIST = "par_sheet_list";

    /**
     * Name of the sheet read from the template file, and also the name of the working copy in the
     * output workbook that addSheet clones from.
     */
    private static final String TEMPLATE = "template";

    private String charset;

    /** Font cache of this builder, cleared on each sheet clone. */
    private final Map<Short, HSSFFont> fontMap = new HashMap<Short, HSSFFont>();

    /**
     * Constructor for Document
     * 
     * @param template_path
     *            template path
     * @param charset
     *            charset
     */
    public ExcelBuilder(String template_path, String charset) {
        super(template_path);
        this.charset = charset;
    }

    /**
     * {@inheritDoc}
     */
    public void output(String out_file) {
        try {
            // The template is read from templatePath when output runs, not at construction, so the
            // file must exist at that point.
            POIFSFileSystem templatefs = new POIFSFileSystem(new FileInputStream(templatePath));
            HSSFWorkbook template_workbook = new HSSFWorkbook(templatefs);

            HSSFWorkbook out_workbook = new HSSFWorkbook();
            // If the file has no sheet named TEMPLATE, getSheet gives null, and the copy below
            // fails with an exception that is wrapped in a RuntimeException.
            HSSFSheet template_sheet = template_workbook.getSheet(TEMPLATE);
            // Copying across workbooks makes cloneCellStyle build new styles and fonts in
            // out_workbook; later sheets clone from this copy inside the same workbook, so they
            // reuse its styles.
            cloneSheet(template_workbook, out_workbook, TEMPLATE, template_sheet);
            // A missing entry gives null and the iterator call throws; because the Collection
            // overload of assign stores the collection as given, the value must be a List for this
            // cast.
            List par_sheet_list = (List) getAssignedListMap().get(PAR_SHEET_LIST);
            for (Iterator it = par_sheet_list.iterator(); it.hasNext();) {
                addSheet(out_workbook, it.next());
            }
            // The template copy was the first sheet created, so it sits at index 0; removing it
            // leaves only the filled sheets in list order.
            out_workbook.removeSheetAt(0);
            try (FileOutputStream out = new FileOutputStream(out_file)) {
                out_workbook.write(out);
            }
        } catch (Exception e) {
            // Every failure, including IO and bean access errors, surfaces as a RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * templateのシートをもとをコピーしたカラを取得する。
     * 
     * @param src_workbook
     * @param dst_workbook
     * @param dst_sheetname
     * @param src_sheet
     * @return
     */
    private HSSFSheet cloneSheet(HSSFWorkbook src_workbook, HSSFWorkbook dst_workbook, String dst_sheetname,
            HSSFSheet src_sheet) {
        HSSFSheet dst_sheet = dst_workbook.createSheet(dst_sheetname);
        fontMap.clear();

        int max_col = 0;
        Iterator rowit = src_sheet.rowIterator();
        while (rowit.hasNext()) {
            HSSFRow row = (HSSFRow) rowit.next();
            // Rows keep their source row numbers, and rows that the iterator does not return stay
            // absent in the copy.
            HSSFRow orow = dst_sheet.createRow(row.getRowNum());
            copyRow(src_workbook, row, dst_workbook, orow);
            // max_col ends as the largest getLastCellNum of any copied row, and column widths are
            // copied for columns 0 through that value.
            max_col = Math.max(max_col, orow.getLastCellNum());
        }
        // 列幅のコピー
        for (short c = 0; c <= max_col; c++) {
            dst_sheet.setColumnWidth(c, src_sheet.getColumnWidth(c));
        }
        return dst_sheet;
    }

    /**
     * src_sheetをコピーし、リストの行はリストのデータ数分の行に複製する
     * 
     * @param src_workbook
     *            コピー元
     * @param dst_workbook
     *            出力
     * @param dst_sheetname
     *            出力名
     * @param src_sheet
     *            コピー元
     * @param par_sheet_obj
     *            シートの情報を保持するオブジェクト
     * @return 出力シート
     */
    private HSSFSheet cloneSheetWithListSize(HSSFWorkbook src_workbook, HSSFWorkbook dst_workbook,
            String dst_sheetname, HSSFSheet src_sheet, Object par_sheet_obj) {
        HSSFSheet dst_sheet = dst_workbook.createSheet(dst_sheetname);
        fontMap.clear();

        int max_col = 0;
        // Rows that the list blocks so far added (or, for an empty list, removed) beside the
        // template, so that later template rows shift by that many.
        int oAddRow = 0;
        Iterator rowit = src_sheet.rowIterator();
        while (rowit.hasNext()) {
            HSSFRow row = (HSSFRow) rowit.next();
            boolean listrow = false;
            HSSFCell basecell = null;
            // The first cell from the left that Cxp.isSmartyList accepts marks the row as a list
            // row and fixes which list controls the repetition.
            for (short c = row.getFirstCellNum(); c <= row.getLastCellNum(); c++) {
                HSSFCell cell = row.getCell(c);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                    String cellval = cell.getStringCellValue();
                    if (Cxp.isSmartyList(cellval)) {
                        listrow = true;
                        basecell = cell;
                        break;
                    }
                }
            }
            if (listrow) {
                // リストのフィールドがある、データ数分行とスタイルを追加する。
                VarCxp topCellCxp = (VarCxp) CellCxpFactory.getInstance(basecell.getStringCellValue(), this, row
                        .getRowNum(), basecell.getCellNum());
                // Only basecell's key base is read, so the row repeats once for each element of
                // that list; getListProperty gives an empty list when the property is absent,
                // null, or of another type.
                List list = getListProperty(par_sheet_obj, topCellCxp.getKeyBase());
                // The row is repeated once per list element, and an empty list drops it; with 3
                // elements the rows land at r, r+1, r+2.
                for (int i = 0; i < list.size(); i++) {
                    HSSFRow orow = dst_sheet.createRow(row.getRowNum() + oAddRow);
                    copyRow(src_workbook, row, dst_workbook, orow);
                    oAddRow++;
                    max_col = Math.max(max_col, orow.getLastCellNum());
                }
                // The first copy takes the template row's own place, so the rows after the block
                // shift by one less than the list size.
                oAddRow--;
            } else {
                // Example: for template rows 0, 1 (a list row) and 2 with a 3-element list, the
                // block fills rows 1 to 3, oAddRow ends at 2, and row 2 lands at 4; with an empty
                // list, oAddRow is -1 and row 2 lands at 1.
                HSSFRow orow = dst_sheet.createRow(row.getRowNum() + oAddRow);
                copyRow(src_workbook, row, dst_workbook, orow);
                max_col = Math.max(max_col, orow.getLastCellNum());
            }
        }
        // 列幅のコピー
        for (short c = 0; c <= max_col; c++) {
            dst_sheet.setColumnWidth(c, src_sheet.getColumnWidth(c));
        }
        return dst_sheet;
    }

    /**
     * 一行をコピーする
     * 
     * @param src_workbook
     * @param row
     * @param dst_workbook
     * @param orow
     */
    private void copyRow(HSSFWorkbook src_workbook, HSSFRow row, HSSFWorkbook dst_workbook, HSSFRow orow) {
        // Columns without a cell are skipped, so gaps in the row stay gaps and each copied cell
        // keeps its column index.
        for (short c = row.getFirstCellNum(); c <= row.getLastCellNum(); c++) {
            HSSFCell cell = row.getCell(c);
            if (cell != null) {
                HSSFCell ocell = orow.createCell(c);
                copyCell(src_workbook, dst_workbook, cell, ocell);
            }
        }
    }

    /**
     * 一つのセルをコピーする
     * 
     * @param src_workbook
     * @param dst_workbook
     * @param src_cell
     * @param dst_cell
     */
    private void copyCell(HSSFWorkbook src_workbook, HSSFWorkbook dst_workbook, HSSFCell src_cell,
            HSSFCell dst_cell) {
        // The style is set before the value because the NUMERIC branch checks the destination
        // cell's date format, which comes from this style.
        dst_cell.setCellStyle(cloneCellStyle(src_workbook, src_cell.getCellStyle(), dst_workbook));

        switch (src_cell.getCellType()) {
        case HSSFCell.CELL_TYPE_BLANK:
            break;
        case HSSFCell.CELL_TYPE_BOOLEAN:
            dst_cell.setCellValue(src_cell.getBooleanCellValue());
            break;
        case HSSFCell.CELL_TYPE_ERROR:
            dst_cell.setCellValue(src_cell.getErrorCellValue());
            break;
        case HSSFCell.CELL_TYPE_FORMULA:
            // Formulas are copied as text, so their cell references keep the addresses written in
            // the template even in rows moved by list expansion.
            dst_cell.setCellFormula(src_cell.getCellFormula());
            break;
        case HSSFCell.CELL_TYPE_NUMERIC:
            if (HSSFDateUtil.isCellDateFormatted(dst_cell)) {
                dst_cell.setCellValue(src_cell.getDateCellValue());
            } else {
                dst_cell.setCellValue(src_cell.getNumericCellValue());
            }
            break;
        case HSSFCell.CELL_TYPE_STRING:
            // String cells are written with UTF-16 encoding so that non-Latin text keeps its
            // characters.
            dst_cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            dst_cell.setCellValue(src_cell.getStringCellValue());
            break;
        default:
            break;
        }
    }

    /**
     * CellStyleをコピーしたものを作る
     * 
     * @param src_workbook
     * @param src_style
     * @param dst_workbook
     * 
     * @return
     */
    private HSSFCellStyle cloneCellStyle(HSSFWorkbook src_workbook, HSSFCellStyle src_style, HSSFWorkbook dst_workbook) {
        // Within one workbook the style object is reused as it is, so sheets cloned by addSheet
        // share the template copy's styles, and only a cross-workbook copy builds a new style.
        if (src_workbook == dst_workbook) {
            return src_style;
        }
        HSSFCellStyle newStyle = dst_workbook.createCellStyle();

        newStyle.setAlignment(src_style.getAlignment());
        newStyle.setBorderBottom(src_style.getBorderBottom());
        newStyle.setBorderLeft(src_style.getBorderLeft());
        newStyle.setBorderRight(src_style.getBorderRight());
        newStyle.setBorderTop(src_style.getBorderTop());
        newStyle.setBottomBorderColor(src_style.getBottomBorderColor());
        newStyle.setDataFormat(src_style.getDataFormat());
        newStyle.setFillBackgroundColor(src_style.getFillBackgroundColor());
        newStyle.setFillForegroundColor(src_style.getFillForegroundColor());
        newStyle.setFillPattern(src_style.getFillPattern());
        newStyle.setHidden(src_style.getHidden());
        newStyle.setIndention(src_style.getIndention());
        newStyle.setLeftBorderColor(src_style.getLeftBorderColor());
        newStyle.setLocked(src_style.getLocked());
        newStyle.setRightBorderColor(src_style.getRightBorderColor());
        newStyle.setRotation(src_style.getRotation());
        newStyle.setTopBorderColor(src_style.getTopBorderColor());
        newStyle.setVerticalAlignment(src_style.getVerticalAlignment());
        newStyle.setWrapText(src_style.getWrapText());

        // フォントはインデックスごとに一度だけ作成して使い回す
        short fontidx = src_style.getFontIndex();

        // Example: two source styles with font index 5 in one sheet copy share one new font, and
        // the next sheet copy, after fontMap is cleared, makes another.
        HSSFFont font = fontMap.get(fontidx);
        if (font == null) {
            font = dst_workbook.createFont();
            fontMap.put(fontidx, font);
            try {
                // The font is cached before its properties are copied, so if copyProperties fails,
                // the error is only printed and the bare new font is still used and not retried
                // for that index.
                BeanUtils.copyProperties(font, src_workbook.getFontAt(fontidx));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        newStyle.setFont(font);

        return newStyle;
    }

    /**
     * ${hoge.key1}、${hoge.key1.key2}変数を置換して、シートを追加する
     * 
     * @param out_workbook
     *            workbook
     * @param par_sheet_obj
     *            par_sheet_obj
     * @throws Exception
     *             Exception
     */
    private void addSheet(HSSFWorkbook out_workbook, Object par_sheet_obj) throws Exception {
        // listo.hogeに対してキャッシュ処理
        Map<String, List<Object>> listCache = new HashMap<String, List<Object>>();
        // Both maps are created per call, so the caches hold keys for this sheet only;
        // listIndCache records the output row where each list key is first seen.
        Map<String, Integer> listIndCache = new HashMap<String, Integer>();

        // Resets innerValMap to this bean's properties before any cell is rendered, so values from
        // the previous sheet do not carry over.
        expandObjValueToInnerMap(par_sheet_obj);

        try {
            // テンプレートからシートを複製する
            String sheet_name = ExcelUtil.toSafeSheetName(BeanUtils.getProperty(par_sheet_obj, SHEET_NAME), out_workbook);
            // Source and destination are the same workbook, and list rows are already expanded
            // here, giving each list element its own row.
            HSSFSheet out_sheet = cloneSheetWithListSize(out_workbook, out_workbook, sheet_name, out_workbook
                    .getSheet(TEMPLATE), par_sheet_obj);

            for (Iterator rowit = out_sheet.rowIterator(); rowit.hasNext();) {
                HSSFRow row = (HSSFRow) rowit.next();
                int r = row.getRowNum();
                boolean list_row = false;
                VarCxp listTopCellCxp = null;
                // Every string cell is turned into a VarCxp, list or not, and its output string
                // replaces the cell text.
                for (short c = row.getFirstCellNum(); c <= row.getLastCellNum(); c++) {
                    HSSFCell cell = row.getCell(c);
                    if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                        VarCxp varcxp = (VarCxp) CellCxpFactory.getInstance(cell.getStringCellValue(), this, r, c);
                        if (varcxp.isListVal()) {
                            List list = listCache.get(varcxp.getKeyBase());
                            if (list == null) {
                                list = getListProperty(par_sheet_obj, varcxp.getKeyBase());
                                listCache.put(varcxp.getKeyBase(), list);
                                listIndCache.put(varcxp.getKeyBase(), r);

                            }
                            int index = listIndCache.get(varcxp.getKeyBase()).intValue();
                            // Example: a list first met at row 4 fills rows 4, 5 and 6, which read
                            // elements 0, 1 and 2.
                            Object obj = list.get(r - index);
                            // TODO 無駄にgetProperty毎回あとで改善する
                            Object value = getProperty(obj, varcxp.getKeyProp());

                            // The element's value is stored in innerValMap under keyBase.keyProp
                            // before getOutputString is called, and the next element of the same
                            // list overwrites that key.
                            getInnerValMap().put(varcxp.getKeyBase() + "." + varcxp.getKeyProp(), value);
                            cell.setCellValue(varcxp.getOutputString());
                        } else {
                            cell.setCellValue(varcxp.getOutputString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("invalid obj, can't get " + SHEET_NAME + " property from " + par_sheet_obj.getClass());
            e.printStackTrace();
            // After printing, the original exception is rethrown unchanged, and output wraps it.
            throw e;
        }
    }

    /**
     * bean内の全POJOプロパティを展開して、innerValMapに格納する。
     * 
     * @param bean
     *            シートの情報を保持するコンテナオブジェクト
     */
    private void expandObjValueToInnerMap(Object bean) {
        // Clearing first also drops list element entries that addSheet added for the previous
        // sheet.
        getInnerValMap().clear();
        try {
            getInnerValMap().putAll(BeanUtils.describe(bean));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param obj
     * @param property
     * @return
     */
    private Object getProperty(Object obj, String property) {
        try {
            // Finds the property by exact name among the bean's descriptors and calls its read
            // method with no arguments; an unknown name throws inside the try, so it reaches the
            // caller wrapped twice.
            BeanInfo info = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] properties = info.getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++) {
                if (properties[i].getName().equals(property)) {
                    Method r_method = properties[i].getReadMethod();
                    return r_method.invoke(obj, null);
                }
            }
            throw new RuntimeException("can't get " + obj.getClass() + "#" + property);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param parent_obj
     * @param property
     * @return
     */
    private List getListProperty(Object parent_obj, String property) {
        // The result is an empty list when the property is absent, null, or neither an array nor a
        // List; only the null and wrong-type cases print a message.
        try {
            BeanInfo info = Introspector.getBeanInfo(parent_obj.getClass());
            PropertyDescriptor[] properties = info.getPropertyDescriptors();
            List list = new ArrayList();
            for (int i = 0; i < properties.length; i++) {
                if (properties[i].getName().equals(property)) {
                    Method r_method = properties[i].getReadMethod();
                    Object obj = r_method.invoke(parent_obj, null);
                    if (obj == null) {
                        System.err.println("can't get list or array from " + parent_obj.getClass() + ":" + property
                                + " value is null.");
                        return list;
                    } else if (obj.getClass().isArray()) {
                        // Arrays.asList needs an object array, so a primitive array such as int[]
                        // fails this cast, and the catch wraps the ClassCastException.
                        return Arrays.asList((Object[]) obj);
                    } else if (obj instanceof List) {
                        // The bean's own List is returned as it is, so addSheet reads the bean's
                        // elements directly.
                        return (List) obj;
                    } else {
                        System.err.println("not array or list " + parent_obj.getClass() + ":" + property);
                        return list;
                    }
                }
            }
            return list;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
