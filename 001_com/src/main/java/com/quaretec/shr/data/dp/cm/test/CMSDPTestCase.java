/*
 * Runs one content_data record through its lifecycle against the CMS application's bio service,
 * once with the body as bytes and once as a stream. The order is insert, query, update, fetch,
 * then delete. Each step gets its own bio service with TRANSACTION_NONE, takes its unit of work,
 * works on the record, saves and closes, and calls cleanup in finally. The GUID returned by the
 * insert is the only state shared between steps, so the steps must run in the order testAll and
 * testAllStream use. Any Throwable is printed and turned into a JUnit failure through fail.
 */
package com.quaretec.shr.data.dp.cm.test;

import com.quaretec.shr.cm.test.CMSTestCase;
import com.quaretec.shr.cm.util.CMSUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CMSDPTestCase extends ServerSideEpnyTestCase
{
	private static final String USER_ID = "CORP\\testuser";
	private static final String USER_PASSWORD = "<password>";
  
	/**
	 * With this false, println and print write nothing; the System.out call in testFetch does not
	 * go through them.
	 */
	public static final boolean OUTPUT_TO_STDOUT = false;
	/**
	 * Used as the queried bio type and as the attribute prefix in every filter, while the insert
	 * methods pass the literal "content_data", so the two must stay equal.
	 */
	private String bioType = "content_data";

	public static void println(String output)
	{
		if (OUTPUT_TO_STDOUT)
		{
			System.out.println(output);
		}
	}

	public static void print(String output)
	{
		if (OUTPUT_TO_STDOUT)
		{
			System.out.print(output);
		}
	}

	public CMSDPTestCase(String name)
	{
		super(name);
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
	 * This method tests the complete lifecycle of a cms content object.
	 * All tests must run fully to pass this test.
	 */
	 public void testAll ()
  {
		// Later steps find the record only by this id; if the insert fails, fail throws out of
		// testInsert and the later steps never run.
		GUID id = testInsert();
		testQuery(id);
		testUpdate(id);
		testFetch(id);
		testDelete(id);
	}

	/**
	 * This method tests the complete lifecycle of a cms content object.
	 * All tests must run fully to pass this test.
	 */
	 public void testAllStream() throws Exception
  {
		GUID id = testInsertStream();
		testQuery(id);
		testUpdateStream(id);
		testFetch(id);
		testDelete(id);
	}

	/**
	 * This method tests the insertion of a cms content object.
	 */
	 public GUID testInsert()
  {
		// A fresh GUID from the metadata becomes the record's key, so each lifecycle run works on
		// its own new record.
		GUID content_id =  CMSUtil.getMetadata().getGUID();
		File f = CMSTestCase.createTestFile("test_nostream.txt", "this is a file (non streaming)");
		BioService bio_service = null;
		try
		{
            // Every step opens a new bio service rather than sharing one, and the finally block
            // releases it even when save or an assertion throws.
            bio_service = BioServiceUtil.getBioService(CMSUtil.getCMSApplicationName() , UnitOfWork.TRANSACTION_NONE);
 			UnitOfWork uowImpl = bio_service.getUnitOfWork();
			Bio content_dataBio = uowImpl.createBio("content_data");
			content_dataBio.set("content_data_id",content_id);			
			// The non-stream variant stores the whole file as bytes under "data"; testInsertStream
			// sets "data_stream" instead.
			content_dataBio.set("data", CMSUtil.file2bytes(f));
			
		    uowImpl.save();				
		    uowImpl.close();
  			// The finally block still runs cleanup before the id reaches the caller.
  			return content_id;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// fail throws, so the error becomes the test's failure message after finally has run
			// cleanup.
			fail("Error: " + e.toString());
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}
  		return null;
	}

	/**
	 * This method tests the streamed insertion of a cms content object.
	 */
	 public GUID testInsertStream()
  {
		GUID content_id =  CMSUtil.getMetadata().getGUID();
		File f = CMSTestCase.createTestFile("test_stream.txt", "this is a file (streaming)");
		BioService bio_service = null;
		try
		{
            bio_service = BioServiceUtil.getBioService(CMSUtil.getCMSApplicationName() , UnitOfWork.TRANSACTION_NONE);
 			UnitOfWork uowImpl = bio_service.getUnitOfWork();
			Bio content_dataBio = uowImpl.createBio("content_data");
			content_dataBio.set("content_data_id",content_id);			
			// The body is passed as an open FileInputStream rather than read into memory first.
			content_dataBio.set("data_stream", new FileInputStream(f));
		    uowImpl.save();				
		    uowImpl.close();
  			return content_id;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}
  		return null;
	}
	/**
	 * This method tests the querying of a cms content object.
	 */
	 public void testQuery(GUID content_id)
  {
		BioService bio_service = null;
		try
		{
            bio_service = BioServiceUtil.getBioService(CMSUtil.getCMSApplicationName() , UnitOfWork.TRANSACTION_NONE);
 			UnitOfWork uowImpl = bio_service.getUnitOfWork();
 			// The filter reads as content_data.content_data_id = '<id>', with the GUID's string
 			// form inside the quotes.
 			Query query = new Query(bioType, bioType + "." + "content_data_id" +" = '" + content_id + "'" , null);
			BioCollection coll = uowImpl.findByQuery(query);
			// Exactly one match is expected. Zero means the insert did not persist, and more than
			// one means the key is duplicated.
			assertTrue("testQuery", coll.size() == 1);
		    uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}
	}
	
	/**
	 * This method tests the fetching of a cms content object.
	 */
	 public void testFetch(GUID content_id)
  {
		System.out.println("test fetch ...");
		BioService bio_service = null;
		try
		{
            bio_service = BioServiceUtil.getBioService(CMSUtil.getCMSApplicationName() , UnitOfWork.TRANSACTION_NONE);
 			UnitOfWork uowImpl = bio_service.getUnitOfWork();
 			Query query = new Query(bioType, bioType + "." + "content_data_id" +" = '" + content_id + "'" , null);
			BioCollection coll = uowImpl.findByQuery(query);
			assertTrue("testQuery", coll.size() == 1);
			Bio content_dataBio = coll.elementAt(0);
			// The attribute is cast to GUID and only checked for null, not compared with
			// content_id.
			GUID fetched_content_id  = (GUID)(content_dataBio.get("content_data_id"));
			assertTrue("testFetch",fetched_content_id != null);
		    uowImpl.close();
 		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}
	}
	
	/**
	 * This method tests the updating of a cms content object.
	 */
	 public void testUpdate(GUID content_id)
  {
		// Both update variants write "updated body" to test.txt.
		File f = CMSTestCase.createTestFile("test.txt", "updated body");
		BioService bio_service = null;
		try
		{
            bio_service = BioServiceUtil.getBioService(CMSUtil.getCMSApplicationName() , UnitOfWork.TRANSACTION_NONE);
 			UnitOfWork uowImpl = bio_service.getUnitOfWork();
			Query query = new Query(bioType, bioType + "." + "content_data_id" +" = '" + content_id + "'" , null);			
			BioCollection coll = uowImpl.findByQuery(query);
			assertTrue("testUpdate", coll.size() == 1);
			Bio content_dataBio = coll.elementAt(0);
            // The update stores serializeFileObject's result under "data", where the insert used
            // file2bytes.
            content_dataBio.set("data", CMSUtil.serializeFileObject(f));
			
		    uowImpl.save();				
		    uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}
	}
	/**
	 * This method tests the streamed updating of a cms content object.
	 */
	 public void testUpdateStream(GUID content_id)
  {
		File f = CMSTestCase.createTestFile("test.txt", "updated body");
		BioService bio_service = null;
		try
		{
            bio_service = BioServiceUtil.getBioService(CMSUtil.getCMSApplicationName() , UnitOfWork.TRANSACTION_NONE);
 			UnitOfWork uowImpl = bio_service.getUnitOfWork();

 			Query query = new Query(bioType, bioType + "." + "content_data_id" +" = '" + content_id + "'" , null);			
			BioCollection col = uowImpl.findByQuery(query);
			assertTrue("testQuery", col.size() == 1);
			Bio content_dataBio = col.elementAt(0);
 			content_dataBio.set("data_stream", new FileInputStream(f));
		    uowImpl.save();				
		    uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}
	}
	/**
	 * This method tests the deletion of a cms content object.
	 */
	 public void testDelete(GUID content_id)
  {
		BioService bio_service = null;
		try
		{
            bio_service = BioServiceUtil.getBioService(CMSUtil.getCMSApplicationName() , UnitOfWork.TRANSACTION_NONE);
 			UnitOfWork uowImpl = bio_service.getUnitOfWork();
			Query query = new Query(bioType, bioType + "." + "content_data_id" +" = '" + content_id + "'" , null);			
			BioCollection col = uowImpl.findByQuery(query);
			assertTrue("testQuery", col.size() == 1);
			Bio content_dataBio = col.elementAt(0);
			// The bio is deleted and saved through its own unit of work, then deleted again and
			// saved through uowImpl. The argument 2 is passed as is.
			content_dataBio.delete(2);
            content_dataBio.getUnitOfWork().save();
			// Call the delete again!!!
			content_dataBio.delete(2);
		    uowImpl.save();				
		    uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			if (bio_service != null)
			{
				bio_service.cleanup();
			}
		}
	}
	/**
	 * This method returns a test suite for all test cases defined for the CMSDP client.
	 * 
	 * @return junit.framework.Test
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();
		// Each lifecycle runs as a separate test instance with its own inserted record.
		testSuite.addTest(new CMSDPTestCase("testAll"));
		testSuite.addTest(new CMSDPTestCase("testAllStream"));
		return testSuite;
	}

	/**
	 * Main method. Runs the CMSDP lifecycle tests outside of a test runner.
	 * 
	 * @param args java.lang.String[]
	 */
	public static void main(String[] args) throws Exception
	{
		// The name matches no test method, and the lifecycles are called directly, so setUp and
		// tearDown are not run here.
		CMSDPTestCase tester = new CMSDPTestCase("TestCMSDP");
		tester.testAll();
		tester.testAllStream();
 	}
}
