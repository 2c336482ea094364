/*
 * Reads the template from templatePath and parses it into tokens with SmartyParser, passing this
 * builder along; it then makes sure the output file's folder exists and copies the include files
 * into it. Writing the tokens out is left to subclasses.
 */
package jp.co.alnevik.docbuild;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.co.alnevik.docbuild.html.SmartyParser;

/**
 * PBTextDocumentBuilder<br>
 * テキストテンプレートを解析してトークン列にする。<br>
 * トークン列の出力はサブクラスで行う。
 *
 */
public abstract class PBTextDocumentBuilder extends PBDocumentBuilderBase {

    /** テンプレートを解析したトークン列 */
    protected Object[] tokens;

    /**
     * コンストラクタ
     * 
     * @param template_path
     *            テンプレートファイルパス
     */
    public PBTextDocumentBuilder(String template_path) {
        super(template_path);
    }

    /**
     * テンプレートを解析してtokensに格納し、include素材ファイルを出力先ディレクトリにコピーする。
     * 
     * @param out_file
     *            出力ファイル名
     */
    public void output(String out_file) {
        try {
            // The template is read in the platform's default charset.
            String text = new String(Files.readAllBytes(Paths.get(templatePath)));
            tokens = SmartyParser.parseTags(text, this);

            // The absolute form is needed so that a bare name such as "page.html" still has a
            // parent folder; without it getParentFile returns null.
            File out_dir = new File(out_file).getAbsoluteFile().getParentFile();
            out_dir.mkdirs();
            copyIncludeFiles(out_dir.getPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
