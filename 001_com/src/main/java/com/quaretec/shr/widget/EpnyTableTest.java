/*
 * Checks that an XML-backed table model reads rows from the elements named row and reads cells
 * from their attributes.
 */
package com.quaretec.shr.widget;

import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.w3c.dom.Document;

public class EpnyTableTest extends TestCase {

    public void testLoadingTable() throws Exception {
        // Two row elements carry the attributes col0 and col1, so the model should report 2 rows
        // and 2 columns.
        String xml = "<xml><rows><row col0=\"0\" col1=\"1\" /><row col0=\"3\" col1=\"4\" /></rows></xml>";
        Document d = XMLUtil.createDocumentFromString(xml,
                System.getProperty("file.encoding"));
        ArrayList columnNames = new ArrayList();
        columnNames.add("col0");
        columnNames.add("col1");
        // Null labels are allowed; the four-argument constructor finds rows with
        // getElementsByTagName on the row tag name.
        EpnyTableModel table = new XMLEpnyTableModelImpl(
                d.getDocumentElement(), "row", columnNames, null);
        String cell;
        assertEquals(2, table.getRowCount());
        assertEquals(2, table.getColumnCount());
        cell = (String) table.getValueAt(0, 0);
        assertEquals("0", cell);
        // Row 1, column 1 is the col1 attribute of the second row, which is 4.
        cell = (String) table.getValueAt(1, 1);
        assertEquals("4", cell);
    }

    public EpnyTableTest(String name) {
        super(name);
    }

    @Override
    public void setUp() throws Exception {
        super.setUp();
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
    }

    public static Test suite() {
        return new TestSuite(EpnyTableTest.class);
    }

}
