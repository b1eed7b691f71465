/*
 * JUnit test that loads the content server by starting ten insert threads at once, each uploading
 * the same full set of test files, then waiting for all of them to end. The base URL is built per
 * instance in the constructor from the machine.name system property, while the file array is built
 * once for the class; suite and main both run the single test method.
 */
package com.quaretec.shr.cm.test.perf;

import com.quaretec.shr.cm.test.CMSTestCase;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/** 
 * A Test class for CM Server specifically designed to evaluate performance.
 */
public class CMSPerfTestCase extends TestCase
{

	/**
	 * Every thread uploads every test file, so e.g. 10 threads and 5 files make 50 upload
	 * requests.
	 */
	private static final int THREAD_NUM = 10;
	private static final String TESTFILES_DIR = "\\\\files.example\\dev\\cmsfiles\\cms_testfiles";
	public String URL_NAME;

	/**
	 * Static, so the array is built once at class initialisation and shared by all threads.
	 */
	private static File [] testFiles = CMSTestCase.createTestFiles(TESTFILES_DIR);

	public CMSPerfTestCase(String name)
	{
		super(name);
		URL url = null;
		try {
			url = new URL(	"http",
							System.getProperty("machine.name") + ".corp.example", 
							8000,
							"/cms");
			System.out.println("URL to hit is: "+url.toString());
			URL_NAME = url.toString();
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void testInsertAndFetchFiles() {

		// insert files concurrently...
		Thread[] threads = new CMSInsertThread[THREAD_NUM];
		int numInserted=0;

		try {
			for(int count=0; count<THREAD_NUM; count++) {
				threads[count] = new CMSInsertThread(URL_NAME, testFiles);
				threads[count].start();
			}
		} catch(Throwable e) {
			e.printStackTrace();
			fail("Error: "+e.toString());
		}
		numInserted = testFiles.length;

		
		// Blocks until each thread has ended, so the test does not return while uploads are still
		// running.
		join(threads);

	}

	private void join(Thread[] threads) {
		System.out.println("waiting for all threads to complete...");
		for(int i=0; i<threads.length; i++) {
			try {
				// An interrupt skips only this thread; the loop still joins the rest.
				threads[i].join();
			} catch(InterruptedException e) {
			}
		}
	}

	public static Test suite()
	{
		TestSuite	suite = new TestSuite();

		suite.addTest(new CMSPerfTestCase("testInsertAndFetchFiles"));

		return suite;
	}

	public static void main(String[] args) throws Exception {
		CMSPerfTestCase tester = new CMSPerfTestCase("test CMS performance");
		tester.testInsertAndFetchFiles();
	}
}
