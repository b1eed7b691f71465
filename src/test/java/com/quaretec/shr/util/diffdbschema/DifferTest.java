/*
 * Runs the Differ schema comparison tool with -help in a separate JVM and checks that it exits
 * with 0 and prints its usage line and the -ignoreShadowCol option.
 */
package com.quaretec.shr.util.diffdbschema;

import com.quaretec.shr.testing.ProgramJvm;

import junit.framework.TestCase;

/** The schema comparison tool's -help prints its usage (usages/dbdifftool.properties). */
public class DifferTest extends TestCase
{
   public void testHelpPrintsTheUsage() throws Exception
   {
      ProgramJvm r = ProgramJvm.run(new String[] { Differ.class.getName(), "-help" }, null);
      // The captured output serves as each assertion's message, so a failure shows what was
      // printed.
      assertEquals(r.output, 0, r.exit);
      assertTrue(r.output, r.output.indexOf("Usage: Differ [options]") != -1);
      assertTrue(r.output, r.output.indexOf("-ignoreShadowCol") != -1);
   }
}
