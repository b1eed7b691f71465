package com.quaretec.shr.util.testing;

import com.quaretec.shr.ui.gen.PlatformType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;

/**
 * This TestRunner is a wrapper over JUnit TestRunner. <BR>
 * It provided additional options to generate a test case summary file. <BR>
 * It extended the options for running the test cases against the EPNY test XML
 * file. <BR>
 * It also supports appserver plug-in.
 * 
 * 
 */
public class TestRunner extends junit.textui.TestRunner {

   /**
    * Testing and performance report
    */
   private static class Stat {
      /**
       * Call count and summed time for one test name. count starts at 1 in the constructor and
       * only grows or is reset to 1, so the average division in the reports never divides by zero.
       */
      public long count = 0;

      public long totalTime = 0;

      /**
       * Cleared by the first increment when -skipFirst is on, so the reset below happens at most
       * once per name.
       */
      public boolean firstTime = true;

      public Stat(long time) {
         count = 1;
         totalTime = time;
      }

      /**
       * With -skipFirst the first increment throws away the constructor's sample. For times 500,
       * 20 and 30, the constructor stores 1/500, the reset gives 1/20, then 2/50, so the average
       * is 25 instead of 183.
       */
      public synchronized void increment(long time) {
         if (firstTime && s_skipFirst) {
            count = 1;
            totalTime = time;
            firstTime = false;
         } else {
            count += 1;
            totalTime += time;
         }
      }

   }

   /**
    * Maps each test name to its Stat. It is filled only when -v or -output is given.
    */
   private static Hashtable s_table = new Hashtable();

   private static boolean s_verbose = false;

   private static String s_fileName = null;

   private static boolean s_append = true;

   private static boolean s_skipFirst = false;

   private static boolean s_printTestName = true;

   private static boolean s_printStats = true;

   private static String s_summaryFileName = null;

   /**
    * Maps each category name to a two-element ArrayList array. Index 0 holds the names of failed
    * tests and index 1 the names of errored tests. Both summary writers read it.
    */
   private static HashMap s_testLog = new HashMap();

   public synchronized void addError(Test test, Throwable t) {
      addTestLog(false, test);
   }

   public void addFailure(Test test, AssertionFailedError t) {
      addTestLog(true, test);
   }

   /**
    * Add test to log with a category. Passing "true" to group it under failure
    * category and "false to group it under error category.
    * 
    * @param isFailure
    * @param test
    */
   private void addTestLog(boolean isFailure, Test test) {
      // The test must be a TestCase; any other Test makes this cast throw ClassCastException.
      TestCase tc = (TestCase) test;
      String testName = EpnyTestCase.getTestName(tc);
      String categoryName = XMLTestSuite.getCategory(testName);
      // The first failure or error in a category creates both lists, so readers can index [0] and
      // [1] without null checks.
      ArrayList[] testList = (ArrayList[]) s_testLog.get(categoryName);
      if (testList == null) {
         testList = new ArrayList[2];
         testList[0] = new ArrayList();
         testList[1] = new ArrayList();
         s_testLog.put(categoryName, testList);
      }
      if (isFailure) {
         testList[0].add(testName);
      } else {
         testList[1].add(testName);
      }
   }

   /**
    * 
    * @param testName
    * @param testTime
    */
   public static void addTest(String testName, long testTime) {

      // Nothing is recorded unless -v or -output was given, so printStats and saveStats then find
      // an empty table.
      if (s_verbose) {
         // need synchronize cuz will have multiple threads calling
         // addTests.....
         synchronized (s_table) {
            // The lookup and the insert stay in one synchronized block, so two threads cannot each
            // create a Stat for the same name and lose a sample.
            Stat s = (Stat) s_table.get(testName);
            if (s == null) {
               s_table.put(testName, new Stat(testTime));
            } else {
               s.increment(testTime);
            }
         }
      }
   }

   public static void saveStats() {
      PrintWriter result = null;

      // This message is informational only; the file is still opened and the header written.
      if (s_table.size() == 0) {
         System.out.println("\nNo Data to save."); //$NON-NLS-1$
      }

      try {
         // Only -output sets s_fileName, and main calls this method only when it is non-null. With
         // -n the file is overwritten instead of appended to.
         result = new PrintWriter(new FileWriter(s_fileName, s_append));
         result.println("\n\nTest Name,   Method Call Count,   Avg Time"); //$NON-NLS-1$

         // Rows follow Hashtable key enumeration, not insertion order. The average uses integer
         // division, so a total of 50 over 2 calls gives 25.
         for (Enumeration en = s_table.keys(); en.hasMoreElements();) {
            String testName = (String) en.nextElement();
            Stat testStat = (Stat) s_table.get(testName);
            result.println(testName + "," + testStat.count + "," //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
                  + (testStat.totalTime / testStat.count));

         }

      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if (result != null) {
            result.close();
         }
      }
   }

   public static void printStats() {
      if (s_table.size() == 0) {
         return;
      }
      System.out.println("\nProviding performance statistics: "); //$NON-NLS-1$

      for (Enumeration en = s_table.keys(); en.hasMoreElements();) {
         String testName = (String) en.nextElement();
         Stat testStat = (Stat) s_table.get(testName);
         System.out.println(testStat.count + " CALLS TO " + testName + " " + "TOOK " //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
               + (testStat.totalTime / testStat.count) + "(ms) ON AVERAGE"); //$NON-NLS-1$
      }
   }

   /**
    * If testName is specified and an XML test file was given, testName is
    * looked up in the test file; otherwise testName is used as a class
    * name. <br>
    * Command line syntax: java com.quaretec.shr.util.testing.TestRunner
    * [-f filename] [testName]
    */
   public static void main(String[] args) {
      try {
         TestRunner runner = new TestRunner();
         String suiteName = null;
         Test suite = null;
         String touchFile = null;
         String xmlFilename = null;

         GetOpt o = new GetOpt(args);
         while (o.hasMoreOptions()) {
            String arg = o.getNextOption();
            // -f, -touchOnSuccess, -output and -summary each take the next argument as their
            // value.
            if (arg.equals("-f")) {
               xmlFilename = o.getNextOption();
            } else if (arg.equals("-touchOnSuccess")) {
               touchFile = o.getNextOption();
            } else if (arg.equalsIgnoreCase("-v")) {
               s_verbose = true;
            } else if (arg.equalsIgnoreCase("-skipfirst")) {
               s_skipFirst = true;
            } else if (arg.equals("-output")) {
               s_fileName = o.getNextOption();
               // -output implies -v, because saveStats has nothing to write unless addTest
               // records.
               s_verbose = true;
            } else if (arg.equalsIgnoreCase("-n")) {
               s_append = false;
            } else if (arg.equalsIgnoreCase("-help")) {
               // This is thrown only to jump to the catch below that prints usage.
               throw new ArrayIndexOutOfBoundsException("Usage"); //$NON-NLS-1$
            } else if (arg.equalsIgnoreCase("-s")) {
               s_printTestName = false;
            } else if (arg.equalsIgnoreCase("-nostats")) {
               s_printStats = false;
            } else if (arg.equalsIgnoreCase("-summary")) {
               s_summaryFileName = o.getNextOption();
            } else {
               // Any other argument is the test name; if several are given, the last one wins.
               suiteName = arg;
            }
         }

         PlatformType pType = PlatformType.getCurrent();
         String appServerVersion = pType.getPlatformVersion();
         String appServerName = pType.getPlatformTypeName();

         if (xmlFilename != null) {
            XMLTestSuite xmlSuite = new XMLTestSuite(xmlFilename, appServerName,
                  appServerVersion);

            suite = xmlSuite;
         }
         if (suiteName != null) {

            // If xmlfile was specified and (for whatever reason)
            // it is really an instance of XMLtestSuite
            // then OK it is an xmlfile we can use.
            // If not, the assume it was intended to be a classname
            if (suite != null && suite instanceof XMLTestSuite) {
               suite = ((XMLTestSuite) suite).getTest(suiteName,
                     appServerName, appServerVersion);
            } else {
               suite = runner.getTest(suiteName);
            }
         }

         // Run the suite and provide output to standard out
         boolean success = true;
         // suite stays null when neither -f nor a test name was given.
         if (suite != null) {
            success = runner.runTestCase(suite);
         } else {
            System.out.println("Could not load test suite "
                  + suiteName + ".");
            success = false;
         }

         // Print the summary report for all the tests cases that just ran.
         // If requested, then save the performance and usage stats to
         // disk.
         generateTestSummaryFile();
         // The summary file is written first. An IOException from it skips the stats output and
         // both exit calls and goes to the generic catch.
         if (s_printStats) {
            printStats();
         }
         if (s_fileName != null) {
            saveStats();
         }

         // Exit with an error and DO NOT touch the touch file if a
         // case failed; otherwise, touch the touch file.
         if (!success) {
            System.exit(-1);
         }
         if (touchFile != null) {
            File f = new File(touchFile);
            // createNewFile leaves an existing file untouched, so its timestamp is not refreshed.
            f.createNewFile();
         }

         System.exit(0);

      } catch (ArrayIndexOutOfBoundsException arraye) {
         // Print the usage if help was requested or an option was missing.
         printUsage();
      } catch (Exception e) {
         // Report any uncaught exception.
         e.printStackTrace();
      }
   }

   /**
    * JUnit 3.8 registers only its printer with the result, so the runner adds itself to log the
    * failures and errors for the summary.
    */
   protected TestResult createTestResult() {
      TestResult result = super.createTestResult();
      result.addListener(this);
      return result;
   }

   /**
    * Runs the given test and reports the change in JVM memory usage.
    */
   public boolean runTestCase(Test p_suite) {

      // Both memory readings follow a GC and a 2 second pause, so garbage from earlier work is
      // less likely to count as growth.
      try {
         //Make sure that everything was cleaned up
         System.gc();
         Thread.sleep(2000);
         long totalMemory = Runtime.getRuntime().totalMemory();
         long freeMemory = Runtime.getRuntime().freeMemory();
         // Baseline heap in use, in bytes.
         long used0 = totalMemory - freeMemory;

         // false means JUnit's doRun does not wait for a key press after the run.
         TestResult r = doRun(p_suite, false);

         long used1 = Runtime.getRuntime().totalMemory()
               - Runtime.getRuntime().freeMemory();
         // Integer division truncates, so 5000 bytes prints 4, and a heap that shrank prints a
         // negative figure.
         System.out.println("The difference in memory used by JVM is: "
               + (used1 - used0) / 1024 + " Kbytes");

         try {
            System.gc(); //this should be enough, but it isn't (or
            // definitely isnt' always)
            Thread.sleep(2000); //give it 2 seconds, enough time?!
         } catch (Exception e) {
            e.printStackTrace();
         }

         // This second reading follows another GC and is still compared against the same baseline,
         // used0.
         used1 = Runtime.getRuntime().totalMemory()
               - Runtime.getRuntime().freeMemory();
         System.out
               .println("After manually running GC, the difference in memory used by JVM is : "
                     + (used1 - used0) / 1024 + " Kbytes");

         return r.wasSuccessful();
      } catch (Exception e) {
         e.printStackTrace();
         // Any exception before the result is read, including an interrupted first sleep, reports
         // the run as failed.
         return false;
      }
   }

   /**
    * Only generate the test summary file if -summary option is specified.
    * 
    * @throws IOException
    */
   private static void generateTestSummaryFile() throws IOException {
      // No file is created unless -summary was given, and an existing file is overwritten.
      if (s_summaryFileName != null) {
         FileWriter fw = new FileWriter(s_summaryFileName);
         fw.write("<body lang=EN-US link=blue vlink=purple style='tab-interval:.5in'>"); //$NON-NLS-1$
         // The table comes first and links to anchors that printTestList writes below it.
         printSummaryTable(fw);
         printTestList(fw);
         fw.write("</body>"); //$NON-NLS-1$
         fw.close();
      }
   }

   /**
    * @param fw
    * @throws IOException
    */
   private static void printSummaryTable(FileWriter fw) throws IOException {
      // print table header
      fw.write("<table border=1 cellspacing=0 cellpadding=0 style='border-collapse:collapse;"); //$NON-NLS-1$
      fw.write("border:none;mso-border-alt:solid windowtext .5pt;mso-padding-alt:0in 5.4pt 0in 5.4pt'><tr>"); //$NON-NLS-1$
      fw.write("<td width=197 valign=top style='width:2.05in;border:solid windowtext .5pt;"); //$NON-NLS-1$
      fw.write("padding:0in 5.4pt 0in 5.4pt'><p align=center style='text-align:center'>"); //$NON-NLS-1$
      fw.write("<span style='font-size:14.0pt;mso-bidi-font-size:12.0pt'>Category Name<o:p></o:p></span></p>"); //$NON-NLS-1$
      fw.write("</td>"); //$NON-NLS-1$
      fw.write("<td width=197 valign=top style='width:2.05in;border:solid windowtext .5pt;"); //$NON-NLS-1$
      fw.write("border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>"); //$NON-NLS-1$
      fw.write("<p align=center style='text-align:center'><span style='font-size:14.0pt;"); //$NON-NLS-1$
      fw.write("mso-bidi-font-size:12.0pt'># Test Failure<o:p></o:p></span></p>"); //$NON-NLS-1$
      fw.write("</td>"); //$NON-NLS-1$
      fw.write("<td width=197 valign=top style='width:2.05in;border:solid windowtext .5pt;"); //$NON-NLS-1$
      fw.write("border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>"); //$NON-NLS-1$
      fw.write("<p align=center style='text-align:center'><span style='font-size:14.0pt;"); //$NON-NLS-1$
      fw.write("mso-bidi-font-size:12.0pt'># Test Error<o:p></o:p></span></p>"); //$NON-NLS-1$
      fw.write("</td>"); //$NON-NLS-1$
      fw.write("<td width=197 valign=top style='width:2.05int;border:solid windowtext .5pt;"); //$NON-NLS-1$
      fw.write("border-left:none;mso-border-left-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>"); //$NON-NLS-1$
      fw.write("<p align=center style='text-align:center'><span style='font-size:14.0pt;"); //$NON-NLS-1$
      fw.write("mso-bidi-font-size:12.0pt'>Owner<o:p></o:p></span></p></td></tr>"); //$NON-NLS-1$

      // print rows
      for (Iterator iterator = s_testLog.keySet().iterator(); iterator
            .hasNext();) {
         String categoryName = (String) iterator.next();
         ArrayList[] tests = (ArrayList[]) s_testLog.get(categoryName);
         fw.write("<tr><td width=197 valign=top style='width:2.05in;border:solid windowtext .5pt;"); //$NON-NLS-1$
         fw.write("border-top:none;mso-border-top-alt:solid windowtext .5pt;padding:0in 5.4pt 0in 5.4pt'>"); //$NON-NLS-1$
         // The link target is the bare category name, which matches the <a name> written in
         // printTestList.
         fw.write("<p><a href=\"#"); //$NON-NLS-1$
         fw.write(categoryName);
         fw.write("\">"); //$NON-NLS-1$
         fw.write(categoryName);
         fw.write("</a></p></td>"); //$NON-NLS-1$

         // print failures and errors. failure is true for failure
         // count
         printTestLink(fw, tests[0].size(), categoryName, true);
         // Columns run failures then errors, matching both the header and the index layout of
         // s_testLog.
         printTestLink(fw, tests[1].size(), categoryName, false);

         // print out owner
         fw.write("<td width=132 valign=top style='width:99.0pt;border-top:none;border-left:"); //$NON-NLS-1$
         fw.write("none;border-bottom:solid windowtext .5pt;border-right:solid windowtext .5pt;"); //$NON-NLS-1$
         fw.write("mso-border-top-alt:solid windowtext .5pt;mso-border-left-alt:solid windowtext .5pt;"); //$NON-NLS-1$
         fw.write("padding:0in 5.4pt 0in 5.4pt'><p>"); //$NON-NLS-1$
         String owner = XMLTestSuite.getOwner(categoryName);
         if (owner == null) {
            owner = "Unknown";
         }
         fw.write(owner);
         fw.write("</p>"); //$NON-NLS-1$
         // end owner
         fw.write("</tr>"); //$NON-NLS-1$
      }

      // end table
      fw.write("</table>"); //$NON-NLS-1$
   }

   /**
    * @param fw
    * @throws IOException
    */
   private static void printTestList(FileWriter fw) throws IOException {
      for (Iterator iterator = s_testLog.keySet().iterator(); iterator
            .hasNext();) {
         String categoryName = (String) iterator.next();
         ArrayList[] tests = (ArrayList[]) s_testLog.get(categoryName);
         fw.write("<h1><a name=\""); //$NON-NLS-1$
         fw.write(categoryName);
         fw.write("\"></a><span style='font-size:12.0pt;mso-bidi-font-size:16.0pt;font-family:\"Courier New\";"); //$NON-NLS-1$
         fw.write("font-weight:normal'>**********************"); //$NON-NLS-1$
         fw.write(categoryName);
         fw.write("**********************\"<u1:p></u1:p></span></h1>"); //$NON-NLS-1$

         // print failures and errors. Passing true for failure
         printTestList(fw, tests[0], categoryName, true);
         printTestList(fw, tests[1], categoryName, false);
         fw
               .write("<p><span style='font-family:\"Courier New\"'>*******************************************<u1:p></u1:p></span><o:p></o:p></p>"); //$NON-NLS-1$
      }
   }

   /**
    * @param fw
    * @param testList
    * @param categoryName
    * @param isFailure
    * @throws IOException
    */
   private static void printTestList(FileWriter fw, ArrayList testList,
         String categoryName, boolean isFailure) throws IOException {
      // An empty list produces no heading and no anchor.
      if (testList.size() > 0) {
         fw.write("<h2><a name=\""); //$NON-NLS-1$
         fw.write(generateTestLinkName(categoryName, isFailure));
         fw
               .write("\"></a><span style='font-size:10.0pt;mso-bidi-font-size:"); //$NON-NLS-1$
         fw.write("14.0pt;font-weight:normal'>There are following "); //$NON-NLS-1$
         fw.write(Integer.toString(testList.size()));
         if (isFailure) {
            fw.write(" test failures in "); //$NON-NLS-1$
         } else {
            fw.write(" test errors in "); //$NON-NLS-1$
         }
         fw.write(categoryName);
         fw.write(":<u1:p></u1:p></span></h2>"); //$NON-NLS-1$
         for (int i = 0; i < testList.size(); i++) {
            fw.write("<p style='margin-left:.5in;text-indent:-.25in;tab-stops:list .5in'>"); //$NON-NLS-1$
            // Entries are numbered from 1.
            fw.write(Integer.toString(i + 1));
            fw
                  .write(")<spanstyle='font-size:7.0pt'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; </span>"); //$NON-NLS-1$
            fw.write((String) testList.get(i));
            fw.write("</p>"); //$NON-NLS-1$
         }
      }

   }

   /**
    * @param fw
    * @param testCount
    * @param categoryName
    * @throws IOException
    */
   private static void printTestLink(FileWriter fw, int testCount,
         String categoryName, boolean isFailure) throws IOException {
      fw
            .write("<td width=197 valign=top style='width:2.05in;border-top:none;border-left:"); //$NON-NLS-1$
      fw.write("none;border-bottom:solid windowtext .5pt;border-right:solid windowtext .5pt;"); //$NON-NLS-1$
      fw.write("mso-border-top-alt:solid windowtext .5pt;mso-border-left-alt:solid windowtext .5pt;"); //$NON-NLS-1$
      fw.write("padding:0in 5.4pt 0in 5.4pt'>"); //$NON-NLS-1$
      // Only a positive count is linked, because printTestList writes the target anchor only for
      // non-empty lists.
      if (testCount > 0) {
         fw.write("<p><a href=\"#"); //$NON-NLS-1$
         fw.write(generateTestLinkName(categoryName, isFailure));
         fw.write("\">"); //$NON-NLS-1$
         fw.write(Integer.toString(testCount));
         fw.write("</a></p></td>"); //$NON-NLS-1$
      } else {
         fw.write("<p>0</p></td>"); //$NON-NLS-1$
      }
   }

   /**
    * @param categoryName
    * @return
    */
   private static String generateTestLinkName(String categoryName,
         boolean isFailure) {
      // Both the link and its target get their name from here, so they stay equal. Category Core
      // gives Core_FAILUR_LOG or Core_ERROR_LOG.
      if (isFailure) {
         return categoryName + "_FAILUR_LOG"; //$NON-NLS-1$
      }
      return categoryName + "_ERROR_LOG"; //$NON-NLS-1$
   }

   public static void printUsage() {
      System.out
            .println("Usage:  java com.quaretec.shr.util.testing.TestRunner\n" //$NON-NLS-1$
                  + "Run JUnit and Serengeti tests.\n\n" + "-f testfile         Load tests from XML testfile.\n" //$NON-NLS-1$ //$NON-NLS-2$
                  + "-appserver name     Provide the name of the running appserver.\n" + "-v                  It will print out performance related metrics\n" //$NON-NLS-1$//$NON-NLS-2$
                  + "-skipFirst          When having multiple iterations, ignore the time for the first call\n" //$NON-NLS-1$
                  + "-output filename    It will save the performance related metrics to a file\n" + "-help               It will print out help\n" //$NON-NLS-1$//$NON-NLS-2$
                  + "-s                  It suppresses the printing of test case names\n" //$NON-NLS-1$
                  + "-n                  It will overwrite the file described above\n" //$NON-NLS-1$
                  + "testName            Run test called testName, which may be a classname or\n" //$NON-NLS-1$
                  + "                    category defined in testfile.  If testName is not\n" //$NON-NLS-1$
                  + "                    specified, all testCase's in testfile are run.\n" //$NON-NLS-1$
                  + "className           Run JUnit test given by className."); //$NON-NLS-1$
   }

   private String getTestName(Test test) {
      // For a TestCase the method name is appended, so FooTest running testBar gives the fully
      // qualified FooTest name followed by .testBar.
      String testName = test.getClass().getName();
      if (test instanceof TestCase) {
         testName = testName + "." + ((TestCase) test).getName();//$NON-NLS-1$
      }

      return testName;
   }

   public synchronized void startTest(Test test) {
      // -s turns off this per-test line.
      if (s_printTestName) {
         String testName = getTestName(test);
         System.out.println("Running test " + testName);//$NON-NLS-1$
      }
   }
}
