package com.quaretec.shr.cm.test;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.cm.util.CMSUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * @description test case suite for cms
 */
 
public class CMSTestCase extends ServerSideEpnyTestCase
{
	/**
	* IP_CONTENT_TEST_APPLICATION_VERSION
	* - version of the content test application
	*/
	public static final String IP_CONTENT_TEST_APPLICATION_VERSION = "1.0";
    /**
    * CMS_TESTFILES
    *   - the path to test files(<SHARED_ROOT>/etc/cms/cms_testfiles)
    */
    public static final String CMS_TESTFILES = 
        System.getProperty("shared.root") + File.separator + 
        "etc"+File.separator+
        "cms" + File.separator + 
        "cms_testfiles";
        
    /**
     * testURL expects getContent on URL content to return the URL text itself, so these strings
     * are compared directly with what is fetched.
     */
    public static final String TEST_URL0 = "http://www.photos.example/gallery/image/29196229";
    public static final String TEST_URL1 = "http://www.homepages.example/~someuser/";        
    /**
    * OUTPUT_TO_STDOUT
    *   - specify whether to output test results to stdout
    */
    public static final boolean OUTPUT_TO_STDOUT = true;

    /**
    * println
    * - prints line to stdout
    * @param output
    */
    public static void println(String output){
        // Output is indented one tab so it stands out from JUnit's own output.
        System.out.println("\t" + output);
    }

    /**
    * print
    * - prints string to stdout
    * @param output
    */
    public static void print(String output){
        System.out.print(output);
    }
    /**
    * CM service under test
    */
    private CMService _cmService; 
    
    /**
     * Constructor
     * @param name 
     */
    public CMSTestCase(String name) 
    {
        super(name);
    }

    public void setUp() throws Exception
    {
        super.setUp();
        // JUnit builds a new instance per test method, so each test gets the service fresh here.
        _cmService = CMSUtil.getCMService();
    }

    public void tearDown() throws Exception
    {
        super.tearDown();
    }
    /**
    * testUI
    *   - tests user interface api
    */
    public void testUI()
    {
        // Starts as null so the finally block calls cleanup only if the service was actually
        // obtained.
        BioService bio_service = null;
        try{
            // get BioService for current application & version
            bio_service = BioServiceUtil.getBioService(
                CMSUtil.getCMSApplicationName(), 
                UnitOfWork.TRANSACTION_NONE);
            UnitOfWork uow = bio_service.getUnitOfWork();
            HelperBio contentTempBio = uow.createHelperBio("content");
            contentTempBio.set("data_indirect_stream", "this is a test");
            uow.createBio(contentTempBio);
            // The test passes as long as nothing throws; the saved bio is not read back or
            // removed.
            uow.save();
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
        finally{
            if(bio_service != null){
                bio_service.cleanup();
            }
        }
    }
    /**
     * testString
     *   - tests inserting, updated, fetching, and deleting a String.
     */
    public void testString()
    {
        try{
            // test insertStuff()
            String insertString = new String("These are the bytes.");
            // getBytes and new String(bytes) both use the platform default charset, so the round
            // trip compares like with like.
            BioRef ref = _cmService.insert("insert string",insertString.getBytes(), null , "desc","Ned Flanders");
            // fetch from CM to see if we get back what we just inserted
            byte[] bytes = _cmService.getContent(ref);
            // test fetched content with what we inserted
            assertTrue("Fetched value: " + new String(bytes) + " does not equal " +
                "inserted value: " + insertString,
                new String(bytes).equals(insertString));

            // test updateStuff()
            String updatedString = new String("These are the updated bytes.");
            _cmService.update(ref, updatedString.getBytes());
            // fetch from CM to see if we get back what we just updated
            bytes = _cmService.getContent(ref);
            // test fetched content with what we inserted
            assertTrue("Fetched value: " + new String(bytes) + " does not equal " +
                "updated value: " + updatedString,
                new String(bytes).equals(updatedString));

            // test deleteStuff()
            _cmService.delete(ref); 
            // test fetching deleted content, we expect failure but not null (nothing)
            try{ 
                bytes = _cmService.getContent(ref);
                assertTrue("Found content when it should have been deleted!!!: " + 
                    new String(bytes), 
                    false);
            }
            catch(Throwable e){
            }
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }    
    }
    /**
     * testBytes
     *   - tests fetching bytes
     */
    public void testBytes()
    {
        try{
            // test insertStuff()
            byte[] bytes = new byte[3];
            bytes[0] = 1;
            bytes[1] = 2;
            bytes[2] = 3;
            // Only the bytes and a name are given; the other three arguments are null.
            BioRef ref = _cmService.insert("myByteTest.txt",bytes, null, null, null);
            System.out.println("\nJust inserted bytes: ");
            for(int i =0 ; i < bytes.length; i++){
                System.out.print(bytes[i] + ",");
            }
            System.out.println("");
            // fetch from CM to see if we get back what we just inserted
            byte[] fetched_bytes = _cmService.getContent(ref);
            System.out.println("Just Fetched bytes: ");
            for(int i =0 ; i < fetched_bytes.length; i++){
                System.out.print(fetched_bytes[i] + ",");
            }
            System.out.println("\n");
            // see if the byte arrays match
            assertTrue("bytes.length: " + bytes.length + 
                " does not equal fetched_bytes.length: " + fetched_bytes.length,
                bytes.length==fetched_bytes.length);
                // The length check above comes first, so indexing fetched_bytes here cannot go out
                // of bounds.
                for(int i = 0 ; i < bytes.length; i++){
                    assertTrue("" + bytes[i] + "!=" + fetched_bytes[i],bytes[i]==fetched_bytes[i]);
                }
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    
    }
    /**
     * testFile
     *   - tests inserting, updated, fetching, and deleting a file.
     */
    public void testFile()
    {
        try{
            // test insert with a file
            File insertFile = new File(CMS_TESTFILES, "text" + File.separator + "insert.txt");
            // insert.txt must hold exactly the string compared below, with no trailing newline,
            // because equals is exact.
            BioRef ref = _cmService.insertFile(insertFile.getAbsolutePath(), null, null, null);
            // fetch from CM to see if we get back what we just inserted
            byte[] bytes = _cmService.getContent(ref);
            // test fetched content with what we inserted
            String insertString = "insert: foo bar baz blah.";
            assertTrue("Fetched value: " + new String(bytes) + " does not equal " +
                "inserted value: " + insertString,
                new String(bytes).equals(insertString));

            // test updateFile
            File updatedFile = new File(CMS_TESTFILES, "text" + File.separator + "update.txt");
            // update.txt must likewise hold exactly updatedString.
            _cmService.updateFile(ref,updatedFile.getAbsolutePath());
            String updatedString = "update: foobar baz blah hmmm";
            // fetch from CM to see if we get back what we just updated
            bytes = _cmService.getContent(ref);
            // test fetched content with what we inserted
            assertTrue("Fetched value: " + new String(bytes) + " does not equal " +
                "updated value: " + updatedString,
                new String(bytes).equals(updatedString));

            // test deleteStuff()
            _cmService.delete(ref); 
            // test fetching deleted content, we expect failure but not null (nothing)
            try{
                bytes = _cmService.getContent(ref);
                assertTrue("Found content when it should have been deleted!!!: " + 
                    new String(bytes), 
                    false);
            }
            catch(Throwable e){
            }
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    /**
     * testBatchFileInsert
     * - test batch insertion
     */

    public void testBatchFileInsert()
    {
        try{
            // This inserts the whole test-file tree, including the text files testFile uses; only
            // the absence of an exception is checked.
            _cmService.insertBatch(CMS_TESTFILES,null); 
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    /**
     * testURL
     *   - tests inserting, updated, fetching, and deleting a URL.
     */
    public void testURL()
    {
        try{
            // test insertURL()

            BioRef ref = _cmService.insertURL(TEST_URL0,null, null, null);
            // fetch from CM to see if we get back what we just inserted
            byte[] bytes = _cmService.getContent(ref);
            // test fetched content with what we inserted
            assertTrue("Fetched URL value: " + new String(bytes) + " does not equal " + 
                "inserted URL value: " + TEST_URL0, 
                new String(bytes).equals(TEST_URL0));

            // test updateURL()
            _cmService.updateURL(ref,TEST_URL1);
            // fetch from CM to see if we get back what we just updated
            bytes = _cmService.getContent(ref);
            // test fetched content with what we inserted
            assertTrue("Fetched URL value: " + new String(bytes) + " does not equal " +
                "updated URL value: " + TEST_URL1,
                new String(bytes).equals(TEST_URL1));

            // test delete()
            _cmService.delete(ref); 
            // test fetching deleted content, we expect failure but not null (nothing)
            try{ 
                bytes = _cmService.getContent(ref);
                assertTrue("Found content when it should have been deleted!!!: " + 
                    new String(bytes),
                    false);
            }
            catch(Throwable e){
            }
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    /**
    * suite
    *   - Returns a suite of tests.
    */
    public static Test suite() {
        // Tests run in the order added, so testCMSHandle runs last.
        TestSuite testSuite= new TestSuite();
        testSuite.addTest(new CMSTestCase("testBytes"));
        testSuite.addTest(new CMSTestCase("testUI"));
        testSuite.addTest(new CMSTestCase("testString"));
        testSuite.addTest(new CMSTestCase("testFile"));
        testSuite.addTest(new CMSTestCase("testURL"));
        testSuite.addTest(new CMSTestCase("testBatchFileInsert"));
        testSuite.addTest(new CMSTestCase("testCMSHandle"));
        return testSuite;
    }

    /**
    * createTestFile
    *   - gets or creates a test file
    * @param name - the name of the file to create
    * @param body - the name of a file or the body
    * @return the existing or newly created file
    */
    public static File createTestFile(String name, String body){
        // if the body describes an existing file then return it
        File f = new File(body);
        // body is first tried as a path. If that file exists it is returned as is, and name is
        // ignored.
        if(f.exists() == false){
            // means that the body is not an existing
            // file so we will create a temporary
            // text file with the body passed in and
            // return that.
            f = new File(name);
            FileWriter  fw;
            try{
                // FileWriter truncates any existing file called name and writes in the platform
                // default charset. A relative name resolves against the working directory.
                fw = new FileWriter(f);
                fw.write(body);
                fw.close();
            }
            catch (IOException e){
            
                e.printStackTrace();
                // Assert.fail is static, so a static helper can still end the calling test.
                fail("Error: " + e.toString());
            }
            
        }
        return f;
    }
    /**
    * createTestFiles
    *   - collects test files into an array
    * @param root file or directory to collect files from
    * @return the collected files
    */
    public static File[] createTestFiles(String root){
        Vector v = new Vector();
        createTestFilesHelper(root, v);

        // The order follows File.listFiles, which guarantees none, so callers must not rely on it.
        File[] files = new File[v.size()];
        v.copyInto(files);
        v = null;
        return files;
    }
    /**
    * createTestFilesHelper
    *   - collects file info
    * @param root
    * @param v
    */
    private static void createTestFilesHelper(String root, Vector v){
        File file= new File(root);
        // A root that does not exist adds nothing; an empty array results.
        if(file.exists() == false)
            return;
        if(file.isFile()){
            // if item is a file, just add it to the vector
            v.add(file);
        }
        else if(file.isDirectory()){
            // if item is a directory, recurse
            File[] children = file.listFiles();
            for(int i = 0; i < children.length; i++){
                // Each child is passed by absolute path, so the recursion does not depend on the
                // working directory.
                createTestFilesHelper(children[i].getAbsolutePath(), v);
            }
        }
    }    
    /**
     * printTestFile
     * - prints the content of a file
     */
     private void printTestFile(File f){
        try{
            FileReader fr = new FileReader(f);
            println("file fetched: ");
            // At most 8 * 1024 = 8192 chars are read in one call; longer files are cut off.
            int maxSize = 8 * 1024;
            char[] cbuf = new char[maxSize];
            fr.read(cbuf, 0, maxSize);
            String s = new String(cbuf);
            println(s);

        }
        catch (IOException e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
     
     
     }
     /**
     * getBioRefByDescription
     *   - get a bio_ref
     * @param bioType
     * @param description
     */
     private BioRef getBioRefByDescription(String bioType, String description){
        UnitOfWork uow = null;
        try{
            uow = CMSUtil.getUnitOfWork();
            // Only the first match is used when several bios share the description; no match
            // returns null.
            Query query = new Query(bioType,bioType + "." + 
                "description" + " = '" + description + "'", null);
            BioCollection coll = uow.findByQuery(query);
            if(coll != null && coll.size() >= 1){
                Bio b = coll.elementAt(0);
                return b.getBioRef();
            
            }
        }
        catch (Exception e){
        }
        finally{
            uow.close();
        }
        return null;
     }
     /**
     * testFileFetch
     *   - fetch the file described by name
     * @param name
     */
     private void testFileFetch(String name){
        try{
            // Lookup is always by the "content" bio type and its description.
            BioRef ref = getBioRefByDescription("content",name);
            _cmService.getContent(ref);
        
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }    
     
     }
     /**
     * testFileDelete
     *   - delete a file
     * @param name
     */
     private void testFileDelete(String name){
        try{
            BioRef ref = getBioRefByDescription("content",name);
            _cmService.delete(ref); 
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }    
     
     }
     /**
     * testCMSHandle
     */
     public void testCMSHandle()
     {
        try{
            //
            // Fire up a new CMSHandle by creating an InputStream from a 
            // string and then popping that InputStream in to a newly
            // instantiated CMSHandle
            String testString = "blah";
            // The last argument is 4, the byte length of "blah" in any ASCII-compatible charset;
            // it must change if testString does.
            CMSHandle handle = new CMSHandle("test.txt","SQL",null,null,
                                     new ByteArrayInputStream(testString.getBytes()),
                                     4);
            // Grab the CMSHandle's InputStream and see if its contents equal
            // our testString.
            //
            BufferedReader d = new BufferedReader(new InputStreamReader(handle.getInputStream()));
            // testString has no line break, so one readLine returns the whole content.
            String newString = d.readLine();
            if(!testString.equals(newString))
                fail("Error: testCMSHandle - testString '" + testString + "' not equal to whats stored in content '" + newString + "'");

            //
            // Make sure CMSHandle deletes the newly created content
            handle.delete();
        }
        catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }

     
     }
}
