/*
 * Tests HotspotParserDriver.main on a three-row profiler listing grouped by the first two package
 * segments, capturing stdout with the default locale set to US. It also checks that
 * HotspotOutputParser.parse rejects a row without its milliseconds with a ParseException at the
 * right offset.
 */
package com.quaretec.shr.util.hotspotparser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Locale;

import junit.framework.TestCase;

/** HotspotParserDriver summing a profiler's hot spot listing by package depth. */
public class HotspotOutputParserTest extends TestCase
{
    private File write(String text) throws Exception
    {
        File file = File.createTempFile("hotspots", ".txt");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    public void testDriverSumsRowsByPathPrefix() throws Exception
    {
        // The sums come from the milliseconds, not the listed percentages. com.foo gets 2859 +
        // 1000 = 3859 of 5000 ms, which is 77.18 percent, and org.x gets 1141, which is 22.82
        // percent.
        File file = write("  41.63% - 2859 ms - com.foo.Bar.run()\n"
            + "  20% - 1000 ms - com.foo.Baz.<init>()\n"
            + "  10.5% - 1141 ms - org.x.Y$Z.go()\n");
        // Both globals are saved and restored in finally so other tests are unaffected. Locale.US
        // makes the decimal separator a dot.
        PrintStream stdout = System.out;
        Locale locale = Locale.getDefault();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        Locale.setDefault(Locale.US);
        try {
            HotspotParserDriver.main(new String[] {file.getPath(), "2"});
        }
        finally {
            System.setOut(stdout);
            Locale.setDefault(locale);
        }
        // Dropping carriage returns lets the expected lines match on platforms that end lines with
        // CRLF.
        String out = buf.toString().replace("\r", "");
        assertTrue(out, out.indexOf("Parsed 3 rows\n") >= 0);
        assertTrue(out, out.indexOf("77.18 3859 com.foo.\n") >= 0);
        assertTrue(out, out.indexOf("22.82 1141 org.x.\n") >= 0);
    }

    public void testRejectsARowWithoutItsTime() throws Exception
    {
        // In "41.63% - ms", the nine characters "41.63% - " precede the point where the
        // milliseconds number should start, so the error offset is 9.
        HotspotOutputParser parser = new HotspotOutputParser(write("41.63% - ms - com.foo.Bar.run()\n").getPath());
        try {
            parser.parse();
            fail();
        }
        catch (ParseException expected) {
            assertEquals(9, expected.getErrorOffset());
        }
    }
}
