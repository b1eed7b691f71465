/*
 * Runs FindInFiles and MixedCaseGuidFinder through their main methods on files written into a
 * fresh temporary directory, then reads the report file each tool writes and checks its text.
 * setUp makes the directory, write creates an input file with any missing parent folders, and read
 * returns a whole file as a string. Each test writes its inputs, calls main with the input paths
 * followed by the output path, and asserts on the report.
 */
package com.quaretec.shr.metadata.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * The two metadata file checkers run through their command lines: FindInFiles reports the
 * quoted names of a word list that a source file spells in another case, MixedCaseGuidFinder the
 * id values of module (.ebm) files that are not upper case.
 */
public class MetadataFileToolsTest extends TestCase {

    private File _dir;

    protected void setUp() throws IOException {
        // createTempFile reserves a unique name as a plain file; deleting it and calling mkdirs
        // turns that name into an empty directory for this test.
        _dir = File.createTempFile("metatools", "");
        _dir.delete();
        _dir.mkdirs();
    }

    private File write(String name, String text) throws IOException {
        File f = new File(_dir, name);
        // Creates intermediate folders so nested names such as "src/a/Uses.java" can be written in
        // one call.
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private static String read(File f) throws IOException {
        // The buffer is sized to the file length, and the bytes are decoded with the platform's
        // default charset.
        byte[] b = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        in.read(b);
        in.close();
        return new String(b);
    }

    public void testFindInFilesReportsOtherCase() throws IOException {
        write("src/a/Uses.java", "class Uses {\n String a = \"account_id\";\n String b = \"Account_Id\";\n}\n");
        write("src/a/notes.txt", "\"ACCOUNT_ID\"\n");
        File words = write("words.txt", "\"account_id\"\n\"other\"\n");
        File out = new File(_dir, "out.txt");

        FindInFiles.main(new String[] { new File(_dir, "src").getPath(), words.getPath(), out.getPath() });

        // only the .java file is read, and only the spelling that differs from the list is reported
        String report = read(out);
        // Each report entry starts with the spelling found in the source, a colon, then the
        // spelling from the word list.
        assertTrue(report, report.startsWith("\"Account_Id\":\"account_id\""));
        // The location is written as Uses.main(Uses.java:3), the class name with .main and then
        // the file and line.
        assertTrue(report, report.indexOf("Uses.main(Uses.java:3)") != -1);
        assertEquals(report, -1, report.indexOf("ACCOUNT_ID"));
        assertEquals(report, -1, report.indexOf("Uses.java:2"));
    }

    public void testMixedCaseGuidFinderReportsLowerCaseIds() throws IOException {
        // The schema marks bio_class_id as an id column and bio_class_name as a name column, so
        // only values of bio_class_id are checked.
        File schema = write("schema.xml", "<schema><table name=\"bio_class\">"
            + "<column name=\"bio_class_id\" datatype=\"id\"/><column name=\"bio_class_name\" datatype=\"name\"/>"
            + "</table></schema>");
        // Of the two ids in this .ebm file, the first has lower-case letters and the second is all
        // upper case, so only the first is expected in the report.
        write("modules/core/core.ebm", "<root><module name=\"core\">"
            + "<object type=\"bio_class\"><attribute name=\"bio_class_id\" value=\"7713e6557F000001\"/>"
            + "<attribute name=\"bio_class_name\" value=\"lower\"/></object>"
            + "<object type=\"bio_class\"><attribute name=\"bio_class_id\" value=\"7713E6557F000002\"/></object>"
            + "</module></root>");
        // This file also holds a lower-case id, but it is not an .ebm file, so the expected report
        // leaves it out.
        write("modules/core/notes.xml", "<module name=\"x\"><object type=\"bio_class\"><attribute name=\"bio_class_id\" value=\"abc\"/></object></module>");
        File out = new File(_dir, "guids.txt");

        MixedCaseGuidFinder.main(new String[] { schema.getPath(), new File(_dir, "modules").getPath(), out.getPath() });

        // A report line holds the quoted value, then module.type.attribute=value.
        assertEquals("\"7713e6557F000001\" core.bio_class.bio_class_id=7713e6557F000001", read(out).trim());
    }
}
