/*
 * Stores file contents in large-object columns of Bio type "r2" and checks that they read back
 * unchanged. Each public test calls the private helper test for one column with one or two files
 * under DIR. The helper reads the file's bytes, stores either the bytes or their UTF-8 decoding
 * under a fresh GUID id, saves, and refetches by BioRef in the same unit of work. Binary values
 * are compared by length and then byte by byte, text by length and then equals.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;

import java.io.File;

import junit.framework.Assert;
import junit.framework.TestCase;

public class BioLOBTest extends TestCase implements IBIOTestConstants
{

  //TEST constants
  public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
  public static String IP_TEST_APPLICATION_VERSION = "1.0";
  static boolean useEJBs = false;

  // TEST FILES
  public static final String DIR =  System.getProperty("shared.root") + File.separator + "etc" +File.separator + "cms";
 
  public static String SMALL_TEXT_FILE =  "UTF-8-demo_short.txt";
  /**
   * The large files sit in a subdirectory of DIR; File.separator keeps the path valid on each
   * platform.
   */
  public static String LARGE_TEXT_FILE =  "cms_testfiles_large" + File.separator + "index500K.txt";
  
  /**
   * Same file as SMALL_TEXT_FILE, stored here as raw bytes without decoding.
   */
  public static String SMALL_BINARY_FILE = "UTF-8-demo_short.txt";
  public static String LARGE_BINARY_FILE = "cms_testfiles_large" + File.separator + "index100k.txt";

  public static String SMALL_IMAGE_FILE = "image_test_small.png";
  public static String LARGE_IMAGE_FILE = "image_test_large.jpg";
  
  public BioLOBTest(String testName)
  {
    super(testName);
  }

  public void setUp() throws Exception
  {
    super.setUp();
  }

  public void tearDown() throws Exception
  {
    super.tearDown();
  }

  /**
   * The binary flag picks both the stored type (byte[] or String) and the cast applied at the
   * fetch, so it must match the column; a mismatched type fails at the cast and is reported
   * through the catch.
   */
  private void test (String colname, File f, boolean binary)
  {
    try {
      UnitOfWork uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
      byte bytes[] = BioTestUtil.file2bytes(f);
      String text = null;
      // text stays null for binary input and is read only in the text branch.
      if (!binary) { 
        text = new String (bytes,  "UTF-8");
      }
      
      //store the file contents in a new Bio
      Bio bio = uow.createBio("r2");
      bio.set("r2_id", new GUID());

      if (binary) {
        bio.set(colname, bytes);
      }
      else {
        bio.set(colname, text);
      }
      BioRef ref = bio.getBioRef();
      uow.save();
      
      //fetch the Bio again.
      bio = uow.fetchBio(ref);
      byte fetched_bytes[] = null;
      String fetched_string = null;
      
      if (binary) {
        fetched_bytes = (byte[])bio.get(colname);      
        //byte to byte comparison.
        Assert.assertTrue ("the fetched bytes length: "
          + fetched_bytes.length + " does not equal that inserted: " + bytes.length,
          bytes.length == fetched_bytes.length);

        // The loop is reached only after the length assertion passed, so every index i is within
        // fetched_bytes.
        for (int i = 0; i < bytes.length; i++) {
          Assert.assertTrue(bytes[i]  == fetched_bytes[i]);
        }
      }
      else {
        fetched_string = (String)bio.get(colname);
        //length and content comparison.
        Assert.assertTrue ("the fetched string length: "
                           + fetched_string.length() + " does not equal that inserted: " + text.length(),
                           text.length() == fetched_string.length());
          
        // Equal lengths don't prove equal content, so the full comparison follows.
        Assert.assertTrue(fetched_string.equals(text));

      }
      BioTestUtil.closeUOW(useEJBs, uow);
    }
    catch (Throwable ex) {
      ex.printStackTrace();
      fail ("Error: " + ex.toString());
    }
  }
  
  /**
   * Each call uses its own unit of work and row; because fail throws, a failure on the small file
   * stops the method before the large file is tried.
   */
  public void testImage () {
    test ("r2_image", new File(DIR, SMALL_IMAGE_FILE), true);
    test ("r2_image", new File(DIR, LARGE_IMAGE_FILE), true);
  }
  
  public void testBinary () {
    test ("r2_binary", new File(DIR, SMALL_BINARY_FILE), true);
    test ("r2_binary", new File(DIR, LARGE_BINARY_FILE), true);
  }
  
  public void testVarBinary () {
    test ("r2_varbinary", new File(DIR, SMALL_BINARY_FILE), true);
    test ("r2_varbinary", new File(DIR, LARGE_BINARY_FILE), true);
  }
  
  /**
   * Only the small text file is used for the text columns.
   */
  public void testText () {
    test ("r2_text", new File(DIR, SMALL_TEXT_FILE), false);
  }

  public void testNText () {
    test ("r2_ntext", new File(DIR, SMALL_TEXT_FILE), false);
  }

}
