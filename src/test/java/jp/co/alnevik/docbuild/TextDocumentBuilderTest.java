/*
 * Drives the factory-made builders end to end: each test writes a template, assigns strings, beans
 * or arrays, calls output and compares the produced file with the expected text. The cases cover
 * HTML and Java text templates, backslash-escaped braces, nested foreach over bean lists, include
 * file copying, stray braces, errors for an unclosed foreach, and rendering tokens directly with
 * SmartyExpWriter.
 */
package jp.co.alnevik.docbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import jp.co.alnevik.docbuild.exp.SmartyExpWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextDocumentBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Bean whose name and lines properties are read through tag paths such as {$o.name} and
     * {$o.lines}; a null array leaves lines null.
     */
    public static class Order {
        private String name;
        private List lines;

        public Order(String name, Order[] lines) {
            this.name = name;
            this.lines = lines == null ? null : Arrays.asList(lines);
        }

        public String getName() {
            return name;
        }

        public List getLines() {
            return lines;
        }
    }

    /**
     * Writes in the platform default charset, which does not change the bytes because every
     * template here is plain ASCII.
     */
    private static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static String read(File file, String charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    @Test
    public void htmlFillsValuesBeansAndNestedLists() throws IOException {
        // The unassigned {$x} is expected to stay as literal text, the backslash before "{" is
        // dropped, and a bean assigned without a key is expected under its class name without
        // package, TextDocumentBuilderTest$Order.
        File template = write(tmp.newFile("page.html"), "<h1>{$title}</h1>{$user.name}/{$TextDocumentBuilderTest$Order.name}"
                + "{$x}\\{\n{foreach from=$orders item=o}<h2>{$o.name}</h2><ul>{foreach from=$o.lines item=l}"
                + "<li>{$l.name}</li>{/foreach}</ul>{/foreach}");
        // Reading the result back as ISO-8859-1 checks that the charset given here is the one used
        // to write "café".
        PBDocumentBuilder builder = PBDocmentBuilderFactory.create(PBDocmentBuilderFactory.HTML, template.getPath(), "ISO-8859-1");
        builder.assign("title", "caf\u00e9");
        builder.assign("user", (Object) new Order("Ann", null));
        builder.assign(new Order("Bob", null));
        builder.assign("orders", new Object[] { new Order("A", new Order[] { new Order("x", null), new Order("y", null) }),
                new Order("B", new Order[] { new Order("z", null) }) });
        File out = new File(tmp.getRoot(), "page.out.html");
        builder.output(out.getPath());

        assertEquals("<h1>caf\u00e9</h1>Ann/Bob{$x}{\n<h2>A</h2><ul><li>x</li><li>y</li></ul><h2>B</h2><ul><li>z</li></ul>",
                read(out, "ISO-8859-1"));
    }

    @Test
    public void javaSourceOpensClassBodyWithEscapedBrace() throws IOException {
        // Only the opening brace needs the backslash; the closing "}" after the foreach starts no
        // tag and is kept as text.
        File template = write(tmp.newFile("Foo.java.tpl"),
                "public class Foo \\{\n{foreach from=$fields item=f}    private String {$f.name};\n{/foreach}}\n");
        PBDocumentBuilder builder = PBDocmentBuilderFactory.create(PBDocmentBuilderFactory.JAVA, template.getPath(), "UTF-8");
        builder.assign("fields", new Object[] { new Order("a", null), new Order("b", null) });
        File out = new File(tmp.getRoot(), "Foo.java");
        builder.output(out.getPath());

        assertEquals("public class Foo {\n    private String a;\n    private String b;\n}\n", read(out, "UTF-8"));
    }

    @Test
    public void includeFilesBesideABareNamedTemplateAreCopiedToANewFolder() throws IOException {
        // A bare template name is resolved against the working directory.
        File template = write(new File("TextDocumentBuilderTest.html"), "<link href=\"include.css\">");
        File css = write(new File("TextDocumentBuilderTest.css"), "p {}");
        try {
            PBDocumentBuilder builder = PBDocmentBuilderFactory.create(PBDocmentBuilderFactory.HTML, template.getName(), "UTF-8");
            builder.addIncludeFile(css.getName());
            // The folders "new/dir" do not exist yet, so this also checks that output creates them
            // before copying.
            File out = new File(tmp.getRoot(), "new/dir/page.html");
            builder.output(out.getPath());

            assertEquals("p {}", read(new File(out.getParentFile(), css.getName()), "UTF-8"));
            assertEquals("<link href=\"include.css\">", read(out, "UTF-8"));
        } finally {
            template.delete();
            css.delete();
        }
    }

    @Test
    public void bracesThatStartNoTagStayText() throws IOException {
        // A brace followed by a space, the CSS braces and a trailing unclosed brace are all
        // expected to pass through unchanged.
        File template = write(tmp.newFile("style.html"), "{ a }<style>p { color: red; }</style>{$t} y { z");
        PBDocumentBuilder builder = PBDocmentBuilderFactory.create(PBDocmentBuilderFactory.HTML, template.getPath(), "UTF-8");
        builder.assign("t", "T");
        File out = new File(tmp.getRoot(), "style.out.html");
        builder.output(out.getPath());

        assertEquals("{ a }<style>p { color: red; }</style>T y { z", read(out, "UTF-8"));
    }

    /**
     * The timeout fails the test if parsing an unclosed block loops instead of throwing.
     */
    @Test(timeout = 10000)
    public void unclosedForeachIsReported() throws IOException {
        // The expected text after "near" is the line number and an excerpt starting at the
        // unclosed tag; in the second case the excerpt stops after 20 characters.
        String[][] cases = { { "x{foreach item=r}", "[1:{foreach item=r}]" },
                { "x{foreach item=r}{foreach item=l}{/foreach}{$r.name", "[1:{foreach item=r}{for]" } };
        for (int i = 0; i < cases.length; i++) {
            File template = write(tmp.newFile("bad" + i + ".html"), cases[i][0]);
            PBDocumentBuilder builder = PBDocmentBuilderFactory.create(PBDocmentBuilderFactory.HTML, template.getPath(), "UTF-8");
            try {
                builder.output(new File(tmp.getRoot(), "bad.out.html").getPath());
                fail();
            } catch (RuntimeException e) {
                assertEquals("invalid tag. near" + cases[i][1], e.getMessage());
            }
        }
    }

    @Test
    public void olderParserRendersWithItsWriter() {
        // The template path is never read because output is not called; the builder only supplies
        // the assigned values to the parser.
        PBDocumentBuilder builder = PBDocmentBuilderFactory.create(PBDocmentBuilderFactory.HTML, "unused.html", "UTF-8");
        builder.assign("t", "T");
        builder.assign("rows", new Object[] { new Order("n", null), new Order("n", null) });
        Object[] tokens = SmartyParser.parseTags("a{$t}b{foreach from=$rows item=r}[{$r.name}]{/foreach}c { d", builder);

        assertEquals("aTb[n][n]c { d", SmartyExpWriter.getResponse(tokens));
    }
}
