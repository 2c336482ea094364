package jp.co.alnevik.common.bean;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Bean関連ユーティリティ
 *
 */
public class PBBeanUtil {
    /** コンストラクタ */
    private PBBeanUtil() {
    }

    /**
     * beanのプロパティ値を型を変えずに取得する。
     * @param bean Object
     * @param name プロパティ名
     * @return Object
     * @throws Exception 取得に失敗した場合
     */
    public static Object getProperty(Object bean, String name) throws Exception {
        // PropertyUtils hands back the raw property object with no string conversion, unlike
        // BeanUtils.
        return PropertyUtils.getProperty(bean, name);
    }
}
