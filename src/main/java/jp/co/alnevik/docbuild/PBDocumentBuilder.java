package jp.co.alnevik.docbuild;

import java.util.Collection;
import java.util.Map;

/**
 * 変数アサインやファイル出力などの基本的な機能を実装するインターフェース
 *
 */
public interface PBDocumentBuilder {

    /**
     * ドキュメントをctxからrenderして、out_fileに出力する
     * 
     * @param out_file
     *            出力ファイル名
     */
    public void output(String out_file);

    /**
     * 変数を割り当てる。用意された形式の変数のみをサポートする。
     * 
     * @param key
     *            key
     * @param val
     *            val
     */
    public void assign(String key, String val);

    /**
     * オブジェクトの配列を割り当てる。
     * 
     * @param key
     *            key
     * @param objs
     *            objs
     */
    public void assign(String key, Object[] objs);

    /**
     * オブジェクトのコレクションを割り当てる。
     * 
     * @param key
     *            key
     * @param col
     *            col
     */
    public void assign(String key, Collection col);

    /**
     * オブジェクトを割り当てる。
     * 
     * @param key
     *            －
     * @param bean
     *            bean
     */
    public void assign(String key, Object bean);

    /**
     * beanオブジェクトをキーなしでassignする
     * 
     * @param bean
     *            bean
     */
    public void assign(Object bean);

    /**
     * assignされた変数のマップを返す。
     * 
     * @return assignされた変数マップ
     */
    public Map getAssignedValMap();

    /**
     * assignedListMapに含まれるオブジェクトから展開される
     * 
     * @return assignedListMapに含まれるオブジェクトから展開されるValMap
     */
    public Map getInnerValMap();

    /**
     * assignに割り当てられたリストの変数のマップを返す。
     * 
     * @return assignに割り当てられたリストの変数マップ
     */
    public Map getAssignedListMap();

    /**
     * テンプレート中でincludeするファイルを登録する.
     * 
     * @param include_file
     *            include素材ファイル
     */
    public void addIncludeFile(String include_file);
}
