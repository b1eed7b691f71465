/*
 * Round-trips internationalised text through Bio objects of type "r" and checks that the nchar,
 * nvarchar and ntext columns read back equal to what was set. Each test opens a unit of work
 * through BioTestUtil, creates a Bio with a fresh GUID id, sets the columns, saves, refetches by
 * BioRef and compares with equals. The text comes from literals, from
 * SQLDPITestCase.readMyStringFromFile, or from files under DIR decoded as UTF-8. testUTF8 fetches
 * within the same unit of work, while testJapanese and testKorean close it and open a new one
 * first. testBioCollection saves three rows, finds them by id and filters that collection by
 * nvarchar value.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.SQLDPITestCase;
import com.quaretec.shr.util.GUID;

import java.io.File;

import junit.framework.Assert;
import junit.framework.TestCase;

public class BioI18NTest extends TestCase implements IBIOTestConstants
{
    //TEST constants
  public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
  public static String IP_TEST_APPLICATION_VERSION = "1.0";
  /**
   * Passed unchanged to every getUOW and closeUOW call, so this one flag decides how all units of
   * work in this class are obtained and released.
   */
  static boolean useEJBs = false;
  
  /**
   * Built once at class load from the shared.root system property; if that property is unset, the
   * concatenation yields a path starting with "null", so no test file is found and the file-based
   * tests fail.
   */
  public static String DIR =  System.getProperty("shared.root") + File.separator + "etc" +File.separator + "cms";
  
  /**
   * Names resolved against DIR; each file is read as raw bytes and decoded as UTF-8.
   */
  public static String JAPANESE_TEST_FILE = "japanese_test.txt";
  public static String UTF8_TEST_FILE = "UTF-8-demo_short.txt";
  public static String KOREAN_TEST_FILE = "korean_test.txt";
  
    public BioI18NTest(String testName)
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
     * Performs two round trips in one unit of work: first fixed literals plus the text from
     * readMyStringFromFile, then the contents of UTF8_TEST_FILE in all three columns.
     */
    public void testUTF8()
    {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("r");
            bio.set("r_id", new GUID());
            
            // The nchar value is written as Unicode escapes and compared against the same escapes
            // after the fetch, so the check is exact character equality.
            bio.set("r_nchar", "\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0");
            bio.set("r_nvarchar", "àéÇ一");
            // readMyStringFromFile is called again at the assertion, so the check depends on it
            // returning the same string on each call.
            bio.set("r_ntext", SQLDPITestCase.readMyStringFromFile());
            // The reference is taken before save and is the only handle used to fetch the row
            // back.
            BioRef ref = bio.getBioRef();
            uow.save();
            
            bio = uow.fetchBio(ref);
            String fetched_string = null;
            
            // If a column comes back null, equals throws NullPointerException, which the catch
            // below turns into a test failure.
            fetched_string = (String)bio.get("r_nchar");            
            Assert.assertTrue(fetched_string.equals("\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0"));
            
            fetched_string =(String)bio.get("r_nvarchar");
            Assert.assertTrue(fetched_string.equals("àéÇ一"));

            fetched_string = (String)bio.get("r_ntext");
            Assert.assertTrue(fetched_string.equals(SQLDPITestCase.readMyStringFromFile()));

            // Reload the text from a file, using UTF-8:
            File f = new File(DIR, UTF8_TEST_FILE);
            byte bytes[] = BioTestUtil.file2bytes(f);
            // Decoding with an explicit charset keeps the expected text independent of the JVM
            // default encoding.
            String text = new String (bytes, "UTF-8");
            
            bio = uow.createBio("r");
            bio.set("r_id", new GUID());
            // The whole file goes into all three columns, so each column must hold the full text
            // untruncated for equals to pass.
            bio.set("r_nchar", text);
            bio.set("r_nvarchar", text);
            bio.set("r_ntext", text);
            ref = bio.getBioRef();
            uow.save();

            bio = uow.fetchBio(ref);
            fetched_string = (String)bio.get("r_nchar");
            
            Assert.assertTrue(fetched_string.equals(text));
            
            fetched_string =(String)bio.get("r_nvarchar");
            Assert.assertTrue(fetched_string.equals(text));

            fetched_string = (String)bio.get("r_ntext");
            Assert.assertTrue(fetched_string.equals(text));
            
            BioTestUtil.closeUOW(useEJBs, uow);
        }
        catch (Throwable ex) {
            // The stack trace is printed before fail because the failure message carries only
            // ex.toString().
            ex.printStackTrace();
            fail ("Error: " + ex.toString());
        }
    }
    
    /**
     * Unlike testUTF8, the BioRef taken before the first unit of work is closed is carried into a
     * second unit of work for the fetch.
     */
    public void testJapanese()
    {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("r");
            //get the string to stream into a japanese bio
            File f = new File(DIR, JAPANESE_TEST_FILE);
            byte bytes[] = BioTestUtil.file2bytes(f);
            String text = new String (bytes, "UTF-8");
            
            bio.set("r_id", new GUID());
            bio.set("r_nchar", text);
            bio.set("r_nvarchar", text);
            bio.set("r_ntext", text);
            BioRef ref = bio.getBioRef();
            uow.save();
            // The first unit of work is closed straight after save; ref is the only value that
            // carries over into the second one.
            BioTestUtil.closeUOW(useEJBs, uow);
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bio = uow.fetchBio(ref);
            String fetched_string = null;
            
            // Reads from the Bio refetched with fetchBio in a new unit of work, so this checks the
            // values of the stored row, not the object that was saved.
            fetched_string = (String)bio.get("r_nchar");
            
            Assert.assertTrue(fetched_string.equals(text));
            
            fetched_string =(String)bio.get("r_nvarchar");
            Assert.assertTrue(fetched_string.equals(text));

            fetched_string = (String)bio.get("r_ntext");
            Assert.assertTrue(fetched_string.equals(text));
            BioTestUtil.closeUOW(useEJBs, uow);
        }
        catch (Throwable ex) {
            fail ("Error: " + ex.toString());
        }
    }

    /**
     * Same steps as testJapanese, with KOREAN_TEST_FILE as input.
     */
    public void testKorean()
    {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("r");
            //get the string to stream into a korean bio
            File f = new File(DIR, KOREAN_TEST_FILE);
            byte bytes[] = BioTestUtil.file2bytes(f);
            String text = new String (bytes, "UTF-8");
            
            bio.set("r_id", new GUID());
            bio.set("r_nchar", text);
            bio.set("r_nvarchar", text);
            bio.set("r_ntext", text);
            BioRef ref = bio.getBioRef();
            uow.save();
            BioTestUtil.closeUOW(useEJBs, uow);
            
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bio = uow.fetchBio(ref);
            String fetched_string = null;
            
            // As in testJapanese, the row is refetched before these reads.
            fetched_string = (String)bio.get("r_nchar");
            
            Assert.assertTrue(fetched_string.equals(text));
            
            fetched_string =(String)bio.get("r_nvarchar");
            Assert.assertTrue(fetched_string.equals(text));

            fetched_string = (String)bio.get("r_ntext");
            Assert.assertTrue(fetched_string.equals(text));
            BioTestUtil.closeUOW(useEJBs, uow);
        }
        catch (Throwable ex) {
            fail ("Error: " + ex.toString());
        }
    }

    /**
     * Only r_id and r_nvarchar are set; the three nvarchar values share their first three
     * characters and differ only in the last one, so the filter must match whole values.
     */
    public void testBioCollection()
    {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio0 = uow.createBio("r");
            Bio bio1 = uow.createBio("r");
            Bio bio2 = uow.createBio("r");
            new File(DIR, JAPANESE_TEST_FILE);
            
            GUID g0 = new GUID();
            GUID g1 = new GUID();
            GUID g2 = new GUID();
            
            bio0.set("r_id",g0);
            bio0.set("r_nvarchar", "àéÇ一");
            
            bio1.set("r_id",g1);
            bio1.set("r_nvarchar", "àéÇ丁");
            
            bio2.set("r_id",g2);
            bio2.set("r_nvarchar", "àéÇ丂");
            
            
            uow.save();
            
            // The condition joins the three ids with OR, for example "r.r_id = 'g0' OR r.r_id =
            // 'g1' OR r.r_id = 'g2'" with each GUID's toString in quotes.
            Query query = new Query("r","r.r_id = '" + g0.toString() + "'"+ " OR " + 
                            "r.r_id = '" + g1.toString() +"'" + " OR r.r_id = '" + g2.toString() +"'", null);
            
            BioCollection coll = uow.findByQuery(query);
            // Each GUID is new, so exactly the three rows saved above should match.
            Assert.assertTrue(coll.size() ==3);
            
            query = new Query("r","r.r_nvarchar= 'àéÇ丂'", "");
            // The filter runs on coll, the three rows just found, not on the whole table, so only
            // the row from bio2 should remain.
            coll = coll.filter(query);
        
            Assert.assertTrue(coll.size() == 1);
            BioTestUtil.closeUOW(useEJBs, uow);
        }
        catch (Throwable ex) {
            fail ("Error: " + ex.toString());
        }
    }
}
