/*
 * Creates a document builder by reflection. The builder id picks a class from a fixed table, and
 * that class's public (String, String) constructor is called with the template path and the
 * charset.
 */
package jp.co.alnevik.docbuild;

import java.lang.reflect.Constructor;

import jp.co.alnevik.docbuild.excel.ExcelBuilder;
import jp.co.alnevik.docbuild.html.HTMLBuilder;
import jp.co.alnevik.docbuild.java.JavaSourceBuilder;

/**
 * DocumentBuilderを返すファクトリ
 *
 */
public class PBDocmentBuilderFactory {

    /**
     * Indexed by the id constants below, so the array order must stay HTML, EXCEL, JAVA.
     */
    private static final Class[] builder = { HTMLBuilder.class, ExcelBuilder.class, JavaSourceBuilder.class };

    public final static int HTML = 0;

    public final static int EXCEL = 1;

    public final static int JAVA = 2;

    /**
     * PBDocumentBuilder実装クラスを作成して返す。
     * 
     * @param builder_id
     *            HTML, EXCEL, JAVA
     * @param template_path
     *            テンプレートファイルパス
     * @param charset
     *            文字コード
     * @return PBDocumentBuilder
     */
    public static PBDocumentBuilder create(int builder_id, String template_path, String charset) {
        // An id outside 0 to 2 throws ArrayIndexOutOfBoundsException here, outside the try, so it
        // is not wrapped.
        Class builder_cls = builder[builder_id];
        try {
            // Every class in the table must have a public constructor taking exactly (String,
            // String).
            Constructor cons = builder_cls.getConstructor(new Class[] { String.class, String.class });
            return (PBDocumentBuilder) cons.newInstance(new Object[] { template_path, charset });
        } catch (Exception e) {
            // Any reflective failure, or an exception thrown by the constructor itself, is
            // rethrown as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
