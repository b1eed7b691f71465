package com.calravio.cs.common.config;

import com.calravio.cs.exceptions.GenRuntimeException;

import java.io.File;
import java.util.Enumeration;

import junit.framework.TestCase;

/**
 * The XML configuration store that ConfigurationStore opens (root folder from
 * ssacsconfig.properties): an application folder, a folder per collection, an XML file per
 * configuration holding its parameters and groups. What is written is read back by a new store.
 */
public class XMLApplicationConfigTest extends TestCase {

    public void testConfigurationWrittenAndReadBack() {
        File root = new File(System.getProperty("java.io.tmpdir"), "cfgstore" + System.nanoTime());
        new File(root, "UMS").mkdirs();

        ApplicationConfig app = new XMLApplicationConfig(root.getPath(), "UMS");
        ConfigCollection coll = app.addCollection("RegUserStoreImpl");
        Configuration config = coll.addConfiguration("Item1");
        config.setParameter("DataProvider", "JDBC");
        config.setParameter("MaxRows", "50");
        Group group = config.addGroup("FieldCaption");
        group.setParameter("name", "Name");
        assertTrue(new File(root, "UMS/RegUserStoreImpl/Item1.xml").exists());

        Configuration again = new XMLApplicationConfig(root.getPath(), "UMS")
            .getCollection("RegUserStoreImpl").getConfiguration("Item1");
        assertEquals("JDBC", again.getParameter("DataProvider"));
        assertEquals("50", again.getParameter("MaxRows"));
        assertEquals("Name", again.getGroup("FieldCaption").getParameter("name"));
        Enumeration names = again.parameters();
        assertEquals("DataProvider", names.nextElement());
        assertEquals("MaxRows", names.nextElement());
        assertFalse(names.hasMoreElements());

        try {
            coll.addConfiguration("Item1");
            fail("a configuration is added once");
        } catch (GenRuntimeException expected) {
        }
        try {
            coll.getConfiguration("Item2");
            fail("no such configuration");
        } catch (GenRuntimeException expected) {
        }
    }
}
