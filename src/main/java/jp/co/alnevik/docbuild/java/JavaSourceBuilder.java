/*
 * Writes the text SmartyExpWriter.getResponse builds from the inherited tokens to the named file
 * in the given charset, after the superclass output step and after creating any missing parent
 * directories.
 */
package jp.co.alnevik.docbuild.java;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jp.co.alnevik.docbuild.PBTextDocumentBuilder;
import jp.co.alnevik.docbuild.html.exp.SmartyExpWriter;

public class JavaSourceBuilder extends PBTextDocumentBuilder {

	/**
	 * Charset name for the writer; an unsupported name raises UnsupportedEncodingException, which
	 * output wraps in a RuntimeException.
	 */
	private String charset;
	
	public JavaSourceBuilder(String templatePath, String charset) {
		super(templatePath);
		this.charset = charset;
	}
	
	@Override
	public void output(String outFileName) {
		super.output(outFileName);
		
		File f = new File(outFileName);
		File dir = f.getParentFile();
		try {
			// getParentFile returns null for a bare name such as "Foo.java", so directory creation
			// is skipped then.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			f.createNewFile();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		// FileOutputStream truncates existing content, and the writer is closed even if writing
		// fails.
		try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(outFileName),
					charset)) {
			w.write(SmartyExpWriter.getResponse(tokens));
			w.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}
}
