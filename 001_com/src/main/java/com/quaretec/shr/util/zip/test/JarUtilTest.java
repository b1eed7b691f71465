/*
 * Exercises JarUtil by round-tripping data through a jar. Each test builds an archive from a map
 * of named attributes, adds entries from temporary files, raw bytes or text, closes the output
 * stream, reopens the archive, and asserts that the attributes and entry contents read back match
 * what was written. Temporary input files come from createTempFile, which writes either bytes or
 * text and marks the file for deletion when the JVM exits. All three tests use the same archive
 * path myJar.zip, so the stream must be closed before the archive is reopened for reading.
 */
package com.quaretec.shr.util.zip.test;

import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 *
 * JarUtil Test
 *
 * @see com.quaretec.shr.util.zip.JarUtil
 */
public class JarUtilTest extends TestCase {

    /**
     * Static, so setApplicationName changes it for every instance of this test class.
     */
    public static String JAR_UTIL_TEST = "jarUtilTest";


    public JarUtilTest(String testName) {
        super(testName);
        setApplicationName(JAR_UTIL_TEST);
    }

    public void setApplicationName(String appName) {
        JAR_UTIL_TEST = appName;
    }

    /**
     *  JUnit setUp
     */
    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    /** Create a Temp-file and return a reference to the file.
     */
    private File createTempFile(String prefix, String suffix, Object data)
            throws Exception {

        // File.createTempFile adds no dot, so the caller's suffix must include one if an extension
        // is wanted; deleteOnExit removes the file when the JVM ends.
        File f = File.createTempFile(prefix, suffix);
        f.deleteOnExit();

        BufferedOutputStream bout = null;
        BufferedWriter bwr = null;

        // Only byte arrays and strings are written; any other data leaves the file empty. Closing
        // in finally releases the handle even when a write throws, and it flushes the buffered
        // content before the jar reads the file.
        try {
            if( data instanceof byte[] ) {
                bout = new BufferedOutputStream(new FileOutputStream(f));
                bout.write((byte[]) data);
            }
            else if( data instanceof String ) {
                bwr = new BufferedWriter(new FileWriter(f));
                bwr.write((String) data);
            }
        }
        finally {
            if( bout != null ) bout.close();
            if( bwr != null ) bwr.close();
        }
        return f;
    }

    /**
     * Test case for addEntry() and get*AsBytes() APIs
     */
    public void testJarFromFiles() throws Exception {
        try {

            byte[] data;
            HashMap m = new HashMap();
            m.put("MyName", "N1");
            m.put("MyLocation", "/foo/bar/foobar");

            // The map entries become archive attributes that getAttributeValue reads back below;
            // the returned stream stays open until it is closed explicitly.
            JarOutputStream jout = JarUtil.createJar("myJar.zip", m, 5);

            data = new byte[] { (byte) 0x0, (byte) 0x1, (byte) 0x2, (byte) 0x3,
                               (byte) 0x4, (byte) 0x5, (byte) 0x6, (byte) 0x7};

            // With no leading dot the temp name ends in txt rather than .txt; the contents are
            // checked by entry name, not by file name.
            File e1 = createTempFile("tt1", "txt", "A Quick brown fox jumps over the lazy dog");
            File e2 = createTempFile("tt2", "class", data);

            // Entries are stored under the given names, which are the keys used to read them back.
            JarUtil.addEntry(jout, e1, "e/e1");
            JarUtil.addEntry(jout, e2, "e/e2");

            // Closing finishes the archive and must happen before getJarFile opens the same path.
            jout.close();

            JarFile jarf = JarUtil.getJarFile("myJar.zip");
            String val = JarUtil.getAttributeValue(jarf, "MyName");
            Assert.assertEquals(val, "N1");

            val = JarUtil.getAttributeValue(jarf, "MyLocation");
            Assert.assertEquals(val, "/foo/bar/foobar");

            String txt = JarUtil.getJarEntryAsText(jarf, "e/e1");
            Assert.assertEquals(txt, "A Quick brown fox jumps over the lazy dog");

            byte[]bin = JarUtil.getJarEntryAsBytes(jarf, "e/e2");
            // Lengths are compared first so that the byte loop cannot index past the end of data.
            Assert.assertEquals(bin.length, data.length);
            for( int i = 0; i < bin.length; i++ ) {
                Assert.assertEquals(bin[i], data[i]);
            }
            jarf.close();

        }
        catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Test case for addEntryAsBytes() and get*AsBytes() APIs
     */
    public void testJar() throws Exception {
        try {

            byte[] data;
            HashMap m = new HashMap();
            m.put("MyName", "N1");
            m.put("MyLocation", "/foo/bar/foobar");

            JarOutputStream jout = JarUtil.createJar("myJar.zip", m, 5);

            data = new byte[] { (byte) 0x0, (byte) 0x1, (byte) 0x2, (byte) 0x3,
                               (byte) 0x4, (byte) 0x5, (byte) 0x6, (byte) 0x7};

            File e1 = createTempFile("tt1", ".txt", "A Quick brown fox jumps over the lazy dog");

            // An empty entry name is passed here, and the read below looks the entry up by the
            // temp file's own name, so the test expects that name to be used instead.
            JarUtil.addEntry(jout, e1, "");
            // Writes the byte array straight into the archive, without a temp file.
            JarUtil.addEntryAsBytes(jout, "e/e2", data);

            jout.close();

            JarFile jarf = JarUtil.getJarFile("myJar.zip");
            String val = JarUtil.getAttributeValue(jarf, "MyName");
            Assert.assertEquals(val, "N1");

            val = JarUtil.getAttributeValue(jarf, "MyLocation");
            Assert.assertEquals(val, "/foo/bar/foobar");

            String txt = JarUtil.getJarEntryAsText(jarf, e1.getName());
            Assert.assertEquals(txt, "A Quick brown fox jumps over the lazy dog");

            byte[]bin = JarUtil.getJarEntryAsBytes(jarf, "e/e2");
            Assert.assertEquals(bin.length, data.length);
            for( int i = 0; i < bin.length; i++ ) {
                Assert.assertEquals(bin[i], data[i]);
            }
            jarf.close();

        }
        catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Test case for addEntryAsText() and get*AsText() APIs
     */
    public void testJarMisc() throws Exception {
        try {

            HashMap m = new HashMap();
            m.put("MyName", "N1");
            m.put("MyLocation", "/foo/bar/foobar");

            JarOutputStream jout = JarUtil.createJar("myJar.zip", m, 9);

            String data = "Miscellaneous test";
            File e1 = createTempFile("tt1", ".txt", "A Quick brown fox jumps over the lazy dog");

            JarUtil.addEntry(jout, e1, "");
            // A text entry is written from a string; it is read back with getJarEntryAsText and
            // compared to that same string.
            JarUtil.addEntryAsText(jout, "e/e2", data);

            // Try a directory
            try {
                // Adding a directory must throw an Exception, which the empty catch absorbs.
                // Assert.fail throws an Error rather than an Exception, so if no exception occurs
                // the failure is not caught and ends the test.
                JarUtil.addEntry(jout, new File("C:\\"), "dir");
                Assert.fail("Should give errors for a directory");
            }
            catch (Exception e) {
            }

            // The test expects the archive to still hold the two earlier entries after the
            // directory was rejected.
            jout.close();

            JarFile jarf = JarUtil.getJarFile("myJar.zip");
            String val = JarUtil.getAttributeValue(jarf, "MyName");
            Assert.assertEquals(val, "N1");

            val = JarUtil.getAttributeValue(jarf, "MyLocation");
            Assert.assertEquals(val, "/foo/bar/foobar");

            String txt = JarUtil.getJarEntryAsText(jarf, e1.getName());
            Assert.assertEquals(txt, "A Quick brown fox jumps over the lazy dog");

            String bin = JarUtil.getJarEntryAsText(jarf, "e/e2");
            Assert.assertEquals(bin, data);
            jarf.close();

        }
        catch (Throwable e) {
            throw e;
        }
    }

}
