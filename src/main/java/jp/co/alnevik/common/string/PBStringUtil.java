package jp.co.alnevik.common.string;

/**
 * 文字列関連ユーティリティ
 *
 */
public class PBStringUtil {
    /** コンストラクタ */
    private PBStringUtil() {
    }

    /**
     * nullを""に変換する。<br>
     * 入力値がnullの場合は""に変換して返し、それ以外の場合はそのまま返す。
     * @param str String
     * @return String
     */
    public static String toNotNull(String str) {
        // Never returns null, so callers can concatenate or call methods on the result without a
        // check; an empty input comes back unchanged.
        return str == null ? "" : str;
    }
}
