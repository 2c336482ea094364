/*
 * Builds a small .xls template in memory, renders it through the Excel builder with three
 * per-sheet beans and two global values, and reads the result back with POI. It checks sheet
 * naming and both per-sheet and global placeholders. It also checks how a row holding a list path
 * expands into one row per element, or vanishes for an empty list, shifting the rows below it.
 */
package jp.co.alnevik.docbuild.excel;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import jp.co.alnevik.docbuild.PBDocmentBuilderFactory;
import jp.co.alnevik.docbuild.PBDocumentBuilder;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Row bean whose sku and qty properties fill the {$items.sku} and {$items.qty} cells.
     */
    public static class Item {
        private String sku;
        private int qty;

        public Item(String sku, int qty) {
            this.sku = sku;
            this.qty = qty;
        }

        public String getSku() {
            return sku;
        }

        public int getQty() {
            return qty;
        }
    }

    /**
     * Per-sheet bean: sheetName is expected to name the sheet, while title and items are reached
     * by {$title} and {$items...} within that sheet.
     */
    public static class Report {
        private String sheetName;
        private String title;
        private List items;

        public Report(String sheetName, String title, Item[] items) {
            this.sheetName = sheetName;
            this.title = title;
            this.items = Arrays.asList(items);
        }

        public String getSheetName() {
            return sheetName;
        }

        public String getTitle() {
            return title;
        }

        public List getItems() {
            return items;
        }
    }

    private static void row(HSSFSheet sheet, int r, String a, String b) {
        HSSFRow row = sheet.createRow(r);
        // createCell takes a short column index here, hence the casts.
        row.createCell((short) 0).setCellValue(a);
        row.createCell((short) 1).setCellValue(b);
    }

    private static String cell(HSSFSheet sheet, int r, int c) {
        return sheet.getRow(r).getCell((short) c).getStringCellValue();
    }

    @Test
    public void sheetPerElementWithListRowsExpanded() throws Exception {
        HSSFWorkbook template = new HSSFWorkbook();
        HSSFSheet tsheet = template.createSheet("template");
        row(tsheet, 0, "{$title}", "{$company}");
        row(tsheet, 1, "Name", "Qty");
        row(tsheet, 2, "{$items.sku}", "{$items.qty}");
        row(tsheet, 3, "Total", "{$total}");
        File template_file = tmp.newFile("template.xls");
        FileOutputStream fos = new FileOutputStream(template_file);
        template.write(fos);
        fos.close();

        PBDocumentBuilder builder = PBDocmentBuilderFactory.create(PBDocmentBuilderFactory.EXCEL, template_file.getPath(), "UTF-8");
        builder.assign("company", "ACME");
        builder.assign("total", "done");
        // Each element of the array given under PAR_SHEET_LIST is expected to become its own sheet
        // copied from the template.
        builder.assign(ExcelBuilder.PAR_SHEET_LIST, new Object[] {
                new Report("Q1/2026", "three", new Item[] { new Item("a", 1), new Item("b", 2), new Item("c", 3) }),
                new Report("Q1/2026", "one", new Item[] { new Item("d", 4) }),
                new Report("", "none", new Item[0]) });
        File out = new File(tmp.getRoot(), "out.xls");
        builder.output(out.getPath());

        HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(out));
        // Expected names: the slash is dropped from "Q1/2026", the repeat of that name gets a "1"
        // suffix, and the empty name falls back to "default".
        String[] names = { "Q12026", "Q120261", "default" };
        String[] titles = { "three", "one", "none" };
        String[][] skus = { { "a", "b", "c" }, { "d" }, {} };
        assertEquals(3, book.getNumberOfSheets());
        for (int s = 0; s < 3; s++) {
            HSSFSheet sheet = book.getSheetAt(s);
            assertEquals(names[s], book.getSheetName(s));
            assertEquals(titles[s], cell(sheet, 0, 0));
            assertEquals("ACME", cell(sheet, 0, 1));
            assertEquals("Name", cell(sheet, 1, 0));
            for (int i = 0; i < skus[s].length; i++) {
                assertEquals(skus[s][i], cell(sheet, 2 + i, 0));
            }
            // Worked example: three items fill rows 2 to 4 and push "Total" to row 5, while with
            // no items the list row is removed and "Total" stays at row 2.
            int total_row = 2 + skus[s].length;
            assertEquals("Total", cell(sheet, total_row, 0));
            assertEquals("done", cell(sheet, total_row, 1));
            assertEquals(total_row, sheet.getLastRowNum());
        }
        // The int qty of item "c" is expected as the string "3" in the third list row.
        assertEquals("3", cell(book.getSheetAt(0), 4, 1));
    }
}
