/*
 * Copies one file into an existing directory under the file's own name, replacing any file already
 * there with that name.
 */
package jp.co.alnevik.docbuild;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * ファイルコピー
 *
 */
public class FileCopy {
    /** コンストラクタ */
    private FileCopy() {
    }

    /**
     * ファイルを同じ名前でディレクトリにコピーする。
     * 
     * @param file
     *            コピー元ファイル
     * @param dir
     *            コピー先ディレクトリ
     * @throws IOException
     *             dirがディレクトリでない、コピーに失敗
     */
    public static void copy(String file, String dir) throws IOException {
        File dst_dir = new File(dir);
        // A path that does not exist also fails this check, so the directory is never created
        // here.
        if (!dst_dir.isDirectory()) {
            throw new IOException(dir + " is not a directory");
        }
        File src = new File(file);
        Files.copy(src.toPath(), new File(dst_dir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
