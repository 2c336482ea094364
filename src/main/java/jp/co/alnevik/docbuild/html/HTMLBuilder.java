package jp.co.alnevik.docbuild.html;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jp.co.alnevik.docbuild.PBTextDocumentBuilder;
import jp.co.alnevik.docbuild.html.exp.SmartyExpWriter;

public class HTMLBuilder extends PBTextDocumentBuilder{
	private String charset;

	public HTMLBuilder(String template_path, String charset){
		super(template_path);
		this.charset = charset;
	}

	/**
	 * ドキュメント生成を行います。<br>
	 * 生成ドキュメントはコンストラクタで指定された文字コードで出力されます。
	 */
	@Override
	public void output(String out_file) {
		// The parent output call runs first: it parses the template into tokens, written below.
		super.output(out_file);

		File file = new File(out_file);

		// 出力先ディレクトリがなければ作成する
		File pdir = file.getParentFile();
		try{
			// A failure to create the file is thrown as a RuntimeException.
			if(pdir != null && !pdir.exists()){
				pdir.mkdirs();
			}

			file.createNewFile();
		}catch(IOException e){
			throw new RuntimeException(e);
		}

		// The writer is opened with the charset given to the constructor and closed after writing.
		try(OutputStreamWriter w= new OutputStreamWriter(new FileOutputStream(out_file), charset)){
			w.write(SmartyExpWriter.getResponse(tokens));

			w.flush();
		}catch(IOException e){
			throw new RuntimeException(e);
		}


	}

}
