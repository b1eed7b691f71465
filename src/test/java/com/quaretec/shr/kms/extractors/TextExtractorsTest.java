package com.quaretec.shr.kms.extractors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * The text extractor extensions the KMS indexer fires for a document's content (event category
 * 32, KM_Text_Extractors): the extension reads the stream and hands the text back in place of it.
 * An Excel workbook gives its sheet names and cell values, an HTML page its text without markup;
 * a document that cannot be read gives no text and the indexer goes on; another category does
 * nothing.
 */
public class TextExtractorsTest extends TestCase
{
    private static String fire(KMTextExtractorBase extractor, int category, InputStream in, String mimeType)
        throws Exception
    {
        Object[] args = { in, mimeType, "UTF-8" };
        assertEquals(0, extractor.fireEvent(category, 0, args));
        return (String) args[0];
    }

    public void testExtractsTextForTheIndexer() throws Exception
    {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("Rates");
        HSSFRow row = sheet.createRow(0);
        row.createCell(0).setCellValue("EUR");
        row.createCell(1).setCellValue(1.25);
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        workbook.write(xls);
        String text = fire(new EpnyXLSExtractor(), 32, new ByteArrayInputStream(xls.toByteArray()),
                           "application/vnd.ms-excel");
        assertTrue(text, text.indexOf("Rates") >= 0);
        assertTrue(text, text.indexOf("EUR\t1.25") >= 0);

        String html = "<html><head><title>Price list</title></head>"
            + "<body><p>Marlins <b>tickets</b> on sale</p></body></html>";
        text = fire(new EpnyHTMLExtractor(), 32, new ByteArrayInputStream(html.getBytes("UTF-8")), "text/html");
        assertTrue(text, text.indexOf("Marlins tickets on sale") >= 0);
        assertTrue(text, text.indexOf("<b>") < 0);

        assertNull(fire(new EpnyXLSExtractor(), 32, new ByteArrayInputStream("not a workbook".getBytes()),
                        "application/vnd.ms-excel"));
        Object[] args = { new ByteArrayInputStream(html.getBytes("UTF-8")), "text/html" };
        Object stream = args[0];
        assertEquals(0, new EpnyHTMLExtractor().fireEvent(31, 0, args));
        assertSame(stream, args[0]);
    }
}
