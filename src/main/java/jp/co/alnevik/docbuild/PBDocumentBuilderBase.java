/*
 * Keeps the variables a builder renders from. Plain values and bean properties go into
 * assignedValMap under dotted keys, and arrays and collections go into assignedListMap;
 * innerValMap is left for subclasses to fill. Include files are recorded as paths under the
 * template's directory and are copied out when copyIncludeFiles is called. The getters hand out
 * the maps themselves, so subclasses and callers change the same state.
 */
package jp.co.alnevik.docbuild;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * PBDocumentBuilderBase<br>
 * 変数アサインやファイル出力などの基本的な機能を実装する。<br>
 * テンプレートライブラリの違いを吸収するポイントから継承する。
 *
 */
public abstract class PBDocumentBuilderBase implements PBDocumentBuilder {

    /** テンプレートのパス */
    protected String templatePath;

    /** テンプレートディレクトリ */
    private String templateDir;

    /** assignされた変数保持 */
    private Map assignedValMap;

    /** assignに割り当てられたリストの変数マップ */
    private Map assignedListMap;

    /** assignedListMapに含まれるオブジェクトから展開されるValMap */
    private Map innerValMap;

    /** テンプレート中でincludeされるファイルリスト */
    private List includeFileList;

    /**
     * コンストラクタ
     * 
     * @param template_path
     *            テンプレートファイルパス
     */
    public PBDocumentBuilderBase(String template_path) {
        templatePath = template_path;
        // All maps start empty and are assigned only here, so map references taken from the
        // getters stay valid for the builder's life.
        assignedValMap = new HashMap();
        innerValMap = new HashMap();
        assignedListMap = new HashMap();
        includeFileList = new ArrayList();

        File template_file = new File(template_path);
        // Resolved against the absolute path, so a bare file name gives the working directory.
        templateDir = template_file.getAbsoluteFile().getParent();
    }

    /**
     * {@inheritDoc}
     */
    public void assign(String key, String val) {
        // A repeated key overwrites the earlier value, including one written by the bean
        // overloads.
        assignedValMap.put(key, val);
    }

    /**
     * @param objs
     */
    public void assign(String key, Object[] objs) {
        // Arrays.asList wraps objs without copying, so later changes to the array show in the
        // stored list.
        assignedListMap.put(key, Arrays.asList(objs));
    }

    /**
     * @param col
     */
    public void assign(String key, Collection col) {
        // Stored as given; array and collection keys share this map, so the last assign for a key
        // wins.
        assignedListMap.put(key, col);
    }

    /**
     * @param bean
     */
    public void assign(Object bean) {
        // Example: for class com.example.Item, stripping the package name leaves ".Item", and
        // replaceFirst drops the dot, giving "Item".
        String class_name = bean.getClass().getName().substring(bean.getClass().getPackage().getName().length())
                .replaceFirst("\\.", "");
        try {
            Map valmap = BeanUtils.describe(bean);
            for (Iterator it = valmap.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                // Each described property becomes "Item.<property>", so two beans of the same
                // class overwrite each other's keys.
                assignedValMap.put(class_name + "." + key, valmap.get(key));
            }
        } catch (IllegalAccessException e) {
            // Describe failures are thrown; describe reads every property before any is assigned.
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param bean
     */
    public void assign(String key, Object bean) {
        try {
            // Works like assign(Object), but the prefix is the given key: key "row" and property
            // "id" give "row.id".
            Map valmap = BeanUtils.describe(bean);
            for (Iterator it = valmap.keySet().iterator(); it.hasNext();) {
                String prop = (String) it.next();
                assignedValMap.put(key + "." + prop, valmap.get(prop));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return assignedValMap
     */
    public Map getAssignedValMap() {
        // Returns the live map rather than a copy.
        return assignedValMap;
    }

    /**
     * @return innerValMap
     */
    public Map getInnerValMap() {
        return innerValMap;
    }

    /**
     * @return assignedListMap
     */
    public Map getAssignedListMap() {
        return assignedListMap;
    }

    /**
     * テンプレート中でincludeするファイルを登録する
     * 
     * @param include_file
     *            include素材ファイル
     */
    public void addIncludeFile(String include_file) {
        // Example: template /tpl/report.html with include "css/a.css" gives /tpl/css/a.css; the
        // name is appended as given, without normalizing.
        includeFileList.add(templateDir + File.separator + include_file);
    }

    /**
     * include素材ファイルを指定したパスにコピーする。
     * 
     * @param path
     *            出力先のパス
     * @throws IOException
     *             パスがディレクトリでない、コピーに失敗
     */
    protected void copyIncludeFiles(String path) throws IOException {
        // Files are copied in registration order, and an exception from one copy ends the loop
        // before the rest are copied.
        for (Iterator iter = includeFileList.iterator(); iter.hasNext();) {
            String include_file = (String) iter.next();
            FileCopy.copy(include_file, path);
        }
    }
}
