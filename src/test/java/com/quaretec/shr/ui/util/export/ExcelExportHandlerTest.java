package com.quaretec.shr.ui.util.export;

import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import junit.framework.TestCase;

/**
 * The Excel export writes a workbook: a bold header row with each list column's header (or its
 * attribute name when the widget has none), then one row per bio with the values as the user
 * sees them, line breaks kept as single line feeds.
 */
public class ExcelExportHandlerTest extends TestCase
{
   public void testListColumnsBecomeAWorkbook() throws Exception
   {
      ColumnInfo[] columns = new ColumnInfo[] { new ColumnInfo(widget("name", "Account name"), null),
         new ColumnInfo(widget("note", null), null) };
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ExcelExportHandler handler = new ExcelExportHandler(out);
      handler.processHeader(columns);
      handler.preProcessData(1);
      handler.processData(null, new Object[] { "ACME", "a\r\nb" }, new String[] { "ACME", "a\r\nb" });
      handler.postProcessData();

      HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
      HSSFSheet sheet = book.getSheet("Sheet1");
      assertEquals("Account name", sheet.getRow(0).getCell(0).getStringCellValue());
      assertEquals("note", sheet.getRow(0).getCell(1).getStringCellValue());
      assertTrue(sheet.getRow(0).getCell(0).getCellStyle().getFont(book).getBold());
      assertEquals("ACME", sheet.getRow(1).getCell(0).getStringCellValue());
      assertEquals("a\nb", sheet.getRow(1).getCell(1).getStringCellValue());
      assertNull(sheet.getRow(2));
   }

   /** a list column widget bound to an attribute, with a header or none */
   private static RuntimeFormWidgetInterface widget(final String attribute, final String header)
   {
      return (RuntimeFormWidgetInterface) Proxy.newProxyInstance(ExcelExportHandlerTest.class.getClassLoader(),
         new Class[] { RuntimeFormWidgetInterface.class }, new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
               if ("getAttribute".equals(method.getName()))
                  return attribute;
               if ("getHeader".equals(method.getName()))
                  return header;
               return null;
            }
         });
   }
}
